/*
 * Fills a BuildToolRegistry from this plugin's buildtools extension point: readBuildTools stores
 * the target registry, then readRegistry calls readElement for each element. Each buildtool
 * element becomes a descriptor; invalid or duplicate ones are logged and skipped.
 */
package org.eclipse.cobol.core.registry.internal.core;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.ui.internal.registry.RegistryReader;

/**
 * Reads the build tools of the extension point org.eclipse.cobol.core.buildtools. A
 * contribution that breaks a rule is logged and left out.
 */
public class BuildToolRegistryReader extends RegistryReader {

	private BuildToolRegistry fBuildToolRegistry = null;

	protected boolean readElement(IConfigurationElement element) {
		if (element != null && element.getName().equals("buildtool")) { //$NON-NLS-1$
			try {
				BuildToolDescriptor buildTool = new BuildToolDescriptor(element);
				// Duplicate check: the first contribution with an id is kept, and later ones are
				// logged.
				if (fBuildToolRegistry.find(buildTool.getId()) != null)
					throw new CoreException(buildTool.error("BuildToolDescriptor.build_tool_id_is_not_unique_for_{0}")); //$NON-NLS-1$
				fBuildToolRegistry.add(buildTool);
			} catch (CoreException exception) {
				CorePlugin.logError(exception);
			}
			return true;
		}
		return false;
	}

	public void readBuildTools(IExtensionRegistry extensionRegistry, BuildToolRegistry buildToolRegistry) {
		// Must be set before readRegistry, since readElement uses it.
		fBuildToolRegistry = buildToolRegistry;
		if (extensionRegistry != null)
			readRegistry(extensionRegistry, CorePlugin.getPluginId(), "buildtools"); //$NON-NLS-1$
	}
}
