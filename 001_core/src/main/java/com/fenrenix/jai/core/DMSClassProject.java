package com.fenrenix.jai.core;

import com.fenrenix.tde.core.OS2200CorePlugin;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

import org.eclipse.core.resources.IFolder;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.IncrementalProjectBuilder;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.apt.core.util.AptConfig;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.IPackageFragment;
import org.eclipse.jdt.core.JavaCore;

/**
 * Create a new project with a class containing the DMSII build annotation.
 * 
 */
@SuppressWarnings("restriction")
public class DMSClassProject
{
	/**
	 * Annotation template.
	 */
	final public static String DMSCTemplate = "DMSClassAnnotationTemplate.txt";

	/**
	 * Default class name.
	 */
	public static String DMSClassName = "DMSClassAnnote";

	String newClassName;

	String DMSAnnoteIn;

	IProgressMonitor progress;

	static final String classBuilderJar = "classbuilder.jar"; //$NON-NLS-1$

	/**
	 * Create a java project of given name.
	 * 
	 * @param name project name
	 * @param srcFolder source folder name
	 * @return the IJavaProject created
	 */
	public IJavaProject makeJavaProject(String name, String srcFolder)
	{
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

		try
		{
			IProject project = ResourcesPlugin.getWorkspace().getRoot()
					.getProject(name);
			// Creating a project whose name already exists throws CoreException, which makes this
			// method return null.
			project.create(progress);

			project.open(progress);

			// The Java nature goes on first so JDT handles the project as a Java project before
			// its classpath is written.
			addJavaNature(project, progress);

			// Create the java project
			IJavaProject javaProject = JavaCore.create(project);

			// Replaces any default entries with an empty classpath, leaving the JRE container as
			// the first entry added.
			IClasspathEntry entries[] = new IClasspathEntry[0];
			javaProject.setRawClasspath(entries, progress);

			JavaClasspathHandler.setJREClasspath(javaProject, ""); //$NON-NLS-1$

			return javaProject;
		} catch (CoreException e)
		{
			OS2200CorePlugin.logger.error("Fenrenix Internal Error"); //$NON-NLS-1$
			OS2200CorePlugin.logger.info(
					"Core error creating java project " + e.getMessage()); //$NON-NLS-1$
			// Callers get null on any CoreException.
			return null;
		}
	}

	/**
	 * Create a new project with a class containing the DMSII build annotation.
	 * @param name project name
	 * @param srcFolder source folder
	 * @param schemaPath path to the schema file
	 */
	public void createDMSClassProject(String name, String srcFolder,
			String schemaPath)
	{
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

		try
		{
			// Must be set before makeJavaProject, which reads this field.
			progress = new NullProgressMonitor();

			// Create the java project
			IJavaProject javaProject = makeJavaProject(name, srcFolder);
			// Add an src folder
			IProject project = javaProject.getProject();
			ProjectFileHandler.AddNewFolder(project, srcFolder);
			JavaClasspathHandler.addSrcDirToClassPath(javaProject, srcFolder,
					false);

			// Add the plugin jars to the classpath
			JavaClasspathHandler.addPluginToClasspath(javaProject);

			IPackageFragment os2200Folder = addAnnotationFolder(project);

			// Location of the classbuilder jar
			String cbJar = JAICorePlugin.pluginPath(classBuilderJar);
			IPath converted = JavaClasspathHandler
					.getEclipseBasedPath(new Path(cbJar));
			// Falls back to the plugin path when conversion gives null; toPortableString uses
			// forward slashes.
			if (converted != null)
				cbJar = converted.toPortableString();

			// Location of the dms jar
			String dmsJarLoc = JAICorePlugin.pluginPath(DMSBuildModule.dmsRaJar);
			converted = JavaClasspathHandler
					.getEclipseBasedPath(new Path(dmsJarLoc));
			if (converted != null)
				dmsJarLoc = converted.toPortableString();

			DMSAnnoteIn = readInTemplate(DMSCTemplate);
			// Use forward slashes in the schema path
			String portableSchemaPath = schemaPath.replace("\\", "/"); //$NON-NLS-1$ //$NON-NLS-2$
			DMSAnnoteIn = DMSAnnoteIn.replace("%schema", portableSchemaPath); //$NON-NLS-1$
			DMSAnnoteIn = DMSAnnoteIn.replace("%source", srcFolder); //$NON-NLS-1$
			DMSAnnoteIn = DMSAnnoteIn.replace("%dmsclassjar", cbJar); //$NON-NLS-1$
			DMSAnnoteIn = DMSAnnoteIn.replace("%dmsjar", dmsJarLoc); //$NON-NLS-1$

			// Now create class file
			newClassName = DMSClassName + ".java"; //$NON-NLS-1$

			// force=true overwrites an existing unit with the same name.
			os2200Folder.createCompilationUnit(newClassName, DMSAnnoteIn, true,
					new NullProgressMonitor());

			// APT must be enabled and saved before the builds below so the annotation in the new
			// class is processed.
			AptConfig.setEnabled(javaProject, true);
			javaProject.save(progress, true);

			// Refresh so the workspace sees the new files, then clean and fully build so every
			// file is rebuilt.
			project.refreshLocal(IResource.DEPTH_INFINITE, progress);
			project.build(IncrementalProjectBuilder.CLEAN_BUILD, progress);
			project.build(IncrementalProjectBuilder.FULL_BUILD, progress);

		} catch (Exception e)
		{
			OS2200CorePlugin.logger.error("Fenrenix Internal Error"); //$NON-NLS-1$
			OS2200CorePlugin.logger.info("error build project", e); //$NON-NLS-1$
		}
	}

	/**
	 * Creates os2200annotations/os2200annotepkg, makes the outer folder a source root and returns
	 * the inner package. Returns null if either folder already exists or creation fails.
	 */
	IPackageFragment addAnnotationFolder(IProject project)
	{
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

		IJavaProject javaProject;
		try
		{
			javaProject = JavaCore.create(project);
			String annoFolderLoc = "os2200annotations"; //$NON-NLS-1$
			IPath folderPath = project.getFullPath().append(annoFolderLoc);
			IPath os2200FolderPath = folderPath.append("os2200annotepkg"); //$NON-NLS-1$

			IWorkspace workspace = project.getWorkspace();

			IFolder folder = workspace.getRoot().getFolder(folderPath);
			IFolder os2200Folder = workspace.getRoot().getFolder(
					os2200FolderPath);

			// The parent folder has to exist before the nested one can be created.
			folder.create(true, true, new NullProgressMonitor());
			os2200Folder.create(true, true, new NullProgressMonitor());

			// The folder must be a source root before the cast below, so the inner folder resolves
			// to a package fragment.
			JavaClasspathHandler.addSrcDirToClassPath(javaProject,
					annoFolderLoc, false);

			return (IPackageFragment) JavaCore.create(os2200Folder);
		} catch (CoreException e)
		{
			OS2200CorePlugin.logger.error("Fenrenix Internal Error"); //$NON-NLS-1$
			OS2200CorePlugin.logger.info(
					"error adding annotation folder", e); //$NON-NLS-1$
		}

		return null;
	}

	/**
	 * Read in the specified template from a file in the plugin.
	 * 
	 * @param templateFile name of the template file
	 * @return template text
	 */
	public String readInTemplate(String templateFile)
	{
		OS2200CorePlugin.logger.debug(templateFile);

		int n;
		int cntIn = 0;
		int countIn = 0;

		// A name without a leading slash is resolved relative to this class's package.
		try (InputStream in = getClass().getResourceAsStream(templateFile))
		{
			int count = in.available();

			// The buffer holds the reported size plus 100 spare bytes, and doubles whenever it fills.
			byte bytes[] = new byte[count + 100];

			OS2200CorePlugin.logger.debug("count " + count + " " + bytes.length); //$NON-NLS-1$ //$NON-NLS-2$

			n = 0;
			while (cntIn != -1)
			{
				if (n == bytes.length) bytes = Arrays.copyOf(bytes, n * 2);
				cntIn = in.read(bytes, n, bytes.length - n);
				OS2200CorePlugin.logger.debug("cntIn " + cntIn); //$NON-NLS-1$

				if (cntIn != -1)
				{
					countIn += cntIn;
					n += cntIn;
				}
			}

			OS2200CorePlugin.logger.debug("countin " + countIn); //$NON-NLS-1$

			// Bytes are decoded with the platform default charset.
			return (new String(bytes, 0, countIn));

		} catch (IOException e)
		{
			OS2200CorePlugin.logger.error("Fenrenix Internal Error", e); //$NON-NLS-1$
		}

		return null;
	}

	/**
	 * Appends the Java nature and keeps existing natures. A cancelled monitor aborts before
	 * anything changes.
	 */
	void addJavaNature(IProject project, IProgressMonitor monitor)
			throws CoreException
	{
		OS2200CorePlugin.logger.debug(""); //$NON-NLS-1$

		if (monitor != null && monitor.isCanceled())
		{
			throw new OperationCanceledException();
		}
		if (!project.hasNature(JavaCore.NATURE_ID))
		{
			IProjectDescription description = project.getDescription();
			String[] natures = description.getNatureIds();
			String[] newNatures = new String[natures.length + 1];
			System.arraycopy(natures, 0, newNatures, 0, natures.length);
			newNatures[natures.length] = JavaCore.NATURE_ID;
			description.setNatureIds(newNatures);
			project.setDescription(description, monitor);
		} else if (monitor != null)
		{
			// If the nature is already present, this still reports one unit of work.
			monitor.worked(1);
		}
	}
}
