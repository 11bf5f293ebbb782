/*
 * A build and a clean both go through runAnt, and they differ only in the build kind and the one
 * Ant target they ask for. runAnt clears old problem markers, collects the extra Ant classpath
 * entries of each configured tool, regenerates build.xml and opens a console when no build launch
 * is live. It then publishes the project and monitor in CorePlugin and raises the BuildHandler
 * flag around the Ant run. Its finally block resets both, refreshes the project and closes any
 * console it opened.
 */
package org.eclipse.cobol.core;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import org.eclipse.ant.core.AntCorePlugin;
import org.eclipse.ant.core.AntRunner;
import org.eclipse.cobol.core.build.BuildHandler;
import org.eclipse.cobol.core.build.ProjectBuildToolsInteraction;
import org.eclipse.cobol.core.build.ant.AntScriptGenerator;
import org.eclipse.cobol.core.build.model.IBuildTool;
import org.eclipse.cobol.core.build.util.IBuildConstants;
import org.eclipse.cobol.core.build.util.LogViewHelper;
import org.eclipse.cobol.core.build.util.TaskViewhelper;
import org.eclipse.cobol.core.registry.internal.IBuildToolDescriptor;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;

/**
 * The COBOL builder: writes the project's build.xml from its build tools and runs it through
 * Eclipse's Ant runner with CobolBuildLogger, target incremental_build, full_build or
 * clean_build by the kind of build. The output goes to the build console (LogViewHelper).
 */
public class COBOLBuilder extends IncrementalProjectBuilder {

	public static final String LOGGER_CLASS = "org.eclipse.cobol.build.ant.CobolBuildLogger"; //$NON-NLS-1$

	/**
	 * Only FULL_BUILD picks the full target, so incremental and auto builds both run the
	 * incremental target. Returning null asks Eclipse for no deltas of other projects.
	 */
	protected IProject[] build(int kind, Map args, IProgressMonitor monitor) throws CoreException {
		runAnt(kind, kind == FULL_BUILD ? IBuildConstants.FULL_BUILD_TARGET_NAME
				: IBuildConstants.INCREMENTAL_BUILD_TARGET_NAME, monitor);
		return null;
	}

	protected void clean(IProgressMonitor monitor) throws CoreException {
		runAnt(CLEAN_BUILD, IBuildConstants.CLEAN_TARGET_NAME, monitor);
	}

	private void runAnt(int kind, String target, IProgressMonitor monitor) throws CoreException {
		IProject project = getProject();
		ArrayList descriptors = ProjectBuildToolsInteraction.getBuildDescriptors(project);
		// the problems of the last build go; the tools' own marker types are subtypes or named
		TaskViewhelper.removeAllProblemMarkers(project, IBuildTool.ROOT_PROBLEM, true);
		ArrayList extraURLs = new ArrayList();
		// Each descriptor also clears its own marker types. The tool it creates serves only to
		// supply Ant classpath URLs and is then dropped, since AntScriptGenerator makes its own
		// instances.
		for (int i = 0; i < descriptors.size(); i++) {
			IBuildToolDescriptor descriptor = (IBuildToolDescriptor) descriptors.get(i);
			String[] markerTypes = descriptor.getMarkerTypes();
			for (int j = 0; j < markerTypes.length; j++)
				TaskViewhelper.removeAllProblemMarkers(project, markerTypes[j], true);
			IBuildTool tool = descriptor.createBuildTool();
			tool.setProject(project);
			URL[] urls = tool.getURLsForAntClasspath();
			if (urls != null)
				extraURLs.addAll(Arrays.asList(urls));
		}
		// The script is rewritten before every run, so Ant always sees the targets of the current
		// tool list.
		new AntScriptGenerator(project).run();

		// a build started from Project > Build gets its own console; a build launch brings one
		ILaunch launch = LogViewHelper.getDefault().getLauncher();
		// A launch that exists and is still running already supplies a console. Only a missing or
		// terminated launch makes this builder open its own console and terminate it afterwards.
		boolean ownConsole = launch == null || launch.isTerminated();
		if (ownConsole)
			LogViewHelper.getDefault().initConsoleView(project.getName(), kind);

		AntRunner runner = new AntRunner();
		runner.setBuildFileLocation(project.getFile(AntScriptGenerator.BUILD_FILE_NAME).getLocation().toOSString());
		runner.setExecutionTargets(new String[] { target });
		runner.addBuildLogger(LOGGER_CLASS);
		// The custom classpath is used in place of the preference one, so it is set only when a
		// tool adds URLs, with the preference URLs first. For example, preference URLs [a, b] and
		// tool URLs [t] give [a, b, t].
		if (!extraURLs.isEmpty()) {
			extraURLs.addAll(0, Arrays.asList(AntCorePlugin.getPlugin().getPreferences().getURLs()));
			runner.setCustomClasspath((URL[]) extraURLs.toArray(new URL[extraURLs.size()]));
		}
		CorePlugin.getDefault().setBuildState(project, monitor, kind == AUTO_BUILD);
		BuildHandler.setBuildRunning(true);
		try {
			runner.run(monitor);
		} catch (CoreException e) {
			CorePlugin.logError(e);
		} finally {
			BuildHandler.setBuildRunning(false);
			CorePlugin.getDefault().setBuildState(null, null, false);
			project.refreshLocal(IResource.DEPTH_INFINITE, null);
			if (ownConsole)
				terminate(LogViewHelper.getDefault().getLauncher());
		}
	}

	private static void terminate(ILaunch launch) {
		if (launch == null)
			return;
		IProcess[] processes = launch.getProcesses();
		for (int i = 0; i < processes.length; i++) {
			try {
				processes[i].terminate();
			} catch (DebugException e) {
				CorePlugin.logError(e);
			}
		}
	}
}
