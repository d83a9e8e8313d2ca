/*
 * Process-wide singleton over the private SharedPreferences file "PREFERENCE_NAME", with typed
 * string and boolean reads that take defaults, plus matching writes. init(Context) must run before
 * getInstance, which otherwise throws IllegalArgumentException.
 */
package com.fennotix.user.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceHelper {

	private SharedPreferences prefs;

	private static PreferenceHelper instance;

	private PreferenceHelper(Context ctx) {
		if (prefs == null)
			prefs = ctx.getSharedPreferences("PREFERENCE_NAME",
					Context.MODE_PRIVATE);
	}

	public static void init(Context ctx) {
		// Later calls are ignored and keep the existing instance.
		if (instance == null)
			instance = new PreferenceHelper(ctx);
	}

	public static boolean isInitialized() {

		return instance != null;
	}

	public static PreferenceHelper getInstance() {
		if (instance == null) {
			throw new IllegalArgumentException(
					"please invoke init(Context) before used");
		}
		return instance;
	}

	public boolean putString(String key, String value) {
		// commit writes synchronously and returns whether it succeeded, so each put blocks the
		// calling thread until the write finishes.
		return prefs.edit().putString(key, value).commit();
	}

	public boolean putBoolean(String key, boolean value) {
		return prefs.edit().putBoolean(key, value).commit();
	}

	public String getStringOrEmpty(String key) {
		return getString(key, "");
	}

	public String getString(String key, String defValue) {

		return prefs.getString(key, defValue);
	}

	public boolean getBooleanOrFalse(String key) {

		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean def) {

		return prefs.getBoolean(key, def);

	}

}
