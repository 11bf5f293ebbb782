package com.fenrenix.tests;

import org.eclipse.equinox.app.IApplication;
import org.eclipse.equinox.app.IApplicationContext;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.application.WorkbenchAdvisor;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the workbench, runs AllTests off the UI thread once it is up, prints
 * "N passed, N failed" and closes the workbench.
 */
public class TestApplication implements IApplication {

	private Result result;

	public Object start(IApplicationContext context) throws Exception {
		Display display = PlatformUI.createDisplay();
		try {
			PlatformUI.createAndRunWorkbench(display, new WorkbenchAdvisor() {
				public String getInitialWindowPerspectiveId() {
					return "com.fenrenix.tde.OS2200Perspective";
				}
				public void postStartup() {
					new Thread(TestApplication.this::runTests, "tests").start();
				}
			});
		} finally {
			display.dispose();
		}
		int failed = result == null ? 1 : result.getFailureCount();
		int passed = result == null ? 0 : result.getRunCount() - failed;
		System.out.println(passed + " passed, " + failed + " failed");
		System.out.flush();
		// the launcher leaves the framework running after the application returns
		System.exit(failed == 0 ? 0 : 1);
		return null;
	}

	private void runTests() {
		try {
			result = new JUnitCore().run(AllTests.class);
			for (Failure f : result.getFailures()) {
				System.out.println("FAILED " + f.getTestHeader() + ": " + f.getTrace());
			}
		} finally {
			PlatformUI.getWorkbench().getDisplay().asyncExec(() -> PlatformUI.getWorkbench().close());
		}
	}

	public void stop() {
	}
}
