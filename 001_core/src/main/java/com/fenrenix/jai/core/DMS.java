/*
 * Declares an annotation with four optional string elements.
 */
package com.fenrenix.jai.core;

public @interface DMS {
	String schemaxml() default ""; 
	String dmsfolder() default ""; 
	String dmsclassbuildjar() default ""; 
	String dmsjar() default "";
}
