package org.eclipse.cobol.core.ui.wizards.common;

import org.eclipse.jface.viewers.IStructuredContentProvider;
import org.eclipse.jface.viewers.Viewer;

/**
 * fContents follows the viewer input and holds a value only while that input is an ElementList.
 */
public class ListContentProvider implements IStructuredContentProvider {
	ElementList fContents;

	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#dispose()
	 */
	public void dispose() {
	}


	/**
	 * @param inputElement, refers to the current input element here a 'ListElement' needs to be passed
	 * @return the object instance
	 */
	public Object[] getElements(Object inputElement) {
		// This compares identity: children are returned only for the same ElementList instance
		// last passed to inputChanged. Any other input yields an empty array.
		if (this.fContents != null && this.fContents == inputElement){
			return this.fContents.getChildren();
		}
		else{
			return new Object[0];
		}
	}


	/**
	 * This method return true if a current element is no longer represented by the
	 * Content provider instance.
	 * @return Returns true if the Element is no longer present.
	 */
	public boolean isDeleted(Object element) {
		// With no ElementList input, no element counts as deleted.
		if (this.fContents != null && !this.fContents.contains(element)){
			return true;
		} else {
			return false;
		}
	}


	/* (non-Javadoc)
	 * @see org.eclipse.jface.viewers.IContentProvider#inputChanged(org.eclipse.jface.viewers.Viewer, java.lang.Object, java.lang.Object)
	 */
	public void inputChanged(Viewer viewer, Object oldInput, Object newInput) {
		if( newInput instanceof ElementList ){
			this.fContents= (ElementList) newInput;
		}
		else{
	    	this.fContents= null;
		}
	}
}
