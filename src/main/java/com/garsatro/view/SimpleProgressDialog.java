/*
 * Keeps one static ProgressDialog shared by all callers. show creates a new dialog only when none
 * is held or the held one is hidden, so while one is visible, later calls neither stack dialogs
 * nor change its message.
 */
package com.garsatro.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

public class SimpleProgressDialog {

	private static final String WAITING_MESSAGE = "Wait for a moment please";

	private static ProgressDialog mDialog;

	public static void show(Context context, CharSequence title, CharSequence message) {
		if (mDialog == null || !mDialog.isShowing())
			mDialog = ProgressDialog.show(context, title, message);
	}

	public static void show(Context context, int msgid) {
		// A resource id of 0 falls back to the default waiting message.
		if (msgid == 0)
			show(context, "", WAITING_MESSAGE);
		else
			show(context, "", context.getResources().getString(msgid));
	}

	public static void show(Context context, CharSequence message) {
		if (TextUtils.isEmpty(message))
			show(context, "", WAITING_MESSAGE);
		else
			show(context, "", message);
	}

	public static void dismiss() {
		if (mDialog != null)
			mDialog.dismiss();
		// The reference is cleared even when no dialog was held, so the next show always creates a
		// new one.
		mDialog = null;
	}
}
