package org.eclipse.cobol.core.ui.wizards;

import java.util.Vector;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.jface.dialogs.DialogSettings;
import org.eclipse.jface.dialogs.IDialogSettings;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IEditorDescriptor;
import org.eclipse.ui.INewWizard;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.ide.IDE;
import org.eclipse.ui.part.FileEditorInput;
import org.eclipse.ui.wizards.newresource.BasicNewResourceWizard;

/**
 * Base class for wizards.
 * Wizard only. Do NOT use it while creating a dialog.
 */

abstract public class AbstractMainWizard extends Wizard implements INewWizard {     

	protected static String DIALOG_SETTINGS_KEY= "AbstractMainWizard"; //$NON-NLS-1$
	
	protected IStructuredSelection fSelection;
	protected IWorkbench fWorkbench;
	
	//Wizard page which is the last one. 
	//The Finish-button will be enabled if it's the current one.
	private IWizardPage fLastPage;
	
	/**
	 * For every file type text control, the corresponding object is present in this vector. 
	 */
	private Vector fileTextList;
	
	
	public AbstractMainWizard() {
		super();
		// Called from the constructor, so an override runs before the subclass's own field
		// initializers and constructor body.
		initializeDefaultPageImageDescriptor();
		setNeedsProgressMonitor(true);
	}
	
	/**
	 * Method init.
	 * @see org.eclipse.ui.IWorkbenchWizard#init(IWorkbench, IStructuredSelection)
	 */
	public void init(IWorkbench workbench, IStructuredSelection selection) {
		fWorkbench= workbench;
		fSelection= selection;
	}
	
	protected void initializeDefaultPageImageDescriptor() {
	}
	
	/**
	 * We want to enable the Finish-button only if the last page is the current one.
	 * @see IWizard#canFinish()
	 */
	public boolean canFinish() {
		IWizardPage page= getContainer().getCurrentPage();
		// Finish stays disabled on every page except the one given to setLastPage, even when an
		// earlier page is complete.
		if (page == fLastPage && page.isPageComplete()) {
			return true;
		} else {
			return false;
		}
	}

	protected void openResource(final IResource resource) {
		
		// Only files are opened; folders and projects are ignored.
		if (resource.getType() == IResource.FILE) {
			final IWorkbenchPage activePage= CorePlugin.getDefault().getActivePage();
			if (activePage != null) {
				final Display display= getShell().getDisplay();
				if (display != null) {
					// Runs later on the UI thread, after the current call has returned, so the
					// editor opens once the caller's own work is done.
					display.asyncExec(new Runnable() {
						public void run() {
							try {
								// Editor choice: the file's default editor, else the system
								// in-place editor, else the system external editor id.
								IEditorDescriptor desc= IDE.getDefaultEditor((IFile) resource);
								if (desc == null) {
									desc = PlatformUI.getWorkbench().getEditorRegistry()
				    				.findEditor("org.eclipse.ui.systemInPlaceEditor");   // $NON-NLS-1$
								}
								
								String preference = "org.eclipse.ui.systemExternalEditor"; // $NON-NLS-1$
								
								if (desc != null) {
									preference = desc.getId();
								}
								activePage.openEditor(new FileEditorInput((IFile)resource), preference);
							} catch (PartInitException e) {
								CorePlugin.log(e);
							}
						}
					});
				}
			}
		}
	}	

	/**
	 * Selects and reveals the newly added resource in all parts of the active workbench window's active page.
	 * @see ISetSelectionTarget
	 */
	protected void selectAndReveal(IResource newResource) {
		BasicNewResourceWizard.selectAndReveal(newResource, fWorkbench.getActiveWorkbenchWindow());
	}
			
	protected void initDialogSettings() {
		IDialogSettings workbenchSettings= CorePlugin.getDefault().getDialogSettings();
		// One settings section is shared by every wizard that keeps this key. It is created and
		// stored on first use so later runs reuse it.
		IDialogSettings section= workbenchSettings.getSection(DIALOG_SETTINGS_KEY);
		
		if (section == null) {
			section= new DialogSettings(DIALOG_SETTINGS_KEY);
			workbenchSettings.addSection(section);
		}
		setDialogSettings(section);
	}
	
	/**
	 * Sets the last page. If the last page is the current one, the user can get out of the Wizard.
	 */
	protected void setLastPage(IWizardPage lastPage) {
		fLastPage= lastPage;
	}
    
    /**
     * Puts the newly created text control in a vector list 
     */
    public void setFileTypeTextControls(Text text) {
        // The list is created lazily; all three accessors work on the same Vector, so changes made
        // through the returned list are seen here.
        if(fileTextList == null) {
            fileTextList = new Vector();
        }
        fileTextList.addElement(text);
    }
    
    /**
     * Puts a text control at a specific index in the vector  
     */
    public void setFileTypeTextControls(Text text, int index) {
        if(fileTextList == null) {
            fileTextList = new Vector();
        }
        // Vector.set only replaces an existing slot, so index must be below the current size or it
        // throws ArrayIndexOutOfBoundsException.
        fileTextList.set(index, text);
    }
    
    /**
     * Returns a list of all text controls that are of type FILE
     */
    public Vector getAllFileTypeTextControls() {
        if(fileTextList == null) {
            fileTextList = new Vector();
        } 
        return fileTextList;
    }
  }
