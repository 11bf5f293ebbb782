package com.fenrenix.jai.core;

import org.eclipse.jdt.core.IJavaProject;

/**
 * JAI action for the TIP annotation support.
 */
public class TIPAction extends JAIAction
	{
    
    /**
     * These names reach JAIAction through the fields set in the constructor.
     */
    public static final String	myBaseName = "TIPAnnotation";
	static final String	myTemplate = "TipAnnotationTemplate.txt";
	static final String j2eeTemp = "%j2eePath";
	
	static final String	j2eeJar = "j2ee.jar";	static final String	lclJ2ee = "connector-api-j2ee.jar";
	
	static final	String	myTitle = "TipTitle";
    
    /**
     * Sets up the TIP annotation class name base, template and title.
     */
    public
    TIPAction()
        {
        annoteClassNameBase = myBaseName;
		annoteTemplate = myTemplate;
		setTitle = myTitle;
        }
    
	/**
	 * @see com.fenrenix.jai.core.JAIAction#doSubs(java.lang.String, java.lang.String, org.eclipse.jdt.core.IJavaProject)
	 */
	@Override
	public
	String doSubs(String input, String className, IJavaProject jProj)
		{
		String	updated;
		
		// String.replace substitutes every occurrence of a placeholder, not just the first.
		updated = input.replace("%className", className);
		updated = updated.replace("%os2200Path", JAICorePlugin.pluginPath("OS2200.jar"));

		// Use the project's j2ee.jar if present, otherwise the plugin's copy
		String j2eePath = JavaClasspathHandler.findLibInClasspath(jProj, j2eeJar);
		// findLibInClasspath is expected to return "" rather than null when the jar is absent. In
		// that case the plugin's connector-api-j2ee.jar stands in for the project's j2ee.jar.
		if(j2eePath.equals(""))
    		j2eePath = JAICorePlugin.pluginPath(lclJ2ee);
    	updated = updated.replace(j2eeTemp, j2eePath);
		return updated;
		}		//	End doSubs(String)
    }		//	class TIPAction
