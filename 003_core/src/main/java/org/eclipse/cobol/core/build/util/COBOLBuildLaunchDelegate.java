package org.eclipse.cobol.core.build.util;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.MultiStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.debug.core.DebugException;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.internal.ui.DebugUIPlugin;
import org.eclipse.debug.internal.ui.views.launch.LaunchView;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IViewPart;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.core.externaltools.internal.launchConfigurations.ProgramLaunchDelegate;

/**
 * Builds the requested project.
 *
 * Displays the build progress through an Ant process.
 */
public class COBOLBuildLaunchDelegate extends ProgramLaunchDelegate {
           	
 	/**
 	 * Builds the COBOL project associated with the launch.
 	 */
	public void launch(ILaunchConfiguration configuration, String mode, ILaunch launch, 
					   IProgressMonitor monitor) throws CoreException {

		// The launch is registered first, so the finally block in buildProject can terminate it
		// through LogViewHelper.
		LogViewHelper.getDefault().setLauncher(launch);
		buildProject(configuration, launch);	
	}

	
	/**
	 * Builds the project named in the configuration.
	 * 
	 * @param configuration launch configuration
	 * @param launch launch
	 * @throws CoreException
	 */
	public void buildProject(ILaunchConfiguration configuration, final ILaunch launch) throws CoreException {
		// "project" is looked up relative to the workspace root. "buildtype" defaults to 10,
		// IncrementalProjectBuilder.INCREMENTAL_BUILD.
		String locprojectPath= configuration.getAttribute("project", (String) null);  //$NON-NLS-1$
		int buildKind = configuration.getAttribute("buildtype", IncrementalProjectBuilder.INCREMENTAL_BUILD);
 	   // Check for a missing project
		String errorMessage = "Can not build, project is missing or invalid"; 
     	if( locprojectPath == null) {
 		  	// abort always throws, so a null path stops here.
 		  	abort(errorMessage, null, 0);
 	   	}     	
	    MultiStatus status= new MultiStatus(CorePlugin.getPluginId(), 0, "A problem occurred running the external tool.", null);  
	    if(!status.isOK()) {
			throw new CoreException(status);
		}
		IResource resource = CorePlugin.getWorkspace().getRoot().findMember(locprojectPath);
		if (resource == null) {
			abort(errorMessage, null, 0);
			return;
		}

 		// A member that exists but is not a project falls through, and nothing is built.
 		if(resource instanceof IProject) {
 			IProject project = (IProject) resource;

 			try {
					// The current time in milliseconds becomes the Ant process id. The same id
					// goes into the process attributes and to LogViewHelper.
					String processId = Long.toString(System.currentTimeMillis());
					Map attrs =new HashMap();
					attrs.put(IProcess.ATTR_PROCESS_TYPE, "org.eclipse.ant.ui.antProcess");
					
					attrs.put("antprocessid",  processId);
	
				   // Becomes the process command line, e.g. "Payroll/build.xml" for a project
				   // named Payroll.
				   attrs.put("antlocation",  project.getName()+"/build.xml" );

					
					String label = CommonBuildUtil.renderProcessLabel(Messages.getString("COBOL_Builder_Process")); //$NON-NLS-1$
				
					COBOLBuildProcess process = new COBOLBuildProcess(label, launch, attrs);

			 				LogViewHelper.getDefault().setAntProcess(process);
			 				LogViewHelper.getDefault().setProcessID(processId);
							
							// The process joins the launch before the build starts, so it is
							// listed while the build runs.
							launch.addProcess(process);
								
			// The build runs on this thread; terminating the process cancels it. A CoreException
			// is logged, not rethrown.
			project.build(buildKind, process);
 			} catch (CoreException e) {
 				CorePlugin.logError(e);
 			}
			finally {
			    // Teardown is posted to the display thread because it touches workbench views. It
			    // is queued whether or not the build succeeded.
			    Display.getDefault().asyncExec(new Runnable() {
			       public void run() {
			    	   try {
			    		   // Ends the build process and the registered launch, then refreshes the
			    		   // Debug view.
			    		   launch.getProcesses()[0].terminate();
			    		   LogViewHelper.getDefault().getLauncher().terminate();

			    		   IWorkbenchWindow workbenchWindow= DebugUIPlugin.getActiveWorkbenchWindow();

			    		   if (workbenchWindow != null) {
			    			   IWorkbenchPage activePage = workbenchWindow.getActivePage();
			    			   if (activePage != null) {
			    				   IViewPart part = activePage.findView("org.eclipse.debug.ui.DebugView"); //$NON-NLS-1$
			    				   if (part instanceof LaunchView) {
			    					   ((LaunchView)part).getViewer().refresh();
			    				   }
			    			   }
			    		   }
			    	   } catch (DebugException e) {
			    		      CorePlugin.logError(e);
			    	   }
			       }
			    });
			}
 		}

	}	

	/**
	 * The launch is an Ant launch, as the Ant console of the build process needs.
	 */
	public ILaunch getLaunch(ILaunchConfiguration configuration, String mode) {
		return new COBOLBuildLaunch(configuration, mode, null);
	}

	/**
	 * Converts the message to a <code>CoreException</code> and throws it
	 * @param message already translated message
	 * @throws CoreException converted from the message
	 */
	protected void abort(String message, Throwable exception, int code) throws CoreException {
		throw new CoreException(new Status(IStatus.ERROR, CorePlugin.getPluginId(), code, message, exception));
	}

}
