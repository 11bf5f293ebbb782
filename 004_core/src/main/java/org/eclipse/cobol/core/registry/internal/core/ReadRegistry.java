package org.eclipse.cobol.core.registry.internal.core;

import com.fenrenix.common.util.OSTypeFactory;
import com.fenrenix.common.util.RegistryUtil;

public class ReadRegistry{
	
	
	protected static final int KEY_READ	= 0x20019;
	protected static final int REG_SZ		= 1;
	protected static final int ERROR_SUCCESS = 0;
	protected static final int _MAX_PATH		= 260;
	
	/**
	 * Null subKey or valueName gives null without a registry read. Otherwise a RegistryUtil for
	 * the os.arch property is created per call; null when it can not be created.
	 */
	public static String getRegString(int hKey, String subKey, String valueName) {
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
