package org.eclipse.cobol.core.ui.wizards.common;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.swt.graphics.Image;

/**
 * A wizard contributed in plugin.xml: its configuration element, its icon, and the wizard made
 * from its "class" attribute.
 */
public class WizardElement {

	private IConfigurationElement fConfigurationElement;
	private Image fImage;

	public WizardElement(IConfigurationElement configurationElement) {
		fConfigurationElement = configurationElement;
	}

	public IConfigurationElement getConfigurationElement() {
		return fConfigurationElement;
	}

	public Image getImage() {
		return fImage;
	}

	public void setImage(Image image) {
		fImage = image;
	}

	/**
	 * Whether the wizard shows pages of its own: true unless the element says hasPages="false".
	 */
	public boolean hasPages() {
		return !"false".equalsIgnoreCase(fConfigurationElement.getAttribute("hasPages")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Creates a new instance of the class the element names.
	 */
	public Object createExecutableExtension() throws CoreException {
		return fConfigurationElement.createExecutableExtension("class"); //$NON-NLS-1$
	}

	/**
	 * The label shown in the list: the element's name.
	 */
	public String toString() {
		return fConfigurationElement.getAttribute("name"); //$NON-NLS-1$
	}
}
