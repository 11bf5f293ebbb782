/*
 * Builds the single new-file page for a resource-creation wizard and configures it from values
 * gathered earlier through the constructors and setters. Those values are copied into the page
 * only when addPages runs, so they must be set before that call. The page is kept in a static
 * field, so the static getFileCreationPage and getFileNameTextControl return the page made by the
 * most recent addPages call of any instance, and null before the first one.
 */
package org.eclipse.cobol.core.ui.wizards;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.util.ResourceBundle;

import org.eclipse.core.resources.IFile;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;

public abstract class AbstractNewFileResourceWizard extends AbstractMainWizard {

  public AbstractNewFileResourceWizard(String projectName, String nodeType) {
    this.fNodeType = nodeType;
    this.fProjectName = projectName;
  }
  
  public AbstractNewFileResourceWizard(){
  	
  }

  public AbstractNewFileResourceWizard(int validationType) {
    this.fValidation = validationType;

  }

  /**
   * Constant for showing project container selector in new file page.
   */
  public static final int SHOW_PROJECT_ONLY = 1;

  private static final String WINDOW_TITLE = "AbstractNewFileResourceWizard.window.title"; //$NON-NLS-1$
  private static final String PAGE_TITLE = "AbstractNewFileResourceWizard.page.title"; //$NON-NLS-1$
  private static final String PAGE_DESC = "AbstractNewFileResourceWizard.page.desc"; //$NON-NLS-1$

  private int fResourceFilter = -1;
  private boolean fAllowNewContainerName = true;
  private static WizardNewFileCreationPage fMainFileCreationPage;
  private IFile fNewFile = null;
  private String fNodeType =  "";
  private String fProjectName =  "";
  /**
   * Stays -1 unless the int constructor was used, and addPages uses that to pick the page
   * constructor.
   */
  private int fValidation =  -1;
  private String[]validProjectList =  null;

  /**
   * Adds the file creation page.
   */
  public void addPages(boolean createOptions, String validName) {
    super.addPages();
    ResourceBundle resourceBundle = Messages.getResourceBundle();
    // With no validation type given, the page gets the valid project list; otherwise it gets the
    // validation type and the list is not passed.
    if (fValidation == -1) {
    fMainFileCreationPage = new WizardNewFileCreationPage("NewFileCreationPage", fSelection, createOptions,validName,validProjectList);  //$NON-NLS-1$
    } else {
    fMainFileCreationPage = new WizardNewFileCreationPage("NewFileCreationPage", fSelection, createOptions,validName,fValidation);  //$NON-NLS-1$
    }
    
    
    // Filter and container-creation flag are read only here, so setResourceFilter or
    // setAllowNewContainerCreation called after addPages no longer reaches the page.
    fMainFileCreationPage.setResourceFilter(fResourceFilter);
    fMainFileCreationPage.setAllowNewContainerCreation(fAllowNewContainerName);
    fMainFileCreationPage.setTitle(resourceBundle.getString(PAGE_TITLE));
    fMainFileCreationPage.setDescription(resourceBundle.getString(PAGE_DESC));
    addPage(fMainFileCreationPage);
    // Without creation options, the file name field is filled with the placeholder "empty" after
    // the page has been added.
    if (!createOptions){
      fMainFileCreationPage.setFileName("empty");
    }
  }

  /**
   * Method init.
   * @see org.eclipse.ui.IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
   */
  public void init(IWorkbench aWorkbench, IStructuredSelection currentSelection) {
    super.init(aWorkbench, currentSelection);
    setNeedsProgressMonitor(true);
  }

  /** 
   * Returns the new file resource.
   * @return  the new file resource
   */
  public IFile getNewFile() {
    return fNewFile;
  }

  public static WizardNewFileCreationPage getFileCreationPage() {
    return fMainFileCreationPage;
  }

  /**
   * Throws a NullPointerException if no addPages call has created the page yet.
   */
  public Text getFileNameTextControl() {
    return fMainFileCreationPage.getFileNameTextControl();
  }

  /**
   * Sets the filter used to show resources.
   * @param type the resource filter
   */
  public void setResourceFilter(int type) {
    fResourceFilter = type;
  }
  
  /**
   * Sets the "create new folder" button visibility.
   * @param allow whether new containers may be created
   */
  public void setAllowNewContainerCreation(boolean allow) {
    fAllowNewContainerName = allow;
  }

public void setValidTargetApplicationList(String[] validTargetApplicationList) {
	validProjectList =  validTargetApplicationList;
	
}
}
