package org.eclipse.cobol.core;

/**
 * Constants shared by the COBOL plug-ins.
 */
public interface ICommonConstants {
	public final static String EOL = System.getProperty("line.separator"); //$NON-NLS-1$
}
