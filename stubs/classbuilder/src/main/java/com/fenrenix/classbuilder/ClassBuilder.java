/*
 * A stand-in for the maker's DMS class builder (classbuilder.jar), the tool that the DMS annotation
 * names in dmsclassbuildjar and that DMSProcessor runs as
 *   java -jar classbuilder.jar <schema file> <output folder>
 * It reads the record definitions of the schema file and writes one plain Java class per record
 * into the output folder. The schema file:
 *   <schema name="PAYROLL" package="payroll">          (package is optional)
 *     <record name="EMPLOYEE">
 *       <item name="EMP-NUMBER" type="int"/>         (type: a Java type, String when left out)
 *       <item name="EMP-NAME"/>
 *     </record>
 *   </schema>
 * Record EMPLOYEE becomes class Employee, item EMP-NUMBER the field empNumber with its getter and
 * setter. Exit code 0 when done, 1 on a bad schema, 2 on bad arguments.
 */
package com.fenrenix.classbuilder;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class ClassBuilder {

	public static void main(String[] args) {
		if (args.length != 2) {
			System.err.println("usage: java -jar classbuilder.jar <schema file> <output folder>");
			System.exit(2);
		}
		try {
			int n = build(new File(args[0]), new File(args[1]));
			System.out.println(n + " classes written to " + args[1]);
		} catch (Exception e) {
			System.err.println("classbuilder: " + args[0] + ": " + e.getMessage());
			System.exit(1);
		}
	}

	/** Writes one class per record of the schema; returns how many. */
	static int build(File schemaFile, File outFolder) throws Exception {
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(schemaFile);
		Element schema = doc.getDocumentElement();
		if (!schema.getTagName().equals("schema")) {
			throw new IOException("the root element must be <schema>, not <" + schema.getTagName() + ">");
		}
		String pkg = schema.getAttribute("package").trim();
		File dir = pkg.isEmpty() ? outFolder : new File(outFolder, pkg.replace('.', File.separatorChar));
		NodeList records = schema.getElementsByTagName("record");
		if (records.getLength() == 0) {
			throw new IOException("the schema has no record");
		}
		dir.mkdirs();
		for (int i = 0; i < records.getLength(); i++) {
			Element record = (Element) records.item(i);
			String className = javaName(record.getAttribute("name"), true);
			String code = classText(pkg, schema.getAttribute("name"), record, className);
			Files.write(new File(dir, className + ".java").toPath(), code.getBytes(StandardCharsets.UTF_8));
		}
		return records.getLength();
	}

	static String classText(String pkg, String schemaName, Element record, String className) throws IOException {
		StringBuilder fields = new StringBuilder();
		StringBuilder methods = new StringBuilder();
		NodeList items = record.getElementsByTagName("item");
		for (int i = 0; i < items.getLength(); i++) {
			Element item = (Element) items.item(i);
			String type = item.getAttribute("type").trim();
			if (type.isEmpty()) {
				type = "String";
			}
			String field = javaName(item.getAttribute("name"), false);
			String prop = javaName(item.getAttribute("name"), true);
			fields.append("\tprivate ").append(type).append(' ').append(field).append(";\n");
			methods.append("\n\tpublic ").append(type).append(" get").append(prop).append("() {\n\t\treturn ")
					.append(field).append(";\n\t}\n\n\tpublic void set").append(prop).append('(').append(type)
					.append(' ').append(field).append(") {\n\t\tthis.").append(field).append(" = ").append(field)
					.append(";\n\t}\n");
		}
		return (pkg.isEmpty() ? "" : "package " + pkg + ";\n\n")
				+ "/** Record " + record.getAttribute("name") + " of the DMS schema " + schemaName + ". */\n"
				+ "public class " + className + " {\n\n" + fields + methods + "}\n";
	}

	/** EMP-NUMBER gives EmpNumber (upper) or empNumber. */
	static String javaName(String dmsName, boolean upper) throws IOException {
		StringBuilder b = new StringBuilder();
		boolean startWord = upper;
		for (char c : dmsName.trim().toCharArray()) {
			if (c == '-' || c == '_' || c == ' ') {
				startWord = b.length() > 0 || upper;
			} else if (Character.isLetterOrDigit(c)) {
				b.append(startWord ? Character.toUpperCase(c) : Character.toLowerCase(c));
				startWord = false;
			} else {
				throw new IOException("bad character in the name " + dmsName);
			}
		}
		if (b.length() == 0 || !Character.isLetter(b.charAt(0))) {
			throw new IOException("bad name \"" + dmsName + "\"");
		}
		return b.toString();
	}
}
