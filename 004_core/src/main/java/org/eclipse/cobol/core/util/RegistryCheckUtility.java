/*
 * Reports whether HKEY_LOCAL_MACHINE holds a non-empty string for a key and value name.
 * getClientRegistry passes them to the private getRegString, which reads through a RegistryUtil
 * built for the current os.arch on each call.
 */
package org.eclipse.cobol.core.util;

import com.fenrenix.common.util.OSTypeFactory;
import com.fenrenix.common.util.RegistryUtil;

public class RegistryCheckUtility{
	
	protected final static int HKEY_LOCAL_MACHINE	= 0x80000002;
	protected static final int KEY_READ	= 0x20019;
	protected static final int REG_SZ		= 1;
	protected static final int ERROR_SUCCESS = 0;
	protected static final int _MAX_PATH		= 260;
	
	public static boolean getClientRegistry(String key, String value) {
		String regData = getRegString(HKEY_LOCAL_MACHINE, key, value);	
		// Null and an empty string both give false, so a missing value, a null key or name, and a
		// RegistryUtil that could not be created all count as absent.
		if (regData != null && regData.length() > 0)
		{
			return true;
		} else
		{
			return false;
		}
	}
	
	/**
	 * Null subKey or valueName returns null. A RegistryUtil for os.arch is created per call; null when it can not
	 * be created.
	 */
	private static String getRegString(int hKey, String subKey, String valueName) {
		if(subKey == null || valueName == null) return null;
		
		RegistryUtil registryUtil	= null;
		try{
			registryUtil = OSTypeFactory.createInstance(System.getProperty("os.arch"));
		}catch(IllegalAccessException illegalAccess){
			illegalAccess.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}

		if(registryUtil == null) return null;
		return registryUtil.getRegString(hKey, subKey, valueName);
	}
}
