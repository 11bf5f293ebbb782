/*
 * Stand-in for the maker's BIS resource adapter (bisra.jar): a connection as a socket that carries
 * one line per request and per reply.
 */
package com.fenrenix.bis.impl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;

import com.fenrenix.bis.BISConnection;
import com.fenrenix.bis.BISException;

class BISConnectionImpl implements BISConnection {

	private final Socket socket;
	private final String charSet;

	BISConnectionImpl(Socket socket, String charSet) {
		this.socket = socket;
		this.charSet = charSet == null || charSet.trim().length() == 0 ? "UTF-8" : charSet.trim();
	}

	public String execute(String request) throws BISException {
		try {
			Writer out = new OutputStreamWriter(socket.getOutputStream(), charSet);
			out.write(request + "\n");
			out.flush();
			return new BufferedReader(new InputStreamReader(socket.getInputStream(), charSet)).readLine();
		} catch (IOException e) {
			throw new BISException("request failed", e);
		}
	}

	public void close() throws BISException {
		try {
			socket.close();
		} catch (IOException e) {
			throw new BISException("close failed", e);
		}
	}
}
