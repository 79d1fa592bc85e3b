/*
 * Base for the app's long-running services. onCreate initialises preferences and schedules
 * statistic uploads. onStartCommand logs the intent, runs handleCommonIntent and returns
 * START_STICKY, so after a kill the system may restart it with a null intent. Subclasses can call
 * handleCommonIntent and skip their own handling when it returns true.
 */
package com.teltano.loochadroid.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.receiver.StatisticUploadTaskReceiver;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PreferenceUtil;

/**
 * 服务基类，处理一些公共逻辑
 * 
 */
public abstract class LoochaBaseService extends Service {
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		PreferenceUtil.init();
		StatisticUploadTaskReceiver.schedule(false);
	}

	/**
	 * 处理通用的意图请求
	 * 
	 * @param intent
	 * @return 如果有通用的处理，返回真
	 */
	protected boolean handleCommonIntent(Intent intent) {
		if (intent == null)
			return false;
		String action = intent.getAction();
		// The stop action name is built from the application's package name. The app is killed
		// only when the source package extra differs from this service's package. When it matches,
		// the call only logs. Either way the intent counts as handled.
		if ((AppContext.getInstance().getPackageName() + ".intent.action.STOP_APP").equals(action)) {
			String pkg = intent.getStringExtra("source.package.name");
			if (!getPackageName().equals(pkg)) {
				LogUtil2.log("LoochaService", "kill self!");
				PreferenceUtil.killApp(getApplicationContext());
			} else {
				LogUtil2.log("LoochaService", "kill other loochadroid app");
			}
			return true;
		} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
			// After boot, the service stops itself unless auto-start is enabled in preferences. It
			// still reports the intent as handled.
			if (!PreferenceUtil.isAutoStartEnabled())
				stopSelf();
			return true;
		}
		return false;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			LogUtil2.log("LoochaService", "onStartCommand. action: ", intent.getAction(), " flags: ", flags, " startId: ", startId);
		} else {
			LogUtil2.log("LoochaService", "onStartCommand. null intent flags:", flags, " startId:", startId);
		}
		handleCommonIntent(intent);
		return START_STICKY;
	}
}
