/*
 * A stand-in for the maker's Windows registry reader. It answers from a plain file on this
 * machine: the file named by the system property fenrenix.registry.file, by default
 * ${user.home}/.fenrenix/registry.properties. Each line reads <hive>\<subKey>\<valueName>=value,
 * the hive as its int (e.g. -2147483646, 2147483650 or 0x80000002 for HKEY_LOCAL_MACHINE). Lines
 * starting with # or ! are comments. As in the registry, names are matched ignoring case. The
 * backslashes are taken as they are: the file is read line by line, not as Java properties.
 */
package com.fenrenix.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class RegistryUtil {

	private static final String FILE_PROPERTY = "fenrenix.registry.file"; //$NON-NLS-1$

	/**
	 * Returns the value named valueName under subKey of hive, or null when there is none.
	 */
	public String getRegString(int hive, String subKey, String valueName) {
		if (subKey == null || valueName == null) {
			return null;
		}
		String wanted = trimKey(subKey) + "\\" + valueName; //$NON-NLS-1$
		List<String[]> entries = readEntries(hive);
		for (int i = 0; i < entries.size(); i++) {
			String[] entry = entries.get(i);
			if (entry[0].equalsIgnoreCase(wanted)) {
				return entry[1];
			}
		}
		return null;
	}

	/**
	 * True when any value lies under subKey of hive.
	 */
	public boolean isValidSubKey(int hive, String subKey) {
		if (subKey == null) {
			return false;
		}
		String prefix = (trimKey(subKey) + "\\").toLowerCase(); //$NON-NLS-1$
		List<String[]> entries = readEntries(hive);
		for (int i = 0; i < entries.size(); i++) {
			if (entries.get(i)[0].toLowerCase().startsWith(prefix)) {
				return true;
			}
		}
		return false;
	}

	private static String trimKey(String subKey) {
		String key = subKey;
		while (key.endsWith("\\")) { //$NON-NLS-1$
			key = key.substring(0, key.length() - 1);
		}
		return key;
	}

	private static File registryFile() {
		String name = System.getProperty(FILE_PROPERTY);
		if (name == null || name.trim().length() == 0) {
			return new File(new File(System.getProperty("user.home"), ".fenrenix"), "registry.properties"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
		return new File(name.trim());
	}

	/**
	 * Reads the file and returns { subKey\valueName, value } for every line of hive. A missing or
	 * unreadable file has no lines.
	 */
	private static List<String[]> readEntries(int hive) {
		List<String[]> entries = new ArrayList<String[]>();
		File file = registryFile();
		if (!file.isFile()) {
			return entries;
		}
		BufferedReader in = null;
		try {
			in = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
			String line;
			while ((line = in.readLine()) != null) {
				line = line.trim();
				if (line.length() == 0 || line.startsWith("#") || line.startsWith("!")) { //$NON-NLS-1$ //$NON-NLS-2$
					continue;
				}
				int eq = line.indexOf('=');
				if (eq < 0) {
					continue;
				}
				String key = line.substring(0, eq).trim();
				int slash = key.indexOf('\\');
				if (slash < 0) {
					continue;
				}
				try {
					if ((int) Long.decode(key.substring(0, slash).trim()).longValue() != hive) {
						continue;
					}
				} catch (NumberFormatException e) {
					continue;
				}
				entries.add(new String[] { key.substring(slash + 1), line.substring(eq + 1).trim() });
			}
		} catch (IOException e) {
			// An unreadable file answers as an empty registry.
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
		return entries;
	}
}
