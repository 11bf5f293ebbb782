package com.fenrenix.jai.core.wizards;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.util.Arrays;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/*--------------------------------------------------
 * 
 *  This page of the DMS wizard shows the
 * DM information (DM Name, InvokeKey...)
 */

public class DMSDBPage extends WizardPage implements IWizardPage {
	private Composite panel;
	public Label lblInvokeKey;
	// Text for invoke key
	private Text txtInvokeKey;

	ModifyListener textChecker = new ModifyListener() {
		public void modifyText(ModifyEvent ev) {
			checkFields();
		}
	};

	// Check box for Queuing option
	private Button chkQueuing;

	/**
	 * getQueuing returns index 0 when the box is checked and index 1 otherwise, so the order here
	 * matters.
	 */
	private static final String[] Queuing = new String[] { "ENABLED", "DISABLED" };

	// Drop down list for fetch lock option
	private Combo lstFetchLock;

	/**
	 * This order sets the combo items; index 0, DISABLED, is the default selection.
	 */
	private static final String[] flVals = { "DISABLED", "STATIC", "DYNAMIC" };

	public Label lblImpartKey, lblDBName;

	public Text txtDBName, txtImpartKey;

	/**
	 * Trims the database name on each repaint; setText fires textChecker, so completeness is
	 * checked again.
	 */
	PaintListener textTrim = new PaintListener() {
		
		public void paintControl(PaintEvent ev) {
			String tmpStr = txtDBName.getText();
			txtDBName.setText(tmpStr.trim());
		}

	};

	public DMSDBPage(String pageName) {
		super(pageName);
	}

	public DMSDBPage(String pageName, String title,
			ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	/**
	 * Returns the database name, or null if it is blank
	 */
	public String getDBName() {

		// Whitespace-only text yields null rather than an empty string; non-blank text is returned
		// untrimmed.
		if (txtDBName.getText().trim().length() == 0)
			return null;
		return txtDBName.getText();

	}

	/**
	 * Returns the impart key, or null if it is blank
	 */
	public String getImpartKey() {
		if (txtImpartKey.getText().trim().length() == 0)
			return null;
		return txtImpartKey.getText();
	}

	/**
	 * Returns the invoke key, or null if it is blank
	 */
	public String getInvokeKey() {
		if (txtInvokeKey.getText().trim().length() == 0)
			return null;
		return txtInvokeKey.getText();
	}

	/**
	 * Returns the selected fetch lock option in upper case
	 */
	public String getFetchLock() {
		// The read-only combo starts with item 0 selected and cannot take typed text, so the
		// selection index stays valid.
		return lstFetchLock.getItem(lstFetchLock.getSelectionIndex())
				.toUpperCase();
	}

	/**
	 * Returns the queuing option chosen by the check box
	 */
	public String getQueuing() {
		if (chkQueuing.getSelection()) {
			return Queuing[0];
		} else {
			return Queuing[1];
		}
	}

	void checkFields() {

		// Only the database name is required; the invoke and impart keys may stay blank and then
		// read as null.
		setPageComplete(txtDBName.getText().trim().length() > 0);
	}

	/**
	 * uses a two column GridLayout to create layout
	 * 
	 */
	public void createControl(Composite parent) {

		panel = new Composite(parent, SWT.BORDER);
		PlatformUI.getWorkbench().getHelpSystem().setHelp(panel,
				"com.fenrenix.jai.core.specify_data_manager_info");
		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		panel.setLayout(layout);
		panel.addPaintListener(textTrim);
		// first column
		lblDBName = new Label(panel, SWT.NONE);
		txtDBName = new Text(panel, SWT.BORDER);
		// The field starts as 70 spaces, which sizes it when the page is first laid out; the paint
		// listener then trims it to empty.
		char[] nameSize = new char[150];
		Arrays.fill(nameSize, ' ');
		String initName = (new String(nameSize)).substring(0, 70);
		txtDBName.setText(initName);
		lblDBName.setText(Messages.getString("DataBaseName"));
		txtDBName.addModifyListener(textChecker);
		lblInvokeKey = new Label(panel, SWT.NONE);
		txtInvokeKey = new Text(panel, SWT.BORDER);
		lblInvokeKey.setText(Messages.getString("InvokeKey"));
		txtInvokeKey.addModifyListener(textChecker);
		lblImpartKey = new Label(panel, SWT.NONE);
		txtImpartKey = new Text(panel, SWT.BORDER);
		lblImpartKey.setText(Messages.getString("ImpartKey"));
		txtImpartKey.addModifyListener(textChecker);
		Label lblfetchLock = new Label(panel, SWT.NONE);
		lstFetchLock = new Combo(panel, SWT.READ_ONLY | SWT.DROP_DOWN);
		lstFetchLock.setItems(flVals);
		lstFetchLock.select(0);
		lblfetchLock.setText(Messages.getString("FetchWithLock"));

		chkQueuing = new Button(panel, SWT.CHECK);
		chkQueuing.setText(Messages.getString("QueuingEnabled"));
		chkQueuing.setSelection(true);

		// An empty label fills the second column beside the check box, completing that grid row.
		Label l = new Label(panel, SWT.NONE);
		l.setText("");
		
		
		setControl(panel);
		setTitle(Messages.getString("DMInfo"));
		setDescription(Messages.getString("InfoGenDB"));

		Dialog.applyDialogFont(parent);
		// Starts incomplete; typing a non-blank database name enables the next step.
		setPageComplete(false);

	}

}
