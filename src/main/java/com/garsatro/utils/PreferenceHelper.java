/*
 * Holds the app's default shared preferences for boolean flags: create builds a helper over a
 * context, getBoolean gives the default for an absent key, and putBoolean stores a value.
 */
package com.garsatro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Reads and writes the app's default shared preferences.
 */
public class PreferenceHelper {

	private SharedPreferences mPreferences;

	private PreferenceHelper(Context context) {
		mPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	}

	public static PreferenceHelper create(Context context) {
		return new PreferenceHelper(context);
	}

	public boolean getBoolean(String key, boolean defValue) {
		return mPreferences.getBoolean(key, defValue);
	}

	public void putBoolean(String key, boolean value) {
		// commit writes before returning, so a read right after sees the new value.
		mPreferences.edit().putBoolean(key, value).commit();
	}
}
