package com.fenrenix.jai.core.wizards;

import com.fenrenix.jai.core.BISBuildModule;
import com.fenrenix.jai.core.DMSBuildModule;
import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IWorkbench;

/*--------------------------------------------------------------------------------------
 * 
 *  This class acts as the main class for any wizard that derives
 * the resource adapter and connection information.
 */

public class NonBeanRAWizard extends Wizard implements IWizard {
	/**
	 * Expected to be typeBIS or typeDMS; any other value adds no database page, leaves the title
	 * unset and makes performFinish return false.
	 */
	int typeName;

	// Package fragment of the project
	IPackageFragment packFrag;
	// Type whether DMS or BIS Wizard
	public static final int typeBIS = 1, typeDMS = 2;

	// Project to be considered this could be null
	IProject theProj;
	// selection (Derived from the Selection Provider
	IStructuredSelection isel;
	// First Page of this wizard. This in fact showing the package/jar file
	// information
	PackageListPage PackListPage;
	// Second Page of this wizard - Resource Adaptor Information
	RAPlainConnectionPage RAPlainConnPage;
	// Third page of this wizard - Connection Information
	PlainConnInfoPage ConnInfoPage;
	// DM Database information (applicable only if DMS is selected)
	DMSDBPage dbPage;
	//Summary page of this wizard
	PlainSummaryPage SummPage;

	public NonBeanRAWizard(IProject inProj, IStructuredSelection insel,
			int idType) {
		theProj = inProj;
		isel = insel;
		typeName = idType;
	}

	/**
	 * theProj and isel stay null with this constructor and are passed on as null to
	 * PackageListPage and to the builders.
	 */
	public NonBeanRAWizard(int idType) {
		typeName = idType;
	}

	/**
	 * Called when Finish button is pressed  
	 * 
	 */
	public boolean performFinish() {
		// A type other than the two constants returns false, which keeps the wizard open.
		switch (typeName) {
		case typeBIS:

			BISBuildModule builder = new BISBuildModule(
					RAPlainConnPage.txtIpAdd.getText(), RAPlainConnPage.txtPort
							.getText(), RAPlainConnPage.txtSite.getText(),
					RAPlainConnPage.txtLocale.getText(),
					RAPlainConnPage.txtCharSet.getText(),
					RAPlainConnPage.txtBlockSize.getText(), ConnInfoPage.getUserId(),
					ConnInfoPage.getPassword(), ConnInfoPage.getDepartment(),
					PackListPage.getOrMakePackageFragment(), 
					PackListPage.getClassName(), PackListPage.getJarLocation(), theProj);
			builder.AddModule();
			return true;
			
		case typeDMS:
			
			// dbPage is read only in this branch, matching addPages, which creates it only for
			// typeDMS.
			DMSBuildModule dmsBuilder = new DMSBuildModule(
					RAPlainConnPage.txtIpAdd.getText(), RAPlainConnPage.txtPort
							.getText(), (RAPlainConnPage.getConnectionType()),
					(ConnInfoPage.getAccessType()), RAPlainConnPage.txtLocale
							.getText(), RAPlainConnPage.txtCharSet.getText(),
					ConnInfoPage.getUserId(), ConnInfoPage.getPassword(),
					ConnInfoPage.getChangeFile(), dbPage.getDBName(), dbPage
							.getInvokeKey(), dbPage.getImpartKey(), dbPage
							.getFetchLock(), ConnInfoPage.getMode(),
					ConnInfoPage.getRecoveryOption(), dbPage.getQueuing(), 
					PackListPage.getOrMakePackageFragment(),
					PackListPage.getClassName(),	PackListPage.getJarLocation(), theProj);
			dmsBuilder.AddModule();
			return true;
		}
		return false;
	}

	@Override
	public void createPageControls(Composite pageContainer) {
		super.createPageControls(pageContainer);
	}

	@Override
	public void addPages() {
		/*
		 * Create pages add pages to the wizard
		 */

		PackListPage = new PackageListPage(theProj, isel, typeName);
		RAPlainConnPage = new RAPlainConnectionPage(typeName);
		ConnInfoPage = new PlainConnInfoPage(typeName);
		SummPage = new PlainSummaryPage(typeName);
		
		// Pages are shown in the order they are added: package, resource adapter, connection,
		// optional database, then summary.
		addPage(PackListPage);
		addPage(RAPlainConnPage);
		addPage(ConnInfoPage);
		
		// The database page is inserted before the summary only for typeDMS; otherwise dbPage
		// stays null.
		if (typeName == typeDMS) {
			dbPage = new DMSDBPage("DMSDBPage");
			addPage(dbPage);
		}
		
		addPage(SummPage);
		
	}

	/**
	 * @param workbench
	 * 
	 */
	public void init(IWorkbench workbench) {
		switch (typeName) {
		case typeBIS:
			super.setWindowTitle(Messages.getString("BISWizard"));
			break;
		case typeDMS:
			super.setWindowTitle(Messages.getString("DMSWizard"));
			break;
		}
	}
}
