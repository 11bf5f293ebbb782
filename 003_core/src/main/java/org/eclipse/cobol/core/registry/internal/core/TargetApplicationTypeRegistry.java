/*
 * Keeps target application type descriptors in a list ordered by label and finds them by id with a
 * linear scan.
 */
package org.eclipse.cobol.core.registry.internal.core;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.eclipse.cobol.core.registry.internal.ITargetApplicationTypeDescriptor;
import org.eclipse.cobol.core.registry.internal.ITargetApplicationTypeRegistry;

public class TargetApplicationTypeRegistry implements
		ITargetApplicationTypeRegistry {

	private List fTargetApplicationTypes = null;

	public TargetApplicationTypeRegistry() {
		super();
		
		fTargetApplicationTypes = new ArrayList();
	}

	/**
	 * Inserts before the first entry whose label sorts after the new one, so equal labels keep
	 * insertion order; with [B, D], adding C stops at D and gives [B, C, D]. When either label is
	 * null the comparison is skipped.
	 */
	public void add(ITargetApplicationTypeDescriptor targetApplicationType) {
		
		if(targetApplicationType == null)
			return;
		
		String sLabel = targetApplicationType.getLabel();
		
		// sorted insertion
		int pos = fTargetApplicationTypes.size();
		for (int i = 0; i < fTargetApplicationTypes.size(); ++i) {
			String sNewLabel = ((ITargetApplicationTypeDescriptor) fTargetApplicationTypes.get(i)).getLabel();
			if(sNewLabel != null && sLabel != null) {
				if (sNewLabel.compareTo(sLabel) > 0) {
					pos = i;
					break;
				}
			}
		}

		fTargetApplicationTypes.add(pos, targetApplicationType);
		return;
	}

	/**
	 * A non-empty id returns the first descriptor with an equal id; the empty string returns the
	 * first descriptor in label order; null or no match gives null.
	 */
	public ITargetApplicationTypeDescriptor find(String targetApplicationTypeId) {
		
		Iterator iterator = fTargetApplicationTypes.iterator();

		while (iterator.hasNext()) {

			ITargetApplicationTypeDescriptor targetApplicationType = (ITargetApplicationTypeDescriptor) iterator
					.next();
			
			if((targetApplicationTypeId != null) && (targetApplicationTypeId.equals(""))) {
				return targetApplicationType;
			}

            if (targetApplicationTypeId != null && targetApplicationType != null
                    && targetApplicationTypeId.equals(targetApplicationType.getId())) {
            
                return targetApplicationType;
            }
		}

		return null;
	}

	/**
	 * Returns a new array in label order; later additions do not change it.
	 */
	public ITargetApplicationTypeDescriptor[] getTargetApplicationTypes() {
		
		ITargetApplicationTypeDescriptor[] array = new ITargetApplicationTypeDescriptor[fTargetApplicationTypes
				.size()];
		fTargetApplicationTypes.toArray(array);
		return array;
	}
}
