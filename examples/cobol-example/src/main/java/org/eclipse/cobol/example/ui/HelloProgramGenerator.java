/*
 * Stores the project info given by performInit, then writes hello.cbl through the runnable from
 * getRunnable. The runnable reads fProjectInfo only when it runs, so performInit must come first.
 * A CoreException leaves the runnable wrapped in an InvocationTargetException.
 */
package org.eclipse.cobol.example.ui;

import java.io.ByteArrayInputStream;
import java.lang.reflect.InvocationTargetException;

import org.eclipse.cobol.core.ui.wizards.common.IBaseWizard;
import org.eclipse.cobol.core.ui.wizards.common.IProjectInfo;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.Wizard;

/**
 * Code generator: puts a hello-world program, hello.cbl, into the new project.
 */
public class HelloProgramGenerator extends Wizard implements IBaseWizard {

	/**
	 * Fixed format: seven spaces put the division lines at column 8 (area A), and eleven put the
	 * statements at column 12 (area B).
	 */
	private static final String HELLO = "       IDENTIFICATION DIVISION.\n       PROGRAM-ID. HELLO.\n"
			+ "       PROCEDURE DIVISION.\n           DISPLAY \"Hello\".\n           STOP RUN.\n";

	private IProjectInfo fProjectInfo;

	public void performInit(IProjectInfo ref, IStructuredSelection selection) {
		fProjectInfo = ref;
	}

	public IRunnableWithProgress getRunnable() {
		return monitor -> {
			try {
				IFile file = fProjectInfo.getProject().getFile("hello.cbl");
				// An existing hello.cbl is left as it is.
				if (!file.exists())
					file.create(new ByteArrayInputStream(HELLO.getBytes()), true, monitor);
			} catch (CoreException e) {
				// NewCobolProjectWizard unwraps this cause, logs it and shows its message.
				throw new InvocationTargetException(e);
			}
		};
	}

	public boolean performFinish() {
		// Does nothing; the file is written only by the runnable.
		return true;
	}
}
