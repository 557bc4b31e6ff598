package com.garsatro.utils.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

/**
 * A toast whose view is the given layout, placed at the given gravity.
 */
public class BaseToast extends Toast {

	private View mRoot;

	public BaseToast(Context context, int layoutId, int gravity) {
		super(context);
		mRoot = LayoutInflater.from(context).inflate(layoutId, null);
		setView(mRoot);
		setGravity(gravity, 0, 0);
	}

	public View getRoot() {
		return mRoot;
	}
}
