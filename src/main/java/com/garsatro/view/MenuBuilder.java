/*
 * Each menu is the adapter's view, inflated from its layout or taken from a per-layout cache, in a
 * wrap-content popup shown over the parent with the builder's gravity and animation. show closes
 * any open menu before opening the next, and clear also empties the cache. DialogBuilder uses the
 * same inflate.
 */
package com.garsatro.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.garsatro.utils.U;

import java.util.HashMap;

/**
 * Shows one popup menu at a time over the parent view.
 */
public class MenuBuilder {

	private Context mContext;
	private View mParent;
	private int mGravity;
	private int mAnimation;
	private PopupWindow mPopupWindow;
	private HashMap<Integer, View> mViewCache = new HashMap<Integer, View>();

	public MenuBuilder(Context context, View parent, int gravity, int animation) {
		this.mContext = context;
		this.mParent = parent;
		this.mGravity = gravity;
		this.mAnimation = animation;
	}

	/**
	 * Inflates the layout, or reuses the view inflated before for it when useCache is true.
	 */
	static View inflate(Context context, HashMap<Integer, View> cache, int layout, boolean useCache) {
		// The cache is only consulted when useCache is true, so adapters that don't cache get a
		// new inflation on every call.
		View view = useCache ? cache.get(layout) : null;
		if (U.isNull(view)) {
			view = LayoutInflater.from(context).inflate(layout, null);
			if (useCache) {
				// The first inflation of a layout with caching on is kept, and later calls for
				// that layout return the same view instance.
				cache.put(layout, view);
			}
		}
		return view;
	}

	public void show(MenuAdapter adapter, Object... params) {
		if (U.isNull(adapter)) {
			return;
		}
		dismiss();
		View convertView = inflate(mContext, mViewCache, adapter.getLayout(), adapter.useCache());
		mPopupWindow = new PopupWindow(adapter.getView(convertView, params), LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		mPopupWindow.setAnimationStyle(mAnimation);
		mPopupWindow.showAtLocation(mParent, mGravity, 0, 0);
	}

	public void dismiss() {
		if (U.notNull(mPopupWindow)) {
			mPopupWindow.dismiss();
		}
	}

	public void clear() {
		dismiss();
		mPopupWindow = null;
		mViewCache.clear();
	}

	public interface MenuAdapter {
		public int getLayout();
		public boolean useCache();
		public View getView(View convertView, Object... params);
	}
}
