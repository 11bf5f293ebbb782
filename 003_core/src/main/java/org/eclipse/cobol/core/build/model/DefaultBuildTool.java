/*
 * No-op implementation of IBuildTool: every script, target-name, property and classpath getter
 * returns null, and the only state it keeps is the project passed to setProject.
 */
package org.eclipse.cobol.core.build.model;

import java.net.URL;

import org.eclipse.core.resources.IProject;

public class DefaultBuildTool implements IBuildTool {
    /**
     * Protected so subclasses can read it; stays null until setProject is called.
     */
    protected IProject fProject = null;

    public String getBuildAntScript(String projectPath) {
        return null;
    }

    public String getBuildListenerClassName() {
        return null;
    }

    public String getCleanAntScript(String projectPath) {
        return null;
    }

    public String getInitProperties(String projectPath) {
        return null;
    }

    public String getPropertyAntScript(String projectPath) {
        return null;
    }

    public String getTargetNameToBuild(String projectPath) {
        return null;
    }

    public String getTargetNameToReBuild(String projectPath) {
        return null;
    }

    public String getTargetNameToClean(String projectPath) {
        return null;
    }

    public String getTargetNameToFileCompilation(String projectPath) {
        return null;
    }

    /**
     * Returns null rather than an empty array, so callers must handle the null case.
     */
    public URL[] getURLsForAntClasspath() {
        return null;
    }

    public void setProject(IProject project) {
        fProject = project;
    }

}
