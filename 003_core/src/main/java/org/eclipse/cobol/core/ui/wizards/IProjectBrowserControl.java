package org.eclipse.cobol.core.ui.wizards;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.swt.widgets.Composite;

/**
 * A project name field with a Browse button, as ProjectBrowserControl gives it.
 */
public interface IProjectBrowserControl {

	public void createControl(Composite parent);

	public String getSelectedProject();

	public IStatus validateText();

	public void setControlsDisabled();
}
