package org.eclipse.cobol.example.ui;

import org.eclipse.cobol.core.ui.wizards.AbstractNewFileResourceWizard;
import org.eclipse.cobol.core.util.ValidationManager;
import org.eclipse.core.resources.IFile;

/**
 * New COBOL source file, in a folder of a COBOL project.
 */
public class NewCobolFileWizard extends AbstractNewFileResourceWizard {

	/** The name is taken with its extension: it needs only to be given. */
	public NewCobolFileWizard() {
		super(ValidationManager.BLANK_TEXT);
	}

	public void addPages() {
		addPages(true, "org.eclipse.cobol.core.COBOLNature");
		setLastPage(getFileCreationPage());
	}

	public boolean performFinish() {
		IFile file = getFileCreationPage().createNewFile();
		if (file == null || !file.exists())
			return false;
		openResource(file);
		return true;
	}
}
