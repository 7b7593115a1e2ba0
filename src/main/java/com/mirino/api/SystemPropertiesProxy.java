/*
 * Reads a hidden platform class by reflection so that code built against the public SDK can still
 * query system properties.
 */
package com.mirino.api;

import android.content.Context;

/**
 * Reads android.os.SystemProperties, a hidden class, through the context's class loader.
 */
public class SystemPropertiesProxy {

	/**
	 * The property's value, or "" when it is unset or cannot be read.
	 */
	public static String get(Context context, String key) {
		return get(context, key, "");
	}

	/**
	 * The property's value, or def when it is unset or cannot be read.
	 */
	public static String get(Context context, String key, String def) {
		try {
			Class<?> props = context.getClassLoader().loadClass("android.os.SystemProperties");
			// The null receiver calls the static method; any reflective failure, such as a missing
			// class or method, lands in the catch and gives def.
			return (String) props.getMethod("get", String.class, String.class).invoke(null, key, def);
		} catch (Exception e) {
			return def;
		}
	}
}
