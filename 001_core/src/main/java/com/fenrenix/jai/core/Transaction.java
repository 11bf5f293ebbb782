package com.fenrenix.jai.core;

/**
 * One transaction of a TIP connection. TIPProcessor builds a class for each one; name is
 * required, view and classname are optional.
 */
public @interface Transaction {
	String name() default ""; 
	String view() default ""; 
	String classname() default "";
}
