/*
 * Holds build tool descriptors in a list in insertion order. add ignores null, find scans linearly
 * for the first matching id, and getBuildTools returns a copy as an array.
 */
package org.eclipse.cobol.core.registry.internal.core;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.cobol.core.registry.internal.IBuildToolDescriptor;
import org.eclipse.cobol.core.registry.internal.IBuildToolRegistry;

/**
 * The build tools read from org.eclipse.cobol.core.buildtools, in the order read.
 */
public class BuildToolRegistry implements IBuildToolRegistry {

	private List fBuildTools = new ArrayList();

	public void add(IBuildToolDescriptor buildTool) {
		if (buildTool != null)
			fBuildTools.add(buildTool);
	}

	/**
	 * Returns null for a null id or when nothing matches; with duplicate ids the earliest one
	 * added wins.
	 */
	public IBuildToolDescriptor find(String buildToolId) {
		for (int i = 0; i < fBuildTools.size(); i++) {
			IBuildToolDescriptor buildTool = (IBuildToolDescriptor) fBuildTools.get(i);
			if (buildToolId != null && buildToolId.equals(buildTool.getId()))
				return buildTool;
		}
		return null;
	}

	public IBuildToolDescriptor[] getBuildTools() {
		return (IBuildToolDescriptor[]) fBuildTools.toArray(new IBuildToolDescriptor[fBuildTools.size()]);
	}
}
