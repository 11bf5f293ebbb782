package org.eclipse.cobol.core.build;

/**
 * Whether a COBOL build (the builder running a project's build.xml) is running.
 */
public class BuildHandler {
	private static boolean fbBuildRunning = false;

	public static boolean isBuildRunning() {
		return fbBuildRunning;
	}

	public static void setBuildRunning(boolean running) {
		fbBuildRunning = running;
	}
}
