/*
 * Runs as an Eclipse application: it starts the IDE workbench with the OS2200 perspective and,
 * once startup has finished, runs the *Test classes on a separate "tests" thread. That thread
 * prints each failure and then asks the UI thread to close the workbench. Closing makes
 * createAndRunWorkbench return, so start can print the totals and choose the exit code. The tests
 * run off the UI thread so that UI.sync can block in syncExec while the UI thread keeps handling
 * events.
 */
package com.fenrenix.tests;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.core.runtime.Platform;
import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.internal.ide.application.IDEWorkbenchAdvisor;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;
import org.osgi.framework.Bundle;
import org.osgi.framework.wiring.BundleWiring;

/**
 * Starts the workbench, runs every *Test class of this bundle in name order off the UI thread once it is up, prints
 * "N passed, N failed" and closes the workbench.
 */
public class TestApplication implements IApplication {

	/**
	 * Written by the tests thread and read by start after the workbench has closed; it stays null
	 * if the test classes could not be loaded.
	 */
	private Result result;

	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			// the IDE's own advisor, as the IDE application runs it
			PlatformUI.createAndRunWorkbench(display, new IDEWorkbenchAdvisor() {
				public String getInitialWindowPerspectiveId() {
					return "com.fenrenix.tde.OS2200Perspective";
				}
				public void postStartup() {
					super.postStartup();
					// A separate thread, because postStartup runs on the UI thread, which must
					// stay free to handle the tests' UI work.
					new Thread(TestApplication.this::runTests, "tests").start();
				}
			});
		} finally {
			display.dispose();
		}
		// A null result counts as one failure. For example, 5 tests run with 1 failure print "4
		// passed, 1 failed" and give exit code 1.
		int failed = result == null ? 1 : result.getFailureCount();
		int passed = result == null ? 0 : result.getRunCount() - failed;
		System.out.println(passed + " passed, " + failed + " failed");
		return failed == 0 ? EXIT_OK : Integer.valueOf(1);
	}

	private void runTests() {
		try {
			result = new JUnitCore().run(testClasses());
			for (Failure f : result.getFailures()) {
				System.out.println("FAILED " + f.getTestHeader() + ": " + f.getTrace());
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			// Runs in finally, so the workbench closes even when loading the classes failed; the
			// close is queued onto the UI thread.
			PlatformUI.getWorkbench().getDisplay().asyncExec(() -> PlatformUI.getWorkbench().close());
		}
	}

	private static Class<?>[] testClasses() throws ClassNotFoundException {
		Bundle bundle = Platform.getBundle("com.fenrenix.tests");
		List<Class<?>> classes = new ArrayList<Class<?>>();
		for (String name : bundle.adapt(BundleWiring.class).listResources("/", "*Test.class",
				BundleWiring.LISTRESOURCES_RECURSE | BundleWiring.LISTRESOURCES_LOCAL)) {
			// A resource path like "com/fenrenix/tests/RAJobsTest.class" becomes the class name
			// "com.fenrenix.tests.RAJobsTest".
			classes.add(bundle.loadClass(name.replace(".class", "").replace('/', '.')));
		}
		// Sorted by fully qualified name, so the run order does not depend on the order the
		// resources are listed in.
		classes.sort((a, b) -> a.getName().compareTo(b.getName()));
		return classes.toArray(new Class<?>[classes.size()]);
	}

	public void stop() {
	}
}
