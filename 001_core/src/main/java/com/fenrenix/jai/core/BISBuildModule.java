/*
 * Builds a plain BIS class from a single template. The constructor stores the server, locale,
 * block-size and credential settings together with the target package, class name, project and jar
 * location. readInTemplates loads bis-plain-class-template.txt. modifyMods then substitutes each
 * setting for its percent placeholder after the BuildModule substitutions.
 */
package com.fenrenix.jai.core;

import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaCore;

public class BISBuildModule extends BuildModule {

	String serverName;
	String port;
	String site;
	String locale;
	String charSet;
	String blockSize;
	
	String userId;
	String password;
	String department;
	
	public static final String bisRaJar = "bisra.jar";
	static final String bisTemplate = "bis-plain-class-template.txt";
	
	public BISBuildModule(String sname, String portId, String siteid, 
			String localeStr, String csName, String bSize,
			String uid, String pass, String dept,
			IPackageFragment fragMod, String newName,
			String jLoc,
			IProject prjMod)  {
		
		OS2200CorePlugin.logger.debug("");
		
		serverName = sname;
		port = portId;
		site = siteid;
		locale = localeStr;
		charSet = csName;
		blockSize = bSize;
		
		userId = uid;
		password = pass;
		department = dept;
		
		packFrag = fragMod;
		newClassName = newName;
		pMod = prjMod;
		// The Java project is derived from prjMod here rather than passed in.
		jMod = JavaCore.create(pMod);
		jarLocation = jLoc;
		
	}

	@Override
	void modifyMods() {
		super.modifyMods();
		OS2200CorePlugin.logger.debug("");
		
		// String.replace swaps every literal occurrence, and a null setting throws
		// NullPointerException. No placeholder may be a prefix of a later one, which holds for
		// these nine.
		strClassContent = strClassContent.replace("%sname", serverName);
		
		strClassContent = strClassContent.replace("%port", port);
		
		strClassContent = strClassContent.replace("%site", site);
		
		strClassContent = strClassContent.replace("%locale", locale);
		
		strClassContent = strClassContent.replace("%charset", charSet);
		
		strClassContent = strClassContent.replace("%blocksize", blockSize);
		
		strClassContent = strClassContent.replace("%userid", userId);
		
		strClassContent = strClassContent.replace("%password", password);
		
		strClassContent = strClassContent.replace("%dept", department);

	}

	@Override
	void readInTemplates() {
		OS2200CorePlugin.logger.debug("");
		// Sets strClassContent outright and does not call the BuildModule version.
		strClassContent = readInTemplate(bisTemplate);

	}


}
