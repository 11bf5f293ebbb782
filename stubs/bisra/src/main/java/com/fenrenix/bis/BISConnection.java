/*
 * Stand-in for the maker's BIS resource adapter (bisra.jar): a connection to a BIS server.
 */
package com.fenrenix.bis;

public interface BISConnection {

	/** Sends one request line to the server and returns its one-line reply. */
	String execute(String request) throws BISException;

	void close() throws BISException;
}
