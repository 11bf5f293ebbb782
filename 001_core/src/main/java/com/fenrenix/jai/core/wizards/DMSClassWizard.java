/*
 * Single-page wizard that collects a project name, source folder and schema location and hands
 * them to DMSClassProject on Finish. addPages must run before performFinish, because addPages
 * creates the page that performFinish reads.
 */
package com.fenrenix.jai.core.wizards;

import com.fenrenix.jai.core.DMSClassProject;
import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.Wizard;

public class DMSClassWizard extends Wizard implements IWizard {
	DMSClassWizardPage dmsPage;
	public DMSClassWizard() {
		this.setWindowTitle(Messages.getString("DMSClassWizardTitle"));
	}

	/**
	 * Creates the DMS class project from the values entered on the page
	 */
	public boolean performFinish() {
		DMSClassProject myDMSProject = new DMSClassProject();
		myDMSProject.createDMSClassProject(dmsPage.getProjectName(), 
					dmsPage.getSourceFolder(), dmsPage.getSchemaLocation());
		return true;
	}
	
	
	@Override
	public void addPages() {
		dmsPage = new DMSClassWizardPage();
		addPage(dmsPage);
	}

}
