/*
 * Read-only view of one contributed type: its id, label and compiler tool, the tools run before
 * and after it, and the tools it needs.
 */
package org.eclipse.cobol.core.registry.internal;

import java.util.ArrayList;

/**
 * A target application type contributed to org.eclipse.cobol.core.targetapplicationtype.
 */
public interface ITargetApplicationTypeDescriptor {
	public String getId();

	public String getLabel();

	public ArrayList getPreCompilerTools();

	public String getCompilerTool();

	public ArrayList getPostCompilerTools();

	public ArrayList getNecessaryBuildTools();
}
