/*
 * Enables a TIP action only when the first selected element belongs to a Java project, and on run
 * hands that project to TIPAction.addMe. selectionChanged first resets state, then applies three
 * independent checks to the first element. A file or project must be open and have the Java
 * nature, while a Java element qualifies through its Java project.
 */
package com.fenrenix.jai.core;

import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class AddTipAction implements IWorkbenchWindowActionDelegate {
	IProject tProj;

	public AddTipAction() {
	}

	public void dispose() {
	}

	public void init(IWorkbenchWindow window) {
	}

	public void run(IAction action) {

		// Does nothing when the last selection did not qualify.
		if (tProj != null) {

			new TIPAction().addMe(tProj);

		}

	}

	public void selectionChanged(IAction action, ISelection selection) {

		// Disabling the action and clearing tProj first means any selection that matches none of
		// the checks below, including an empty or non-structured one, leaves the action off.
		action.setEnabled(false);

		tProj = null;

		try {
			if (selection != null && !selection.isEmpty()
					&& selection instanceof StructuredSelection) {
				StructuredSelection structSel = (StructuredSelection) selection;

				if (structSel.getFirstElement() instanceof IFile) {
					IProject selectedProject = ((IFile) structSel
							.getFirstElement()).getProject();
					if (selectedProject != null && selectedProject.isOpen()) {
						if (selectedProject
								.getNature("org.eclipse.jdt.core.javanature") != null) {
							tProj = selectedProject;
							action.setEnabled(true);
						}
					}
				}

				// A Java element counts through its Java project, without the open or Java-nature
				// checks applied to files and projects.
				if (structSel.getFirstElement() instanceof IJavaElement) {
					tProj = ((IJavaElement) structSel.getFirstElement())
							.getJavaProject().getProject();
					action.setEnabled(true);
				}

				if (structSel.getFirstElement() instanceof IProject) {
					IProject selectedProject = (IProject) structSel
							.getFirstElement();
					if (selectedProject != null && selectedProject.isOpen()) {
						if (selectedProject
								.getNature("org.eclipse.jdt.core.javanature") != null) {
							tProj = selectedProject;
							action.setEnabled(true);
						}
					}

				}

			}

		} catch (CoreException ce) {
			OS2200CorePlugin.logger.error(
					"Fenrenix Internal Error",
					ce);
		} catch (Throwable ex) {
			// Any other throwable is logged too, so an error is not passed on to the workbench,
			// and the action keeps whatever state was reached before the failure.
			OS2200CorePlugin.logger.error(
					"Fenrenix Internal Error",
					ex);
		}

	}

}
