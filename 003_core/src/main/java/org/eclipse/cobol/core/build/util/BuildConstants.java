/*
 * Picks the build output file extensions once, when the class loads, based on the host OS: on
 * win32 (matched ignoring case) object files use .OBJ, and elsewhere they use .o.
 */
package org.eclipse.cobol.core.build.util;

import org.eclipse.core.runtime.Platform;

/**
 * Specifies constants used during the build process.
 */
public class BuildConstants {
	
	public static String SVD_EXTENSION;
	public static String REP_EXTENSION;
	public static String OBJ_EXTENSION;
	public static String OBJ_NAME;
	
	static {
		if (Platform.getOS().equalsIgnoreCase("win32")) {
			SVD_EXTENSION = ".SVD";
			REP_EXTENSION = ".rep";
			OBJ_EXTENSION = ".OBJ";
			OBJ_NAME = "OBJ";
		} else {
			SVD_EXTENSION = ".svd";
			REP_EXTENSION = ".rep";
			OBJ_EXTENSION = ".o";
			OBJ_NAME = "o";
		}
	}
	
}
