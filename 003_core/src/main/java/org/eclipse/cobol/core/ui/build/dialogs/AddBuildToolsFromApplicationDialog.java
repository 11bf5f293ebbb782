package org.eclipse.cobol.core.ui.build.dialogs;

import java.util.ArrayList;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.core.registry.internal.ITargetApplicationTypeDescriptor;
import org.eclipse.core.resources.IProject;
import org.eclipse.swt.widgets.Shell;

/**
 * Lets the user pick one registered target application type, whose pre-compiler, compiler and
 * post-compiler tools are then added. A type whose tools are all among the filtered ids is not
 * offered.
 */
public class AddBuildToolsFromApplicationDialog extends AddBuildToolsDialog {

	public AddBuildToolsFromApplicationDialog(Shell parent, String title, String message, IProject project) {
		super(parent, title, message, project);
	}

	protected Object[] getElements() {
		ArrayList elements = new ArrayList();
		ITargetApplicationTypeDescriptor[] types = CorePlugin.getDefault().getTargetApplicationTypeRegistry().getTargetApplicationTypes();
		for (int i = 0; i < types.length; i++) {
			ArrayList tools = new ArrayList(types[i].getPreCompilerTools());
			tools.add(types[i].getCompilerTool());
			tools.addAll(types[i].getPostCompilerTools());
			if (!fElementsToFilter.containsAll(tools)) {
				elements.add(types[i]);
			}
		}
		return elements.toArray();
	}
}
