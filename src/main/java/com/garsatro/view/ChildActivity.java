package com.garsatro.view;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.garsatro.utils.base.BaseTaskListener;

import java.util.concurrent.ExecutorService;

/**
 * A screen hosted by a ParentActivity. The group and its thread pool are handed in when the child
 * is pushed.
 */
public abstract class ChildActivity extends Activity {

	private ParentActivity mParentActivity;

	private ExecutorService mThreadPool;

	void setParentActivity(ParentActivity parent) {
		mParentActivity = parent;
	}

	void setThreadPool(ExecutorService threadPool) {
		mThreadPool = threadPool;
	}

	/**
	 * The group, whose window dialogs and toasts need.
	 */
	public ParentActivity getActivity() {
		return mParentActivity;
	}

	/**
	 * Called each time this child is displayed.
	 */
	protected void onDisplay(String tag, int requestCode, Activity a, Object... args) {
	}

	public void show(ToastBuilder.ToastAdapter content, Object... params) {
		mParentActivity.show(content, params);
	}

	/**
	 * Runs onBGThread on the pool, then onUIThread with its result on the main thread. A throw in
	 * either goes to onException on the main thread.
	 */
	public void async(final BaseTaskListener task, final Object... params) {
		final Handler handler = new Handler(Looper.getMainLooper());
		mThreadPool.execute(new Runnable() {
			@Override
			public void run() {
				try {
					final Object data = task.onBGThread(params);
					handler.post(new Runnable() {
						@Override
						public void run() {
							try {
								task.onUIThread(data, params);
							} catch (Exception e) {
								task.onException(e, params);
							}
						}
					});
				} catch (final Exception e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							task.onException(e, params);
						}
					});
				}
			}
		});
	}

	/**
	 * Ends the whole app.
	 */
	public void onQuit() {
		mParentActivity.finish();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
}
