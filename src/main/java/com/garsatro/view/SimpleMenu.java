/*
 * Gives MenuBuilder a layout id and a cache flag (true by default) and returns the view untouched;
 * subclasses override getView to fill it in.
 */
package com.garsatro.view;

import android.view.View;

public class SimpleMenu implements MenuBuilder.MenuAdapter {
	
	private int mLayout;
	private boolean mUseCache;

	public SimpleMenu(int layout) {
		this(layout,true);
	}

	public SimpleMenu(int layout,boolean useCache) {
		mLayout = layout;
		mUseCache = useCache;
	}

	@Override
	public int getLayout() {
		return mLayout;
	}

	@Override
	public boolean useCache() {
		return mUseCache;
	}

	@Override
	public View getView(View convertView, Object... params) {
		return convertView;
	}

}
