/*
 * Stand-in for PDE core's EclipseHomeInitializer (plug-in org.eclipse.pde.core, which needs p2 and
 * PDE build): sets the classpath variable ECLIPSE_HOME to the folder Eclipse is installed in.
 */
package org.eclipse.pde.internal.core;

import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.jdt.core.ClasspathVariableInitializer;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.jdt.core.JavaModelException;

public class EclipseHomeInitializer extends ClasspathVariableInitializer {

	public void initialize(String variable) {
		try {
			JavaCore.setClasspathVariable(variable, new Path(Platform.getInstallLocation().getURL().getFile()), null);
		} catch (JavaModelException e) {
			Platform.getLog(EclipseHomeInitializer.class).log(e.getStatus());
		}
	}
}
