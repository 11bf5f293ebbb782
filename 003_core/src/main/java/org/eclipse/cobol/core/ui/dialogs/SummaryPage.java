/*
 * Modal summary dialog showing a folder path and a block of read-only information text. Callers
 * set both values through the setters before opening it, because the dialog area reads them only
 * when its controls are built. The title comes from the message bundle. The area is a two-column
 * grid: a folder caption and the path label on the first row, then a scrollable text box spanning
 * both columns.
 */
package org.eclipse.cobol.core.ui.dialogs;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.util.MissingResourceException;

import org.eclipse.cobol.core.ui.guiutility.GUIComponentCreationUtility;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Shows a summary dialog with a folder location and
 * a read-only information text.
 * 
 */
public class SummaryPage extends Dialog {

	private static final String SUMMARY = "SummaryPage_title";   //$NON-NLS-1$
	private static final String FOLDER = "Folder";   //$NON-NLS-1$

	private  static final int WIDTH_HINT = 60;
	private  static final int HEIGHT_HINT = 20;

	private String fFolderPath;
	private String fInformation;

	/**
	 * @param parentShell
	 */
	public SummaryPage(Shell parentShell) {
		super(parentShell);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.window.Window#configureShell(org.eclipse.swt.widgets.Shell)
	 */
	protected void configureShell(Shell newShell) {
		super.configureShell(newShell);
		String title = null;
		try {
			title = Messages.getString(SUMMARY);
		} catch (MissingResourceException e) {
			// If the title key is missing, the key itself is shown wrapped in exclamation marks.
			// This makes the missing resource visible without failing the dialog.
			title = "!" + SUMMARY + "!";
		}
		newShell.setText(title);
	}

	/**
	 * Set the location path to be shown.
	 * 
	 * @param folderPath - location path
	 */
	public void setFolderPath(String folderPath) {
		fFolderPath = folderPath;
	}

	
	
	/**
	 * Set the information to be shown.
	 * 
	 * @param message - information
	 */
	public void setInformation(String message) {
		fInformation = message;
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.dialogs.Dialog#createDialogArea(org.eclipse.swt.widgets.Composite)
	 */
	protected Control createDialogArea(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		createSummaryContents(composite);
		return composite;
	}

	/*
	 * Creates the page under the section titled 'Summary'
	 * 
	 */
	private void createSummaryContents(Composite composite) {
		//Set up the layout data etc
		GridLayout layout = GUIComponentCreationUtility.createGridLayout(composite, 2);
		layout.verticalSpacing = 10;
		GUIComponentCreationUtility.createLabel(composite, SWT.NONE, null, FOLDER, Messages
				.getResourceBundle());
		GridData gd = new GridData(GridData.FILL_HORIZONTAL);
		Label folderLabel = GUIComponentCreationUtility.createLabel(composite, SWT.NONE, gd,
				"", Messages.getResourceBundle());
		// The width hint is measured while the label is still empty, so it stays small and a long
		// path does not widen the column. The tooltip set below still shows the full path.
		gd.widthHint = folderLabel.computeSize(SWT.DEFAULT,
				SWT.DEFAULT).x;

		folderLabel.setText(fFolderPath);
		folderLabel.setToolTipText(fFolderPath);
		
		GridData gridData = new GridData(GridData.FILL_HORIZONTAL);
		gridData.horizontalSpan = 2;
		// Sized in characters, 60 wide and 20 lines high, so the box scales with the dialog font.
		gridData.widthHint = convertWidthInCharsToPixels(WIDTH_HINT);
		gridData.heightHint = convertHeightInCharsToPixels(HEIGHT_HINT);
		
		Text buffer = GUIComponentCreationUtility.createText(composite, 
							SWT.V_SCROLL|SWT.READ_ONLY|SWT.BORDER|SWT.H_SCROLL, gridData, "",
				Messages.getResourceBundle());
		// The text is set after creation from the value given to setInformation. Editing is
		// switched off again here, in addition to the READ_ONLY style.
		buffer.setText(fInformation);
		buffer.setEditable(false);
	
	}

}
