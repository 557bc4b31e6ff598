/*
 * Callbacks of a task run by ChildActivity.async, each given the same params.
 */
package com.garsatro.utils.base;

public interface BaseTaskListener {

	public Object onBGThread(Object... params) throws Exception;

	public void onUIThread(Object data, Object... params) throws Exception;

	public void onException(Exception e, Object... params);
}
