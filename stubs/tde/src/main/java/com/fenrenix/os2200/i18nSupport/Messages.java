/*
 * A stand-in for the message support of the maker's OS 2200 plug-ins. The texts come from one
 * resource bundle, com/fenrenix/os2200/i18nSupport/messages.properties (a bundle named after
 * org.eclipse.cobol.core comes from that plug-in); a key that is not there shows as "!key!".
 */
package com.fenrenix.os2200.i18nSupport;

import java.text.MessageFormat;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.core.runtime.Platform;
import org.osgi.framework.Bundle;
import org.osgi.framework.wiring.BundleWiring;

public class Messages {

	private static final String BUNDLE_NAME = "com.fenrenix.os2200.i18nSupport.messages"; //$NON-NLS-1$

	private static final String COBOL_CORE = "org.eclipse.cobol.core"; //$NON-NLS-1$

	private static final ResourceBundle RESOURCE_BUNDLE = loadBundle(BUNDLE_NAME);

	private Messages() {
	}

	/**
	 * Loads a bundle with this plug-in's class loader, whoever the caller is; null when missing.
	 */
	private static ResourceBundle loadBundle(String bundleName) {
		try {
			return ResourceBundle.getBundle(bundleName, Locale.getDefault(), loaderFor(bundleName));
		} catch (MissingResourceException e) {
			return null;
		}
	}

	/**
	 * The COBOL core plug-in's own bundles are loaded with its class loader, which this plug-in
	 * cannot see through its own.
	 */
	private static ClassLoader loaderFor(String bundleName) {
		Bundle cobol = bundleName.startsWith(COBOL_CORE) ? Platform.getBundle(COBOL_CORE) : null;
		BundleWiring wiring = (cobol == null) ? null : cobol.adapt(BundleWiring.class);
		return (wiring == null) ? Messages.class.getClassLoader() : wiring.getClassLoader();
	}

	private static String missing(String key) {
		return "!" + key + "!"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	private static String lookUp(ResourceBundle bundle, String key) {
		if (bundle == null || key == null) {
			return missing(key);
		}
		try {
			return bundle.getString(key);
		} catch (MissingResourceException e) {
			return missing(key);
		}
	}

	/**
	 * Returns the text for key, or "!key!" when there is none.
	 */
	public static String getString(String key) {
		return lookUp(RESOURCE_BUNDLE, key);
	}

	/**
	 * Returns the text for key from the named bundle, or "!key!" when the bundle or the key is
	 * missing.
	 */
	public static String getString(String bundleName, String key) {
		if (BUNDLE_NAME.equals(bundleName)) {
			return getString(key);
		}
		return lookUp(loadBundle(bundleName), key);
	}

	/**
	 * Returns the text for key with {0} filled by arg.
	 */
	public static String getFormattedString(String key, Object arg) {
		return getFormattedString(key, new Object[] { arg });
	}

	/**
	 * Returns the text for key with {0}, {1}, ... filled by args.
	 */
	public static String getFormattedString(String key, Object[] args) {
		return MessageFormat.format(getString(key), args);
	}

	/**
	 * Returns the bundle behind getString(String).
	 */
	public static ResourceBundle getResourceBundle() {
		return RESOURCE_BUNDLE;
	}
}
