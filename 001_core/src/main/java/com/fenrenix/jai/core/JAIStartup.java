/*
 * Runs once after the workbench starts and, if the license check passes, sets up the JREs through
 * JavaClasspathHandler on the display thread, blocking until that finishes.
 */
package com.fenrenix.jai.core;

import com.fenrenix.tde.core.OS2200CorePlugin;
import com.fenrenix.tde.license.LicensePlugin;

import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IStartup;

public class JAIStartup implements IStartup {

	public JAIStartup() {
		super();
	}

	public void earlyStartup() {
		OS2200CorePlugin.logger.debug("");
		if (LicensePlugin.checkLicense() == false) {
			return;
		}
		Display display = Display.getDefault();
		display.syncExec(new Runnable() {
			public void run() {
				JavaClasspathHandler.setJREs();
			}
		});
		
	}
}
