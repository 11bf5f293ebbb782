package com.fenrenix.jai.core.wizards;

import com.fenrenix.jai.core.JavaClasspathHandler;
import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

/**
 * This class describes the last wizard page for the wizard presenting a summary
 * of the user's selections for review prior to completing the process. This
 * page is used for both BIS and DMS Bean wizards.
 * 
 */
public class SummaryPage extends WizardPage implements IWizardPage {

	/**
	 * The fields containing summary information
	 */
	Label lblSummary;

	/**
	 * Fields holding information about the connection, the bean name and the
	 * FACTORY name. Also, DMS-II values needed for the final convenience lines
	 * of information are held here.
	 */
	String strBeanName;
	String strFactory;
	/**
	 * The credential fields keep their previous values when doCred is false. The paint listener
	 * then ignores them.
	 */
	String strUserID;
	String strPassword;
	String strDeparment;
	boolean doCred;

	String dbName;
	String invkKy;
	String impKy;
	String fLock;
	String que;

	/**
	 * The page name
	 */
	public final static String BeanPage = "BeanSummary"; //$NON-NLS-1$

	/**
	 * The type of SIP being configured
	 */
	int typeName;

	/**
	 * SWT messages for the summary page
	 */
	String initLine = NLS.bind(Messages.getString("SummaryPage_2"), //$NON-NLS-1$
			"java:/BISlongJNDI NAME AS we are likely to see"); //$NON-NLS-1$
	String factoryList = NLS.bind(Messages.getString("SummaryPage_3"), //$NON-NLS-1$
			"java:/BISlongJNDI NAME AS we are likely to see"); //$NON-NLS-1$
	String noCredConn = Messages
			.getString("SummaryPage_4"); //$NON-NLS-1$
	/**
	 * The sample user, password and department values make this text wide enough to size
	 * connectMsg before the first paint.
	 */
	String addCredConn = Messages
			.getString("SummaryPage_5") //$NON-NLS-1$
			+ NLS
					.bind(
							Messages.getString("SummaryPage_6"),
							new String[] { "UUSERRRID", "PASSWORD", "GREAT BIG DEPARTMENT" }); //$NON-NLS-1$ //$NON-NLS-2$
	String DMSdbInfo = Messages.getString("DMSDBMsg") //$NON-NLS-1$
			+ Messages.getString("DMSDBQueueMsg"); //$NON-NLS-1$
	String invokeKeyLine = Messages.getString("DMSDBInvokeMsg"); //$NON-NLS-1$
	String impartKeyLine = Messages.getString("DMSDBImpartMsg"); //$NON-NLS-1$

	/**
	 * The control to be used for this page
	 */
	Composite panel;

	/**
	 * The SWT controls for this page
	 */
	Label initMsg, jndiMsg, connectMsg, dbMsg;

	/**
	 * The wizard pointer
	 */
	AddBeanRAWizard myWizard = null;

	/**
	 * This is a listener for the paintEvent. It is used to initialize the value
	 * of the messages on the page.
	 */

	public PaintListener summaryPaintListener = new PaintListener() {
		public void paintControl(PaintEvent e) {

			// Values are re-read on every paint, so edits on earlier pages show up here.
			getValues();
			initMsg.setText(NLS.bind(Messages.getString("SummaryPage_2"),
					strBeanName));
			jndiMsg.setText(NLS.bind(Messages.getString("SummaryPage_3"),
					strFactory));
			if (doCred) {

				// BIS shows user ID, password and department. DMS shows only user ID and password.
				if (typeName == 1) {
					String val[] = new String[] { strUserID, strPassword,
							strDeparment };
					connectMsg.setText(Messages
							.getString("SummaryPage_5")
							+ NLS.bind(
									Messages.getString("SummaryPage_6"), val));
				} else {
					connectMsg.setText(Messages
							.getString("SummaryPage_5")
							+ NLS.bind(Messages
									.getString("SummaryDMSCred"), strUserID,
									strPassword));
				}
			} else
				// Data has no credentials
				connectMsg.setText(Messages
						.getString("SummaryPage_4"));

			if (typeName == 2) {

				String dbComp[] = new String[] { dbName, fLock, que };

				// Rebuilt from the messages on every paint. The replacements below remove the %1
				// and %2 markers, and a later paint needs them again.
				DMSdbInfo = Messages.getString("DMSDBMsg") //$NON-NLS-1$
						+ Messages.getString("DMSDBQueueMsg"); //$NON-NLS-1$

				if (invkKy != null) {

					DMSdbInfo = DMSdbInfo.replace("%1", NLS.bind(invokeKeyLine, invkKy)); //$NON-NLS-1$

				} else
					DMSdbInfo = DMSdbInfo.replace("%1", ""); //$NON-NLS-1$ //$NON-NLS-2$

				if (impKy != null) {

					DMSdbInfo = DMSdbInfo.replace("%2", NLS.bind(impartKeyLine, impKy)); //$NON-NLS-1$

				} else
					DMSdbInfo = DMSdbInfo.replace("%2", ""); //$NON-NLS-1$ //$NON-NLS-2$

				dbMsg.setText(NLS.bind(DMSdbInfo, dbComp));

			}

			/*
			 * Widen the panel when needed so that the factory line is fully
			 * shown.
			 */

			initMsg.pack(true);
			// The labels are packed first so that jndiMsg's bounds reflect its current text.
			jndiMsg.pack(true);
			connectMsg.pack(true);

			Rectangle panelB = panel.getBounds();
			Rectangle strB = jndiMsg.getBounds();

			// Keeps a 10-pixel margin. For example, a 400-pixel factory line in a 380-pixel panel
			// widens the panel to 410.
			if (panelB.width < (strB.width + 10)) {

				panelB.width = (strB.width + 10);
				panel.setBounds(panelB);

			}
		}
	};

	/**
	 * Constructor
	 * 
	 */
	public SummaryPage(String pageName, String title, ImageDescriptor titleImage) {
		super(pageName, title, titleImage);
	}

	/**
	 * Constructor
	 * 
	 * @param typeNum
	 *            the type of wizard - either BIS or DMS
	 */

	public SummaryPage(int typeNum) {
		super(BeanPage);

		typeName = typeNum;
	}

	/**
	 * Create the control.
	 * 
	 * @see org.eclipse.jface.dialogs.IDialogPage#createControl(org.eclipse.swt.widgets.Composite)
	 */
	public void createControl(Composite parent) {

		String filler = JavaClasspathHandler.spaces(70);
		String eol = "\n"; //$NON-NLS-1$
		filler = filler + eol;

		// getValues reads the DMS page through this AddBeanRAWizard reference. The bean and
		// connection pages are read through IRABeanWizard.
		myWizard = (AddBeanRAWizard) getWizard();

		/*
		 * Instruct this page to use the panel created as the basis for the
		 * rendering of the screen
		 */
		panel = new Composite(parent, SWT.BORDER);

		GridLayout layout = new GridLayout();
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(panel,
				"com.fenrenix.jai.core.summarize_connection"); //$NON-NLS-1$
		
		// The layout is the same object, so the settings below still take effect when the panel is
		// laid out.
		panel.setLayout(layout);
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = true;

		initMsg = new Label(panel, SWT.NONE);

		initMsg.setText(JavaClasspathHandler.spaces(50));

		jndiMsg = new Label(panel, SWT.NONE);

		jndiMsg.setText(filler + filler);

		connectMsg = new Label(panel, SWT.NONE);

		// Starts with the sample credential text so the label is wide enough for real credentials.
		connectMsg.setText(addCredConn);

		if (typeName == 2) {

			dbMsg = new Label(panel, SWT.NONE);
			// Five lines of 70 blanks reserve room for the DMS database lines.
			dbMsg.setText(filler + filler + filler + filler + filler);
		}

		// required to avoid an error in the system
		setControl(panel);

		panel.addPaintListener(summaryPaintListener);
		setTitle(Messages.getString("SummaryPageTitle")); //$NON-NLS-1$

		Dialog.applyDialogFont(parent);
	}

	/**
	 * Collects the current values from the other pages of the wizard.
	 */
	public void getValues() {

		IRABeanWizard rwz = (IRABeanWizard) getWizard();

		strBeanName = rwz.getBeanPage().getBeanName();
		strFactory = rwz.getConnectionPage().getJndi();

		doCred = rwz.getConnectionPage().doCred();

		/*
		 * The credentials are only read when they are provided.
		 */

		if (doCred) {

			// Credentials are read only when they are supplied. Otherwise the fields keep their
			// previous values.
			strUserID = rwz.getConnectionPage().getuserid();
			strPassword = rwz.getConnectionPage().getpassword();
			strDeparment = rwz.getConnectionPage().getdepartment();
		}

		/*
		 * DMS values
		 */

		if (typeName == 2) {

			// Only DMS has a database page, so these values are read only for type 2.
			dbName = myWizard.dbPage.getDBName();
			invkKy = myWizard.dbPage.getInvokeKey();
			impKy = myWizard.dbPage.getImpartKey();

			fLock = myWizard.dbPage.getFetchLock();
			que = myWizard.dbPage.getQueuing();
		}

	}

}
