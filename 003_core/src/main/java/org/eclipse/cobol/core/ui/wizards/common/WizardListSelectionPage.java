package org.eclipse.cobol.core.ui.wizards.common;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * A page listing wizard elements; the one selected becomes the page's wizard node.
 */
public abstract class WizardListSelectionPage extends BaseWizardSelectionPage {

	protected ElementList wizardElements;
	protected TableViewer wizardSelectionViewer;

	public WizardListSelectionPage(ElementList wizardElements) {
		super("ListSelection"); //$NON-NLS-1$
		this.wizardElements = wizardElements;
	}

	public void createControl(Composite parent) {
		Composite container = new Composite(parent, SWT.NONE);
		container.setLayout(new GridLayout());
		container.setLayoutData(new GridData(GridData.FILL_BOTH));
		Label label = new Label(container, SWT.NONE);
		label.setText(getLabel());
		wizardSelectionViewer = new TableViewer(container, SWT.BORDER | SWT.SINGLE);
		wizardSelectionViewer.setContentProvider(new ListContentProvider());
		wizardSelectionViewer.setLabelProvider(ElementLabelProvider.INSTANCE);
		wizardSelectionViewer.getTable().setLayoutData(new GridData(GridData.FILL_BOTH));
		wizardSelectionViewer.addSelectionChangedListener(this);
		wizardSelectionViewer.addDoubleClickListener(event -> {
			if (canFlipToNextPage())
				getContainer().showPage(getNextPage());
		});
		wizardSelectionViewer.setInput(wizardElements);
		createDescriptionIn(container, container.getBackground());
		setControl(container);
	}

	/**
	 * Makes the selected element the page's node; no selection leaves no node.
	 */
	public void selectionChanged(SelectionChangedEvent event) {
		setErrorMessage(null);
		Object element = ((IStructuredSelection) event.getSelection()).getFirstElement();
		setSelectedNode(element instanceof WizardElement ? createWizardNode((WizardElement) element) : null);
	}

	/**
	 * Puts the focus on the list and selects its first element.
	 */
	protected void focusAndSelectFirst() {
		wizardSelectionViewer.getTable().setFocus();
		Object[] elements = wizardElements.getChildren();
		if (elements.length > 0)
			wizardSelectionViewer.setSelection(new StructuredSelection(elements[0]));
	}

	/**
	 * Whether the selected wizard shows pages of its own; with none selected, whether there is
	 * any wizard to choose.
	 */
	public boolean hasPages() {
		IWizardNode node = getSelectedNode();
		if (node instanceof WizardNode)
			return ((WizardNode) node).getElement().hasPages();
		return wizardElements.size() > 0;
	}
}
