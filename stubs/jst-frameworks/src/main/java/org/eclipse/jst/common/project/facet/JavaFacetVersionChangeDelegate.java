/*
 * Stand-in for the version-change delegate of WTP's jst.java facet (plug-in
 * org.eclipse.jst.common.frameworks): it sets the project's Java compiler level to the new version.
 */
package org.eclipse.jst.common.project.facet;

import java.util.Map;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.wst.common.project.facet.core.IDelegate;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;

public class JavaFacetVersionChangeDelegate implements IDelegate {

	public void execute(IProject project, IProjectFacetVersion fv, Object config, IProgressMonitor monitor) throws CoreException {
		IJavaProject jp = JavaCore.create(project);
		String level = JavaFacetUtils.facetToCompilerLevel(fv);
		Map<String, String> options = jp.getOptions(false);
		options.put(JavaCore.COMPILER_COMPLIANCE, level);
		options.put(JavaCore.COMPILER_SOURCE, level);
		options.put(JavaCore.COMPILER_CODEGEN_TARGET_PLATFORM, level);
		jp.setOptions(options);
	}
}
