/*
 * Shows a queue of one-time tip popups, one at a time. addTips skips tips whose key is already
 * stored as true in preferences. show() takes the next tip, opens it under its anchor or at a
 * gravity position on the parent, records its key and schedules an automatic dismiss. Every
 * dismissal goes through onDismiss, which calls show() again, so the queue empties itself; the
 * current window and tip are static and shared by all instances.
 */
package com.garsatro.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.garsatro.utils.PreferenceHelper;
import com.garsatro.utils.U;

import java.util.LinkedList;

public class TipsBuilder implements PopupWindow.OnDismissListener {

	/**
	 * Milliseconds a tip stays open before DismissRunnable closes it.
	 */
	private static final int TIMEOUT = 2000;
	
	private Handler mHandler;
	private LinkedList<TipsAdapter> mTipsQueue;
	private PreferenceHelper mPreference;
	
	private View mParent;
	private static PopupWindow mPopupWindow;
	private static TipsAdapter mTips;
	private Context mContext;
	private int mAnimation;
	
	public TipsBuilder(Context context, View parent,
			int animation) {
		this.mContext = context;
		this.mParent = parent;
		this.mAnimation = animation;
		mHandler = new Handler();
		mTipsQueue = new LinkedList<TipsAdapter>();
		mPreference = PreferenceHelper.create(context);
	}

	/**
	 * Keys are checked only when a tip is added, so the same unseen tip added twice before showing
	 * is queued twice.
	 */
	public void addTips(TipsAdapter tips) {
		if(U.notNull(tips)) {
			boolean hasShown = mPreference.getBoolean(tips.getKey(), false);
			if(!hasShown) {
				mTipsQueue.add(tips);
			}
		}
	}
	
	public void show() {
		if(U.notNull(mTipsQueue) && !mTipsQueue.isEmpty()) {
			TipsAdapter tips = mTipsQueue.poll();
			if(U.notNull(tips)) {
				View layout = tips.getView(mContext);
				if(U.notNull(layout)) {
					String key = tips.getKey();
					mPopupWindow = new PopupWindow(layout, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
					mPopupWindow.setOnDismissListener(this);
					setWindowState(mPopupWindow);
					View view = tips.getAnchor();
					if(U.notNull(view)) {
						mPopupWindow.showAsDropDown(view, tips.getXoff(), tips.getYoff());
					} else {
						mPopupWindow.showAtLocation(mParent, tips.getGravity(), tips.getXoff(), tips.getYoff());
					}
					// The key is stored when the popup opens, so a tip counts as seen even if it
					// is closed early.
					mPreference.putBoolean(key, true);
					mHandler.postDelayed(new DismissRunnable(key), TIMEOUT);
					mTips = tips;
				}
			}
		}
	}
	
	protected void setWindowState(PopupWindow window){
		// A background is set so that, with outside touch enabled, a tap outside the popup
		// dismisses it.
		window.setBackgroundDrawable(new BitmapDrawable());
		window.setAnimationStyle(mAnimation);
		window.setFocusable(true);
		window.setTouchable(true);
		window.setOutsideTouchable(true);
		window.update();
	}
	
	/**
	 * The queue and mTips are emptied before dismiss(), so the onDismiss it triggers has nothing
	 * to mark and nothing to show.
	 */
	public void clear() {
		mTipsQueue.clear();
		mTips = null;
		dismiss();
		mPopupWindow = null;
	}
	
	public void dismiss() {
		if(U.notNull(mPopupWindow)) {
			mPopupWindow.dismiss();
		}
	}
    
	public void onDismiss() {
		if(U.notNull(mTips)) {
			mPreference.putBoolean(mTips.getKey(), true);
		}
		show();
	}
	
	private class DismissRunnable implements Runnable {
		
		private String mKey;
		
		public DismissRunnable(String key) {
			this.mKey = key;
		}
		
		public void run() {
			// Comparing keys stops a timer left from an earlier tip from closing a later tip that
			// is now on screen.
			if(U.notNull(mTips) && U.notNull(mTips.getKey()) && mTips.getKey().equals(mKey)) {
				dismiss();
			}
		}
	}
	
	/**
	 * A null anchor makes show() place the tip on the parent view by gravity and offsets.
	 */
	public interface TipsAdapter {
		public View getView(Context context);
		public int getGravity();
		public int getXoff();
		public int getYoff();
		public String getKey();
		public View getAnchor();
	}
}
