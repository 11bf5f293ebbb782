package org.eclipse.cobol.core.util;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.swt.widgets.Shell;

/**
 * Retrieves the active workbench shell and the Thread on which it is running
 * 
 *
 */
class ValidationRunnable implements Runnable {
	
	/**
	 * default constructor
	 */
	public ValidationRunnable() {
		shell = null;
		thread = null;
	}
	
	/**
	 * retrieves the active shell and the current Thread
	 */
	public void run() {
		// The thread is recorded so that callers who ran this through syncExec can compare it with
		// their own thread.
		thread = Thread.currentThread();
		// Both fields are written on the UI thread and read by the caller only after syncExec
		// returns.
		shell = CorePlugin.getActiveWorkbenchShell().getShell();
	}
	
	/**
	 * returns the active widget shell
	 * @return	The active shell.
	 */
	public Shell getShell() {
		return shell;
	}
	
	/**
	 * returns the thread on which the runnable was executed
	 * @return	The thread.
	 */
	public Thread getThread() {
		return thread;
	}
	
	private Shell shell;
	private Thread thread;
}
