/*
 * Builds the source text of a DMS connection class by filling a text template with user-supplied
 * settings. The constructor stores the settings along with the target package, class name, project
 * and jar location. readInTemplates loads the template into strClassContent. modifyMods then
 * rewrites that text in place: first the base-class replacements, then the DMS placeholders, then
 * replaceForDBMgr. The template must therefore be read before modifyMods runs. addJar extends the
 * base classpath setup with the connector API jar.
 */
package com.fenrenix.jai.core;

import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaCore;

/**
 * Extension of BuildModule with specifics to DMS.
 */
public class DMSBuildModule extends BuildModule
{
    /**
     * Raw setting values that are substituted into the template. changeFile, invokeKey and
     * impartKey may be null and are handled specially. A null in any other field makes
     * String.replace or equals throw a NullPointerException during modifyMods.
     */
    String serverName, port, connType, locale, charSet, userId, password, 
        databaseName, invokeKey, impartKey, fetchLock,
        mode, recoveryOption, accessType, changeFile, queuing;
    
    /**
     * Line templates whose inner placeholder is filled first; the finished line then replaces its
     * %...line marker. Because the field itself is overwritten, a second replaceForDBMgr call
     * finds no %invokekey and reuses the first key.
     */
    String invokeLine = "config.put(new Integer(DMSConnection.DMS_INVOKE_KEY), \"%invokekey\"); ";
    String impartLine = "config.put(new Integer(DMSConnection.DMS_IMPART_KEY), \"%impartkey\"); ";
    String fetchLockLine = "\t\tconfig.put(new Integer(DMSConnection.DMS_FETCH_WITH_LOCK),\n        new Integer(DMSConnection.%flock));";
    
    String queuingLine = "\t\tconfig.put(new Integer(DMSConnection.DMS_QUEUING),\n         new Integer(DMSConnection.%queue)); ";

	String changeFileLine = "configProperties.put(new Integer(DMSResourceAdapter.DMS_CHANGE_FILE), \"%changefile\"); ";
	
	/**
	 * Constant names written into the generated code, chosen by comparing queuing against
	 * enabledVal.
	 */
	String queEnabledPut = "QUEUING_ENABLED";
	String queDisabledPut = "QUEUING_DISABLED";
	String enabledVal = "ENABLED";
	String disabledVal = "DISABLED";
	
	/**
	 * Maps fetchLock to a constant name: "STATIC" gives STATIC_FETCH_WITH_LOCK, "DISABLED" gives
	 * NO_FETCH_WITH_LOCK, and any other value gives DYNAMIC_FETCH_WITH_LOCK.
	 */
	String fLockDynamicPut = "DYNAMIC_FETCH_WITH_LOCK";
	String fLockStaticPut = "STATIC_FETCH_WITH_LOCK";
	String fLockDisabledPut = "NO_FETCH_WITH_LOCK";
	String fLockDynamicVal = "DYNAMIC";
	String fLockStaticVal = "STATIC";
	String fLockDisabledVal = "DISABLED";
 
	/**
	 * Public so that DMSClassProject can resolve the same jar inside the plugin.
	 */
	public static final String dmsRaJar = "dmsra.jar";
    
    static final String dmsTemplate = "dms-plain-class-template.txt";
    
    /**
     * Constructor for DMS builder.
     * @param serverName server name
     * @param port port
     * @param connType connection type
     * @param accessType access type
     * @param locale Character locale
     * @param charSet character set
     * @param userId user name
     * @param password user password
     * @param changeFile changefile name
     * @param databaseName dms database name
     * @param invokeKey invoke key
     * @param impartKey impart key
     * @param fetchLock fetch with lock mode
     * @param mode mode
     * @param recoveryOption recovery option
     * @param queuing queuing allowed
     * @param packFrag package fragment
     * @param newClassName new class name
     * @param jarLocation DMS jar location
     * @param pMod project
     */
    public DMSBuildModule(String serverName, String port, 
			String connType,
			String accessType, String locale, String charSet, 
			String userId, String password, String changeFile,
			String databaseName, String invokeKey, String impartKey, String fetchLock,
			String mode, String recoveryOption, String queuing,
			IPackageFragment packFrag, String newClassName, 
			String jarLocation, IProject pMod)
    {
    	OS2200CorePlugin.logger.debug("");
    	
    	this.serverName = serverName;
    	this.port = port;
       	this.accessType = accessType;
    	this.connType = connType;
    	this.locale = locale;
    	this.charSet = charSet;
    	this.userId = userId;
    	this.password = password;
    	this.changeFile = changeFile;
    	this.databaseName = databaseName;
    	this.invokeKey = invokeKey;
    	this.impartKey = impartKey;
    	this.fetchLock = fetchLock;
    	this.mode = mode;
    	this.recoveryOption = recoveryOption;
    	this.queuing = queuing;
    	
    	this.packFrag = packFrag;
    	this.newClassName = newClassName;
    	this.pMod = pMod;
    	// Java view of pMod; addJar uses it to edit the classpath.
    	this.jMod = JavaCore.create(pMod);
    	this.jarLocation = jarLocation;
    }

	@Override
	void addJar()
	{
		// The base jars are added first, then the connector API jar that the generated DMS code
		// also needs.
		super.addJar();
		
		String jarPath = JAICorePlugin.pluginPath("connector-api-j2ee.jar");
  		
  		// If the path cannot be mapped to an Eclipse-based path (null), the plain file-system path
  		// is used instead.
  		IPath converted = JavaClasspathHandler.getEclipseBasedPath(new Path(jarPath));
  		if (converted == null)
  			converted = new Path(jarPath);
		JavaClasspathHandler.addJarToClasspath(converted, jMod, "connector-api-j2ee.jar");
  		
	}

	/**
     * @see com.fenrenix.jai.core.BuildModule#modifyMods()
     */
    @Override
	void modifyMods()
    {
    	// Base placeholders are replaced before the DMS-specific ones below.
    	super.modifyMods();
    	OS2200CorePlugin.logger.debug("");
         
        strClassContent = 
            strClassContent.replace("%sname", serverName);
        strClassContent = 
            strClassContent.replace("%port", port);
        strClassContent = 
            strClassContent.replace("%conntype", connType);
        strClassContent = 
            strClassContent.replace("%locale", locale);
        strClassContent = 
            strClassContent.replace("%charset", charSet);
        strClassContent = 
            strClassContent.replace("%userid", userId);
        strClassContent = 
            strClassContent.replace("%password", password);
        strClassContent = 
            strClassContent.replace("%dbname", databaseName);  
        
        // changeFile is optional. When it is null, the marker becomes "//", so a Java line comment
        // stands in its place in the generated code.
        if (changeFile != null)
        {
        	changeFileLine = 
        		changeFileLine.replace("%changefile", changeFile);
        	strClassContent = strClassContent.replace("%changefileline", changeFileLine);
        }
        else
        	strClassContent = strClassContent.replace("%changefileline", "//"); 
        
        strClassContent = 
            strClassContent.replace("%mode", mode);         
        strClassContent = 
           strClassContent
           	.replace("%recoveryoption", recoveryOption); 
        
        strClassContent = 
           strClassContent
           	.replace("%access", accessType);         
        
        // Runs last, after all plain substitutions, and also handles the optional keys and the
        // enum-style settings.
        replaceForDBMgr();
    }
    
    void replaceForDBMgr()
    {
    	OS2200CorePlugin.logger.debug("");
    	
    	// A null key leaves "//" in place of the whole config.put line, so no key is configured in
    	// the generated class.
    	if (invokeKey != null)
    	{
            invokeLine = invokeLine.replace("%invokekey", invokeKey);
            strClassContent = strClassContent
            	.replace("%invokeline", invokeLine);
    	}
        else
        	strClassContent = strClassContent.replace("%invokeline", "//"); 
    	
    	if (impartKey != null)
    	{
            impartLine = impartLine.replace("%impartkey", impartKey);
            strClassContent = strClassContent
        		.replace("%impartline", impartLine);
    	}
        else
        	strClassContent = strClassContent.replace("%impartline", "//"); 
    	
        // Worked example: fetchLock "STATIC" replaces %fetchlockval with STATIC_FETCH_WITH_LOCK.
        // The comparison is case-sensitive, so "static" falls through to DYNAMIC_FETCH_WITH_LOCK.
        String tmp = fLockDynamicPut;
        if (fetchLock.equals(fLockStaticVal))
        	tmp = fLockStaticPut;
        else if (fetchLock.equals(fLockDisabledVal))
        	tmp = fLockDisabledPut;
        strClassContent = strClassContent
        	.replace("%fetchlockval", tmp);
      	
      	// Only the exact value "ENABLED" yields QUEUING_ENABLED; every other value, including
      	// "enabled", yields QUEUING_DISABLED.
      	tmp = queDisabledPut;
        if (queuing.equals(enabledVal))
      		tmp = queEnabledPut;
      	strClassContent = strClassContent
      		.replace("%queueval", tmp);
    }

    /**
     * @see com.fenrenix.jai.core.BuildModule#readInTemplates()
     */
    @Override
	void readInTemplates()
    {
    	OS2200CorePlugin.logger.debug("");
    			
        // Replaces strClassContent outright, discarding any earlier text, so it must precede
        // modifyMods.
        strClassContent = readInTemplate(dmsTemplate);
    }

    

}
