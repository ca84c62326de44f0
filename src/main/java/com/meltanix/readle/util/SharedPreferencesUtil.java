/*
 * Thin wrapper over the app's private preferences file named by PREFS_NAME, reading and writing
 * string values by key.
 */
package com.meltanix.readle.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地存储
 */
public class SharedPreferencesUtil {
	private static final String PREFS_NAME = "shendu";
	private SharedPreferences sp;

	public SharedPreferencesUtil(Context context) {
		sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void saveString(String key, String value) {
		// commit writes to disk synchronously before returning, unlike apply.
		sp.edit().putString(key, value).commit();
	}
}
