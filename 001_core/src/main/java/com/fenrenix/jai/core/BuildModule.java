package com.fenrenix.jai.core;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaModelException;

/**
 * This class will add the contents of the template file as a new class in the package fragment.
 * The new class is named with the class name given by the calling program, and the
 * package and class name placeholders in the template are replaced accordingly.
 *
 */
public class BuildModule {
	
	int typeName;
	IJavaProject jMod;
	IProject pMod;
	IPackageFragment packFrag;
	String newClassName;
	protected static final String j2eeDefaultJar = "connector-api-j2ee.jar";
	
	String strClassContent;
	String jarLocation;
	
	public BuildModule() {
	}
	
	/**
	 * This routine reads in the appropriate template and creates a matching Java Class
	 * for the BuildModule or ConfigModule
	 */
	public void AddModule()
	{
		OS2200CorePlugin.logger.debug("");
		try {
			// Order matters: modifyMods puts the bare class name into "%classname"; ".java" is
			// added only afterwards, for the file name.
			addJar();
			readInTemplates();
			modifyMods();
			newClassName += ".java";
			// Any failure here is only printed to standard error; no compilation unit is created.
			packFrag.createCompilationUnit(newClassName, this.strClassContent,true, new NullProgressMonitor());
		} catch (JavaModelException e) {
			e.getMessage();
			e.printStackTrace();
		} catch (Exception e) {
			e.getMessage();
			e.printStackTrace();
		} catch (Throwable e) {
			e.getMessage();
			e.printStackTrace();
		}
		
	}

	/**
	 * Adds the jar found at jarLocation to the classpath of the project.
	 */
	void addJar()
	{
		OS2200CorePlugin.logger.debug("");
		IPath raPath = new Path(jarLocation);
		JavaClasspathHandler.addJarToClasspath(raPath, jMod, raPath.lastSegment());
	}

	/**
	 * A given class may have certain variables which must be changed by virtue of the
	 * values used in the wizard.  For example, this changes the classname of our
	 * BuildModule or ConfigModule to match the passed in class name.
	 */
	void modifyMods()
	{
		OS2200CorePlugin.logger.debug("");
		// Every occurrence of each placeholder is replaced. strClassContent must already have been
		// set by readInTemplates.
		strClassContent = strClassContent.replace("%packagename", packFrag.getElementName());
		strClassContent = strClassContent.replace("%classname", newClassName);
	}
	
	/**
	 * Reads in the class template; does nothing here.
	 */
	void readInTemplates()
	{
	}
	
	/**
	 * This reads in one of the cnt templates that will be merged with the
	 * java code and placed in the class
	 * @param templateName the name of the template referenced here for use
	 * @return String read into memory
	 */
	public String readInTemplate(String templateName)
	{
		OS2200CorePlugin.logger.debug(templateName);
		try (InputStream in = this.getClass().getResourceAsStream(templateName)) {
			int cnt = in.available();
			byte cntBuf[] = new byte[cnt+100];
			int cntIn = 0;
			int countin = 0;
			OS2200CorePlugin.logger.debug("count "+cnt+" "+cntBuf.length);
			int offs = 0;
			while (cntIn != -1) {
				if (offs == cntBuf.length) cntBuf = Arrays.copyOf(cntBuf, offs * 2);
				cntIn = in.read(cntBuf, offs, cntBuf.length-offs);
				OS2200CorePlugin.logger.debug("cntIn "+cntIn);
				if (cntIn != -1) {
					countin += cntIn;
					offs += cntIn;
				}
			}
			OS2200CorePlugin.logger.debug("countin "+countin);
			return new String(cntBuf,0,countin);
		} catch (IOException e) {
			OS2200CorePlugin.logger.error("Fenrenix Internal Error",e);
		}
		return null;
	}

}
