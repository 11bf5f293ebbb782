package org.eclipse.cobol.core.ui;

import org.eclipse.cobol.core.CorePlugin;

/**
 * Help context ids of the COBOL core user interface.
 */
public interface IUIHelpContextIds {

	public static final String BUILD_PROPERTY_PAGE = CorePlugin.getPluginId() + ".build_property_page"; //$NON-NLS-1$
}
