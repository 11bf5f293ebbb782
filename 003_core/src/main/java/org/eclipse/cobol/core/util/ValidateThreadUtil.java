package org.eclipse.cobol.core.util;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

/**
 * 
 * This class defines the methods to validate the threads at any time.
 * 
 */
public class ValidateThreadUtil {
	/**
	 * This method validates whether the currentthread is UI Thread or not
	 * @return true/false depending on the thread type
	 */
	public static boolean isValidThread(){
		ValidationRunnable validationRun = new ValidationRunnable();
		// syncExec blocks until the runnable has run on the UI thread, so the recorded thread is
		// set when read below and can be compared with the caller's thread.
		Display.getDefault().syncExec(validationRun);
		Thread uiThread = validationRun.getThread();
		if(Thread.currentThread() == uiThread){
			return true;
		}
		return false;
	}
	
	/**
	 * This method returns the active workbench shell, retrieved on the UI thread
	 * @return the active shell
	 */
	public static Shell getActiveShell(){
		// The shell is fetched inside syncExec because widgets may only be touched on the UI
		// thread.
		ValidationRunnable validationR = new ValidationRunnable();
		Display.getDefault().syncExec(validationR);
		return validationR.getShell();
	}
}
