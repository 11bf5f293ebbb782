/*
 * A stand-in for the perspective factory of the maker's OS 2200 TDE core plug-in. It lays out
 * only the package explorer beside the editor area and the Problems view below it.
 */
package com.fenrenix.tde.core;

import org.eclipse.ui.IPageLayout;
import org.eclipse.ui.IPerspectiveFactory;

public class OS2200PerspectiveFactory implements IPerspectiveFactory {

	private static final String PACKAGE_EXPLORER = "org.eclipse.jdt.ui.PackageExplorer"; //$NON-NLS-1$

	public void createInitialLayout(IPageLayout layout) {
		String editorArea = layout.getEditorArea();
		layout.addView(PACKAGE_EXPLORER, IPageLayout.LEFT, 0.25f, editorArea);
		layout.addView(IPageLayout.ID_PROBLEM_VIEW, IPageLayout.BOTTOM, 0.75f, editorArea);
	}
}
