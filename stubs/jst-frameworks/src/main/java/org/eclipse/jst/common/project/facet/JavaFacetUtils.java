/*
 * Stand-in for WTP's JavaFacetUtils (plug-in org.eclipse.jst.common.frameworks): the mapping
 * between Java compiler levels and the versions of the jst.java facet.
 */
package org.eclipse.jst.common.project.facet;

import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

public class JavaFacetUtils {

	/** The jst.java facet version of a compiler level: "1.5" is 5.0, "1.6" is 6.0, others keep their name. */
	public static IProjectFacetVersion compilerLevelToFacet(String level) {
		String version = level.equals("1.5") ? "5.0" : level.equals("1.6") ? "6.0" : level; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		return ProjectFacetsManager.getProjectFacet("jst.java").getVersion(version); //$NON-NLS-1$
	}

	/** The compiler level of a jst.java facet version. */
	static String facetToCompilerLevel(IProjectFacetVersion fv) {
		String version = fv.getVersionString();
		return version.equals("5.0") ? "1.5" : version.equals("6.0") ? "1.6" : version; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}
}
