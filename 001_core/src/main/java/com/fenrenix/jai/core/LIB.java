package com.fenrenix.jai.core;

/**
 * Names the OS 2200 and J2EE API jars that LIBProcessor adds to the project's classpath.
 * Only one LIB annotation is allowed.
 */
public @interface LIB {
	String OS2200Path() default ""; 
	String J2EEPath() default ""; 
	String BogPath() default "";
}
