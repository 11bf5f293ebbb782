/*
 * Bundle activator that keeps its running instance in a static field and finds files inside the
 * bundle. The constructor stores the instance, start continues only when the license check passes,
 * and stop clears the instance. The static path helpers all go through that instance, so they
 * return null or an empty string whenever it is unset or a lookup throws.
 */
package com.fenrenix.jai.core;

import com.fenrenix.tde.license.LicensePlugin;

import java.net.URL;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

public class JAICorePlugin extends AbstractUIPlugin {

	static final String myName="JAICore.jar";
	/**
	 * Set by the constructor and cleared in stop; getDefault and pluginURLPath read it.
	 */
	private static JAICorePlugin plugin;
	
	public JAICorePlugin() {
		super();
		plugin = this;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		// When the check fails, super.start is skipped, so the base plugin is never started.
		if (LicensePlugin.checkLicense() == false) return;
		super.start(context);
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		super.stop(context);
		plugin = null;
	}
	
	public static JAICorePlugin getDefault() {
		return plugin;
	}
	
	public static ImageDescriptor getImageDescriptor(String relPath) {
		return AbstractUIPlugin.imageDescriptorFromPlugin("com.fenrenix.jai.core", relPath); //$NON-NLS-1$
	}

	/**
	 * this method only works on File Resources
	 * @param relPath
	 * @return the absolute file path
	 */
	public static String pluginPath(String relPath) {
		String retval = "";
		try {
			URL q = pluginURLPath(relPath);
			if (q==null) return retval;
			retval = q.getPath();
		} catch (Exception e) {
			System.out.println("error resolving "+e.getMessage());
			retval = "";
		}
		return (retval);
	}
	/**
	 * this method only works on File Resources
	 * @param relPath
	 * @return the resolved URL, or null if it could not be resolved
	 */
	public static URL pluginURLPath(String relPath) {
		URL retval;
		try {
			// If plugin is null (before construction or after stop), getBundle throws and the
			// catch below returns null.
			retval = FileLocator.find(plugin.getBundle(), new Path(relPath), null);
			retval = FileLocator.resolve(retval);
		} catch (Exception e) {
			System.out.println("error resolving "+e.getMessage());
			retval = null;
		}
		return (retval);
	}
	
	public static String pluginPath() {
		// "." names the bundle root, so this gives the bundle's own directory path, or "" on
		// failure.
		return(pluginPath("."));
	}
	
	public static String myName() {
		return myName;
	}
}
