/*
 * Gives a plain dialog description to DialogBuilder: a layout id plus animation, cache, masking,
 * focus, background color, anchor and offset settings, all stored in fields. The one-argument
 * constructor picks defaults (no animation, cached, masked, not focusable, no color, no anchor,
 * zero offsets). Subclasses override getView, onShow or onDismiss to add behavior, and adjust the
 * settings through the protected setters.
 */
package com.garsatro.view;

import android.view.View;
import android.widget.PopupWindow;

import com.garsatro.utils.U;

public class SimpleDialog implements DialogBuilder.DialogAdapter {
	private boolean mShowBackground;
	private boolean mIsFocus;
	private boolean mUseCache;
	private int mLayout;
	private int mAnimation;
	private int mXoff;
	private int mYoff;
	private View mAnchor;
	private int mBackgroundColor;

	public SimpleDialog(int layout) {
		this(layout, 0, true, true, false, 0, null, 0, 0);
	}

	public SimpleDialog(int layout, int animation, boolean cache, boolean masking, boolean focus, int bgcolor, View anchor, int x, int y) {
		mLayout = layout;
		mAnimation = animation;
		mUseCache = cache;
		mIsFocus = focus;
		mXoff = x;
		mYoff = y;
		mAnchor = anchor;
		mBackgroundColor = bgcolor;
		mShowBackground = masking;
	}

	@Override
	public boolean isFocus() {
		return mIsFocus;
	}

	@Override
	public View getView(View convertView, Object... params) {
		// The view is returned untouched, so the dialog shows the layout as it was inflated.
		return convertView;

	}

	@Override
	public int getLayout() {
		return mLayout;
	}

	@Override
	public boolean isCache() {
		return mUseCache;
	}

	@Override
	public void onShow(PopupWindow dialog) {

	}

	@Override
	public void onDismiss(PopupWindow dialog) {

	}

	@Override
	public int getHeight(int H) {
		// Width and height return the default passed in, so DialogBuilder's default size applies.
		return H;
	}

	@Override
	public int getWidth(int W) {
		return W;
	}

	@Override
	public int getAnimation() {
		return mAnimation;
	}

	@Override
	public View getAnchor() {
		return mAnchor;
	}

	@Override
	public int getXoff() {
		return mXoff;
	}

	@Override
	public int getYoff() {
		return mYoff;
	}

	@Override
	public int getBackgroundColor(int color) {
		// Returns the color set here when U.notNull accepts it, and otherwise the caller's color.
		if (U.notNull(mBackgroundColor))
			return mBackgroundColor;
		return color;
	}

	@Override
	public boolean isBackground() {
		return mShowBackground;
	}

	protected void useBackground(boolean use) {
		mShowBackground = use;
	}

	protected void useFocus(boolean use) {
		mIsFocus = use;
	}

	protected void setAnimation(int animat) {
		mAnimation = animat;
	}

	protected void useCache(boolean use) {
		mUseCache = use;
	}

	protected void setXoff(int x) {
		mXoff = x;
	}

	protected void setYoff(int y) {
		mYoff = y;
	}

	protected void setAnchor(View anchor) {
		mAnchor = anchor;
	}

	protected void setBackgroundColor(int color) {
		mBackgroundColor = color;
	}
}
