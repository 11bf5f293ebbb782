package org.eclipse.cobol.core.ui.wizards;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IStatus;

/**
 * Implemented by the page that holds a ProjectBrowserControl: which projects may be chosen,
 * and where the control's status goes.
 */
public interface IProjectBrowserValidator {

	public boolean isValidProject(IProject project);

	public void updatePageStatus(IStatus status);
}
