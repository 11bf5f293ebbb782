package org.eclipse.cobol.core.common;

import com.fenrenix.common.util.OSTypeFactory;
import com.fenrenix.common.util.RegistryUtil;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.Path;

public class CommonAccessRegistry {
	public static final int JVM_NOTSUPPORT = 0;
	public static final int JVM_13 = 13;
	public static final int JVM_14 = 14;
		
	public static final int HKEY_CURRENT_USER	= 0x80000001;
	public static final int HKEY_LOCAL_MACHINE	= 0x80000002;
	private static final int KEY_READ	= 0x20019;
	private static final int REG_SZ		= 1;
	private static final int ERROR_SUCCESS = 0;
	private static final int _MAX_PATH		= 260;
	
	/**
	 * Returns null when subKey or valueName is null. Otherwise a RegistryUtil chosen by the
	 * os.arch property is created on every call and does the read; null when it can not be created.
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
	/**
	 * A null subKey is never valid. Any other subKey is checked by the RegistryUtil for os.arch, and is
	 * not valid when that can not be created.
	 */
	public static boolean isValidSubKey(int hKey, String subKey){
		if(subKey == null)
			return false;
		
		RegistryUtil registryUtil	= null;
		try{
			registryUtil = OSTypeFactory.createInstance(System.getProperty("os.arch"));
		}catch(IllegalAccessException illegalAccess){
			illegalAccess.printStackTrace();
		}catch(Exception e){
			e.printStackTrace();
		}
		if(registryUtil == null) return false;
		return registryUtil.isValidSubKey(hKey, subKey);	
	}
	/** remove last File.separator from a path.
	 * @param path
	 */
	
	protected static String deleteLastFileSeparator(String path) {
		String ret = path;
		// Only one trailing separator is removed. A null path throws.
		if (ret.endsWith(File.separator)) {
		ret = ret.substring(0, ret.length() - File.separator.length());
		}
		return ret;
	}
	/**
	 * Add the path built from a base path and a relative name, unless it is already present.
	 * 
	 * @param ph
	 * @param important
	 * @param envvar
	 * @param pathname
	 */
	public static void addLibPath(Vector ph,Hashtable important, String envvar, String pathname) {
		IPath path =
		new Path(envvar).append(pathname);
		
		// The OS-form path string is the key, so each path is added to ph only once and is mapped
		// to the same IPath in important.
		if (!important.containsKey(path.toOSString())){
			ph.addElement(path);
			important.put(path.toOSString(),path);
		}
	}
	
	public static String getTrimPath(String srcLocation){
		// Slashes become the platform separator first, so a trailing '/' is trimmed as well; on
		// Windows "c:/src/" gives "c:\src".
		return deleteLastFileSeparator(srcLocation.replace('/', File.separatorChar));
	}
}
