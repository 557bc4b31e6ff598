/*
 * Marks the service as resident when it is created, and stops it once a received task flag passes
 * U.isNull.
 */
package com.garsatro.view;

import com.garsatro.utils.U;
import com.garsatro.utils.base.BaseService;

/**
 * 
 * @description：SimpleService
 */
public class SimpleService extends BaseService {

	@Override
	protected void onReceiveTask(int flag, Object[] params) {
		if (U.isNull(flag)) {
			setResident(false);
			stopSelf();
		}
	}

	@Override
	public void onCreate() {
		setResident(true);
		super.onCreate();
	}
}
