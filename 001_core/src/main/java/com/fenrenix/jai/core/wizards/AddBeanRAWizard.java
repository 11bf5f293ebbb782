package com.fenrenix.jai.core.wizards;

import com.fenrenix.jai.core.BISBeanMod;
import com.fenrenix.jai.core.DMSBeanMod;
import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;

/**
 * 
 * Use this class to add a Bean by using the existing resource adapter RAR. A Wizard-like page containing
 * a listbox of existing beans and controls to create a new bean is created. After a bean selection a
 * summary page is displayed that is similar to the one used in modifying the RAR file. Actually the default
 * page or credential information page of the new resource adapter RAR is modified.
 */

public class AddBeanRAWizard extends Wizard implements IRABeanWizard {
	IProject theProj;
	// Pages in the wizard
	private BeanListPage blp;
	private ConnectionInfoPage cip;
	public SummaryPage sp;
	public DMSDBPage dbPage;
	// type, i.e. BIS or DMS
	int typeName;
	
	// Selection from Project tree
	IStructuredSelection select;

	
	/**
	 * Only typeName 1 (BIS) or 2 (DMS) rebuilds a descriptor. Any other value does nothing, yet
	 * the wizard still closes with true.
	 */
	public boolean performFinish(){
		String beanName = blp.getBeanName();
		IFile beanFile = blp.getBeanFile();
		String jndi=cip.getJndi();
		boolean credNeeded=cip.doCred();
		String userId = null;
		String password = null;
		String department = null;
		String jarLocation = blp.getJarLocation();
		// rebuild descriptor file for BIS Bean
		if (typeName == 1 ){  
			// Credentials are read only when the user chose to supply them; otherwise null user,
			// password and department are passed on.
			if (credNeeded)  {
				userId=cip.getuserid();
				password=cip.getpassword();
				department = cip.getdepartment();
			}
			
			BISBeanMod bRes = new BISBeanMod(theProj, theProj.getFullPath(), beanName, beanFile, jndi, 
					                credNeeded, userId, password, department, jarLocation);
			bRes.ModBean();
		}
		// rebuild descriptor file for DMS Bean
		if (typeName == 2 ){  
			// DMS takes no department, only user id and password.
			if (credNeeded)  {
				userId=cip.getuserid();
				password=cip.getpassword();
			}
			// dbPage exists only when addPages took the non-BIS branch, which holds for typeName
			// 2.
			String dbName=dbPage.getDBName();
			String impartKey=dbPage.getImpartKey();
			String invokeKey=dbPage.getInvokeKey();
			String fetchLock=dbPage.getFetchLock();
			String queuing=dbPage.getQueuing();
			DMSBeanMod bRes = new DMSBeanMod(theProj, theProj.getFullPath(), beanName, beanFile, jndi, 
					                credNeeded, userId, password, dbName, invokeKey, impartKey, fetchLock, 
					                queuing, jarLocation);
			bRes.ModBean();
		}
		
		return true;
	}
	
	/*
	 * 	get bean page
	 */
	public BeanListPage getBeanPage(){
		return blp;
	}
	
	/*
	 * 	get connection info page
	 */
	public ConnectionInfoPage getConnectionPage(){
		return cip;
	}	
	
	public AddBeanRAWizard(IProject theProj, IStructuredSelection select, int typeName){
		this.theProj = theProj;
		this.select = select;
		setNeedsProgressMonitor(true);
		this.typeName = typeName;
	}
	/**
	 * Page order is bean list, connection info, DMS database page (non-BIS only), then summary.
	 * The title texts are set before any page control is built, so createControl can read them.
	 */
	public void addPages(){
		super.addPages();
		blp = new BeanListPage(theProj, select, typeName);
		cip = new ConnectionInfoPage(typeName);
		addPage(blp);
		addPage(cip);
		if (typeName ==1){
			blp.raDescription = Messages.getString("BISRABeanDescription");
			blp.raTitle = Messages.getString("BISRABeanTitle");
		} else {
			blp.raDescription = Messages.getString("DMSRABeanDescription");
			blp.raTitle = Messages.getString("DMSRABeanTitle");
			dbPage = new DMSDBPage("DMSBeanPage");
			addPage(dbPage);
		}
		sp = new SummaryPage(typeName);
		addPage(sp);
	}
	
	public void createPageControls(Composite pageContainer){
		super.createPageControls(pageContainer);
		// Sizing needs the connection page's widgets, which exist only after the controls have
		// been created.
		cip.setSizes();
	}
	
	public void init(IWorkbench workbench){
		switch (typeName) {
			// A typeName other than 1 or 2 leaves the window title unset.
			case 1: setWindowTitle(Messages.getString("BISBeanWizard"));
					break;
			case 2: setWindowTitle(Messages.getString("DMSBeanWizard"));
					break;
		}
	}
	
}
