/*
 * Action built from an extension configuration element; the constructor takes the label, the id,
 * the first description child and an optional icon from it. run creates the element's class
 * attribute as a workbench window action delegate, gives it this action and the current selection,
 * then runs it. getProj maps that same selection to a Java project for callers.
 */
package com.fenrenix.jai.core;

import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.ui.JavaPlugin;
import org.eclipse.jdt.internal.ui.JavaPluginImages;
import org.eclipse.jdt.internal.ui.util.ExceptionHandler;
import org.eclipse.jdt.internal.ui.wizards.NewWizardMessages;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.osgi.framework.Bundle;

public class RAAction extends Action {

	/**
	 * Source of every attribute read here and of the delegate created on each run.
	 */
	private IConfigurationElement fConfigurationElement;
	private Shell fShell;
	private static final String TAG_DESCRIPTION= "description"; //$NON-NLS-1$
	private static final String ATT_CLASS = "class"; //$NON-NLS-1$
    private static final String ATT_ICON= "icon"; //$NON-NLS-1$
    /**
     * The element's id attribute, set as the action id and also returned by getID.
     */
    private String myId;
    IStructuredSelection fSelection=null;
    
	public RAAction(IConfigurationElement ce) {
		super();
		fConfigurationElement = ce;
		String label= ce.getAttribute("label"); //$NON-NLS-1$
		myId = ce.getAttribute("id");
		setId(myId);
		setText(label);
		
		String desc= getDescriptionFromConfig(fConfigurationElement);
		setDescription(desc);
		setToolTipText(desc);
		
		setImageDescriptor(getIconFromConfig(fConfigurationElement));
	}
	public String getID(){
		return myId;
	}
	private String getDescriptionFromConfig(IConfigurationElement element) {
		IConfigurationElement[] children= element.getChildren(TAG_DESCRIPTION);
		// Only the first description child is used; with none, the description and the tooltip are
		// empty.
		if (children.length >= 1) {
			return children[0].getValue();
		}
		return ""; //$NON-NLS-1$
	}
	private ImageDescriptor getIconFromConfig(IConfigurationElement element) {
		String iconPath= element.getAttribute(ATT_ICON);
		// The icon path is resolved in the bundle that contributed the element, not in this
		// plugin; without an icon attribute the action has no image.
		if (iconPath != null) {
			Bundle bundle= Platform.getBundle(element.getContributor().getName());
			return JavaPluginImages.createImageDescriptor(bundle, new Path(iconPath), true);
		}
		return null;
	}

	/*
	 * @see Action#run
	 */
	public void run() {
		Shell parent= getShell();
		try {
			// createExecutableExtension makes a new delegate on every run, so no delegate state
			// carries over between runs.
			IWorkbenchWindowActionDelegate action= (IWorkbenchWindowActionDelegate)
			fConfigurationElement.createExecutableExtension(ATT_CLASS);
			action.selectionChanged(this, getSelection());
			action.run(this);
		} catch (CoreException e) {
			// Creation failures, such as a class that cannot be loaded, are shown in an error
			// dialog over the shell instead of being thrown.
			ExceptionHandler.handle(e, parent, NewWizardMessages.AbstractOpenWizardAction_createerror_title, NewWizardMessages.AbstractOpenWizardAction_createerror_message); 
		}
	}	
	
	protected Shell getShell() {
		// Falls back to the active workbench shell when setShell was never called or was given
		// null.
		if (fShell == null)
			return JavaPlugin.getActiveWorkbenchShell();
		else
			return fShell;
	}
	public void setShell(Shell shell) {
		fShell= shell;
	}
	/**
	 * Returns the current selection.
	 * If no selection is set, the current selection is evaluated
	 * @return the current selection. <code>Null</code> is never returned.
	 */
	protected IStructuredSelection getSelection() {
		if (fSelection == null)
			return evaluateCurrentSelection();
		else
			return fSelection;
	}
	private IStructuredSelection evaluateCurrentSelection() {
		IWorkbenchWindow activeWorkbenchWindow= JavaPlugin.getActiveWorkbenchWindow();
		if (activeWorkbenchWindow != null) {
			ISelection selection= activeWorkbenchWindow.getSelectionService().getSelection();
			// A non-structured selection, such as a text selection, and a missing active window
			// both give the empty selection.
			if (selection instanceof IStructuredSelection)
				return (IStructuredSelection)selection;
		}
		return StructuredSelection.EMPTY;
	}
	public IProject getProj() {
		// Returns the project of the first selected element when that element is a package
		// fragment, a Java project, or an open project with the Java nature. Anything else,
		// including an empty selection, gives null.
		IStructuredSelection s = getSelection();
		IProject p = null; 
		try {
				if (s != null && !s.isEmpty()) {
					if (s instanceof StructuredSelection) {
						StructuredSelection b = (StructuredSelection) s;
						if (b.getFirstElement() instanceof IPackageFragment) {
							IJavaProject r = ((IPackageFragment)s.getFirstElement()).getJavaProject();
							p = r.getProject();
						}
						if (b.getFirstElement() instanceof IJavaProject) {
							IJavaProject r = ((IJavaProject)b.getFirstElement());
							p = r.getProject();
						}
						if (b.getFirstElement() instanceof IProject) {
							IProject r = (IProject)(b.getFirstElement());
							// getNature throws for a project that is not open, so openness is
							// checked first; a project without the Java nature leaves p null.
							if (r != null && r.isOpen()) {
								if (r.getNature(JavaCore.NATURE_ID) != null)
								p = r;
							}
						}
					}
				}
		} catch (CoreException e) {
			OS2200CorePlugin.logger.error("Fenrenix Internal Error", e);
			p = null;
		} catch (Throwable e) {
			OS2200CorePlugin.logger.error("Fenrenix Internal Error", e);
			p = null;
		}
		return p;
	}
}
