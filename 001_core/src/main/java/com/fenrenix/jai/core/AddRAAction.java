/*
 * Workbench action that opens one of two RA wizards for the project of the current selection.
 * selectionChanged records the selection and its project, and run later reads both. The action id
 * picks the RA type, and the project's nature and facets pick the wizard. Projects with the
 * module-core nature and the jst.ejb facet get AddBeanRAWizard, and every other project gets
 * NonBeanRAWizard. When no project was recorded, run opens nothing.
 */
package com.fenrenix.jai.core;

import com.fenrenix.jai.core.wizards.AddBeanRAWizard;
import com.fenrenix.jai.core.wizards.NonBeanRAWizard;
import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class AddRAAction implements IWorkbenchWindowActionDelegate
{

    IProject tProj;
    IStructuredSelection sel;
    Shell windowShell;
    /**
     * Type codes handed to the wizard constructors as the RA type.
     */
    public static final int typeBIS = 1;
    public static final int typeDMS = 2;

    public static final int projBean = 10;
    public static final int projPlain = 11;
    public static final String BISAction = "com.fenrenix.jai.core.AddBISRA";
    public static final String DMSAction = "com.fenrenix.jai.core.AddDMSRA";
    public static final String ejbFacet = "jst.ejb";

    public AddRAAction()
    {
    }

    public void dispose()
    {

    }

    public void init(IWorkbenchWindow window)
    {
        windowShell = window.getShell();
    }

    public void run(IAction action)
    {
        try
        {
        	OS2200CorePlugin.logger.debug("");
            // Starts at typeBIS, so any id other than DMSAction, BISAction included, opens the
            // wizard with typeBIS.
            int newRAType = typeBIS;

            String actS = action.getId();

            OS2200CorePlugin.logger.debug("action ID " + actS);

            if (actS.equals(DMSAction))
            {
                newRAType = typeDMS;
            }

            // tProj is null when the first selected element cannot be adapted to a resource, and
            // then the action does nothing.
            if (tProj != null)
            {
                // is project a bean or plain java ?
                if (tProj.hasNature("org.eclipse.wst.common.modulecore.ModuleCoreNature")
                        && FacetConvert.searchFacetIds(tProj, ejbFacet))
                {
                    OS2200CorePlugin.logger.debug("web tools nature");

                    // we are a bean
                    Shell shell = PlatformUI.getWorkbench()
                            .getActiveWorkbenchWindow().getShell();
                    AddBeanRAWizard qwiz = new AddBeanRAWizard(tProj, sel, newRAType);
                    // The wizard receives the workbench through init before the dialog wraps it. A
                    // new wizard is built on every run, so nothing carries over between
                    // invocations.
                    qwiz.init(PlatformUI.getWorkbench());
                    WizardDialog qd = new WizardDialog(shell, qwiz);
                    qd.create();
                    qd.open();
                }
                else
                {
                    OS2200CorePlugin.logger.debug("plain java nature");

                    //we are plain java
                    Shell shell = PlatformUI.getWorkbench()
                             .getActiveWorkbenchWindow().getShell();
                    NonBeanRAWizard qwiz = new NonBeanRAWizard(tProj, sel, newRAType);
                    qwiz.init(PlatformUI.getWorkbench());
                    WizardDialog qd = new WizardDialog(shell, qwiz);
                    qd.create();
                    qd.open();
                }

            }

        }
        catch (CoreException ce)
        {
            // Failures are only logged, and no dialog is opened.
            OS2200CorePlugin.logger.error("Fenrenix Internal Error", ce);
        }

    }

    public void selectionChanged(IAction action, ISelection selection)
    {
        // The project is that of the first selected element: a Java element or a resource.
        sel = selection instanceof IStructuredSelection ? (IStructuredSelection) selection : StructuredSelection.EMPTY;
        // For an empty selection getFirstElement returns null, which fails the instanceof test and
        // leaves tProj null.
        Object first = sel.getFirstElement();
        IResource res = first instanceof IAdaptable ? ((IAdaptable) first).getAdapter(IResource.class) : null;
        tProj = res == null ? null : res.getProject();
    }

}
