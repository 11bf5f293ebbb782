package org.eclipse.cobol.core.ui.wizards.common;

import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;

/**
 * getRunnable returns the work this wizard performs. performInit gives it the project and
 * selection it acts on.
 */
public interface IBaseWizard {

	/**
	 * Initializes this wizard with the project information and the current selection.
	 * 
	 * @param ref A project reference 
	 * @param selection The current selection
	 */
	void performInit(IProjectInfo ref, IStructuredSelection selection);
	
	
	/**
	 * Returns a reference to the runnable instance which performs the work of this wizard.
	 * 
	 * @return The runnable instance
	 */
	IRunnableWithProgress getRunnable();
}
