/*
 * Loads each ResourceBundle once by name and caches it in a shared static table, then looks
 * strings up in it; getResourceBundle logs a missing bundle and returns null.
 */
package org.eclipse.cobol.core.ui.wizards.common;

import java.util.Hashtable;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.eclipse.cobol.core.CorePlugin;

public class ProjectCreationResourceFactory
{
	private static Hashtable resourceBundleHash=new Hashtable();

	public static ResourceBundle getResourceBundle(String bundleName)
	{
		
		try
		{		
			if(!resourceBundleHash.containsKey(bundleName))
			{
				ResourceBundle bundle=ResourceBundle.getBundle(bundleName);
				resourceBundleHash.put(bundleName,bundle);
				return bundle;
			}
			
		}catch(MissingResourceException e)
		{
			CorePlugin.logError(e);
		}
		// Reached on a cache hit, or after a logged missing bundle, when the table has no entry
		// and null comes back.
		return (ResourceBundle)resourceBundleHash.get(bundleName);
	}
	public static String getString(String bundleName,String key)
	{
		if(!resourceBundleHash.containsKey(bundleName))
		{		
			// Outside the try, so a missing bundle throws MissingResourceException to the caller.
			ResourceBundle bundle=ResourceBundle.getBundle(bundleName);
			resourceBundleHash.put(bundleName,bundle);
		}
		try
		{
			return ((ResourceBundle)resourceBundleHash.get(bundleName)).getString(key);
		}catch(MissingResourceException e)
		{
			// A missing key gives the key wrapped in '!', so key TITLE yields !TITLE!.
			return '!'+key+'!';
		}			
	
	}	

}
