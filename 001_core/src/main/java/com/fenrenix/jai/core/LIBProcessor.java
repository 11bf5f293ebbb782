/*
 * Handles the LIB annotation, whose spec holds three string keys that name jar paths. makeRoot
 * defines the spec, checkForErrorsLoop rejects more than one LIB annotation, and checkTheLib
 * chains the per-key checks. doTheWork adds the named jars to the owning project's classpath and
 * refreshes the project. Only the first collected annotation is ever read.
 */
package com.fenrenix.jai.core;

import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.apt.Messager;
import com.sun.mirror.declaration.Declaration;
import com.sun.mirror.util.SourcePosition;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.File;
import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.osgi.util.NLS;

public class LIBProcessor extends JAIAnnotationProcessor {
	static final String OS2200Path = "OS2200Path";
	static final String J2EEPath = "J2EEPath";
	/**
	 * Jar file names that each key's value must end with, compared without case; also used to look
	 * up the matching classpath entry.
	 */
	static final String los2200 = "os2200.jar";
	static final String lj2ee = "j2ee.jar";
	static final String BogusPath="BogPath";
	static final String lboguspath="bogpath.jar";
	
	public LIBProcessor(AnnotationProcessorEnvironment env) {
		super(env);
		rootClass = LIB.class;
	}

	/**
	 * Gives false with an error when no LIB annotation was collected. Otherwise the checks run in
	 * order and stop at the first failure, so each key reports at most one error. checkIsSet must
	 * run first because the later checks call methods on the value, which would fail on null.
	 * Example: "C:/lib/J2EE.JAR" with lJar "j2ee.jar" passes checkIsCorrect, then checkExists
	 * looks for the file on disk.
	 */
	public boolean checkTheLib(String key, String lJar, SourcePosition srcPos) {
		boolean done=true;
		if (myRoots.size() <1) {
			_msgr.printError( srcPos, Messages.getString("NoLibSpec"));
			done = false;
			return done;
		}
		done = done && checkIsSet(key, lJar); //done will be false if checkisSet returns false
		done = done && checkIsCorrect(key, lJar);
		done = done && checkExists(key, lJar);
		return done;
	}

	public boolean checkIsSet(String key, String lJar) {
		OS2200CorePlugin.logger.debug("checkIsSet: "+key+","+lJar);
		AnnotationSpec libAnnote = myRoots.get(0);
		String jaipath = myRoots.get(0).getStringValue(key);
		// Both null and the empty default set in makeRoot count as unset.
		if (jaipath == null || jaipath.equals("")) {
			String Msg = NLS.bind(Messages.getString("NoPath"), lJar);
			_msgr.printError(libAnnote.getSourcePosition(key), Msg);
			return false;
		} 
		return true;
	}

	public boolean checkIsCorrect(String key, String lJar) {
		OS2200CorePlugin.logger.debug("checkIsCorrect: "+key+","+lJar);
		AnnotationSpec libAnnote = myRoots.get(0);
		String jaipath = libAnnote.getStringValue(key);
		// Case-insensitive suffix test: "/opt/lib/J2EE.Jar" against "j2ee.jar" passes, but
		// "/opt/lib/j2ee.jar.bak" fails.
		if (jaipath.toLowerCase().endsWith(lJar.toLowerCase())==false) {
			String Msg = NLS.bind(Messages.getString("PathNotRight"), key, lJar);
			_msgr.printError(libAnnote.getSourcePosition(key), Msg);
			return false;
		}
		return true;
	}
	
	public boolean checkExists(String key, String lJar) {
		OS2200CorePlugin.logger.debug("checkExists: "+key+","+lJar);
		AnnotationSpec libAnnote = myRoots.get(0);
		String jaipath = myRoots.get(0).getStringValue(key);
		// A relative value is resolved against the process working directory, not the project.
		File f = new File(jaipath);
		if (f.exists() == false) {
			String Msg = NLS.bind(Messages.getString("PathNotThere"), lJar);
			_msgr.printError(libAnnote.getSourcePosition(key), Msg);
			return false;
		}
		return true;
	}
	@Override
	public boolean checkForErrorsLoop(ArrayList<JAIAnnotationProcessor> anProcessor) {
		Messager m = _env.getMessager();

		boolean valid = true;
		if (myRoots.size() > 1) { 
			for (AnnotationSpec libRoot : myRoots) {
				String err1 = Messages.getString("MoreThanOneLib");
				m.printError(libRoot.specSrcPos, err1);
				valid = false;
			}
		return valid;
		}
		return valid;
	}

	public AnnotationSpec makeRoot() {  //LIBProcessor
		
		// Each key defaults to the empty string, which checkIsSet treats as unset.
		AnnotationSpec retval = new AnnotationSpec("LIB", true,"LIB", LIB.class);
		retval.addSpecEntry(OS2200Path,String.class.getSimpleName(), String.class, "");
		retval.addSpecEntry(J2EEPath,String.class.getSimpleName(), String.class, "");
		retval.addSpecEntry(BogusPath,String.class.getSimpleName(), String.class, "");
		return retval;
	} //LIBProcessor makeRoot

	public void doTheWork() {  //LIBProcessor
		
		OS2200CorePlugin.logger.debug("LIBProcessor doTheWork");
		// Nothing happens when no LIB annotation was found, and any annotation after the first is
		// ignored.
		if (myRoots.size() > 0) {
			AnnotationSpec libSpec = myRoots.get(0);
			String os2200 = libSpec.getStringValue(OS2200Path);
			String j2ee = libSpec.getStringValue(J2EEPath);
			String bog = libSpec.getStringValue(BogusPath);
			Declaration classDeclaration = libSpec.classDecl;
			String absolutePath = libSpec.specSrcPos.file().getAbsolutePath();

			IProject project = JavaClasspathHandler.findProject(classDeclaration);
			if (project != null) {
				IJavaProject javaProj = JavaCore.create(project);
				// The jar is added unless the classpath already has an entry for that jar name
				// whose OS path equals the annotated path when case is ignored. For example, an
				// existing "C:\lib\j2ee.jar" and an annotated "c:\LIB\J2EE.JAR" match, so nothing
				// is added.
				IPath p = JavaClasspathHandler.findLibPathInClasspath(javaProj, los2200);
				// only add the library when it is not already on the classpath with the same path
				if (os2200 != null) {
					if (p==null || p.toOSString().toLowerCase().equals(os2200.toLowerCase())==false) {
						JavaClasspathHandler.addLibToClasspath(os2200, javaProj, los2200);
					}
				}
				p = JavaClasspathHandler.findLibPathInClasspath(javaProj, lj2ee);
				if (j2ee != null) {
					if (p==null ||  p.toOSString().toLowerCase().equals(j2ee.toLowerCase())==false) {
						JavaClasspathHandler.addLibToClasspath(j2ee, javaProj, lj2ee);
					}
				}
				// Unlike the other two keys, this one is added without looking at the current
				// classpath.
				if (bog != null) JavaClasspathHandler.addLibToClasspath(bog, javaProj, lboguspath);
	
				OS2200CorePlugin.logger.debug("Lib:do the work; about to refresh");			
				try {
					IProgressMonitor monitor = new NullProgressMonitor();
					// Refreshes the whole project tree so the workspace sees the changed
					// classpath; a failure is logged and processing goes on.
					project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
				} catch (org.eclipse.core.runtime.CoreException e) {
					OS2200CorePlugin.logger.error("Fenrenix Internal Error", e);
				}
				OS2200CorePlugin.logger.debug("Lib:do the work; about to leave");			
	
			}  else {
				// Reached when the annotated declaration maps to no workspace project; nothing is
				// added to any classpath.
				OS2200CorePlugin.logger.error(NLS.bind("The project for the annotated file,"+absolutePath + " could not be found. Check the project settings.", absolutePath));
			}
		} //if >0
	} //doTheWork
}
