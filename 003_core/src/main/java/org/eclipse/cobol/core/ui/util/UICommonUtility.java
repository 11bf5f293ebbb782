package org.eclipse.cobol.core.ui.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.core.util.StatusUtil;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Text;

/**
 * Keeps the status of each validated text field, so a wizard page shows the most severe status
 * over all its fields, not only over the field changed last.
 */
public class UICommonUtility {

	/** Status of each text field, by field, in the order they were first validated. */
	private static Map fTextStatus = new LinkedHashMap();

	/** The field validated last: its shell bounds the page for validateCurrentPage. */
	private static Text fCurrentText = null;

	/**
	 * Returns the status with the field name put before its message, or null for no status.
	 */
	public static IStatus getCustomizedStatus(IStatus status, String fieldName) {
		if (status == null)
			return null;
		if (status.isOK() || fieldName == null || fieldName.length() == 0)
			return status;
		return new Status(status.getSeverity(), CorePlugin.getPluginId(), status.getCode(),
				fieldName + ": " + status.getMessage(), status.getException()); //$NON-NLS-1$
	}

	/**
	 * Returns true when another file-type field of the same page holds the same name.
	 */
	public static boolean checkDuplicateFileName(Text text) {
		String name = text.getText();
		if (name.length() == 0)
			return false;
		for (Iterator it = pageTexts(text).iterator(); it.hasNext();) {
			Text other = (Text) it.next();
			if (other != text && isFileType(other) && name.equalsIgnoreCase(other.getText()))
				return true;
		}
		return false;
	}

	/**
	 * Returns the content type a field's data names after its validation type ("FILE:COBOL
	 * source" gives "COBOL source"), or "" when it names none.
	 */
	public static String getTextContentType(Text text) {
		Object data = text.getData();
		if (data == null)
			return ""; //$NON-NLS-1$
		String s = data.toString();
		int colon = s.indexOf(':');
		return colon < 0 ? "" : s.substring(colon + 1); //$NON-NLS-1$
	}

	/**
	 * Records the status of a field.
	 */
	public static void updatePageStatusForCurrentText(IStatus status, Text text) {
		fTextStatus.put(text, status);
		fCurrentText = text;
	}

	/**
	 * Returns the most severe status recorded for the fields of the current page.
	 */
	public static IStatus validateCurrentPage() {
		ArrayList statuses = new ArrayList();
		if (fCurrentText != null) {
			for (Iterator it = pageTexts(fCurrentText).iterator(); it.hasNext();) {
				IStatus status = (IStatus) fTextStatus.get(it.next());
				if (status != null)
					statuses.add(status);
			}
		}
		if (statuses.isEmpty())
			return StatusUtil.createStatus(IStatus.OK, ""); //$NON-NLS-1$
		return StatusUtil.getMostSevere((IStatus[]) statuses.toArray(new IStatus[statuses.size()]));
	}

	/*
	 * The recorded fields still alive in the same shell as the given one; disposed ones are
	 * forgotten.
	 */
	private static ArrayList pageTexts(Text text) {
		ArrayList texts = new ArrayList();
		for (Iterator it = fTextStatus.keySet().iterator(); it.hasNext();) {
			Text t = (Text) it.next();
			if (t.isDisposed())
				it.remove();
			else if (t.getShell() == text.getShell())
				texts.add(t);
		}
		return texts;
	}

	private static boolean isFileType(Text text) {
		Object data = text.getData();
		if (data == null)
			return false;
		String type = new StringTokenizer(data.toString(), ":").nextToken(); //$NON-NLS-1$
		return type.equalsIgnoreCase("FILE") || type.equalsIgnoreCase("SPECIAL_CHARACTERS"); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
