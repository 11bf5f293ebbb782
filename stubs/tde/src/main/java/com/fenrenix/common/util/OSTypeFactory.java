/*
 * A stand-in for the maker's factory of Windows registry readers. Whatever the os.arch, it gives
 * the reader that answers from a plain file on this machine (see RegistryUtil).
 */
package com.fenrenix.common.util;

public class OSTypeFactory {

	/**
	 * Returns a registry reader for osArch. The stand-in has one reader for every architecture.
	 */
	public static RegistryUtil createInstance(String osArch) throws IllegalAccessException {
		return new RegistryUtil();
	}
}
