/*
 * Adds the COBOL builder to a project's build spec when the nature is configured and takes it out
 * when the nature is deconfigured. Both methods read the description of the project given through
 * setProject, change its command list and write the description back.
 */
package org.eclipse.cobol.core;

import org.eclipse.cobol.core.build.util.IBuildConstants;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IProjectNature;
import org.eclipse.core.runtime.CoreException;

/**
 * The COBOL project nature: a project that has it is built by the COBOL builder.
 */
public class COBOLNature implements IProjectNature {

	public static final String NATURE_ID = "org.eclipse.cobol.core.COBOLNature"; //$NON-NLS-1$

	private IProject fProject;

	/**
	 * Does nothing when the builder is already present, so repeated calls add no duplicate.
	 * Otherwise the builder goes last, after any existing builders.
	 */
	public void configure() throws CoreException {
		IProjectDescription description = fProject.getDescription();
		ICommand[] commands = description.getBuildSpec();
		for (int i = 0; i < commands.length; i++) {
			if (commands[i].getBuilderName().equals(IBuildConstants.COBOL_BUILDER))
				return;
		}
		ICommand command = description.newCommand();
		command.setBuilderName(IBuildConstants.COBOL_BUILDER);
		ICommand[] newCommands = new ICommand[commands.length + 1];
		System.arraycopy(commands, 0, newCommands, 0, commands.length);
		newCommands[commands.length] = command;
		description.setBuildSpec(newCommands);
		fProject.setDescription(description, null);
	}

	/**
	 * Removes every COBOL builder command, not just the first, and keeps the other builders in
	 * their order.
	 */
	public void deconfigure() throws CoreException {
		IProjectDescription description = fProject.getDescription();
		ICommand[] commands = description.getBuildSpec();
		java.util.ArrayList kept = new java.util.ArrayList();
		for (int i = 0; i < commands.length; i++) {
			if (!commands[i].getBuilderName().equals(IBuildConstants.COBOL_BUILDER))
				kept.add(commands[i]);
		}
		description.setBuildSpec((ICommand[]) kept.toArray(new ICommand[kept.size()]));
		fProject.setDescription(description, null);
	}

	public IProject getProject() {
		return fProject;
	}

	public void setProject(IProject project) {
		fProject = project;
	}
}
