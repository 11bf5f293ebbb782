/*
 * Stand-in for the maker's BIS resource adapter (bisra.jar): the connection factory a plain class
 * sets up itself. A connection is a socket to the server; the other settings travel with it.
 */
package com.fenrenix.bis.impl;

import java.io.IOException;
import java.net.Socket;

import com.fenrenix.bis.BISConnection;
import com.fenrenix.bis.BISConnectionFactory;
import com.fenrenix.bis.BISException;

public class BISConnectionFactoryImpl implements BISConnectionFactory {

	String serverName, port, site, locale, charSet, blockSize;

	public void setServerName(String serverName) { this.serverName = serverName; }
	public void setPort(String port) { this.port = port; }
	public void setSite(String site) { this.site = site; }
	public void setLocale(String locale) { this.locale = locale; }
	public void setCharSet(String charSet) { this.charSet = charSet; }
	public void setBlockSize(String blockSize) { this.blockSize = blockSize; }

	public BISConnection getConnection() throws BISException {
		return getConnection(null, null, null);
	}

	public BISConnection getConnection(String userId, String password, String department) throws BISException {
		try {
			return new BISConnectionImpl(new Socket(serverName, Integer.parseInt(port.trim())), charSet);
		} catch (IOException | RuntimeException e) {
			throw new BISException("cannot connect to " + serverName + ":" + port, e);
		}
	}
}
