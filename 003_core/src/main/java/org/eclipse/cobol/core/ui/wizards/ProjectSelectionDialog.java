/*
 * Shows a modal dialog that lists the project names passed to the constructor in one table and
 * returns the chosen name. The shell title comes from the optional header or, when it is empty,
 * from the resource bundle. createContents builds the label, the table and its own OK and Cancel
 * buttons. Double-clicking a row or pressing OK copies that row's text into fSelectedProject and
 * closes the dialog with an OK code. openDialog blocks on open() and turns that code into the
 * name, or null.
 */
package org.eclipse.cobol.core.ui.wizards;

import java.util.ArrayList;
import java.util.ResourceBundle;

import org.eclipse.cobol.core.ui.guiutility.GUIComponentCreationUtility;
import org.eclipse.cobol.core.ui.guiutility.GUIUtility;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

/**
 * The purpose of this class is to create a dialog for selecting a
 * Project out of the given list of Projects.
 *
 */
public class ProjectSelectionDialog extends Dialog
{
    private TableViewer fProjectTable;
    private Button OKButton = null;
    private Button CancelButton = null;
    /**
     * Stays empty until a double-click or OK stores a row's text; openDialog returns it only when
     * the dialog closed with OK.
     */
    private String fSelectedProject ="";
    private ArrayList fValidProjects = new ArrayList();
    private Label dialogLabel = null;
    /**
     * An empty title makes configureShell use the bundled default title instead.
     */
    private String dialogTitle ="";
    private String RESOURCE_NAME = "com.fenrenix.os2200.i18nSupport.messages"; //$NON-NLS-1$
    ResourceBundle fBundle = ResourceBundle.getBundle(RESOURCE_NAME); 
    
    public ProjectSelectionDialog(Shell shell, ArrayList projectList)
    {
		super(shell);
		// The caller's list reference is stored; its entries are read only when createContents
		// fills the table.
		fValidProjects = projectList;
    }
    
    
    public ProjectSelectionDialog(Shell shell, ArrayList projectList, String dialogheader)
    {
        super(shell);
        fValidProjects = projectList;
        dialogTitle = dialogheader;
    }
    
    protected void configureShell(Shell newShell)
    {  
     super.configureShell(newShell);
     if(dialogTitle.equals(""))
     {
     	newShell.setText(fBundle.getString("ProjectSelectionDialog.Title.label")); //$NON-NLS-1$
     }else{    	
     	newShell.setText(dialogTitle);
     }         
    }
    
    /**
	 * create the project selection dialog contents
	 */
	protected Control createContents(Composite parent)
	{	
		// Overriding createContents replaces Dialog's default dialog area and button bar, so the
		// OK and Cancel buttons built below are the only ones.
		applyDialogFont(parent);		
			
		Composite dialogArea  = new Composite(parent,1);
		dialogArea.setFont(parent.getFont());
		
		GridLayout group_layout = new GridLayout();
		group_layout.marginHeight = 10;
		group_layout.marginWidth = 10;
		group_layout.horizontalSpacing =10 ;
		group_layout.verticalSpacing = 10;
		dialogArea.setLayout(group_layout);
		
		GridData ride_projects_layout = new GridData(GridData.FILL_BOTH);
		// These hints set the dialog area's preferred size to 300 by 250 pixels before the buttons
		// are added below it.
		ride_projects_layout.heightHint = 250; 
		ride_projects_layout.widthHint = 300;  
		dialogArea.setLayoutData(ride_projects_layout);
		
		dialogLabel = new Label(dialogArea,SWT.NONE);
		dialogLabel.setFont(dialogArea.getFont());
		dialogLabel.setText(fBundle.getString("ProjectSelectionDialog.SelectProject.label")); //$NON-NLS-1$
		
		fProjectTable = new TableViewer(dialogArea,SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		fProjectTable.getControl().setFont(dialogArea.getFont());
		GridData project_table_layout = new GridData(GridData.FILL_BOTH);	
		
		GridLayout nestedComposite_layout = new GridLayout();
		fProjectTable.getTable().setLayout(nestedComposite_layout);
		fProjectTable.getTable().setLayoutData(project_table_layout);
		
		fProjectTable.setLabelProvider(new TableLabelProvider());
		fProjectTable.setSorter(TableLabelProvider.NAME_SORTER);
		
		// add projects to table
		for(int i=0; i< fValidProjects.size(); i++)
		{
			// Each entry is added as a table element; the text later read back through
			// getItem().getText() is what the label provider rendered for it.
			fProjectTable.add(fValidProjects.get(i));
		}
		
		fProjectTable.getTable().setHeaderVisible(false);
		fProjectTable.getTable().setLinesVisible(false);
		// Preselecting the first row lets OK succeed without any click; with an empty list there
		// is no row, and OK is disabled further down.
		fProjectTable.getTable().setSelection(0);
		fProjectTable.addDoubleClickListener(new IDoubleClickListener()
		{
			public void doubleClick(DoubleClickEvent event) 
			{
				TableViewer tableViewer = (TableViewer)event.getSource();
				int selectedIndex = tableViewer.getTable().getSelectionIndex();
				// The displayed row text, not the underlying list element, becomes the returned
				// project name.
				String project_name = fProjectTable.getTable().getItem(selectedIndex).getText();
				if(project_name != null)
				{
					fSelectedProject = project_name;
					// okPressed sets the OK return code and closes the shell, which is what
					// openDialog checks.
					okPressed();
				} 
				
			}								    	        	
		});
		
		// Container for the OK and Cancel buttons
		Composite buttonContainer = GUIComponentCreationUtility.createComposite(parent,SWT.NONE,new GridData(GridData.FILL_HORIZONTAL));
		buttonContainer.setLayout(GUIComponentCreationUtility.createGridLayout(buttonContainer,2));
		GridData button_layout = new GridData(GridData.HORIZONTAL_ALIGN_END);
		buttonContainer.setLayoutData(button_layout);
		
		OKButton = new Button(buttonContainer,SWT.NONE);	   
	    OKButton.setFont(dialogArea.getFont());
	    OKButton.setText(fBundle.getString("ProjectSelectionDialog.OKButton.label")); //$NON-NLS-1$
	    // With no projects there is nothing to pick, so OK is disabled and only Cancel or closing
	    // the shell ends the dialog.
	    if(fValidProjects.size()==0){
		OKButton.setEnabled(false);
	    }
	    
	    CancelButton = new Button(buttonContainer,SWT.NONE);	   
	    CancelButton.setFont(dialogArea.getFont());
	    CancelButton.setText(fBundle.getString("ProjectSelectionDialog.CancelButton.label")); //$NON-NLS-1$
		
	    GridData button_ok_layout = new GridData();
	    button_ok_layout.heightHint = GUIUtility.getButtonHeigthHint(OKButton);
	    button_ok_layout.widthHint  = GUIUtility.getButtonWidthHint(OKButton); 
	    OKButton.setLayoutData(button_ok_layout);
	    
	    GridData default_cancel_layout =  new GridData();
	    default_cancel_layout.heightHint = GUIUtility.getButtonHeigthHint(CancelButton); 
	    default_cancel_layout.widthHint = GUIUtility.getButtonWidthHint(CancelButton);  
	    CancelButton.setLayoutData(default_cancel_layout);
	
	    OKButton.addSelectionListener(new SelectionAdapter(){	   		
			public void widgetSelected(SelectionEvent e)
			{
				int selectedIndex = fProjectTable.getTable().getSelectionIndex();
				// An index of -1 means no row is selected; the click is ignored and the dialog
				// stays open.
				if(selectedIndex == -1)
					return;
				String project_name = fProjectTable.getTable().getItem(selectedIndex).getText();
				if(project_name != null)
				{
					fSelectedProject = project_name;
					okPressed();
				} 
			}								    	        	
	    });
	    
	    CancelButton.addSelectionListener(new SelectionAdapter(){	   		
			public void widgetSelected(SelectionEvent e)
			{
				// cancelPressed sets the CANCEL return code, so openDialog returns null.
				cancelPressed();				
			}								    	        	
	    });
	    
	    return dialogArea;
	}
    
    
    /**
     * Opens the dialog and returns the selected project name,
     * or null if the dialog was cancelled
     */
    public String openDialog()
    {
    	// open() blocks until the dialog closes, so fSelectedProject already holds the picked name
    	// when OK is returned.
    	if(super.open()== Dialog.OK){
	    return fSelectedProject;	
    	}else{
	    return null;
    	}
    }
    
    /**
     * Useful for users to change
     * Dialog Label text 
     */
    public void setLabelText(String text)
    {
    	// The label exists only after createContents has run; calls made before the dialog is
    	// opened are ignored.
    	if(dialogLabel != null){
    		dialogLabel.setText(text);
    	}	    	
    }
}
