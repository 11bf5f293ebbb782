/*
 * Builds a pull-down menu whose items are the children of the "com.fenrenix.jai.core.RAActionSet"
 * action set, found under the workbench actionSets extension point, filtered by isOkay and wrapped
 * as RAAction. Two menus are cached: fMenu is the one parented to a Control, and mMenu is the one
 * parented to a Menu. Each is built on first request and rebuilt only after disposal.
 * selectionChanged records whether the first selected element belongs to an open Java project and
 * passes that flag to checkEnabled, which enables or greys the items of both menus. checkEnabled
 * tells items apart by the action id each one stores under ACT_ID.
 */
package com.fenrenix.jai.core;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionPoint;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.IJavaElement;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.internal.core.PackageFragmentRoot;
import org.eclipse.jdt.internal.ui.packageview.ClassPathContainer;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ActionContributionItem;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.action.IMenuCreator;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowPulldownDelegate2;
import org.eclipse.ui.PlatformUI;

public class RAGroup 
	extends Action 
	implements IWorkbenchWindowPulldownDelegate2, IMenuCreator
	{
	
	/**
	 * Menu returned by getMenu(Control); it is null before the first request and again after
	 * dispose.
	 */
	private Menu fMenu;
	
	/**
	 * Menu returned by getMenu(Menu); it is kept apart from fMenu, so both forms can exist at the
	 * same time.
	 */
	private Menu mMenu;

	/**
	 * Key under which every menu item stores its action's id; checkEnabled casts that data to
	 * String and calls equals on it, so each item added to either menu must carry it.
	 */
	public static final	String	ACT_ID = "ActionID";

	/**
	 * Project resolved from the last selection; selectionChanged resets it to null before
	 * inspecting the new selection.
	 */
	IProject	tProj = null;
	/**
	 * True only when the last selection resolved to an open Java project; it is also applied when
	 * a menu is first built.
	 */
	boolean		javaProjEnable = false;
	
	/**The extension point name for action sets.	 */ 
	public	static final String	actSet = "actionSets";
	

	/**
	 *	Creates a new <code>RAGroup</code> that supplies its own pull-down menu.
	 */
	public
	RAGroup()
		{
		fMenu = null;
		// Makes the getMenu overloads below the source of this action's drop-down.
		setMenuCreator(this);
		}		// End ctor

	public Menu getMenu(Menu parent) {
		// The menu is built once and rebuilt only if it is missing or SWT has disposed it.
		if (mMenu == null || mMenu.isDisposed()) {
			mMenu = new Menu(parent);
			for (Iterator iter = getActions().iterator(); iter.hasNext();) {
				RAAction action = (RAAction)iter.next();
				ActionContributionItem item = new ActionContributionItem(action);
				// An index of -1 appends the item, so it is the last item in the menu, which the
				// next line fetches to tag with the id.
				item.fill(mMenu, -1);
				MenuItem mi = mMenu.getItem(mMenu.getItemCount()-1);
				mi.setData(ACT_ID, item.getId());
			}
			
			// enable/disable menus
			checkEnabled(javaProjEnable);
			
		}
		return mMenu;
	}
	
	/**
	 * AddDMSClass is always enabled, and every other item follows enable. Nothing changes unless
	 * the active workbench window's active perspective is the OS 2200 one.
	 */
	void checkEnabled(boolean enable) {
		
		// Only update the menus when running in the OS 2200 perspective
		IWorkbenchWindow w = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		// Without an active window and page there is no perspective to test, so item states are
		// left as they are.
		if (w == null || w.getActivePage() == null)
			return;
		String pId = w.getActivePage().getPerspective().getId();
		// The perspective id is compared without regard to case; in any other perspective the
		// items keep their earlier enabled states.
		if (!pId.equalsIgnoreCase("com.fenrenix.tde.OS2200Perspective")) {
			OS2200CorePlugin.logger.debug("Not in OS 2200 perspective");
			return;
		}

		// The same rule is applied to both menus because either may be showing; a menu that was
		// never built or is disposed is skipped.
		if (fMenu != null && !fMenu.isDisposed()) {
			int nSub = fMenu.getItemCount();
			
			for (int i=0;i<nSub;i++)
			{
				MenuItem sub =fMenu.getItem(i);
					
				// The AddDMSClass item stays enabled even with no Java project selected; every
				// other item follows enable.
				if (((String)sub.getData(ACT_ID)).equals("com.fenrenix.jai.core.AddDMSClass")) {
					sub.setEnabled(true);
				} else {
					sub.setEnabled(enable);
				}
					
				
			}	
		}
		if (mMenu != null && !mMenu.isDisposed()) {
			OS2200CorePlugin.logger.debug("mMenu is not null.");
			int nSub = mMenu.getItemCount();
			
			for (int i=0;i<nSub;i++)
			{
				MenuItem sub =mMenu.getItem(i);
					
				if (((String)sub.getData(ACT_ID)).equals("com.fenrenix.jai.core.AddDMSClass")) {
					sub.setEnabled(true);
				} else {
					sub.setEnabled(enable);
				}
			}	
		}
	}		//	End checkEnabled(boolean)


	/**
	 *	@see org.eclipse.jface.action.IMenuCreator#getMenu(org.eclipse.swt.widgets.Control)
	 */
	public
	Menu getMenu(Control parent)
		{
		OS2200CorePlugin.logger.debug("");

		// Same lazy build as getMenu(Menu), with each item tagged the same way for checkEnabled.
		if( (fMenu == null) ||
			(fMenu.isDisposed()))
			{
			fMenu = new Menu(parent);
		
			for (Iterator iter = getActions().iterator(); iter.hasNext();)
				{
					RAAction action = (RAAction)iter.next();
					ActionContributionItem item = new ActionContributionItem(action);
			
					item.fill(fMenu, -1);
					MenuItem mi = fMenu.getItem(fMenu.getItemCount()-1);
					mi.setData(ACT_ID, item.getId());
				}
			
			// enable/disable menus
			checkEnabled(javaProjEnable);
			
		} // end if(fmenu is null)
		
		return fMenu;
	}		//	End getMenu(Control)


	/**
	 * @return the actions of the RA action set that pass <code>isOkay</code>
	 */
	public
	ArrayList<RAAction> getActions()
		{
		IConfigurationElement[]	elements;
		IExtensionPoint	extPnt;
		ArrayList<RAAction>	actions;
		
		actions = new ArrayList<RAAction>();
		// If the actionSets extension point is absent, the method returns an empty list.
		extPnt = Platform.getExtensionRegistry().getExtensionPoint(PlatformUI.PLUGIN_ID, actSet);
		if (extPnt != null)
			{
			elements = extPnt.getConfigurationElements();
			// Only the set whose id is RAActionSet contributes items; each call creates new
			// RAAction objects in registry order.
			for(int	i=0; i<elements.length; ++i)
				{
            	IConfigurationElement	element = elements[i];
			
            	if (element.getAttribute("id").equals("com.fenrenix.jai.core.RAActionSet"))
            		{
                	IConfigurationElement[]	kids = element.getChildren();
                	for(int j=0; j<kids.length; ++j)
                   		{
                    	IConfigurationElement	kid = kids[j];
                    	
                    	if( isOkay(kid))
                    		{
                    		actions.add(new RAAction(kid));
					        }
                    	}
            		}
				}
			}
		return actions;
		}		//	End getActions()


	/**
	 * @param	ice (<code>IConfigurationElement</code>)
	 * @return	<code>true</code> if the element's id names one of the supported actions
	 */
	public
	boolean isOkay(IConfigurationElement ice)
		{
		String	name;
		name = ice.getAttribute("id");
		// Matching is by suffix, so "x.AddTIP" passes but "x.AddTIPExtra" does not.
		if (name.endsWith("AddDMSRA"))
			{
			return true;
			}
		if(name.endsWith("AddBISRA")){
			return true;
		}
		if(name.endsWith("AddTIP")){
			return true;
		}
		if(name.endsWith("AddDMSClass")) {
			return true;
		}
		return false;
		}		// End isOkay(IConfigurationElement)

	public void dispose() 
		{
		// Both menus are disposed and nulled, so the next getMenu call builds a fresh one.
		if (fMenu != null)
			{
			fMenu.dispose();
			fMenu = null;
			}
		if (mMenu != null) 
			{
			mMenu.dispose();
			mMenu = null;
			}
		}

	public void init(IWorkbenchWindow window) {}

	public void run(IAction action) {}

	
	public void selectionChanged(IAction action, ISelection selection) {

		// The pull-down itself stays enabled; only its items are greyed.
		action.setEnabled(true);
		// Resetting first means a selection that resolves to no open Java project leaves the items
		// disabled.
		javaProjEnable = false;
		tProj = null;
		
		try
		{
			if (selection != null && !selection.isEmpty()) {
				
				if(selection instanceof StructuredSelection) {
					StructuredSelection structSelection = (StructuredSelection) selection;
					// Only the first element of a multi-selection is examined.
					Object Obj = structSelection.getFirstElement();

					// These type tests are not exclusive; every branch that matches assigns tProj,
					// and each branch derives the same enclosing project.
					if(Obj instanceof IPackageFragment) {
					IPackageFragment fragment = (IPackageFragment)Obj;
					IJavaProject jproj = fragment.getJavaProject();
					if (jproj.getProject().isOpen()) {
						tProj = jproj.getProject();
						javaProjEnable = true;
						}
					}

					if(Obj instanceof IJavaProject) {
						IJavaProject jproj = (IJavaProject)Obj;
						if (jproj.getProject().isOpen()) {
							tProj = jproj.getProject();
							javaProjEnable = true;
							}
						}

					if(Obj instanceof IProject) {
						IProject proj = (IProject)Obj;
						// A plain project counts only if it is open and has the Java nature.
						if (proj != null && proj.isOpen() && proj.getNature(JavaCore.NATURE_ID) != null) {
							tProj = proj;
							javaProjEnable = true;
						}
					}
					// Files and folders resolve through their containing project under the same
					// open and Java-nature test.
					if(Obj instanceof IResource) {
						IResource resource = (IResource)Obj;
						IProject proj = resource.getProject();
						if (proj != null && proj.isOpen() && proj.getNature(JavaCore.NATURE_ID) != null) {
							tProj = proj;
							javaProjEnable = true;
						}
					}
					if(Obj instanceof IJavaElement) {
						IJavaElement jelt = (IJavaElement)Obj;
						IJavaProject jproj = jelt.getJavaProject();
						if (jproj.getProject().isOpen()) {
							tProj = jproj.getProject();
							javaProjEnable = true;
							}
					}
					// PackageFragmentRoot and ClassPathContainer are JDT internal types.
					if(Obj instanceof PackageFragmentRoot) {
						PackageFragmentRoot pfroot = (PackageFragmentRoot)Obj;
						 IJavaProject jproj = pfroot.getJavaProject();
						 if (jproj.getProject().isOpen()) {
								tProj = jproj.getProject();
								javaProjEnable = true;
						}
					}
					if(Obj instanceof ClassPathContainer) {
						ClassPathContainer ccontainer = (ClassPathContainer)Obj;
						IJavaProject jproj = ccontainer.getJavaProject();
						if(jproj.getProject().isOpen()) {
							tProj = jproj.getProject();
							javaProjEnable = true;
						}
					}
				  }
				}
			// enable menus
			checkEnabled(javaProjEnable);
		}
		catch (CoreException e)
		{
			// getNature can throw here; because checkEnabled sits inside the try, any exception
			// leaves the items in their previous state.
			OS2200CorePlugin.logger.error("Fenrenix Internal Error", e);
		}
		catch (Throwable x)
		{
			OS2200CorePlugin.logger.error("Fenrenix Internal Error", x);
		}
	}


	}		// End RAGroup
