/*
 * Stand-in for WTP's ModuleCoreNature (plug-in org.eclipse.wst.common.modulecore), which no
 * registry serves in a form today's IDE runs: the nature that marks a WTP module project, here
 * with nothing to configure.
 */
package org.eclipse.wst.common.componentcore;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectNature;

public class ModuleCoreNature implements IProjectNature {

	private IProject project;

	public void configure() {
	}

	public void deconfigure() {
	}

	public IProject getProject() {
		return project;
	}

	public void setProject(IProject project) {
		this.project = project;
	}
}
