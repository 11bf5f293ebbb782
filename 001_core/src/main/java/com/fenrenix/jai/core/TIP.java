package com.fenrenix.jai.core;

/**
 * An Enterprise Connection (TIP). TIPProcessor builds the connection class and one class for
 * each of the transactions; host and at least one transaction are required.
 */
public @interface TIP {
	String host() default ""; 
	int port() default -1; 
	String classname() default ""; 
	String factory() default ""; 
	Transaction[] transactions() default {}; 
	String[] stuffer() default {};
}
