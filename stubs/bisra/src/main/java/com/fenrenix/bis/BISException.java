/*
 * Stand-in for the maker's BIS resource adapter (bisra.jar): its failure.
 */
package com.fenrenix.bis;

public class BISException extends Exception {

	private static final long serialVersionUID = 1L;

	public BISException(String message, Throwable cause) {
		super(message, cause);
	}
}
