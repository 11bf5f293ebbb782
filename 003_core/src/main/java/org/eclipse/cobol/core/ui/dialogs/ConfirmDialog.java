/*
 * Confirmation dialog that lists file names in a read-only text box between the message and the
 * buttons. One constructor shows a localized overwrite message with OK and Cancel buttons; the
 * other takes the caller's message and shows Yes and No. Both use the information icon and make
 * the first button the default. It also records whether the shell was closed instead of a button
 * being pressed, and callers can read that afterwards.
 */
package org.eclipse.cobol.core.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.cobol.core.ui.guiutility.GUIComponentCreationUtility;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

/**
 * Provides customized ConfirmDialog for overwrite.
 * 
 */
public class ConfirmDialog extends MessageDialog {

	private String fFilenames = new String();

	private static String DESC = Messages.getString("com.fenrenix.os2200.i18nSupport.messages", //$NON-NLS-1$ 
			"ConfirmDialog.overwrite.desc");  //$NON-NLS-1$ 
	/**
	 * Instantiates an instance for overwrite.
	 */
	public ConfirmDialog(String filenames, Shell shell, String title) {
		// Default button index 0 is OK, so pressing Enter confirms.
		super(shell, title, null, DESC , INFORMATION,
				new String[] { IDialogConstants.OK_LABEL, IDialogConstants.CANCEL_LABEL }, 0);
		
		fFilenames = filenames;
	}
	
	/**
	 * @param filenames
	 * @param shell
	 * @param title
	 * @param message
	 */
	public ConfirmDialog(String filenames, Shell shell, String title, String message) {
		super(shell, title, null, message , INFORMATION,
				new String[] { IDialogConstants.YES_LABEL, IDialogConstants.NO_LABEL }, 0);	
		fFilenames = filenames;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.MessageDialog#createCustomArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createCustomArea(Composite parent) {
		
		// Make sure there's spacing between all of them and the buttons,
		//	for aesthetic appeal.
		GridData gd = new GridData();
		gd.horizontalAlignment = GridData.FILL_HORIZONTAL;
		gd.grabExcessHorizontalSpace = false;
		// The box is as wide as the dialog's minimum message width and 80 pixels tall; the scroll
		// bars handle longer lists.
		gd.widthHint = getMinimumMessageWidth();
		gd.heightHint = 80;		

		gd.verticalAlignment = SWT.CENTER;
		gd.horizontalAlignment = SWT.CENTER;
		gd.horizontalIndent = 8;
		
		GUIComponentCreationUtility.createText(parent, SWT.BORDER+SWT.MULTI+SWT.V_SCROLL+SWT.H_SCROLL+SWT.READ_ONLY,
								gd, fFilenames);	
					
		// The file box is added to the parent first and then the inherited custom area, so the
		// list appears above anything the superclass adds.
		return super.createCustomArea(parent);

	}
	
	private boolean escapePressedOnDialog = false;
	
	/**
	 * Called when the shell is closed without a button, for example by Escape or the window's
	 * close control. The flag is never reset, so it stays true for this instance.
	 */
	protected void handleShellCloseEvent() {
		escapePressedOnDialog = true;
		super.handleShellCloseEvent();
	}
	
	public boolean getEscapePressedOnDialog() {
		return escapePressedOnDialog;
	}
}
