/*
 * A stand-in for the TIP connection class of the maker's OS 2200 API jar (OS2200.jar), holding only
 * what the connection classes generated from the TIP annotation call: their superclass constructors.
 */
package com.fenrenix.os2200.tip;

public class TIPConnection {

	protected final String host;
	protected final int port;
	protected final String factory;

	public TIPConnection(String host, int port) {
		this(host, port, null);
	}

	public TIPConnection(String host, int port, String factory) {
		this.host = host;
		this.port = port;
		this.factory = factory;
	}
}
