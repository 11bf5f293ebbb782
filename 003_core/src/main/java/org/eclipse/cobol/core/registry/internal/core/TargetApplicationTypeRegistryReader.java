package org.eclipse.cobol.core.registry.internal.core;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.ui.internal.registry.RegistryReader;

/**
 * The <code>TargetApplicationTypeRegistryReader</code> is responsible for
 * reading the registry of target application type extensions.
 */
public class TargetApplicationTypeRegistryReader extends RegistryReader {

	private TargetApplicationTypeRegistry fTargetApplicationTypeRegistry = null;

	/**
	 * Only elements named targetapplicationtype are handled; true tells the base reader the
	 * element was consumed.
	 */
	protected boolean readElement(IConfigurationElement element) {

		if (element != null) {
			if (element.getName().equals("targetapplicationtype")) {
				readTargetApplicationType(element);
				return true;
			}
		}

		return false;
	}

	private void readTargetApplicationType(IConfigurationElement element) {

		// A contribution that breaks a rule throws from the constructor. The error is logged and
		// the element skipped, so one bad contribution does not stop the others.
		try {

			TargetApplicationTypeDescriptor targetApplicationTypeDescriptor = new TargetApplicationTypeDescriptor(
					element);
			
			if(targetApplicationTypeDescriptor != null) {
				
				if(targetApplicationTypeDescriptor.isContributionValid()) {
					fTargetApplicationTypeRegistry.add(targetApplicationTypeDescriptor);
				}
			}

		} catch (CoreException exception) {
			CorePlugin.logError(exception);
		}
	}

	/**
	 * Reads the target application type extensions within the given plugin
	 * registry and adds them to the given target application type registry.
	 * 
	 * @param pluginRegistry
	 *            the plugin registry to read from.
	 * @param targetApplicationTypeRegistry
	 *            the target application type registry.
	 */
	public void readTargetApplicationTypes(IExtensionRegistry pluginRegistry,
			TargetApplicationTypeRegistry targetApplicationTypeRegistry)
			throws CoreException {

		// Set before reading because readElement adds each descriptor to it during readRegistry. A
		// null plugin registry reads nothing.
		fTargetApplicationTypeRegistry = targetApplicationTypeRegistry;

		if (pluginRegistry != null) {
			readRegistry(pluginRegistry, "org.eclipse.cobol.core",
					"targetapplicationtype");
		}
	}
}
