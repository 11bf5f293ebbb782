/*
 * Builds a checked descriptor from one buildtool configuration element. The constructor reads the
 * attributes and the de-duplicated child id lists. It then throws a CoreException, whose status
 * names the contributor, when the id, label or class is missing or the tool type is not one of the
 * three known ones. Getters return the values read. createBuildTool makes a new instance of the
 * class attribute on each call, and getImageDescriptor resolves the icon lazily and caches it.
 */
package org.eclipse.cobol.core.registry.internal.core;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.net.URL;
import java.util.ArrayList;

import org.eclipse.cobol.core.build.model.IBuildTool;
import org.eclipse.cobol.core.registry.internal.IBuildToolDescriptor;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A build tool of the extension point org.eclipse.cobol.core.buildtools: element buildtool
 * (id, name, tooltype, class, icon, enabled) with the children exclusivetool, necessarytool,
 * pretool, posttool and markertype, each naming an id.
 */
public class BuildToolDescriptor implements IBuildToolDescriptor {

	/**
	 * The accepted tool types; the match is case-sensitive on the trimmed value, so
	 * "Compiler_Tool" fails.
	 */
	private static final String[] TOOL_TYPES = { "pre_compiler_tool", "compiler_tool", "post_compiler_tool" }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$

	private IConfigurationElement fConfigElement;
	private String fId;
	private String fLabel;
	private String fToolType;
	private boolean fEnabled;
	private ArrayList falExclusiveTools;
	private ArrayList falNecessaryTools;
	private ArrayList falPreTools;
	private ArrayList falPostTools;
	private ArrayList falMarkerTypes;
	private ImageDescriptor fImageDescriptor;

	public BuildToolDescriptor(IConfigurationElement configElement) throws CoreException {
		fConfigElement = configElement;
		fId = trim(configElement.getAttribute("id")); //$NON-NLS-1$
		fLabel = configElement.getAttribute("name"); //$NON-NLS-1$
		fToolType = trim(configElement.getAttribute("tooltype")); //$NON-NLS-1$
		// The tool is enabled unless the attribute is exactly "false"; a missing value or "FALSE"
		// leaves it enabled.
		fEnabled = !"false".equals(configElement.getAttribute("enabled")); //$NON-NLS-1$ //$NON-NLS-2$
		falExclusiveTools = readIds("exclusivetool"); //$NON-NLS-1$
		falNecessaryTools = readIds("necessarytool"); //$NON-NLS-1$
		falPreTools = readIds("pretool"); //$NON-NLS-1$
		falPostTools = readIds("posttool"); //$NON-NLS-1$
		falMarkerTypes = readIds("markertype"); //$NON-NLS-1$
		// These checks run after everything is read, so error can name fId or fLabel; an id of
		// only spaces trims to empty and fails here.
		if (fId == null || fId.length() == 0 || fLabel == null || configElement.getAttribute("class") == null) //$NON-NLS-1$
			throw new CoreException(error("BuildToolDescriptor.Missing_id_label_or_class_for_{0}")); //$NON-NLS-1$
		if (!java.util.Arrays.asList(TOOL_TYPES).contains(fToolType))
			throw new CoreException(error("BuildToolDescriptor.Unknown_tool_type_for_{0}")); //$NON-NLS-1$
	}

	/**
	 * Also used by BuildToolRegistryReader for the duplicate-id status; the message names the id,
	 * or the label when the id is null.
	 */
	IStatus error(String key) {
		return new Status(IStatus.ERROR, fConfigElement.getContributor().getName(), 0,
				Messages.getFormattedString(key, fId != null ? fId : fLabel), null);
	}

	private static String trim(String s) {
		return s == null ? null : s.trim();
	}

	/**
	 * Keeps each child's trimmed id in document order, skipping children without an id and
	 * repeated ids; no such children gives an empty list.
	 */
	private ArrayList readIds(String childName) {
		ArrayList ids = new ArrayList();
		IConfigurationElement[] children = fConfigElement.getChildren(childName);
		for (int i = 0; i < children.length; i++) {
			String id = trim(children[i].getAttribute("id")); //$NON-NLS-1$
			if (id != null && !ids.contains(id))
				ids.add(id);
		}
		return ids;
	}

	public String getId() {
		return fId;
	}

	public String getLabel() {
		return fLabel;
	}

	public String getToolType() {
		return fToolType;
	}

	public IBuildTool createBuildTool() throws CoreException {
		return (IBuildTool) fConfigElement.createExecutableExtension("class"); //$NON-NLS-1$
	}

	public ArrayList getExclusiveTools() {
		return falExclusiveTools;
	}

	public ArrayList getNecessaryTools() {
		return falNecessaryTools;
	}

	public ArrayList getPreTools() {
		return falPreTools;
	}

	public ArrayList getPostTools() {
		return falPostTools;
	}

	public String[] getMarkerTypes() {
		// Returns a new array on each call, unlike the other list getters, which return the stored
		// lists themselves.
		return (String[]) falMarkerTypes.toArray(new String[falMarkerTypes.size()]);
	}

	public boolean isBuildToolEnabled() {
		return fEnabled;
	}

	public ImageDescriptor getImageDescriptor() {
		String iconLocation = fConfigElement.getAttribute("icon"); //$NON-NLS-1$
		// The icon is looked up in the contributing bundle until it is found; a missing icon
		// attribute or an unresolved path yields the missing-image descriptor.
		if (fImageDescriptor == null && iconLocation != null) {
			URL iconURL = FileLocator.find(Platform.getBundle(fConfigElement.getContributor().getName()), new Path(iconLocation), null);
			if (iconURL != null)
				fImageDescriptor = ImageDescriptor.createFromURL(iconURL);
		}
		return fImageDescriptor != null ? fImageDescriptor : ImageDescriptor.getMissingImageDescriptor();
	}
}
