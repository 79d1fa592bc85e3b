package com.teltano.loochadroid;

import android.app.Application;
import android.os.Build;
import android.util.DisplayMetrics;

import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.NetworkUtil;

/**
 * The application base: holds the instance, the device and screen facts and the foreground state.
 * Its subclass (CampusApplication) adds the settings and the start of its services.
 */
public class AppContext extends Application {
	/**
	 * Set in onCreate from the debuggable flag; false until then.
	 */
	public static boolean DEBUG = false;

	private static AppContext instance;
	private static DeviceInfo deviceInfo;

	public static class DeviceInfo {
		public final String model = Build.MODEL;
		public final int sdkInt = Build.VERSION.SDK_INT;

		public String getModel() {
			return model;
		}
	}

	public static class Session {
		public String userId;
	}

	public static AppContext getInstance() {
		// Null until onCreate has run.
		return instance;
	}

	public static DeviceInfo getDeviceInfo() {
		// Built lazily without a lock. A race can build two, which hold the same values.
		if (deviceInfo == null) {
			deviceInfo = new DeviceInfo();
		}
		return deviceInfo;
	}

	public static Session getSession() {
		// A new Session on each call, read from the cookie at that moment.
		Session session = new Session();
		session.userId = LoochaCookie.getLoochaUserId();
		return session;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set first so that code run by the setup below can reach getInstance.
		instance = this;
		DEBUG = (getApplicationInfo().flags & android.content.pm.ApplicationInfo.FLAG_DEBUGGABLE) != 0;
		CampusActivityManager.init(this);
		// Settings and start run only in the main process; other processes are marked ready
		// without them.
		if (isMainProcess()) {
			initSettings();
			initApplication();
		}
		ready = true;
	}

	/**
	 * volatile so other threads see true once onCreate has finished.
	 */
	private volatile boolean ready;

	/** The application has been set up (onCreate, with its settings and start, is done). */
	public boolean isReady() {
		return ready;
	}

	public void initSettings() {
		LoochaCookie.init(this);
	}

	/**
	 * Empty here; the subclass overrides it to start its services.
	 */
	protected void initApplication() {
	}

	public boolean isMainProcess() {
		return NetworkUtil.isMainProcess(this);
	}

	public boolean isAppForeground() {
		return NetworkUtil.isAppOnForeground(this);
	}

	public boolean isAppInBackground() {
		return !isAppForeground();
	}

	/** The page shown before the app went to the background is to be reloaded when it comes back. */
	public boolean isRefreshNeeded() {
		// Judged by the foreground check at the moment of the call.
		return isAppInBackground();
	}

	/** Forgets the state of the logged-out account that the process holds in memory. */
	public void resetAppState() {
		LoochaCookie.clearGroupMapCache();
		LoochaCookie.clearAnonymousMembers();
	}

	public int getScreenWidth() {
		return getResources().getDisplayMetrics().widthPixels;
	}

	public int getScreenHeight() {
		return getResources().getDisplayMetrics().heightPixels;
	}

	/** The smaller side of the screen in dp. */
	public float getScreenSize() {
		DisplayMetrics dm = getResources().getDisplayMetrics();
		// 1080 by 1920 pixels at density 3 gives 360.
		return Math.min(dm.widthPixels, dm.heightPixels) / dm.density;
	}
}
