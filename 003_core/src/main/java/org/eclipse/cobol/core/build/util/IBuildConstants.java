/*
 * Holds the shared build constants: compiler option names and their numeric codes, Ant target and
 * property names, resource property qualifiers and keys, per-platform file extensions, and
 * QualifiedName keys assembled from some of these strings. Several values are built from others,
 * so COBOL_COMPILER_TARGET_NAME becomes "cobol-FileCompile" and COBOL_SOURCE_PROPERTY_NAME becomes
 * "cobol-SourceFile". Fields declared without a modifier are still public, static and final, as
 * every interface field is.
 */
package org.eclipse.cobol.core.build.util;

import org.eclipse.core.runtime.QualifiedName;

/**
 * Constants for target management
 *
 */
public interface IBuildConstants
{
	/**
	 * Alphal option
	 */
	static final String COBOL_ALPHAL_NOALPHAL = "NOALPHAL";
	/**
	 * Each option string has a matching code below: NOALPHAL is 1, ALPHAL(ALL) is 2 and
	 * ALPHAL(WORD) is 3.
	 */
	static final String COBOL_ALPHAL_ALL = "ALPHAL(ALL)";
	static final String COBOL_ALPHAL_WORD = "ALPHAL(WORD)";
	
	/**
	 * Alphal option code
	 */
	static final int COBOL_ALPHAL_NOTSET_CODE = 0;
	/**
	 * Code 0 is the not-set state and has no option string; the codes run from 0 to 3.
	 */
	static final int COBOL_ALPHAL_NOALPHAL_CODE = 1;
	static final int COBOL_ALPHAL_ALL_CODE =2;
	static final int COBOL_ALPHAL_WORD_CODE = 3;
	
	/**
	 * Editor ID
	 */
	final static String COBOL_EDITOR_ID = "org.eclipse.cobol.ui.editor.COBOLEditor";
	
	/**
	 * Build target names
	 */
	final static String INCREMENTAL_BUILD_TARGET_NAME = "incremental_build";
	/**
	 * These are the suffixes joined to a target name with TARGET_BUILD_NAME_DELIMITER, so a target
	 * named "app" gives "app-full_build".
	 */
	final static String FULL_BUILD_TARGET_NAME = "full_build";
	final static String CLEAN_TARGET_NAME = "clean_build";
	
	/**
	 * Target build name should be "targetName-incremental_build",
	 *                        or "targetName-full_build"
	 *                        or "targetName-clean_build";
	 */
	final static String TARGET_BUILD_NAME_DELIMITER = "-";
	

	/**
	 * COBOL Builder
	 */
	public final static String COBOL_BUILDER = 
	                                  "org.eclipse.cobol.core.COBOLBuilder"; 
	
	/**
	 * Ant script element names which are needed by common build util classes.
	 * Ant syntax:  <elementName attributeName="//xyz/abc"/>
	 */
	public final static String ORIGINAL_TAT = 
		            "originaltargetapplicationtype";
	/**
	 * Plain element and property names, matched as exact strings, so their case matters.
	 */
	public final static String EXEC_TASK_NAME = 
		            "exec";
	public final static String EXEC_COBOL_PRECOMPILER_TASK_NAME = 
		            "FJPreCompile";
	public final static String FILE_COMPILE_SUFFIX = 
		            "compilefile";
	public final static String FILE_NAME_PROPERTY = 
		            "filename";
	public static final String ABSOLUTE_PATH_PROPERTY =
		            "absolutepath";
	/**
	 * Same value as ABSOLUTE_PATH_PROPERTY; the two names can be told apart only by where they are
	 * used.
	 */
	public final static String ABSOLUTE_PATH_SUFFIX = 
		            "absolutepath";		            
	public final static String EXECUTION_OUTPUT = 
		            "executionoutput";		            
	public final static String COBOL_COMPILER_PREFIX = 
		            "cobol-";
	/**
	 * The Compile invocation target is special and always assumed to be named "cobol-FileCompile"
	 * All the invocations to the Compilers must happen within this target
	 */
	public final static String COBOL_COMPILER_TARGET_NAME=
		            IBuildConstants.COBOL_COMPILER_PREFIX+"FileCompile";	
	
	public final static String COBOL_SOURCE_PROPERTY_SUFFIX =
		             "SourceFile";				            
	/**
	 * Folded at compile time from the prefix, giving "cobol-SourceFile" and sharing the "cobol-"
	 * prefix with the compile target name.
	 */
	public final static String COBOL_SOURCE_PROPERTY_NAME = 
		             COBOL_COMPILER_PREFIX+COBOL_SOURCE_PROPERTY_SUFFIX;
	public final static String BUILDTOOL_COBOL_ID =
		             "cobol";
	public final static String BUILDTOOL_PRECOMPILER_ID =
		             "preprocessor";
	/**
	 * A tab followed by "at ", the prefix of each frame line in a printed Java stack trace.
	 */
	public final static String LISTENER_EXCEPTION = 
		             "\tat ";
	
	/**
	 * Compiler Options property names
	 */
	final static String COBOL_OPTIONS_QUALIFIER      = "org.eclipse.cobol.core.ui.properties";
	/**
	 * Property names for compiler options; the linker options name is paired with
	 * COBOL_OPTIONS_QUALIFIER in QUALIFIED_LINKER_OPTIONS at the end of this interface.
	 */
	final static String COBOL_OPTIONS_PROPERTY_ALPHAL = "COAlphalProperty";
	final static String COBOL_OPTIONS_PROPERTY_BINARY = "COBinaryProperty";
	final static String COBOL_OPTIONS_PROPERTY_COPY   = "COCopyProperty";	
	final static String COBOL_OPTIONS_PROPERTY_CHECK  = "COCheckProperty";
	final static String COBOL_OPTIONS_PROPERTY_DLOAD  = "CODLoadProperty";
	final static String COBOL_OPTIONS_PROPERTY_FORMLIB= "COFormLibProperty";
	final static String COBOL_OPTIONS_PROPERTY_OPTIMIZE= "COOptimizeProperty";
	final static String COBOL_OPTIONS_PROPERTY_LIB    = "COLibProperty";
	final static String COBOL_OPTIONS_PROPERTY_PRINT  = "COPrintProperty";
	final static String COBOL_OPTIONS_PROPERTY_REP    = "CORepProperty";
	final static String COBOL_OPTIONS_PROPERTY_REPIN  = "CORepinProperty";
	final static String COBOL_OPTIONS_PROPERTY_SAI    = "COSaiProperty";
	final static String COBOL_OPTIONS_PROPERTY_SSIN   = "COSsinProperty";
	final static String COBOL_OPTIONS_PROPERTY_SSOUT  = "COSsoutProperty";
	final static String COBOL_OPTIONS_PROPERTY_SHREXT = "COShrextProperty";
	final static String COBOL_OPTIONS_PROPERTY_SRF    = "COSrfProperty";
	final static String COBOL_OPTIONS_PROPERTY_TAB    = "COTabProperty";
	final static String COBOL_OPTIONS_PROPERTY_THREAD = "COThreadProperty";
	final static String COBOL_OPTIONS_PROPERTY_OTHERS = "COOtherProperty";
	public final static String COBOL_OPTIONS_PROPERTY_LIBRARYNAMES="LibraryNamesProperty";
	public final static String COBOL_OPTIONS_PROPERTY_LINKEROPTIONS="LinkerOptions";
	
	/**
	 * Qualifiers and properties to store the SRF and TAB values
	 */
	final static String QUALIFIER_SRF_TAB = "org.eclipse.cobol.build.compile.core.ant";
	final static String PROPERTY_IS_SRF_FROM_COMPILER_OPTION = "isSrfFromCompilerOption";
	/**
	 * Keys are compared as exact strings, so the spelling and case here, including "OPtion", must
	 * stay as is to match any value already stored under this key.
	 */
	final static String PROPERTY_IS_TAB_FROM_COMPILER_OPTION = "isTabFromCompilerOPtion";
	final static String PROPERTY_LAST_SRF = "LastSRF";
	final static String PROPERTY_LAST_TAB = "LastTAB";
	
	/*
	 * Build properties
	 */
	final static String QUALIFIER_TARGET = "org.eclipse.cobol.ui.common";
	/**
	 * Together with QUALIFIER_TARGET this names the same property as RELEASE_DEBUG_MODE, which
	 * uses the same qualifier and the same "BuildMode" string.
	 */
	final static String PROPERTY_BUILD_MODE = "BuildMode";
	
	/* -----------------------------------------------------------
	 * ANT preferences - to use ANT engine
	 * -----------------------------------------------------------
	 */
	final static String ANT_WORKSPACE_LOCATION = "workspace_location";
	final static String ANT_PROJECT_LOCATION = "project_location";
	
	/**
	 * temporary Folder
	 */
	final static String temp_folder = "_temp";
	
	/**
	 * OBJ file extenion
	 */
	final static String OBJ_EXTENSION_WIN32 = ".OBJ";
	/**
	 * The WIN32 and LINUX constants come in pairs and differ in both case and spelling, for
	 * example ".OBJ" and ".o".
	 */
	final static String OBJ_EXTENSION_LINUX = ".o";
	
	/**
	 * SVD file extension
	 */
	final static String SVD_EXTENSION_WIN32 = ".SVD";
	final static String SVD_EXTENSION_LINUX = ".svd";
	
	/**
	 * OBJ file name
	 */
	final static String OBJ_NAME_WIN32 = "OBJ";
	/**
	 * The same names as the OBJ extensions, without the leading dot.
	 */
	final static String OBJ_NAME_LINUX = "o";
	
	/**
	 * Main File Property - used in Dependency View
	 */
	final static String QUALIFIER = "org.eclipse.cobol.ui.views.dependency";
	final static String PROPERTY_MAIN_FILE = "MAIN_FILE";
	public final static String MAIN_FILE_OPTION = "cobol-MainFileOption";
	

	/**
	 * Caught when no executable is found to run
	 */
	final static String EXECUTABLE_NOT_FOUND = "exec :";
	
	/**
	 * NETCOBOL
	 */
	public final static String NETCOBOL = "NETCOBOL";
	
	/**
	 * Reference to Ids compile option
	 */
	final static String COBOL_SAIds_COMPILER_OPTION = "COSAIdsProperty";
	
	/**
	 * .rep file extenion
	 */
	final static String REP_EXTENSION_WIN32 = ".rep";
	/**
	 * Both platforms use the same ".rep" extension.
	 */
	final static String REP_EXTENSION_LINUX = ".rep";

	public final static String COBOL_OPTIONS_PROPERTY_RCS="CORCSProperty";
	public final static String COBOL_NAME_COMPILER_OPTION = "CONameProperty";
	public final static String COBOL_NOSAI_OPTION = "NOSAI";
	/**
	 * "NAME" is the option value, while COBOL_NAME_COMPILER_OPTION is the property key it is
	 * stored under.
	 */
	public final static String COBOL_NAME_COMPILER_VALUE = "NAME";
	public final static String COBOL_OPTIONS_PROPERTY_LINKEROPTIONS_TEXT="LinkerOptionsText";
	
	public final static String TARGET_NAME = "TargetName";
	public final static String TARGET_TYPE = "ITargetType";
	/**
	 * Same string as PROPERTY_BUILD_MODE.
	 */
	public final static String BUILD_MODE = "BuildMode";
	
	/**
	 * The target type is kept as a boolean string: "true" means a DLL target and "false" an EXE
	 * target.
	 */
	public final static String EXE_TARGET_TYPE = "false";
	public final static String DLL_TARGET_TYPE = "true";
	
	/**
	 * Uses the same qualifier and local name as QUALIFIED_TARGET_TYPE. QualifiedName equality
	 * compares both parts, so these two keys name one property.
	 */
	public final static QualifiedName EXE_LIB_MODE = new QualifiedName(
			"org.eclipse.cobol.ui.common", TARGET_TYPE);
	/**
	 * Same qualifier and name as QUALIFIER_TARGET with PROPERTY_BUILD_MODE.
	 */
	public final static QualifiedName RELEASE_DEBUG_MODE = new QualifiedName(
			"org.eclipse.cobol.ui.common", BUILD_MODE);
	public final static QualifiedName QUALIFIED_TARGET_NAME = new QualifiedName(
			"org.eclipse.cobol.ui.common", TARGET_NAME);
	public final static QualifiedName QUALIFIED_TARGET_TYPE = new QualifiedName(
			"org.eclipse.cobol.ui.common", TARGET_TYPE);
	/**
	 * This is the only QualifiedName here built on COBOL_OPTIONS_QUALIFIER rather than
	 * "org.eclipse.cobol.ui.common".
	 */
	public final static QualifiedName QUALIFIED_LINKER_OPTIONS = new QualifiedName(
			COBOL_OPTIONS_QUALIFIER, COBOL_OPTIONS_PROPERTY_LINKEROPTIONS);
	

}
