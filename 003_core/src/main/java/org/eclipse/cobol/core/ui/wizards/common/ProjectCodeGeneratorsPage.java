package org.eclipse.cobol.core.ui.wizards.common;

import com.fenrenix.os2200.i18nSupport.Messages;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.dialogs.ControlEnableState;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardNode;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

/**
 * Describe the generator pages
 *
 */
public class ProjectCodeGeneratorsPage extends WizardListSelectionPage
{
    private Button fBlankPageRadio;
    private Button fTemplateRadio;
    private Control fWizardList;
    private ControlEnableState fWizardListEnableState;
    private IProjectInfo  fProvider = null;
    private boolean fIsfirstTime = true;
	public boolean fIsBlankProjectSelected = false;
    public boolean fHasPages = true;
    private static IBaseWizard wizard = null;
    private IStructuredSelection fSelection = null;
    boolean fIsProjectCreation = true;
    public IPath TemplatesPath = null;
    private ElementList fElementList = null;
    protected boolean isOpenFlag = false;
    private WizardElement fElement = null;
    
    /**
     * Creates and initialize the code generator
     * @param provider
     * @param elements
     */	
    public ProjectCodeGeneratorsPage(IProjectInfo provider, ElementList elements)
    {
    	// The delegated constructor sets the title and description. fHasPages is true only when
    	// the list has at least one child.
    	this(elements);
        fProvider = provider;
        fElementList = elements;
        fHasPages = elements.getChildren().length > 0;
    }
    
    /**
     * Create the page for code generation.
     *  
     * @param elements
     */
    public ProjectCodeGeneratorsPage(ElementList elements) 
    {
        super(elements);
        fElementList =elements;
        setTitle(Messages.getString("org.eclipse.cobol.core.ui.wizards.common.wizard", "ProjectCodeGeneratorsPage.TITLE")); //$NON-NLS-2$
        setDescription(Messages.getString("org.eclipse.cobol.core.ui.wizards.common.wizard", "ProjectCodeGeneratorsPage.DESCRIPTION"));//$NON-NLS-2$
    }

    /**
     * Create the page for code generation.
     * 
     * @param elements
     * @param title
     * @param selection
     * @param isproject
     */
    public ProjectCodeGeneratorsPage(ElementList elements, String title, IStructuredSelection selection, boolean isproject)
    {
        super(elements);
        fElementList = elements;
        fSelection = selection;
        fIsProjectCreation = isproject;
        setTitle(title);
        setDescription(Messages.getString("org.eclipse.cobol.core.ui.wizards.common.wizard", "ProjectCodeGeneratorsPage.DESCRIPTION"));//$NON-NLS-2$
    }
    
    /**
     * Create the page for code generation.
     * @param elements
     * @param selection
     * @param isproject
     * @param hasPages
     * @param templatesPath
     */
    public ProjectCodeGeneratorsPage(ElementList elements, IStructuredSelection selection, boolean isproject, boolean hasPages, IPath templatesPath)
    {
        super(elements);
        fElementList = elements;
        fSelection = selection;
        fIsProjectCreation = isproject;
        TemplatesPath = templatesPath;        
        setTitle(Messages.getString("org.eclipse.cobol.core.ui.wizards.common.wizard", "ProjectCodeGeneratorsPage.TITLE")); //$NON-NLS-2$
        setDescription(Messages.getString("org.eclipse.cobol.core.ui.wizards.common.wizard", "ProjectCodeGeneratorsPage.DESCRIPTION"));//$NON-NLS-2$
    }
    
    /**
     * Creates the control
     * @param parent <code>Composite</code>
     */
    public void createControl(Composite parent) 
	{
		// Create a composite
		Composite pageComposite = new Composite(parent, SWT.NULL);
		pageComposite.setLayout(new GridLayout());
		GridData gd = new GridData();

		if (fIsProjectCreation)
		{
		    // Create a radio button to indicate that the user wants an empty project
		    gd = new GridData(3);
		    fBlankPageRadio = new Button(pageComposite, SWT.RADIO | SWT.LEFT);
		    fBlankPageRadio.setSelection(false);
		    String blankPageRadioLabel = Messages.getString("org.eclipse.cobol.core.ui.wizards.common.wizard", "ProjectCodeGeneratorsPage.BLANK_PROJECT_CREATION");//$NON-NLS-2$
		    fBlankPageRadio.setText(blankPageRadioLabel);
		    fBlankPageRadio.setLayoutData(gd);
		    
		    // Create a radio button with text = 'Code Generation Wizard'
		    fTemplateRadio = new Button(pageComposite, SWT.RADIO | SWT.LEFT);
            String templateRadioLabel = Messages.getString("org.eclipse.cobol.core.ui.wizards.common.wizard", "ProjectCodeGeneratorsPage.CODE_GENERATION_WIZARD");//$NON-NLS-2$
            fTemplateRadio.setText(templateRadioLabel);
            fTemplateRadio.setSelection(true);
            gd = new GridData(3);
            fTemplateRadio.setLayoutData(gd);
	
		    // Create a selection listener to track the radio button selection					
		    SelectionAdapter listener = new SelectionAdapter() 
		    {
				public void widgetSelected(SelectionEvent event) 
				{
				    // The listener is attached to the blank radio only. SWT also sends a selection
				    // event to the radio that loses selection, so switching either way runs this
				    // handler.
				    setWizardListEnabled(!fBlankPageRadio.getSelection());
				    updateWizardButtons();
				}
		    };
			fBlankPageRadio.addSelectionListener(listener);
		}
		// Define the grid to align wizard list after the radio buttons.
		gd = new GridData(GridData.VERTICAL_ALIGN_FILL | GridData.FILL_BOTH);
		// Create wizardselectionpage and get its control
		super.createControl(pageComposite);
		// The selection viewer exists only after super.createControl has run, so its control can
		// be read only from here on.
		fWizardList = super.wizardSelectionViewer.getControl();
		// Gray out or disable the radio button if there are no
		// templates or wizards 
        if(fIsProjectCreation && fElementList != null && fElementList.size()== 0)
        {
            fBlankPageRadio.setFocus();
            fTemplateRadio.setEnabled(false);
        }
		// This must run before setControl below, which makes pageComposite the page control.
		getControl().setLayoutData(gd);		
		setControl(pageComposite);
    }

    /**
     * Displays the page and set the focus
     * @param dialogPageVisible true/false
     */
    public void setVisible(boolean dialogPageVisible) 
	{
    	super.setVisible(dialogPageVisible);
	    // The initial focus is set only on the first time the page is shown.
	    if (dialogPageVisible && fIsfirstTime) 
	    {
	        // fBlankPageRadio exists only when fIsProjectCreation is true, so the first operand
	        // must guard the second.
	        if (fIsProjectCreation && fBlankPageRadio.getSelection()) 
	        	fBlankPageRadio.setFocus();
	        else 
	        	focusAndSelectFirst();
	        fIsfirstTime = false;
	    }
    }

    /**
     * Records the selected element and creates the node for it
     * @param we <code>WizardElement</code>
     */
    protected IWizardNode createWizardNode(WizardElement we) 
	{
		setSelectedWizardElement(we);
    	try
    	{
    	    // When the element has no pages, or the open flag is set, the wizard is created now,
    	    // since no page flip will ever call createWizard. Otherwise it is created lazily by
    	    // the node.
    	    if (we.hasPages() == false || isOpenFlag)
    	    {
	    		IBaseWizard wizard = (IBaseWizard) we.createExecutableExtension();
	    		wizard.performInit(fProvider, fSelection);
	    		// The static field is shared by every page instance, so getBaseWizard returns the
	    		// wizard created most recently by any of them.
	    		ProjectCodeGeneratorsPage.wizard = wizard;
    	    }
		    return new WizardNode(this, we) 
		    {
		        public IBaseWizard createWizard() throws CoreException 
		        {
		            IBaseWizard wizard = (IBaseWizard) wizardElement.createExecutableExtension();
		            wizard.performInit(fProvider, fSelection);
		        	ProjectCodeGeneratorsPage.wizard = wizard;
		            return wizard;
		        }
		    };
		}
		catch(Exception t)
		{
			CorePlugin.logError(t);
			return null;
		}

    }
    
    /**
     * Finishes the page
     * @return true
     */
    public boolean finish() 
	{
    	return true;
    }
    
    /**
     * Indicates whether the wizard can flip to the next page
     * @return boolean true/false
     */
    public boolean canFlipToNextPage()
    {
        // The checks run in this order: the open flag, then pages, then the blank radio. Only the
        // last one reads the radio.
        if (isOpenFlag)
            return false;
        if (!hasPages()) 
        {
            return false;
        }
        if (fIsProjectCreation) 
        {
        	return !fBlankPageRadio.getSelection();
        }
        
        return true;
    }
    /**
     * Go to next page
     */
    public IWizardPage getNextPage()
    {
        if (isOpenFlag)
            return null;
        // A blank project ends the wizard here, so there is no next page.
        if (fIsProjectCreation && fBlankPageRadio.getSelection()) 
        {
            return null;
        }
        if (!hasPages()) 
        {
            return null;
        }
        return super.getNextPage();
    }
    
    /**
     * Indicates, if this page is completed
     * @return boolean true/false
     */
    public boolean isPageComplete() 
    {

        // The null check covers pages built without project creation, which have no radio buttons.
        // Each call also refreshes the public fIsBlankProjectSelected flag.
        if ((fBlankPageRadio != null) && fBlankPageRadio.getSelection()) 
        {
        	fIsBlankProjectSelected = true;
            return true;
        }
		fIsBlankProjectSelected = false;
        if(isOpenFlag)
            return true;
        
        if (!hasPages())
        {
            return true;
        }

        return super.isPageComplete();
    }
    
    /**
     * Sets the wizard list enabled/disabled
     * @param enabled
     */
    private void setWizardListEnabled(boolean enabled) 
    {
        if (!enabled) 
        {
            // Page state is captured only while the list is still enabled. Disabling an already
            // disabled list would record the disabled state, and restore() would then leave it
            // disabled.
            if (fWizardListEnableState == null)
                fWizardListEnableState = ControlEnableState.disable(fWizardList);
            else
            {
                if (fWizardList.getEnabled())
                    fWizardListEnableState = ControlEnableState.disable(fWizardList);
            }

            focusAndSelectFirst();
            // The selection is cleared so that no wizard element stays chosen while a blank
            // project is selected.
            wizardSelectionViewer.setSelection(null);
        } 
        else 
        {
            // The state is null if the list was never disabled, so there is nothing to restore.
            if (fWizardListEnableState != null)
                fWizardListEnableState.restore();
            fWizardList.setFocus();
            focusAndSelectFirst();
        }
    }
    
    /**
     * This method configures and updates the buttons enable states on this wizardpage.
     */	
	private void updateWizardButtons() 
	{
		getContainer().updateButtons();
    }

    /**
     * Gets the base wizard interface object
     * @return the last created wizard
     */
	public IBaseWizard getBaseWizard()
	{
		return wizard;
	}

	/**
	 * This method sets boolean status whether open template wizard has been selected
	 * @param isFlag
	 */
	public void setWizardOpenFlag(boolean isFlag)
	{
	    isOpenFlag = isFlag;
	}

	/**
	 * @param element <code>WizardElement</code>
	 */
	private void setSelectedWizardElement(WizardElement element)
	{
		fElement = element;
	}
	
	/**
	 * @return <code>WizardElement</code>
	 */
	public WizardElement getSelectedWizardElement()
	{
		return fElement;
	}


}
