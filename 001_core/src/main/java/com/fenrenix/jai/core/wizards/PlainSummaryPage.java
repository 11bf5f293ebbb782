package com.fenrenix.jai.core.wizards;

import com.fenrenix.jai.core.JavaClasspathHandler;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

/**
 * This class describes the last wizard page for the Non-Bean version presenting
 * a summary of the user's selections for review prior to completing the
 * process.
 * <p>
 * This class operates for either OS 2200 Resource Adapter type, BIS or DMS.
 * 
 */
public class PlainSummaryPage extends WizardPage implements IWizardPage {

	/**
	 * The page name
	 */
	private static final String pgName = "PlainRASummaryPage"; //$NON-NLS-1$

	/**
	 * Summary line for BIS connection information
	 */
	private static final String BISconnectInfo = Messages.getString("MsgConnect"); //$NON-NLS-1$

	/**
	 * Summary line for BIS configuration information
	 */
	private static final String BISconfigInfo = Messages.getString("MsgConfig"); //$NON-NLS-1$

	/**
	 * Summary line for BIS credential information
	 */
	private static final String BIScredInfo = Messages.getString("MsgCred"); //$NON-NLS-1$

	/**
	 * Base Summary line for DMS connection information
	 */
	private static final String DMSconnectInfo = Messages
			.getString("DMSConnMsg"); //$NON-NLS-1$

	/**
	 * Summary line for DMS configuration information
	 */
	private static final String DMSconfigInfo = Messages
			.getString("DMSConfig"); //$NON-NLS-1$

	/**
	 * Base Summary line for DMS credential information
	 */
	private static final String DMScredInfo = Messages
			.getString("DMSCredMsg"); //$NON-NLS-1$

	/**
	 * Summary lines for additional DMS credential information
	 */
	String DMSdbInfo = Messages.getString("DMSDBMsg") //$NON-NLS-1$
			+ Messages.getString("DMSDBQueueMsg"); //$NON-NLS-1$
	String invokeKeyLine = Messages.getString("DMSDBInvokeMsg"); //$NON-NLS-1$
	String impartKeyLine = Messages.getString("DMSDBImpartMsg"); //$NON-NLS-1$

	/**
	 * Summary lines for additional Access method credential information
	 */

	private static final String extraCred = Messages
			.getString("DMSModeMsg") //$NON-NLS-1$
			+ Messages.getString("DMSAccessMsg").replace("{0}", "{1}") //$NON-NLS-1$ //$NON-NLS-2$
			+ Messages.getString("DMSRecoveryMsg").replace("{0}", "{2}"); //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Summary line for Change File information
	 */
	private static final String chgFileLine = Messages
			.getString("DMSChangeFileMsg"); //$NON-NLS-1$

	/**
	 * The wizard pointer
	 */
	NonBeanRAWizard myWizard;

	/**
	 * The control to be used for this page
	 */
	Composite panel;

	/**
	 * The SWT controls for this page
	 */
	Label connectMsg, configMsg, credMsg, extraCredMsg, dbMsg;

	/**
	 * The font used for the controls
	 */
	Font font;

	/**
	 * The type of SIP being configured
	 */
	int typeName;

	/**
	 * This is a listener for the paintEvent. It is used to initialize the value
	 * of the messages on the page.
	 */

	PaintListener summaryPaintListener = new PaintListener() {
		// Runs on every paint of the panel, so the summary always shows the current values from
		// the earlier pages, even after the user goes back and edits them.
		public void paintControl(PaintEvent e) {
			setMessages();
		}
	};

	/**
	 * Sets the value of the messages. This is done late so that the user can
	 * change his values on a previous page and have it reflect here.
	 */
	public void setMessages() {

		String[] val;

		try {
			// The wizard is fetched again on each call. If it is not a NonBeanRAWizard, the
			// ClassCastException is caught below and only logged.
			myWizard = (NonBeanRAWizard) getWizard();

			// Type 1 is BIS and type 2 is DMS. Any other value leaves the labels with the padded
			// text set in createControl.
			switch (typeName) {

			case 1: {

				// The array order is the placeholder order: address is {0}, port is {1}, site is
				// {2}.
				val = new String[] { myWizard.RAPlainConnPage.txtIpAdd.getText(),
						myWizard.RAPlainConnPage.txtPort.getText(),
						myWizard.RAPlainConnPage.txtSite.getText() };
				String[] val1 = new String[] {
						myWizard.RAPlainConnPage.txtLocale.getText(),
						myWizard.RAPlainConnPage.txtCharSet.getText(),
						myWizard.RAPlainConnPage.txtBlockSize.getText() };
				String[] val2 = new String[] {
						myWizard.ConnInfoPage.getUserId(),
						myWizard.ConnInfoPage.getPassword(),
						myWizard.ConnInfoPage.getDepartment() };
				connectMsg.setText((NLS.bind(BISconnectInfo, val)));
				configMsg.setText(NLS.bind(BISconfigInfo, val1));
				credMsg.setText(NLS.bind(BIScredInfo, val2));
			}
				break;

			case 2: {

				val = new String[] { myWizard.RAPlainConnPage.txtIpAdd.getText(),
						myWizard.RAPlainConnPage.txtPort.getText() };
				String[] val1 = new String[] {
						myWizard.RAPlainConnPage.txtLocale.getText(),
						myWizard.RAPlainConnPage.txtCharSet.getText() };
				String[] val2 = new String[] {
						myWizard.ConnInfoPage.getUserId(),
						myWizard.ConnInfoPage.getPassword() };

				String mode = myWizard.ConnInfoPage.getMode();
				String access = myWizard.ConnInfoPage.getAccessType();
				String recovery = myWizard.ConnInfoPage.getRecoveryOption();
				String chgFile = myWizard.ConnInfoPage.getChangeFile();
				// The order mode, access, recovery matches {0}, {1}, {2} in extraCred. Its access
				// and recovery parts had their own {0} renumbered, so a single bind fills all
				// three.
				String[] val3 = new String[] { mode, access, recovery };
				String tmp = NLS.bind(extraCred, val3);

				// The change file line is appended only when a change file is given. A null value
				// leaves it out entirely.
				if (chgFile != null) {
					tmp = tmp + NLS.bind(chgFileLine, chgFile);
				}

				extraCredMsg.setText(tmp);

				String dbName = myWizard.dbPage.getDBName();
				String invKey = myWizard.dbPage.getInvokeKey();
				String impKey = myWizard.dbPage.getImpartKey();
				String fLock = myWizard.dbPage.getFetchLock();
				String que = myWizard.dbPage.getQueuing();

				// These fill {0}, {1} and {2} of dbInfo after the %1 and %2 markers have been
				// replaced.
				String[] val4 = new String[] { dbName, fLock, que };

				// Work on a copy so that the %1 and %2 markers survive for the next paint
				String dbInfo = DMSdbInfo;

				// A present key inserts its own bound line at the marker. A null key removes the
				// marker, so no empty key line appears.
				if (invKey != null) {
					dbInfo = dbInfo.replace("%1", NLS.bind(invokeKeyLine, invKey));
				} else
					dbInfo = dbInfo.replace("%1", ""); //$NON-NLS-1$ //$NON-NLS-2$

				if (impKey != null) {
					dbInfo = dbInfo.replace("%2", NLS.bind(impartKeyLine, impKey));
				} else
					dbInfo = dbInfo.replace("%2", ""); //$NON-NLS-1$ //$NON-NLS-2$

				// The DMS templates take fewer values than the BIS ones: two for connection and
				// two for credentials.
				connectMsg.setText((NLS.bind(DMSconnectInfo, val)));
				configMsg.setText(NLS.bind(DMSconfigInfo, val1));
				credMsg.setText(NLS.bind(DMScredInfo, val2));
				dbMsg.setText(NLS.bind(dbInfo, val4));
			}
				break;

			default:
				break;
			}

		} catch (Exception thex) {

			// Exceptions and Errors are both logged and swallowed, so a failure does not escape
			// the paint handler. The labels keep whatever text they had before.
			OS2200CorePlugin.logger.error("Fenrenix Internal Error", thex); //$NON-NLS-1$
			OS2200CorePlugin.logger.info("setting messages", thex); //$NON-NLS-1$

		} catch (Throwable thr) {

			OS2200CorePlugin.logger.error("Fenrenix Internal Error", thr); //$NON-NLS-1$
			OS2200CorePlugin.logger.info("setting messages", thr); //$NON-NLS-1$
		}
	}

	/**
	 * Constructor
	 * 
	 * @param pageName
	 */
	public PlainSummaryPage(String pageName) {
		super(pageName);
	}

	/**
	 * Constructor
	 * 
	 * @param typeNum
	 *            the type of name - either BIS or DMS
	 * 
	 */
	public PlainSummaryPage(int typeNum) {
		super(pgName);

		typeName = typeNum;
	}

	/**
	 * Constructor
	 * 
	 */
	public PlainSummaryPage(String pageName, String title,
			ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	/**
	 * Create the control.
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {

		/*
		 * Instruct this page to use the panel created as the basis for the
		 * rendering of the screen
		 */
		panel = new Composite(parent, SWT.BORDER);

		PlatformUI
				.getWorkbench()
				.getHelpSystem()
				.setHelp(panel, "com.fenrenix.jai.core.summarize_connection"); //$NON-NLS-1$

		GridLayout layout = new GridLayout();
		layout.numColumns = 1;
		panel.setLayout(layout);

		/*
		 * Create a series of members to hold strings of information
		 */
		connectMsg = new Label(panel, SWT.NONE);
		configMsg = new Label(panel, SWT.NONE);
		credMsg = new Label(panel, SWT.NONE);

		// Only DMS gets these labels. In the BIS case they stay null, and case 1 of setMessages
		// never touches them.
		if (typeName == 2) {
			extraCredMsg = new Label(panel, SWT.NONE);
			// Padding of 150 blanks per line, four lines here and five for dbMsg. This sizes the
			// labels before setMessages sets the real text.
			String padding = JavaClasspathHandler.spaces(150);
			String eol = "\n"; //$NON-NLS-1$
			padding = padding + eol;

			extraCredMsg.setText(padding + padding + padding + padding);

			dbMsg = new Label(panel, SWT.NONE);

			dbMsg.setText(padding + padding + padding + padding + padding);

		}

		/*
		 * Establish the default initial values of the text to be displayed
		 */

		String pad = JavaClasspathHandler.spaces(30); // Barely enough for the
														// static text

		String[] val = new String[] { pad, pad, pad };

		// The BIS templates are used for both types here, each with 30-blank values. This text
		// only reserves room and is replaced on the first paint.
		connectMsg.setText((NLS.bind(BISconnectInfo, val)));
		configMsg.setText(NLS.bind(BISconfigInfo, val));
		credMsg.setText(NLS.bind(BIScredInfo, val));

		// required to avoid an error in the system
		setControl(panel);

		// The listener is added after every label exists, so setMessages never finds a null label
		// for the current type.
		panel.addPaintListener(summaryPaintListener);
		setTitle(Messages.getString("PlainSummaryTitle")); //$NON-NLS-1$

		Dialog.applyDialogFont(parent);
	}
}
