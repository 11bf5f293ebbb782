/*
 * Tests the COBOL build support: the project builder writes build.xml and runs the cobc tool, the
 * output goes to a console, a failed build leaves a root problem marker, and the build can be
 * canceled or started from a launch configuration. It also checks Ant script generation for all
 * projects, the ordering and dependency rules between build tools, and what the target application
 * type and build tool registries accept. Auto-build is switched off once for the class, so builds
 * run only when a test asks for them. console() polls the console of a launch until the build's
 * end text appears.
 */
package com.fenrenix.tests;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.core.build.model.IBuildTool;
import org.eclipse.cobol.core.build.util.CommonBuildUtil;
import org.eclipse.cobol.core.build.util.LogViewHelper;
import org.eclipse.cobol.core.registry.internal.ITargetApplicationTypeDescriptor;
import org.eclipse.cobol.core.registry.internal.ITargetApplicationTypeRegistry;
import org.eclipse.cobol.core.registry.internal.core.TargetApplicationTypeDescriptor;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Platform;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.ui.IDebugUIConstants;
import org.eclipse.ui.console.ConsolePlugin;
import org.eclipse.ui.console.IConsole;
import org.eclipse.ui.console.IOConsole;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * The COBOL build (through the example's cobc tool), the Ant script for all projects, the registries and rules. In
 * name order, so that builds run before the build launch, which starts the Debug UI, as the first builds of a session.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class CobolBuildTest {

	static final String GOOD = "       IDENTIFICATION DIVISION.\n       PROGRAM-ID. HELLO.\n       PROCEDURE DIVISION.\n"
			+ "           DISPLAY \"HELLO\".\n           STOP RUN.\n";
	static final String BAD = GOOD.replace("STOP RUN", "STOPP RUN");

	@BeforeClass
	public static void noAutoBuild() {
		// Without this, creating hello.cbl could start a build on its own and leave markers before
		// the test builds.
		CommonBuildUtil.setAutoBuildStatus(false);
	}

	/** A COBOL project of the example's target application type, its one tool, and hello.cbl. */
	static IProject cobolProject(String name, String source) throws CoreException {
		IProject project = CobolUiTest.cobolProject(name, "org.eclipse.cobol.example.program", "gnucobol_buildtool");
		project.getFile("hello.cbl").create(new ByteArrayInputStream(source.getBytes()), true, null);
		return project;
	}

	/** The text of the build console of the launch, once the build has ended in it. */
	static String console(ILaunch launch) throws Exception {
		String[] text = { "" };
		// Polls up to 100 times at 100 ms, about 10 s; the first time "BUILD " or "canceled"
		// shows, end becomes i + 10, so ten more polls follow. For example, if the text appears at
		// i = 23, polling stops after i = 32; the end == 100 test makes sure end is moved only
		// once.
		for (int i = 0, end = 100; i < end; i++) {
			if (end == 100 && (text[0].contains("BUILD ") || text[0].contains("canceled")))
				end = i + 10; // and what follows in the other streams
			Thread.sleep(100);
			// what the Console view shows; the constant is compiled in, so the Debug UI is not started here
			for (IConsole console : ConsolePlugin.getDefault().getConsoleManager().getConsoles()) {
				// Picks the console whose process attribute is the launch's first process and
				// re-reads its whole document on every poll.
				if (console instanceof IOConsole && ((IOConsole) console).getAttribute(IDebugUIConstants.ATTR_CONSOLE_PROCESS) == launch.getProcesses()[0])
					text[0] = ((IOConsole) console).getDocument().get();
			}
		}
		return text[0];
	}

	static int failures(IProject project) throws CoreException {
		// Counts root problem markers and their subtypes anywhere in the project.
		return project.findMarkers(IBuildTool.ROOT_PROBLEM, true, IResource.DEPTH_INFINITE).length;
	}

	@Test
	public void projectBuildRunsTheToolsBuildXmlAndReports() throws Exception {
		IProject good = cobolProject("cobolGood", GOOD);
		good.build(IncrementalProjectBuilder.FULL_BUILD, null);
		String script = new String(good.getFile("build.xml").getContents().readAllBytes());
		// The generated script's full_build target delegates to the cobc tool's target and runs
		// cobc with -fsyntax-only.
		assertTrue(script, script.contains("<target name=\"full_build\" depends=\"gnucobol-full_build\"/>"));
		assertTrue(script, script.contains("<property name=\"gnucobol.flags\" value=\"-fsyntax-only\"/>"));
		// The project build reports through the launcher kept by LogViewHelper, not through a
		// launch the test starts.
		String console = console(LogViewHelper.getDefault().getLauncher());
		assertTrue(console, console.contains("Checking the COBOL sources with cobc") && console.contains("BUILD SUCCESSFUL"));
		assertEquals(0, failures(good));

		IProject bad = cobolProject("cobolBad", BAD);
		bad.build(IncrementalProjectBuilder.FULL_BUILD, null);
		console = console(LogViewHelper.getDefault().getLauncher());
		assertTrue(console, console.contains("hello.cbl:5: error:") && console.contains("BUILD FAILED"));
		assertFalse(console, console.contains("BUILD SUCCESSFUL"));
		assertEquals(1, failures(bad));
		// a good build clears the failure
		bad.getFile("hello.cbl").setContents(new ByteArrayInputStream(GOOD.getBytes()), true, false, null);
		bad.build(IncrementalProjectBuilder.FULL_BUILD, null);
		// Rebuilding with good source removes the marker the failed build left.
		assertEquals(0, failures(bad));
	}

	/**
	 * In name order this runs after all the other build tests, as the class order requires.
	 */
	@Test
	public void theBuildLaunchConfigurationBuildsTheProjectInItsConsole() throws Exception {
		cobolProject("cobolLaunched", BAD);
		ILaunchConfigurationWorkingCopy config = DebugPlugin.getDefault().getLaunchManager()
				.getLaunchConfigurationType("org.eclipse.cobol.core.build.util.COBOLBuildLaunchDelegate")
				.newInstance(null, "Build cobolLaunched");
		config.setAttribute("project", "cobolLaunched");
		// The launch delegate reads the project name and build kind from these two attributes.
		config.setAttribute("buildtype", IncrementalProjectBuilder.FULL_BUILD);
		ILaunch launch = config.launch(ILaunchManager.RUN_MODE, null);
		String console = console(launch);
		assertTrue(console, console.contains("hello.cbl:5: error:") && console.contains("BUILD FAILED"));
		assertEquals(1, failures(ResourcesPlugin.getWorkspace().getRoot().getProject("cobolLaunched")));
	}

	@Test
	public void cancelStopsTheBuild() throws Exception {
		IProject project = cobolProject("cobolCanceled", GOOD);
		// Cancels at the first subtask, before cobc runs.
		NullProgressMonitor monitor = new NullProgressMonitor() {
			public void subTask(String name) {
				setCanceled(true); // as the build starts
			}
		};
		// The build may end by throwing OperationCanceledException; it is ignored, and the console
		// is checked either way.
		try {
			project.build(IncrementalProjectBuilder.FULL_BUILD, monitor);
		} catch (OperationCanceledException e) {
		}
		String console = console(LogViewHelper.getDefault().getLauncher());
		assertTrue(console, console.contains("The build was canceled."));
		assertFalse(console, console.contains("BUILD SUCCESSFUL") || console.contains("Checking the COBOL sources"));
	}

	@Test
	public void antScriptsOfAllCobolProjectsAreRegenerated() throws Exception {
		IProject project = cobolProject("cobolScripted", GOOD);
		IProject java = UI.javaProject("notCobol").getProject();
		// Only the COBOL project should get a build.xml; the plain Java project is skipped.
		UI.sync(() -> CommonBuildUtil.generateAntScriptForAllProjects());
		assertTrue(project.getFile("build.xml").exists());
		assertFalse(java.getFile("build.xml").exists());
	}

	/**
	 * The tools go into an ArrayList; the flag false asks for the full check. An empty string
	 * means the list keeps every rule.
	 */
	static String rule(String... tools) {
		return TargetApplicationTypeDescriptor.validateBuildToolDependencyRule(new ArrayList<>(Arrays.asList(tools)), false);
	}

	@Test
	public void buildToolDependencyRules() {
		String cobc = "gnucobol_buildtool";
		// Pre-compilers, then the compiler, then the post tool keep every rule.
		assertEquals("", rule("t_pre", "t_pre2", cobc, "t_post"));
		assertEquals("The build tool Pre cannot be used together with the tool Alone.", rule("t_pre", "t_alone", cobc));
		// With the flag true, the conflict between Pre and Alone is not reported.
		assertEquals("", TargetApplicationTypeDescriptor.validateBuildToolDependencyRule(
				new ArrayList<>(Arrays.asList("t_pre", "t_alone", cobc)), true));
		assertEquals("Post needs the following build tools: \"GnuCOBOL syntax check\" ", rule("t_post"));
		assertEquals("Last must be the last tool.", rule("t_last", cobc));
		assertEquals("First must be the first tool.", rule(cobc, "t_first"));
		assertEquals("Pre must come before the tool GnuCOBOL syntax check.", rule(cobc, "t_pre"));
		assertEquals("Post must come after the tool GnuCOBOL syntax check.", rule("t_post", cobc));
		assertEquals("Pre must come before the tool Pre2.", rule("t_pre2", "t_pre", cobc));
	}

	@Test
	public void registriesHoldTheContributionsThatKeepTheRules() throws Exception {
		ITargetApplicationTypeRegistry types = CorePlugin.getDefault().getTargetApplicationTypeRegistry();
		ITargetApplicationTypeDescriptor full = types.find("t.full");
		assertEquals(Arrays.asList("t_pre", "t_pre2"), full.getPreCompilerTools());
		assertEquals("gnucobol_buildtool", full.getCompilerTool());
		assertEquals(Arrays.asList("gnucobol_buildtool", "t_post"), full.getNecessaryBuildTools());
		assertEquals("gnucobol_buildtool", types.find("org.eclipse.cobol.example.program").getCompilerTool());
		// Contributions that break the rules, two compilers or an exclusive conflict, are left out
		// of the registry.
		assertNull(types.find("t.twocompilers"));
		assertNull(types.find("t.exclusive"));
		assertEquals(Arrays.asList("web", "batch"), ((TargetApplicationTypeDescriptor) types.find("t.full")).getProjectTypes());
		// Of the two contributions sharing the id t.dup, the registry keeps the one labelled "Dup
		// one".
		assertEquals("Dup one", ((TargetApplicationTypeDescriptor) types.find("t.dup")).getLabel());
		assertNull(CorePlugin.getDefault().getBuildToolsRegistry().find("t_badtype"));
		assertEquals("compiler_tool", CorePlugin.getDefault().getBuildToolsRegistry().find("gnucobol_buildtool").getToolType());
		// the reader's report of a broken contribution
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor("org.eclipse.cobol.core.targetapplicationtype")) {
			// The broken contribution is read again directly, because the registry dropped it; if
			// no element has this id, the loop checks nothing.
			if ("t.twocompilers".equals(element.getAttribute("id"))) {
				try {
					new TargetApplicationTypeDescriptor(element);
					fail();
				} catch (CoreException e) {
					assertEquals("The target application type t.twocompilers must have exactly one compiler element.", e.getMessage());
				}
			}
		}
	}
}
