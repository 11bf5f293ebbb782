package com.fenrenix.jai.core;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.HashSet;
import java.util.Set;

import org.eclipse.core.resources.IProject;
import org.eclipse.jst.common.project.facet.JavaFacetUtils;
import org.eclipse.wst.common.project.facet.core.IFacetedProject;
import org.eclipse.wst.common.project.facet.core.IProjectFacetVersion;
import org.eclipse.wst.common.project.facet.core.ProjectFacetsManager;

public class FacetConvert
{

	public void to17(IProject project)
	{
	   	OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

		doIt(project, "1.7");
	}

	/**
	 * Search for a specified facet id.
	 * @param project the IProject to search
	 * @param id to search for
	 * @return true if an facet with that id was found
	 */
	public static boolean searchFacetIds(IProject project, String id)
	{
		try
		{
			// Any failure, including missing facet classes, ends in a false return.
			final IFacetedProject prjConf = ProjectFacetsManager.create(project);

			for (final IProjectFacetVersion facetVersion : prjConf.getProjectFacets())
			{
				if (facetVersion.getProjectFacet().getId().equals(id))
					return true;
			}

		} catch (NoClassDefFoundError e)
		{
			OS2200CorePlugin.logger.debug("NoClassDefFound"); //$NON-NLS-1$
		} catch (Exception e)
		{
			OS2200CorePlugin.logger.debug("Exception", e); //$NON-NLS-1$
		}

		return false;
	}


	public void to16(IProject project)
	{
	   	OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

		doIt(project, "1.6");
	}

	/**
	 * compilerLevel is a level such as "1.7", mapped to the matching Java facet version.
	 */
	private void doIt(IProject project, String compilerLevel)
	{
  	   	OS2200CorePlugin.logger.debug(project.getName() + " " + compilerLevel); //$NON-NLS-1$

		try
		{

			// Projects without the facet nature are left unchanged.
			if (!project.isNatureEnabled("org.eclipse.wst.common.project.facet.core.nature"))  //$NON-NLS-1$
				return;

			final IFacetedProject prjConf = ProjectFacetsManager.create(project);
		   	if (prjConf == null)
		   		return;

		    IFacetedProject.Action a = new IFacetedProject.Action
		    (
		        IFacetedProject.Action.Type.VERSION_CHANGE,
		        JavaFacetUtils.compilerLevelToFacet(compilerLevel),
		        null
		    );
		    Set<IFacetedProject.Action> actSet = new HashSet<IFacetedProject.Action>();
		    actSet.add(a);
		    // Applies only the Java facet version change, with no configuration object and no
		    // progress monitor.
		    prjConf.modify(actSet, null);

		} catch (NoClassDefFoundError e)
		{
			OS2200CorePlugin.logger.debug("NoClassDefFound"); //$NON-NLS-1$
		} catch (Exception e)
		{
			OS2200CorePlugin.logger.debug("Exception", e); //$NON-NLS-1$
		}

	}

}
