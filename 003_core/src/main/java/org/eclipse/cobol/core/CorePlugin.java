/*
 * Holds the plug-in's single instance, which the constructor sets and getDefault returns. It fills
 * two registries lazily from the extension registry on first request and finds a default COBOL
 * contributor among the build tools. It also keeps the state of the running COBOL build: the
 * builder sets this before running Ant and clears it afterwards with a null project, so the
 * getters give null and false when no build runs. Errors are written to the plug-in's log rather
 * than thrown.
 */
package org.eclipse.cobol.core;

import org.eclipse.cobol.core.common.ICOBOLContributor;
import org.eclipse.cobol.core.registry.internal.IBuildToolDescriptor;
import org.eclipse.cobol.core.registry.internal.IBuildToolRegistry;
import org.eclipse.cobol.core.registry.internal.ITargetApplicationTypeRegistry;
import org.eclipse.cobol.core.registry.internal.core.BuildToolRegistry;
import org.eclipse.cobol.core.registry.internal.core.BuildToolRegistryReader;
import org.eclipse.cobol.core.registry.internal.core.TargetApplicationTypeRegistry;
import org.eclipse.cobol.core.registry.internal.core.TargetApplicationTypeRegistryReader;
import org.eclipse.core.resources.IProject;
import org.eclipse.core.resources.IWorkspace;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.ILog;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.plugin.AbstractUIPlugin;

/**
 * The COBOL core plug-in: its registries (build tools, target application types) and the
 * state of the COBOL build that runs (its project and progress monitor).
 */
public class CorePlugin extends AbstractUIPlugin {

	/**
	 * Stays null until the platform constructs the plug-in, after which getDefault returns the
	 * last constructed instance.
	 */
	private static CorePlugin plugin = null;

	private BuildToolRegistry fBuildToolRegistry = null;
	private TargetApplicationTypeRegistry fTargetApplicationTypeRegistry = null;
	private ICOBOLContributor fDefaultCOBOLContributor = null;

	/**
	 * These three fields change together, and only through setBuildState, while the getters read
	 * them one at a time.
	 */
	private IProject fCurrentProject = null;
	private IProgressMonitor fProgressMonitor = null;
	private boolean fAutoBuildRunning = false;

	public CorePlugin() {
		super();
		plugin = this;
	}

	public static CorePlugin getDefault() {
		return plugin;
	}

	public static String getPluginId() {
		return "org.eclipse.cobol.core"; //$NON-NLS-1$
	}

	public static IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	public static void logError(Throwable t) {
		// String.valueOf turns a null message into the text "null", so an exception without a
		// message still yields a status, and the throwable itself is attached to that status.
		ILog.of(CorePlugin.class).log(new Status(IStatus.ERROR, getPluginId(), 0, String.valueOf(t.getMessage()), t));
	}

	public static void log(Throwable t) {
		logError(t);
	}

	public static Shell getActiveWorkbenchShell() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return window == null ? null : window.getShell();
	}

	public IWorkbenchPage getActivePage() {
		IWorkbenchWindow window = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
		return window == null ? null : window.getActivePage();
	}

	/** Called by the COBOL builder around each run of a project's build.xml. */
	public void setBuildState(IProject project, IProgressMonitor monitor, boolean autoBuild) {
		fCurrentProject = project;
		fProgressMonitor = monitor;
		fAutoBuildRunning = autoBuild;
	}

	public IProgressMonitor getProgressMonitor() {
		return fProgressMonitor;
	}

	public IProject getCurrentProject() {
		return fCurrentProject;
	}

	public boolean isAutoBuildRunning() {
		return fAutoBuildRunning;
	}

	public synchronized IBuildToolRegistry getBuildToolsRegistry() {
		// The method is synchronized so that concurrent first calls create the registry and read
		// the extension registry only once.
		if (fBuildToolRegistry == null) {
			fBuildToolRegistry = new BuildToolRegistry();
			new BuildToolRegistryReader().readBuildTools(Platform.getExtensionRegistry(), fBuildToolRegistry);
		}
		return fBuildToolRegistry;
	}

	/** The one registry: the descriptors it is filled with look it up again while they load. */
	public synchronized ITargetApplicationTypeRegistry getTargetApplicationTypeRegistry() {
		// The field is assigned before reading starts, so a reentrant call from the same thread
		// while descriptors load returns this registry instead of building another. After a
		// CoreException the registry stays as far as it was filled and is not read again.
		if (fTargetApplicationTypeRegistry == null) {
			fTargetApplicationTypeRegistry = new TargetApplicationTypeRegistry();
			try {
				new TargetApplicationTypeRegistryReader().readTargetApplicationTypes(Platform.getExtensionRegistry(),
						fTargetApplicationTypeRegistry);
			} catch (CoreException e) {
				logError(e);
			}
		}
		return fTargetApplicationTypeRegistry;
	}

	/** The first compiler tool whose build tool is also an ICOBOLContributor, or null. */
	public ICOBOLContributor getDefaultCOBOLContributor() {
		// A null result is not cached, so when no compiler tool qualifies, every call searches
		// again and creates the tools again.
		if (fDefaultCOBOLContributor == null) {
			IBuildToolDescriptor[] tools = ((BuildToolRegistry) getBuildToolsRegistry()).getBuildTools();
			for (int i = 0; i < tools.length && fDefaultCOBOLContributor == null; i++) {
				if ("compiler_tool".equals(tools[i].getToolType())) { //$NON-NLS-1$
					try {
						// A tool that fails to be created is logged, and the search goes on with
						// the next tool.
						Object tool = tools[i].createBuildTool();
						if (tool instanceof ICOBOLContributor)
							fDefaultCOBOLContributor = (ICOBOLContributor) tool;
					} catch (CoreException e) {
						logError(e);
					}
				}
			}
		}
		return fDefaultCOBOLContributor;
	}
}
