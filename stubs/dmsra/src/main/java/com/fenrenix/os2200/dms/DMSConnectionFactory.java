/*
 * Stand-in for the maker's DMS resource adapter (dmsra.jar), which cannot be had: the connection
 * factory a bean looks up through JNDI (DMS bean templates of com.fenrenix.jai.core).
 */
package com.fenrenix.os2200.dms;

import javax.resource.ResourceException;

public interface DMSConnectionFactory {

	DMSConnection getConnection() throws ResourceException;

	DMSConnection getConnection(String userId, String password) throws ResourceException;
}
