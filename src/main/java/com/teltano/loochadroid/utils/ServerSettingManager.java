/*
 * Holds one ServerSetting in memory, loaded lazily from server_setting.json and written back after
 * changes, and merges the server's sync answer into it. refreshIfStale and requestServerDeviceId
 * both go through sync, which lets only one sync run at a time on LoochaExecutor. syncNow sends
 * either the last sync time or 1 (to ask for everything), along with the device id. It then
 * applies the reply to the same setting object, stamps the sync time and saves. The setting's
 * loading, merging and saving take the instance lock.
 */
package com.teltano.loochadroid.utils;

import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.http.HttpBodyReader;
import com.teltano.loochadroid.http.HttpRequests;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.HttpResult;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.ServerSetting;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.model.server.SysSettingInfo;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the device's ServerSetting in the app's files, and brings it up to date from the
 * server (the server sync) once a day, or at once when the device has no id from the server yet.
 */
public class ServerSettingManager {
	private static final String TAG = "ServerSetting";
	/**
	 * One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
	 */
	private static final long STALE_AFTER = 24L * 60 * 60 * 1000;
	/** Logs the requests' credentials and the connectivity in detail. */
	public static boolean logVerbose = false;

	private static ServerSettingManager instance;
	private ServerSetting setting;
	/**
	 * True from the moment a sync is queued until it ends; it is set and cleared only under the
	 * instance lock.
	 */
	private boolean syncing;

	public static synchronized ServerSettingManager getInstance() {
		if (instance == null) {
			instance = new ServerSettingManager();
		}
		return instance;
	}

	public static void log(Object... msg) {
		LogUtil2.log(TAG, msg);
	}

	private File file() {
		return new File(AppContext.getInstance().getFilesDir(), "server_setting.json");
	}

	public synchronized ServerSetting getSetting() {
		if (setting == null) {
			File f = file();
			if (f.exists()) {
				try {
					// A file that can't be parsed is logged; the fresh setting made below then
					// overwrites it.
					setting = JsonUtil.getObject(f, ServerSetting.class);
				} catch (Exception e) {
					log("cannot read the setting: ", e);
				}
			}
			if (setting == null) {
				setting = new ServerSetting();
				// A fresh setting is saved at once, so the file exists the next time it is read.
				saveSetting();
			}
		}
		return setting;
	}

	private synchronized void saveSetting() {
		if (setting == null) {
			return;
		}
		try {
			JsonUtil.writeTo(file(), setting);
		} catch (Exception e) {
			log("cannot save the setting: ", e);
		}
	}

	public void saveSettingAsync() {
		LoochaExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				saveSetting();
			}
		});
	}

	/** Starts a sync when the last one is a day old. */
	public void refreshIfStale() {
		ServerSetting s = getSetting();
		// Example: a sync time from 25 hours ago gives a difference of 90,000,000, which is more
		// than 86,400,000, so a sync starts.
		if (System.currentTimeMillis() - s.serverSyncTime > STALE_AFTER) {
			sync(false);
		}
	}

	/** Asks the server for the device's id (and the rest of the setting). */
	public void requestServerDeviceId() {
		sync(true);
	}

	/** Forgets the setting kept, so that a new one is made and synced. */
	public synchronized void clearLocalData() {
		// The next getSetting finds no file, then makes and saves a new setting.
		file().delete();
		setting = null;
	}

	private void sync(final boolean all) {
		// The check and the set happen under one lock, so two callers can't both start a sync. A
		// call made while one runs is dropped, not queued: requestServerDeviceId during a stale
		// refresh gets only that refresh's answer.
		synchronized (this) {
			if (syncing) {
				return;
			}
			syncing = true;
		}
		LoochaExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					syncNow(all);
				} finally {
					// Cleared in finally, so an exception in syncNow doesn't block later syncs.
					synchronized (ServerSettingManager.this) {
						syncing = false;
					}
				}
			}
		});
	}

	/** GET the server sync with the time of the last one; the answer is the setting's changed fields. */
	private void syncNow(boolean all) {
		ServerSetting s = getSetting();
		Map<String, String> path = new HashMap<String, String>();
		// Users who aren't logged in are sent as "0" in the path.
		path.put("user_id", LoochaCookie.isLoginPass() ? LoochaCookie.getLoochaUserId() : "0");
		List<ParamEntity> params = new ArrayList<ParamEntity>();
		ParamEntity after = new ParamSendEntity();
		ParamEntity device = new ParamSendEntity();
		try {
			after.setParaName("after");
			// "after" is 1 when everything is wanted or no device id is known yet; otherwise it is
			// the time, in milliseconds, of the last successful sync.
			after.setContenBody(String.valueOf(all || TextUtils.isEmpty(s.deviceId) ? 1 : s.serverSyncTime));
			params.add(after);
			// The device id is sent only once the server has given one.
			if (!TextUtils.isEmpty(s.deviceId)) {
				device.setParaName(ClientInfo.DEVICE_ID_PARAM);
				device.setContenBody(s.deviceId);
				params.add(device);
			}
			HttpResult result = HttpRequests.sendWithList(UrlConstant.SERVER_SYNC, path, params);
			if (result.getStatusCode() != 200) {
				log("sync failed: ", result.getStatusCode());
				return;
			}
			String body = HttpBodyReader.read(result.getEntity());
			if (!TextUtils.isEmpty(body)) {
				synchronized (this) {
					// The body is applied to the same object s, under the instance lock that
					// getSetting and saveSetting also take.
					JsonUtil.toObject(body.getBytes("UTF-8"), 0, body.getBytes("UTF-8").length, s);
					// the settings by number (SysSettingInfo): the Wi-Fi testing url is number 21
					SysSettingInfo info = JsonUtil.getObject(body, ServerResponse.class).sysSettingInfo;
					if (info != null && info.setting != null && info.setting.containsKey(SysSettingInfo.WIFI_TESTING_URL)) {
						s.setWifiTestingUrl(info.setting.get(SysSettingInfo.WIFI_TESTING_URL));
					}
					// The time is stamped only after a 200 reply with a non-empty body, so a
					// failed sync leaves the setting stale and the next refreshIfStale tries
					// again.
					s.serverSyncTime = System.currentTimeMillis();
				}
				// Called outside the block because saveSetting takes the same lock itself.
				saveSetting();
			}
		} catch (Exception e) {
			log("sync failed: ", e);
		}
	}
}
