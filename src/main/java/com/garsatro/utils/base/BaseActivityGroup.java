package com.garsatro.utils.base;

import android.app.Activity;
import android.app.ActivityGroup;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Owns the thread pool that background tasks of all children run on.
 */
public abstract class BaseActivityGroup extends ActivityGroup {

	private ExecutorService mThreadPool = Executors.newCachedThreadPool();

	public ExecutorService getThreadPool() {
		return mThreadPool;
	}

	public Activity getActivity() {
		return this;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mThreadPool.shutdown();
	}
}
