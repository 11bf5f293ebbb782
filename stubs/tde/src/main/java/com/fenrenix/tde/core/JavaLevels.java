/*
 * A stand-in for the Java levels table of the maker's OS 2200 TDE core plug-in. The OS 2200 JRE
 * homes come from settings on this machine: the Java system properties os2200.jre.1.6 and
 * os2200.jre.1.7, or else the environment variables OS2200_JRE_1_6 and OS2200_JRE_1_7.
 */
package com.fenrenix.tde.core;

import java.util.Hashtable;

public class JavaLevels {

	private static final String[] LEVELS = { "1.6", "1.7" }; //$NON-NLS-1$ //$NON-NLS-2$

	/**
	 * Returns the JRE entries keyed by level ("1.6", "1.7"), one for each level that is set, or
	 * null when none is set.
	 */
	public static Hashtable<String, JREEntry> getJRELevels() {
		Hashtable<String, JREEntry> levels = new Hashtable<String, JREEntry>();
		for (int i = 0; i < LEVELS.length; i++) {
			String home = System.getProperty("os2200.jre." + LEVELS[i]); //$NON-NLS-1$
			if (home == null || home.trim().length() == 0) {
				home = System.getenv("OS2200_JRE_" + LEVELS[i].replace('.', '_')); //$NON-NLS-1$
			}
			if (home != null && home.trim().length() > 0) {
				levels.put(LEVELS[i], new JREEntry(home.trim()));
			}
		}
		if (levels.isEmpty()) {
			return null;
		}
		return levels;
	}
}
