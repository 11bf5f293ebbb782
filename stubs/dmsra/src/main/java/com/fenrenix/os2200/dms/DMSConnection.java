/*
 * Stand-in for the maker's DMS resource adapter (dmsra.jar): a connection to a DMS server, and the
 * keys and values of the database configuration the templates put.
 */
package com.fenrenix.os2200.dms;

import java.util.Map;

import javax.resource.ResourceException;

public interface DMSConnection {

	int DMS_INVOKE_KEY = 1;
	int DMS_IMPART_KEY = 2;
	int DMS_FETCH_WITH_LOCK = 3;
	int DMS_QUEUING = 4;

	int NO_FETCH_WITH_LOCK = 0;
	int STATIC_FETCH_WITH_LOCK = 1;
	int DYNAMIC_FETCH_WITH_LOCK = 2;
	int QUEUING_DISABLED = 0;
	int QUEUING_ENABLED = 1;

	/** The manager of the named database, opened with the configuration given. */
	DMSDatabaseManager getDatabaseManager(String databaseName, Map<Integer, Object> config) throws ResourceException;

	void close() throws ResourceException;
}
