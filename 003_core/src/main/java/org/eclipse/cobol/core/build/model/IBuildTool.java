/*
 * Declares what a build tool supplies once it is given a project: Ant scripts, target names for
 * build, rebuild, clean and single-file compilation, initial properties and extra Ant classpath
 * URLs, with most of these looked up by a project path.
 */
package org.eclipse.cobol.core.build.model;

import java.net.URL;

import org.eclipse.core.resources.IProject;

/**
 * This interface models the tools required to build a project.
 */

public interface IBuildTool {
    public final static String ROOT_PROBLEM ="org.eclipse.cobol.core.problem";
    public void setProject(IProject project);

    public String getBuildAntScript(String projectPath);

    public String getBuildListenerClassName();

    public String getCleanAntScript(String projectPath);

    public String getPropertyAntScript(String projectPath);

    public String getTargetNameToBuild(String projectPath);

    public String getTargetNameToReBuild(String projectPath);

    public String getTargetNameToClean(String projectPath);

    public String getTargetNameToFileCompilation(String projectPath);

    public String getInitProperties(String projectPath);

    public URL[] getURLsForAntClasspath();

}
