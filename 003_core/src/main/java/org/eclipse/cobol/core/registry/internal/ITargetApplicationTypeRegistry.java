/*
 * Declares a registry of target application type descriptors: adding one, finding one by its id,
 * and listing them as an array.
 */
package org.eclipse.cobol.core.registry.internal;

/**
 * The target application types contributed to org.eclipse.cobol.core.targetapplicationtype.
 */
public interface ITargetApplicationTypeRegistry {
	public void add(ITargetApplicationTypeDescriptor targetApplicationType);

	public ITargetApplicationTypeDescriptor find(String targetApplicationTypeId);

	public ITargetApplicationTypeDescriptor[] getTargetApplicationTypes();
}
