/*
 * Stand-in for the maker's DMS resource adapter (dmsra.jar): an opened database.
 */
package com.fenrenix.os2200.dms;

import java.util.Map;

import javax.resource.ResourceException;

public class DMSDatabaseManager {

	private final String databaseName;
	private final Map<Integer, Object> config;
	private boolean open = true;

	DMSDatabaseManager(String databaseName, Map<Integer, Object> config) {
		this.databaseName = databaseName;
		this.config = config;
	}

	public String getDatabaseName() {
		return databaseName;
	}

	public Object getConfig(int key) {
		return config.get(key);
	}

	public void close() throws ResourceException {
		if (!open) {
			throw new ResourceException("database " + databaseName + " is already closed");
		}
		open = false;
	}
}
