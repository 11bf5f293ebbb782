package org.eclipse.cobol.core.ui.build.dialogs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.cobol.core.CorePlugin;
import org.eclipse.cobol.core.registry.internal.IBuildToolDescriptor;
import org.eclipse.cobol.core.registry.internal.core.BuildToolRegistry;
import org.eclipse.cobol.core.registry.internal.core.TargetApplicationTypeDescriptor;
import org.eclipse.core.resources.IProject;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.dialogs.ListDialog;

/**
 * Lets the user pick one registered build tool; the tools whose ids were given to
 * setElementsToFilter are not offered.
 */
public class AddBuildToolsDialog extends ListDialog {

	protected IProject fProject = null;
	protected ArrayList fElementsToFilter = new ArrayList();

	public AddBuildToolsDialog(Shell parent, String title, String message, IProject project) {
		super(parent);
		fProject = project;
		setTitle(title);
		setMessage(message);
		setContentProvider(ArrayContentProvider.getInstance());
		setLabelProvider(new DescriptorLabelProvider());
	}

	/**
	 * Sets the ids of the build tools that must not be offered.
	 */
	public void setElementsToFilter(ArrayList ids) {
		fElementsToFilter = (ids == null) ? new ArrayList() : ids;
	}

	/**
	 * The build tools offered: every registered tool but the filtered ones.
	 */
	protected Object[] getElements() {
		ArrayList elements = new ArrayList();
		IBuildToolDescriptor[] tools = ((BuildToolRegistry) CorePlugin.getDefault().getBuildToolsRegistry()).getBuildTools();
		for (int i = 0; i < tools.length; i++) {
			if (!fElementsToFilter.contains(tools[i].getId())) {
				elements.add(tools[i]);
			}
		}
		return elements.toArray();
	}

	public int open() {
		setInput(getElements());
		return super.open();
	}

	/**
	 * Returns the element chosen, or null when none was.
	 */
	public Object getSelectedElement() {
		Object[] result = getResult();
		return (result == null || result.length == 0) ? null : result[0];
	}

	/**
	 * Label and icon of a build tool or of a target application type.
	 */
	static class DescriptorLabelProvider extends LabelProvider {
		private Map fImages = new HashMap();

		public String getText(Object element) {
			if (element instanceof IBuildToolDescriptor)
				return ((IBuildToolDescriptor) element).getLabel();
			if (element instanceof TargetApplicationTypeDescriptor)
				return ((TargetApplicationTypeDescriptor) element).getLabel();
			return super.getText(element);
		}

		public Image getImage(Object element) {
			ImageDescriptor descriptor = null;
			if (element instanceof IBuildToolDescriptor)
				descriptor = ((IBuildToolDescriptor) element).getImageDescriptor();
			else if (element instanceof TargetApplicationTypeDescriptor)
				descriptor = ((TargetApplicationTypeDescriptor) element).getImageDescriptor();
			if (descriptor == null)
				return null;
			Image image = (Image) fImages.get(descriptor);
			if (image == null) {
				image = descriptor.createImage();
				fImages.put(descriptor, image);
			}
			return image;
		}

		public void dispose() {
			for (Iterator it = fImages.values().iterator(); it.hasNext();) {
				Image image = (Image) it.next();
				if (image != null)
					image.dispose();
			}
			fImages.clear();
			super.dispose();
		}
	}
}
