package org.eclipse.cobol.core.ui.build;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;

/**
 * Helpers of the build user interface.
 */
public class BuildUiUtil {

	/**
	 * Refreshes the project from the file system, so files written outside the workspace API
	 * (such as build.xml) are seen.
	 */
	public static void refreshFromLocal(IProject project) {
		try {
			if (project != null) {
				project.refreshLocal(IResource.DEPTH_INFINITE, null);
			}
		} catch (CoreException e) {
			CorePlugin.logError(e);
		}
	}
}
