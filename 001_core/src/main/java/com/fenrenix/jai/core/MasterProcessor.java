package com.fenrenix.jai.core;

import com.sun.mirror.apt.AnnotationProcessor;
import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.ArrayList;
import java.util.Iterator;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.ui.PlatformUI;

/**
 * Runs the LIB, TIP and DMS processors in three passes over the same declarations. The passes are
 * extract, validate, then apply.
 */
public class MasterProcessor implements AnnotationProcessor {
	AnnotationProcessorEnvironment _env;
	ArrayList<JAIAnnotationProcessor> anProcessor = null;

	public MasterProcessor(AnnotationProcessorEnvironment env) {
		_env = env;
		anProcessor = new ArrayList<JAIAnnotationProcessor>();
		// these will constitute a series of separate processors that all have
		// access to the same declarations (classDecs).
		anProcessor.add(new LIBProcessor(_env));
		anProcessor.add(new TIPProcessor(_env));
		anProcessor.add(new DMSProcessor(_env));
	}

	public void setEnv(AnnotationProcessorEnvironment env) {
		_env = env;
	}

	/**
	 * Extraction finishes for all processors before any checks run, because each check is handed
	 * the whole processor list.
	 */
	public void process() {
		//send the entire list to the processors
		
		for(Iterator<JAIAnnotationProcessor> it = anProcessor.iterator(); it.hasNext();) {
			JAIAnnotationProcessor a = it.next();
			a.extractAnnotes(a.rootClass);
		}
		
		// every processor checks for errors, even after one has failed
		boolean everything_ok = true;
		for(Iterator<JAIAnnotationProcessor> it = anProcessor.iterator(); it.hasNext();) {
			JAIAnnotationProcessor a = it.next();
			// The check is called before the &&, so it always runs and every processor reports its
			// own errors.
			everything_ok = a.checkForErrorsLoop(anProcessor) && everything_ok;
		}

		// call based on the overall proc.
		if (everything_ok) {
			for (JAIAnnotationProcessor a : anProcessor) {
				a.doTheWork();
				
				if (a instanceof DMSProcessor) {
					DMSProcessor d = (DMSProcessor) a;
					for (Iterator<AnnotationSpec> b = d.myRoots.iterator(); b.hasNext();) {
						AnnotationSpec bSpec = b.next();
						IProject project = JavaClasspathHandler.findProject(bSpec.classDecl);
						// The refresh runs on the UI thread and blocks until it finishes, once for
						// each DMS annotation whose project is found.
						if (project == null) continue;
						PlatformUI.getWorkbench().getDisplay().syncExec(
						  new Runnable() {
						  	public void run() {
						  		try {
						  			IProgressMonitor monitor = new NullProgressMonitor();
						  			
						  			project.refreshLocal(IResource.DEPTH_INFINITE, monitor);
						  		} catch(CoreException e1) {
						  			OS2200CorePlugin.logger.error(e1.getMessage(), e1);
						  		}	
						  	}
						  });
					}					
				}
			}
			
		}
	}
}
