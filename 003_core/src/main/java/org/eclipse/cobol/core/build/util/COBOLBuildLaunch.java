/*
 * Ant launch for a COBOL build that reports no debug targets and never allows disconnection, while
 * the other behaviour comes from the superclass.
 */
package org.eclipse.cobol.core.build.util;

import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.ant.internal.launching.AntLaunch;
import org.eclipse.debug.core.model.IDebugTarget;
import org.eclipse.debug.core.model.ISourceLocator;

/**
 * Represents a launch, which is a build request, of a COBOL project.
 */
public class COBOLBuildLaunch extends AntLaunch {
	public COBOLBuildLaunch(ILaunchConfiguration launchConfiguration,
			String mode, ISourceLocator locator) {
		super(launchConfiguration, mode, locator);
	}

	public boolean isDisconnected() {
		return super.isDisconnected();
	}

	public IDebugTarget[] getDebugTargets() {
		// A new empty array on each call, never null, so callers can iterate over it without a
		// null check.
		return new IDebugTarget[0];
	}

	/**
	 * Fixed to false, whatever state the launch is in.
	 */
	public boolean canDisconnect() {
		return false;
	}

	public ILaunchConfiguration getLaunchConfiguration() {
		return super.getLaunchConfiguration();
	}

}
