package org.eclipse.cobol.core.build.util;

/**
 * Constants used for importing .CobolOptions files. Supply a format readable by J-Builder.
 *
 */
public interface IImportConstants 
{
	/**
	 * Default options file name for J-Builder.
	 */
	public static final String COBOL_OPTIONS_INI_FILENAME = ".CobolOptions";
	
	/**
	 * Reference to version number section
	 */
	public static final String VERSION_SECTION = "Apdesigner Version Information";
	
	/**
	 * Reference to version number key
	 */
	public static final String VERSION_KEY = "Version No";
	
	/**
	 * Reference to version number
	 */
	public static final String VERSION_NO = "6.0";
	
	/**
	 * Reference to compiler option section
	 */
	public static final String COBOL_INI_COMPILEROPTIONS_SECTION = 
		                                                     "CobolCompilerOptions";
	
	/**
	 * Reference to other compiler option key in compiler option section
	 */
	public static final String COBOL_INI_OTHER_COMPILEROPTIONS_KEY = 
		                                                    "CompilerOtherOptions";	
	
	/**
	 * Reference to other Linker options key in the compiler options section
	 */
	public static final String COBOL_INI_OTHER_LINKER_OPTIONS_KEY = 
		                                                    "LinkerOtherOptions";		

	/**
	 * Reference to library names section
	 */
	public static final String COBOL_INI_LIBRARYNAMES_SECTION = 
		                                                    "LibraryOptions";
	
	/**
	 * Reference to number of library names
	 */
	public static final String COBOL_INI_LIBRARY_NAME_COUNT_KEY =
		                                            "LibraryNameCount";
	
	/**
	 * Reference to library names element name
	 */
	public static final String COBOL_INI_LIBRARY_NAME_KEY =
		                                            "LibraryName";
	
	/**
	 * Reference to linker options section
	 */
	public static final String COBOL_INI_LINKEROPTIONS_SECTION =
		                                            "LinkerOptions";
	
	/**
	 * Reference to number of linker options
	 */
	public static final String COBOL_INI_LINKER_COUNT_KEY =
		                                            "LibraryFileCount";
	
	/**
	 * Reference to library name element name
	 */
	public static final String COBOL_INI_LINKER_NAME_KEY =
		                                            "LibraryFile";
	
	/**
	 * Reference to target options section
	 */
	public static final String COBOL_INI_TARGETOPTIONS_SECTION =
		                                           "TargetOptions";
	
	/**
	 * Reference to target name key
	 */
	public static final String COBOL_INI_TARGET_NAME_KEY =
		                                           "TargetName";
	
	/**
	 * Referene to target type key
	 */
	public static final String COBOL_INI_TARGET_TYPE_KEY =
		                                           "TargetType";
	
	/**
	 * Reference to exe target type
	 */
	public static final String COBOL_INI_EXE_TARGET_TYPE =
		                                           "EXE";
	
	/**
	 * Reference to dll target type
	 */
	public static final String COBOL_INI_DLL_TARGET_TYPE =
		                                           "DLL";	
	
	/**
	 * Reference to corba target type
	 */
	public static final String COBOL_INI_CORBA_TARGET_TYPE =
		                                           "CORBA";
	
	/**
	 * Reference to build mode key
	 */
	public static final String COBOL_INI_BUILD_MODE_KEY =
		                                           "BuildMode";
	
	/**
	 * Reference to release build mode
	 */
	public static final String COBOL_INI_BUILD_MODE_RELEASE =
		                                           "Release";
	
	/**
	 * Reference to debug build mode
	 */
	public static final String COBOL_INI_BUILD_MODE_DEBUG =
		                                           "Debug";
	
	/**
	 * Reference to resource compiler section
	 */
	public static final String COBOL_INI_RESOURCECOMPILER_SECTION =
		                                           "ResourceCompilerOptions";
	
	/**
	 * Reference to resource compiler option key
	 */
	public static final String COBOL_INI_RC_OPTIONS_KEY =
		                                           "ResourceCompilerOptions";
	
	/**
	 * Reference to IDL compiler options section
	 */
	public static final String COBOL_INI_IDLCOMPILER_SECTION =
		                                           "IDLCompilerOptions";
	
	/**
	 * Reference to IDL compiler working folder key
	 */
	public static final String COBOL_INI_IDLC_WORKING_FOLDER_KEY =
		                                           "WorkingFolderOption";
	
	/**
	 * Reference to IDC compiler option include files key
	 */
	public static final String COBOL_INI_IDLC_INCLUDE_FILES_KEY =
		                                           "IncludeFileOption";
	
	/**
	 * Reference to IDC compiler option other option key
	 */
	public static final String COBOL_INI_IDLC_OTHER_OPTIONS_KEY =
		                                           "OtherOptions";
	
	/**
	 * Reference to IDC compiler option register interface key
	 */
	public static final String COBOL_INI_IDLC_REGISTER_INTERFACE_KEY =
		                                           "RegisterInterfaceRepositoryForIDLC";
	
	/**
	 * Reference to TDC compiler options section
	 */
	public static final String COBOL_INI_TDCOMPILER_SECTION =
		                                           "TDCompilerOptions";
	
	/**
	 * Reference to TDC compiler working folder key
	 */
	public static final String COBOL_INI_TDC_WORKING_FOLDER_KEY =
		                                           "WorkingFolderOption";
	
	/**
	 * Reference to TDC compiler include files key
	 */
	public static final String COBOL_INI_TDC_INCLUDE_FILES_KEY =
		                                           "IncludeFileOption";
	
	/**
	 * Reference to TDC compiler other options key
	 */
	public static final String COBOL_INI_TDC_OTHER_OPTIONS_KEY =
		                                           "OtherOptions";
	
	/**
	 * Rereference to TDC compiler register interface key
	 */
	public static final String COBOL_INI_TDC_REGISTER_INTERFACE_KEY =
		                                           "RegisterInterfaceRepositoryForTDC";
    
    /**
	 * Reference to the Dependency view source files section.
	 */
	public static final String COBOL_INI_DEPVIEW_SOURCEFILES_SECTION =
										   "DependencyViewSourceFiles";
	/**
	 * Reference to the number of source files in the Dependency view
	 */
	public static final String COBOL_INI_DEPVIEW_SRCFILE_COUNT_KEY =
										   "CobolSourceFileCount";
	
	/**
	 * Reference to the source file name key
	 */
	public static final String COBOL_INI_DEPVIEW_SRCFILE_NAME_KEY =
	                                               "CobolSourceFile";
	
	/**
	 * Reference to the main file key
	 */
	public static final String COBOL_INI_DEPVIEW_SRCFILE_MAIN_KEY =
		                                           "MainFile";
	
	/**
	 * Reference to the Dependency view source files with name 
	 * option section
	 */
	public static final String COBOL_INI_DEPVIEW_SOURCEFILES_NAME_SECTION =
	                            "DependencyViewSourceFilesWithNameOption";
	
	/**
	 * Reference to the source files with name option count key
	 */
	public static final String COBOL_INI_DEPVIEW_NAMESRCFILE_COUNT_KEY = 
		                        "CobolSourceFileCountWithNameOption";
	
	/**
	 * Reference to the source file with name option name key
	 */
	public static final String COBOL_INI_DEPVIEW_NAMESRCFILE_NAME_KEY =
		                        "CobolSourceFileWithNameOption";
	
	/**
	 * Reference to the Dependency view linking files section
	 */
	public static final String COBOL_INI_DEPVIEW_LINKINGFILES_SECTION =
		                       "DependencyViewLinkingFiles";
	
	/**
	 * Reference to the linking file count key
	 */
	public static final String COBOL_INI_DEPVIEW_LINKFILE_COUNT_KEY =
		                       "LinkingFileCount";
	
	/**
	 * Reference to the linking file name key
	 */
	public static final String COBOL_INI_DEPVIEW_LINKFILE_NAME_KEY =
		                        "LinkingFile";
}
