package org.eclipse.cobol.core.registry.internal;

import java.util.ArrayList;

import org.eclipse.cobol.core.build.model.IBuildTool;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.resource.ImageDescriptor;

/**
 * A build tool contributed to the extension point org.eclipse.cobol.core.buildtools. The tool
 * lists hold build tool ids; "*" stands for every tool.
 */
public interface IBuildToolDescriptor {
	public String getId();

	public String getLabel();

	/** pre_compiler_tool, compiler_tool or post_compiler_tool */
	public String getToolType();

	public IBuildTool createBuildTool() throws CoreException;

	public ArrayList getExclusiveTools();

	public ArrayList getNecessaryTools();

	public ArrayList getPreTools();

	public ArrayList getPostTools();

	public String[] getMarkerTypes();

	public boolean isBuildToolEnabled();

	public ImageDescriptor getImageDescriptor();
}
