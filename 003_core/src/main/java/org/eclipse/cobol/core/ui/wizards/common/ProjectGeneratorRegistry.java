package org.eclipse.cobol.core.ui.wizards.common;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Locale;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtension;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jface.resource.ImageDescriptor;

public class ProjectGeneratorRegistry
{
	private static String ATT_PARENT = "parentID";//$NON-NLS-1$
	private static String ATT_CATEGORY = "category";//$NON-NLS-1$
	private static String LOCALE = "locale";//$NON-NLS-1$
	private static String JAPANESE = "japanese";//$NON-NLS-1$
	private static String PROVIDER_ID = "providerId";//$NON-NLS-1$

    /**
     * Gets a list of <code>WizardElement</code> which are configured within this
     * eclipse instance. 
     * 
     * @return ElementList
     * the <code>CodegenWizards</code> element list
     */
    public static ElementList getAvailableCodegenWizards(String elementName, String parentID, String category) 
	{
		ElementList result= new ElementList("CodegenWizards");//$NON-NLS-1$
		WizardElement element;
		IExtensionRegistry registry= Platform.getExtensionRegistry();
		// The listed generators depend on the contributor selected in the preferences
		String contributorPref = CorePlugin.getDefault().getPreferenceStore().getString("COBOLContributor");//$NON-NLS-1$
		
		IExtensionPoint extensionPoint= registry.getExtensionPoint("org.eclipse.cobol.core.cobolProjectGenerators");//$NON-NLS-1$ 
		// Without the extension point, an empty list is returned.
		if (extensionPoint == null) 
		{
			return result;
		}		
		
		IExtension[] extensions =extensionPoint.getExtensions();

		for (int i= 0; i < extensions.length; i++) 
		{
			IConfigurationElement[] elements= extensions[i].getConfigurationElements();
			for (int j= 0; j < elements.length; j++) 
			{
				if (elements[j].getName().equals(elementName)) 
				{ 
					try
		     	    {
						element= ProjectGeneratorRegistry.createWizardElement(elements[j]);
						if (element != null) 
						{
							// Check the Parent Code Gen ID and enlist the appropriate wizards.
							String parent = element.getConfigurationElement().getAttribute(ATT_PARENT);
							String cat = element.getConfigurationElement().getAttribute(ATT_CATEGORY);
							String localeName = element.getConfigurationElement().getAttribute(LOCALE);
							String providerId = element.getConfigurationElement().getAttribute(PROVIDER_ID);
							// An element without providerId counts as one for every contributor.
							if (providerId == null) providerId = "";
							
							boolean isParentAvail = false;
							boolean isJapaneseLocale = false;

							// parentID and category are compared without regard to case. An
							// element that lacks either attribute never matches.
							if((parent != null) && parent.equalsIgnoreCase(parentID) && 
							   (cat != null) && cat.equalsIgnoreCase(category))
							{
								isParentAvail = true;
							}
							// A Japanese element is listed only when the default locale equals
							// Locale.JAPAN (ja_JP) or Locale.JAPANESE (ja), when its parent and
							// category match, and when providerId equals the contributor
							// preference exactly.
							if((localeName != null) && localeName.equalsIgnoreCase(JAPANESE))
							{
							    // Japanese wizards are listed only under a Japanese default locale
							    // and only for the selected contributor.
							    Locale locale=Locale.getDefault();
							    if(locale.equals(Locale.JAPAN) || locale.equals(Locale.JAPANESE))
							    {
							        isJapaneseLocale = true;
							    }
							    if(isJapaneseLocale && isParentAvail && providerId.equals(contributorPref))
							    {
							        result.add(element);
							    }							    
							}
							else if(isParentAvail && ( providerId.equals(contributorPref) || providerId.equals("") ))
							{
				                result.add(element);
							}														
						}
					}
					catch (NullPointerException e) 
					{
					    CorePlugin.logError(e);
					}
				} 
			}
		}
		return result;
    }
    
    /** 
     * Creates the wizard element and sets its icon, if one is configured
     * @param element <code>IConfigurationElement</code> in plugin.xml
     */    
    public static WizardElement createWizardElement(IConfigurationElement element) 
    {
		try
     	{
			String name= element.getAttribute("name");//$NON-NLS-2$
			String id= element.getAttribute("id");//$NON-NLS-2$
			String className= element.getAttribute("class");//$NON-NLS-2$
			// name, id and class are all required. Without any one of them, null is returned and
			// the caller skips the element.
			if ((name == null) || (id == null) || (className == null)) 
				return null;
			WizardElement result= new WizardElement(element);		
	
			String iconPath= element.getAttribute("icon");//$NON-NLS-2$
			if (iconPath != null) 
			{
				// The icon path is resolved against the install URL of the plug-in that declares
				// the extension.
				URL baseURL= Platform.getBundle(element.getContributor().getName()).getEntry("/");
				result.setImage(ImageDescriptor.createFromURL(new URL(baseURL, iconPath)).createImage());
			}
			return result;
		}catch(MalformedURLException e)
		{
			CorePlugin.logError(e);
			return null;
		}catch(NullPointerException e)
		{
			CorePlugin.logError(e);
			return null;
		}		
    }    
}
