package com.fenrenix.jai.core.wizards;

import com.fenrenix.jai.core.JAICorePlugin;
import com.fenrenix.jai.core.JavaClasspathHandler;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.Properties;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IType;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.jst.j2ee.ejb.annotation.ui.internal.wizards.AddEjbWizard;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.List;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * 
 * This page allows the user to select a associated Bean.  The case of no beans
 * existing in the selected is also covered
 * The hosting Wizard presents this page is an Add Bean for an existing RAR case
 */

public class BeanListPage extends WizardPage {
	CoreException exCE;
	IStructuredSelection selection;
	Composite panel;
	Label lblBeanList;
	List beanList;
	Label lblJarLocation;
	Text txtJarLocation;
	Button btnBrowse;
	Properties projProps;
	String subtype = "";
	Text targetLinkName;
	Button newBut;
	Font font;
	IProject theProj;
	Composite theParent;
	IStructuredSelection select;
	// Messages change depending on Subtype.  These are set in BIS or DMS page creation
	String noJarMessage;
	String wrongJarMessage;
	String noExistJarMessage;
	boolean building = false;
	// Type
	int typeName;
	// Titles change as type of page changes in wizard
	public String raDescription;
	public String raTitle;
	// List of Beans already there
	public ArrayList<IFile> mList;
	// Beans before build/new class generation
	public ArrayList<IFile> omList;

	/**
	 * listener storing the selected index of a combo in its "Selection" data
	 */
	public SelectionListener beanSelListener = new SelectionListener(){
		public void widgetSelected(SelectionEvent event){
			Combo item = (Combo) event.item;
			item.setData("Selection", item.getSelectionIndex());
		}

		public void widgetDefaultSelected(SelectionEvent event){
		}
	};
	
	public BeanListPage(IProject theProj, IStructuredSelection select, int typeName){
		super("BeanList");
		this.theProj = theProj;
		this.select = select;
	   	this.typeName = typeName;
	}
	/*
	 * Check the jar path entered on this page
	 */
	boolean checkJarPath(){
		// Blank or whitespace-only text is reported as "no jar".
		if (txtJarLocation.getText().trim().length() <= 0){
			setErrorMessage(noJarMessage);
			return false;
		}
		try {
			String stLocation = txtJarLocation.getText();
			// this location can be in classpathvariable form
			IPath pathLocation = new Path(stLocation);
			// The file name is compared case-insensitively. For type 1, ".../BISRA.JAR" matches
			// "bisra.jar".
			String baseName =pathLocation.lastSegment().toLowerCase();
			if (! baseName.equals(getRightJarName())){
				setErrorMessage(wrongJarMessage);
				return false;
			}
			// An absolute path must exist on disk as given.
			if (pathLocation.isAbsolute()){
				File testFile = new File (stLocation);
				if ( testFile.exists()){
					return true;
				} else {
					setErrorMessage(noExistJarMessage);
					return false;
				}
			}
			// A relative path is read as classpath-variable form, so its first segment must name a
			// defined variable.
			IPath pathToJar = JavaCore.getClasspathVariable(pathLocation.segment(0));
			if (pathToJar == null) {
				setErrorMessage(wrongJarMessage);
				return false;
			}
			// looks good, but make sure file really exists: the variable's location with the rest
			// of the path appended
			File testFile = new File (pathToJar.append(pathLocation.removeFirstSegments(1)).toPortableString());
			if ( testFile.exists() ){
				return true;
			}
			setErrorMessage(noExistJarMessage);
			return false;
		} catch (Exception ex){
    		// Any failure while parsing or resolving the path is reported as a missing jar.
    		setErrorMessage(noExistJarMessage);
             OS2200CorePlugin.logger.debug("exception checking Jar Path", ex);
    		return false;
		}
	}
	// return the right jar name
	String getRightJarName(){
		// Any type other than 1 or 2 yields "", so no jar name can match.
		String rightName = "";
		switch( typeName){
			case 1: rightName = "bisra.jar"; break;
			case 2: rightName = "dmsra.jar"; break;
		}
		return rightName;
	}
	/*
	 * Resize the list to fit its items
	 */
	public void setListSize(){
		Rectangle listRect = beanList.getBounds();
		// The height fits every item plus 5 pixels. For example, 4 items of 15 px give 65 px; an
		// empty list gives 5 px.
		listRect.height = (beanList.getItemCount() * beanList.getItemHeight() ) + 5;
		beanList.setBounds(listRect);
	}
	/*
	 * help viewing ids for pages
	 */
	private void setHelp(Composite comp){
		String pageName ="identify_bis_bean_wtp";
		if (typeName == 2) {
			pageName = "identify_dms_bean_wtp";
		}
		PlatformUI.getWorkbench().getHelpSystem()
		.setHelp(comp, "com.fenrenix.jai.core." + pageName);						
	}	

	/*
	 *  creates the ui on this page
	 */
	public void createControl(Composite parent) {
		// The parent's shell later hosts the nested EJB wizard dialog.
		theParent = parent; 
		panel = new Composite(parent, SWT.BORDER);
		setHelp(panel);
		GridLayout layout = new GridLayout();
		setTitle(this.raTitle);
		setDescription(this.raDescription);
		panel.setLayout(layout);
		layout.numColumns = 2;
		panel.addPaintListener(panelPaintListener);

		// The list
		lblBeanList = new Label(panel, SWT.NONE);
		lblBeanList.setText(Messages.getString("EJBListLabel")); //$NON-NLS-1$
		Label labelGB = new Label(panel, SWT.NONE);
	    labelGB.setText(""); //$NON-NLS-1$
	      
	    beanList = new List(panel,SWT.SINGLE|SWT.WRAP|SWT.V_SCROLL|SWT.BORDER);
	    // Needs beanList to exist, and sets the page incomplete when no beans are found.
	    fillBeanList();
	      // button for new EJB
	    newBut = new Button(panel,SWT.PUSH);
	    newBut.setText(Messages.getString("EJBNewButton"));  //$NON-NLS-1$
	    newBut.addListener(SWT.Selection,newButListener);
		Label filler1 = new Label(panel, SWT.NONE);
		Label filler2 = new Label(panel, SWT.NONE);

		// where BIS|DMS ra is
    	lblJarLocation = new Label(panel, SWT.NONE);
		Label filler3 = new Label(panel, SWT.NONE);
		txtJarLocation = new Text(panel, SWT.BORDER);

		// The default is the jar in the plugin directory, shown in classpath-variable form when it
		// can be converted, else as the raw path.
		String defVal = JAICorePlugin.pluginPath(getRightJarName());
		IPath defPath = new Path(defVal);
		// translate jar location to class path var
		defPath = JavaClasspathHandler.getEclipseBasedPath(defPath);
		if ( defPath == null )
			txtJarLocation.setText(defVal);
		else
			txtJarLocation.setText(defPath.toPortableString());
		// The listener is added after the default text is set, so that setText runs no check while
		// the jar messages are still null.
		txtJarLocation.addModifyListener(textModListener);
        btnBrowse = new Button(panel, SWT.PUSH);
        btnBrowse.setText(Messages.getString("DMSClassBrowseButton"));
		btnBrowse.addListener(SWT.Selection, buttonListen);
		// Must run after lblJarLocation is created. Until then the error messages are null.
		setJarMessages();
		setControl(panel);
		building = false;
		// panel created make sure we get default font
		Dialog.applyDialogFont(parent);
	}

	public String getBeanName(){
		// Requires a selected item. getItem(-1) throws IllegalArgumentException.
		return beanList.getItem(beanList.getSelectionIndex());
	}

	public boolean isPageComplete(){
		// existing RAR see if we have a bean
	      if (beanList.getItemCount() == 0 || !checkJarPath() ) {
				return false;
	      }
		return true;
	}	
    // see which list item is the new Bean
	public void selectNewest(){
		// Any bean whose qualified name is absent from the pre-wizard list gets selected. With a
		// single-selection list, the last new one wins. omList must already be set by the New
		// button.
		for (int i=0; i < mList.size(); i++){
			boolean isNew = true;
			IFile fExist = mList.get(i);
			for (IFile fOld: omList){
				if (getFullName(fExist).equals(getFullName(fOld))){
					isNew = false;
				}
			}
			if (isNew)
				beanList.select(i);
		}
	}
	
	// class that uses this file
	String getFullName(IFile theFile){
		// The base name ends at the first dot. "FooBean.java" gives "FooBean", and the type of
		// that name in the unit gives e.g. "pkg.FooBean".
		ICompilationUnit cu = (ICompilationUnit) JavaCore.create(theFile);
		String firstPart = theFile.getName();
		// strip off the java part to get base name
		int javaPos = firstPart.indexOf(".");
		firstPart = firstPart.substring(0,javaPos);
		IType theType = cu.getType(firstPart);
		return theType.getFullyQualifiedName();
	}
	
	/*
	 * Fill the beans list whether with existing beans, or beans that were added
	 */
	private void fillBeanList(){
		mList = null;
		// A fresh list is assigned here rather than the old one being changed. omList relies on
		// this to keep the old contents.
		mList = JavaClasspathHandler.findFilesEndingInProject(theProj,"bean.java");
		// clear all old entries before adding new ones
		beanList.removeAll();
		// List items are added in mList order, so a list index is also an mList index.
		for (IFile f: mList) {
			beanList.add(getFullName(f));
		}
		
		// select the first by default
		if (beanList.getItemCount() > 0) {
			beanList.select(0);
		} else {
			setPageComplete(false);
		}

	}
	
	public IProject getTheProj(){
		return theProj;
	}
	/**
	 * Returns null when the list is empty or nothing is selected.
	 */
	public IFile getBeanFile(){
		IFile beanFile = null;
		if ( beanList.getItemCount() < 1){
			return beanFile;
		}
		if ( beanList.getSelectionIndex() < 0) {
			return beanFile;
		}
		
		beanFile = mList.get(beanList.getSelectionIndex());
		return beanFile;
	}
	
	/*
	 * set bis vs dms messages
	 */
	void setJarMessages(){
		// Any other type leaves the label empty and all three messages null.
		switch (typeName){
		case 1: lblJarLocation.setText(Messages.getString("PackageListPage_5")); 
				noJarMessage = Messages.getString("PackageListPage_6");
				wrongJarMessage = Messages.getString("PackageListPage_7");
				noExistJarMessage = Messages.getString("PackageListPage_8");
				break;
		case 2: lblJarLocation.setText(Messages.getString("PackageListPage_9"));
				noJarMessage = Messages.getString("PackageListPage_10");
				wrongJarMessage = Messages.getString("PackageListPage_11");
				noExistJarMessage = Messages.getString("PackageListPage_12");
				break;
		}
	}
	
	/*
	 * Revalidate the jar path whenever it is edited
	 */
	ModifyListener textModListener = new ModifyListener(){
		public void modifyText(ModifyEvent event){
			setPageComplete(checkJarPath());
		}
	};
	
	String getJarLocation(){
		return txtJarLocation.getText().trim();
	}	
	/** browse button listener. Opens a file selection dialog. When the user selects a file,
	* its name is inserted into the Text-field.
	*/
	Listener buttonListen = new Listener() {
	  public void handleEvent(Event ev) {
	    // A cancelled dialog returns null, and the field is then left unchanged.
	    FileDialog fDial = new FileDialog(panel.getShell(),SWT.OPEN);
	    String fileName = fDial.open();
	    if (fileName != null) {
	      txtJarLocation.setText(fileName);
	    }
	  }
	};
	  
	/**
	 * listener for setting list size after page drawn
	 */
	private PaintListener panelPaintListener = new PaintListener() {
		// The list's bounds are final only after layout, so it is resized on every paint.
		public void paintControl(PaintEvent arg0) {
			setListSize();
		}
	    
	};
	/**
	 * listener for clicking New button launches new bean Wizard
	 */
	  private Listener newButListener = new Listener(){
		  public void handleEvent(Event event){  
			  try {
					if (event.widget.equals(newBut)){
						
						// Snapshot of the beans before the EJB wizard runs, used by selectNewest
						// to spot the added one.
						omList = mList;
						// to prevent weird stuff during build
						beanList.setEnabled(false);
						newBut.setEnabled(false);
						AddEjbWizard annoWiz = new AddEjbWizard();
						annoWiz.init(PlatformUI.getWorkbench(), select);
						WizardDialog wd = new WizardDialog(theParent.getShell(), annoWiz);
						wd.create();
						wd.open();
						// need this to avoid double building
						if (!building){
							building = true;
							panel.redraw();
					        exCE = null;
					        // making copies for use in runnable
					        final IProject tProj = theProj;
							IRunnableWithProgress iRunProg = new IRunnableWithProgress(){
								public void run(IProgressMonitor monitor){
									// refresh, clean and rebuild
									try {
										// Refresh first so the builders see the files the EJB
										// wizard wrote. Refresh again afterwards to pick up the
										// build output.
										tProj.refreshLocal(IResource.DEPTH_INFINITE, monitor);
										tProj.build(IncrementalProjectBuilder.CLEAN_BUILD, monitor);
										tProj.build(IncrementalProjectBuilder.FULL_BUILD, monitor);
										tProj.refreshLocal(IResource.DEPTH_INFINITE, monitor);
									} catch (CoreException ce){
										exCE = ce;
									}
								}
						         
							};
							// Runs in a forked thread and cannot be cancelled. The UI updates
							// below happen only after it returns.
							getContainer().run(true, false, iRunProg);
							if (exCE != null) {
								OS2200CorePlugin.logger.error("Fenrenix Internal Error", exCE);
							}
							// Refilled after the build so the new bean appears in the list.
							fillBeanList();
							// select new Bean
							selectNewest();
							building = false;
							beanList.setEnabled(true);
							newBut.setEnabled(true);
							panel.redraw();
							setPageComplete(isPageComplete());
						}
						
					}
				} catch (Exception ex) {
					OS2200CorePlugin.logger.error("Bad eclipse", ex);
					OS2200CorePlugin.logger.info("error building project in bean list");
					building = false;
					beanList.setEnabled(true);
					newBut.setEnabled(true);
				}
			  
		  }
	  };

}
