package com.fenrenix.jai.core;

import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jdt.core.JavaModelException;

/**
 * This class modifies an existing DMS Bean using the values entered by the developer,
 * adding the annotations and the methods needed for DMS database access.
 *
 */
public class DMSBeanMod extends BeanMod {
	
	// Take these from the values set in the UI
	String databaseName;
	String invokeKey;
	String impartKey;
	String fetchLock;
	String queue;
	
	//  These are templates that need a little work before being processed
	String invokeLine = "        config.put(new Integer(DMSConnection.DMS_INVOKE_KEY), \"%invokekey\"); ";
	String impartLine = "        config.put(new Integer(DMSConnection.DMS_IMPART_KEY), \"%impartkey\"); ";

	String fetchLockLine = "\t\tconfig.put(new Integer(DMSConnection.DMS_FETCH_WITH_LOCK),\n" + 
							"        new Integer(DMSConnection.%flock));";

	String queuingLine =  "\t\tconfig.put(new Integer(DMSConnection.DMS_QUEUING),\n" + 
						  "         new Integer(DMSConnection.%queue)); ";
	String queEnabledPut = "QUEUING_ENABLED";
	String queDisabledPut = "QUEUING_DISABLED";
	String enabledVal = "ENABLED";
	String disabledVal = "DISABLED";
	String fLockDynamicPut = "DYNAMIC_FETCH_WITH_LOCK";
	String fLockStaticPut = "STATIC_FETCH_WITH_LOCK";
	String fLockDisabledPut = "NO_FETCH_WITH_LOCK";
	String fLockDynamicVal = "DYNAMIC";
	String fLockStaticVal = "STATIC";
	String fLockDisabledVal = "DISABLED";
	
	String ncConnectionLine = "     connection = connectionFactory.getConnection();"; 
	String credConnectionLine = "     connection = connectionFactory.getConnection(\"%userid\",\"%password\");"; 
	
	String accessDBMod;
	String acquireDBMod;
	String releaseDBMod;
	String strAccessDB;
	String strAcquireDB;
	String strReleaseDBMan;

	public DMSBeanMod(IProject tProj, IPath beanPath, String beanName, IFile beanFile, String jndi, boolean credsToSet, 
			          String userId, String password,
			          String databaseName,
					  String invokeKey, String impartKey, String fetchLock, 
					  String queue, String jarLocation) 
	{
		// Template names are only stored here; they are loaded later by readInTemplates when
		// ModBean runs.
		super(tProj, beanPath,beanName, beanFile, jndi, credsToSet, userId, password, jarLocation);
		OS2200CorePlugin.logger.debug("");
		
		this.databaseName = databaseName; 
		this.invokeKey = invokeKey; 
		this.impartKey = impartKey; 
		this.fetchLock = fetchLock; 
		this.queue = queue;
		
		
		// the names of the templates read in later by readInTemplates
		annoteTemplate = "DMSAnnoteTemplate.txt";
		createTemplate = "DMSCreateTemplate.txt";
		closeTemplate = "CloseTemplate.txt";
		setContextTemplate = "SetContextTemplate.txt";
		unsetContextTemplate = "UnsetContextTemplate.txt";
		localDataItems = "DMSLocalDataItems.txt";
		getDBManager = "DMSGetDBManager.txt";
		accessDBMod = "DMSAccessDB.txt";
		acquireDBMod = "DMSAcquireDBConnection.txt";
		releaseDBMod = "DMSReleaseDBManager.txt";
		this.theImports.add("com.fenrenix.os2200.dms.*");
	}
	
	/** 
	 * We'll do the superclass addition of the methods we are currently sharing
	 * and then add the DMS specific methods
	 */
	@Override
	protected void addNewMethods()
	{
		// The shared methods come first, so the DMS methods are appended after ejbClose and the
		// context methods.
		super.addNewMethods();
		OS2200CorePlugin.logger.debug("");
		try {
			// add the new methods we'll need
    		compType.createMethod(strGetDBManager,null,true,pm);
    		compType.createMethod(strAccessDB,null, true,pm);
    		compType.createMethod(strAcquireDB,null, true,pm);
    		compType.createMethod(strReleaseDBMan,null, true,pm);
    	}
    	catch(JavaModelException e) {
    		OS2200CorePlugin.logger.error("Fenrenix Internal Error");
    		OS2200CorePlugin.logger.info("Error adding new mods"+e.getMessage());
    	}
	}
	
	@Override
	protected void alterTemplates()
	{
		OS2200CorePlugin.logger.debug("");
		// The base replacements run first, then the DMS templates are filled in.
		super.alterTemplates();
		replaceForDBMgr();
		replaceForAccessDB();
		replaceForAcquireDB();
	}
	
	void replaceForDBMgr()
	{
		OS2200CorePlugin.logger.debug("");
		// The raw database name is inserted here, unlike the quoted form used in
		// replaceForAccessDB.
		strGetDBManager = strGetDBManager.replace("%dbname", this.databaseName);
	}

	/**
	 * Fills in the invoke and impart keys, fetch lock and queuing values.
	 * The database name is quoted.
	 */
	void replaceForAccessDB()
	{
		// A missing key replaces the placeholder with "//", which comments out the rest of that
		// template line.
		if (invokeKey != null) {
			invokeLine = invokeLine.replace("%invokekey", invokeKey);
			strAccessDB = strAccessDB.replace("%invokeline", invokeLine);
		}
		else
			strAccessDB = strAccessDB.replace("%invokeline", "//");
		
		
		if (impartKey != null) {
			impartLine = impartLine.replace("%impartkey", impartKey);
			strAccessDB = strAccessDB.replace("%impartline", impartLine);
		}
		else
			strAccessDB = strAccessDB.replace("%impartline", "//");

		String usedFetchLockVal = fLockDynamicPut;
		// Any value other than STATIC or DISABLED, including an unrecognised one, selects dynamic
		// fetch with lock.
		if (fetchLock.equals(fLockStaticVal))
			usedFetchLockVal = fLockStaticPut;
		else if (fetchLock.equals(fLockDisabledVal))
			usedFetchLockVal = fLockDisabledPut;
		strAccessDB = strAccessDB.replace("%fetchlockval", usedFetchLockVal);
		
		String usedQueueVal = queDisabledPut;
		// Only the exact value "ENABLED" turns queuing on; anything else turns it off.
		if (queue.equals(enabledVal))
			usedQueueVal = queEnabledPut;
		strAccessDB = strAccessDB.replace("%queueval", usedQueueVal);
		
		// Quoted for use as a Java string literal, e.g. MYDB becomes "MYDB" with the quotes.
		String useDBName = "\""+databaseName+"\"";
		strAccessDB = strAccessDB.replace("%dbname", useDBName); 
	}

	/**
	 * Fills in the connection line, with the user credentials when credsToSet is set
	 */
	void replaceForAcquireDB()
	{
		// User id and password are placed as typed inside the quoted arguments of getConnection in
		// the generated source.
		if (credsToSet) {
			String useCredConnectionLine = credConnectionLine.replace("%userid", userId);
			useCredConnectionLine = useCredConnectionLine.replace("%password", password);
			strAcquireDB = strAcquireDB.replace("%connectionline", useCredConnectionLine);
		}
		else
			strAcquireDB = strAcquireDB.replace("%connectionline", ncConnectionLine);
	}
	
	/**
	 * We'll do the superclass read in of the methods we are currently sharing
	 * and then the ones we don't share with that class
	 */
	@Override
	protected void readInTemplates()
	{
		// The shared templates are read first. The DMS ones, including getDBManager, are read only
		// here.
		super.readInTemplates();
		OS2200CorePlugin.logger.debug("");
		strGetDBManager = readInTemplate(getDBManager);
		strAccessDB = readInTemplate(accessDBMod);
		strAcquireDB = readInTemplate(acquireDBMod);
		strReleaseDBMan = readInTemplate(releaseDBMod);
	}
}
