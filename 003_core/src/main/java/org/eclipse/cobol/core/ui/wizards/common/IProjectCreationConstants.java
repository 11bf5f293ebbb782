package org.eclipse.cobol.core.ui.wizards.common;

/**
 * PROJECT_CREATION_RESOURCE_NAME is the same bundle name BaseWizardSelectionPage passes to
 * Messages.getString.
 */
public interface IProjectCreationConstants {

	/**
	 * The project generators extension point qualified identifier 
	 */
	public static final String PROJECT_GENERATORS = "org.eclipse.cobol.core.cobolProjectGenerators"; //$NON-NLS-1$

	/**
	 * The resource bundle path for the project creation wizards
	 */
	public static final String PROJECT_CREATION_RESOURCE_NAME = "org.eclipse.cobol.core.ui.wizards.common.wizard"; //$NON-NLS-1$
}
