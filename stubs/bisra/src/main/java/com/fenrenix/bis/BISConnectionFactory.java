/*
 * Stand-in for the maker's BIS resource adapter (bisra.jar), which cannot be had: the connection
 * factory that the BIS bean and plain-class templates of com.fenrenix.jai.core use.
 */
package com.fenrenix.bis;

public interface BISConnectionFactory {

	BISConnection getConnection() throws BISException;

	BISConnection getConnection(String userId, String password, String department) throws BISException;
}
