package com.fenrenix.jai.core.wizards;

import com.fenrenix.jai.core.JavaClasspathHandler;
import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * This class is a wizard page for the plain version of the RA. Here
 * the user enters the set of non-access-method specific connection information.
 * The class is used for BIS and DMS.
 * 
 * 
 */
public class RAPlainConnectionPage extends WizardPage implements IWizardPage {

	/**
	 * The type of SIP that is being configured
	 */
	int typeName;

	/**
	 * Used for the page name
	 */
	public final static String ConnInfoPage = "PlainConnection"; //$NON-NLS-1$

	/**
	 * Instances of static SWT types for the page
	 */
	Label lblIpAdd, lblPort, lblSite, lblLocale, lblCharSet, lblBlockSize;
	/**
	 * These fields are package-visible because PlainSummaryPage reads their text directly.
	 */
	Text txtIpAdd, txtPort, txtSite, txtLocale, txtCharSet, txtBlockSize;

	/**
	 * The only dynamic (combo box) item
	 */
	private Combo lstConnType;

	/**
	 * Vector that supplies the values for the list box.
	 */
	private static final String[] ctVals = new String[] { "SOCKETS", "SECURE-SOCKETS" }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Font used for the items on the page.
	 */
	Font font;

	/**
	 * Composite item for the page.
	 */
	Composite panel;

	/**
	 * The passed parent composite.
	 */
	Composite theParent;

	/**
	 * Default Locale
	 */
	private static final String defLocale = Messages
			.getString("defaultLocale"); //$NON-NLS-1$

	/**
	 * Default Block Size
	 */
	private static final String defBlockSize = Messages
			.getString("defaultBlockSize"); //$NON-NLS-1$

	/**
	 * Default Character Set
	 */
	private static final String defCharSet = Messages
			.getString("defaultCharSet"); //$NON-NLS-1$

	/**
	 * A large blank string to size the controls properly
	 */
	String blnk;

	/**
	 * The event listeners for the paintControl, pushbutton, and the fields
	 * within the panel
	 */

	private ModifyListener IpAddMod = new ModifyListener() {
		// Every edit of address, port or site revalidates the whole page.
		public void modifyText(ModifyEvent e) {
			checkPage();
		}
	};

	private ModifyListener PortMod = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			checkPage();
		}
	};

	private ModifyListener SiteMod = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			checkPage();
		}
	};

	/**
	 * Each paint trims the IP field. setText fires the modify listener, so checkPage runs as a
	 * result.
	 */
	private PaintListener lblIpAddPaint = new PaintListener() {
		public void paintControl(PaintEvent e) {
			setSizes();
		}
	};

	Listener pushDefs = new Listener() {
		public void handleEvent(Event event) {
			restoreDefaults();
		}
	};

	/**
	 * Check that the port is a proper integer
	 * 
	 * @return true if it is valid
	 */
	boolean checkPort() {

		// The text is parsed without trimming, so a port with surrounding blanks fails. Any int
		// value passes, including 0 and negatives. Values outside the int range fail.
		boolean valid = true;

		try {
			Integer.parseInt(txtPort.getText());

		} catch (NumberFormatException nfex) {

			valid = false;
			setErrorMessage("The port number must be a number."); //$NON-NLS-1$

		}

		return valid;
	}

	/**
	 * Handler for a change of data in the page. Responsible for simple data
	 * edits.
	 */
	public void checkPage() {

		// Clear first; each check sets its own message on failure. Because && stops at the first
		// false, only the first failing check's message is shown.
		setErrorMessage(null);

		/*
		 * All actions performed for any event force a re-check of the page.
		 * Logically, we will check for empty fields and use numerics as
		 * required.
		 */
		boolean valid;
		// Only BIS checks the site. For DMS, txtSite is null and must not be read.
		switch (typeName) {
		case 1:

			valid = ((txtIpAdd.getText().trim().length() != 0)
					&& (txtPort.getText().trim().length() != 0)
					&& (txtSite.getText().trim().length() != 0) && checkPort() && checkSite());
			setPageComplete(valid);

			break;

		case 2:

			valid = ((txtIpAdd.getText().trim().length() != 0)
					&& (txtPort.getText().trim().length() != 0) && checkPort());
			setPageComplete(valid);

			break;

		default:
			break;
		}
	}

	/**
	 * Verify the site qualifier is a series of alphabetics or numerics
	 * 
	 * @return boolean true if it is properly formatted
	 */
	boolean checkSite() {

		boolean bad = false;
		// An empty site passes here. checkPage rejects empty text separately before calling this.
		int len = txtSite.getText().length();

		for (int i = 0; i < len; i++) {

			// Any non letter or digit rejects the site, for example "AB-1".
			// Character.isLetterOrDigit also accepts non-ASCII letters.
			if (!Character.isLetterOrDigit(txtSite.getText().charAt(i))) {

				bad = true;
				break;
			}
		}

		if (bad) {

			setErrorMessage(Messages.getString("RAPlainConnectionPage_0")); //$NON-NLS-1$
			return false;
		}

		// This duplicates the 8-character text limit set in createControl, so text that bypasses
		// the limit is still rejected.
		if (txtSite.getText().length() > 8) {
			
			setErrorMessage(Messages.getString("RAPlainConnectionPage_1")); //$NON-NLS-1$
			return false;
		}

		return true;
	}

	/**
	 * Constructor called from the Wizard
	 * 
	 * @param typeName
	 *            Describes the type of wizard being invoked.
	 */
	public RAPlainConnectionPage(int typeName) {

		super(ConnInfoPage);
		this.typeName = typeName;

		// 200 blanks. createControl takes the first 70 as the initial IP text to widen the field.
		blnk = JavaClasspathHandler.spaces(200);
	}

	/**
	 * Trims the surrounding blanks from the IP address field.
	 */
	public void setSizes() {

		txtIpAdd.setText(txtIpAdd.getText().trim());
	}

	/**
	 * Return the selected connection type.
	 * 
	 * @return The selected item of the list box.
	 */
	public String getConnectionType() {

		// Valid only for DMS; for BIS lstConnType is null. The combo is read-only and starts at
		// index 0, so the selection index is never -1.
		return (lstConnType.getItem(lstConnType.getSelectionIndex()));

	}

	/**
	 * Simply sets the values of certain fields to default values
	 */
	public void restoreDefaults() {

		// Only BIS has a block size field. txtBlockSize is null for DMS.
		txtLocale.setText(defLocale);
		txtCharSet.setText(defCharSet);

		/*
		 * Based on the value of typeName (BIS or DMS) alter different fields.
		 */
		if (typeName == 1)
			txtBlockSize.setText(defBlockSize);
	}

	/**
	 * Set the help system for the appropriate wizard
	 * 
	 * @param parent
	 */
	private void setHelp(Composite parent) {

		String helpPage = "specify_bis_ra_connection_non-wtp"; //$NON-NLS-1$

		if (typeName == 2)
			helpPage = "specify_dms_ra_connection_non-wtp"; //$NON-NLS-1$

		// Gives, for example, "com.fenrenix.jai.core.specify_dms_ra_connection_non-wtp".
		helpPage = "com.fenrenix.jai.core." + helpPage; //$NON-NLS-1$

		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent, helpPage);
	}

	/**
	 * Creates the control (in this case, the panel) and establishes handling
	 * for some of the data objects.
	 * 
	 */
	public void createControl(Composite parent) {

		/*
		 * Instruct this page to use the panel created as the basis for the
		 * rendering of the screen
		 */
		theParent = parent;

		panel = new Composite(parent, SWT.BORDER);

		setHelp(panel);

		GridLayout layout = new GridLayout();
		layout.numColumns = 2;
		layout.makeColumnsEqualWidth = false;
		panel.setLayout(layout);

		/*
		 * Only BIS gets a Site field and only DMS gets a connection type.
		 */
		lblIpAdd = new Label(panel, SWT.NONE);
		txtIpAdd = new Text(panel, SWT.BORDER);
		// The blanks only size the field. checkPage trims, so this text counts as empty, and the
		// paint listener trims it away.
		txtIpAdd.setText(blnk.substring(0, 70));
		lblPort = new Label(panel, SWT.NONE);
		txtPort = new Text(panel, SWT.BORDER);

		if (typeName == 1) {

			lblSite = new Label(panel, SWT.NONE);
			txtSite = new Text(panel, SWT.BORDER);
			// The limit matches the 8-character maximum enforced by checkSite.
			txtSite.setTextLimit(8);
			txtSite.addModifyListener(SiteMod);
		}

		if (typeName == 2) {

			Label typ = new Label(panel, SWT.NONE);
			lstConnType = new Combo(panel, SWT.DROP_DOWN | SWT.READ_ONLY);

			lstConnType.setItems(ctVals);
			lstConnType.select(0);
			typ.setText("Connection Type"); //$NON-NLS-1$
		}

		/*
		 * Empty labels filling one row of the two-column grid
		 */
		Label skip1 = new Label(panel, SWT.NONE);
		// Two cells fill one full row of the two-column grid, leaving a blank row.
		Label skip2 = new Label(panel, SWT.NONE);

		skip1.setText(""); //$NON-NLS-1$
		skip2.setText(""); //$NON-NLS-1$

		lblLocale = new Label(panel, SWT.NONE);
		txtLocale = new Text(panel, SWT.BORDER);
		lblCharSet = new Label(panel, SWT.NONE);
		txtCharSet = new Text(panel, SWT.BORDER);

		if (typeName == 1) {

			lblBlockSize = new Label(panel, SWT.NONE);
			txtBlockSize = new Text(panel, SWT.BORDER);
			// Defaults are set before the modify listeners are attached.
			txtBlockSize.setText(defBlockSize);
		}

		txtLocale.setText(defLocale);
		txtCharSet.setText(defCharSet);

		/*
		 * Include a pushbutton for restoring the defaults
		 */
		Label rest = new Label(panel, SWT.NONE);
		rest.setText(""); //$NON-NLS-1$
		Button restoreDefaults = new Button(panel, SWT.PUSH);
		restoreDefaults.setText(Messages.getString("RestoreDefaults")); //$NON-NLS-1$

		/*
		 * Add the proper listener to the restore button
		 */

		restoreDefaults.addListener(SWT.Selection, pushDefs);

		/*
		 * Add modification side-effect listeners to the controls.
		 */
		txtIpAdd.addModifyListener(IpAddMod);
		// The listeners are attached only after every setText above. Otherwise checkPage would run
		// while the page is still being built.
		txtPort.addModifyListener(PortMod);

		// Must run after the widgets are created. lblSite and lblBlockSize exist only for type 1.
		setLabels(typeName);
		panel.addPaintListener(lblIpAddPaint);

		// required to avoid an error in the system
		setControl(panel);

		Dialog.applyDialogFont(parent);

		// The page starts incomplete. It becomes complete only when an edit passes checkPage.
		setPageComplete(false);
	}

	/**
	 * This method assigns the default text values to the components The actual
	 * text used is driven through the messages.properties file.
	 * 
	 * @param typeName
	 *            The type of service provider which we are dealing with.
	 */
	private void setLabels(int typeName) {
		/*
		 * Set the labels which are common to BIS and DMS.
		 */

		lblIpAdd.setText(Messages.getString("PlainIP")); //$NON-NLS-1$
		lblPort.setText(Messages.getString("PlainPort")); //$NON-NLS-1$

		switch (typeName) {

		case 1:

			setTitle(Messages.getString("BISConnectionPageTitle")); //$NON-NLS-1$
			setDescription(Messages.getString("BISConnPageDesc")); //$NON-NLS-1$

			lblSite.setText(Messages.getString("PlainSite")); //$NON-NLS-1$

			lblLocale.setText(Messages.getString("BISLocale")); //$NON-NLS-1$
			lblCharSet.setText(Messages.getString("BISCharSet")); //$NON-NLS-1$
			lblBlockSize.setText(Messages.getString("BISBlockSize")); //$NON-NLS-1$

			break;

		case 2:

			setTitle(Messages.getString("DMSConnectionPageTitle")); //$NON-NLS-1$
			setDescription(Messages.getString("DMSConnPageDesc")); //$NON-NLS-1$

			lblLocale.setText(Messages.getString("DMSLocale")); //$NON-NLS-1$
			lblCharSet.setText(Messages.getString("DMSCharSet")); //$NON-NLS-1$

			break;

		default:
			break;
		}
	}
}
