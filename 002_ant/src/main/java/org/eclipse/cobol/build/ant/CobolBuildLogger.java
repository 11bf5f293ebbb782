package org.eclipse.cobol.build.ant;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.BuildListener;
import org.apache.tools.ant.BuildLogger;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Target;
import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.core.ICommonConstants;
import org.eclipse.cobol.core.build.BuildHandler;
import org.eclipse.cobol.core.build.ProjectBuildToolsInteraction;
import org.eclipse.cobol.core.build.model.IBuildTool;
import org.eclipse.cobol.core.build.util.LogViewHelper;
import org.eclipse.cobol.core.build.util.TaskViewhelper;
import org.eclipse.cobol.core.registry.internal.IBuildToolDescriptor;
import org.eclipse.core.resources.IMarker;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;

public class CobolBuildLogger implements BuildLogger {

	private IProject fProject 						= null;
	private IProgressMonitor fMonitor				= null;
	private int fPriorityFilter						= 0;
	private Hashtable fhBuildListeners				= null;
	private BuildListener currentListener			= null;
	private boolean fIsMessageLogged				= false;
	private LogViewHelper logView					= null;
	private ArrayList alLoggedMessages				= null;
	private StringBuffer fsExceptionMessages		= null;
    private boolean fbMarkersRemoved 				= false;
	/**
	 * Read by buildFinished to tell a user cancellation from a failure.
	 */
	boolean buildCancelled = false;

	// Define the class to be thrown
	class BuildCanceledException extends BuildException {

		private static final long serialVersionUID = 1L;

		/**
		 *  Constructor
		 */
		public BuildCanceledException() {
			super();
		}

		/**
		 * @param message the cancellation message
		 */
		public BuildCanceledException(String message) {
			super(message);
		}
	}

	public CobolBuildLogger() {
		super();
        fPriorityFilter = Project.MSG_INFO;
		if(CorePlugin.getDefault()!=null) {
			fMonitor = CorePlugin.getDefault().getProgressMonitor();
			fProject =  CorePlugin.getDefault().getCurrentProject();
		}

		fIsMessageLogged = false;
		alLoggedMessages = new ArrayList();
		fsExceptionMessages = new StringBuffer();
		logView = LogViewHelper.getDefault();

		collectBuildListener();
	}

	/**
	 * This method gets all the build listeners
	 * and stores in a hashtable.
	 */
	private void collectBuildListener()	{
		this.fhBuildListeners = new Hashtable();
		ArrayList buildDescriptors = ProjectBuildToolsInteraction.getBuildDescriptors(this.fProject);
		int nSize = buildDescriptors.size();
		for(int i=0; i < nSize; i++){
			// Each descriptor is handled in its own try so one failing tool does not stop the
			// others from registering.
			try {
				IBuildToolDescriptor buildToolDescriptor = (IBuildToolDescriptor) buildDescriptors.get(i);
				String buildToolID = buildToolDescriptor.getId();
				BuildListener buildListenerObj = null;

				try {
					IBuildTool buildToolObj = buildToolDescriptor.createBuildTool();
					buildToolObj.setProject(this.fProject);
					String classToInstantiate = buildToolObj.getBuildListenerClassName();
					Class classObj = null;

					try {
						classObj = Class.forName(classToInstantiate);
						buildListenerObj = (BuildListener)classObj.newInstance();
					}
					catch(InstantiationException ex)
					{
						CorePlugin.logError(ex);
					}
					catch(IllegalAccessException ex)
					{
						CorePlugin.logError(ex);
					}
					catch(ClassNotFoundException ex)
					{
						CorePlugin.logError(ex);
					}
				}
				catch(CoreException ce) {
					CorePlugin.logError(ce);
				}

				// The key is the tool id without its first "_buildtool", e.g. "cobol_buildtool"
				// becomes "cobol", which must match the target-name prefix used by
				// provideBuildListener.
				buildToolID = buildToolID.replaceFirst("_buildtool", ""); //$NON-NLS-1$
				// If the listener could not be created, Hashtable rejects the null value with a
				// NullPointerException, which the outer catch logs, so that tool gets no entry and
				// the tables never hold null.
				fhBuildListeners.put(buildToolID, buildListenerObj);
			} catch (Exception e) {
				CorePlugin.logError(e);
			}
		}
	}

	/**
	 * @see org.apache.tools.ant.BuildListener#buildStarted(BuildEvent)
	 */
	public void buildStarted(BuildEvent event) {

		if(logView != null)
			logView.setErrorMessageDisplayed(false);

		fbMarkersRemoved = true;

		if(fMonitor != null && BuildHandler.isBuildRunning())
			fMonitor.subTask(Messages.getString("BuildLogger.Build_Started_2")); //$NON-NLS-1$

		Enumeration enumObj = fhBuildListeners.elements();
		// Each listener is called in its own try so one throwing does not prevent the rest from
		// being notified.
		while (enumObj.hasMoreElements()) {
			BuildListener listenerObj = (BuildListener) enumObj.nextElement();

			try	{
				listenerObj.buildStarted(event);
			}
			catch(Exception e) {
				CorePlugin.logError(e);
			}
		}
	}

	/**
	 * @see org.apache.tools.ant.BuildListener#buildFinished(BuildEvent)
	 */
	public void buildFinished(BuildEvent event) {
		Enumeration enumObj = fhBuildListeners.elements();
		while (enumObj.hasMoreElements()) {
			BuildListener listenerObj = (BuildListener) enumObj.nextElement();

			try {
				listenerObj.buildFinished(event);
			}
			catch(Exception e)	{
				CorePlugin.logError(e);
			}
		}

		String sMsg = null;

        if(fsExceptionMessages != null)
			sMsg = fsExceptionMessages.toString();

		// Get the error message flag to determine the status of the build
		boolean buildFailed = false;
		if(logView != null)
		   buildFailed =   logView.isErrorMessageDisplayed();

		// Determine the BuildException
		Throwable t = event.getException();

		// No success message when cancelled, when an error was already displayed, when the build
		// ended by an exception, or when the handler no longer reports a running build.
		// Cancellation replaces the event's exception so the OperationCanceledException branch
		// below handles it.
		if(buildCancelled || buildFailed || t != null || !BuildHandler.isBuildRunning())	{
			if(buildCancelled) {
				event.setException(new OperationCanceledException(Messages.getString("BuildLogger.BuildCanceled"))); //$NON-NLS-1$
				t = event.getException();
			}
		}
		else if(logView != null){
			logView.logMessageInLogConsole(Messages.getString("BuildLogger.Build_Successful_4"), //$NON-NLS-1$
					                       Project.MSG_INFO, fPriorityFilter);
		}

		boolean displayBuildFailedMsg = false;

		if(t != null) {
			String tMsg = t.getMessage();
			String tString = null;

			// A null message, or one that is only the reflective wrapper's class name, leaves
			// tString null, so no exception text is printed, though other exception types still
			// count as failures.
			if(tMsg != null && !tMsg.equals("java.lang.reflect.InvocationTargetException")) { //$NON-NLS-1$
				tString =  t.toString();
			}

			// Cancellations are logged at priority 2 without setting displayBuildFailedMsg. Any
			// other exception is logged at priority 0 and marks the build failed.
			if(t instanceof OperationCanceledException) {
				if(logView != null && tMsg != null)
					logView.logMessageInLogConsole(tMsg, Project.MSG_INFO, fPriorityFilter);
			}
			else if(t instanceof BuildCanceledException) {
				if(logView != null && tString != null)
					logView.logMessageInLogConsole(tString, Project.MSG_INFO, fPriorityFilter);
			}
			else {
				displayBuildFailedMsg = true;

				if(logView != null && tString != null)
					logView.logMessageInLogConsole(tString, Project.MSG_ERR, fPriorityFilter);
			}
		}

		if((buildFailed || displayBuildFailedMsg) && BuildHandler.isBuildRunning()) {
			if(logView != null)
				logView.logMessageInLogConsole(Messages.getString("BuildLogger.Build_Failed_5"),  //$NON-NLS-1$
					Project.MSG_ERR, fPriorityFilter);

			// Set in buildStarted and cleared here, so at most one "build failed" problem marker
			// is added per build.
			if (fbMarkersRemoved){
				//Add build failed message if markers has not been added
				TaskViewhelper.getDefault().addProblemMarker("org.eclipse.cobol.core.problem", //$NON-NLS-1$
															 this.fProject, Messages.getString("BuildLogger.BuildFailed"),
														     IMarker.SEVERITY_ERROR, IMarker.PRIORITY_HIGH,
														     null, null, null);

				fbMarkersRemoved = false;
			}
		}

		logView.flush();
	}

	/**
	 * @see org.apache.tools.ant.BuildListener#messageLogged(BuildEvent)
	 */
	public void messageLogged(BuildEvent event) {
		
		int consolePriority = logView.toConsolePriority(event.getPriority());

		// Console priorities above 2 are dropped entirely.
		boolean higherThanVerbose = consolePriority <= Project.MSG_INFO;

		if (higherThanVerbose){
			String message = event.getMessage();

			if(message != null && message.length() > 0){
				// Lines shaped like stack frames ("at ...)") are collected instead of forwarded to
				// the tool listener.
				if(message.trim().startsWith("at ") && message.trim().endsWith(")")) { //$NON-NLS-1$ //$NON-NLS-2$
					fsExceptionMessages.append(message);
					fsExceptionMessages.append(ICommonConstants.EOL);
				}
				else if(currentListener != null) {
					try {
						currentListener.messageLogged(event);
					} catch(Exception e) {
						CorePlugin.logError(e);
					}
				}
			}
		}
	}


	/**
	 * @see org.apache.tools.ant.BuildListener#targetStarted(BuildEvent)
	 */
	public void targetStarted(BuildEvent event) {

		// Instantiate the corresponding build listener class and set it for current use
		BuildListener buildListenerObj = provideBuildListener(event);
		// messageLogged forwards to currentListener, so every target and task event must refresh
		// it. It is null when the target name has no matching build id, and messages are then not
		// forwarded.
		currentListener = buildListenerObj;
		//Forward the build event to the build listener
		if(buildListenerObj != null) {
			try {
				buildListenerObj.targetStarted(event);
			}
			catch(Exception e) {
				CorePlugin.logError(e);
			}
		}
	}


	/**
	 * @see org.apache.tools.ant.BuildListener#targetFinished(BuildEvent)
	 */
	public void targetFinished(BuildEvent event) {

		// One unit of progress per finished target.
		if(fMonitor != null)
			fMonitor.worked(1);

		// Instantiate the corresponding build listener class and set it for current use
		BuildListener buildListenerObj = provideBuildListener(event);
		currentListener = buildListenerObj;
		//Forward the build event to the build listener
		if(buildListenerObj != null) {
			try {
				buildListenerObj.targetFinished(event);
			}
			catch(Exception e) {
				CorePlugin.logError(e);
			}
		}

		if(logView != null)
			logView.flush();
	}


	/**
	 * @see org.apache.tools.ant.BuildListener#taskStarted(BuildEvent)
	 */
	public void taskStarted(BuildEvent event) {

		checkCanceled();

		Target target = event.getTarget();
		String description = target.getDescription();

		if(description != null && fMonitor != null)
			fMonitor.subTask(description);

		// Target name plus description is the key that makes each target's description appear once
		// per logger instance, even though taskStarted fires for every task.
		String taskInfo = target.getName() + description;
		if((description != null) &&
		   (description.length() > 0) &&
		   (!alLoggedMessages.contains(taskInfo))) {

			if(logView != null) {
				logView.logMessageInLogConsole(description, Project.MSG_INFO, fPriorityFilter);
				alLoggedMessages.add(taskInfo);
			}
		}
		// Instantiate the corresponding build listener class and set it for current use
		BuildListener buildListenerObj = provideBuildListener(event);
		currentListener = buildListenerObj;
		//Forward the build event to the build listener
		if(buildListenerObj != null) {
			try {
				buildListenerObj.taskStarted(event);
			}
			catch(Exception e) {
				CorePlugin.logError(e);
			}
		}
	}


	/**
	 * @see org.apache.tools.ant.BuildListener#taskFinished(BuildEvent)
	 */
	public void taskFinished(BuildEvent event) {
		checkCanceled();

		// Instantiate the corresponding build listener class and set it for current use
		BuildListener buildListenerObj = provideBuildListener(event);
		currentListener = buildListenerObj;
		//Forward the build event to the build listener
		if(buildListenerObj != null) {
			try {
				buildListenerObj.taskFinished(event);
			}
			catch(Exception e) {
				CorePlugin.logError(e);
			}
		}
	}

	/**
	 * Check whether the user has cancelled the build
	 *
	 */
	private void checkCanceled() {

		// The check runs on the build's own thread, auto build or not, so that the
		// BuildCanceledException unwinds the Ant task.
		isCanceled();
	}

	/**
	 *
	 * This method checks whether the user has pressed
	 * cancel or not
	 *
	 */
	public void isCanceled() throws BuildCanceledException {
		if(this.fMonitor != null && fMonitor.isCanceled()) {
			// The flag is set before throwing so buildFinished reports a cancellation rather than
			// a failure.
			this.buildCancelled = true;
			throw new BuildCanceledException(Messages.getString("BuildLogger.BuildCanceled")); //$NON-NLS-1$
		}
	}

	/**
	 * Looks up the build listener registered for the build id
	 * that prefixes the event's target name.
	 *
	 * @param event the build event
	 * @return the matching build listener, or null if none
	 */
	private BuildListener provideBuildListener(BuildEvent event) {

		BuildListener buildListenerObj = null;

		try {
			// The build id is determined from the target name
			if(event != null && event.getTarget() != null && event.getTarget().getName() != null) {
				// The build id is the text before the first "-", trimmed, e.g. target
				// "cobol-compile" selects the listener keyed "cobol". Names without "-" get no
				// listener.
				int index = event.getTarget().getName().indexOf("-"); //$NON-NLS-1$

				if(index >= 0) {
					String buildID = event.getTarget().getName().substring(0, index).trim();
					buildListenerObj = (BuildListener) fhBuildListeners.get(buildID);
				}
			}
		}
		catch(NullPointerException npe)	{
			CorePlugin.logError(npe);
		} catch (Exception e) {
			CorePlugin.logError(e);
		}
		return buildListenerObj;
	}

	/**
	 * @see org.apache.tools.ant.BuildLogger#setMessageOutputLevel(int)
	 */
	public void setMessageOutputLevel(int level) {
		// The filter holds a console priority, converted from the Ant level.
		this.fPriorityFilter = logView.toConsolePriority(level);
	}

	/**
	 * @see org.apache.tools.ant.BuildLogger#setEmacsMode(boolean)
	 */
	public void setEmacsMode(boolean emacsMode) {
	}

	/**
	 * @see org.apache.tools.ant.BuildLogger#setOutputPrintStream(PrintStream)
	 */
	public void setOutputPrintStream(PrintStream output) {
	}

	/**
	 * @see org.apache.tools.ant.BuildLogger#setErrorPrintStream(PrintStream)
	 */
	public void setErrorPrintStream(PrintStream err) {
	}
}
