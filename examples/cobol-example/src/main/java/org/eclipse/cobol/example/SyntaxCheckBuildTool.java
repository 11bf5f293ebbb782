/*
 * Supplies the pieces of an Ant build file as text: property lines, a build target, an empty clean
 * target and the target name to call. It also names the listener class that reads Ant's messages
 * and the jar in this bundle that holds it. setProject keeps no state, so each answer depends only
 * on the constants here.
 */
package org.eclipse.cobol.example;

import java.io.IOException;
import java.net.URL;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Platform;
import org.eclipse.cobol.core.build.model.IBuildTool;

/**
 * A compiler build tool: checks each COBOL source (*.cbl, *.cob) of the project with
 * "cobc -fsyntax-only" (GnuCOBOL); a source with errors fails the build.
 */
public class SyntaxCheckBuildTool implements IBuildTool {

	/**
	 * One name answers build, rebuild and clean alike; getTargetNameToFileCompilation gives null
	 * instead.
	 */
	private static final String TARGET = "gnucobol"; //$NON-NLS-1$

	public void setProject(IProject project) {
	}

	/**
	 * The executable property is the program that the apply task of getBuildAntScript runs.
	 */
	public String getPropertyAntScript(String projectPath) {
		return "\t<property name=\"gnucobol.executable\" value=\"cobc\"/>"; //$NON-NLS-1$
	}

	public String getInitProperties(String projectPath) {
		return "\t<property name=\"gnucobol.flags\" value=\"-fsyntax-only\"/>"; //$NON-NLS-1$
	}

	/**
	 * Ant's apply runs cobc once per matching file under basedir, and failonerror ends the build
	 * at the first non-zero exit. The full build target only depends on the incremental one, so
	 * both run the same check.
	 */
	public String getBuildAntScript(String projectPath) {
		return "\t<target name=\"gnucobol-incremental_build\" description=\"Checking the COBOL sources with cobc\">\n" //$NON-NLS-1$
				+ "\t\t<apply executable=\"${gnucobol.executable}\" failonerror=\"true\" dir=\"${basedir}\">\n" //$NON-NLS-1$
				+ "\t\t\t<arg value=\"${gnucobol.flags}\"/>\n" //$NON-NLS-1$
				+ "\t\t\t<fileset dir=\"${basedir}\" includes=\"**/*.cbl,**/*.cob\"/>\n" //$NON-NLS-1$
				+ "\t\t</apply>\n\t</target>\n" //$NON-NLS-1$
				+ "\t<target name=\"gnucobol-full_build\" depends=\"gnucobol-incremental_build\"/>"; //$NON-NLS-1$
	}

	public String getCleanAntScript(String projectPath) {
		// An empty target, since a syntax-only run writes no output files.
		return "\t<target name=\"gnucobol-clean_build\"/>"; //$NON-NLS-1$
	}

	public String getBuildListenerClassName() {
		return "org.eclipse.cobol.example.ant.SyntaxCheckListener"; //$NON-NLS-1$
	}

	public String getTargetNameToBuild(String projectPath) {
		return TARGET;
	}

	public String getTargetNameToReBuild(String projectPath) {
		return TARGET;
	}

	public String getTargetNameToClean(String projectPath) {
		return TARGET;
	}

	public String getTargetNameToFileCompilation(String projectPath) {
		return null;
	}

	public URL[] getURLsForAntClasspath() {
		try {
			// Finds cobolexample-ant.jar at the bundle root and turns it into a file URL,
			// extracting it when the bundle is packed; a missing jar or an IOException gives null.
			URL jar = FileLocator.find(Platform.getBundle("org.eclipse.cobol.example"), new org.eclipse.core.runtime.Path("cobolexample-ant.jar"), null); //$NON-NLS-1$ //$NON-NLS-2$
			return jar == null ? null : new URL[] { FileLocator.toFileURL(jar) };
		} catch (IOException e) {
			return null;
		}
	}
}
