/*
 * Sets an Eclipse Java project up for OS 2200 annotation processing and switches it between two
 * layouts. addMe creates the annotation source folder, writes the next numbered annotation class
 * from a template resource, points APT at the generated-source folder, adds both folders to the
 * classpath and rebuilds. to17 closes editors on the generated code, moves that folder to a
 * decorated name, rewires the classpath, turns APT off, sets 1.6 compliance and a JRE container,
 * then rebuilds. backTo16 deletes the decorated folder, restores plain source entries, turns APT
 * back on and rebuilds. The static editor field is shared by every instance and written only on
 * the UI thread inside closeOpenEditors.
 */
package com.fenrenix.jai.core;

import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.JREEntry;
import com.fenrenix.tde.core.JavaLevels;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;
import java.util.Map;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.apt.core.util.AptConfig;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.texteditor.AbstractTextEditor;

public class JAIAction {
	/**
	 * Workspace folder names relative to the project root; genCodePackage also becomes the package
	 * prefix of every file written by JAIAnnotationProcessor.writeCode.
	 */
	public static final String annoteFolder = "os2200annotations";
	public static final String annotePackage = "os2200annotepkg";
	public static final String genCodeFolder = "os2200newcode";
	public static final String genCodePackage = "os2200gencode";
	

	/**
	 * Prefix of the annotation file names; addMe appends a sequence number to it, so it must be
	 * set before addMe runs.
	 */
	public String annoteClassNameBase = null;
	static final String classNameVar = "%className";
	static final String os2200Var = "%os2200Path";
	/**
	 * Class-path resource name that addMe opens with getResourceAsStream on the runtime class of
	 * this object.
	 */
	public String annoteTemplate = null;

	public String setTitle = "";
	public String set16Title = "Set16Title";
	/**
	 * Appended to the generated-source folder name, so "os2200newcode" becomes
	 * "os2200newcode_genedCode".
	 */
	public static final String genCodeMoveDecoration = "_genedCode";
	public static final String gendCodePackage = "gencodepackage";
	// editor being closed inside the UI thread runnable
	static AbstractTextEditor ate = null;

	/**
	 * Prepares the project, writes one new annotation class and ends with a clean and a full
	 * build. CoreException and IOException are logged, not rethrown, so any steps done before a
	 * failure stay applied.
	 */
	public void addMe(IProject os2200project) {
		try {
			// Full workspace paths, for example /P/os2200annotations/os2200annotepkg for a project
			// named P.
			IPath os2200annoteFolderPath = os2200project.getFullPath().append(annoteFolder);
			IPath os2200annotePackagePath = os2200annoteFolderPath.append(annotePackage);
			
			IFolder annotesFolder = os2200project.getWorkspace().getRoot().getFolder(os2200annoteFolderPath);
			IFolder annotationFolder = os2200project.getWorkspace().getRoot().getFolder(os2200annotePackagePath);
			int seqNumber = 0;
			IJavaProject jp = JavaCore.create(os2200project);
			try {
				// Facet conversion failures, including a NoClassDefFoundError, are logged at debug
				// level so the rest of the setup still runs.
				new FacetConvert().to16(os2200project);
			}catch (NoClassDefFoundError e) {
				OS2200CorePlugin.logger.debug("NoClassDefFound");
			}catch (Exception ex) {
				OS2200CorePlugin.logger.debug("Exception",ex);
			}
			// Read once, before any classpath change, and passed to both source-folder additions
			// below.
			boolean b = JavaClasspathHandler.hasRootlessSrc(jp);
			if (annotesFolder.exists()) { //we have been here before
				// If we have been here before we should find an annotation file
				// when we create a new annotationfile we increment the number that
				// extends the models class name.
				IResource[] members = annotationFolder.members();
				for (int ii = 0; ii < members.length; ++ ii) { // for each member
					if (members[ii] instanceof IFile) { //that is a file
						String iName = members[ii].getName();
						if (iName.indexOf(annoteClassNameBase) == 0) { //that starts with our class name
							// With base "Model", "Model3.java" yields "3" and raises seqNumber to
							// 3. "Model.java" yields an empty suffix and a file with no dot makes
							// substring throw; both are caught below and skipped.
							String iNumber = iName.substring(annoteClassNameBase.length(), iName.indexOf("."));
							try { // find integer suffix to the class name
								int num = Integer.parseInt(iNumber);
								if (num > seqNumber) seqNumber = num;
							 } catch (Throwable t) {
								// problems? not an integer suffix. so no suffix.
								System.out.println(t.getMessage());
							}
						}
					}
				}
			} else { // first time here
				// force=true and local=true; the package folder is created inside the folder made
				// on this line.
				annotesFolder.create(true, true, new NullProgressMonitor());
				annotationFolder.create(true, true, new NullProgressMonitor());
				// Added only on the first run, so repeat runs do not add a second entry for the
				// annotation folder.
				JavaClasspathHandler.addSrcDirToClassPath(jp, annoteFolder, b);
			}
			
			AptConfig.setGenSrcDir(jp,genCodeFolder);
	
			// The highest suffix found plus one: Model3 present gives Model4, and no numbered file
			// gives Model1.
			String newClassName = annoteClassNameBase + (seqNumber+1);
			
			IPath aPath = os2200annotePackagePath.append(newClassName + ".java");
			// Checked on disk through the local location, so a file already on disk but unknown to
			// the workspace is reported below rather than overwritten.
			File aFile = os2200project.getWorkspace().getRoot().getFile(aPath).getLocation().toFile();
			if(! aFile.exists()){
				IFile fh = os2200project.getWorkspace().getRoot().getFile(aPath);
				InputStream is = this.getClass().getResourceAsStream(annoteTemplate);
				if (is != null) {
					byte []buffer = is.readAllBytes();
					is.close();
					// Decoded with the platform default charset, and encoded back with the same
					// charset at 118.
					String fileContent = new String(buffer);

					String extendedModelFile = this.doSubs(fileContent, newClassName, jp);

					fh.create(new ByteArrayInputStream(extendedModelFile.getBytes()), true, new NullProgressMonitor());

				} else {
					OS2200CorePlugin.logger.error("Fenrenix Internal Error");
					OS2200CorePlugin.logger.info("Cannot load annotation template:  " + annoteTemplate);
				}
			} else {
				OS2200CorePlugin.logger.error(NLS.bind("Project Error, the file, "+aFile.getName()+", exists in the folder, " + os2200annoteFolderPath.toString() +
					" but is not in the project.",os2200annoteFolderPath.toString()));
				
			}
				
			// ra.xml is added only to projects without the module core nature.
			if(! os2200project.hasNature("org.eclipse.wst.common.modulecore.ModuleCoreNature")) {
				JavaClasspathHandler.addFileToProject(os2200project, "ra.xml");
			}
			JavaClasspathHandler.addPluginToClasspath(jp);
			ProjectFileHandler.setProjectFiveO(jp);
			// Refresh and save before APT is enabled and the generated folder is added, then save
			// again; the clean and full build that follow make APT generate into that folder.
			os2200project.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
			jp.save(new NullProgressMonitor(),true);
			// For module projects the generated-code output is set both before and after the
			// builds.
			if(os2200project.hasNature("org.eclipse.wst.common.modulecore.ModuleCoreNature")) {
				JavaClasspathHandler.setGenCodeOutput(jp);
			}
			AptConfig.setEnabled(jp, true);
			JavaClasspathHandler.addSrcDirToClassPath(jp, genCodeFolder, b);
			jp.save(new NullProgressMonitor(),true);
			os2200project.build(IncrementalProjectBuilder.CLEAN_BUILD,new NullProgressMonitor());
			os2200project.build(IncrementalProjectBuilder.FULL_BUILD,new NullProgressMonitor());
			if(os2200project.hasNature("org.eclipse.wst.common.modulecore.ModuleCoreNature")) {
				JavaClasspathHandler.setGenCodeOutput(jp);
			}
				
		}catch (CoreException e) {
			OS2200CorePlugin.logger.error("Fenrenix Internal Error", e);
		}catch (IOException e) {
			OS2200CorePlugin.logger.error("Fenrenix Internal Error", e);
		}
	}
	

	
	/**
	 * Moves the APT output folder aside and drops the annotation entries from the classpath. After
	 * that, whichever branch is taken, it sets 1.6 compliance and the 1.6 JRE container, saves and
	 * rebuilds. CoreException is logged, not rethrown.
	 */
	public void to17(IProject os2200project) {
		try {
			IProgressMonitor monitor = new NullProgressMonitor();
			IJavaProject jp = JavaCore.create(os2200project);
			IFolder genCodeRelocatedFolder;
			genCodeRelocatedFolder = null;
			boolean b = JavaClasspathHandler.hasRootlessSrc(jp);
			String annoteName = JavaClasspathHandler.findLibInClasspath(jp,annoteFolder);
			// Move and classpath rewrite happen only when the classpath holds an entry for the
			// annotation folder.
			if (annoteName != "") {
				// move folder
				// modify class path

				String genSrcFolder = AptConfig.getGenSrcDir(jp);
				// attach _genedCode
				String genedCodeRel = genSrcFolder + genCodeMoveDecoration;
				// Open editors on files under the generated folder are saved or discarded and
				// closed before the folder is moved.
				closeOpenEditors(os2200project,genSrcFolder);
				IPath projectRoot = os2200project.getFullPath();
				IPath movedGenCodeIPath = projectRoot.append(genedCodeRel);
				IResource genCodeResource = os2200project.findMember(genSrcFolder);
				IResource movedGenCodeRes = os2200project.findMember(genedCodeRel);
				boolean keepGoing = true;
				// If a decorated folder already exists, the user must agree to delete it;
				// answering no skips the move and the classpath rewrite, but the compliance steps
				// below still run.
				if (movedGenCodeRes != null) {
					String questionFormat = Messages.getString("DeleteCodeQuestion");
					String qstnStr = NLS.bind(questionFormat,genedCodeRel);
					keepGoing = MessageDialog.openQuestion(null, Messages.getString("Set16Title"), qstnStr);
				}
				if (keepGoing) {
					if(movedGenCodeRes != null) {
						movedGenCodeRes.delete(true, monitor);
					}
					IFolder genCodeFolder = null;
					jp.save(monitor, true);
					if (genCodeResource != null && genCodeResource instanceof IFolder) {
						genCodeFolder = (IFolder) genCodeResource;
						// Moved only when the generated resource is a folder, with force=true.
						genCodeFolder.move(movedGenCodeIPath, true, monitor);
					}
					// move class path

					genCodeRelocatedFolder = (IFolder) os2200project.findMember(genedCodeRel);

					// Entries are keyed by string; the annotation folder entry is dropped here.
					Hashtable<String, IClasspathEntry> newClassPath = JavaClasspathHandler.getClassPathAsHash(jp);
					newClassPath.remove(annoteName);
					String newAnno = JavaClasspathHandler.findLibInClasspath(jp,genSrcFolder);
					// APT is turned off so the next build does not regenerate into the old
					// generated folder; only now, as APT then drops that folder's entry from the
					// classpath when a build has made the folder again since the move.
					AptConfig.setEnabled(jp, false);
					// The generated-folder entry is replaced by a source entry at the moved path,
					// keyed by its portable path string, keeping the old output location when
					// there is one.
					if (newAnno != "") {
						IClasspathEntry cpe = newClassPath.get(newAnno);
						newClassPath.remove(newAnno);
						IPath outFld = cpe.getOutputLocation();
						if (outFld != null) {
							// Empty inclusion and exclusion patterns.
							IPath[] xtra = new IPath[0];
							IClasspathEntry newAnnoCpe = JavaCore.newSourceEntry(movedGenCodeIPath,xtra,xtra,outFld);
							newClassPath.put(movedGenCodeIPath.toPortableString(),newAnnoCpe);
						} else {
							IClasspathEntry newAnnoCpe = JavaCore.newSourceEntry(movedGenCodeIPath);
							newClassPath.put(movedGenCodeIPath.toPortableString(),newAnnoCpe);
						}

					}

					if (b) { // if the src is root remove the gen src folder and add the genedCode folder otherwise leave genedCode in src subfolder
						newClassPath = JavaClasspathHandler.excludePath(newClassPath, genedCodeRel, projectRoot);
					} 


					JavaClasspathHandler.putClasspathBack(newClassPath, jp);
					// The handle still names the old path, so this removes whatever is at that
					// location after the classpath has been written back.
					if (genCodeFolder != null) {
						genCodeFolder.delete(true, monitor);
					}
				}
			}


				// Runs whether or not the branch above ran.
				Map<String,String> newOptions = jp.getOptions(false);
				ProjectFileHandler.setCompilanceOptions(newOptions,"1.6");
				jp.setOptions(newOptions);
				Hashtable<String,JREEntry> vLevels = JavaLevels.getJRELevels();
				// With no JRE level table the method returns here, before the save and rebuilds
				// below.
				if( vLevels == null )return;
				JREEntry entry = vLevels.get("1.6");
				String path = null;
				if( entry != null ) path= entry.getJavaPath();
				//We need to change the Java Runtime Environment
				if( path == null || path == ""){
					String title = Messages.getString("JAIAction_actionDialogTitle");
					String str = Messages.getString("JAIAction_missingJRE");
					String message = NLS.bind(str, "1.6");
					MessageDialog.openWarning(null,title,message);
				} else {
					JavaClasspathHandler.setJREClasspath(jp,"UNISYSJRE1.6");
				}
			jp.save(monitor, true);
			os2200project.refreshLocal(IResource.DEPTH_INFINITE,monitor);
			os2200project.build(IncrementalProjectBuilder.CLEAN_BUILD,monitor);
			os2200project.build(IncrementalProjectBuilder.FULL_BUILD,monitor);
			// Done after both builds, on the folder found after the move.
			if (genCodeRelocatedFolder != null) {
				genCodeRelocatedFolder.setLocal(true, IResource.DEPTH_INFINITE, new NullProgressMonitor());
			}

		}catch (CoreException e) {
			OS2200CorePlugin.logger.error("Fenrenix Internal Error", e);
		}
	}
 
	/**
	 * Undoes to17 when the annotation folder exists; otherwise it only calls setProjectFiveO.
	 * CoreException is logged, not rethrown.
	 */
	public void backTo16(IProject os2200project) {
		try {
			IProgressMonitor monitor = new NullProgressMonitor();
			IJavaProject jProject = JavaCore.create(os2200project);
			String genSrcDirName = AptConfig.getGenSrcDir(jProject);
			// attach _genedCode
			String genedCodeLabl = genSrcDirName + genCodeMoveDecoration;
			IPath projectRoot = os2200project.getFullPath();
			IPath genCodeDirPath = projectRoot.append(genSrcDirName);
			IPath annotDirPath = projectRoot.append(annoteFolder);
			IResource newAnnotationFolder = os2200project.findMember(annoteFolder);

			if((newAnnotationFolder != null) && (newAnnotationFolder instanceof IFolder)) {
				// delete the genedCodeFolder if it exists
				IResource genedFolder = os2200project.findMember(genedCodeLabl);
				if ((genedFolder != null)&&(genedFolder instanceof IFolder)) {
					// The decorated copy is deleted before the classpath is rebuilt around the
					// undecorated folder name.
					genedFolder.delete(true,monitor);
				}
	
				genedFolder  = null;
	
				// The annotation entry is swapped for a plain source entry, the decorated and
				// generated entries are removed, and a plain entry for the generated folder is
				// added, each keyed by its portable path.
				Hashtable<String, IClasspathEntry> newClassPath = JavaClasspathHandler.getClassPathAsHash(jProject);
				String newAnno = JavaClasspathHandler.findLibInClasspath(jProject,annoteFolder);
				if (newAnno != "") {
					newClassPath.remove(newAnno);
				}
				IClasspathEntry newAnnoCpe = JavaCore.newSourceEntry(annotDirPath);
				newClassPath.put(annotDirPath.toPortableString(),newAnnoCpe);
	
				newAnno = JavaClasspathHandler.findLibInClasspath(jProject,genedCodeLabl);
				if (newAnno != "") {
					newClassPath.remove(newAnno);
				}
	
				newAnno = JavaClasspathHandler.findLibInClasspath(jProject,genSrcDirName);
				if (newAnno != "") {
					newClassPath.remove(newAnno);
				}
				newAnnoCpe = JavaCore.newSourceEntry(genCodeDirPath);
				newClassPath.put(genCodeDirPath.toPortableString(),newAnnoCpe);
	
	
				JavaClasspathHandler.putClasspathBack(newClassPath, jProject);
	
				// APT is enabled only after the restored classpath has been written back.
				AptConfig.setEnabled(jProject, true);
				ProjectFileHandler.setProjectFiveO(jProject);
				jProject.save(monitor,true);
				os2200project.refreshLocal(IResource.DEPTH_INFINITE,monitor);
				// For module projects a second save, refresh and clean plus full build follows the
				// generated-code output change at 315.
				os2200project.build(IncrementalProjectBuilder.CLEAN_BUILD,monitor);
				os2200project.build(IncrementalProjectBuilder.FULL_BUILD,monitor);
				
				if(os2200project.hasNature("org.eclipse.wst.common.modulecore.ModuleCoreNature")) {
					JavaClasspathHandler.setGenCodeOutput(jProject);
				}
				jProject.save(new NullProgressMonitor(),true);
				os2200project.refreshLocal(IResource.DEPTH_INFINITE, new NullProgressMonitor());
				os2200project.build(IncrementalProjectBuilder.CLEAN_BUILD,new NullProgressMonitor());
				os2200project.build(IncrementalProjectBuilder.FULL_BUILD,new NullProgressMonitor());
				IResource newcodeFolder = os2200project.findMember(genSrcDirName);
				if (newcodeFolder != null) {
					// The cast assumes the member at that name is a folder.
					IFolder foldr = (IFolder)newcodeFolder;
					foldr.setLocal(true, IResource.DEPTH_INFINITE, new NullProgressMonitor());
				}
			} else {
				ProjectFileHandler.setProjectFiveO(jProject);
			}
		}catch (CoreException e) {
			OS2200CorePlugin.logger.error("Fenrenix Internal Error", e);

		}
	}
	
	
	/**
	 * Scans every window and page of the workbench for editors whose file belongs to p and whose
	 * full path contains fileName. For example "os2200newcode" matches both
	 * /P/os2200newcode/A.java and /P/os2200newcode_genedCode/A.java.
	 */
	public void closeOpenEditors(IProject p, String fileName) {
		try {
			Display d = OS2200CorePlugin.myWorkbench.getDisplay();
			IWorkbenchWindow[] windowList = OS2200CorePlugin.myWorkbench.getWorkbenchWindows();
			for( int ii = 0; ii < windowList.length; ++ ii){
			   IWorkbenchPage[] pageList = windowList[ii].getPages();
			   for( int j = 0; j < pageList.length; ++ j) {
				   IEditorReference[] er = pageList[j].getEditorReferences();
				   for (int k = 0; k < er.length; ++k) {
					   IEditorInput i = er[k].getEditorInput();
					   if (i instanceof FileEditorInput) {
						   FileEditorInput fei = (FileEditorInput)i;
						   IFile f = fei.getFile();
						   if(f != null) {
							   IProject ip = f.getProject();
							   if ((ip != null) && (ip.equals(p))) {
								   String filePath = f.getFullPath().toString();
								   if (filePath.indexOf(fileName) >= 0) {
									   final IEditorReference eRef = er[k];

									   // syncExec blocks until the runnable has finished on the UI
									   // thread, so every matching editor is closed before the
									   // caller moves the folder.
									   d.syncExec( new Runnable() {
										    public void run() {
												boolean doit = false;
												// getEditor(true) restores the editor if needed; an
												// editor that is not a text editor fails the cast,
												// syncExec passes the failure back, and the outer
												// catch logs it and ends the scan.
												ate = (AbstractTextEditor)eRef.getEditor(true);
												// A dirty editor prompts the user: yes saves it, no
												// discards the changes. A clean editor is closed
												// without a prompt.
												if (ate.isDirty()) {
													String eName = ate.getEditorInput().getName();
													doit = MessageDialog.openQuestion(null, Messages.getString("CloseEditorTitle"),NLS.bind(Messages.getString("CloseEditorQuestion"),eName));
												}
												if (doit) {
													ate.doSave(new NullProgressMonitor());
												}
												ate.close(false);
										    }
									   });
								   }
							   }
						   }
					   }
				   }

			   }
			}
		} catch (PartInitException e) {
			OS2200CorePlugin.logger.error("OS2200Startup.1",e);
		}catch (Exception ae) {
			OS2200CorePlugin.logger.error("OS2200Startup.1",ae);
		}
	}
	
	/**
	 * Called by addMe with the raw template text, the new class name and the Java project; its
	 * return value becomes the whole content of the new annotation file.
	 */
	public String doSubs(String fileContent, String newClassName,IJavaProject jp) {
		return "";
	}

}
