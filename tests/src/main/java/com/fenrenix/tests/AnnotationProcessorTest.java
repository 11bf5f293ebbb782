/*
 * Checks that a full build of a project with annotation processing on runs the LIB, TIP and DMS
 * processors: the classes they generate appear, and their errors become markers on the
 * annotation's line. project() runs once for the class and sets up the shared project "aptTry" and
 * the jar paths that every test uses. build(String) writes src/p/Conn.java, builds and deletes it
 * again, so each call starts without a Conn source. build(IProject) turns the error markers into
 * sorted "file:line: message" strings, so a test compares a whole list as one string.
 */
package com.fenrenix.tests;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.ILogListener;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.jobs.Job;
import org.eclipse.jdt.apt.core.util.AptConfig;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.launching.JavaRuntime;
import org.junit.BeforeClass;
import org.junit.Test;

import com.fenrenix.jai.core.JAIAction;
import com.fenrenix.jai.core.JAICorePlugin;
import com.fenrenix.jai.core.JavaClasspathHandler;
import com.fenrenix.os2200.i18nSupport.Messages;

/** The LIB, TIP and DMS processors run by a build. */
public class AnnotationProcessorTest {

	static final String HEAD = "package p;\nimport com.fenrenix.jai.core.*;\n";
	/**
	 * The first test expects the generated classes Conntip_host2000 and TransPAY_01 from the host
	 * "tip.host", port 2000 and transaction "PAY-01" given here.
	 */
	static final String TIP = "@TIP(host = \"tip.host\", port = 2000, transactions = { @Transaction(name = \"PAY-01\", view = \"PayView\") })\n";
	static String os2200, j2ee;
	static IJavaProject jp;

	@BeforeClass
	public static void project() throws Exception {
		jp = UI.javaProject("aptTry");
		JavaClasspathHandler.addPluginToClasspath(jp);
		AptConfig.setGenSrcDir(jp, JAIAction.genCodeFolder);
		AptConfig.setEnabled(jp, true);
		os2200 = JAICorePlugin.pluginPath("OS2200.jar");
		// any existing jar named j2ee.jar does for the J2EE API
		j2ee = jp.getProject().getLocation().append("j2ee.jar").toString();
		// Files.copy without REPLACE_EXISTING throws when j2ee.jar is already there, so the
		// project folder must not keep the jar from an earlier run.
		Files.copy(Paths.get(os2200), Paths.get(j2ee));
	}

	/**
	 * Only the OS 2200 path varies, so the error test can point it at a jar that does not exist;
	 * J2EEPath is always the copy made in project().
	 */
	static String lib(String os2200Path) {
		return "@LIB(OS2200Path = \"" + os2200Path + "\", J2EEPath = \"" + j2ee + "\")\n";
	}

	/** Writes src/p/Conn.java, builds, and returns the error markers as "line: message". */
	static List<String> build(String code) throws Exception {
		IProject p = jp.getProject();
		IFile f = p.getFile("src/p/Conn.java");
		if (!f.getParent().exists()) {
			p.getFolder("src/p").create(true, true, null);
		}
		// IFile.create fails on an existing file, which is why the file is deleted after the build
		// below.
		f.create(new ByteArrayInputStream(code.getBytes()), IResource.FORCE, null);
		List<String> errors = build(p);
		f.delete(true, null);
		return errors;
	}

	/** Builds the project and returns its error markers as "file:line: message". */
	static List<String> build(IProject p) throws Exception {
		p.build(IncrementalProjectBuilder.FULL_BUILD, null);
		// Waiting for the auto-build family lets any build started by the resource changes finish
		// before the markers are read.
		Job.getJobManager().join(ResourcesPlugin.FAMILY_AUTO_BUILD, null);
		List<String> errors = new ArrayList<String>();
		// Searches problem markers and their subtypes in the whole project; only markers of error
		// severity are kept, and warnings are dropped.
		for (IMarker m : p.findMarkers(IMarker.PROBLEM, true, IResource.DEPTH_INFINITE)) {
			if (m.getAttribute(IMarker.SEVERITY, 0) == IMarker.SEVERITY_ERROR) {
				errors.add(m.getResource().getName() + ":" + m.getAttribute(IMarker.LINE_NUMBER, 0) + ": "
						+ m.getAttribute(IMarker.MESSAGE, ""));
			}
		}
		Collections.sort(errors);
		return errors;
	}

	@Test
	public void libTipAndDmsGenerateTheirClasses() throws Exception {
		IProject p = jp.getProject();
		// One record EMPLOYEE in package payroll; the test expects it as
		// src/payroll/Employee.java.
		p.getFile("schema.xml").create(new ByteArrayInputStream(("<schema name=\"PAYROLL\" package=\"payroll\">"
				+ "<record name=\"EMPLOYEE\"><item name=\"EMP-NUMBER\" type=\"int\"/></record></schema>").getBytes()), true, null);
		// Conn uses the generated TIP and DMS classes, so the build has no errors only if all
		// three processors produced them.
		List<String> errors = build(HEAD + lib(os2200) + TIP + "@DMS(schemaxml = \"schema.xml\", dmsfolder = \"src\", dmsclassbuildjar = \""
				+ JAICorePlugin.pluginPath("classbuilder.jar") + "\", dmsjar = \"" + os2200 + "\")\npublic class Conn {\n"
				+ " os2200gencode.TransPAY_01 t = new os2200gencode.TransPAY_01(new os2200gencode.Conntip_host2000());\n"
				+ " payroll.Employee e;\n}\n");
		assertEquals("[]", errors.toString());
		assertTrue(p.getFile("os2200newcode/os2200gencode/Conntip_host2000.java").exists());
		assertTrue(p.getFile("os2200newcode/os2200gencode/TransPAY_01.java").exists());
		assertTrue(p.getFile("src/payroll/Employee.java").exists());
		assertTrue(JavaClasspathHandler.findLibInClasspath(jp, "os2200.jar").length() > 0);
	}

	@Test
	public void dmsInAProjectWhoseSourcesLieInItsFolder() throws Exception {
		IJavaProject rp = UI.javaProject("aptRoot");
		// The project itself is the only source folder, so sources lie directly in the project's
		// folder.
		rp.setRawClasspath(new IClasspathEntry[] { JavaCore.newSourceEntry(rp.getPath()), JavaRuntime.getDefaultJREContainerEntry() }, null);
		JavaClasspathHandler.addPluginToClasspath(rp);
		AptConfig.setEnabled(rp, true);
		IProject p = rp.getProject();
		p.getFile("schema.xml").create(new ByteArrayInputStream(("<schema name=\"PAYROLL\" package=\"payroll\">"
				+ "<record name=\"EMPLOYEE\"><item name=\"EMP-NUMBER\" type=\"int\"/></record></schema>").getBytes()), true, null);
		// The DMS output goes to a temporary folder outside the workspace.
		File out = Files.createTempDirectory("dms").toFile();
		p.getFile("Payroll.java").create(new ByteArrayInputStream(("import com.fenrenix.jai.core.*;\n@DMS(schemaxml = \""
				+ p.getLocation().append("schema.xml") + "\", dmsfolder = \"" + out + "\", dmsclassbuildjar = \""
				+ JAICorePlugin.pluginPath("classbuilder.jar") + "\", dmsjar = \"" + os2200 + "\")\npublic class Payroll {}\n").getBytes()), true, null);
		// findProject finds no project for a file outside the project's folders; the build logs no exception
		List<Throwable> logged = new ArrayList<Throwable>();
		// Collects every exception logged with ERROR severity while the build runs.
		ILogListener listener = (status, plugin) -> {
			if (status.getSeverity() == IStatus.ERROR && status.getException() != null) {
				logged.add(status.getException());
			}
		};
		Platform.addLogListener(listener);
		try {
			assertEquals("[]", build(p).toString());
			UI.sync(() -> {
			});
		} finally {
			Platform.removeLogListener(listener);
		}
		assertEquals("[]", logged.toString());
		assertTrue(new File(out, "payroll/Employee.java").exists());
	}

	@Test
	public void errorsAreReportedAtTheAnnotation() throws Exception {
		assertEquals("[Conn.java:3: " + Messages.getString("NoLibSpec") + "]",
				build(HEAD + TIP + "public class Conn {}\n").toString());
		assertEquals("[Conn.java:3: " + Messages.getString("MoreThanOneLib") + ", Conn.java:5: " + Messages.getString("MoreThanOneLib") + "]",
				build(HEAD + lib(os2200) + "public class Conn {}\n" + lib(os2200) + "class Conn2 {}\n").toString());
		// The message's {0} is filled with the jar's file name, os2200.jar, not its full path.
		assertEquals("[Conn.java:3: " + Messages.getString("PathNotThere").replace("{0}", "os2200.jar") + "]",
				build(HEAD + lib("/nowhere/os2200.jar") + TIP + "public class Conn {}\n").toString());
		assertEquals("[Conn.java:4: " + Messages.getString("TIPProcessor_5") + "]",
				build(HEAD + lib(os2200) + TIP.replace("tip.host", "tip host") + "public class Conn {}\n").toString());
	}
}
