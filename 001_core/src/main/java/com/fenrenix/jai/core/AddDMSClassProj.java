/*
 * Workbench action delegate that opens the DMS class wizard in a dialog. init keeps the window and
 * dispose clears it. Each run builds a fresh DMSClassWizard and shows it on the active workbench
 * window's shell. Selection changes are ignored.
 */
package com.fenrenix.jai.core;

import com.fenrenix.jai.core.wizards.DMSClassWizard;
import com.fenrenix.tde.core.OS2200CorePlugin;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;
import org.eclipse.ui.PlatformUI;

public class AddDMSClassProj implements
        IWorkbenchWindowActionDelegate
{

    IWorkbenchWindow workbenchWindow;
    public static final String ID = "com.fenrenix.jai.core.AddDMSClass";

    public AddDMSClassProj()
    {
    }

    public void dispose()
    {
        workbenchWindow = null;
    }

    public void init(IWorkbenchWindow window)
    {
        workbenchWindow = window;
    }

    public void run(IAction action)
    {
        OS2200CorePlugin.logger.debug("");

        Shell shell = PlatformUI.getWorkbench().getActiveWorkbenchWindow()
                .getShell();
        DMSClassWizard qwiz = new DMSClassWizard();
        WizardDialog qd = new WizardDialog(shell, qwiz);
        // create builds the dialog's controls, and open then shows it and blocks until the dialog
        // closes.
        qd.create();
        qd.open();

    }

    public void selectionChanged(IAction action, ISelection selection)
    {

    }

}
