/*
 * A stand-in for the TIP transaction class of the maker's OS 2200 API jar (OS2200.jar), holding
 * only what the transaction classes generated from the TIP annotation call: the superclass
 * constructor.
 */
package com.fenrenix.os2200.tip;

public class TIPTransaction {

	protected final TIPConnection connection;
	protected final String name;
	protected final String view;

	public TIPTransaction(TIPConnection connection, String name, String view) {
		this.connection = connection;
		this.name = name;
		this.view = view;
	}
}
