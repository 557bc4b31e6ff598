/*
 * Logs an exception's text and stack trace under one shared tag.
 */
package com.garsatro.utils;

import android.util.Log;

public class L {

	private static final String TAG = "garsatro";

	public static void e(Exception e) {
		Log.e(TAG, e.toString(), e);
	}
}
