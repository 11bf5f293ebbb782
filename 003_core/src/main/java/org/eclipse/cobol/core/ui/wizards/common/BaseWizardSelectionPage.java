/*
 * Base for wizard selection pages that show a read-only, wrapping, scrollable description box and
 * a label read from a message bundle; subclasses build the wizard nodes. createDescriptionIn must
 * run before setDescriptionText, because only it creates the text widget, which it then fills with
 * the default message.
 */
package org.eclipse.cobol.core.ui.wizards.common;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.jface.wizard.WizardSelectionPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public abstract class BaseWizardSelectionPage extends WizardSelectionPage implements ISelectionChangedListener {
	
	/**
	 * Static fields are set when the class loads, before any instance exists, so the bundle string
	 * is already available here.
	 */
	private String fLabel= AVAILABLE_CODE_GENERATION_WIZARDS;
	private Text fDescription;
	
	private static final String DEFAULT_STRING= Messages.getString("org.eclipse.cobol.core.ui.wizards.common.wizard", "BaseWizardSelectionPage.DEFAULT_STRING"); //$NON-NLS-1$ //$NON-NLS-2$
	private static final String AVAILABLE_CODE_GENERATION_WIZARDS =Messages.getString("org.eclipse.cobol.core.ui.wizards.common.wizard", "ProjectCodeGeneratorsPage.AVAILABLE_CODE_GENERATION_WIZARDS");	//$NON-NLS-1$ //$NON-NLS-2$

	
	public BaseWizardSelectionPage(String pageName) {
		super(pageName);
	}

	/**
	 * Creates the read-only description text in the given composite.
	 */
	public void createDescriptionIn(Composite composite, Color color) {
		fDescription= new Text(composite, SWT.BORDER | SWT.MULTI | SWT.READ_ONLY | SWT.WRAP | SWT.V_SCROLL);
		fDescription.setLayoutData(new GridData(GridData.FILL_BOTH));
		fDescription.setBackground(color);
		setDescriptionText(DEFAULT_STRING);
	}

	/**
	 * Method which creates the wizard node for this page() 
	 * */
	
	protected abstract IWizardNode createWizardNode(WizardElement element);
	
	
	public String getLabel() {
		return fLabel;
	}

	

	/**
	 * A null text falls back to the default message, so the box is never left blank by a null
	 * argument.
	 */
	public void setDescriptionText(String text) {
		if (text == null) {
			text= DEFAULT_STRING;
		}
		fDescription.setText(text);
	}
}
