/*
 * Collects the JNDI name and optional login credentials for a BIS (forWhat 1) or DMS (forWhat 2)
 * resource-adapter bean. createControl builds the widgets and starts in the no-credentials state;
 * the two radio listeners flip haveCred and enable or disable the credential fields. Every edit or
 * radio change runs checkPage, which decides whether the wizard may move on.
 * AddBeanRAWizard.performFinish reads the results through getJndi, doCred and the credential
 * getters, and only reads the department for BIS.
 */
package com.fenrenix.jai.core.wizards;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * This page asks for the JNDI name and the user credentials
 */

public class ConnectionInfoPage extends WizardPage {
	/**
	 * Chooses labels, help id and whether the department is shown and checked; values other than 1
	 * or 2 leave the labels blank in setLabels.
	 */
	public int forWhat;
	public Text jndi;
	public Label lblJndi;
	private Composite panel;
	private Composite credPanel;
	private Button noCred;
	public Label lblNoCred;
	private Button addCred;
	public Label lblAddCred;
	private Text txtUserid;
	public Label lblUserid;
	private Text txtPassword;
	public Label lblPassword;
	private Text txtDepartment;
	public Label lblDepartment;
	/**
	 * Tracks which radio button is selected, and is the value doCred returns; credential text is
	 * only meaningful to callers while it is true.
	 */
	private boolean haveCred = false;
	/**
	 * These texts are looked up once, when the class loads, and are shared by every page instance.
	 */
	public static final String msgConfigLogin = Messages.getString("ConfigLogin");
	public static final String msgGiveLogin = Messages.getString("GiveLogin");
	public static final String msgUserID = Messages.getString("UserID");
	public static final String msgPassword = Messages.getString("Password");
	public static final String msgDepartment = Messages.getString("Department");
	public static final String msgBISPageTitle = Messages.getString("BISRAConnectionTitle");
	public static final String msgDMSJNDI = Messages.getString("DMSJNDI");
	public static final String msgBISJNDI = Messages.getString("BISJNDI");
	public static final String msgDMSPageTitle = Messages.getString("DMSRAConnectionTitle");
	public static final String msgBISDescription = Messages.getString("BISRAConnectionDescription");
	public static final String msgDMSDescription = Messages.getString("DMSRAConnectionDescription");
	public static final String msgDMSDataBase = Messages.getString("ConnectionInfoPage_EnterDatabase");	
	public static final String pageName = "ConnectionInfo";
	
	public ConnectionInfoPage(int forWhat){
		super(pageName);		
		this.forWhat = forWhat;
	}	
	

	public String getJndi(){
		return jndi.getText();
	}
	/**
	 * Returned untrimmed; checkPage trims only for its blank test, so surrounding spaces reach the
	 * caller.
	 */
	public String getuserid(){
		return txtUserid.getText();
	}
	public String getpassword(){
		return txtPassword.getText();
	}
	public String getdepartment(){
		return txtDepartment.getText();
	}

	public boolean doCred(){
		return haveCred;
	}
	
	private ModifyListener fieldListener = new ModifyListener(){
		public void modifyText(ModifyEvent event){
			checkPage();
		}
	};
	/**
	 * Recomputes completeness from scratch on each call, so clearing a field or switching radios
	 * can turn a complete page back to incomplete.
	 */
	public void checkPage(){
		// reset error mesage, needed when we have a connection problem
		setErrorMessage(null);
		boolean pageComplete = true;
		if (jndi.getText().trim().length() == 0) pageComplete = false;
		if (haveCred){
			if (txtUserid.getText().trim().length() == 0) pageComplete = false;
			if (txtPassword.getText().trim().length() == 0) pageComplete = false;
			// check dept only for bis 
			if (forWhat == 1){
				if (txtDepartment.getText().trim().length() == 0) pageComplete = false;
				// The numeric check runs only when every other field is filled, so a blank field
				// never produces the department number error.
				if (pageComplete){
					// try and make sure it is numeric
					pageComplete = checkDept();
				}
			}
		}
		
		setPageComplete(pageComplete);
	}
	// check dept for only being numeric
	boolean checkDept(){
		String deptString = txtDepartment.getText().trim();
		boolean returnVal = true;
		try {
			// Base-10 parse of the trimmed text: " 42 " passes, "12a" fails, and a value past the
			// int range such as 99999999999 also fails with NumberFormatException; a leading sign
			// such as "-5" is accepted.
			Integer.parseInt(deptString,10);
		} catch (NumberFormatException nfex){
			setErrorMessage(Messages.getString("ConnectionInfoPage_DeptNumberError"));
			returnVal = false;
		}
		
		
		return returnVal;
	}
	PaintListener pgPaintListen = new PaintListener(){
		public void paintControl(PaintEvent event){
			setSizes();
		}
	};
	
	/**
	 * Called from the paint listener, from getControl and from AddBeanRAWizard.createPageControls,
	 * so it must tolerate repeated calls.
	 */
	public void setSizes(){
		/**
		 *  The full control is not drawn until the page is shown, then it gets changed.
		 *  So listen for a paint and size the text to fit the credential panel.
		 */
		//
		// This may also depend on when the top fonts are changed.  Apply first
		// 
		initializeDialogUnits(jndi);		
		Rectangle jndiRect = jndi.getBounds();
		Rectangle pnlRect = credPanel.getBounds();
		int minWidth = jndiRect.width;
		// Only widens: a 120-pixel JNDI field beside a 300-pixel credential panel becomes 300
		// wide, while a wider field keeps its width.
		if (minWidth < pnlRect.width){
			jndiRect.width = pnlRect.width;
			jndi.setBounds(jndiRect);
		}		
	}
	  /**
	   * Returns the <code>Control</code> that represents the page, after
	   * adjusting the sizes of its fields.
	   *
	   * @return SWT.Control
	   */

	  public Composite getControl() {
			setSizes();
			 return panel;
	  }		
	  
	  /**
	   * Any forWhat other than 2 gets the BIS help id.
	   */
	  private void setHelp(Composite comp){
			String pageName ="specify_bis_ra_connection_wtp";
			if (forWhat == 2) {
				pageName = "specify_dms_ra_connection_wtp";
			}
			PlatformUI.getWorkbench().getHelpSystem()
			.setHelp(comp, "com.fenrenix.jai.core." + pageName);						
		}	
	/**
	 * Creates the outer panel of the page.
	 */
	public void createControl(Composite parent) {
		panel = new Composite(parent, SWT.BORDER);
		setHelp(panel);
		GridLayout layout = new GridLayout();
		panel.setLayout(layout);
		panel.addPaintListener(pgPaintListen);
		layout.numColumns = 1;
		layout.makeColumnsEqualWidth = true;
        lblJndi = new Label(panel, SWT.NONE);
        jndi = new Text(panel,SWT.BORDER);
        jndi.addModifyListener(fieldListener);
        // The credential panel is a two-column grid, so widgets below are created in pairs (radio
        // then label, label then text) to land side by side.
        credPanel = new Composite(panel,SWT.BORDER);
		GridLayout credLayout= new GridLayout();
		credPanel.setLayout(credLayout);
        credLayout.numColumns = 2;
   		noCred = new Button(credPanel, SWT.RADIO);
		lblNoCred = new Label(credPanel, SWT.NONE);
		noCred.addListener(SWT.Selection,noCredListener);
		addCred = new Button(credPanel, SWT.RADIO);
		lblAddCred = new Label(credPanel, SWT.NONE);
		addCred.addListener(SWT.Selection,addCredListener);
		lblUserid = new Label(credPanel, SWT.NONE);
		txtUserid = new Text(credPanel,SWT.BORDER);
		txtUserid.addModifyListener(fieldListener);
		lblPassword = new Label(credPanel, SWT.NONE);
		txtPassword = new Text(credPanel,SWT.BORDER | SWT.PASSWORD);
		txtPassword.addModifyListener(fieldListener);
		lblDepartment = new Label(credPanel, SWT.NONE);
		txtDepartment = new Text(credPanel,SWT.BORDER);
		txtDepartment.addModifyListener(fieldListener);
		// use a possibly new name in labels used by DMS BIS
		setLabels(forWhat);
		// Initial state matches a noCred click, without running checkPage.
		haveCred = false;
		noCred.setSelection(true);
		addCred.setSelection(false);
		txtUserid.setEnabled(false);
		txtPassword.setEnabled(false);
		txtDepartment.setEnabled(false);
		lblUserid.setEnabled(false);
		lblPassword.setEnabled(false);
		lblDepartment.setEnabled(false);
		setControl(panel);
		
		// panel created make sure we get default font
		Dialog.applyDialogFont(parent);
		// Keeps the wizard from advancing until a JNDI name is typed, because no modify event
		// fires before the user edits.
		setPageComplete(false);
	}
	public void setLabels(int whichLabel){
		switch (whichLabel) {
		case 1: lblJndi.setText(msgBISJNDI);
		        lblNoCred.setText(msgConfigLogin);
		        lblAddCred.setText(msgGiveLogin);
		        lblUserid.setText(msgUserID);
		        lblPassword.setText(msgPassword);
		        lblDepartment.setText(msgDepartment);
		        setTitle(msgBISPageTitle);
		        setDescription(msgBISDescription);
		        break;
		case 2: lblJndi.setText(msgDMSJNDI);
                lblNoCred.setText(msgConfigLogin);
                lblAddCred.setText(msgGiveLogin);
                lblUserid.setText(msgUserID);
                lblPassword.setText(msgPassword);
                // Hiding does not remove the department from the grid, so its row keeps its place.
                lblDepartment.setVisible(false);
				txtDepartment.setVisible(false);
			    setTitle(msgDMSPageTitle);
			    setDescription(msgDMSDescription);
			    break;
		}
	}
	/**
	 * Disables the credential fields but keeps their text; getters still return it, though the
	 * wizard only reads it when doCred is true.
	 */
	private Listener noCredListener = new Listener(){
		public void handleEvent(Event event){
			// noCredButton selected
			haveCred = false;
			noCred.setSelection(true);
			addCred.setSelection(false);
			txtUserid.setEnabled(false);
			txtPassword.setEnabled(false);
			txtDepartment.setEnabled(false);
			lblUserid.setEnabled(false);
			lblPassword.setEnabled(false);
			lblDepartment.setEnabled(false);
			checkPage();
		}
	};
	/**
	 * Enables all three fields, including the hidden DMS department, then revalidates so the new
	 * required fields take effect at once.
	 */
	private Listener addCredListener = new Listener(){
		public void handleEvent(Event event){
			// addCredButton selected
			haveCred = true;
			noCred.setSelection(false);
			addCred.setSelection(true);
			txtUserid.setEnabled(true);
			txtPassword.setEnabled(true);
			txtDepartment.setEnabled(true);
			lblUserid.setEnabled(true);
			lblPassword.setEnabled(true);
			lblDepartment.setEnabled(true);
			checkPage();
		}
	};
}
