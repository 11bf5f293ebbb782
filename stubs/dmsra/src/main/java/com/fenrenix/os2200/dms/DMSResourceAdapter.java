/*
 * Stand-in for the maker's DMS resource adapter (dmsra.jar): the adapter a plain class sets up
 * from its configuration properties. A connection is a socket (SSL for SECURE-SOCKETS) to the
 * server; the other properties travel with it.
 */
package com.fenrenix.os2200.dms;

import java.io.IOException;
import java.net.Socket;
import java.util.Map;

import javax.net.ssl.SSLSocketFactory;
import javax.resource.ResourceException;

public class DMSResourceAdapter {

	public static final int DMS_SERVER_NAME = 1;
	public static final int DMS_PORT = 2;
	public static final int DMS_CONNECTION_TYPE = 3;
	public static final int DMS_LOCALE = 4;
	public static final int DMS_CHARSET = 5;
	public static final int DMS_MODE = 6;
	public static final int DMS_RECOVERY_OPTION = 7;
	public static final int DMS_ACCESS_TYPE = 8;
	public static final int DMS_CHANGE_FILE = 9;

	private final Map<Integer, Object> configProperties;

	public DMSResourceAdapter(Map<Integer, Object> configProperties) {
		this.configProperties = configProperties;
	}

	public DMSConnection getConnection(String userId, String password) throws ResourceException {
		String host = (String) configProperties.get(DMS_SERVER_NAME);
		String port = (String) configProperties.get(DMS_PORT);
		try {
			int portNo = Integer.parseInt(port.trim());
			final Socket socket = "SECURE-SOCKETS".equals(configProperties.get(DMS_CONNECTION_TYPE))
					? SSLSocketFactory.getDefault().createSocket(host, portNo) : new Socket(host, portNo);
			return new DMSConnection() {
				public DMSDatabaseManager getDatabaseManager(String databaseName, Map<Integer, Object> config) {
					return new DMSDatabaseManager(databaseName, config);
				}

				public void close() throws ResourceException {
					try {
						socket.close();
					} catch (IOException e) {
						throw new ResourceException(e);
					}
				}
			};
		} catch (IOException | RuntimeException e) {
			throw new ResourceException("cannot connect to " + host + ":" + port, e);
		}
	}
}
