/*
 * A named node that keeps wizard elements in a Vector, with an optional image and parent, so label
 * and content providers can show it as a flat list. getChildren returns a new array on every call,
 * so changing that array leaves the list untouched.
 */
package org.eclipse.cobol.core.ui.wizards.common;

import java.util.Vector;

import org.eclipse.swt.graphics.Image;

public class ElementList implements IElement {
	
	private IElement fParent;
	private String fName;
	private Vector children= new Vector();
	protected Image fImage;
	
	public ElementList( String name ){
		this.fName= name;
	}

	public ElementList( String name, Image image ){
		this.fName= name;
		this.fImage = image;
	}

	public ElementList( String name, Image image, IElement parent ){
		this.fName= name;
		this.fImage = image;
		this.fParent = parent;
	}

	/**
	 * Only WizardElement instances can be added, while remove and contains accept any object and
	 * match with equals.
	 */
	public void add(WizardElement element) {
		children.addElement(element);
	}

	/* (non-Javadoc)
	 * @see IElement#getChildren()
	 */
	public Object[] getChildren() {
		if (children.size() == 0){
			return new Object[0];
		}
		else{
			Object[] childArray= new Object[children.size()];
			children.copyInto(childArray);
			return childArray;
		}
	}

	public void remove(IElement element) {
		children.remove(element);
	}

	public int size() {
		return children.size();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		// Prints the children, not the name; use getLabel for the name.
		return children.toString();
	}

	/* (non-Javadoc)
	 * @see IElement#getImage()
	 */
	public Image getImage(){
		return this.fImage;
	}

	/* (non-Javadoc)
	 * @see IElement#getLabel()
	 */
	public String getLabel() {
		return this.fName;
	}

	/* (non-Javadoc)
	 * @see IElement#getParent()
	 */
	public Object getParent() {
		return this.fParent;
	}

	public boolean contains( Object obj ){
		// A linear scan in which each stored child's equals decides the match, so the cost grows
		// with the list size.
		for( int i= 0, limit= children.size(); i < limit; i++ ){
			if( children.get(i).equals(obj) ){
				return true;
			}
		}
		return false;
	}
}
