/*
 * Tests the COBOL core's static utility calls without any UI. ValidationManager checks text for a
 * given kind, CommonBuildUtil reads and rewrites INI files and transforms strings, and FileUtil
 * finds the offsets of a line in a file. RegistryCheckUtility looks values up in a properties file
 * named by a system property, and COBOLValidationKana checks for half-width katakana. Only helpers
 * needs a workspace project, which it gets from CobolBuildTest.
 */
package com.fenrenix.tests;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Hashtable;

import org.eclipse.cobol.core.build.util.CommonBuildUtil;
import org.eclipse.cobol.core.build.util.FileUtil;
import org.eclipse.cobol.core.common.COBOLValidationKana;
import org.eclipse.cobol.core.util.RegistryCheckUtility;
import org.eclipse.cobol.core.util.ValidationManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.IStatus;
import org.junit.Test;

/** What other plug-ins call in the COBOL core: validation, the INI files, helpers, the registry, katakana. */
public class CobolUtilTest {

	/**
	 * Reduces a status to its severity, since most checks only tell OK from ERROR.
	 */
	static int severity(int type, String text) {
		return ValidationManager.validate(type, text).getSeverity();
	}

	@Test
	public void eachValidationType() {
		assertEquals(IStatus.ERROR, severity(ValidationManager.BLANK_TEXT, ""));
		assertEquals(IStatus.OK, severity(ValidationManager.BLANK_TEXT, "x"));
		// For these file-name kinds a bare name passes, while an extension, a semicolon or a
		// 129-character name each fail.
		for (int type : new int[] { ValidationManager.FILE_NAME, ValidationManager.JSP_FILE_NAME, ValidationManager.SPT_FILE_NAME,
				ValidationManager.TXT_FILE_NAME, ValidationManager.XML_FILE_NAME }) {
			assertEquals(IStatus.OK, severity(type, "payroll"));
			assertEquals(IStatus.ERROR, severity(type, "payroll.cbl"));
			assertEquals(IStatus.ERROR, severity(type, "pay;roll"));
			assertEquals(IStatus.ERROR, severity(type, "p".repeat(129)));
		}
		assertEquals(IStatus.OK, severity(ValidationManager.HTML_FILE_NAME, "index.html"));
		assertEquals(IStatus.ERROR, severity(ValidationManager.HTML_FILE_NAME, "index.txt"));
		assertEquals(IStatus.OK, severity(ValidationManager.FOLDER_NAME, "src"));
		assertEquals(IStatus.ERROR, severity(ValidationManager.FOLDER_NAME, "a/b"));
		assertEquals("The package name cannot be blank.", ValidationManager.validate(ValidationManager.BLANK_PACKAGE_TEXT, "").getMessage());
		assertEquals(IStatus.OK, severity(ValidationManager.BLANK_PACKAGE_TEXT, "com.pay"));
		// An empty segment between dots fails, while dotted names pass.
		assertEquals(IStatus.ERROR, severity(ValidationManager.BLANK_PACKAGE_TEXT, "com..pay"));
		assertEquals(IStatus.OK, severity(ValidationManager.SPECIAL_CHARACTERS, "pay_roll2"));
		// A leading digit and a hyphen both fail; letters, digits after the first character and
		// underscores pass.
		assertEquals(IStatus.ERROR, severity(ValidationManager.SPECIAL_CHARACTERS, "2pay"));
		assertEquals(IStatus.ERROR, severity(ValidationManager.SPECIAL_CHARACTERS, "pay-roll"));
	}

	@Test
	public void iniFiles() throws Exception {
		File dir = Files.createTempDirectory("ini").toFile();
		String ini = new File(dir, "a.ini").getPath();
		assertEquals("", CommonBuildUtil.readFromINIFile("S", "k", ini)); // no file
		assertTrue(CommonBuildUtil.writeToINIFile("S", "k", "v", ini)); // new file and section
		// CRLF lines, a line without "=" and a second section with the same key k, so writing can
		// be seen to touch only section S.
		Files.writeString(new File(ini).toPath(), "[S]\r\nk=v\r\nnoeq\r\n[T]\r\nk=t\r\n");
		assertTrue(CommonBuildUtil.writeToINIFile("S", "K", "w", ini)); // key ignores case
		// readAllLines drops the CRLF terminators; k in S takes the new value, noeq stays, and k
		// in T is untouched.
		assertEquals(Arrays.asList("[S]", "k=w", "noeq", "[T]", "k=t"), Files.readAllLines(new File(ini).toPath()));
		assertEquals("", CommonBuildUtil.readFromINIFile("S", "noeq", ini));
		// Section names match ignoring case, so "t" finds [T].
		assertEquals("t", CommonBuildUtil.readFromINIFile("t", "k", ini));
		Hashtable<String, String> entries = new Hashtable<>();
		entries.put("a", "1");
		entries.put("b", "2");
		// Replaces section S's entries with the table and stores the entry count under count, 2
		// here, so the old k is gone.
		CommonBuildUtil.updateINIFile("S", "count", ini, entries);
		assertEquals("2", CommonBuildUtil.readFromINIFile("S", "count", ini));
		assertEquals("2", CommonBuildUtil.readFromINIFile("S", "b", ini));
		assertEquals("", CommonBuildUtil.readFromINIFile("S", "k", ini));
		assertTrue(CommonBuildUtil.deleteEntriesUnderSection("S", ini));
		// Deleting section S removes its header as well as its entries, leaving only [T].
		assertEquals("[T]\r\nk=t", Files.readString(new File(ini).toPath()).trim());
		// the temporary file cannot be written: an error, and the file stays as it was
		String before = Files.readString(new File(ini).toPath());
		// A non-empty directory AA.tmp in the same folder takes the path the writers need for
		// their temporary file.
		new File(dir, "AA.tmp/x").mkdirs();
		assertThrows(IOException.class, () -> CommonBuildUtil.writeToINIFile("T", "k", "u", ini));
		assertThrows(IOException.class, () -> CommonBuildUtil.deleteEntriesUnderSection("T", ini));
		assertThrows(IOException.class, () -> CommonBuildUtil.updateINIFile("T", null, ini, entries));
		assertEquals(before, Files.readString(new File(ini).toPath()));
	}

	@Test
	public void helpers() throws Exception {
		assertArrayEquals(new String[] { "src", "a.cbl" }, CommonBuildUtil.splitFullName("src/a.cbl"));
		// The ${a} part is kept whole as the folder.
		assertArrayEquals(new String[] { "${a}", "b.cbl" }, CommonBuildUtil.splitFullNameForPreCompiler("${a}/b.cbl"));
		assertEquals("a&quot;b", CommonBuildUtil.processQuote("a\"b"));
		assertEquals("&lt;a&amp;b&gt;", CommonBuildUtil.charToCode("<a&b>"));
		// The result is the matched text followed by each group, so it holds only the matched
		// prefix, not the whole input.
		assertEquals(Arrays.asList("a.cbl:5: error", "a.cbl", "5"), CommonBuildUtil.parseMessage("([^:]+):([0-9]+): error", "a.cbl:5: error: x"));
		IFile file = CobolBuildTest.cobolProject("cobolUtil", CobolBuildTest.GOOD).getFile("hello.cbl");
		assertArrayEquals(new Integer[] { 33, 33 + 25 }, FileUtil.getMessageRange(file, 2));
	}

	@Test
	public void windowsRegistryAndKatakana() throws Exception {
		File registry = File.createTempFile("registry", ".properties");
		// Each key joins a prefix, the subkey path and the value name; the value itself is not
		// checked here.
		Files.writeString(registry.toPath(), "0x80000002\\SOFTWARE\\Pay\\Home=C:\\pay\n");
		System.setProperty("fenrenix.registry.file", registry.getPath());
		assertTrue(RegistryCheckUtility.getClientRegistry("SOFTWARE\\Pay", "Home"));
		assertFalse(RegistryCheckUtility.getClientRegistry("SOFTWARE\\Pay", "Other"));
		assertTrue(COBOLValidationKana.isValidKatakana1ByteChar("\uFF71")); // half-width a
		assertFalse(COBOLValidationKana.isValidKatakana1ByteChar("\u30A2")); // full-width a
		assertFalse(COBOLValidationKana.isValidKatakana1ByteChar("A"));
		// True only when every character is half-width katakana; the "?" makes the second call
		// fail.
		assertTrue(COBOLValidationKana.hasAll_1ByteKanas("\uFF71\uFF72\uFF9F"));
		assertFalse(COBOLValidationKana.hasAll_1ByteKanas("\uFF71?"));
	}
}
