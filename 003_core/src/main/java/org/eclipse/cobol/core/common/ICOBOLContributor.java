package org.eclipse.cobol.core.common;

/**
 * A COBOL contributor: names the build tool that compiles a single file.
 */
public interface ICOBOLContributor {
	public String getBuildToolNameForCompileFileAction();
}
