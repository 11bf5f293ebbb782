package org.eclipse.cobol.core.ui.guiutility;

/**
 * Provides methods to get the text and the tooltip strings from a
 * ResourceBundle.
 */
public interface IGUIUtilityResourceBundle
{	
	/**
	 * Gets the text associated with the given key.
	 * @param keyString - The key for which the text should be fetched
	 * @return - The text fetched for the key
	 */
	
	public String getString(String keyString)  ;
	
	/**
	 * Gets the tooltip string associated with the given key.
	 * @param keyString - The key for which the tooltip should be fetched
	 * @return - The tooltip fetched for the key
	 */
	
	public String getString(String keyString, String toolTip)  ;
	

}
