package org.eclipse.cobol.core.util;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.DialogPage;
import org.eclipse.jface.dialogs.IMessageProvider;

/**
 * Utilities for IStatus handling
 * 
 */
public class StatusUtil {
	/**
	 * creates a status for an internal status
	 * @param severity
	 * @param message
	 * @return
	 */
	public static IStatus createStatus(int severity, String message) {
		String id = CorePlugin.getPluginId();
		// The severity doubles as the status code.
		return new Status(severity, id, severity, message, null);
	}

	/**
	 * returns the most severe of two states
	 * @param state1
	 * @param state2
	 * @return
	 */
	public static IStatus getMoreSevere(IStatus state1, IStatus state2) {
		
		// On equal severity the second status is returned.
		if (state1.getSeverity() > state2.getSeverity()) 
			return state1;
		
		return state2;
	}
	
	/**
	 * returns the most severe of an array of status
	 * @param states
	 * @return
	 */
	public static IStatus getMostSevere(IStatus[] states) {
		IStatus max= null;
		for (int i= 0; i < states.length; i++) {
			IStatus curr= states[i];
			if (curr != null) {
				// An ERROR ends the search at once, so a later status of higher severity, such as
				// CANCEL, is never returned. Null entries are skipped, and the result is null for
				// an empty or all-null array.
				if (curr.matches(IStatus.ERROR)) 
					return curr;
				if (max == null || curr.getSeverity() > max.getSeverity())
					max= curr;
			}
		}
		
		return max;
	}
	
	/**
	 * updates the status line of a dialog by setting the status message
	 * @param page
	 * @param status
	 */
	public static void applyToStatusLine(DialogPage page, IStatus status) {
		
		String message= status.getMessage();
		switch (status.getSeverity()) {
			case IStatus.OK:
				page.setErrorMessage(null);
				page.setMessage(page.getDescription());
				break;
			case IStatus.WARNING:
				page.setErrorMessage(null);
				page.setMessage(message, IMessageProvider.WARNING);
				break;
			case IStatus.INFO:
				page.setErrorMessage(null);
				page.setMessage(message, IMessageProvider.INFORMATION);
				break;
			default:
				// An empty message becomes null so the page clears its error text rather than
				// showing a blank one. ERROR and any severity not listed above take this branch.
				if (message.length() == 0) 
					message= null;
				page.setMessage(null);
				page.setErrorMessage(message);
				break;			
		}
	}

}
