package org.eclipse.cobol.core.build;

import java.util.ArrayList;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.core.build.util.CommonBuildUtil;
import org.eclipse.cobol.core.build.util.IBuildConstants;
import org.eclipse.cobol.core.registry.internal.IBuildToolDescriptor;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;

/**
 * A project's COBOL build tools: the COBOL builder command of its build spec, whose arguments
 * "1".."n" name the tools in build order.
 */
public class ProjectBuildToolsInteraction {

	/** The descriptors of the project's build tools, in build order; unknown ids are left out. */
	public static ArrayList getBuildDescriptors(IProject project) {
		ArrayList descriptors = new ArrayList();
		if (project == null)
			return descriptors;
		ArrayList ids = CommonBuildUtil.getBuildTools(project);
		for (int i = 0; i < ids.size(); i++) {
			IBuildToolDescriptor descriptor = CorePlugin.getDefault().getBuildToolsRegistry().find((String) ids.get(i));
			if (descriptor != null)
				descriptors.add(descriptor);
		}
		return descriptors;
	}

	/** The COBOL builder command of the project, or null when it has none. */
	public static ICommand provideBuilderCommand(IProject project) throws CoreException {
		ICommand[] commands = project.getDescription().getBuildSpec();
		for (int i = 0; i < commands.length; i++) {
			if (commands[i].getBuilderName().equals(IBuildConstants.COBOL_BUILDER))
				return commands[i];
		}
		return null;
	}
}
