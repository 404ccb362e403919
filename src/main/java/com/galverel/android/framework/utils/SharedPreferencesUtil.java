/*
 * Reads and writes one private preferences file, choosing the typed overload from the type of the
 * default or value, so getValue(key, 0) reads an int and a stored long needs 0L.
 */
package com.galverel.android.framework.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置的读写
 */
public class SharedPreferencesUtil {

	private static final String NAME = "geili_config";

	private SharedPreferences sp;

	public SharedPreferencesUtil(Context context) {
		sp = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
	}

	public String getValue(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public int getValue(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public long getValue(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public boolean getValue(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void setValue(String key, String value) {
		// commit writes to disk before returning; reading a key back with another type throws
		// ClassCastException.
		sp.edit().putString(key, value).commit();
	}

	public void setValue(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public void setValue(String key, long value) {
		sp.edit().putLong(key, value).commit();
	}

	public void setValue(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
