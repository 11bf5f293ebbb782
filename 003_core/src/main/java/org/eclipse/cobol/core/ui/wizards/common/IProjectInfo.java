package org.eclipse.cobol.core.ui.wizards.common;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.ui.IWorkbench;

/**
 * This describes the project a wizard works on and is handed to IBaseWizard.performInit.
 */
public interface IProjectInfo {

	/**
	 * Returns a reference to the project.
	 */
	IProject getProject();

	/**
	 * Returns the name of the project.
	 */
	String getProjectName();
 

	/**
	 * Returns the location of the project.
	 */
	IPath getLocationPath();


	/**
	 * Returns the category of the project.
	 */
	String getCategory();


	/**
	 * Returns the current instance of the workbench.
	 * 
	 *@return The current workbench instance.
	 */
	IWorkbench getCurrentWorkbench();
}
