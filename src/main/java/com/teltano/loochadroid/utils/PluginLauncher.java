package com.teltano.loochadroid.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.http.HttpRequests;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.io.File;
import java.util.concurrent.Future;

/**
 * The plugins of the app (pay channels and partner services), each an APK that the app fetches
 * from its server into the plugin folder and runs once installed. Making a launcher fetches its
 * plugin when it is not there; the app is told of a fetched plugin by ACTION_PLUGIN_INSTALLED
 * (extras "plug_in", the name, and "plug_vcode", its version code).
 */
public class PluginLauncher {

	/**
	 * Each channel has a numeric id as a string; its name also names its APK file, "<name>.apk".
	 */
	public enum PayChannel {
		BestPay("1"), SunflowerPlan("2"), XinLi("3"), PaWifi("4"), ACK_SDK("5");

		final String id;

		PayChannel(String id) {
			this.id = id;
		}

		/** The channel of an id or a name, or null. */
		public static PayChannel fromId(String id) {
			for (PayChannel c : values()) {
				// An id or a name, the name ignoring case: "1" and "bestpay" both give BestPay;
				// null gives null.
				if (c.id.equals(id) || c.name().equalsIgnoreCase(id)) {
					return c;
				}
			}
			return null;
		}
	}

	/**
	 * Static: only the latest fetch of any launcher is held, and a newer one replaces it here.
	 */
	private static Future<?> fetching;
	private final PayChannel channel;

	public PluginLauncher(PayChannel channel) {
		this.channel = channel;
		if (!apkFile().exists()) {
			fetch();
		}
	}

	private File apkFile() {
		// The preference chooses the folder, so switching it changes where the APK is looked for
		// and fetched to.
		boolean sdcard = PreferenceUtil.getBoolean(AppContext.getInstance(), "key_is_read_plugin_from_sdcard");
		return new File(sdcard ? LoochaCookie.pluginDir : LoochaCookie.internalFilesDir, channel.name() + ".apk");
	}

	private synchronized void fetch() {
		final File apk = apkFile();
		fetching = LoochaExecutor.getInstance().submit(new Runnable() {
			@Override
			public void run() {
				// Fetched under ".part" and renamed when whole, so apkFile().exists() never sees
				// half a download.
				File temp = new File(apk.getPath() + ".part");
				try {
					HttpRequests.downloadWithCallback(ServerConfig.getInstance().getBaseUrl() + "/plugin/" + channel.name() + ".apk",
							temp.getPath(), null);
					if (temp.renameTo(apk)) {
						PackageInfo info = AppContext.getInstance().getPackageManager().getPackageArchiveInfo(apk.getPath(), 0);
						Intent intent = new Intent(BroadcastActions.ACTION_PLUGIN_INSTALLED);
						intent.putExtra("plug_in", channel.name());
						// Version code 0 when the fetched archive can't be read.
						intent.putExtra("plug_vcode", info == null ? 0 : info.versionCode);
						AppContext.getInstance().sendBroadcast(intent);
					}
				} catch (Exception e) {
					LogUtil2.warn("PluginLauncher", "cannot fetch ", channel, ": ", e);
					// A failed fetch leaves no part behind, so the next try starts over.
					temp.delete();
				}
			}
		});
	}

	/** The installed package of the plugin, or null. */
	private String installedPackage(Context context) {
		File apk = apkFile();
		if (!apk.exists()) {
			return null;
		}
		PackageManager pm = context.getPackageManager();
		// The package name is read from the APK file, and that package must also be installed.
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), 0);
		if (archive == null || TextUtils.isEmpty(archive.packageName)) {
			return null;
		}
		try {
			pm.getPackageInfo(archive.packageName, 0);
			return archive.packageName;
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	private Intent intent(Context context, Bundle params) {
		String pkg = installedPackage(context);
		Intent intent = pkg == null ? null : context.getPackageManager().getLaunchIntentForPackage(pkg);
		if (intent == null) {
			// No installed plugin: the user is told to update, and the APK is fetched again only
			// if its file is gone.
			ToastUtil.show(context, R.string.str_update_plugin, Toast.LENGTH_SHORT, 1);
			if (!apkFile().exists()) {
				fetch();
			}
			return null;
		}
		if (params != null) {
			intent.putExtras(params);
		}
		return intent;
	}

	public void launch(Context context, Bundle params) {
		Intent intent = intent(context, params);
		if (intent != null) {
			// Starting an activity from a context that is no activity needs a new task.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			context.startActivity(intent);
		}
	}

	/** The plugin's answer comes to the activity's onActivityResult with the request code. */
	public void launch(Activity activity, Bundle params, int requestCode) {
		Intent intent = intent(activity, params);
		if (intent != null) {
			activity.startActivityForResult(intent, requestCode);
		}
	}

	/** Stops the fetching of a plugin. */
	public static synchronized void stopAll() {
		if (fetching != null) {
			// Interrupts the running download; only the latest fetch is held.
			fetching.cancel(true);
			fetching = null;
		}
	}

	/** Deletes the fetched plugins, so that they are fetched anew. */
	public static void reset() {
		stopAll();
		for (PayChannel c : PayChannel.values()) {
			// Both folders are cleared, whichever one the preference chooses.
			new File(LoochaCookie.pluginDir, c.name() + ".apk").delete();
			new File(LoochaCookie.internalFilesDir, c.name() + ".apk").delete();
		}
	}
}
