package org.eclipse.cobol.core.ui.common.text;

import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;

/**
 * This interface is an extension over the SWT color manager that is better
 * suited for Cobol code editing.
 * 
 */

public interface IColorManager {

	/**
	 * Returns the SWT <code>Color</code> object that has been given color name.
	 * 
	 * @param key Property key, e.g. preference
	 * @return the <code>Color</code> object that has been given color name.
	 */
	public Color getColor(String key);

	/**
	 * Returns the color for the given RGB.
	 * 
	 * @param rgb The RGB from which the color is to be generated.
	 * @return Color The color for the RGB.
	 */
	public Color getColor(RGB rgb);

	/**
	 * Binds an RGB value to a key in this color manager.
	 * 
	 * @param key The key, e.g. a preference name.
	 * @param rgb The RGB that should be bound to the key.
	 */
	public void bindColor(String key, RGB rgb);

	/** 
	 * Dispose all the Color objects from this Color manager and clear all the Map references.
	 */
	public void handleDispose();
}
