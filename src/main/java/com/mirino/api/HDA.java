/*
 * Copies every entry of the app's private preference file into a string map, turning each stored
 * value into text with String.valueOf, so a saved int 3 reads back as "3".
 */
package com.mirino.api;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's saved data, kept in the app's SharedPreferences under PREFS.
 */
public class HDA {

	/**
	 * Public and not final; tests write entries into this same file by name before the code under
	 * test reads them.
	 */
	public static String PREFS = "user_data";

	/**
	 * Every saved value as a string, or null when nothing is saved.
	 */
	public static Map<String, String> getUserData(Context context) {
		Map<String, ?> saved = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getAll();
		if (saved.isEmpty())
			return null;
		Map<String, String> data = new HashMap<String, String>();
		for (Map.Entry<String, ?> e : saved.entrySet())
			data.put(e.getKey(), String.valueOf(e.getValue()));
		return data;
	}
}
