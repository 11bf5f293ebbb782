package org.eclipse.cobol.core.build.util;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.InvocationTargetException;
import java.text.DateFormat;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;

import org.apache.regexp.RE;
import org.apache.regexp.REDebugCompiler;
import org.apache.regexp.RESyntaxException;
import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.core.build.ProjectBuildToolsInteraction;
import org.eclipse.cobol.core.build.ant.AntScriptGenerator;
import org.eclipse.cobol.core.common.ICOBOLContributor;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.IWorkspaceRoot;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.QualifiedName;
import org.eclipse.jface.dialogs.ProgressMonitorDialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.IFileEditorMapping;
import org.eclipse.ui.internal.WorkbenchPlugin;
import org.eclipse.ui.internal.registry.FileEditorMapping;

public class CommonBuildUtil {

	final public static String JAPANESE_ENCODING_STRING = "SJIS"; //$NON-NLS-1$;
	final public static QualifiedName BEANFILE_KEY = new QualifiedName("org.eclipse.cobol.core.build.util.ResourceChangeListener", "isBeanFile"); //$NON-NLS-1$ //$NON-NLS-2$
	

	public CommonBuildUtil() {
		super();
	}

	public static String[] splitFullName(String FullName) {
		String[] arraySave = null;
		if (FullName!= null) {
			
			// Converting to OS separators lets the single lastIndexOf(File.separator) handle both
			// slash styles.
			Path path = new Path(FullName);
			FullName = path.toOSString();
			
			int count = -1;
			try {
				count = FullName.lastIndexOf(File.separator);
				arraySave = new String[2];
				// On Windows, "src/a.cbl" gives {"src", "a.cbl"}, "/a.cbl" gives {".", "a.cbl"}
				// and "a.cbl" gives {".", "a.cbl"}. Null input returns null.
				if (count > 0) {
					arraySave[0] = FullName.substring(0, count);
					arraySave[1] = FullName.substring(count + 1);
				} else if (count == 0) {
					arraySave[0] = "."; //$NON-NLS-1$
					arraySave[1] = FullName.substring(count + 1);
				} else if (count == -1) {
					arraySave[0] = "."; //$NON-NLS-1$
					arraySave[1] = FullName;
				}
	
			} catch (NullPointerException locEx) {
				CorePlugin.logError(locEx);
			} catch (Exception exception) {
				CorePlugin.logError(exception);
			}
		}
		return arraySave;
	}

	public static String[] splitFullNameForPreCompiler(String FullName) {
		String[] arraySave = null;

		int count = -1;
		try {
			if (FullName!= null && FullName.length() != 0) {
				int lastIndex = FullName.lastIndexOf("}");  //$NON-NLS-1$
				int lastVarStart = FullName.length();

				// A backslash takes precedence over a slash. "a\b/c" splits as {"a", "b/c"}.
				count = FullName.lastIndexOf("\\");  //$NON-NLS-1$
				if (count == -1)
					count = FullName.lastIndexOf("/");  //$NON-NLS-1$
				
				// if file is not in project root then look for the variables like ${a}\${b} in project
				if (count == -1) {				
					// look for the file separator in file path
					while (lastVarStart != -1 && lastIndex != -1) {
						
						count = FullName.lastIndexOf("\\", lastVarStart);  //$NON-NLS-1$
						if (count == -1)
							count = FullName.lastIndexOf("/", lastVarStart);  //$NON-NLS-1$
						
						// A separator outside of a variable ends the search
						if (count > lastIndex && count < lastVarStart) {
							break;
						}
							
						count = -1;

						lastVarStart = FullName.lastIndexOf("${", lastIndex); //$NON-NLS-1$
						lastIndex = FullName.lastIndexOf("}", lastVarStart); //$NON-NLS-1$
					}
					if (count == -1) {
						count = FullName.lastIndexOf("\\", lastVarStart);  //$NON-NLS-1$
						if (count == -1)
							count = FullName.lastIndexOf("/", lastVarStart);  //$NON-NLS-1$
					}
				}
			}
			// A separator at index 0 gives parent "."; no separator gives {".", FullName}. Unlike
			// splitFullName, null or empty input yields {".", FullName} rather than null.
			arraySave = new String[2];
			if (count > 0) {
				arraySave[0] = FullName.substring(0, count);
				arraySave[1] = FullName.substring(count + 1);
			} else if (count == 0) {
				arraySave[0] = "."; //$NON-NLS-1$
				arraySave[1] = FullName.substring(count + 1);
			} else if (count == -1) {
				arraySave[0] = "."; //$NON-NLS-1$
				arraySave[1] = FullName;
			}

		} catch (NullPointerException locEx) {
			CorePlugin.logError(locEx);
		} catch (Exception exception) {
			CorePlugin.logError(exception);
		}
		return arraySave;
	}

	public static String processQuote(String quoteString) {
		String changedString = ""; //$NON-NLS-1$
		StringBuffer formattedstringbuffer = null;
		formattedstringbuffer = new StringBuffer();		
		int i = 0, k = 0;
		try {
			if (quoteString != null) {
				// Each double quote becomes &quot;, so a"b becomes a&quot;b. Null or empty input
				// returns "".
				i = quoteString.indexOf("\"", k); //$NON-NLS-1$
				while(i >= 0) {
					formattedstringbuffer.append(quoteString.substring(k, i) + "&quot;"); //$NON-NLS-1$
					k = i + 1;
					i = quoteString.indexOf("\"", k);	 //$NON-NLS-1$
				}
				formattedstringbuffer.append(quoteString.substring(k));
				if (formattedstringbuffer.length() != 0)
					changedString = formattedstringbuffer.toString();
			}
		} catch (NullPointerException locEx) {
			CorePlugin.logError(locEx);
		} catch (Exception exception) {
			CorePlugin.logError(exception);
		}
		return changedString;
	}
	
	/**
	 * Determines if passed buildtool is associated with the project or not.
	 *  
	 * @param project
	 * @param toolName
	 * @return
	 */
	public static boolean isBuildtoolInProject(IProject project, String toolName) {
		
		Map args = null;
				
		if(toolName == null)
			return false;
		try
		{			
			if(project == null || !project.isAccessible())
				return false;
			IProjectDescription desc = project.getDescription();
			
			if(desc == null)
				return false;

			ICommand commands[] = desc.getBuildSpec();				
			boolean found = false;

			for (int i = 0, max = commands.length; i < max; i++) {
				if (commands[i].getBuilderName().equals("org.eclipse.cobol.core.COBOLBuilder")) { //$NON-NLS-1$
					found = true;
					args = commands[i].getArguments();
					break;
				}
			}
			if(!found || args == null)
				return false;
		    
			int numOfbtools = args.size();
			String buildtooltmp = null;
			
			// Build tools are stored as builder arguments keyed "1", "2", and so on. Every
			// argument counts toward the upper bound, including non-numeric keys.
			for(int i = 1; i <= numOfbtools; i++) {
				if(args != null) {
					buildtooltmp = (String)args.get(i+""); //$NON-NLS-1$
					if((buildtooltmp != null) && (buildtooltmp.equals(toolName)))
					   return true;					
				}
			}
			return false;
		}
		catch (CoreException ce) {
			CorePlugin.logError(ce);
			return false;   
		}
	}
	
	public static void generateAntScriptForAllProjects() {
		ProgressMonitorDialog progressMonitor = new ProgressMonitorDialog(null);
		try {
			// Runs forked and cancelable. Only projects with the COBOL nature get a script.
			progressMonitor.run(true, true, new IRunnableWithProgress(){
				public void run(IProgressMonitor monitor) throws InvocationTargetException{
					IProject[] projects = ResourcesPlugin.getWorkspace().getRoot().getProjects();
					IWorkspaceDescription desc = null;
					boolean autoBuild = false;
					desc = ResourcesPlugin.getWorkspace().getDescription();
					autoBuild = desc.isAutoBuilding();
					//switch off autobuilding of the workspace
					if (autoBuild){
						desc.setAutoBuilding(false);
						try{
							ResourcesPlugin.getWorkspace().setDescription(desc);
						}
						catch (CoreException ce){
							CorePlugin.logError(ce);
						}
					}
					for (int i=0;i<projects.length;i++){
						if(isValidProject(projects[i]))
							(new AntScriptGenerator(projects[i])).run();
					}
					//switch on autobuilding of the workspace
					if (autoBuild){
						desc.setAutoBuilding(true);
						try{
							ResourcesPlugin.getWorkspace().setDescription(desc);
						}
						catch (CoreException ce){
							CorePlugin.logError(ce);
						}
					}
				}
			});
		} catch (InterruptedException e) {
			CorePlugin.logError(e);			
		} catch (InvocationTargetException e) {
			CorePlugin.logError(e);
		}
	}
	
	public static boolean isValidProject(IProject project){
		try {
			if(project!=null && project.isAccessible() && project.hasNature("org.eclipse.cobol.core.COBOLNature")){ //$NON-NLS-1$
				return true;
			}
		} 
		catch (CoreException ce) {
			CorePlugin.logError(ce);
		}
		
		return false;
	}
	
	public static ArrayList parseMessage(String pattern , String errorMsg){
		 ArrayList al = new ArrayList();
		 RE regularExpression = null;
		 try{
			 REDebugCompiler regExpCompiler = new REDebugCompiler();
			 regularExpression = new RE();
			 regularExpression.setProgram(regExpCompiler.compile(pattern));
			 if ( regularExpression.match(errorMsg) ){	
			 	int count = regularExpression.getParenCount();
			 	// Paren 0 is the whole match, so the list holds the full match followed by each
			 	// group. No match or an invalid pattern gives an empty list.
			 	for (int i=0; i < count ; i++){
			 		al.add(regularExpression.getParen(i));
			 	}
			 	
			 }
		 }
		 catch(RESyntaxException ree){
		 	CorePlugin.logError(ree);
		 }
		 
		 return al;
	}
	
	
	/**
	 * Gets the target application type stored in the project.
	 * 
	 * @param project
	 * @return
	 */
	public static String getTargetApplicationType(IProject project) {
		
		String type = null;
		
		ICommand command = null;
		try {
			command = ProjectBuildToolsInteraction.provideBuilderCommand(project);
		} catch (CoreException e) {
			CorePlugin.logError(e);
		}
		Map map = null;
		if(command != null) {
			map = command.getArguments();
			if(map != null) {
				type = (String)map.get("originaltargetapplicationtype"); //$NON-NLS-1$
			}
		}
		return type;
	}
	
	/**
	 * Gets the build tools list stored in the project.
	 * 
	 * @param project
	 * @return
	 */
	public static ArrayList getBuildTools(IProject project) {
		ArrayList buildTools = new ArrayList();
		ICommand command = null;
		try {
			// project must be non-null. An inaccessible project yields an empty list.
			if(project.isAccessible())
				command = ProjectBuildToolsInteraction.provideBuilderCommand(project);
		} catch (CoreException e) {
			CorePlugin.logError(e);
		}
		Map map = null;
		if(command != null) {
			map = command.getArguments();
			// The target type key is removed so the size counts only the numbered tool keys. The
			// numbering must run contiguously from "1": with keys "1" and "3" only "1" is read.
			map.remove("originaltargetapplicationtype"); //$NON-NLS-1$
			
			int count = map.size();
			for(int i = 0; i < count ; i++) {
				String toolId = (String)map.get((i+1) + ""); //$NON-NLS-1$
				if(toolId != null) {
						buildTools.add(toolId);
				}
			}
			return buildTools;
		}
		else
			return buildTools;
	}
	
	/**
	 * Replaces the workspace location prefix in the path by ${workspace_location} 
	 * 
	 * @param project
	 * @param path
	 * @return
	 */
	public static String getPathWrtWorkspaceLocationMacro(IProject project, String path) {
		String returnpath = null;
		String workspace_location = null;
		if(project != null && path != null) {
			// get the workspace location
			IWorkspace worksapce = project.getWorkspace();
			if(worksapce != null) {
				IWorkspaceRoot wsroot = worksapce.getRoot();
				if(wsroot != null) {
					IPath wsLoc = wsroot.getLocation();
					if(wsLoc != null)
						workspace_location = wsLoc.toOSString();
				}
			}
			// change workspace path from the given path to workspace_location
			if(workspace_location != null && path.startsWith(workspace_location) && path.length() > workspace_location.length()) {
				returnpath = "${workspace_location}" + File.separator + path.substring(workspace_location.length() + 1); //$NON-NLS-1$
			} else {
				returnpath = path;
			}
		}
		return returnpath;
	}
	
	public static int getLogConsolePriorityFromMarkerSeverity(int markerSeverity) {
		// Error maps to 0 and warning to 1. Info and any unknown severity map to 2.
		int returnValue = 2;
		switch(markerSeverity) {
		
		case IMarker.SEVERITY_ERROR :
			returnValue = 0;
			break;
		case IMarker.SEVERITY_WARNING :
			returnValue = 1;
			break;
		}
		
		return returnValue;
	}
	
	/**
	 * Removes the complete project path including the path separators
	 * from the path of the file being processed to get the output path of the 
	 * file.
	 * 
	 * @param project - project containing the file whose path is being passed
	 * @param path - filepath
	 * @return
	 */
	public static String getPathRelativeToProject(IProject project, String path) {
		String returnpath = null;
		String project_location = null;
		if(project != null && path != null) {
			// get the project location
			IPath projectLoc = project.getLocation();
			if(projectLoc != null)
				project_location = projectLoc.toOSString();
			// strip the project location from the given path
			if(project_location != null && path.startsWith(project_location) && path.length() > project_location.length()) {
				returnpath = path.substring(project_location.length() + 1);
			} else {
				returnpath = path;
			}
		}
		return returnpath;
	}
	
	
	/**
	 * Converts &, <, >, ", ' to &amp; &lt; &gt; &quot; &apos; 
	 * 
	 * @param str
	 * @return
	 */
	public static String charToCode(String str)  {
		if (str!= null) {
			char[] charArr  = str.toCharArray();
			StringBuffer newStr = new StringBuffer();
			// Each character is handled once, so the '&' in an emitted entity is never escaped
			// again. Null input returns "".
			for (int i = 0; i < charArr.length; i++) {
				if (charArr[i]=='&')
					newStr.append("&amp;");  //$NON-NLS-1$
				else if (charArr[i]=='>')
					newStr.append("&gt;"); //$NON-NLS-1$
				else if (charArr[i]=='<')
					newStr.append("&lt;"); //$NON-NLS-1$
				else if (charArr[i]=='"')
					newStr.append("&quot;"); //$NON-NLS-1$
				else if (charArr[i]=='\'')
					newStr.append("&apos;");		 //$NON-NLS-1$	   	
				else
					newStr.append(charArr[i]);		    	
			}
			return newStr.toString();
		}
		return ""; //$NON-NLS-1$
	}
	
	public static boolean validateForSpecialCharacters(String name)
	{
		if(name==null || name.trim().length()==0)
			return false;
		
		// Rejects names containing any of / \ : , ; * ? " < > |. Null or blank names are rejected
		// above.
		if (name.indexOf("/")!=-1 ||
			name.indexOf("\\")!=-1 ||
			name.indexOf(":")!=-1  ||
			name.indexOf(",")!=-1  ||
			name.indexOf(";")!=-1  ||
			name.indexOf("*")!=-1  ||
			name.indexOf("?")!=-1  ||
			name.indexOf("\"")!=-1 ||
			name.indexOf("<")!=-1  ||
			name.indexOf(">")!=-1  ||
			name.indexOf("|")!=-1)
			return false;
		else
			
			return true;
		
	}
	
	/**
	 * Sets the autobuild status.
	 * 
	 * @param status The auto build status to set.
	 */
	public static void setAutoBuildStatus(boolean status)
	{
		IWorkspaceDescription desc = ResourcesPlugin.getWorkspace().getDescription();
		desc.setAutoBuilding(status);
		
		try{
			ResourcesPlugin.getWorkspace().setDescription(desc);
		}	catch (CoreException ce)	{
			CorePlugin.logError(ce);
		}
	}
	
	/**
	 * Returns the auto build status of the workspace and switches
	 * auto building off if it was on.
	 * 
	 * @return The auto build status before the call.
	 */
	public static boolean getAutoBuildStatus()
	{
		IWorkspaceDescription desc = ResourcesPlugin.getWorkspace().getDescription();
		if(desc.isAutoBuilding())
			setAutoBuildStatus(false);
		return desc.isAutoBuilding();
	}
	
	/**
	 * Synchronized on the class together with the other INI writers, so a read never sees a
	 * half-written temporary swap. The file is decoded as SJIS.
	 */
	public static synchronized String readFromINIFile(String Section, String Key, String FilePath) throws IOException
	{
		String TmpStr = "";
		BufferedReader br = null;
		try{
			br = new BufferedReader(new InputStreamReader(new FileInputStream(FilePath), JAPANESE_ENCODING_STRING));
			String line = br.readLine();
			while(line!=null)
			{
				String header = line.trim();
				if(header.length()>0 && (header.charAt(0)=='[') && (header.charAt(header.length()-1)==']')
						&& header.substring(1,header.length()-1).equalsIgnoreCase(Section))
				{
					// read entries until an empty line or the next section header
					while ((line = br.readLine()) != null && line.trim().length()>0 && line.trim().charAt(0)!=('[')){
						String entry = line.trim();
						int indx = entry.indexOf('=');
						TmpStr = entry.substring(0,Math.max(indx,0));
						if(indx >= 0 && TmpStr.equalsIgnoreCase(Key)){
							TmpStr = entry.substring(indx + 1);
							return TmpStr;
						}
						TmpStr = "";
					}
				}
				line = br.readLine();
			}
			// Returns "" when the section or key is absent, and also when reading fails.
			return TmpStr;
		}
		catch(IOException e){
			return TmpStr;
		}
		finally{
			if(br!=null)br.close();
			}
	}

	/* Function Definition: This function takes 4 arguments and these 
	 * arguments together add/(update) a KEY/VALUE pair under the specified SECTION 
	 * in the INI file under the specified FILENAME Path (absolute path)  
	*/
	public static synchronized boolean writeToINIFile(String Section, String Key, String Value, String FilePath) throws IOException
	{
		String TmpStr = "";
		String tmpkey = "";
		boolean found = false;
		// FilePath must contain File.separator, since the temporary AA.tmp is placed in the same
		// directory. Without one, lastIndexOf returns -1 and substring throws before any file is
		// touched.
		String tempFile =  FilePath.substring(0, (FilePath.lastIndexOf(File.separator))).concat(File.separator).concat("AA.tmp");
		BufferedReader br = null;
		BufferedWriter bw = null;
		try
		{
			File tmpfile = new File(tempFile); 
			if (tmpfile.exists())
				tmpfile.delete();
			
			Path p = new Path(FilePath);
			if (!p.toFile().exists()) {
				p.toFile().createNewFile();
			}
			
			br = new BufferedReader(new InputStreamReader(new FileInputStream(FilePath), JAPANESE_ENCODING_STRING));
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), JAPANESE_ENCODING_STRING));

			String line = "";
			if(br!=null)
				line = br.readLine();
			
			while(line!=null)
			{			
				TmpStr = line.trim();
				// Every line is rewritten trimmed and ended with CRLF, whatever the original line
				// endings were.
				bw.write(TmpStr.concat("\r\n"));		//$NON-NLS-1$  
				if(TmpStr.length()>0 && (TmpStr.charAt(0)=='[') && (TmpStr.charAt(TmpStr.length()-1)==']'))
				{
					TmpStr = TmpStr.substring(1,TmpStr.length()-1);
					if(TmpStr.equalsIgnoreCase(Section))
					{
						// Lines of the matching section are copied until the next header. On
						// break, line still holds that header, so the outer loop writes and
						// examines it without reading again.
						while((line = br.readLine())!=null)
						{
							line = line.trim();
							if(line.length()>0 && (line.trim().charAt(0) == ('[')))
							    break;
							if(line.length()>0 && line.trim().charAt(0)!=('['))
							{
								TmpStr = line.trim();
								int indx = TmpStr.indexOf('=');
								tmpkey = indx>0 ? TmpStr.substring(0,indx) : "";
								if(tmpkey.equalsIgnoreCase(Key))
								{
								    TmpStr = tmpkey + "=" + Value;	//$NON-NLS-1$
								    bw.write(TmpStr.concat("\r\n"));	//$NON-NLS-1$ 
									found = true;
								}
								else									
									bw.write(TmpStr.concat("\r\n"));	//$NON-NLS-1$  
							}		
						}
						// The key was not in the section, so it is appended as the section's last
						// entry, ahead of the next header.
						if(!found)
						{
							TmpStr = Key + "=" + Value; //$NON-NLS-1$
							bw.write(TmpStr.concat("\r\n"));	//$NON-NLS-1$ 
							found = true;
						}
					}
					else
					{
					    line = br.readLine();
					}
				}
				else
					line = br.readLine();
			}//while ends here
			// The section does not exist at all, so it is appended at the end of the file with a
			// blank line before and after it.
			if(!found)
			{
				bw.write("".concat("\r\n"));	//$NON-NLS-1$ 
				bw.write("[" + Section+ "]".concat("\r\n"));	//$NON-NLS-1$ 
				bw.write((Key+"="+Value).concat("\r\n"));	//$NON-NLS-1$ 
				bw.write("".concat("\r\n"));	//$NON-NLS-1$ 
			}			
		}
		catch(IOException e)
		{ 
			throw e;
		}
		finally
		{			
		if(bw!=null)bw.close();
		if(br!=null)br.close();
		}
		// An I/O error was thrown above and leaves the original file in place. Otherwise the
		// original file is deleted before the temporary file is renamed onto its path, and the
		// return value reports whether that rename succeeded.
		File oldfile = new File(FilePath);
		File newfile = new File(tempFile);
		oldfile.delete();
		return newfile.renameTo(new File(FilePath));
	}

	public static synchronized void updateINIFile(String SectionName, String EntryInSectionNameToMakeSectionNonEmpty, String FilePath, Hashtable hentries) throws IOException{

			try{
				if(hentries == null)
					return;
				Enumeration enumkeys = hentries.keys();
				if(enumkeys == null)
					return; 

				// The section is emptied first, so only the entries in hentries remain afterwards. A
				// missing file has no section to empty; writeToINIFile creates it.
				if (new File(FilePath).exists())
					deleteEntriesUnderSection(SectionName, FilePath);
				// When a counter key is given, it records the number of entries. For example,
				// three entries in hentries are written as key=3.
				String value = hentries.size()+"";
				if (EntryInSectionNameToMakeSectionNonEmpty!=null &&EntryInSectionNameToMakeSectionNonEmpty.length() > 0) {									
					writeToINIFile(SectionName, EntryInSectionNameToMakeSectionNonEmpty, value, FilePath);
				}

				value = "";
				String key = "";
				// Each entry rewrites the whole file through writeToINIFile. Hashtable enumeration
				// order is unspecified, so the order of entries in the file is not fixed. Values
				// must be Strings.
				while(enumkeys.hasMoreElements()) {
					key = (String)enumkeys.nextElement();
					value = (String)hentries.get(key);
					writeToINIFile(SectionName, key, value, FilePath);
				}
			}
			catch (IOException e) {
				throw e;
			}		
	}

	public static synchronized boolean deleteEntriesUnderSection(String SectionToBeDeleted, String FilePath) throws IOException
	{
		// This uses the same AA.tmp scheme as writeToINIFile, and FilePath must likewise contain
		// File.separator.
		String tempFile =  FilePath.substring(0, (FilePath.lastIndexOf(File.separator))).concat(File.separator).concat("AA.tmp");
		BufferedReader br = null;
		BufferedWriter bw = null;
		try
		{
			String TmpStr = "";
			File tmpfile = new File(tempFile); 
			if (tmpfile.exists())
				tmpfile.delete();
			
			br = new BufferedReader(new InputStreamReader(new FileInputStream(FilePath), JAPANESE_ENCODING_STRING));
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(tempFile), JAPANESE_ENCODING_STRING));

			String line = br.readLine();

			while(line!=null)
			{
				TmpStr = line.trim();
				if(TmpStr.length()>0 && (TmpStr.charAt(0)=='[') && (TmpStr.charAt(TmpStr.length()-1)==']'))
				{
					if(TmpStr.substring(1,TmpStr.length()-1).equalsIgnoreCase(SectionToBeDeleted))
					{
						// skip the section up to the next section header
						while((line = br.readLine())!=null){
							line = line.trim();
							if(line.length()>0 && (line.trim().charAt(0)==('['))){
								break;
							}
						}
					}
					else{
						bw.write(TmpStr.concat("\r\n"));
						line = br.readLine();
					}
				}
				else {
					bw.write(TmpStr.concat("\r\n"));
					line = br.readLine();
				}
			}
		}
		catch(IOException e){
			throw e;
			}
		finally{
			if(bw!=null)bw.close();
			if(br!=null)br.close();
		}
		File oldfile = new File(FilePath);
		File newfile = new File(tempFile);
		oldfile.delete();
		return newfile.renameTo(new File(FilePath));	
	}
	
	public static ArrayList getCobolEditorFiles() {
		
		ArrayList cobolfiles = new ArrayList(10);

		IFileEditorMapping[] fem = WorkbenchPlugin.getDefault().getEditorRegistry()
				.getFileEditorMappings();

		for (int i = 0; i < fem.length; i++) {
			FileEditorMapping mapping = (FileEditorMapping) ((FileEditorMapping) fem[i])
					.clone();
			IEditorDescriptor[] ieditors = mapping.getEditors();
			for (int j = 0; ieditors != null && j < ieditors.length; j++) {
				// Collects the extension of every file mapping whose editors include the COBOL
				// editor. The id is compared case-insensitively.
				if ("org.eclipse.cobol.ui.editor.COBOLEditor".equalsIgnoreCase(ieditors[j]
						.getId())) {
					cobolfiles.add(mapping.getExtension());
				}
			}
		}
		return cobolfiles;
	}
	
	public static boolean isSourceFileSupported(IProject project, String filename) {
		ArrayList buildtools = new ArrayList();
		ArrayList cobolfiles = getCobolEditorFiles();
		ICOBOLContributor contributor = CorePlugin.getDefault().getDefaultCOBOLContributor();

		String prebuild = null;

		if(contributor != null)
			prebuild = contributor.getBuildToolNameForCompileFileAction();
		Hashtable compileableFiles = new Hashtable();
		
		if(project != null) {
			buildtools = getBuildTools(project);
		}
		String sKey = "";
		// Only the default contributor's compile-file tool is mapped to the COBOL editor
		// extensions.
		if ((prebuild != null) && (prebuild.length() > 0)) {
			sKey = new String(prebuild);
			compileableFiles.put(sKey, cobolfiles);
		}
		Object value = null;
		if (buildtools != null) {
			int count = buildtools.size();
			for (int i = 0; i < count; i++) {
				value = null;
				ArrayList files = null;
				if ((value = compileableFiles.get(buildtools.get(i).toString())) != null
						&& value instanceof ArrayList) {
					files = (ArrayList) value;
					for (int j = 0; j < files.size(); j++) {
						String compileablefile = (String) files.get(j);
						// filename must be non-null once a tool matches. The lowercased name is
						// matched by suffix, so "A.CBL" matches the extension "cbl".
						if (filename.toLowerCase().endsWith(compileablefile))
							return true;
					}
				}
			}
			return false;
		}
		return false;
	}
	
	/**
	 * Renders the Cobol Build process label based on the supplied process name
	 * @param processName a non-localized generic process name with a rendering left as is.  If the process name contains 
	 * renderable parameters they must be supplied in the raw text here.  All parameters must be represented by incrementally numbered
	 * braces, that is, value for the first parameter represented by braces starting with "{0}" will be used in replacement of the
	 * "{0}" text encountered in the message.
	 * 
	 * @return non-null Localized and parameterized build process label for use in the job process manager.  
	 */
	public static String renderProcessLabel(String processName){
		final String LABEL_KEY = Messages.getString("COBOLBuildProcess.{0}_({1})_1"); //$NON-NLS-1$

		// {0} receives processName and {1} a long date with a medium time.
		String timeStamp = DateFormat.getDateTimeInstance(DateFormat.LONG, DateFormat.MEDIUM).format(new Date(System.currentTimeMillis()));
		//form the process label
		return MessageFormat.format(LABEL_KEY, new String[]{processName, timeStamp});
	}
}
