/*
 * Builds the whole script as one string and then writes it into the project, replacing any earlier
 * build.xml. The tools come from the project's descriptors in build order; each is created once,
 * given the project, and asked for every script part using the project's file-system location.
 * Tool scripts that are null or empty are left out.
 */
package org.eclipse.cobol.core.build.ant;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.core.ICommonConstants;
import org.eclipse.cobol.core.build.ProjectBuildToolsInteraction;
import org.eclipse.cobol.core.build.model.IBuildTool;
import org.eclipse.cobol.core.build.util.IBuildConstants;
import org.eclipse.cobol.core.registry.internal.IBuildToolDescriptor;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * Writes a COBOL project's build.xml from its build tools, in their order: each tool's
 * property script, init properties, build and clean scripts, then the targets
 * incremental_build, full_build and clean_build, which run each tool's
 * "<target>-incremental_build", "<target>-full_build" and "<target>-clean_build".
 */
public class AntScriptGenerator {

	public static final String BUILD_FILE_NAME = "build.xml"; //$NON-NLS-1$

	private IProject fProject;

	public AntScriptGenerator(IProject project) {
		fProject = project;
	}

	/**
	 * The UTF-8 bytes match the encoding named in the XML declaration. An existing file is
	 * overwritten with force on and no local history kept, and any CoreException is logged rather
	 * than thrown.
	 */
	public void run() {
		try {
			String script = generate();
			IFile file = fProject.getFile(BUILD_FILE_NAME);
			ByteArrayInputStream in = new ByteArrayInputStream(script.getBytes(StandardCharsets.UTF_8));
			if (file.exists())
				file.setContents(in, true, false, null);
			else
				file.create(in, true, null);
		} catch (CoreException e) {
			CorePlugin.logError(e);
		}
	}

	private String generate() throws CoreException {
		String path = fProject.getLocation().toOSString();
		ArrayList tools = new ArrayList();
		ArrayList descriptors = ProjectBuildToolsInteraction.getBuildDescriptors(fProject);
		for (int i = 0; i < descriptors.size(); i++) {
			IBuildTool tool = ((IBuildToolDescriptor) descriptors.get(i)).createBuildTool();
			tool.setProject(fProject);
			tools.add(tool);
		}
		String eol = ICommonConstants.EOL;
		StringBuffer buf = new StringBuffer();
		buf.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append(eol); //$NON-NLS-1$
		buf.append("<project name=\"").append(charToCode(fProject.getName())) //$NON-NLS-1$
				.append("\" default=\"").append(IBuildConstants.INCREMENTAL_BUILD_TARGET_NAME).append("\" basedir=\".\">").append(eol); //$NON-NLS-1$ //$NON-NLS-2$
		// Every tool's property and init sections come before any tool's build or clean scripts,
		// so all properties are declared ahead of the targets.
		for (int i = 0; i < tools.size(); i++) {
			IBuildTool tool = (IBuildTool) tools.get(i);
			append(buf, tool.getPropertyAntScript(path));
			append(buf, tool.getInitProperties(path));
		}
		for (int i = 0; i < tools.size(); i++) {
			IBuildTool tool = (IBuildTool) tools.get(i);
			append(buf, tool.getBuildAntScript(path));
			append(buf, tool.getCleanAntScript(path));
		}
		buf.append(mainTarget(tools, IBuildConstants.INCREMENTAL_BUILD_TARGET_NAME, 0, path));
		buf.append(mainTarget(tools, IBuildConstants.FULL_BUILD_TARGET_NAME, 1, path));
		buf.append(mainTarget(tools, IBuildConstants.CLEAN_TARGET_NAME, 2, path));
		buf.append("</project>").append(eol); //$NON-NLS-1$
		return buf.toString();
	}

	private static void append(StringBuffer buf, String script) {
		if (script != null && script.length() > 0)
			buf.append(script).append(ICommonConstants.EOL);
	}

	/** A target depending on each tool's "<target>-<name>", kind 0 build, 1 rebuild, 2 clean. */
	private static String mainTarget(ArrayList tools, String name, int kind, String path) {
		StringBuffer depends = new StringBuffer();
		for (int i = 0; i < tools.size(); i++) {
			IBuildTool tool = (IBuildTool) tools.get(i);
			String target = kind == 0 ? tool.getTargetNameToBuild(path)
					: kind == 1 ? tool.getTargetNameToReBuild(path) : tool.getTargetNameToClean(path);
			if (target != null && target.length() > 0) {
				if (depends.length() > 0)
					depends.append(',');
				// Dependency names and the project name pass through charToCode, but the main
				// target name is written as given.
				depends.append(charToCode(target + IBuildConstants.TARGET_BUILD_NAME_DELIMITER + name));
			}
		}
		return "\t<target name=\"" + name + "\"" //$NON-NLS-1$ //$NON-NLS-2$
				+ (depends.length() > 0 ? " depends=\"" + depends + "\"" : "") + "/>" + ICommonConstants.EOL; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	private static String charToCode(String s) {
		return org.eclipse.cobol.core.build.util.CommonBuildUtil.charToCode(s);
	}
}
