package org.eclipse.cobol.core.ui.wizards.common;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.wizard.IWizard;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.swt.graphics.Point;

/**
 * The node of a selection page for one wizard element; the wizard is made on first request by
 * createWizard, and must be an IWizard as well as an IBaseWizard.
 */
public abstract class WizardNode implements IWizardNode {

	protected BaseWizardSelectionPage parentWizardPage;
	protected WizardElement wizardElement;
	private IWizard fWizard;

	public WizardNode(BaseWizardSelectionPage parentPage, WizardElement element) {
		parentWizardPage = parentPage;
		wizardElement = element;
	}

	/**
	 * Creates the wizard of the element.
	 */
	public abstract IBaseWizard createWizard() throws CoreException;

	public WizardElement getElement() {
		return wizardElement;
	}

	public IWizard getWizard() {
		if (fWizard == null) {
			try {
				fWizard = (IWizard) createWizard();
			} catch (CoreException e) {
				CorePlugin.logError(e);
			}
		}
		return fWizard;
	}

	public boolean isContentCreated() {
		return fWizard != null;
	}

	public Point getExtent() {
		return new Point(-1, -1);
	}

	public void dispose() {
	}
}
