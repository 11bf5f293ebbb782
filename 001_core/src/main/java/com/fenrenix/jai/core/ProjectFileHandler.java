package com.fenrenix.jai.core;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.util.Map;

import org.eclipse.core.resources.IContainer;
import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;

/**
 * Static helpers for the folders and the compiler level of a project.
 */
public class ProjectFileHandler {

	/**
	 * Creates a folder, and any missing parents, in the project.
	 * 
	 * @param project the project
	 * @param folderName project-relative folder path, e.g. "src" or "a/b"
	 * @throws CoreException
	 */
	public static void AddNewFolder(IProject project, String folderName) throws CoreException {
		OS2200CorePlugin.logger.debug("AddNewFolder " + folderName);
		createFolders(project, new Path(folderName));
	}

	/**
	 * Creates the folders of a package, and any missing parents.
	 * 
	 * @param project the project
	 * @param packagePath workspace path of the package folder, e.g. /proj/src/a/b/c/
	 * @throws CoreException
	 */
	public static void AddNewPackage(IProject project, IPath packagePath) throws CoreException {
		OS2200CorePlugin.logger.debug("AddNewPackage " + packagePath.toString());
		IPath relPath = packagePath;
		// A workspace path starts with the project's name.
		if (packagePath.isAbsolute() && packagePath.segmentCount() > 0
				&& packagePath.segment(0).equals(project.getName())) {
			relPath = packagePath.removeFirstSegments(1);
		}
		createFolders(project, relPath.makeRelative());
	}

	/**
	 * Sets the compiler compliance, source and target of the project to 5.0.
	 * 
	 * @param jp the java project
	 */
	public static void setProjectFiveO(IJavaProject jp) {
		OS2200CorePlugin.logger.debug("setProjectFiveO");
		Map<String,String> options = jp.getOptions(false);
		setCompilanceOptions(options, JavaCore.VERSION_1_5);
		jp.setOptions(options);
	}

	/**
	 * Puts the level into the map as compliance, source and target, with the release option off:
	 * these levels are compiled against the project's JRE.
	 * 
	 * @param options the compiler options, changed in place
	 * @param level e.g. "1.6"
	 */
	public static void setCompilanceOptions(Map<String,String> options, String level) {
		options.put(JavaCore.COMPILER_COMPLIANCE, level);
		options.put(JavaCore.COMPILER_SOURCE, level);
		options.put(JavaCore.COMPILER_CODEGEN_TARGET_PLATFORM, level);
		options.put(JavaCore.COMPILER_RELEASE, JavaCore.DISABLED);
	}

	/**
	 * Creates each missing folder of relPath below the container.
	 */
	static void createFolders(IContainer container, IPath relPath) throws CoreException {
		IContainer parent = container;
		for (int i = 0; i < relPath.segmentCount(); i++) {
			IFolder folder = parent.getFolder(new Path(relPath.segment(i)));
			if (!folder.exists()) {
				folder.create(true, true, new NullProgressMonitor());
			}
			parent = folder;
		}
	}
}
