package org.eclipse.cobol.core.ui.wizards;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.util.Iterator;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.core.util.ValidationManager;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.SubProgressMonitor;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.actions.WorkspaceModifyOperation;
import org.eclipse.ui.dialogs.ContainerGenerator;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;
import org.eclipse.ui.internal.ide.IDEWorkbenchPlugin;

/**
 * The "New" wizard page allows setting the container for the new file as well
 * as the file name.
 */

public class WizardNewFileCreationPage extends WizardPage implements Listener {
	/**
	 * currently selected Objects in the workbench
	 */
	private IStructuredSelection currentSelection = null;

	/**
	 * Newly created File, and null if not finish() not called.
	 */
	private IFile newFile = null;

	/**
	 * The initial file name, which can be null
	 */
	private String initialFileName = "";//$NON-NLS-1$

	/**
	 * Initial full path of the container
	 */
	private IPath initialContainerFullPath = null;
	
	/**
	 *Flag indicating whether the wizard is enabled 
	 */
	private boolean enable = true; 
	
	/**
	 * Nature of the project
	 */
	private String projectNature = "";
	
	/**
	 * Top level Composite for the page
	 */
	private Composite topLevel = null;
	
	/**
	 * the folder and file name group  
	 */
	private ResourceAndContainerGroup resourceGroup = null;

	/**
	 * Validation type passed to the ValidationManager; -1 uses the default one
	 */
	private int fValidation =  -1;
	
	/**
	 * work amount for total job (value is 2000=use 1000 for both creating
	 * the folders and writing the contents of all new files to disk)
	 */
	private int TWO_THOUSAND = 2000;
	/**
	 * work amount for creating folders (value is 1000)
	 */
	private int ONE_THOUSAND = 1000;
	
	/**
	 * Variable which determines the filter for the resources
	 */
	private int fResourceFilter = -1;
	
	/**
	 * Variable which determines the new container creation
	 */
	private boolean fAllowNewContainerName = true;
	
	/**
	 * List of COBOL projects
	 */
	private String [] validProjectList = null;

	/**
	 * Creates a new file creation wizard page.
	 * 
	 * @param pageName
	 *            , the page name
	 * @param currentSelection
	 *            ,the current selection
	 * @param enable
	 *            ,determines if the wizard page is enabled or not
	 * @param projectNature
	 *            , the nature of the project
	 */

	public WizardNewFileCreationPage(String pageName,
			IStructuredSelection currentSelection, boolean enable,
			String projectNature) {
		super(pageName);
		// The page starts incomplete; only handleEvent turns its validation result into page
		// completion.
		this.setPageComplete(false);
		this.projectNature = projectNature;
		this.currentSelection = currentSelection;
		this.enable = enable;
	}

	public WizardNewFileCreationPage(String pageName,
			IStructuredSelection currentSelection, boolean enable,
			String projectNature, int validationType) {
		super(pageName);
		this.setPageComplete(false);
		this.projectNature = projectNature;
		this.currentSelection = currentSelection;
		this.enable = enable;
		this.fValidation = validationType;
	}
	
	/**
	 * Creates a new file creation wizard page restricted to the given projects.
	 * @param pageName
	 * @param currentSelection
	 * @param enable
	 * @param projectNature
	 * @param projectList
	 */
	public WizardNewFileCreationPage(String pageName,
			IStructuredSelection currentSelection, boolean enable,
			String projectNature, String []projectList) {
		super(pageName);
		this.setPageComplete(false);
		this.projectNature = projectNature;
		this.currentSelection = currentSelection;
		this.enable = enable;
		this.validProjectList = projectList;
	}

	/*
	 * (non-Javadoc) Method declared on IDialogPage.
	 */

	public void createControl(Composite nParent) {
		// Failures while building the controls are logged, not thrown.
		try {
			// top level group
			topLevel = new Composite(nParent, SWT.NONE);
			topLevel.setLayout(new GridLayout());
			topLevel.setLayoutData(new GridData(GridData.VERTICAL_ALIGN_FILL
					| GridData.HORIZONTAL_ALIGN_FILL));
			PlatformUI.getWorkbench().getHelpSystem().setHelp(topLevel,
					"org.eclipse.ui.ide.new_file_wizard_page_context");

			// resource and container group
			resourceGroup = new ResourceAndContainerGroup(topLevel, this,
					getNewFileLabel(),
					IDEWorkbenchMessages.WizardNewFileCreationPage_file, false,
					this.enable, this.projectNature, this.fResourceFilter, this.fAllowNewContainerName, validProjectList);
			// A name that already exists is reported as a problem rather than overwritten.
			resourceGroup.setAllowExistingResources(false);
			initialPopulateContainerNameField();
			
			// The field starts as "", but setFileName may have stored null before the controls
			// existed.
			if (initialFileName != null) {
				resourceGroup.setResource(initialFileName);
			}
			// The result is not passed to setPageComplete here, so the page stays incomplete until
			// the first event reaches handleEvent.
			this.validatePage();
			// Messages set by validation are cleared so the page does not open showing an error
			// before the user has typed anything.
			setErrorMessage(null);
			setMessage(null);
			setControl(topLevel);
		}
		catch (Exception Ex) {
			CorePlugin.logError(Ex);
		}
	}

	/**
	 * Creates the file with the given file handle and contents.
	 */
	protected void createFile(IFile nFile, InputStream newContents,
			IProgressMonitor monitor) throws CoreException {
		try {	
			// A null stream produces an empty file. With force false, create fails if the resource
			// already exists.
			if (newContents == null) {
				newContents = new ByteArrayInputStream(new byte[0]);
			}
			nFile.create(newContents, false, monitor);
			
		} catch (CoreException cException) {
			throw cException;
		} catch (Exception Ex) {
			CorePlugin.logError(Ex);
		}
		// A failed create is thrown to the caller; a cancel comes back as an exception too.
		if (monitor.isCanceled()) {
			throw new OperationCanceledException();
		}
	}

	/**
	 * Returns a handle of type IFile representing the file resource that is to
	 * be generated for this file creation wizard.
	 */
	protected IFile createFileHandle(IPath nPath) {
		return IDEWorkbenchPlugin.getPluginWorkspace().getRoot().getFile(nPath);
	}

	/**
	 * Creates a new file resource in the selected container and with the
	 * selected name. Creates any missing parent resources on the path to the
	 * new file as required. Returns the handle of the new file, or null when
	 * it could not be created.
	 */
	public IFile createNewFile() {
		// Repeated calls return the first handle and never create the file a second time.
		if (newFile != null) {
			return newFile;
		}

		final IPath containerPath = resourceGroup.getContainerFullPath();
		final IFile newFileHandle = createFileHandle(containerPath
				.append(resourceGroup.getResource()));
		// The contents are fetched once, on the calling thread, before the operation starts.
		final InputStream initialContents = getInitialContents();

		// Run the WorkspaceModifyOperation to do the file create
		WorkspaceModifyOperation op = new WorkspaceModifyOperation() {
			protected void execute(IProgressMonitor monitor)
					throws CoreException, InterruptedException {
				try {
					// Total work is 2000 units: 1000 for generating missing folders and 1000 for
					// writing the file.
					monitor
							.beginTask(
									IDEWorkbenchMessages.WizardNewFileCreationPage_progress,
									TWO_THOUSAND);
					// Any folders missing along containerPath are created before the file is
					// created inside them.
					ContainerGenerator generator = new ContainerGenerator(containerPath);
					generator.generateContainer(new SubProgressMonitor(monitor,
							ONE_THOUSAND));
					// Write the contents of the file
					createFile(newFileHandle, initialContents,
							new SubProgressMonitor(monitor, ONE_THOUSAND));
				} finally {
					// done is called even when folder generation throws.
					monitor.done();
				}
			}
		};

		// Actually invoke the operation in order to create the file.
		boolean created = false;
		try {
			// The operation runs forked and cancelable. A cancel comes back as
			// InterruptedException, a failed create as InvocationTargetException; both are only
			// logged, and null is returned below.
			getContainer().run(true, true, op);
			created = true;
		} catch (InterruptedException e) {
			CorePlugin.logError(e);
		} catch (InvocationTargetException e) {
			CorePlugin.logError(e);
		}

		// Close the stream, even though no bytes will ever be physically
		// written to disk
		try {
			// The stream is closed after the operation has finished. An IOException on close is
			// ignored.
			if (initialContents != null) {
				initialContents.close();
			}
		} catch (IOException e) {
		}
		// newFile is set only once the operation succeeded, so later calls return this handle
		// without creating the file again, and a failed call may be retried.
		if (!created)
			return null;
		newFile = newFileHandle;
		return newFile;
	}

	/**
	 * Returns the container full path representing the path to the container.
	 * 
	 * @return IPath the container full path
	 */
	public IPath getContainerFullPath() {
		return resourceGroup.getContainerFullPath();
	}

	/**
	 * Returns the resource name of the file to be created. The default
	 * implementation uses the resource group. from composite, ResourceGroup, to
	 * get the name of the new resource
	 * 
	 * @return the filename
	 */
	public String getFileName() {
		// Before createControl, this returns the name saved by setFileName.
		if (resourceGroup == null) {
			return initialFileName;
		}
		return resourceGroup.getResource();
	}

	/**
	 * Returns the initial contents of the new file, or null for an empty file.
	 */
	protected InputStream getInitialContents() {
		return null;
	}

	/**
	 * Returns the file label
	 */
	protected String getNewFileLabel() {
		return IDEWorkbenchMessages.WizardNewFileCreationPage_fileLabel;
	}

	/**
	 * Handling of Listener Events to the Wizard Page
	 */
	public void handleEvent(Event event) {
		setPageComplete(this.validatePage());
	}

	/**
	 * Initial populate the container name field with the current selection
	 */
	protected void initialPopulateContainerNameField() {
		try{
		if (initialContainerFullPath != null) {
			resourceGroup.setContainerFullPath(initialContainerFullPath);
		} else {
			// When no initial path was set, currentSelection must not be null. Only the first
			// selected element is considered.
			Iterator nIterator = currentSelection.iterator();
			IResource resource = null;

			if (nIterator.hasNext()) {
				Object nIteratorObject = nIterator.next();
				// set the selected item if it is a resource or if it is part of
				// a resource
				if (nIteratorObject instanceof IResource) {
					resource = (IResource) nIteratorObject;
				} else if (nIteratorObject instanceof IAdaptable) {
					resource = (IResource) ((IAdaptable) nIteratorObject)
							.getAdapter(IResource.class);
				}
				if (resource != null) {
					// A selected file contributes its parent as the container.
					if (resource.getType() == IResource.FILE) {
						resource = resource.getParent();
					}
					// An inaccessible resource leaves the container field unset.
					if (resource.isAccessible()) {
						resourceGroup.setContainerFullPath(resource
								.getFullPath());
					}
				}
			}
		}
		}
		catch(Exception Ex){
			CorePlugin.logError(Ex);
		}
	}

	/**
	 * initializing the container full path
	 */
	public void setContainerFullPath(IPath newPath) {
		// Before the controls exist, the path is kept for initialPopulateContainerNameField.
		// Afterwards it goes straight to the group.
		if (resourceGroup == null)
			initialContainerFullPath = newPath; // save for use by
		// createControl()

		else
			resourceGroup.setContainerFullPath(newPath);
	}

	/**
	 * initializing the file name from resource Group
	 */
	public void setFileName(String newName) {
		if (resourceGroup == null)
			initialFileName = newName; // save for use by createControl()

		else
			resourceGroup.setResource(newName);
	}
	
	/**
	 * Returns a boolean indicating whether the file name and the container
	 * are valid, and updates the page messages accordingly. A warning from the
	 * validation still lets the page complete.
	 */

	protected boolean validatePage() {
		boolean valid = true;
		String nName = this.getFileName();
		final IStatus status;

		// -1 selects validation type FILE_NAME.
		if(fValidation == -1)
		{
			status = ValidationManager.validate(ValidationManager.FILE_NAME, nName);
		}
		else
		{
			status = ValidationManager.validate(fValidation, nName);
		}
		// A name error returns before the resource group is checked, so its message takes
		// priority.
		if (status.getSeverity() == IStatus.ERROR) {
			this.setErrorMessage(status.getMessage());
			return false;
		}

		if (!resourceGroup.areAllValuesValid()) {
			// an empty name or container is shown as a plain message, the rest as errors
			if (resourceGroup.getProblemType() != ResourceAndContainerGroup.PROBLEM_RESOURCE_EMPTY
					&& resourceGroup.getProblemType() != ResourceAndContainerGroup.PROBLEM_CONTAINER_EMPTY) {
				setErrorMessage(resourceGroup.getProblemMessage());

			} else {
				setMessage(resourceGroup.getProblemMessage());
				setErrorMessage(null);
			}
			valid = false;
		}
		// A warning returns true only when the resource group reported no problem above.
		if(valid && status.getSeverity() == IStatus.WARNING){
			this.setMessage(null);
			this.setErrorMessage(null);
			this.setMessage(status.getMessage(), WARNING);
			return true;
		}
		// This clears messages left over from an earlier call.
		if (valid == true)
		{
			this.setMessage(null);
			this.setErrorMessage(null);
		}

		return valid;
	}

	/**
	 * Shows the wizard page
	 */

	public void setVisible(boolean newVisibility) {
		super.setVisible(newVisibility);
		if (newVisibility) {
			// Focus goes to the group each time the page is shown. The controls must already
			// exist.
			resourceGroup.setFocus();
		}
	}

	/**
	 * Returns the reference to the file name TextBox
	 */
	public Text getFileNameTextControl(){
		return resourceGroup.getFileNameTextControl();
	}
	
	public String getFolderName()
	{
		return resourceGroup.getFolderName();
	}
	
	/**
	 * Method definition to reset the filter used for displaying the resources
	 * @param nFilter
	 */
	public void setResourceFilter(int nFilter)
	{
		// This is read only in createControl, so it must be set before the controls are built.
		this.fResourceFilter = nFilter;		
	}
	
	/**
	 * Method definition to support the creation and selection of new containers
	 * @param fAllowCreation
	 */
	public void setAllowNewContainerCreation(boolean fAllowCreation)
	{
		// Like the resource filter, this only affects a group created after the call.
		this.fAllowNewContainerName = fAllowCreation;
	}
}
