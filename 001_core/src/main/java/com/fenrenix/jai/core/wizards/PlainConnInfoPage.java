/*
 * Builds a credential page for a connection of type 1 or type 2, each with its own help id, title
 * and labels. createControl lays out a user id and password field, adds a department field for
 * type 1, and adds mode and recovery combos, an update-access check box and a change-file field
 * for type 2. Modify listeners call checkCreds to set page completion from the credential fields,
 * and checkChange to check the change-file pattern. getNextPage keeps the wizard on this page for
 * type 2 while that pattern fails. The type 2 getters read widgets that createControl creates only
 * for type 2.
 */
package com.fenrenix.jai.core.wizards;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.util.Arrays;

import org.eclipse.jface.dialogs.Dialog;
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

public class PlainConnInfoPage extends WizardPage implements IWizardPage {
	int typeName;
	private static final String CredPage = "Credential";
	String pageNm;
	Label lblUserid;
	Text txtUserid;
	Label lblPassword;
	Text txtPassword;

	Label lblDepartment;
	Text txtDepartment;

	public Label lblChangeFile;
	public Text txtChangeFile;

	char[] bigBlankChars = new char[200];
	String bigBlank;

	private static final String checkFileErrorMsg = Messages.getString("QualStrFError");

	// check box for telling us the access type
	private Button chkAccessType;

	// array of access types (used only in dms)
	private static final String[] AccessTypes = { "UPDATE", "READ" };

	// Combo Box for selecting the Mode
	private Combo lstMode;

	// array of possible modes
	private static final String mdVals[] = { "PRODUCTION", "TEST", "TRAINING",
			"TEST_TRAINING" };

	// Combo Box for selecting the recovery option
	private Combo lstRecoveryOption;

	// array of recovery choices
	private static final String roVals[] = { "DEFERRED", "NONE",
			"COMMAND_LOOKS", "QUICK_LOOKS" };

	// main panel of this page
	Composite credPanel;

	// listens to the credential text fields
	ModifyListener txtListen = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			checkCreds();
		}
	};

	ModifyListener changeCheck = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			removeError();
			checkChange();
		}
	};

	/**
	 * Strips the 52-blank padding that createControl puts in the change-file field; a trim that
	 * changes the text fires changeCheck.
	 */
	PaintListener trimmer = new PaintListener() {
		public void paintControl(PaintEvent pe) {
			if (txtChangeFile != null) {
				txtChangeFile.setText(txtChangeFile.getText().trim());
			}
		}
	};

	/**
	 * Constructor
	 */
	public PlainConnInfoPage(int type) {
		super(CredPage);
		typeName = type;
		Arrays.fill(bigBlankChars, ' ');
		bigBlank = new String(bigBlankChars);

	}

	void removeError() {
		setErrorMessage(null);
	}

	/**
	 * A blank field passes, so the change file is optional. Otherwise the untrimmed text must
	 * start with a letter, end with '.', hold a '*' and have only letters, digits or '*' between
	 * its ends. "AB*C." passes; "*AB." fails the first-letter test; "AB*C" fails the '.' test. It
	 * sets an error but never clears one; changeCheck calls removeError first for that.
	 */
	boolean checkChange() {
		String s = txtChangeFile.getText();
		if (s == null) {
			return true;
		}
		if (s.trim().length() == 0) {
			return true;
		}

		char c = s.charAt(0);
		if (!Character.isLetter(c)) {
			setErrorMessage(checkFileErrorMsg);
			return false;
		}

		c = s.charAt(s.length() - 1);
		if (c != '.') {
			setErrorMessage(checkFileErrorMsg);
			return false;
		}
		
		// indexOf gives -1 when there is no '*', and index 0 is already ruled out by the letter
		// test, so this requires at least one '*'.
		if (s.indexOf("*") < 1){
			setErrorMessage(checkFileErrorMsg);
			return false;
		}
		
	
		for (int i = 1; i < s.length() - 1; i++) {
			c = s.charAt(i);
			if ((!Character.isLetterOrDigit(c)) && (c!= '*')) {
				setErrorMessage(checkFileErrorMsg);
				return false;
			}
		}
		return true;
	}

	/**
	 * For type 2, a failing checkChange returns this page, so Next stays here and the error
	 * message set by checkChange is shown.
	 */
	public IWizardPage getNextPage() {
		IWizardPage p = super.getNextPage();
		if (this.typeName == 2) {
				if (checkChange()) {
					return p;
				}

			return this;
		}
		return p;
	}

	/**
	 * parseInt accepts a signed int such as "-5" but rejects "12a" and values beyond int range
	 * such as "99999999999".
	 */
	boolean checkDept() {
		String depText = txtDepartment.getText();
		try {
			Integer.parseInt(depText);
			return true;
		} catch (NumberFormatException nfe) {
		}
		setErrorMessage(Messages.getString("DeptNumber"));
		return false;

	}

	// checkCreds checks to see that all of the compulsory components
	// are here
	public void checkCreds() {
		// The && chain short-circuits, so for type 1 checkDept, and its department error, runs
		// only once user id, password and department are all nonblank. Type 2 needs only user id
		// and password; any other type leaves completion unchanged.
		setErrorMessage(null);
		switch (typeName) {
		case 1:
			setPageComplete((txtUserid.getText().trim().length() != 0)
					&& (txtPassword.getText().trim().length() != 0)
					&& (txtDepartment.getText().trim().length() != 0)
					&& checkDept());
			break;
		case 2:
			setPageComplete((txtUserid.getText().trim().length() != 0)
					&& (txtPassword.getText().trim().length() != 0));
		}
	}

	private void setHelp(Composite pt) {
		String s = "specify_bis_credentials_non-wtp";
		if (typeName == 2) {
			s = "specify_dms_credentials_non-wtp";
		}
		PlatformUI.getWorkbench().getHelpSystem().setHelp(pt,
				"com.fenrenix.jai.core." + s);
	}

	public void createControl(Composite parent) {
		credPanel = new Composite(parent, SWT.BORDER);
		GridLayout theLayout = new GridLayout();
		setHelp(credPanel);
		credPanel.setLayout(theLayout);
		credPanel.addPaintListener(trimmer);

		theLayout.numColumns = 2;
		theLayout.makeColumnsEqualWidth = false;

		// Start the Text Entry Fields

		lblUserid = new Label(credPanel, SWT.NONE);
		txtUserid = new Text(credPanel, SWT.BORDER);

		lblPassword = new Label(credPanel, SWT.NONE);
		txtPassword = new Text(credPanel, SWT.BORDER | SWT.PASSWORD);

		if (typeName == 1) {

			lblDepartment = new Label(credPanel, SWT.NONE);
			txtDepartment = new Text(credPanel, SWT.BORDER);
			// Only type 1 has a department field, so only type 1 listens to it.
			txtDepartment.addModifyListener(txtListen);
		}
		if (typeName == 2) {
			Label theLabel = new Label(credPanel, SWT.NONE);
			lstMode = new Combo(credPanel, SWT.DROP_DOWN | SWT.READ_ONLY);
			lstMode.setItems(mdVals);
			lstMode.select(0);
			theLabel.setText(Messages.getString("Mode"));

			// setup field for selecting recovery optins
			theLabel = new Label(credPanel, SWT.NONE);
			lstRecoveryOption = new Combo(credPanel, SWT.DROP_DOWN
					| SWT.READ_ONLY);
			lstRecoveryOption.setItems(roVals);
			lstRecoveryOption.select(0);
			theLabel.setText(Messages.getString("RecovAction"));
			// end field

			chkAccessType = new Button(credPanel, SWT.CHECK);
			chkAccessType.setText(Messages.getString("UpdateAccess")); //$NON-NLS-1$
			// true means update and false means read...default is read
			chkAccessType.setSelection(false);
			new Label(credPanel, SWT.NONE).setText("");
			lblChangeFile = new Label(credPanel, SWT.NONE);
			txtChangeFile = new Text(credPanel, SWT.BORDER);

			// The padding is set before changeCheck is added, so it raises no error here.
			txtChangeFile.setText(bigBlank.substring(0, 52));

			txtChangeFile.addModifyListener(changeCheck);
			lblChangeFile.setText(Messages.getString("ChangeFile"));

		}
		txtUserid.addModifyListener(txtListen);
		txtPassword.addModifyListener(txtListen);

		setLabels();

		setControl(credPanel);
		Dialog.applyDialogFont(parent);

		// The page starts incomplete until checkCreds approves typed credentials.
		setPageComplete(false);

	}

	public String getUserId() {
		return txtUserid.getText();
	}

	public String getPassword() {
		return txtPassword.getText();
	}

	public String getDepartment() {
		return txtDepartment.getText();
	}

	public String getChangeFile() {
		// A blank field yields null; otherwise the text is returned untrimmed.
		if (txtChangeFile.getText().trim().length() == 0) {
			return null;
		}
		return txtChangeFile.getText();
	}

	public String getMode() {
		// The read-only combo was given a selection in createControl, so the index is never -1
		// once the page is built for type 2.
		return lstMode.getItem(lstMode.getSelectionIndex()).toUpperCase();
	}

	public String getRecoveryOption() {
		return lstRecoveryOption.getItem(lstRecoveryOption.getSelectionIndex())
				.toUpperCase();
	}

	public String getAccessType() {
		if (chkAccessType.getSelection()) {
			return AccessTypes[0];
		}
		return AccessTypes[1];
	}

	void setLabels() {
		switch (typeName) {
		case 1:
			setTitle(Messages.getString("BISCredTitle")); //$NON-NLS-1$
			setDescription(Messages.getString("BISDrecDesc")); //$NON-NLS-1$
			lblUserid.setText(Messages.getString("BISConnUserID")); //$NON-NLS-1$
			lblPassword.setText(Messages.getString("BISConnPassword")); //$NON-NLS-1$
			lblDepartment.setText(Messages.getString("BISConnDepartment")); //$NON-NLS-1$
			break;
		case 2:
			setTitle(Messages.getString("DMSCredTitle")); //$NON-NLS-1$
			setDescription(Messages.getString("DMSCredDesc")); //$NON-NLS-1$
			lblUserid.setText(Messages.getString("DMSConnUserID")); //$NON-NLS-1$
			lblPassword.setText(Messages.getString("DMSConnPassword"));
			break;
		}
	}

}
