package org.eclipse.cobol.core.build.util;

import com.fenrenix.os2200.i18nSupport.Messages;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.ant.internal.launching.launchConfigurations.AntProcess;
import org.eclipse.ant.internal.launching.launchConfigurations.AntStreamMonitor;
import org.eclipse.ant.internal.launching.launchConfigurations.AntStreamsProxy;
import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.ILaunchConfiguration;
import org.eclipse.debug.core.ILaunchConfigurationType;
import org.eclipse.debug.core.ILaunchConfigurationWorkingCopy;
import org.eclipse.debug.core.ILaunchManager;
import org.eclipse.debug.core.model.IProcess;
import org.eclipse.debug.internal.ui.DebugUIPlugin;

/**
 * Routes build messages to the streams of the Ant build console
 * and manages the launch that owns that console.
 *
 */
 
public class LogViewHelper {

    /**
     * The singleton LogViewhelper object 
     */
    private static LogViewHelper logViewHelper = null;  
    
    /**
     * Set by logMessageInLogConsole for unbracketed error-stream text. It is cleared only through
     * setErrorMessageDisplayed.
     */
    boolean bErrorMessageDisplayed = false;
    
    private AntProcess fProcess= null;

    private String fProcessID= "";
    
    private ILaunch launch= null;
    
    /**
     * Throwable.toString form of a cancellation exception with message "Build canceled." Exactly
     * this text is dropped from the console.
     */
    private static final String BUILD_CANCEL_MSG = "org.eclipse.core.runtime.OperationCanceledException: Build canceled.";
    

    private LogViewHelper(){
    	logViewHelper = this;
    }
    
    /**
     * Returns the singleton instance, creating it if needed
     */
    public static LogViewHelper getDefault(){
    	if (logViewHelper == null){
    		logViewHelper = new LogViewHelper();
    	}
        return logViewHelper;
    }


    /**
     * Reuses the launch configuration named "Building <project>" and stores the project and build
     * type on it. It then attaches one build process to the launch.
     */
    public void initConsoleView(String projectName, int buildType){
    	String name= "Building "+projectName;//$NON-NLS-1$
	  	ILaunchConfiguration config= newConfig(name, projectName, buildType);
	  	if (config == null) return;
        try{
	  		if (config instanceof ILaunchConfigurationWorkingCopy){
    			((ILaunchConfigurationWorkingCopy)config).setAttribute("project", projectName);
    			((ILaunchConfigurationWorkingCopy)config).setAttribute("buildtype", buildType);
    			((ILaunchConfigurationWorkingCopy)config).doSave();
	  		}
	  		else {
	  			ILaunchConfigurationWorkingCopy wc = config.getWorkingCopy();
	  			wc.setAttribute("project",projectName);
	  			wc.setAttribute("buildtype",buildType);
	  			config = wc.doSave();
	  		}
	  	}
	  	catch(CoreException e){
	  		CorePlugin.logError(e);
	  	}
	        
		    // A terminated launch is replaced. A running one is reused together with its
		    // processes.
		    if (launch == null || launch != null && launch.isTerminated()) {
			    launch= new COBOLBuildLaunch(config, ILaunchManager.RUN_MODE, null);
		    }
		
		
		    // Only a launch with no process gets one, so repeated calls keep the existing process
		    // and id.
		    if (!(launch.getProcesses().length > 0)) {
			    // The time-based id is stored as "antprocessid" so getAntProcess can find this
			    // process again among the launch manager's processes.
			    String id= Long.toString(System.currentTimeMillis());
			    Map processAttributes= new HashMap();
			    processAttributes.put(IProcess.ATTR_PROCESS_TYPE,  "org.eclipse.ant.ui.antProcess");
			    processAttributes.put("antprocessid", id);
			    
			    processAttributes.put("antlocation",projectName+"/build.xml");
			    // Create the AntProcess
			    
			    COBOLBuildProcess process= new COBOLBuildProcess(CommonBuildUtil.renderProcessLabel(Messages.getString("COBOL_Builder_Process")), 
			                                       launch,
			                                         processAttributes);
			    // The console of the process is made by the Debug UI, which listens for launches
			    // only once it has started.
			    DebugUIPlugin.getDefault();
			    DebugPlugin.getDefault().getLaunchManager().addLaunch(launch);
                // Registering the process and id here lets logMessageInLogConsole write without a
                // lookup.
                LogViewHelper.getDefault().setAntProcess(process);
			    LogViewHelper.getDefault().setProcessID(id);
		    }
         
	
    }

     /**
     * Flushes the contents of all build console streams
     * (error, warning, output, verbose, debug).
     */
    public void clearConsole() {
    	// Requires an attached process, because getMonitor reads fProcess directly and does not
    	// look it up by id.
    	getMonitor(0).flushContents();
    	getMonitor(1).flushContents();
    	getMonitor(2).flushContents();
    	getMonitor(3).flushContents();
    	getMonitor(4).flushContents();

    }

    public void refreshConsoleTree() {
    }

    public void createNewOutputStructureElement(String tag) {
    }

    public void finishCurrentOutputStructureElement() {
    }


    /**
     * messageNumber is both the level filtered against maxLevel and the stream id. With maxLevel
     * 2, verbose (3) and debug (4) messages are dropped.
     */
    public void logMessageInLogConsole(String text,
        	                                       int messageNumber, int maxLevel){
		      /*
				 * Do not output to console information logged at a level more than the
				 * user defined view level
				 */
		      if (messageNumber > maxLevel){
		          return;
		      }
		      if (text != null) {	
		          if (text.length() >0) {
		        	  if(BUILD_CANCEL_MSG.equals(text)){
		        		  return;
		        	  }else{
		        		  try {

		        			  if (getAntProcess() != null) {
		        				  String NEW_LINE= "\n";//$NON-NLS-1$
		        				  // Ids outside 0 to 4 get no monitor. The resulting
		        				  // NullPointerException is logged below and the text is lost.
		        				  getMonitor(messageNumber).append(new StringBuilder(text+NEW_LINE).toString());
		        			  }
		        			  // 0 is the error stream
			                	if (messageNumber==0) {
				                	// Text wholly enclosed in square brackets does not count as an
				                	// error. Other error-stream text sets the flag even when no
				                	// process is attached.
				                	if (!text.startsWith("[") || !text.endsWith("]")){
		                			bErrorMessageDisplayed = true;
		                		}
			                }
		                  
		                }
				          catch (NullPointerException ex){
		                	CorePlugin.logError(ex);
		                	
		                }
				          catch (Exception e){
		                	CorePlugin.logError(e);
		                }
		        	  }
		          }
		      }
        	    
    }
    
    public void flush(){
    }

    /**
     * Maps a message level to a console stream id
     * (0 error, 1 warning, 2 output, 3 verbose, 4 debug); unknown levels go to output.
     */
    public int toConsolePriority(int messageNumber){
    	// Levels 0 to 4 map to themselves. Anything else, such as 7 or -1, goes to output (2).
    	switch(messageNumber){
    		case 0:
    			return 0;
    		case 1:
    			return 1;
    		case 2:
    			return 2;
    		case 3:
    			return 3;
    		case 4:
    			return 4;
    		default:
    			return 2;
    	}
    }

    /**
	 * @return whether an error message was written to the console
	 */
	public boolean isErrorMessageDisplayed() {
		return bErrorMessageDisplayed;
	}

	/**
	 * @param b whether an error message was written to the console
	 */
	public void setErrorMessageDisplayed(boolean b) {
		bErrorMessageDisplayed = b;
	}
	
	/**
     * Returns the streams monitor.
     * 
     * @param id
     * 		id of the stream to retrieve monitor of
     * @return stream monitor
     */
    private AntStreamMonitor getMonitor(int id) {
        AntStreamMonitor monitor = null;
        // Stream order must match clearConsole and toConsolePriority: 0 error, 1 warning, 2
        // output, 3 verbose, 4 debug.
        AntStreamsProxy proxy = (AntStreamsProxy) fProcess.getStreamsProxy();
        switch (id){
            case 0:
                monitor = (AntStreamMonitor)proxy.getErrorStreamMonitor();
                break;
            case 1:
                monitor = (AntStreamMonitor)proxy.getWarningStreamMonitor();
                break;
            case 2:
                monitor = (AntStreamMonitor)proxy.getOutputStreamMonitor();
                break;
            case 3:
                monitor = (AntStreamMonitor)proxy.getVerboseStreamMonitor();
                break;
            case 4:
            	monitor = (AntStreamMonitor)proxy.getDebugStreamMonitor();
        }
        // Null for any id outside 0 to 4.
        return monitor;
    }
    
    /**
     * Sets the Ant process reference
     * 
     * @param process reference
     */
    public void setAntProcess(AntProcess process) {
        fProcess = process;
    }
    
    /**
     * Returns the Ant process reference, looking it up by id if not yet set;
     * possibly <code>null</code>.
     * 
     * @return the associated <code>AntProcess</code> or <code>null</code>
     */
    private AntProcess getAntProcess() {
        if (fProcess == null) {
            fProcess = getAntProcess(fProcessID);
        }
        return fProcess;
    }
    
    /**
     * Sets the Ant process reference id
     * 
     * @param id Ant process identifier
     */
    public void setProcessID(String id) {
        fProcessID = id;
    }
    
    /**
     * Finds the Ant process with the given id among the launch manager's processes,
     * possibly <code>null</code>.
     * 
     * @return the associated <code>AntProcess</code> or <code>null</code>
     */
    private AntProcess getAntProcess(String antID) {
        // Scans only while no process is set, and the first AntProcess whose "antprocessid" equals
        // the id wins. Until setProcessID is called the id is empty.
        if (fProcess == null) {
            if (antID != null) {
                IProcess[] processes = DebugPlugin.getDefault().getLaunchManager().getProcesses();
                for (int i = 0; i < processes.length; i++) {
                    IProcess process = processes[i];
                    if (process instanceof AntProcess) {
                        if (antID.equals(process.getAttribute("antprocessid"))) {
                        	fProcess = (AntProcess)process;
                            break;
                        }
                    }
                } 
            }
        }
        return fProcess;
    }
    
    public ILaunch getLauncher(){
    	return launch;
    }
    
    public void setLauncher(ILaunch iLaunch){
    	launch= iLaunch;
    }
    
	/**
	 * Returns the launch configuration with the given name, creating it
	 * for the given project if it does not exist yet.
	 * 
	 * @param name launch configuration name
	 * @param projectName name of the project
	 * @param targetBuildType build type stored in the configuration
	 * @return launch configuration, or <code>null</code> on error
	 */
	public static ILaunchConfiguration newConfig(String name, String projectName, int targetBuildType){
		ILaunchConfiguration config= null;
		ILaunchManager manager= DebugPlugin.getDefault().getLaunchManager();
		ILaunchConfigurationType type= manager.getLaunchConfigurationType("org.eclipse.cobol.core.build.util.COBOLBuildLaunchDelegate");
		try {
			ILaunchConfiguration[] configs= manager.getLaunchConfigurations(type);
			// When none exist or none match, a configuration is created and the lookup repeated,
			// so any result is one read back from the launch manager.
			boolean createNew= configs == null || configs.length == 0;
			if (createNew) {
				createWorkingCopy(type, name, projectName,targetBuildType);
				return newConfig(name, projectName,targetBuildType);
			}
			for (int i= 0; i < configs.length; i++) {
				config= configs[i];
				// Matching is by file name with case ignored: name "Building app" matches
				// "building APP.launch".
				if(config.getLocation().lastSegment().equalsIgnoreCase(name+".launch")){
					return config;
				}
			}
			//create new config for current project
			createWorkingCopy(type, name, projectName, targetBuildType);
			return newConfig(name, projectName,targetBuildType);
		}
		catch (CoreException e) {
		}

		// Reached only when a CoreException is swallowed above.
		return null;
	}	
	
    /**
	 * Creates a working copy based on the given name, for the specified project
	 * 
	 * @param type the type of launch configuraiton to create
	 * @param name new launch configuration name
	 * @param projectName name of the project that the configuration runs on
	 * @param targetBuildType build type stored in the configuration
	 */
	private static void createWorkingCopy(ILaunchConfigurationType type, String name, String projectName, int targetBuildType){
        ILaunchConfigurationWorkingCopy wc = null;
		try {
			// A null container stores the configuration locally in the workspace metadata rather
			// than in a project.
			wc = type.newInstance(null, name);
		    wc.setAttribute("project",projectName);
		    wc.setAttribute("buildtype",targetBuildType);
		    wc.doSave();
		}
		catch (CoreException e) {
			CorePlugin.logError(e);
		}
	}
}
