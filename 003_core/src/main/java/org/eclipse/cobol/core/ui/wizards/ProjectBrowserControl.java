package org.eclipse.cobol.core.ui.wizards;

import java.util.ArrayList;
import java.util.ResourceBundle;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.core.ui.guiutility.GUIComponentCreationUtility;
import org.eclipse.cobol.core.ui.guiutility.GUIUtility;
import org.eclipse.cobol.core.util.ValidationManager;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.Assert;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * This class is used to create a reference button for obtaining Project handle.
 * A Wizard which uses this class should have a validator implementing the
 * IProjectBrowserValidator, in order to have caller specific validations.
 */
public class ProjectBrowserControl implements IProjectBrowserControl {	
	private IProjectBrowserValidator fValidator = null;
	private String RESOURCE_NAME = "com.fenrenix.os2200.i18nSupport.messages"; //$NON-NLS-1$
	private ResourceBundle fBundle = ResourceBundle.getBundle(RESOURCE_NAME);
	private String project_name_label = "ProjectBrowserControl.ProjectName.errorlabel"; //$NON-NLS-1$
	private Shell fShell = null;
	private Text fProjectNameText = null;
	private Label fLabelName = null;
	private Button fBrowseButton;
	private ArrayList fValidProjectList = new ArrayList();
	private ModifyListener fModifyAdapter;
	private String initialProjectName = ""; //$NON-NLS-1$

	// Listener for browse button
	private SelectionListener listener = new SelectionListener(){
        public void widgetSelected(SelectionEvent e){
            performBrowseOperation();
        }
        
        public void widgetDefaultSelected(SelectionEvent e){   	
        }
    };
	
	/**
	 * The validator must not be null; Assert.isNotNull throws otherwise. A null initial name keeps
	 * the empty default.
	 */
	public ProjectBrowserControl(IProjectBrowserValidator validator, Shell shell, String initialProName)
	{
		Assert.isNotNull(validator);
		fShell = shell;
		fValidator = validator;
		if (initialProName != null)
		{
			initialProjectName = initialProName;
		}
		// Revalidates the text on every change and pushes the result to the page, so the page
		// status always follows the current contents of the text box.
		fModifyAdapter = new ModifyListener() {
			public void modifyText(ModifyEvent e) {
		       IStatus status = validateText();		      
		       if(fValidator != null) {
		       	fValidator.updatePageStatus(status);
		       }       
			}
		 };      
	}
	
	/**
	 * setStatus runs before setInitialProjectName. Setting the initial text fires the modify
	 * listener, whose validation result then replaces the status set by setStatus.
	 */
	public void createControl(Composite parent)
	{
	
		//set project name
		fLabelName = new Label(parent, SWT.LEFT | SWT.WRAP);
		fLabelName.setFont(parent.getFont());
		fLabelName.setText(fBundle.getString("ProjectBrowserControl.ProjectName.label")); //$NON-NLS-1$
		fLabelName.setFont(parent.getFont());		

		//  Composite to contain the text box and button
		Composite nestedComposite = GUIComponentCreationUtility.createComposite(parent,SWT.NONE,new GridData(GridData.FILL_HORIZONTAL));
		GridLayout nestedComposite_layout = new GridLayout();
		nestedComposite_layout.marginHeight = 0;
		nestedComposite_layout.marginWidth = 0;
		nestedComposite_layout.numColumns = 2;
		nestedComposite.setLayout(nestedComposite_layout);
		
		//  Text box holding the project name
		fProjectNameText = new Text(nestedComposite, SWT.SINGLE | SWT.BORDER);		
		fProjectNameText.setFont(parent.getFont());
		fProjectNameText.addModifyListener(fModifyAdapter);
		fProjectNameText.setFocus();
		GridData reference_text_layout = new GridData();
		reference_text_layout.widthHint = Dialog.convertHeightInCharsToPixels(GUIUtility.getFontMetrics(fProjectNameText), 20);
		reference_text_layout.horizontalAlignment = GridData.FILL;
		reference_text_layout.grabExcessHorizontalSpace = true;
		fProjectNameText.setLayoutData(reference_text_layout);
		
		//  Create the Browse Button
		fBrowseButton = new Button(nestedComposite, SWT.NONE);
		fBrowseButton.setFont(nestedComposite.getFont());
		fBrowseButton.setText(fBundle.getString("ProjectBrowserControl.ReferenceButton.label")); //$NON-NLS-1$
		fBrowseButton.addSelectionListener(listener);

		setStatus();	
		setInitialProjectName();
	}
	
	/**
	 * Only projects the validator accepts are offered. A null result (dialog cancelled) leaves the
	 * text unchanged. Any exception is logged rather than rethrown, so a failed browse never
	 * escapes the button handler.
	 */
	private void performBrowseOperation()
	{
		IProject[] projects;
		try {
			projects = CorePlugin.getWorkspace().getRoot().getProjects();
			String projName = new ProjectSelectionDialog(fShell, getValidatedProjects(projects)).openDialog();
			fProjectNameText.setFocus();
			if (projName != null) {
				fProjectNameText.setText(projName);
			}
		}
		catch (Exception e) {
			CorePlugin.logError(e);
		}
	}

	/**
	 * The purpose of this method is to obtain the list of 
	 * valid projects which caller has provided
	 * @param projectList
	 * @return m_projectList
	 */
    private ArrayList getValidatedProjects(IProject[] projectList)
    {
       // A null or empty array yields an empty list. The list holds project names, not IProject
       // handles.
       ArrayList m_projectList = new ArrayList(10);      
       if(projectList != null && projectList.length>0)
       {
       	for(int i=0; i<projectList.length; i++)
       	{		
       	   if(fValidator.isValidProject(projectList[i]))
       	   {
       	   	m_projectList.add(projectList[i].getName());
       	   }
       	}
       }
       
       //replace the existing list 
       fValidProjectList = m_projectList;
       return m_projectList;   
    }
	
	/**
	 * This method returns the project name entered in the
	 * text control
	 */
	public String getSelectedProject()
	{
		return fProjectNameText.getText();
	}	

	/**
	 * This method returns the Status object after checking for 
	 * both basic problems for project specified in the text box  
	 *  
	 * @return Status
	 */
	public IStatus validateText()
	{	   
		   Status status = null;
	       String selectedProject="";      	      
	       boolean isProjectExists = false;
	       boolean isValidSelectedProject = false;	              
	       IProject[] allProjects = ResourcesPlugin.getWorkspace().getRoot().getProjects();   
	       ArrayList validProjects = new ArrayList(10);
	       validProjects = getValidatedProjects(allProjects);    
	       int numOfProjects = allProjects.length;	        
	       // An empty text box is treated as no selection and reported below as a project that
	       // does not exist.
	       selectedProject = fProjectNameText.getText();
	       if(selectedProject != null && selectedProject.equals("")){ //$NON-NLS-1$
		   	 	selectedProject = null; 
		   }
	       
	       // Check whether user has selected a project which does not exists
	       if(selectedProject != null)
	       {
		       for(int i=0; i<numOfProjects; i++)
		       {			   
			   // This name match ignores case and also requires the project location to exist on
			   // disk. The later check against validProjects is case-sensitive. For example,
			   // typing "Foo" when the workspace holds "foo" passes this loop but then gets the
			   // invalid-project-type error.
			   if(allProjects[i].getName().equalsIgnoreCase(selectedProject) && allProjects[i].getLocation().toFile().exists()) 			  
			   {
				   isProjectExists = true;
				   break;
			   }
		       }
	       }
	       
	       if(selectedProject != null && selectedProject.equals("")) //$NON-NLS-1$
	       {       
	          String msg_label = fBundle.getString(project_name_label);
	          String error_text = ValidationManager.validateForBlankString("").getMessage(); //$NON-NLS-1$
	          String msg_display =error_text.concat(":").concat(" ").concat(msg_label); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	          status = new Status(IStatus.ERROR, CorePlugin.getPluginId(), -1,msg_display,null);
	       }	       	   
	       else if (selectedProject != null && isProjectExists)
	       {
		       for(int i=0; i<validProjects.size(); i++)
		       {
			   if(selectedProject.equals((String)validProjects.get(i)))
			   {
			   	  isValidSelectedProject = true;
			   	  break;
			   }
		       }		        	       
		       if(!isValidSelectedProject)
		       {
		       	 String error = fBundle.getString("ProjectBrowserControl.invalid_project_type.error.msg"); //$NON-NLS-1$
			     status = new Status(IStatus.ERROR, CorePlugin.getPluginId(), -1, error, null);
		       	 
		       }else{			      
			 // OK statuses carry an empty message. All statuses here use code -1.
			 status = new Status(IStatus.OK, CorePlugin.getPluginId(), -1, "", null); //$NON-NLS-1$
		       }
	       }
	       else {	       	  
		  String error_project_not_exists = fBundle.getString("ProjectBrowserControl.project_does_not_exist"); //$NON-NLS-1$
		  status = new Status(IStatus.ERROR, CorePlugin.getPluginId(), -1, error_project_not_exists, null);
	       }	
	       	       	  
	       return status;
	}	  
	
    /**
	* This method sets the status for the 
	* Project browser control.
	*/
    public void setStatus()
    {
    	// This reflects only whether any workspace project passes the validator. It ignores the
    	// typed text.
    	IProject[] projectList = CorePlugin.getWorkspace().getRoot().getProjects();
    	ArrayList matchProjectList = new ArrayList();
  	    matchProjectList = getValidatedProjects(projectList); 
  	    IStatus status = null;
  	    if(matchProjectList.size() <1)
		{
  	    	String error = fBundle.getString("ProjectBrowserControl.NOCOBOL.project.error.msg"); //$NON-NLS-1$	
  	    	status = new Status(IStatus.ERROR, CorePlugin.getPluginId(), -1, error, null);
		}
  	    else{
	    	status = new Status(IStatus.OK, CorePlugin.getPluginId(), -1, "", null); //$NON-NLS-1$
	    }    	
  	    
	    fValidator.updatePageStatus(status);
    }    
    
    
    private void setInitialProjectName()
    {
    	if(initialProjectName !=null && initialProjectName.length() > 0)
    	{   	   	
    	   fProjectNameText.setText(initialProjectName);   	   
    	}    	  	
    }
      
    /**
     * Disables the text control and the
     * browse button
     */
    public void setControlsDisabled()
    {
	fProjectNameText.setEnabled(false);
	fBrowseButton.setEnabled(false);	
    }
    /**
     * Useful for users to change label text
     * according to their requirement 
     * @param text
     */
    public void setLabelText(String text)
    {
    	if(fLabelName != null){
    		fLabelName.setText(text);
    	}
    }
    
    /**
     * Useful for users to change text control
     * text according to their requirement 
     * @param text
     */
    public void setTextControlText(String text)
    {
    	if(fProjectNameText != null){
    		fProjectNameText.setText(text);
    	}
    } 
    
    
    /**
     * Useful for users to change button
     * text according to their requirement 
     * @param text
     */
    public void setButtonText(String text)
    {
    	if(fBrowseButton != null){
    		fBrowseButton.setText(text);
    	}
    } 
    /**
     * Useful for users to change button listener according to their requirement 
     * @param listener
     */
    public void setButtonListener(SelectionListener listener)
    {
    	if(fBrowseButton != null){
    		// Only the built-in browse listener is removed. A listener added by an earlier call
    		// stays attached, so repeated calls accumulate listeners. This does nothing before
    		// createControl.
    		fBrowseButton.removeSelectionListener(this.listener);
    		fBrowseButton.addSelectionListener(listener);
    	}
    }
    /**
     * Useful for users to change text listener according to their requirement 
     * @param listener
     */
    public void setTextListener(ModifyListener listener)
    {
    	if(fProjectNameText != null){
    		// Once the built-in adapter is replaced, typing no longer triggers validateText or
    		// updatePageStatus.
    		fProjectNameText.removeModifyListener(fModifyAdapter);
    		fProjectNameText.addModifyListener(listener);
    	}
    }
    public boolean isValidSpecificProject() 
    {   
    	// Returns true for empty text and for a name with no existing project. It returns false
    	// only when the named project exists and the validator rejects it.
    	if( fProjectNameText!=null && !(fProjectNameText.getText().equals("")) )//$NON-NLS-1$
    	{
    		IProject corre_project = CorePlugin.getWorkspace().getRoot().getProject(fProjectNameText.getText());
    		if(corre_project!=null && corre_project.exists() && !(fValidator.isValidProject(corre_project)) )
    		{    			
    			return false;
    		}
    	}   		    	
    	return true;    
    }
	
    /**
     * Useful for users to set the width hint of the 
     * text control
     * @param hint
     */
    public void setWidthHintOfText(int hint)
    {
    	if(fProjectNameText != null){   		
    		GridData reference_text_layout = (GridData)fProjectNameText.getLayoutData();
    		if(reference_text_layout!=null)
    		{
    			// The new hint takes effect on the parent's next layout pass. No layout is
    			// requested here.
    			reference_text_layout.widthHint = hint;
    		}    		
    	}
    } 
    
    /**
     * Useful if the caller wants to set the focus
     * on text control
     */
    public void setFocusOnTextControl()
    {    			
	if(fProjectNameText!=null)
	{
		fProjectNameText.setFocus();
	}
    }
	
}
