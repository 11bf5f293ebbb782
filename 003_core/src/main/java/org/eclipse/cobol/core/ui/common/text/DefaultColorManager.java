package org.eclipse.cobol.core.ui.common.text;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.widgets.Display;

/**
 * Makes a default color available for every RGB that has been handed in from outside.<br>
 * 
 * This color manager manages color changes. This is actually done by binding a color
 * to a non-RGB key with {@link #bindColor} You can later use either the key or the
 * RGB itself to get the Color.
 * 
 */
public class DefaultColorManager implements IColorManager {

	/** Binds preference entries to colors */
	private Map fKeyTable = new HashMap();

	/**
	 * Every color that is asked for is kept in fColorTable.
	 * 
	 * All disposable colors are also added here (with their RGB) as keys, so that the
	 * newly generated colors are properly reused.
	 */
	private Map fColorTable = new HashMap();

	/**
	 * Disposes all the color objects managed in its lifespan.
	 */
	private void dispose() {
		//	No colors to dispose
		if (fColorTable == null || fColorTable.isEmpty())
			return;

		// Disposes every color ever created, including those whose RGB is no longer bound to any
		// key.
		for (Color color : (Collection<Color>) fColorTable.values()) {
			color.dispose();
		}
	}

	/**
	 * 
	 * @see org.eclipse.cobol.core.ui.common.text.IColorManager#getColor(org.eclipse.swt.graphics.RGB)
	 */
	public Color getColor(RGB rgb) {
		Color color = null;
		try {
			//	If we get a null in either on rgb or key, we can't do any thing.
			if (rgb == null)
				return null;

			// get the color requested
			color = (Color) fColorTable.get(rgb);
			// One Color per distinct RGB, so tokens with equal RGBs share a single instance. It is
			// created on the calling thread's display.
			if (color == null) {
				// could not find it. create it
				color = new Color(Display.getCurrent(), rgb);
				fColorTable.put(rgb, color);
			}
		} catch (NullPointerException e) {
			CorePlugin.logError(e);
		}
		return color;
	}

	/**
	 * 
	 * @see org.eclipse.cobol.core.ui.common.text.IColorManager#getColor(java.lang.String)
	 */
	public Color getColor(String key) {
		Color color = null;
		try {
			//	If we get a null in either on rgb or key, we can't do any thing.
			if (key == null)
				return null;

			// get the color requested
			RGB rgb = (RGB) fKeyTable.get(key);
			// A key with no bound RGB yields null.
			color = getColor(rgb);
		} catch (NullPointerException e) {
			CorePlugin.logError(e);
		}
		return color;
	}

	/**
	 * @see org.eclipse.cobol.core.ui.common.text.IColorManager#bindColor(java.lang.String, org.eclipse.swt.graphics.RGB)
	 */
	public void bindColor(String key, RGB rgb) {
		// Rebinding replaces the key's RGB. The Color made for the old RGB stays cached until
		// handleDispose().
		fKeyTable.remove(key);
		if (fKeyTable.get(key) == null) {
			fKeyTable.put(key, rgb);
		}
	}

	/**
	 * @see org.eclipse.cobol.core.ui.common.text.IColorManager#handleDispose()
	 */
	public void handleDispose() {
		// Colors must be disposed before the tables are cleared, since clearing drops the only
		// references to them.
		this.dispose();
		if (fKeyTable != null)
			fKeyTable.clear();
		if (fColorTable != null)
			fColorTable.clear();
	}

}
