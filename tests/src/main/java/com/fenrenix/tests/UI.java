package com.fenrenix.tests;

import java.util.concurrent.atomic.AtomicReference;

import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IProjectDescription;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.jdt.core.IClasspathEntry;
import org.eclipse.jdt.core.IJavaProject;
import org.eclipse.jdt.core.JavaCore;
import org.eclipse.core.runtime.Path;
import org.eclipse.jdt.launching.JavaRuntime;
import org.eclipse.ui.PlatformUI;

/** What the tests share: running on the UI thread, and a fresh Java project. */
public class UI {

	public interface Block {
		void run() throws Exception;
	}

	/** Runs the block on the UI thread and rethrows what it threw, a failed assertion included. */
	public static void sync(Block block) throws Exception {
		AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
		PlatformUI.getWorkbench().getDisplay().syncExec(() -> {
			try {
				block.run();
			} catch (Throwable t) {
				thrown.set(t);
			}
		});
		if (thrown.get() instanceof Exception) {
			throw (Exception) thrown.get();
		}
		if (thrown.get() != null) {
			throw (Error) thrown.get();
		}
	}

	/** A new open Java project with a src folder and the running JRE; an old one of that name goes first. */
	public static IJavaProject javaProject(String name) throws CoreException {
		IProject project = ResourcesPlugin.getWorkspace().getRoot().getProject(name);
		if (project.exists()) {
			project.delete(true, true, null);
		}
		project.create(null);
		project.open(null);
		IProjectDescription description = project.getDescription();
		description.setNatureIds(new String[] { JavaCore.NATURE_ID });
		project.setDescription(description, null);
		project.getFolder("src").create(true, true, null);
		IJavaProject javaProject = JavaCore.create(project);
		javaProject.setRawClasspath(new IClasspathEntry[] {
				JavaCore.newSourceEntry(new Path("/" + name + "/src")),
				JavaRuntime.getDefaultJREContainerEntry() }, null);
		return javaProject;
	}
}
