/*
 * Supplies table rows with the workbench image registered under one fixed key in every column, and
 * each element's toString text as the label. It also offers a shared sorter that re-sorts on any
 * property change. Adding or removing listeners and disposing do nothing, so the provider keeps no
 * state.
 */
package org.eclipse.cobol.core.ui.wizards;

import org.eclipse.jface.viewers.IBaseLabelProvider;
import org.eclipse.jface.viewers.ILabelProviderListener;
import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.swt.graphics.Image;
import org.eclipse.ui.internal.WorkbenchImages;

class TableLabelProvider implements IBaseLabelProvider, ITableLabelProvider
{

	static class NameSorter extends ViewerSorter {
		public boolean isSorterProperty(Object element, Object property) {
			return true;
		}
	}

	public final static ViewerSorter NAME_SORTER = new NameSorter();

	public void addListener(ILabelProviderListener listener) {
	}

	public void dispose() {
	}

	/**
	 * Returning true tells viewers that any property change needs the labels refreshed.
	 */
	public boolean isLabelProperty(Object element, String property) {
		return true;
	}

	public void removeListener(ILabelProviderListener listener) {
	}

	public Image getColumnImage(Object element, int columnIndex) {
		return WorkbenchImages.getImage("IMG_OBJ_PROJECT");
	}

	public String getColumnText(Object element, int columnIndex) {
		return element.toString();
	}
}
