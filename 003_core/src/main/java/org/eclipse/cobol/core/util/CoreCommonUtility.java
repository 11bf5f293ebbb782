package org.eclipse.cobol.core.util;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;

/**
 * 
 * This class defines common methods which can be used across the product
 * 
 */
public class CoreCommonUtility {
	/**
	 * Evaluated once, when the class is first loaded, so the value never reflects later changes to
	 * the install location.
	 */
	public static final IPath INSTALLATION_PATH = loadInstallationPath();
	/**
	 * These settings are static and unsynchronized, so every caller in the process shares them;
	 * each setter replaces the previous value.
	 */
	private static int fApplicationType;
	private static boolean fGenerateExceptions;
	private static String fProjectName;
	private static String[] typedefNames;
	private static String[] structureNames;
	private static String fProjectID;

	/**
	 * @return Returns the fApplicationType.
	 */
	public static int getApplicationType() {
		return fApplicationType;
	}

	/**
	 * @param applicationType
	 *            The fApplicationType to set.
	 */
	public static void setApplicationType(int applicationType) {
		fApplicationType = applicationType;
	}

	/**
	 * @return Returns the fGenerateExceptions.
	 */
	public static boolean isGenerateExceptions() {
		return fGenerateExceptions;
	}

	/**
	 * @param generateExceptions
	 *            The fGenerateExceptions to set.
	 */
	public static void setGenerateExceptions(boolean generateExceptions) {
		fGenerateExceptions = generateExceptions;
	}

	public static String getProjectName() {
		return fProjectName;
	}

	public static void setProjectName(String projectName) {
		fProjectName = projectName;
	}

	/**
	 * Returns the stored array itself, so a caller's changes to it are seen by every later reader.
	 */
	public static String[] getStructureNames() {
		return structureNames;
	}

	public static String[] getTypedefNames() {
		return typedefNames;
	}

	public static void setStructureNames(String[] structNames) {
		structureNames = structNames;
	}

	public static void setTypedefNames(String[] typeNames) {
		typedefNames = typeNames;
	}

	public static void setProjectId(String projectId) {
		fProjectID = projectId;
	}

	public static String getProjectId() {
		return fProjectID;
	}
	
	/**
	 * Path of the installation directory of the COBOL.  Used for manipulating paths of included files.
	 * 
	 * @return absolute path of the product installation directory
	 */
	private static final IPath loadInstallationPath() {
		// Takes the install location's URL path, makes it absolute and drops the last segment, so
		// the result is the parent folder, e.g. /opt/ide/eclipse becomes /opt/ide.
		final IPath coreLocation = new Path(Platform.getInstallLocation().getURL().getPath());
		final java.io.File coreLocdir =  coreLocation.toFile();
		IPath installDir = new Path(coreLocdir.getAbsolutePath());
		installDir = installDir.removeLastSegments(1);      //  Remove the last segment
		
		return installDir;
	}

};
