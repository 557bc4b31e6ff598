/*
 * Provides a do-nothing task listener: the background step returns null, the UI step does nothing,
 * and exceptions go to L.e; subclasses override the steps they need.
 */
package com.garsatro.view;

import com.garsatro.utils.L;
import com.garsatro.utils.base.BaseTaskListener;

/**
 * 
 * @description ：SimpleTask
 */
public class SimpleTask implements BaseTaskListener {

	@Override
	public Object onBGThread(Object... params) throws Exception {
		return null;
	}

	@Override
	public void onUIThread(Object data, Object... params) throws Exception {

	}

	@Override
	public void onException(Exception e, Object... params) {
		L.e(e);
	}

}
