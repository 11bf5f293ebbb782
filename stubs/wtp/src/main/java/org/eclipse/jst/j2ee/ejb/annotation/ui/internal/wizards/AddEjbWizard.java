/*
 * Stand-in for WTP's AddEjbWizard (plug-in org.eclipse.jst.j2ee.ejb.annotations.ui), which no
 * registry serves. BeanListPage opens it to add a session bean to the selected project.
 */
package org.eclipse.jst.j2ee.ejb.annotation.ui.internal.wizards;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchWizard;

public class AddEjbWizard extends Wizard implements IWorkbenchWizard {

	protected IStructuredSelection selection;

	public void init(IWorkbench workbench, IStructuredSelection sel) {
		selection = sel;
		setWindowTitle("Add Session Bean");
	}

	public boolean performFinish() {
		return true;
	}
}
