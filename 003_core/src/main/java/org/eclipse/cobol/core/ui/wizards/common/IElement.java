/*
 * Node contract that gives viewers a parent, label, image and children.
 */
package org.eclipse.cobol.core.ui.wizards.common;

import org.eclipse.swt.graphics.Image;

public interface IElement {

	Object getParent();

	String getLabel();

	Object[] getChildren();

	Image getImage();
}
