package org.eclipse.cobol.core.registry.internal;

/**
 * The build tools contributed to org.eclipse.cobol.core.buildtools.
 */
public interface IBuildToolRegistry {
	public IBuildToolDescriptor find(String buildToolId);
}
