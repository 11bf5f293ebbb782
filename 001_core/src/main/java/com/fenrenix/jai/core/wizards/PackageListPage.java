package com.fenrenix.jai.core.wizards;

import com.fenrenix.jai.core.JAICorePlugin;
import com.fenrenix.jai.core.JavaClasspathHandler;
import com.fenrenix.jai.core.ProjectFileHandler;
import com.fenrenix.os2200.i18nSupport.Messages;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Properties;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.ICompilationUnit;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.IPackageFragmentRoot;
import org.eclipse.jdt.core.JavaConventions;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.PaintEvent;
import org.eclipse.swt.events.PaintListener;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;

/**
 * This class extends the Wizard Page and is used when creating either a DMS or
 * BIS Non-WTP
 */
public class PackageListPage extends WizardPage {
	/**
	 * Any Core Exception that is found when a non-standard error has happened.
	 */
	CoreException exCE;

	/**
	 * The selection passed to this page
	 */

	IStructuredSelection selection;

	/**
	 * The main panel of the page
	 */
	Composite panel;

	/**
	 * A Convenience Composite that sits in the main panel and makes it easy to use
	 * two column grid layout for widgets that are displayed side by side (e.g.,
	 * jar location and "Browse" button)
	 */
	Composite twoColPanel;

	/**
	 * Label for the beanList Combo.
	 */
	Label lblBeanList;

	/**
	 * widget for Package names
	 */
	Combo packageList;

	/**
	 * Label for the Class Name field
	 */
	Label lblClassName;

	/**
	 * Text Field for the new Class Name.
	 */
	Text txtClassName;

	/**
	 * Label for the user or system defined JAR location
	 */
	Label lblJarLocation;

	/**
	 * Text Field that contains the location of the JAR
	 */
	Text txtJarLocation;

	/**
	 * Button to file dialog to browse for a JAR
	 */
	Button btnBrowse;

	/**
	 * The Properties container for the BIS or DMS entity
	 */

	Properties projProps;

	/**
	 * Constant for the BIS subtype of the source object.
	 */
	String subtype = "";

	/**
	 * Text field for the link name.
	 */
	Text targetLinkName;

	/**
	 * Button to create a new bean
	 */
	Button newBut;

	/**
	 * Project for new connector
	 */
	IProject theProj;

	/**
	 * Java Project for new connector
	 */
	IJavaProject jProj;

	/**
	 * persistent reference to our parent
	 */

	Composite theParent;

	/**
	 * This is the structured selection that was passed to us.
	 */

	IStructuredSelection select;

	/**
	 * A reference to the package fragment that we think we are using.
	 * Initially, this is the package fragment that was selected in the Package
	 * Explorer, if one was selected. However, this may not be the end point in
	 * the wizard: we go with whatever is in the package combo.
	 */
	IPackageFragment selectFrag;

	/**
	 * A waiting-label for while the UI is being built.
	 */
	Label waitLabel;

	/**
	 * flag for whether the page controls are being built
	 */
	boolean building = false;

	/**
	 * the Type of the connector: BIS or DMS
	 */

	int typeName;

	/**
	 * blank characters used to build the blank string
	 */
	char[] blankChars = new char[200];

	/**
	 * blank string that is used to format message to look presentable
	 */

	String blank;

	/**
	 * BIS or DMS specific message for when any Jar is no specified in the
	 * upcoming text box
	 */
	String noJarMessage;

	/**
	 * BIS or DMS Specific message explaining what type of Jar is needed when
	 * the upcoming text box is not given the correct Jar
	 */
	String wrongJarMessage;

	/**
	 * Message when there is no valid Jar given: Java Exception messages are too
	 * confusing.
	 */
	String noExistJarMessage;

	/**
	 * description of this elements function
	 */
	String raDescription;

	/**
	 * name for this element
	 */
	String raTitle;

	/**
	 * a list of all possible packages
	 */
	ArrayList<IPackageFragment> mList;

	/**
	 * a store area for packages removed from the list
	 */
	ArrayList<IPackageFragment> omList;

	ModifyListener packageModListener = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			checkPageReady();
		}
	};
	ModifyListener textModListener = new ModifyListener() {
		public void modifyText(ModifyEvent e) {
			checkPageReady();
		}
	};

	Listener buttonListen = new Listener() {
		public void handleEvent(Event e) {
			FileDialog fd = new FileDialog(panel.getShell(), SWT.OPEN);
			String s = fd.open();
			if (s != null) {
				txtJarLocation.setText(s);
			}
		}
	};
    
	// trims the class name and jar location when the panel is painted, if they need it
	private PaintListener trimListen = new PaintListener() {
		public void paintControl(PaintEvent pe) {
			if (!txtClassName.getText().equals(txtClassName.getText().trim()))
				txtClassName.setText(txtClassName.getText().trim());
			if (!txtJarLocation.getText().equals(txtJarLocation.getText().trim()))
				txtJarLocation.setText(txtJarLocation.getText().trim());
		}
	};

	/**
	 * Constructor
	 */
	public PackageListPage(IProject proj, IStructuredSelection sel, int type) {
		// typeName 1 selects BIS and 2 selects DMS throughout this page. Any other value gives an
		// empty jar name and leaves the jar label and messages unset.
		super("PackageList"); //$NON-NLS-1$
		theProj = proj;
		jProj = JavaCore.create(theProj);
		typeName = type;
		select = sel;
		// The 200-space string is only ever sliced. createControl uses its first 50 characters to
		// pad the class-name field.
		Arrays.fill(blankChars, ' ');
		blank = new String(blankChars);
	}

	/**
	 * Validates that the Package name is valid.
	 * 
	 * @return true if the package name is valid and false if not
	 */
	boolean checkGoodPackageName() {
		setErrorMessage(null);

		String pname = packageList.getText();

		// A blank name fails without setting an error, so an untouched combo shows no message.
		if (pname.trim().length() == 0) {
			return false;
		} else {
			IStatus s = JavaConventions.validatePackageName(pname);
			if (s.isOK()) {
				return true;
			} else {
				setErrorMessage(s.getMessage());
				return false;
			}
		}
	}

	/**
	 * Checks to make sure the correct BIS or DMS JAR is used.
	 * 
	 * @return true if the correct JAR is specified and false if not
	 */
	boolean checkJarPath() {
		if (txtJarLocation.getText().trim().length() <= 0) {
			setErrorMessage(noJarMessage);
			return false;
		} else {
			try {

				String fileName = txtJarLocation.getText();
				// The file name must equal getRightJarName() ignoring case, e.g.
				// "C:/lib/BISRA.jar" passes for type 1. An absolute path must exist on disk. For a
				// relative path the first segment is resolved as a JDT classpath variable, and
				// the variable's value with the rest of the path appended must exist, so
				// "VAR/lib/bisra.jar" checks lib/bisra.jar in the folder VAR points to.
				IPath p = new Path(fileName);
				if (!p.lastSegment().toLowerCase().equals(getRightJarName())) {
					setErrorMessage(wrongJarMessage);
					return false;
				} else {
					if (p.isAbsolute()) {
						File f = new File(fileName);
						if (!f.exists()) {
							setErrorMessage(noExistJarMessage);
							return false;
						}
						return true;
					} else {
						IPath cpVar = JavaCore.getClasspathVariable(p.segment(0));
						if (cpVar == null) {
							setErrorMessage(wrongJarMessage);
							return false;
						}
						File f = new File(cpVar.append(p.removeFirstSegments(1)).toPortableString());
						if (!f.exists()) {
							setErrorMessage(noExistJarMessage);
							return false;
						}
						return true;
					}

				}

			} catch (Exception e) {
				// Any failure while parsing or resolving the path, such as a path with no last
				// segment, shows the missing-jar message and is logged only at debug level.
				setErrorMessage(noExistJarMessage);
				OS2200CorePlugin.logger.debug("exception checking Jar Path",e);
				return false;
			}
		}
	}

	/**
	 * Provides a standard way to get the "right" jar filename for this plugin.
	 * 
	 * @return The JAR file name (always the same for each type of connector)
	 */
	String getRightJarName() {
		switch (typeName) {
		case 1:
			return "bisra.jar";
		case 2:
			return "dmsra.jar";
		}
		return "";
	}

	/**
	 * Validates that the Class name is valid as well as verifying that the
	 * Class does not already exist. If it does, an error message is shown.
	 * 
	 * @return true if the class name is valid and false if not
	 */
	boolean checkClassName() {
		setErrorMessage(null);

		// ".java" is appended so JDT validates the name as a compilation unit. The same suffixed
		// name is then compared against the existing units.
		String s = txtClassName.getText().trim() + ".java"; //$NON-NLS-1$
		IStatus rs = JavaConventions.validateCompilationUnitName(s);

		if (!rs.isOK()) {
			setErrorMessage(rs.getMessage());
			return false;
		}

		// JDT validation has already passed here, so the name is non-empty and charAt(0) is in
		// range.
		if (Character.isLowerCase(s.charAt(0))) {
			setErrorMessage(Messages.getString("ErrorLowerStartClassname")); //$NON-NLS-1$
			return false;
		}

		else if (!checkClassNotExist(s, getPackageFragment())) {
			// getPackageFragment() is null for a typed package that is not in the list, and that
			// counts as having no clash.
			setErrorMessage(Messages.getString("PackageListPage_1")); //$NON-NLS-1$
			return false;
		} else {
			setMessage(null, IMessageProvider.NONE);
			return true;
		}
	}

	/**
	 * Checks to make sure there is an available class name in the chosen
	 * package
	 * 
	 * @param name
	 *            String containing the class name
	 * @param theFrag
	 *            IPackageFragment containing all the classes in a directory
	 * @return returns true if there is not a class with the same name in the
	 *         Directory, and false if there is a class in that directory with
	 *         the same name
	 */

	boolean checkClassNotExist(String name, IPackageFragment theFrag) {
		try {
			if (theFrag == null) {
				return true;
			}
			ICompilationUnit[] theUnits = theFrag.getCompilationUnits();
			if (theUnits == null) {
				return true;
			}
			if (theUnits.length == 0) {
				return true;
			} else {
				for (int i = 0; i < theUnits.length; i++) {
					// The comparison ignores case, so "Foo.java" clashes with an existing
					// "foo.java".
					if (theUnits[i].getElementName().equalsIgnoreCase(name)) {
						return false;
					}
				}
				return true;
			}
		} catch (JavaModelException e) {
			return true;// if java model exception, let the project deal with
						// the problem.
		}
	}

	/**
	 * Is everything okay for the page? Checks Class name and Jar Path
	 */
	void checkPageReady() {
		if (packageList.getText().trim().length() <= 0) {
			setPageComplete(false);
		} else {
			// Order matters. checkGoodPackageName and checkClassName each clear the error message
			// first, and checkJarPath runs last without clearing. The message shown therefore
			// belongs to the first failing check.
			if (!checkGoodPackageName()) {
				setPageComplete(false);
				return;
			}
			// Returning here on a blank class name keeps checkJarPath from running. That allows
			// this method to run during createControl before txtJarLocation exists.
			if (txtClassName.getText().trim().length() <= 0) {
				setPageComplete(false);
				return;
			}
			if (!checkClassName()) {
				setPageComplete(false);
				return;
			}
			setPageComplete(checkJarPath());
		}
	}
	
	private void setHelp(Composite pt) {
		String s = "bis_identify_package_non-wtp";
		if (typeName == 2) {
			s = "dms_identify_package_non-wtp";
		}
		PlatformUI.getWorkbench().getHelpSystem().setHelp(pt,
				"com.fenrenix.jai.core." + s);
	}

	/**
	 * Creates the panel for the fields on the page
	 */
	public void createControl(Composite parent) {

		theParent = parent;
		// Start the Text Entry Fields

		panel = new Composite(parent, SWT.BORDER);

		GridLayout theLayout = new GridLayout();
		String theTitle = Messages.getString("PackagePageTitle");
		String theDesc = Messages.getString("PackagePageDescription");

		setTitle(theTitle);

		setDescription(theDesc);

		panel.setLayout(theLayout);
		setHelp(panel);
		theLayout.numColumns = 1;
		lblBeanList = new Label(panel, SWT.NONE);

		lblBeanList.setText(Messages.getString("PackageLabel")); //$NON-NLS-1$

		packageList = new Combo(panel, (SWT.BORDER | SWT.V_SCROLL | SWT.WRAP));
		fillPackageList();
		// The listener is added only after fillPackageList, so selections made while filling never
		// reach checkPageReady before txtClassName exists.
		packageList.addModifyListener(packageModListener);
		new Label(panel, SWT.NONE).setText(""); //$NON-NLS-1$

		lblClassName = new Label(panel, SWT.NONE);
		txtClassName = new Text(panel, SWT.BORDER);

		lblClassName.setText(Messages.getString("ClassNameLabel")); //$NON-NLS-1$
		txtClassName.addModifyListener(textModListener);
		// Pads the field with 50 blanks. The setText fires textModListener while txtJarLocation is
		// still null, which works only because the blank name stops checkPageReady before
		// checkJarPath. trimListen trims the blanks on paint.
		txtClassName.setText(blank.substring(0, 50));


		twoColPanel = new Composite(panel, SWT.NONE);
		GridLayout twoLayout = new GridLayout();
		twoLayout.numColumns = 2;
		twoColPanel.setLayout(twoLayout);

		lblJarLocation = new Label(twoColPanel, SWT.NONE);
		// Empty filler cell, so the jar text field and the Browse button share the next row of the
		// two-column grid.
		new Label(twoColPanel, SWT.NONE);
		txtJarLocation = new Text(twoColPanel, SWT.BORDER);

		// The default jar comes from the plugin directory. When it can be expressed relative to a
		// classpath variable, that form is shown, and checkJarPath then takes its
		// classpath-variable branch.
		String fullPath = JAICorePlugin.pluginPath(getRightJarName());
		IPath fullPathPath = new Path(fullPath);
		IPath rePath = JavaClasspathHandler.getEclipseBasedPath(fullPathPath);
		if (rePath == null) {
			txtJarLocation.setText(fullPath);
		} else {
			txtJarLocation.setText(rePath.toPortableString());
		}
		// Added after the default text is set, so filling in the default does not trigger
		// validation.
		txtJarLocation.addModifyListener(textModListener);

		btnBrowse = new Button(twoColPanel, SWT.PUSH);
		btnBrowse.setText(Messages.getString("DMSClassBrowseButton")); //$NON-NLS-1$

		btnBrowse.addListener(SWT.Selection, buttonListen);

		// Must follow creation of lblJarLocation, which this labels, and must precede any edit
		// that runs checkJarPath.
		setJarMessages();
		panel.addPaintListener(trimListen);

		// End Set up for the text fields

		setControl(panel);
		building = false;
		Dialog.applyDialogFont(parent);
	}

	/**
	 * Convenience method that fills up the package list with all the possible
	 * choices that it can find. In addition it tries to find and select the
	 * object that was originally on the selection that brought up the wizard as
	 * the currently selected item.
	 */
	private void fillPackageList() {
		checkSelection();
		mList = null;
		// The combo and mList are filled in the same order with the same non-blank name filter.
		// Combo index i therefore always refers to mList.get(i), which getPackageFragment depends
		// on.
		packageList.removeAll();
		try {
			mList = getPackages();
			if (mList != null) {
				Iterator<IPackageFragment> i = mList.iterator();
				while (i.hasNext()) {
					IPackageFragment p = i.next();
					if (p.getElementName().trim().length() > 0) {
						packageList.add(p.getElementName().trim());
						if (selectFrag != null) {
							if (selectFrag.getElementName().equals(
									p.getElementName())) {
								packageList.select(packageList.getItemCount() - 1);
							}
						}
					}
				}
			}
		} catch (Exception e) {
			OS2200CorePlugin.logger.error("Fenrenix Internal Error");
			OS2200CorePlugin.logger.info("error filling up with plugins:  "
					+ e.getMessage());
		}
		
		// With no package from the selection, the first listed package is preselected. When a
		// package came from the selection, or none exist, the page is simply marked incomplete,
		// and only checkPageReady can complete it.
		if (selectFrag == null && packageList.getItemCount() > 0) {
			packageList.select(0);
		} else {
			setPageComplete(false);
		}
	}

	/**
	 * Grabs the selected object if it is a IPackageFragment
	 */
	void checkSelection() {
		selectFrag = null;
		// select must be non-null. Only its first element is considered.
		if (select.getFirstElement() instanceof IPackageFragment) {
			selectFrag = (IPackageFragment) select.getFirstElement();
		}
	}

	/**
	 * Gets all packages that are available in the source folder
	 * 
	 * @return an ArrayList of IPackageFragments, or null if there is no source
	 *         folder
	 */
	ArrayList<IPackageFragment> getPackages() {
		try {
			ArrayList<IPackageFragment> theList = new ArrayList<IPackageFragment>();
			IFolder sourceFolder = JavaClasspathHandler
					.findSourceFolder(jProj);
			IPackageFragmentRoot sourceRoot = (IPackageFragmentRoot) JavaCore
					.create(sourceFolder);
			// Returns null when no source folder is found. The default package, whose name is
			// empty, is left out.
			if (sourceFolder != null) {
				IJavaElement[] kids = sourceRoot.getChildren();
				for (int i = 0; i < kids.length; i++) {
					if (kids[i] instanceof IPackageFragment) {
						if (kids[i].getElementName().trim().length() > 0) {
							theList.add((IPackageFragment) kids[i]);
						}
					}
				}
				return theList;
			}
			return null;
		} catch (CoreException ce) {
			// if something goes wrong in building the list, better to just have
			// a null list than
			// to generate all sorts of unnecessary dialogs and trouble for the
			// user.
			return null;
		}
	}

	/**
	 * Returns the Eclipse project.
	 * 
	 * @return the Eclipse project
	 */
	public IProject getTheProj() {
		return theProj;
	}

	
	public String getClassName() {
		return txtClassName.getText();
	}

	public String getJarLocation() {
		return txtJarLocation.getText();
	}

	/**
	 * Finds the currently selected package in the private list of packages
	 * available and returns that package. If the package does not exist, this
	 * function creates the package and then returns that object.
	 * 
	 * @return The currently selected IPackageFragment
	 */
	public IPackageFragment getOrMakePackageFragment() {
		IPackageFragment selFrag = getPackageFragment();

		try {
			if ((selFrag == null)) {
				// Reached only when the combo text matches no listed package, i.e. a new name was
				// typed.
				String name = packageList.getText();
				if (name != null) {
				if (name.trim().length() > 0) {
					IFolder sourceFolder = JavaClasspathHandler
							.findSourceFolder(jProj);

					// Dots become path separators, e.g. "com.acme.util" becomes "com/acme/util/"
					// under the source folder's workspace path, or the project's when the sources
					// are at the project root and there is no source folder.
					name = name.replace(".", "/");
					name = name + "/";

					IPath theName = (sourceFolder != null ? sourceFolder.getFullPath() : theProj.getFullPath()).append(name);

					ProjectFileHandler.AddNewPackage(theProj, theName);
					selFrag = jProj.findPackageFragment(theName);
					// Creation or lookup failure is only logged, and the caller receives null.
					if (selFrag == null) {
						OS2200CorePlugin.logger.error(
								NLS.bind(Messages.getString("PackageCreateError"), theName
										.toString()));
					}
				}}
			}
		} catch (CoreException ce) {
			OS2200CorePlugin.logger.error("Fenrenix Internal Error");
			OS2200CorePlugin.logger.info("error filling up with plugins:  "
					+ ce.getMessage());
		}
		return selFrag;
	}

	/**
	 * Returns the currently selected package fragment.
	 * 
	 * @return The currently selected IPackageFragment
	 */
	public IPackageFragment getPackageFragment() {
		int opt = packageList.getSelectionIndex();

		IPackageFragment selFrag = null;
		if (opt > -1) {
			// Relies on the combo index matching the mList index. A typed name that matches no
			// item gives index -1 and a null result.
			selFrag = mList.get(packageList.getSelectionIndex());
		}
		return selFrag;
	}

	/**
	 * Sets the various messages on this page depending on if it is running in a
	 * BIS or DMS context.
	 */
	void setJarMessages() {
		switch (typeName) {
		case 1:
			lblJarLocation.setText(Messages.getString("PackageListPage_5")); //$NON-NLS-1$
			noJarMessage = Messages.getString("PackageListPage_6"); //$NON-NLS-1$
			wrongJarMessage = Messages.getString("PackageListPage_7"); //$NON-NLS-1$
			noExistJarMessage = Messages.getString("PackageListPage_8"); //$NON-NLS-1$

			break;
		case 2:
			lblJarLocation.setText(Messages.getString("PackageListPage_9")); //$NON-NLS-1$
			noJarMessage = Messages.getString("PackageListPage_10"); //$NON-NLS-1$
			wrongJarMessage = Messages.getString("PackageListPage_11"); //$NON-NLS-1$
			noExistJarMessage = Messages.getString("PackageListPage_12"); //$NON-NLS-1$
			break;
		}
	}
}
