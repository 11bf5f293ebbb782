/*
 * Shows a project's COBOL builder arguments as an ordered table of build tools and lets the user
 * add tools one at a time or from a target application type, remove them, move them up or down,
 * reset them to the type's defaults, and save the result. createContents reads the builder
 * command, fills the table and keeps the button references that handleButtonPressed uses to route
 * clicks. Each row carries a BuildToolData holding the tool id and a 1-based sequence number;
 * every edit renumbers the rows to keep that number in step with the row position. After each
 * action the order is checked against the dependency rule, which sets page validity and the red
 * error text. performOk turns the rows into arguments keyed by sequence number and writes them to
 * the project's COBOL builder with auto-build paused, then removes markers of dropped tools,
 * regenerates the Ant script and touches the project on a background thread.
 */
package org.eclipse.cobol.core.ui.build.properties;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Vector;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.core.build.ProjectBuildToolsInteraction;
import org.eclipse.cobol.core.build.ant.AntScriptGenerator;
import org.eclipse.cobol.core.build.util.CommonBuildUtil;
import org.eclipse.cobol.core.build.util.TaskViewhelper;
import org.eclipse.cobol.core.registry.internal.IBuildToolDescriptor;
import org.eclipse.cobol.core.registry.internal.IBuildToolRegistry;
import org.eclipse.cobol.core.registry.internal.ITargetApplicationTypeDescriptor;
import org.eclipse.cobol.core.registry.internal.ITargetApplicationTypeRegistry;
import org.eclipse.cobol.core.registry.internal.core.BuildToolDescriptor;
import org.eclipse.cobol.core.registry.internal.core.TargetApplicationTypeDescriptor;
import org.eclipse.cobol.core.ui.IUIHelpContextIds;
import org.eclipse.cobol.core.ui.build.BuildUiUtil;
import org.eclipse.cobol.core.ui.build.dialogs.AddBuildToolsDialog;
import org.eclipse.cobol.core.ui.build.dialogs.AddBuildToolsFromApplicationDialog;
import org.eclipse.cobol.core.ui.guiutility.GUIComponentCreationUtility;
import org.eclipse.core.resources.ICommand;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspaceDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.dialogs.PropertyPage;

/**
 * Build tool property page implementation class
 * 
 *  Property page object is responsible to list the tools mapped through the project properties.
 *  It allows to add, remove, move up and down the tools for a project.
 *  
 *  If a new tool is added it ensures the tool dependency rule is satisfied.
 *
 */
public class BuildToolsSettingPropertyPage extends PropertyPage {
	
	/**
	 * Rows are kept in build order, and each item's data is a BuildToolData; the other methods
	 * cast getData() to BuildToolData without a type check.
	 */
	private Table fBuildToolsTable= null;
	private Button fAddFromAppButton= null;
	private Button fAddButton= null;
	private Button fRemoveButton= null;
	private Button fUpButton= null;
	private Button fDownButton= null;
	private Label  fErrorLabel= null;
	/**
	 * Builder command read once in createContents and used only to fill the table; performOk reads
	 * the build spec from the project description again.
	 */
	private ICommand fBuilderCommand= null;

	/**
	 * Holds every image created for a row. Images stay here when their rows are removed or reset
	 * and are disposed only in dispose().
	 */
	private ArrayList imagesToDispose = null;
	/**
	 * Value of the "originaltargetapplicationtype" builder argument. It is used to find the
	 * necessary tools and the defaults, and performOk writes it back unchanged.
	 */
	private String fsOriginalTargetApplicationType = null;
	/**
	 * Width in dialog units, converted to pixels in createButton.
	 */
	private static final int BUTTON_WIDTH = 125;

	public BuildToolsSettingPropertyPage() {
		super();
		imagesToDispose = new ArrayList();
	}

	/*
	 * Initializes the table with the values found in the builder command.
	 */
	@SuppressWarnings("unchecked")
	private void addBuildToolsToTable(ICommand bc) {
		// When no builder command could be read, the table is left empty.
		if (bc == null) {
			return;
		}

		Map<String, String> args = bc.getArguments();
		if ((args != null)) {
			int nSize;
			int index;
			String sBuildToolIndex= null;
			int position= 0;
			String buildToolId= null;
			IBuildToolDescriptor buildToolDescriptor= null;
			// The type entry is taken out before counting, so nSize counts only the numbered tool
			// entries. For example, {"1":a, "2":b, type:X} gives nSize 2 and lookups of "1" and
			// "2".
			fsOriginalTargetApplicationType = args.get("originaltargetapplicationtype");
			args.remove("originaltargetapplicationtype");
			nSize = args.size();
			// Tool keys are expected to run from "1" to the entry count with no gaps; only those
			// keys are looked up.
			for (index = 0; index < nSize; index++) {
				sBuildToolIndex= String.valueOf(index+1);
				buildToolId = args.get(sBuildToolIndex);

				// Ids unknown to the registry are skipped, and the position is not advanced for
				// them.
				if (buildToolId != null && CorePlugin.getDefault() != null){
					buildToolDescriptor = CorePlugin.getDefault().getBuildToolsRegistry().find(buildToolId);
					if (buildToolDescriptor != null){
						// An explicit position keeps the stored order with no dependency
						// reordering and no selection. The returned position advances by one only
						// when a row was actually inserted.
						position= addBuildTool(buildToolDescriptor, position);
					}
				}
			}
		}
	}

	/**
	 * Every button shares one listener that passes the clicked widget to handleButtonPressed,
	 * which tells the buttons apart by identity. message is a resource key looked up in bundle.
	 */
	private Button createButton(final Composite comp, final String message, ResourceBundle bundle) {
		GridData data = new GridData();
		// Width and height are in dialog units, so the button size follows the page font.
		data.widthHint = convertHorizontalDLUsToPixels(BUTTON_WIDTH);
		data.heightHint = convertVerticalDLUsToPixels(IDialogConstants.BUTTON_HEIGHT);
		Button button = GUIComponentCreationUtility.createButton(comp, SWT.PUSH, data, message,bundle);
		button.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleButtonPressed((Button)e.widget,comp);
			}
		});
		
		return button;
	}

	//(non-Javadoc)
	//@see org.eclipse.ui.dialogs.PropertyPage#createControl(Composite)
	protected Control createContents(Composite parent) {
		GridLayout layout= null;
		GridData gData= null;
		Composite comp = null;
		Composite tableComposite= null;
		Composite buttonsComposite= null;

		layout= new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		// The outer composite holds the table area and the error label below it.
		comp= GUIComponentCreationUtility.createComposite(parent,SWT.NONE,new GridData());
		comp.setLayout(layout);
		comp.setLayoutData(new GridData(GridData.FILL_BOTH));

		gData= new GridData();
		tableComposite= new Composite(comp,SWT.NONE);
		tableComposite.setFont(comp.getFont());
		tableComposite.setLayoutData(new GridData(GridData.FILL_BOTH));
		layout= new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		// Two columns: the table on the left and the button column on the right.
		layout.numColumns= 2;
		tableComposite.setLayout(layout);

		// creates the table control
		fBuildToolsTable= new Table(tableComposite, SWT.SINGLE | SWT.H_SCROLL | SWT.V_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		fBuildToolsTable.setFont(tableComposite.getFont());
		gData = new GridData(GridData.FILL_BOTH);
		gData.heightHint= 150;
		gData.widthHint= 200;
		fBuildToolsTable.setLayoutData(gData);
		// Selecting a row only updates which buttons are enabled.
		fBuildToolsTable.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				handleTableSelectionChanged();
			}
		});

		// creates the buttons
		buttonsComposite = GUIComponentCreationUtility.createComposite(tableComposite,SWT.NONE,new GridData(GridData.VERTICAL_ALIGN_BEGINNING));
		layout= new GridLayout();
		layout.marginHeight = 0;
		layout.marginWidth = 0;
		buttonsComposite.setLayout(layout);

		fAddFromAppButton= createButton(buttonsComposite, "BuildToolsSettingPropertyPage.AddFromApplication", Messages.getResourceBundle());

		//Press the button to add the default tools, which can be selected for add

		fAddButton= createButton(buttonsComposite, "BuildToolsSettingPropertyPage.AddBuildTool", Messages.getResourceBundle());
		fRemoveButton= createButton(buttonsComposite, "BuildToolsSettingPropertyPage.Remove", Messages.getResourceBundle());

		// Remove, Up and Down start disabled because no row is selected yet.
		// handleTableSelectionChanged enables them later.
		fRemoveButton.setEnabled(false);

		fUpButton= createButton(buttonsComposite, "BuildToolsSettingPropertyPage.Up", Messages.getResourceBundle());
		fUpButton.setEnabled(false);

		fDownButton= createButton(buttonsComposite, "BuildToolsSettingPropertyPage.Down", Messages.getResourceBundle());
		fDownButton.setEnabled(false);

		fErrorLabel= new Label(comp,SWT.WRAP);

		fErrorLabel.setFont(comp.getFont());
		fErrorLabel.setText("");
		// The GC is used only to measure the font height and is disposed right away; the label is
		// given room for five lines of text.
		GC gc= new GC(fErrorLabel);
		int nLineHeight= gc.getFontMetrics().getHeight();
		gc.dispose();
		gData= new GridData(GridData.FILL_HORIZONTAL);
		gData.grabExcessHorizontalSpace = true;
		gData.heightHint= nLineHeight * 5;
		fErrorLabel.setLayoutData(gData);
		fErrorLabel.setForeground(fErrorLabel.getDisplay().getSystemColor(SWT.COLOR_RED));
		
		//Get the builder commands for specific project
		try {
			// If the command cannot be read, the CoreException is ignored, fBuilderCommand stays
			// null and the table starts empty.
			fBuilderCommand = ProjectBuildToolsInteraction.provideBuilderCommand(getInputProject());		

		} catch (CoreException e) {		
		}
		
		addBuildToolsToTable(fBuilderCommand);
		
		PlatformUI.getWorkbench().getHelpSystem().setHelp(parent,
				IUIHelpContextIds.BUILD_PROPERTY_PAGE);
		
		return comp;
	}
	

	//(non-Javadoc)
	//@see org.eclipse.ui.dialogs.PropertyPage#dispose()
	@Override
	public void dispose() {
		// Releases all row images collected by addBuildTool, including those whose rows were
		// already removed.
		super.dispose();
		Iterator it = imagesToDispose.iterator();
		while (it.hasNext()) {
			Image img = (Image) it.next();
			if (img != null) {
				img.dispose();
			}
		}
		imagesToDispose.clear();
	}

	
	/**
	 * The page element is used directly when it is a project, otherwise it is adapted to
	 * IResource. The method returns null when neither gives a project.
	 */
	private IProject getInputProject() {
		IAdaptable element= getElement();
		if (element instanceof IProject) {
			return (IProject)element;
		} else if (element != null) {
			Object o = element.getAdapter(IResource.class);
			if ((o != null) && (o instanceof IProject)) {
				return (IProject)o;
			}
		}
		return null;
	}
	
	
	/**
	 * After any action the button states are recomputed, focus returns to the table and the
	 * dependency rule is rechecked, so page validity always reflects the current order.
	 */
	private void handleButtonPressed(Button nSelection, Composite comp) {
		if (nSelection == fAddFromAppButton) {
			addBuildToolFromTAT(comp);
		} else if (nSelection == fAddButton) {
			addBuildTool(comp);
		} else if (nSelection == fRemoveButton) {
			removeBuildTool(comp);
		} else if (nSelection == fUpButton) {
			moveSelectionUp();
		} else if (nSelection == fDownButton) {
			moveSelectionDown();
		}
		handleTableSelectionChanged();
		fBuildToolsTable.setFocus();
		validateDependencyRule();
	}
	
	/*
	 *  Prompts for the selection of a new registered build tool to be added to the tool list
	 *	We filter the selectable element in the dialog. To prevent user to select twice a tool
	 *  we must pass the current tool list as the not filterable list.
	 */
	private void addBuildTool(Composite comp) {
		// The dialog is created for the current project, and its selection is cast to
		// BuildToolDescriptor.
		AddBuildToolsDialog dialog = new AddBuildToolsDialog(
				comp.getShell(),
				Messages.getString("BuildToolsSettingPropertyPage.AddBuildToolDialogTitle"),  //$NON-NLS-1$
				Messages.getString("BuildToolsSettingPropertyPage.AddBuildToolDialogMessage"), //$NON-NLS-1$
				getInputProject()
		);
		
		// The ids already in the table are passed so the dialog excludes them.
		dialog.setElementsToFilter(getCurrentBuildDescriptors());

		int result = dialog.open();
		if (result == IDialogConstants.OK_ID) {
			BuildToolDescriptor toAdd = (BuildToolDescriptor)dialog.getSelectedElement();
			addEnabledBuildTool(comp, toAdd);
		}
	}
	
	/**
	 * A null selection is ignored. A disabled tool produces an information message, and an enabled
	 * one is inserted at -1, meaning the position is computed from the dependency rule and the new
	 * row is selected.
	 */
	private void addEnabledBuildTool(Composite comp, BuildToolDescriptor buildToAdd) {
		
		  if (buildToAdd != null){
			  if (buildToAdd.isBuildToolEnabled()){
				  addBuildTool(buildToAdd, -1);
			  } else {
				  showMessage(comp, 
							  Messages.getString("BuildToolsSettingPropertyPage.BuildToolNotSupported.title"), 
							  Messages.getFormattedString(
								  "BuildToolsSettingPropertyPage.BuildToolNotSupported.message",  //$NON-NLS-1$
								  buildToAdd.getLabel())
							  );
				}
		  }
	}
	
	/*
	 *  Prompts for the selection of a new registered target application type
	 *  If the TAT is selected, all a required build tools will be added to the list.
	 *	We filter the selectable element in the dialog. To prevent user to select twice a tool
	 *  we must pass the current tool list as the not filterable list.
	 */
	private void addBuildToolFromTAT(Composite comp) {
		AddBuildToolsFromApplicationDialog dialog = new AddBuildToolsFromApplicationDialog(
				comp.getShell(),
				Messages.getString("BuildToolsSettingPropertyPage.AddBuildToolFromAppDialogTitle"),  //$NON-NLS-1$
				Messages.getString("BuildToolsSettingPropertyPage.AddBuildToolFromAppDialogMessage"),  //$NON-NLS-1$
				getInputProject()				
		);
		
		// The type dialog gets the same list of existing ids to filter on.
		dialog.setElementsToFilter(getCurrentBuildDescriptors());

		int result = dialog.open();
		if (result == IDialogConstants.OK_ID) {
			TargetApplicationTypeDescriptor toAdd= (TargetApplicationTypeDescriptor)dialog.getSelectedElement();
			addBuildToolsFromTargetApplicationType(comp, toAdd);
		}
	}
	
	/**
	 * Returns tool ids, not descriptors, in row order; both add dialogs use this list as their
	 * filter.
	 */
	private ArrayList getCurrentBuildDescriptors() {
		ArrayList elements= new ArrayList();
		int nCount= fBuildToolsTable.getItemCount();
		for(int index=0;index < nCount;index++){
			elements.add(((BuildToolData)fBuildToolsTable.getItem(index).getData()).getBuildToolId());
		}		
		return elements;
	}
	
	/* Adds the pre-compiler, compiler and post-compiler tools of the target application type
	 */
	private void addBuildToolsFromTargetApplicationType(Composite comp, TargetApplicationTypeDescriptor toAdd) {
		// Tools are offered in the order pre-compilers, compiler, post-compilers. Each one goes
		// through addEnabledBuildTool, so ids already present are skipped, and each disabled tool
		// raises its own message.
		if (toAdd != null){
			String buildToolId = null;
			ArrayList buildToolList = new ArrayList();
			buildToolList.addAll(toAdd.getPreCompilerTools());
			buildToolList.add(toAdd.getCompilerTool());
			buildToolList.addAll(toAdd.getPostCompilerTools());
			int nSize = buildToolList.size();
			for (int index=0; index < nSize; index++) {
				buildToolId = (String) buildToolList.get(index);
				IBuildToolRegistry registry = CorePlugin.getDefault().getBuildToolsRegistry();
				if (registry != null) {
					// A null lookup result is dropped by addEnabledBuildTool.
					BuildToolDescriptor descr = (BuildToolDescriptor) registry.find(buildToolId);
					addEnabledBuildTool(comp, descr);
				}
			}
		}
	}

	
	/**
	 * Returns the position for the next insert: position + 1 after an insert, or position
	 * unchanged when the descriptor is null or disabled or its id is already in the table.
	 */
	private int addBuildTool(IBuildToolDescriptor crtElement, int position) {
		String nextId= null;
		String selectedBuildToolId= null;
		if (crtElement != null && crtElement.isBuildToolEnabled() ) {
			nextId= crtElement.getId();
			int count = fBuildToolsTable.getItemCount();
			//Avoid duplicated tool id selection
			for (int i=0; i< count; i++){
				TableItem item= fBuildToolsTable.getItem(i);
				if (item == null)
					continue;

				BuildToolData buildData = (BuildToolData)item.getData();
				if (buildData == null)
					continue;				
				
				selectedBuildToolId = buildData.getBuildToolId();
				if (selectedBuildToolId != null && selectedBuildToolId.equals(nextId))					  					
					return position;
			}

			// -1 means the position is computed from the dependency rule and the new tool gets selected
			boolean bAutoPosition = (position == -1);
			// For an auto insert, the index comes from trying the new id at each slot from the end
			// back to the start.
			if (bAutoPosition)
				position = getPositionToAdd(nextId);

			BuildToolData buildToolData = new BuildToolData();		
			buildToolData.setBuildToolId(crtElement.getId());
			// The sequence number set here is provisional; the loop below renumbers every row.
			buildToolData.setSequenceNo(position + 1);		
			TableItem item = new TableItem(fBuildToolsTable, SWT.NONE, position);
			item.setData(buildToolData);
			item.setText(crtElement.getLabel());
			// Each row gets its own image instance, which is recorded so dispose() can release it.
			Image image = crtElement.getImageDescriptor().createImage();
			imagesToDispose.add(image);
			item.setImage(image);

			//Must do because addition of item in the between 
			count = fBuildToolsTable.getItemCount();
			for (int idx=0; idx < count; idx++){
				TableItem currItem = fBuildToolsTable.getItem(idx);
				BuildToolData currData = (BuildToolData) currItem.getData();
				currData.setSequenceNo(idx+1);
				currItem.setData(currData);
			} 
			
			// Only auto inserts select the new row; bulk loads with explicit positions leave the
			// selection alone.
			if (bAutoPosition)
				fBuildToolsTable.setSelection(position);
			
			fBuildToolsTable.setFocus();
			position++;
		}

		return position;
	}
	
	/*
	 * Removes the selected build tool unless it is necessary for the project's target application type
	 */
	private void removeBuildTool(Composite comp) {
		// Remove is enabled only while a row is selected, so delIndex normally points at a real
		// row.
		int delIndex = fBuildToolsTable.getSelectionIndex();
		String selectedToDeleteBuildToolId = getBuildToolIdToBeDeleted(delIndex);
		// A tool that is not in the type's necessary list is removed; a necessary one is kept and
		// an information message names it.
		if ((selectedToDeleteBuildToolId == null) || 
			!isBuildToolNecessaryForApplicationType(selectedToDeleteBuildToolId)) {
			TableItem[] item= fBuildToolsTable.getSelection();
			if (item != null) {
				if (fBuildToolsTable.getSelectionCount() == 1)
					item[0].dispose();
			}
			
			int itemCount = fBuildToolsTable.getItemCount();
			// Rows after the deleted one move up by one, so their numbers drop by one: a1, b2, c3
			// with b removed gives a1, c2. The selection then goes to the row that moved into
			// delIndex, or to the new last row when the last row was removed.
			for (int counter=delIndex; counter< itemCount; counter++){
				TableItem nextItem= fBuildToolsTable.getItem(counter);
				BuildToolData aBuildToolData = (BuildToolData) nextItem.getData();
				aBuildToolData.setSequenceNo(aBuildToolData.getSequenceNo()-1);
				nextItem.setData(aBuildToolData);
			}
			//Adjust the selection to next item, while deletion on the front
			if (delIndex == fBuildToolsTable.getItemCount())
				fBuildToolsTable.setSelection(fBuildToolsTable.getItemCount()-1);
		    else
		    	fBuildToolsTable.setSelection(delIndex);
		}
		else { 
			//If the deleted item, is necessary for the project's TAT, don't delete it
			showMessage(comp,Messages.getString("BuildToolsSettingPropertyPage.Cannot_Delete_2"), //$NON-NLS-1$
						Messages.getFormattedString("BuildToolsSettingPropertyPage.{0}_is_necessary_for_this_project._It_cannot_be_deleted_3", //$NON-NLS-1$
								TargetApplicationTypeDescriptor.getBuildToolName(selectedToDeleteBuildToolId)));
		}
	}
	
	/**
	 * Opens a blocking information dialog on the page's shell.
	 */
	private void showMessage(Composite comp,String title, String description) {
			MessageDialog.openInformation(comp.getShell(), title, description);
	}

	
	/**
	 * Returns null for an index outside the table, such as -1 when nothing is selected, and also
	 * for an item with no data.
	 */
	private String getBuildToolIdToBeDeleted(int deleteIndex) {
		BuildToolData aBuildToolData = null;
		String sBuildToolId = null;
		
		if (deleteIndex >= 0 && deleteIndex < fBuildToolsTable.getItemCount()) {
			TableItem aTableItem = fBuildToolsTable.getItem(deleteIndex);
			if (aTableItem != null) {
				aBuildToolData = (BuildToolData) aTableItem.getData();
				if (aBuildToolData != null) {
					sBuildToolId = aBuildToolData.getBuildToolId();
				}
			}
		}
		return sBuildToolId;
	}

	/*
	 * Checking if the intended to be deleted buildtool, is necessary for the project TAT
	 */
	private boolean isBuildToolNecessaryForApplicationType(String exactToolName) {
		// Returns false when no target application type is found or its necessary list is null, so
		// removal is then allowed.
		boolean bStatus = false;
		ITargetApplicationTypeDescriptor targetAppType = provideTargetApplicationTypeDescriptor();
		if (targetAppType != null) {
			ArrayList necessaryList = targetAppType.getNecessaryBuildTools();
			if ((necessaryList != null) &&  necessaryList.contains(exactToolName)) {
				bStatus = true;
			}
		}
		return bStatus;
	}
	
	/*
	 * Return ITargetApplicationTypeDescriptor for this project
	 */
	private ITargetApplicationTypeDescriptor provideTargetApplicationTypeDescriptor() {
		// Returns null when the plugin or registry is unavailable, or when the stored type id is
		// not registered.
		ITargetApplicationTypeDescriptor targetAppType = null;
		ITargetApplicationTypeRegistry registry = null;

		if (CorePlugin.getDefault() != null) {
			registry = CorePlugin.getDefault().getTargetApplicationTypeRegistry();
		}

		if (registry != null) {
			targetAppType = registry.find(fsOriginalTargetApplicationType);
		}

		return targetAppType;
	}

	/**
	 * Both add buttons are always enabled. For example, with 3 rows and index 2 selected, Up is
	 * enabled and Down is disabled.
	 */
	private void handleTableSelectionChanged(){
		fAddFromAppButton.setEnabled(true);
		fAddButton.setEnabled(true);
		
		int nCurSel= fBuildToolsTable.getSelectionIndex();
		int nItemsSize= fBuildToolsTable.getItemCount();
		if (nCurSel != -1) {
			fRemoveButton.setEnabled(true);
			fUpButton.setEnabled(nCurSel != 0);
			fDownButton.setEnabled(nCurSel < nItemsSize - 1);
		} else {
			fRemoveButton.setEnabled(false);
			fUpButton.setEnabled(false);
			fDownButton.setEnabled(false);
		}
	}
	
	/**
	 * Swaps the data, label and image of two existing items instead of moving the TableItems
	 * themselves. The sequence numbers are swapped back, so a(1), b(2) becomes b(1), a(2) and each
	 * row keeps index + 1.
	 */
	private void move(int nIndexAbove, int nIndexBelow) {
		BuildToolData data= null;
		BuildToolData data1= null;
		String tempLabel= null;
		String tempLabel1= null;
		TableItem item= fBuildToolsTable.getItem(nIndexAbove);
		data= (BuildToolData)item.getData();
		tempLabel= item.getText();
		Image tempImage= item.getImage();
		
		TableItem item1= fBuildToolsTable.getItem(nIndexBelow);
		data1= (BuildToolData)item1.getData();
		tempLabel1= item1.getText();
		Image tempImage1= item1.getImage();
		
		int ntempInt = data1.getSequenceNo();

		data1.setSequenceNo(data.getSequenceNo());
		data.setSequenceNo(ntempInt);
		
		item.setData(data1);
		item.setText(tempLabel1);
		item.setImage(tempImage1);
		item1.setData(data);
		item1.setText(tempLabel);
		item1.setImage(tempImage);
	}
	
	/**
	 * Does nothing unless exactly one row is selected and it is not the last row. The selection
	 * follows the moved tool.
	 */
	private void moveSelectionDown() {
		if (fBuildToolsTable.getSelectionCount() == 1) {
			int nIndex= fBuildToolsTable.getSelectionIndex();
			if (nIndex < fBuildToolsTable.getItemCount() - 1) {
				move(nIndex, nIndex + 1);
				fBuildToolsTable.setSelection(nIndex + 1);
			}
		}
	}
	
	private void moveSelectionUp() {
		int nIndex= fBuildToolsTable.getSelectionIndex();
		// Index 0 and multi-selection are ignored; the selection follows the moved tool.
		if (nIndex > 0 && fBuildToolsTable.getSelectionCount() == 1) {
			move(nIndex-1, nIndex);
			fBuildToolsTable.setSelection(nIndex - 1);
		}
	}
	
	//(non-Javadoc)
	//@see org.eclipse.ui.dialogs.IDialogPage#performDefaults()
	public void performDefaults() {
		//Get the object of target application type descriptor
		ITargetApplicationTypeRegistry registry = null;
		// Rebuilds the table from the stored target application type. When that type cannot be
		// found, the current rows are left as they are.
		int position = 0;

		if (CorePlugin.getDefault() != null) {
			registry = CorePlugin.getDefault().getTargetApplicationTypeRegistry();
		}

		if (registry != null) {
			ITargetApplicationTypeDescriptor targetAppType = 
				registry.find(fsOriginalTargetApplicationType);
			if (targetAppType != null) {
				// Clearing the table does not dispose the old rows' images; they remain in
				// imagesToDispose.
				fBuildToolsTable.removeAll();
				fBuildToolsTable.update();
				String buildToolId = null;
				ArrayList buildToolList = new ArrayList();
				
				ArrayList preCompilers = targetAppType.getPreCompilerTools();
				if(preCompilers.size()!=0) {
					buildToolList.addAll(preCompilers);
				}
				
				String compiler = targetAppType.getCompilerTool();
				if(compiler!=null) {
					buildToolList.add(compiler);
				}
				
				ArrayList postCompilers =  targetAppType.getPostCompilerTools();
				if(postCompilers!=null) {
					buildToolList.addAll(postCompilers);
				}
				
				int nSize = buildToolList.size();

				for (int index = 0; index < nSize; index++) {
					buildToolId = (String) buildToolList.get(index);
					IBuildToolRegistry buildToolRegistry = CorePlugin.getDefault().getBuildToolsRegistry();
					if (buildToolRegistry != null){
						IBuildToolDescriptor buildToolDescriptor = buildToolRegistry.find(buildToolId);
						// Positions are explicit, so the default order is kept as the type lists
						// it, with no dependency reordering; a repeated id is inserted only once.
						position = addBuildTool(buildToolDescriptor, position);
					}
				}
			}
		}
		// The button states are refreshed and the default order is still checked, so the page can
		// end up invalid.
		handleTableSelectionChanged();
		validateDependencyRule();
	}

	/*
	 * Validate if the order of the build tool is compliant to the rule
	 */
	private boolean validateDependencyRule() {
		// Collects the ids in row order and asks the validator; any non-empty message marks the
		// page invalid and is shown in red. performOk relies on the boolean result.
		ArrayList toolList = new ArrayList();
		int nSize = fBuildToolsTable.getItemCount();
		String toolId = null;
		BuildToolData buildToolData = null;
		
		for (int index = 0; index < nSize; index++){
			//collect the tool id from corresponding table item
			TableItem tableItem = fBuildToolsTable.getItem(index);
			
			buildToolData = (BuildToolData) tableItem.getData();
			toolId = buildToolData.getBuildToolId();
			
			if (toolList != null)
				toolList.add(toolId);
		}
		
		// This check passes false, while getPositionToAdd passes true for the same list shape.
		String validationMessage = 	TargetApplicationTypeDescriptor.validateBuildToolDependencyRule(toolList,
																	false);
		if (validationMessage != null && validationMessage.length() > 0){
			logStatus(validationMessage);
			setValid(false);
			return false;
		}
		logStatus("");
		setValid(true);
		return true;
	}

	/**
	 * Iterate the current selection and determine at what position the 
	 * new tool can be added. 
	 */
	private int getPositionToAdd(String newToolId) {
		// Tries the new id at the end, then moves it one slot left at a time until the validator
		// returns no message. If no slot passes, the end position nSize is returned and the later
		// validation shows the error.
		String toolId=null;
		BuildToolData buildToolData=null;
		ArrayList newList = new ArrayList();
		int nSize = fBuildToolsTable.getItemCount();
		for (int index = 0; index < nSize; index++) {
			// collect the tool id from corresponding table item
			TableItem tableItem = fBuildToolsTable.getItem(index);

			buildToolData = (BuildToolData)tableItem.getData();

			toolId = buildToolData.getBuildToolId();

			if (newList != null) {
				newList.add(toolId);
			}
		}

		int position = nSize;
		newList.add(newToolId);
		// Trace for rows [a, b] and new c: [a, b, c] is tried at index 2; if it fails, c moves to
		// give [a, c, b] at index 1, then [c, a, b] at index 0.
		for (int index = position; index >= 0; index--) {
			
			String validationMassage = 
				TargetApplicationTypeDescriptor.validateBuildToolDependencyRule(newList, true);
				
			if (validationMassage == null || validationMassage.length() == 0) {
				position = index;
				break;
			} else {
				// At index 0 the list is no longer shifted and the loop ends without setting
				// position.
				if (index > 0) {
					newList.remove(index);
					newList.add(index - 1, newToolId);
				}
			}
		}
		return position;
	}

	/**
	 * After removeAll, the old argument values that are missing from the new arguments are left;
	 * these are the dropped tool ids. For example, old {1:a, 2:b} and new {1:a} leave b, whose
	 * marker types are then cleared from the project.
	 */
	private void refreshProjectMarkers(Map oldArguments, Map newArguments) {
		Collection oldSet = oldArguments.values();
		// The type value is normally in both maps, so it is removed here as well.
		oldSet.removeAll(newArguments.values()); // remove all new markers and
												 // the removed markers are left

		Object[] oldSetObjs = oldSet.toArray();

		for (int j = 0; j < oldSetObjs.length; j++) {
			// An id no longer registered has no marker types to drop.
			if (oldSetObjs[j] != null && CorePlugin.getDefault().getBuildToolsRegistry().find((String) oldSetObjs[j]) != null) {
				// The registry is queried a second time to read the marker types of the dropped
				// tool.
				String oldMarkersToRemove[] = 
					CorePlugin.getDefault().getBuildToolsRegistry().find((String) oldSetObjs[j]).getMarkerTypes();
				for (int i = 0; oldMarkersToRemove != null
						&& i < oldMarkersToRemove.length; i++) {
					TaskViewhelper.removeAllProblemMarkers(getInputProject(),
							oldMarkersToRemove[i], true);
				}
			}
		}
	}

	//(non-Javadoc)
	//@see org.eclipse.jface.preference.IPreferencePage#performOk() 
	@Override
	public boolean performOk() {
		// Keys are sequence numbers as strings plus the type key, which is the same layout
		// addBuildToolsToTable reads back.
		Vector buildTools = new Vector();
		int count = 0;
		Map newArguments = new HashMap();
		newArguments.put("originaltargetapplicationtype",
				fsOriginalTargetApplicationType);
		count = fBuildToolsTable.getItemCount();
		BuildToolData btooldata = null;
		String sBuildToolId = null;

		for (int counter = 0; counter < count; counter++) {
			btooldata = (BuildToolData) fBuildToolsTable.getItem(counter)
					.getData();
			// Row 0 with sequence 1 and id X becomes the entry "1" -> X.
			sBuildToolId = btooldata.getBuildToolId();
			buildTools.add(sBuildToolId);

			// new arguments are mapped
			newArguments.put(String.valueOf(btooldata.getSequenceNo()),
					sBuildToolId);
		}

		// An invalid order returns false before the project is touched, so the page stays open
		// showing the rule message.
		if (!validateDependencyRule())
			return false;

		final IProject fproject = getInputProject();
		boolean autoBuilding= false;

		try {
			IWorkspaceDescription workspaceDesc = ResourcesPlugin.getWorkspace().getDescription();
			autoBuilding= workspaceDesc.isAutoBuilding();
			// Auto-build is paused while the build spec changes; a failure to change the setting
			// is ignored and saving continues.
			if (autoBuilding) {
				// turn off auto building while the build spec is updated
				workspaceDesc.setAutoBuilding(false);
				try{
					ResourcesPlugin.getWorkspace().setDescription(workspaceDesc);
				} catch(CoreException ec) {

				}			
			}
			IProjectDescription projDescription = fproject.getDescription();
			if (projDescription != null) {
				ICommand[] commands = projDescription.getBuildSpec();
				for (int i = 0; i < commands.length; i++) {
					// Only the entry with this builder name receives the new arguments. If no such
					// entry exists, the build spec is written back unchanged.
					if ((commands[i].getBuilderName().equals("org.eclipse.cobol.core.COBOLBuilder"))) {
						// If tool markers has been removed, need to remove the
						// markers from the project also
						refreshProjectMarkers(commands[i].getArguments(),
								newArguments);
						commands[i].setArguments(newArguments);
						break;
					}
				}
				
				projDescription.setBuildSpec(commands);
				// A null monitor is passed to setDescription.
				fproject.setDescription(projDescription, null);
			}
			// The Ant script is generated after the new description is saved, and the project is
			// then refreshed from the file system.
			new AntScriptGenerator(getInputProject()).run();
			BuildUiUtil.refreshFromLocal(getInputProject());
			// Auto-build is restored only when it was on before the save.
			if (autoBuilding) {
				// turn auto building back on
				workspaceDesc.setAutoBuilding(true);
				try{
					ResourcesPlugin.getWorkspace().setDescription(workspaceDesc);
				} catch(CoreException ec) {

				}			
			}
		} catch (CoreException e) {
			// Auto build goes back on as it was, and the page stays open showing the failure.
			if (autoBuilding)
				CommonBuildUtil.setAutoBuildStatus(true);
			// The CoreException message is shown on the page, and returning false keeps the page
			// open.
			setErrorMessage(e.getMessage());
			return false;
		}
		boolean res = super.performOk();
		// To make project as dirty
		new Thread() {
			// Touching the project runs on a separate thread after the page has already returned
			// its result; any exception there is swallowed.
			@Override
			public void run() {
				if (fproject != null) {
					IProgressMonitor monitor = new NullProgressMonitor();					
					try {
						fproject.touch(monitor);
					} catch (CoreException e) {
						return;
					} catch (Exception ee) {
						return;
					} finally {
						monitor.done();
					}
				}
			}
		}.start();
	
		return res;
	}


	/**
	 * Null or empty text marks the page valid and clears the label; any other text marks it
	 * invalid and is shown. The label is skipped when it has not been created yet.
	 */
	private void logStatus(String sMessage){
		String errorMessage ="";

		if (sMessage == null)
			setValid(true);
		else if (sMessage != null && sMessage.length() == 0)
			setValid(true);
		else {
			errorMessage = sMessage;
			setValid(false);
		}

		if (fErrorLabel != null)
			fErrorLabel.setText(errorMessage);
	}
}
