package org.eclipse.cobol.core.build.util;

import org.eclipse.debug.ui.AbstractLaunchConfigurationTabGroup;
import org.eclipse.debug.ui.CommonTab;
import org.eclipse.debug.ui.ILaunchConfigurationDialog;
import org.eclipse.debug.ui.ILaunchConfigurationTab;

/**
 * Specifies the tabs for the build launch configuration dialog.
 *
 * Used by our super class to present tabs when rendered.
 */
public class BuildTabGroup extends AbstractLaunchConfigurationTabGroup {

	public BuildTabGroup() {
		super();
	}
	
	/**
	 * Only the standard CommonTab is shown. The dialog and mode arguments are ignored, so every
	 * mode gets the same single tab.
	 */
	public void createTabs(ILaunchConfigurationDialog lcd, String s) {

		setTabs(new ILaunchConfigurationTab[] {
				new CommonTab()
		});
	}

}
