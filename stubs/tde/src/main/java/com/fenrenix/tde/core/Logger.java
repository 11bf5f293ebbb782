/*
 * A stand-in for the logger of the maker's OS 2200 TDE core plug-in. Every message goes to the
 * Eclipse log of this plug-in: debug with OK severity, info with INFO and error with ERROR.
 */
package com.fenrenix.tde.core;

import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;

public class Logger {

	private static final String PLUGIN_ID = "com.fenrenix.tde.core"; //$NON-NLS-1$

	public void debug(String message) {
		log(IStatus.OK, message, null);
	}

	public void debug(String message, Throwable t) {
		log(IStatus.OK, message, t);
	}

	public void info(String message) {
		log(IStatus.INFO, message, null);
	}

	public void info(String message, Throwable t) {
		log(IStatus.INFO, message, t);
	}

	public void error(String message) {
		log(IStatus.ERROR, message, null);
	}

	public void error(String message, Throwable t) {
		log(IStatus.ERROR, message, t);
	}

	private void log(int severity, String message, Throwable t) {
		// Callers may run before the workbench was up when the plug-in started.
		OS2200CorePlugin.findWorkbench();
		if (message == null) {
			message = ""; //$NON-NLS-1$
		}
		ILog log = Platform.getLog(OS2200CorePlugin.class);
		log.log(new Status(severity, PLUGIN_ID, IStatus.OK, message, t));
	}
}
