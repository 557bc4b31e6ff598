/*
 * A dialog's content view comes from the adapter's layout, reused from a per-layout cache when the
 * adapter asks for it. Size, focus, animation and mask colour come from the adapter, which
 * receives the builder's defaults to keep or replace. show first dismisses any open popup; the
 * dismiss listener then removes that popup's mask and calls its adapter's onDismiss before the new
 * adapter is stored. clear also drops the cached views, so the next show inflates afresh.
 */
package com.garsatro.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.garsatro.utils.U;

import java.util.HashMap;

/**
 * Shows one popup dialog at a time, with an optional colour mask over the parent behind it.
 */
public class DialogBuilder implements PopupWindow.OnDismissListener {

	private Context mContext;
	private View mParent;
	private int mGravity;
	private int mDefaultWidth;
	private int mDefaultHeight;
	private int mBackground;
	private int mAnimation;
	private PopupWindow mPopupWindow;
	private DialogAdapter mAdapter;
	private View mMask;
	/**
	 * Keyed by layout id, filled only for adapters whose isCache is true, and emptied by clear.
	 */
	private HashMap<Integer, View> mViewCache = new HashMap<Integer, View>();

	public DialogBuilder(Context context, View parent, int gravity, int defaultWidth, int defaultHeight,
			int background, int animation) {
		this.mContext = context;
		this.mParent = parent;
		this.mGravity = gravity;
		this.mDefaultWidth = defaultWidth;
		this.mDefaultHeight = defaultHeight;
		this.mBackground = background;
		this.mAnimation = animation;
	}

	public void show(DialogAdapter adapter, Object... params) {
		if (U.isNull(adapter)) {
			return;
		}
		// Dismissing runs onDismiss for the previous dialog, so its mask is removed and its
		// adapter told before mMask and mAdapter are replaced.
		dismiss();
		View convertView = MenuBuilder.inflate(mContext, mViewCache, adapter.getLayout(), adapter.isCache());
		mPopupWindow = new PopupWindow(adapter.getView(convertView, params), adapter.getWidth(mDefaultWidth),
				adapter.getHeight(mDefaultHeight), adapter.isFocus());
		// The adapter's own animation wins over the builder's.
		int animation = adapter.getAnimation();
		mPopupWindow.setAnimationStyle(U.notNull(animation) ? animation : mAnimation);
		mPopupWindow.setOnDismissListener(this);
		if (adapter.isBackground()) {
			// The mask is a plain view added as a full-size child of mParent, which the cast
			// requires to be a ViewGroup; onDismiss removes it again.
			mMask = new View(mContext);
			mMask.setBackgroundColor(adapter.getBackgroundColor(mBackground));
			((ViewGroup) mParent).addView(mMask, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		}
		// Stored before showing so the dismiss listener can reach this adapter.
		mAdapter = adapter;
		View anchor = adapter.getAnchor();
		// With an anchor the offsets are relative to that view; without one they apply from the
		// builder's gravity over the parent.
		if (U.notNull(anchor)) {
			mPopupWindow.showAsDropDown(anchor, adapter.getXoff(), adapter.getYoff());
		} else {
			mPopupWindow.showAtLocation(mParent, mGravity, adapter.getXoff(), adapter.getYoff());
		}
		adapter.onShow(mPopupWindow);
	}

	/**
	 * Removes the mask and tells the adapter, however the dialog was closed.
	 */
	public void onDismiss() {
		if (U.notNull(mMask)) {
			((ViewGroup) mParent).removeView(mMask);
			mMask = null;
		}
		if (U.notNull(mAdapter)) {
			mAdapter.onDismiss(mPopupWindow);
			mAdapter = null;
		}
	}

	public void dismiss() {
		if (U.notNull(mPopupWindow)) {
			mPopupWindow.dismiss();
		}
	}

	public void clear() {
		dismiss();
		// With the window gone, dismiss does nothing until the next show.
		mPopupWindow = null;
		mViewCache.clear();
	}

	public interface DialogAdapter {
		public int getLayout();
		public boolean isCache();
		public View getView(View convertView, Object... params);
		public boolean isFocus();
		public int getWidth(int W);
		public int getHeight(int H);
		public int getAnimation();
		public View getAnchor();
		public int getXoff();
		public int getYoff();
		public boolean isBackground();
		public int getBackgroundColor(int color);
		public void onShow(PopupWindow dialog);
		public void onDismiss(PopupWindow dialog);
	}
}
