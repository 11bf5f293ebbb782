/*
 * Hands the annotation tool a processor for the LIB, TIP, Transaction and DMS annotation types and
 * accepts no processor options.
 */
package com.fenrenix.jai.core;

import com.sun.mirror.apt.AnnotationProcessor;
import com.sun.mirror.apt.AnnotationProcessorEnvironment;
import com.sun.mirror.apt.AnnotationProcessorFactory;
import com.sun.mirror.declaration.AnnotationTypeDeclaration;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Set;

/**
 * Creates the MasterProcessor for the LIB, TIP, Transaction and DMS annotations (registered on
 * org.eclipse.jdt.apt.core.annotationProcessorFactory).
 */
public class JAIAnnotationProcessorFactory implements AnnotationProcessorFactory {

	public Collection<String> supportedOptions() {
		return Collections.emptyList();
	}

	public Collection<String> supportedAnnotationTypes() {
		// Fully qualified class names are returned because the annotation tool matches annotation
		// types by name.
		return Arrays.asList(LIB.class.getName(), TIP.class.getName(), Transaction.class.getName(), DMS.class.getName());
	}

	/**
	 * The declarations set is not consulted, so each call builds a fresh MasterProcessor on the
	 * given environment, whatever annotation types were found.
	 */
	public AnnotationProcessor getProcessorFor(Set<AnnotationTypeDeclaration> atds, AnnotationProcessorEnvironment env) {
		return new MasterProcessor(env);
	}
}
