/*
 * A stand-in for the activator of the maker's OS 2200 TDE core plug-in. It keeps only what the
 * JAI plug-in uses: the shared logger and the running workbench.
 */
package com.fenrenix.tde.core;

import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class OS2200CorePlugin extends AbstractUIPlugin {

	/**
	 * The logger shared by the plug-ins; it writes to the Eclipse log.
	 */
	public static final Logger logger = new Logger();

	/**
	 * The running workbench. Set when the plug-in starts while the workbench runs, and on any
	 * later logger call once the workbench is running; null otherwise.
	 */
	public static IWorkbench myWorkbench = null;

	private static OS2200CorePlugin plugin;

	public OS2200CorePlugin() {
		super();
		plugin = this;
	}

	public void start(BundleContext context) throws Exception {
		super.start(context);
		findWorkbench();
	}

	public void stop(BundleContext context) throws Exception {
		myWorkbench = null;
		plugin = null;
		super.stop(context);
	}

	/**
	 * Returns the shared instance, or null before the plug-in is started.
	 */
	public static OS2200CorePlugin getDefault() {
		return plugin;
	}

	/**
	 * Sets myWorkbench when it is still null and the workbench is running.
	 */
	static void findWorkbench() {
		if (myWorkbench == null && PlatformUI.isWorkbenchRunning()) {
			myWorkbench = PlatformUI.getWorkbench();
		}
	}
}
