/*
 * Workbench action that reverts each selected Java project with FacetConvert().to16 and then
 * JAIAction().backTo16. selectionChanged rebuilds selectedProjects from the selection and enables
 * the action only when that list is non-empty. run works only on that list, so it depends on
 * selectionChanged having run first.
 */
package com.fenrenix.jai.core;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.ArrayList;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.IWorkbenchWindowActionDelegate;

public class Restore16 
implements IWorkbenchWindowActionDelegate
{
    
    /**
     * Projects taken from the latest selection; cleared on each selectionChanged and read by run.
     */
    private ArrayList selectedProjects = null;
	
    public
    Restore16()
    {
        selectedProjects = new ArrayList();
    }
    
	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#dispose()
	 */
	public
	void dispose()
	{}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IWorkbenchWindowActionDelegate#init(org.eclipse.ui.IWorkbenchWindow)
	 */
	public
	void init(IWorkbenchWindow window)
	{}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#run(org.eclipse.jface.action.IAction)
	 */
	@Override
	public void run(IAction action)
	{    
		OS2200CorePlugin.logger.debug("");

        // The facet conversion is tried first for each project, and its failure, including a
        // missing class, is logged at debug level. The direct conversion after it still runs, and
        // the loop goes on to the next project.
        for (int i=0; i<selectedProjects.size(); i++)
        {
            IProject project = (IProject)selectedProjects.get(i);

            try 
            {
                new FacetConvert().to16(project);
            }
            catch (NoClassDefFoundError e)
            { 
				OS2200CorePlugin.logger.debug("NoClassDefFound");
            }
            catch (Exception e)
            {
				OS2200CorePlugin.logger.debug("Exception", e);
			}

            // convert the project directly as well
            
            new JAIAction().backTo16(project);
        }
	}

	/* (non-Javadoc)
	 * @see org.eclipse.ui.IActionDelegate#selectionChanged(org.eclipse.jface.action.IAction, org.eclipse.jface.viewers.ISelection)
	 */
	public
	void selectionChanged(IAction action, ISelection selection)
    {
        // Clearing before validation means a rejected selection leaves nothing for run to convert.
        selectedProjects.clear();
        action.setEnabled(isSelectionValid(selection));
    }

    private boolean isSelectionValid(ISelection selection)
    {
        // A selection that is not structured, such as a text selection, disables the action.
        if (!(selection instanceof IStructuredSelection))
        {
            return false;
        }

        Object[] selectedObjects = ((IStructuredSelection)selection).toArray();

        try
        {
            IJavaProject jProject = null;
            IProject theProject = null;

            for (int i=0; i<selectedObjects.length; i++)
            {
                // Java projects are taken without the open and Java-nature test that plain
                // IProject entries must pass; elements of other types are ignored.
                if(selectedObjects[i] instanceof IJavaProject)
                {
                    jProject = (IJavaProject)selectedObjects[i];
                    selectedProjects.add(jProject.getProject());
                }
                else if(selectedObjects[i] instanceof IProject)
                {
                    theProject = (IProject) selectedObjects[i];
                    if (theProject != null &&
                        (theProject.isOpen()) &&
                        (theProject.getNature(JavaCore.NATURE_ID) != null))
                    {
                        selectedProjects.add(theProject);
                    }
                }
            }

            // If no entry qualified, the action is disabled.
            if (selectedProjects.size() == 0)
            {
                return false;
            }
        }
	    catch (CoreException e)
	    {

			// The action is disabled, but any projects added before the exception stay in the
			// list.
			OS2200CorePlugin.logger.error("Fenrenix Internal Error", e);
	    	return false;
	    }
		catch (Throwable x)
		{
			OS2200CorePlugin.logger.error("Fenrenix Internal Error", x);
			return false;
		}

        return true;
    }

}		//	End Restore16
