package org.eclipse.cobol.core.build.util;

import java.util.Map;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Problem markers of the COBOL build (Problems view).
 */
public class TaskViewhelper {

	private static TaskViewhelper fDefault = new TaskViewhelper();

	public static TaskViewhelper getDefault() {
		return fDefault;
	}

	/**
	 * Adds a marker of the type to the resource; location, line number and other attributes are
	 * set when given.
	 */
	public IMarker addProblemMarker(String markerType, IResource resource, String message, int severity, int priority,
			String location, Integer lineNumber, Map attributes) {
		if (resource == null || !resource.exists())
			return null;
		try {
			IMarker marker = resource.createMarker(markerType);
			if (attributes != null)
				marker.setAttributes(attributes);
			marker.setAttribute(IMarker.MESSAGE, message);
			marker.setAttribute(IMarker.SEVERITY, severity);
			marker.setAttribute(IMarker.PRIORITY, priority);
			if (location != null)
				marker.setAttribute(IMarker.LOCATION, location);
			if (lineNumber != null)
				marker.setAttribute(IMarker.LINE_NUMBER, lineNumber.intValue());
			return marker;
		} catch (CoreException e) {
			CorePlugin.logError(e);
			return null;
		}
	}

	/** Removes the markers of the type (and its subtypes when asked) from the resource and all below it. */
	public static void removeAllProblemMarkers(IResource resource, String markerType, boolean includeSubtypes) {
		if (resource == null || !resource.exists())
			return;
		try {
			resource.deleteMarkers(markerType, includeSubtypes, IResource.DEPTH_INFINITE);
		} catch (CoreException e) {
			CorePlugin.logError(e);
		}
	}
}
