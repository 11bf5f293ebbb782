/*
 * Collects the project name and location on the first page and a code generator on the second.
 * performFinish then creates the project in one workspace operation: create, open, add the nature,
 * set the builder command and run the generator. The wizard also serves as the IProjectInfo that
 * the generator page and the chosen generator read, through getters that use the main page, so
 * they hold only after addPages.
 */
package org.eclipse.cobol.example.ui;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.cobol.core.COBOLNature;
import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.core.build.ProjectBuildToolsInteraction;
import org.eclipse.cobol.core.ui.wizards.common.IBaseWizard;
import org.eclipse.cobol.core.ui.wizards.common.IProjectInfo;
import org.eclipse.cobol.core.ui.wizards.common.ProjectCodeGeneratorsPage;
import org.eclipse.cobol.core.ui.wizards.common.ProjectGeneratorRegistry;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.WizardNewProjectCreationPage;

/**
 * New COBOL project of the example's target application type: name and location, then a blank
 * project or one of the code generators of the example (the chosen one fills the new project).
 */
public class NewCobolProjectWizard extends Wizard implements INewWizard, IProjectInfo {

	/**
	 * Stored as builder command arguments: TYPE under "originaltargetapplicationtype" and TOOL
	 * under "1".
	 */
	private static final String TYPE = "org.eclipse.cobol.example.program";
	private static final String TOOL = "gnucobol_buildtool";

	private IWorkbench fWorkbench;
	private IStructuredSelection fSelection;
	private WizardNewProjectCreationPage fMainPage;
	private ProjectCodeGeneratorsPage fGeneratorPage;

	public NewCobolProjectWizard() {
		setWindowTitle("New COBOL Project");
	}

	public void init(IWorkbench workbench, IStructuredSelection selection) {
		fWorkbench = workbench;
		// The selection is handed to the generator's performInit later.
		fSelection = selection;
	}

	public void addPages() {
		fMainPage = new WizardNewProjectCreationPage("main");
		fMainPage.setTitle("COBOL Project");
		fMainPage.setDescription("Create a COBOL project checked by GnuCOBOL.");
		addPage(fMainPage);
		// The generators are looked up with this plug-in's id and the category "program" from
		// getCategory.
		fGeneratorPage = new ProjectCodeGeneratorsPage(this,
				ProjectGeneratorRegistry.getAvailableCodegenWizards("wizard", "org.eclipse.cobol.example", getCategory()));
		addPage(fGeneratorPage);
	}

	public boolean performFinish() {
		// no generator when the blank project is chosen or the generator page was never shown
		IBaseWizard generator = fGeneratorPage.fIsBlankProjectSelected || fGeneratorPage.getSelectedNode() == null ? null
				: (IBaseWizard) fGeneratorPage.getSelectedNode().getWizard();
		try {
			// fork false runs in the UI thread, and true makes it cancellable.
			// WorkspaceModifyOperation turns a CoreException from execute into an
			// InvocationTargetException and a cancel into an InterruptedException.
			getContainer().run(false, true, new WorkspaceModifyOperation() {
				protected void execute(IProgressMonitor monitor) throws CoreException, InvocationTargetException, InterruptedException {
					IProject project = getProject();
					IProjectDescription description = project.getWorkspace().newProjectDescription(project.getName());
					// A null location puts the project in the default workspace location.
					description.setLocation(fMainPage.useDefaults() ? null : getLocationPath());
					project.create(description, monitor);
					// The project must be open before its description can be changed.
					project.open(monitor);
					description = project.getDescription();
					// This replaces any natures, which a new project has none of.
					description.setNatureIds(new String[] { COBOLNature.NATURE_ID });
					project.setDescription(description, monitor);
					// the nature has added the COBOL builder command: it gets the type and its tool
					ICommand command = ProjectBuildToolsInteraction.provideBuilderCommand(project);
					Map<String, String> args = new HashMap<>();
					args.put("originaltargetapplicationtype", TYPE);
					args.put("1", TOOL);
					// Replaces any arguments the command already had.
					command.setArguments(args);
					// Read again, because setting the nature changed the stored description.
					description = project.getDescription();
					// The build spec holds only this command afterwards.
					description.setBuildSpec(new ICommand[] { command });
					project.setDescription(description, monitor);
					// The generator runs last, in the same operation, so it finds the project open
					// and already set up.
					if (generator != null) {
						generator.performInit(NewCobolProjectWizard.this, fSelection);
						generator.getRunnable().run(monitor);
					}
				}
			});
		} catch (InvocationTargetException e) {
			CorePlugin.logError(e.getCause());
			// The cause is either the CoreException from creating the project or the one the
			// generator wrapped.
			MessageDialog.openError(getShell(), getWindowTitle(), e.getCause().getMessage());
			// Returning false keeps the wizard open.
			return false;
		} catch (InterruptedException e) {
			// Reached when the user cancels; the wizard stays open.
			return false;
		}
		return true;
	}

	public IProject getProject() {
		// A handle only: the project exists once performFinish has created it.
		return fMainPage.getProjectHandle();
	}

	public String getProjectName() {
		return fMainPage.getProjectName();
	}

	public IPath getLocationPath() {
		return fMainPage.getLocationPath();
	}

	public String getCategory() {
		// Also the category used to look up the generators in addPages.
		return "program";
	}

	public IWorkbench getCurrentWorkbench() {
		return fWorkbench;
	}
}
