/*
 * Lazily created, synchronized singleton around a string map. get returns an empty string, never
 * null, for a key with no value.
 */
package com.cyvenex.mobile.common.stringcache;

import java.util.HashMap;

public class StringCache {

	private static StringCache instance;

	public synchronized static StringCache getInstance() {
		if (instance == null) {
			instance = new StringCache();
		}
		return instance;
	}

	private StringCache() {
		map = new HashMap<String, String>();
	}

	public String get(String key) {
		String v = map.get(key);
		return v == null ? "" : v;
	}

	private HashMap<String, String> map;
}
