package org.eclipse.cobol.core.ui.wizards.common;

import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;

public class ElementLabelProvider extends LabelProvider{

	/**
	 * Shared instance; the provider keeps no per-viewer state.
	 */
	public static final ElementLabelProvider INSTANCE = new ElementLabelProvider();

	
	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#getImage(java.lang.Object)
	 */
	public Image getImage(Object element) {
		// IElement is checked first, so an object that is both uses its IElement image.
		if( element instanceof IElement ){
			return ((IElement)element).getImage();
		}
		else if( element instanceof WizardElement ){
			return ((WizardElement)element).getImage();
		}
			// don't know what to do, then use the super's algorithm
		return super.getImage(element);
	}

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.ILabelProvider#getText(java.lang.Object)
	 */
	public String getText(Object element) {
		// There is no WizardElement branch here. Such elements get LabelProvider's text: toString,
		// or "" for null.
		if( element instanceof IElement ){
			return ((IElement)element).getLabel();
		}
			// don't know what to do, then use the super's algorithm
		return super.getText(element);
	}

}
