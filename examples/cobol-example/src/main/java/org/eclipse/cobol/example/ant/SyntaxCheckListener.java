package org.eclipse.cobol.example.ant;

import org.apache.tools.ant.BuildEvent;
import org.apache.tools.ant.BuildListener;
import org.eclipse.cobol.core.build.util.LogViewHelper;

/**
 * The build listener of the syntax-check tool: cobc's messages go to the build console, its
 * error and warning lines as warnings (the failing cobc run fails the build).
 */
public class SyntaxCheckListener implements BuildListener {

	public void messageLogged(BuildEvent event) {
		LogViewHelper log = LogViewHelper.getDefault();
		log.logMessageInLogConsole(event.getMessage(), log.toConsolePriority(event.getPriority()), 2);
	}

	public void buildStarted(BuildEvent event) {
	}

	public void buildFinished(BuildEvent event) {
	}

	public void targetStarted(BuildEvent event) {
	}

	public void targetFinished(BuildEvent event) {
	}

	public void taskStarted(BuildEvent event) {
	}

	public void taskFinished(BuildEvent event) {
	}
}
