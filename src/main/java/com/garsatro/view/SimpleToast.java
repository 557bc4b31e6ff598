/*
 * Supplies toast text either as a literal string or as a string resource id, plus a duration that
 * defaults to LENGTH_SHORT. getContent uses the string if U.notNull accepts it; otherwise, if
 * U.notNull accepts the resource id, it resolves the id through the context; otherwise it returns
 * null.
 */
package com.garsatro.view;

import android.content.Context;
import android.widget.Toast;

import com.garsatro.utils.U;

/**
 * 
 * @description：SimpleToast
 */
public class SimpleToast implements ToastBuilder.ToastAdapter {

	private int mDuration = Toast.LENGTH_SHORT;

	private String mString;
	private int mStringRes;

	public SimpleToast(int content) {
		mStringRes = content;
	}

	public SimpleToast(String content) {
		mString = content;
	}

	public SimpleToast(int content, int duration) {
		// Chains to the single-value constructor, so only the duration is changed from its
		// default.
		this(content);
		mDuration = duration;
	}

	public SimpleToast(String content, int duration) {
		this(content);
		mDuration = duration;
	}

	@Override
	public int getDuration() {
		return mDuration;
	}

	@Override
	public String getContent(Context context, Object... params) {
		if (U.notNull(mString))
			return mString;
		if (U.notNull(mStringRes))
			return context.getResources().getString(mStringRes);
		return null;
	}

}
