/*
 * A stand-in for the maker's licence plug-in. There is no licence server here, so no licence is
 * ever granted.
 */
package com.fenrenix.tde.license;

public class LicensePlugin {

	/**
	 * Always false: no licence can be had.
	 */
	public static boolean checkLicense() {
		return false;
	}
}
