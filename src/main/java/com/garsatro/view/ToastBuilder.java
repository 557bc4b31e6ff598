/*
 * Shows short messages through one reused toast. show() asks a ToastAdapter for the text and
 * duration, creates the DynamicToast on first use, cancels whatever it is showing, then shows the
 * new content. A null adapter is ignored.
 */
package com.garsatro.view;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.garsatro.utils.U;
import com.garsatro.utils.base.BaseToast;

public class ToastBuilder {

	private Context mContext;
	private int mLayout;
	private int mGravity;
	/**
	 * Static: the first builder to show a toast lends its context, layout and gravity to all later
	 * builders, until clear() drops it.
	 */
	private static DynamicToast mToast;
	
	public ToastBuilder(Context context, int layout, int gravity) {
		this.mContext = context;
		this.mLayout = layout;
		this.mGravity = gravity;
	}
	
	public void show(ToastAdapter adapter, Object... args) {
		if(U.isNull(adapter)) {
			return;
		}
		if(U.isNull(mToast)) {
			mToast = new DynamicToast(mContext, mLayout, mGravity);
		}
		// Cancelling first cuts off the previous message rather than leaving it running.
		mToast.cancel();
		mToast.setContent(adapter.getContent(mContext, args));
		mToast.setDuration(adapter.getDuration());
		mToast.show();
	}

	public void clear() {
		if(U.notNull(mToast)) {
			mToast.cancel();
			mToast = null;
		}
	}
	
	class DynamicToast extends BaseToast {
		private TextView mContentText;
		
		public DynamicToast(Context context, int layoutId, int gravity) {
			super(context, layoutId, gravity);
			View root = getRoot();
			// The layout given to the constructor must contain a TextView with id toast_text,
			// because setContent writes into it.
			mContentText = root.findViewById(R.id.toast_text);
		}
		
		public void setContent(String content) {
			mContentText.setText(content);
		}
	}
	
	public interface ToastAdapter {
		public String getContent(Context context, Object... args);
		public int getDuration();
	}
}
