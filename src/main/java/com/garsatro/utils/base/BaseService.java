package com.garsatro.utils.base;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * An unbound service that takes tasks from its start intents: a flag under TASK_FLAG and an
 * Object[] of parameters under TASK_PARAMS.
 */
public abstract class BaseService extends Service {

	public static final String TASK_FLAG = "task_flag";

	public static final String TASK_PARAMS = "task_params";

	private boolean mResident;

	protected abstract void onReceiveTask(int flag, Object[] params);

	/**
	 * A resident service is restarted by the system after it is killed.
	 */
	protected void setResident(boolean resident) {
		mResident = resident;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			onReceiveTask(intent.getIntExtra(TASK_FLAG, 0), (Object[]) intent.getSerializableExtra(TASK_PARAMS));
		}
		return mResident ? START_STICKY : START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
