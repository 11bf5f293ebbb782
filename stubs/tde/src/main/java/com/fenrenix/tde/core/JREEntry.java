/*
 * A stand-in for the JRE entry of the maker's OS 2200 TDE core plug-in: the home folder of one
 * OS 2200 JRE level.
 */
package com.fenrenix.tde.core;

public class JREEntry {

	private String javaPath;

	public JREEntry(String javaPath) {
		this.javaPath = javaPath;
	}

	/**
	 * Returns the home folder of the JRE.
	 */
	public String getJavaPath() {
		return javaPath;
	}
}
