/*
 * Converts standard button dialog units into pixels, measured in the control's own font; each call
 * opens a fresh graphics context that getFontMetrics disposes itself.
 */
package org.eclipse.cobol.core.ui.guiutility;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.FontMetrics;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.widgets.Control;

/**
 * Sizes of controls measured in their own font.
 */
public class GUIUtility {

	public static int getButtonHeigthHint(Control control)
	{
		return Dialog.convertHorizontalDLUsToPixels(getFontMetrics(control), IDialogConstants.BUTTON_HEIGHT);
	}

	public static int getButtonWidthHint(Control control)
	{
		int minWidth= Dialog.convertHorizontalDLUsToPixels(getFontMetrics(control), IDialogConstants.BUTTON_WIDTH);
		int width= control.computeSize(SWT.DEFAULT, SWT.DEFAULT, true).x;
		// The larger width wins, so a long label widens the button, while a short one still gets
		// the standard minimum.
		return Math.max(width, minWidth);
	}
	
	public static FontMetrics getFontMetrics(Control control)
	{
		GC gc = new GC(control);
		gc.setFont(control.getFont());
		FontMetrics fontMetrics = gc.getFontMetrics();
		// The context holds a native resource, so it is released once the metrics are read.
		gc.dispose();
		return fontMetrics;
	}

}
