package org.eclipse.cobol.core.ui.wizards;

import java.util.Arrays;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.TreeViewer;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.jface.viewers.ViewerFilter;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.internal.ide.IDEWorkbenchMessages;
import org.eclipse.ui.model.WorkbenchLabelProvider;

/**
 * The container tree (with its path field) and the resource name field of a new-resource page.
 * Every change is passed to the client listener; areAllValuesValid then tells whether the values
 * make a resource that can be created, and getProblemType / getProblemMessage what is wrong.
 */
public class ResourceAndContainerGroup implements Listener {

	public static final int PROBLEM_NONE = 0;
	public static final int PROBLEM_RESOURCE_EMPTY = 1;
	public static final int PROBLEM_RESOURCE_EXIST = 2;
	public static final int PROBLEM_PATH_INVALID = 4;
	public static final int PROBLEM_CONTAINER_EMPTY = 5;
	public static final int PROBLEM_PROJECT_DOES_NOT_EXIST = 6;
	public static final int PROBLEM_NAME_INVALID = 7;
	public static final int PROBLEM_PATH_OCCUPIED = 8;

	private Listener fClient;
	private String fResourceType;
	private boolean fAllowExistingResources = false;
	private int fProblemType = PROBLEM_NONE;
	private String fProblemMessage = ""; //$NON-NLS-1$

	private Text fContainerNameField;
	private TreeViewer fTreeViewer;
	private Text fResourceNameField;
	private String fProjectNature;
	private String[] fProjectList;

	/**
	 * @param composite the parent
	 * @param client told of every change
	 * @param resourceFieldLabel label of the name field
	 * @param resourceType word for the resource in the messages ("file")
	 * @param showClosedProjects whether closed projects are listed
	 * @param enable whether the fields can be edited
	 * @param projectNature when neither null nor empty, only projects of this nature are listed
	 * @param filter the resource filter (AbstractNewFileResourceWizard.SHOW_PROJECT_ONLY or -1)
	 * @param allowNew whether a container path that does not exist yet may be typed
	 * @param projectList when not null, only the projects of these names are listed
	 */
	public ResourceAndContainerGroup(Composite composite, Listener client, String resourceFieldLabel,
			String resourceType, boolean showClosedProjects, boolean enable, String projectNature, int filter,
			boolean allowNew, String[] projectList) {
		fClient = client;
		fResourceType = resourceType;
		fProjectNature = projectNature;
		fProjectList = projectList;
		createContents(composite, resourceFieldLabel, showClosedProjects, enable, filter, allowNew);
	}

	private void createContents(Composite parent, String resourceLabel, boolean showClosedProjects,
			boolean enable, int filter, boolean allowNew) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout());
		composite.setLayoutData(new GridData(GridData.FILL_BOTH));
		composite.setFont(parent.getFont());

		Label label = new Label(composite, SWT.WRAP);
		label.setText(IDEWorkbenchMessages.ContainerGroup_message);
		label.setFont(parent.getFont());
		fContainerNameField = new Text(composite, SWT.SINGLE | SWT.BORDER);
		fContainerNameField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fContainerNameField.setEditable(allowNew);
		fContainerNameField.addListener(SWT.Modify, this);

		fTreeViewer = new TreeViewer(composite, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER);
		GridData data = new GridData(GridData.FILL_BOTH);
		data.widthHint = 320;
		data.heightHint = 200;
		fTreeViewer.getTree().setLayoutData(data);
		ContainerContentProvider contentProvider = new ContainerContentProvider();
		contentProvider.showClosedProjects(showClosedProjects);
		contentProvider.setResourceFilter(filter);
		fTreeViewer.setContentProvider(contentProvider);
		fTreeViewer.setLabelProvider(WorkbenchLabelProvider.getDecoratingWorkbenchLabelProvider());
		fTreeViewer.setComparator(new ViewerComparator());
		fTreeViewer.addFilter(new ViewerFilter() {
			public boolean select(Viewer viewer, Object parentElement, Object element) {
				return !(element instanceof IProject) || isListedProject((IProject) element);
			}
		});
		fTreeViewer.addSelectionChangedListener(event -> {
			Object selected = ((IStructuredSelection) event.getSelection()).getFirstElement();
			if (selected instanceof IContainer) {
				fContainerNameField.setText(((IContainer) selected).getFullPath().makeRelative().toString());
			}
		});
		fTreeViewer.setInput(CorePlugin.getWorkspace());

		Composite nameGroup = new Composite(composite, SWT.NONE);
		GridLayout layout = new GridLayout(2, false);
		layout.marginWidth = 0;
		nameGroup.setLayout(layout);
		nameGroup.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		Label nameLabel = new Label(nameGroup, SWT.NONE);
		nameLabel.setText(resourceLabel);
		nameLabel.setFont(parent.getFont());
		fResourceNameField = new Text(nameGroup, SWT.SINGLE | SWT.BORDER);
		fResourceNameField.setLayoutData(new GridData(GridData.FILL_HORIZONTAL));
		fResourceNameField.setFont(parent.getFont());
		fResourceNameField.addListener(SWT.Modify, this);

		fContainerNameField.setEnabled(enable);
		fTreeViewer.getTree().setEnabled(enable);
		fResourceNameField.setEnabled(enable);
	}

	/*
	 * Whether a project may be shown: of the given nature, and among the given names.
	 */
	private boolean isListedProject(IProject project) {
		if (fProjectList != null && !Arrays.asList(fProjectList).contains(project.getName()))
			return false;
		if (fProjectNature == null || fProjectNature.length() == 0)
			return true;
		try {
			return project.isOpen() && project.hasNature(fProjectNature);
		} catch (CoreException e) {
			return false;
		}
	}

	public void handleEvent(Event event) {
		if (fClient != null)
			fClient.handleEvent(event);
	}

	public void setAllowExistingResources(boolean value) {
		fAllowExistingResources = value;
	}

	public String getResource() {
		return fResourceNameField.getText();
	}

	public void setResource(String value) {
		fResourceNameField.setText(value);
	}

	/**
	 * Returns the container path typed or selected, or null when the field is empty.
	 */
	public IPath getContainerFullPath() {
		String text = fContainerNameField.getText().trim();
		if (text.length() == 0)
			return null;
		return new Path(text).makeAbsolute();
	}

	public void setContainerFullPath(IPath path) {
		fContainerNameField.setText(path == null ? "" : path.makeRelative().toString()); //$NON-NLS-1$
		IResource container = (path == null) ? null : CorePlugin.getWorkspace().getRoot().findMember(path);
		if (container instanceof IContainer) {
			fTreeViewer.setSelection(new StructuredSelection(container), true);
		}
	}

	public Text getFileNameTextControl() {
		return fResourceNameField;
	}

	/**
	 * Returns the container path as typed, relative to the workspace.
	 */
	public String getFolderName() {
		return fContainerNameField.getText();
	}

	public void setFocus() {
		fResourceNameField.setFocus();
	}

	public int getProblemType() {
		return fProblemType;
	}

	public String getProblemMessage() {
		return fProblemMessage;
	}

	/**
	 * Checks the container and the name; on a problem it is kept for getProblemType and
	 * getProblemMessage.
	 */
	public boolean areAllValuesValid() {
		fProblemType = PROBLEM_NONE;
		fProblemMessage = ""; //$NON-NLS-1$
		return validateContainer() && validateResourceName() && validateFullResourcePath();
	}

	private boolean problem(int type, String message) {
		fProblemType = type;
		fProblemMessage = message;
		return false;
	}

	private boolean validateContainer() {
		IPath path = getContainerFullPath();
		if (path == null)
			return problem(PROBLEM_CONTAINER_EMPTY, IDEWorkbenchMessages.ResourceGroup_folderEmpty);
		IWorkspace workspace = CorePlugin.getWorkspace();
		String projectName = path.segment(0);
		if (projectName == null || !workspace.getRoot().getProject(projectName).exists())
			return problem(PROBLEM_PROJECT_DOES_NOT_EXIST, IDEWorkbenchMessages.ResourceGroup_noProject);
		// A file on the container path leaves no room for the folder.
		for (IPath testPath = path; testPath.segmentCount() > 1; testPath = testPath.removeLastSegments(1)) {
			if (workspace.getRoot().findMember(testPath) instanceof IFile)
				return problem(PROBLEM_PATH_OCCUPIED, NLS.bind(IDEWorkbenchMessages.ResourceGroup_pathOccupied, testPath.makeRelative()));
		}
		return true;
	}

	private boolean validateResourceName() {
		String name = getResource();
		if (name.length() == 0)
			return problem(PROBLEM_RESOURCE_EMPTY, NLS.bind(IDEWorkbenchMessages.ResourceGroup_emptyName, fResourceType));
		IStatus status = CorePlugin.getWorkspace().validateName(name, IResource.FILE);
		if (!status.isOK())
			return problem(PROBLEM_NAME_INVALID, status.getMessage());
		return true;
	}

	private boolean validateFullResourcePath() {
		IPath path = getContainerFullPath().append(getResource());
		IWorkspace workspace = CorePlugin.getWorkspace();
		IStatus status = workspace.validatePath(path.toString(), IResource.FILE);
		if (!status.isOK())
			return problem(PROBLEM_PATH_INVALID, status.getMessage());
		if (!fAllowExistingResources && workspace.getRoot().findMember(path) != null)
			return problem(PROBLEM_RESOURCE_EXIST, NLS.bind(IDEWorkbenchMessages.ResourceGroup_nameExists, path.makeRelative()));
		return true;
	}
}
