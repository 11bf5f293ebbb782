package org.eclipse.cobol.core.util;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.text.MessageFormat;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.core.internal.resources.OS;
import org.eclipse.core.internal.resources.ResourceStatus;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IResourceStatus;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

/**
 * 
 * This Class provides access for Validations based on a type. (Example. FileName, BlankText etc) 
 * Validations are done over the String object and respective IStatus Object is returned. 
 * 
 */
public class ValidationManager {

	// Generic error message for Blank Texts
	private static final String DEFAULT_BLANK1_TEXT_ERROR_MSG = Messages
			.getString("This_field_cannot_be_blank_11"); //$NON-NLS-1$

	// Generic error message for File Names
	private static final String FILE_NAME_ERR = "ValidationManager.file_name.err"; //$NON-NLS-1$

	// Generic error message for target File Names
	private static final String TARGET_FILE_NAME_ERR = "ValidationManager.target_name.err"; //$NON-NLS-1$
	
	/**
	 * The message for this key is formatted with the maximum length as {0}.
	 */
	private static final String FILE_NAME_LENGTH_ERR = "ValidationManager.file_name.length_Err"; //$NON-NLS-1$
	
	private static final String TARGET_NAME_LENGTH_ERR = "ValidationManager.target_name.length_Err"; //$NON-NLS-1$

	// File name validation
	public static final int FILE_NAME = 0;

	// Checks for empty strings
	public static final int BLANK_TEXT = 1;

	// Folder name validation
	public static final int FOLDER_NAME = 2;

	// File name validation
	public static final int JSP_FILE_NAME = 3;

	// HTML file name validation
	public static final int HTML_FILE_NAME = 4;
	
	//Target file validations
	public static final int SPT_FILE_NAME = 5;
	
	public static final int TXT_FILE_NAME = 6;
	
	public static final int XML_FILE_NAME = 7;
	
	public static final String DUPLICATE_CLASS_FILE = "Duplicate_Class_File";//$NON-NLS-1$
	
	//Checks for blank package text
	public static final int BLANK_PACKAGE_TEXT = 8;
	
	//checks for Special Characters (Java File name Validation)
	public static final int SPECIAL_CHARACTERS = 9;
	
	private static final String DEFAULT_BLANK_PACKAGE_TEXT_ERROR_MSG = Messages.getString("package_text_cannot_be_blank"); //$NON-NLS-1$

	/**
	 * This method accepts an String entry and validates based on the type
	 * specified. Validation rules vary for each field type.
	 * 
	 * @param fieldType
	 * @param text
	 * @return
	 */
	public static IStatus validate(int fieldType, String text) {
		// Stays null for any fieldType the switch does not list.
		IStatus status = null;
		
		switch (fieldType) {

		case BLANK_TEXT: {
			status = validateForBlankString(text);
			break;
		}

		// These types all share the plain file-name rules, and no extension-specific check tells
		// them apart.
		case FILE_NAME:
		case JSP_FILE_NAME:	
		case SPT_FILE_NAME:
		case TXT_FILE_NAME:
		case XML_FILE_NAME: {
			status = validateFileName(text);
			break;
		}

		case HTML_FILE_NAME: {
			status = validateHTMLFileName(text);
			break;
		}

		case FOLDER_NAME: {
			status = validateFolderName(text);
			break;
		} 
		
		// A package that is not blank goes on into SPECIAL_CHARACTERS.
		case BLANK_PACKAGE_TEXT:
		{
			status = validateForBlankPackage(text);
			if (!status.isOK())
				break;
		}
		
		case SPECIAL_CHARACTERS:{
			status = validateForSpecialCharacters( text);
			break;
		}
		
		
		}
		
		return status;

		
	}					
		
	/**
	 * create status for duplicate files names
	 * 
	 * @param generatedFileName
	 * @param filePath
	 * @return IStatus
	 */
	public static final IStatus createStatusForDuplicateFileNameError( String generatedFileName, String filePath){
		// The message is formatted with {0} as the generated file name and {1} as the file path.
		String errorMsg = MessageFormat.format(Messages.getString(DUPLICATE_CLASS_FILE), new Object[]{generatedFileName, filePath});
		return new Status(IStatus.ERROR, CorePlugin.getPluginId(),-1, errorMsg, null);
	}

	/**
	 * This method validates for NULL and Empty string values
	 * 
	 * @param name
	 * @return
	 */
	public static final IStatus validateForBlankString(String name) {
		IStatus returnStatus = null;
		// Null and "" both fail, but whitespace-only text such as " " passes.
		if (name != null && name.length() > 0) {
			returnStatus = new Status(Status.OK, CorePlugin.getPluginId(), -1,
					Messages.getString("_3"), null); //$NON-NLS-1$
		} else {
			returnStatus = new Status(Status.ERROR, CorePlugin.getPluginId(),
					-1, DEFAULT_BLANK1_TEXT_ERROR_MSG, null);
		}

		return returnStatus;

	}	
	
	/**
	 * This method validates for blank package text while generating java files
	 * 
	 * @param name
	 * @return
	 */
	public static final IStatus validateForBlankPackage(String name) {
		IStatus returnStatus = null;
		if (name != null && name.length() > 0) {
			returnStatus = new Status(Status.OK, CorePlugin.getPluginId(), -1,
					Messages.getString("_3"), null); //$NON-NLS-1$
		} else {
			returnStatus = new Status(Status.ERROR, CorePlugin.getPluginId(),
					-1, DEFAULT_BLANK_PACKAGE_TEXT_ERROR_MSG, null);
		}

		return returnStatus;

	}
	
	/**
	 * This method validates for file name with the following rules
	 * 
	 * <ul>
	 * <li> should not be null or empty
	 * <li> must be a valid workspace file name
	 * <li> must not exceed the configured file name length
	 * <li> must not contain invalid characters or an extension name
	 * 
	 * </ul>
	 * 
	 * @param name
	 * @return
	 */
	public static final IStatus validateFileName(String name) {
		IStatus returnStatus = null;
		// Call generic validation for Empty String.
		returnStatus = validateForBlankString(name);
		// Checks run in order and the first failure is returned: blank, workspace name rules, then
		// length and forbidden characters.
		if (returnStatus.isOK()) {
			// String Has data, validate name
			returnStatus = CorePlugin.getWorkspace().validateName(name,
					IResource.FILE);
			if (returnStatus.isOK()) {
				IStatus constraintCheckStatus = 
					// Check whether the filename contains any invalid characters for a file name
					validateFileNameConstraints(name);
				if (constraintCheckStatus != null) {
					returnStatus = constraintCheckStatus;
				}
				// check if name contains '.' which in effect results in
				// extension name. we do not wish to get extension from user
				else if (name.indexOf('.') != -1) {
					returnStatus = StatusUtil
							.createStatus(IStatus.ERROR, MessageFormat.format(
									Messages.getString(FILE_NAME_ERR),
									new Object[] { "." })); //$NON-NLS-1$
				}
			} else {
				String errMsg = returnStatus.getMessage();
				if (errMsg.endsWith(".")) { //$NON-NLS-1$
					errMsg = errMsg.substring(0, errMsg.length() - 1);
				}
				errMsg = MessageFormat.format(Messages.getString(FILE_NAME_ERR), new Object[] { name }); //$NON-NLS-1$
				// An ERROR stays one; any other non-OK workspace result is reported as a WARNING,
				// and both carry the same message naming the rejected name.
				if(returnStatus.getSeverity()==IStatus.ERROR)
				{
					returnStatus = new Status(Status.ERROR, CorePlugin
						.getPluginId(), -1, errMsg, null);
				}
				else
				{
					returnStatus = new Status(Status.WARNING, CorePlugin
						.getPluginId(), -1, errMsg, null);
				}
			}
		}
		return returnStatus;
	}
	
	/**
	 * This method validates for the Special characters in Java File Names
	 * Only letters, digits, '_' and '.' are allowed. The name must not start with a digit,
	 * must not start or end with '.', must not contain consecutive dots and must not be
	 * longer than 129 characters.
	 * 
	 * @param name
	 * @return
	 */
	public static final IStatus validateForSpecialCharacters( String name)
	{
		// This is the result when every check passes: OK with an empty message.
		Status errorStatus = new Status(Status.OK, CorePlugin.getPluginId(), -1, "", null); //$NON-NLS-1$
		boolean validKey = true;
		String errorMsg=""; //$NON-NLS-1$
		char key = 0x20;
		
		IStatus returnStatus = null;
		returnStatus = validateForBlankString( name );
		
		if( returnStatus.isOK() )
		{
			// Stops at the first character outside ASCII letters, digits, '_' and '.'. Non-ASCII
			// letters such as 'é' and spaces are rejected.
			for( int i = 0; i < name.length(); i++)
			{
				key = name.charAt( i );
				// check the validity of alphanumercis characters
				if( (key >='a' && key <='z') ||(key >='A' && key <='Z') || key == '_' || key == '.'|| (key>='0' && key <='9')){
						validKey = true;
				}
				else
				{
						validKey = false;
						break;
				}
				//End of validity of alphanumerics
			}
			// get the starting and ending characters for validation
			if(validKey)
			{
				// The name is non-empty here because the blank check passed.
				char startChar = name.charAt(0);
				char endChar = name.charAt(name.length()-1);
	
				//a digit is not allowed as first character
				if(startChar >= '0' && startChar <= '9'){
					validKey = false;
				}
				//to check whether first and last character is a '.'
				else if(startChar == '.' || endChar == '.'){
					validKey = false;
				}
				//to check whether '.' appears continuosly
				else if(checkForDots(name)){
					validKey = false;
				}
				//Check for length of the file name which cannot be greater than 129 characters
				else if(name.length()>129){
					validKey = false;
				}
				else{
					validKey = true;
				}
			}
			//no match found
			if( validKey == false )
			{
				// get the translated string
				errorMsg = MessageFormat.format( Messages.getString(FILE_NAME_ERR),
						new Object[]{name});
				errorStatus = new Status(Status.ERROR, CorePlugin.getPluginId(), -1, errorMsg, null);
				return errorStatus;
			}
		}
		else {	// check for the blank string validation...
			return returnStatus;
		}
		return errorStatus;
	}

	/**
	 * This method checks for '.' appears continuously
	 * @param name
	 * @return
	 */
	private static boolean checkForDots(String name)
	{
		boolean dotAppeared = false;
		int nameLength = name.length();
		for( int i = 0; i<nameLength; i++)
		{
			if(name.charAt(i) == '.' ){
				// Only reached from validateForSpecialCharacters after a trailing '.' has been
				// rejected, so charAt(i+1) stays in range. For example, "a..b" is caught while
				// "a.b.c" passes.
				if(nameLength>1 && name.charAt(i+1) == '.' ){
					dotAppeared = true;
					break;
				}			
			}
		}
		return dotAppeared;
	}

	/**
	 * This method validates for HTML file name with the following rules
	 * 
	 * <ul>
	 * <li> should not be null or empty
	 * <li> must be a valid workspace file name
	 * <li> must not exceed the configured file name length
	 * <li> must not contain extension name, except .html or .htm
	 * 
	 * </ul>
	 * 
	 * @param name
	 * @return
	 */
	public static final IStatus validateHTMLFileName(String name) {
		IStatus returnStatus = null;
		returnStatus = validateForBlankString(name);
		if (returnStatus.isOK()) {
			// String Has data, validate name
			returnStatus = CorePlugin.getWorkspace().validateName(name,
					IResource.FILE);
			if (returnStatus.isOK()) {
				IStatus constraintCheckStatus = 
					// Check whether the filename contains any invalid characters for a file name
					validateFileNameConstraints(name);
				if (constraintCheckStatus != null) {
					returnStatus = constraintCheckStatus;
				}
				// check if name contains '.' which in effect results in
				// extension name. we do not wish to get extension from user
				else {
					String nameForUpdate = "."; //$NON-NLS-1$
					// In this branch the name must contain exactly one dot and end with ".html" or
					// ".htm". The ternary parses as (isNameOK && endsWith...) ? true : false, so
					// both conditions must hold, and endsWith is case-sensitive, so ".HTML" fails.
					int nameDotIdx = name.indexOf(nameForUpdate);
					
					if (nameDotIdx != -1) {
						
						int nameLastDotIdx = name.lastIndexOf(nameForUpdate);
						
						//Check if the file name contains only one '.'
						boolean isNameOK = nameDotIdx == nameLastDotIdx;
						
						//Check the file name extension
						//Extensions {.html, .htm} are allowed only
						isNameOK = isNameOK && (name.endsWith(".html") || name.endsWith(".htm")) ? true : false; //$NON-NLS-1$ //$NON-NLS-2$
						
						if (!isNameOK) {
							returnStatus = StatusUtil
							.createStatus(IStatus.ERROR, MessageFormat.format(
									Messages.getString(FILE_NAME_ERR),
									new Object[] { nameForUpdate })); 									
						}
					}
				}
			} 
		}
		return returnStatus;
	}
	
	
	/**
	 * This method validates for TARGET file name with the following rules
	 * 
	 * <ul>
	 * <li> should not be null or empty
	 * <li> must be a valid name for the operating system
	 * <li> must not exceed the configured length
	 * <li> must not contain invalid characters or '.'
	 * </ul>
	 * 
	 * @param name
	 * @return
	 */
	public static final IStatus validateTargetFileName(String name, String fieldType) {
		IStatus returnStatus = null;
		// Call generic validation for Empty String.
		returnStatus = validateForBlankString(name);
		if (returnStatus.isOK()) {
			// String Has data, validate name
			returnStatus = validateTargetName(name);
				if (returnStatus.isOK()) {
				IStatus constraintCheckStatus =
					// Check whether the filename contains any invalid characters for a file name
					validateTargetNameConstraints(name,fieldType);
				if (constraintCheckStatus != null) {
					returnStatus = constraintCheckStatus;
				}
				// check if name contains '.' which in effect results in
				// extension name. we do not wish to get extension from user
				else {
					//A name starting with '.' is rejected
					String nameForUpdate = "."; //$NON-NLS-1$
					int nameDotIdx = name.indexOf(nameForUpdate);
					
					if (nameDotIdx != -1) {
						
						boolean isNameOK = false;
						
						// Here only a dot at position 0 makes the name fail.
						if(nameDotIdx != 0){
							isNameOK = true;
						}
						
						if (isNameOK == false) {
							String message = "";
						    // Only the exact value "targetname" selects the target message; any
						    // other fieldType uses the file-name message. fieldType must not be
						    // null.
						    if( fieldType.equals("targetname") ){
						    	message = Messages.getString(TARGET_FILE_NAME_ERR);
							} else {
								message = Messages.getString(FILE_NAME_ERR);
							}
							returnStatus = StatusUtil
							.createStatus(IStatus.ERROR, MessageFormat.format(
									message,
									new Object[] { nameForUpdate })); 									
						}
					}
				}
			} 
		}
		return returnStatus;
	}
	
	/**
	 * This method validates a TARGET name with the following rules
	 * 
	 * <ul>
	 * <li> should not be null
	 * <li> should not be empty
	 * <li> must be a valid name for the operating system
	 * </ul>
	 * 
	 * @param name
	 * @return
	 */
	public static IStatus validateTargetName(String name) {
		
		
		// This relies on internal org.eclipse.core resource classes and messages rather than
		// public API.
		if (name == null) {
			String message = org.eclipse.core.internal.utils.Messages.resources_nameNull;
			return new ResourceStatus(IResourceStatus.INVALID_VALUE, null, message);
		}
		
		if (name.length() == 0) {
			String message = org.eclipse.core.internal.utils.Messages.resources_nameEmpty;
			return new ResourceStatus(IResourceStatus.INVALID_VALUE, null, message);
		}
		
		// OS.isNameValid applies the host operating system's rules rather than workspace rules, so
		// the same name can pass on one platform and fail on another.
		if (!OS.isNameValid(name)) {
			String message = org.eclipse.core.internal.utils.Messages.bind(org.eclipse.core.internal.utils.Messages.resources_invalidName, new Object[] {name});
			return new ResourceStatus(IResourceStatus.INVALID_VALUE, null, message);
		}
		
		return ResourceStatus.OK_STATUS;
	}

	
	/**
	 * This method validates a Folder name using the workspace's folder name rules
	 * 
	 * @param name
	 * @return
	 */
	public static final IStatus validateFolderName(String name) {

		IStatus returnStatus = null;
		// No blank check is done here; null and empty names are left to the workspace validator.
		returnStatus = CorePlugin.getWorkspace().validateName(name,
				IResource.FOLDER);
		return returnStatus;

	}
	
	private static IStatus validateFileNameConstraints(String name) {
		IStatus status = null;
		status = checkFileNameLength(name);
		if (status != null) {
			return status;
		}
		// '.' is left to the callers: file names refuse it, HTML names take one for the extension.
		char[] INVALID_CHARACTERS = new char[] { ',', ';', '=', '[', ']', '\\', '/', ' ', '\"', '*', ':', '|', '<', '>', '?' };
		for (int i = 0; i < INVALID_CHARACTERS.length; i++) {
			if (name.indexOf(INVALID_CHARACTERS[i]) != -1) {
				String errMsg = MessageFormat.format(Messages.getString(FILE_NAME_ERR),
						new Object[] { name });
				status = new Status(Status.ERROR, CorePlugin.getPluginId(),
						-1, errMsg, null);
				return status;
			}
		}			
		return status;
	}
	
	private static IStatus validateTargetNameConstraints(String name, String fieldType) {
		IStatus status = null;
		// "filename" is matched ignoring case and gets the file-name length limit; any other value
		// gets the target-name limit. The message choice below compares "targetname"
		// case-sensitively.
		if(fieldType.equalsIgnoreCase("filename")) {
			status = checkFileNameLength(name);
		} else {
			status = checkTargetNameLength(name);			
		}
		if (status != null) {
			return status;
		}
		char[] INVALID_CHARACTERS = new char[] { ',', ';', '=', '[', ']', '\\', '/', ' ', '\"', '*', ':', '|', '<', '>', '?', '.' };
		for (int i = 0; i < INVALID_CHARACTERS.length; i++) {
			if (name.indexOf(INVALID_CHARACTERS[i]) != -1) {
				String errMsg = "";
				if( fieldType.equals("targetname")) {
					errMsg = Messages.getString(TARGET_FILE_NAME_ERR);
				} else {
					errMsg = Messages.getString(FILE_NAME_ERR);
				}
				errMsg = MessageFormat.format(errMsg,
						new Object[] { name });
				status = new Status(Status.ERROR, CorePlugin.getPluginId(),
						-1, errMsg, null);
				return status;
			}
		}			
		return status;
	}
	
	public static IStatus checkTargetNameLength(String name) {
		// The maximum length is read from the message bundle, so a non-numeric value throws
		// NumberFormatException. A name exactly at the limit passes.
		String fileNameSize = Messages.getString("ValidationManager.target_name.length");
		int maxFileLength = Integer.parseInt(fileNameSize);
		
		if (name.length() > maxFileLength) {
			String errMsg2 = Messages.getString(TARGET_NAME_LENGTH_ERR);
			errMsg2 = MessageFormat.format(errMsg2, new Object[] { String.valueOf(maxFileLength) });
			return new Status(Status.ERROR, CorePlugin.getPluginId(), -1, errMsg2, null);
		}
		return null;
	}
	
	public static IStatus checkFileNameLength(String name) {
		// The limit comes from the message bundle, as in checkTargetNameLength; a name exactly at
		// the limit passes.
		String fileNameSize = Messages.getString("ValidationManager.file_name.length");
		int maxFileLength = Integer.parseInt(fileNameSize);
		
		if (name.length() > maxFileLength) {
			String errMsg2 = Messages.getString(FILE_NAME_LENGTH_ERR);
			errMsg2 = MessageFormat.format(errMsg2, new Object[] { String.valueOf(maxFileLength) });
			return new Status(Status.ERROR, CorePlugin.getPluginId(), -1, errMsg2, null);
		}
		return null;
	}
}
