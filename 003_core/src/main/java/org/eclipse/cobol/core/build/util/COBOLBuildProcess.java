/*
 * Ant process for a build that tracks its own termination: terminate calls the superclass, sets a
 * flag and broadcasts a TERMINATE debug event, and isTerminated and canTerminate read only that
 * flag.
 */
package org.eclipse.cobol.core.build.util;

import java.util.Map;

import org.eclipse.ant.internal.launching.launchConfigurations.AntProcess;
import org.eclipse.debug.core.DebugEvent;
import org.eclipse.debug.core.DebugPlugin;
import org.eclipse.debug.core.ILaunch;
import org.eclipse.debug.core.model.IProcess;

/**
 * Encapsulates the COBOL Build process.
 * 
 * Keeps its own terminated state and fires a terminate event
 * when it is terminated.
 */
public class COBOLBuildProcess extends AntProcess {
	
	/**
	 * Set only by terminate and never cleared, so canTerminate stays false once it is set.
	 */
	boolean isTerminated = false;

	public COBOLBuildProcess(String name, ILaunch launch, Map attributes) {
		super(name, launch, attributes);
		setAttribute(IProcess.ATTR_CMDLINE, (String)attributes.get("antlocation"));
	}
	
	public void terminate() {
			
		super.terminate();
		isTerminated = true;
		// Skips the event when the debug plug-in has no default instance.
		if (DebugPlugin.getDefault() != null) {
			DebugPlugin.getDefault().fireDebugEventSet(
				new DebugEvent[] { new DebugEvent(this, DebugEvent.TERMINATE) });
		}
	}

	public boolean isTerminated() {
		return isTerminated;
	}
	

	public boolean canTerminate() {
		return !isTerminated;
	}
}
