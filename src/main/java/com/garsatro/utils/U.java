/*
 * Static helpers for null checks, short toasts and formatted string resources.
 */
package com.garsatro.utils;

import android.content.Context;
import android.widget.Toast;

public class U {

	public static boolean notNull(Object object) {
		return object != null;
	}

	public static boolean isNull(Object object) {
		return object == null;
	}

	/**
	 * 0 counts as null, as for an unset resource id or flag.
	 */
	public static boolean notNull(int value) {
		return value != 0;
	}

	/**
	 * Same rule as notNull(int): 0 is the only int treated as null.
	 */
	public static boolean isNull(int value) {
		return value == 0;
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	public static String format(Context context, int resId, Object... args) {
		// The args fill the format specifiers of the string resource, in order.
		return context.getResources().getString(resId, args);
	}
}
