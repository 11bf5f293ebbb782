/*
 * Extends BeanMod for BIS by naming the BIS templates, adding the BIS package imports and
 * generating three extra bean methods. readInTemplates loads the acquire, access and release
 * method texts. alterTemplates then fills the %connectionline placeholder of the acquire text, and
 * addNewMethods creates all three methods in compType. Each override calls its BeanMod counterpart
 * first.
 */
package com.fenrenix.jai.core;

import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.JavaModelException;

public class BISBeanMod extends BeanMod {
	String ncConnectionLine = "     connection = connectionFactory.getConnection();";
	String credConnectionLine = "     connection = connectionFactory.getConnection(\"%userid\",\"%password\",\"%department\");";
	String strAcquireDB;
	String strAccessSet;
	String strReleaseDBConnection;
	private static final String AcquireDB = "BISAcquireDBConnection.txt";
	private static final String AccessDS = "BISAccessDataset.txt";
	private static final String ReleaseDB = "BISReleaseDBConnection.txt";

	public BISBeanMod(IProject pMod, IPath iClasspath,
			String strClassName, IFile rsaJar, String pkgName,
			boolean theyWantCreds, String uid, String pword, String dept,
			String homeDir) {
		super(pMod, iClasspath, strClassName, rsaJar, pkgName, theyWantCreds,
				uid, pword, homeDir);

		// dept is not passed to the BeanMod constructor, so it is stored here for
		// replaceForAcquireDB.
		this.dept = dept;

		annoteTemplate = "BisAnnoteTemplate.txt";
		createTemplate = "BISCreateTemplate.txt";
		closeTemplate = "CloseTemplate.txt";
		setContextTemplate = "SetContextTemplate.txt";
		unsetContextTemplate = "UnsetContextTemplate.txt";
		localDataItems = "BISLocalDataItems.txt";

		theImports.add("com.fenrenix.bis.*");
        theImports.add("com.fenrenix.bis.impl.*");
	}

	@Override
	protected void addNewMethods() {
		OS2200CorePlugin.logger.debug("");
		super.addNewMethods();

		try {
			// A null sibling appends each method to the type, and force true lets it replace a
			// member with the same signature. An exception skips the remaining calls.
			compType.createMethod(strAccessSet, null, true, pm);
			compType.createMethod(strAcquireDB, null, true, pm);
			compType.createMethod(strReleaseDBConnection, null, true, pm);

		} catch (JavaModelException jme) {
			OS2200CorePlugin.logger
					.error("Fenrenix Internal Error");
			OS2200CorePlugin.logger.info(
					"Error adding new mods" + jme.getMessage());
		}
	}

	void		replaceForAcquireDB()
	{
		// Example: userId u1, password p and dept d give connection =
		// connectionFactory.getConnection("u1","p","d"); without credentials, the no-argument line
		// is used. strAcquireDB must already be read.
		if ( credsToSet )
		{
			String specLine = credConnectionLine.replace("%userid", userId);
			specLine = specLine.replace("%password", password);
			specLine = specLine.replace("%department", dept);
			strAcquireDB = strAcquireDB.replace("%connectionline", specLine);
		}
	else
		{
			strAcquireDB = strAcquireDB.replace("%connectionline", ncConnectionLine);
		}
	}


	@Override
	protected void alterTemplates() {
		OS2200CorePlugin.logger.debug("");
		super.alterTemplates();
		replaceForAcquireDB();
	}



	@Override
	protected void readInTemplates() {
		OS2200CorePlugin.logger.debug("");
		super.readInTemplates();

		strAcquireDB = readInTemplate(AcquireDB);

		strAccessSet = readInTemplate(AccessDS);

		strReleaseDBConnection = readInTemplate(ReleaseDB);

	}
}
