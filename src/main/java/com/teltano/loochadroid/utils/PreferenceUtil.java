/*
 * Wraps the app's SharedPreferences and a set of app-wide actions, all static, reaching the
 * application object through app() when no screen is at hand. Every value getter and setter goes
 * through prefs, which falls back to the application context for a null context and to
 * DEFAULT_FILE for a null or empty file name; setters use apply. The account part keeps two pieces
 * of process-wide state: the time of the last login request, which throttles requestLogin, and
 * forbiddenIgnored, which onForbidden sets and clearUserInfo clears. Screens are started by class
 * name in a new task from the application context.
 */
package com.teltano.loochadroid.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.http.HttpRequests;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;

import java.util.UUID;

/**
 * The app's preferences (the default file or a named one), the toasts shown without a screen at
 * hand, and the account checks and steps that many screens share.
 */
public class PreferenceUtil {
	/**
	 * Passed to getSharedPreferences as the name of the default file; prefs uses it whenever no
	 * file is given.
	 */
	public static final String DEFAULT_FILE = "loocha_preference.xml";
	/**
	 * Named as strings and started through Intent.setClassName, so the classes are resolved only
	 * when the screen is started.
	 */
	private static final String LOGIN_SCREEN = "com.teltano.loochadroid.campuscloud.ActCampusRegisterAndLogin";
	private static final String REGISTER_SCREEN = "com.teltano.loochadroid.campuscloud.ui.ActNewestRegister";
	private static final String BIND_SCREEN = "com.teltano.loochadroid.campuscloud.ui.ActCampusBindAccounts";
	/**
	 * Milliseconds within which a further requestLogin does nothing.
	 */
	private static final long LOGIN_REQUEST_INTERVAL = 3000;

	/**
	 * Set by init; isInitialized tells whether init has run.
	 */
	private static SharedPreferences preferences;
	/**
	 * Time in ms of the last requestLogin that went through; it starts at 0, so the first call
	 * passes.
	 */
	private static long lastLoginRequest;
	/**
	 * Set by onForbidden, cleared by clearUserInfo, read through isForbiddenIgnored.
	 */
	private static boolean forbiddenIgnored = false;

	private static Context app() {
		return AppContext.getInstance();
	}

	/**
	 * A null context falls back to the application and a null or empty file name to DEFAULT_FILE,
	 * so the overloads without a file all use the default one; files are opened in private mode.
	 */
	private static SharedPreferences prefs(Context context, String file) {
		if (context == null) {
			context = app();
		}
		return context.getSharedPreferences(TextUtils.isEmpty(file) ? DEFAULT_FILE : file, Context.MODE_PRIVATE);
	}

	// ---- the default preferences, held once loaded

	public static void init() {
		preferences = prefs(app(), DEFAULT_FILE);
	}

	public static boolean isInitialized() {
		return preferences != null;
	}

	// ---- values

	public static boolean getBoolean(Context context, String key) {
		// Missing keys read as false here, as 0 in getInt and as "" in getString; the overloads
		// with a file take the default from the caller.
		return prefs(context, null).getBoolean(key, false);
	}

	public static boolean getBoolean(Context context, String key, String file, boolean def) {
		return prefs(context, file).getBoolean(key, def);
	}

	public static void putBoolean(Context context, String key, boolean value) {
		// apply updates memory at once and writes to disk in the background, so a read right after
		// sees the value.
		prefs(context, null).edit().putBoolean(key, value).apply();
	}

	public static void putBoolean(Context context, String key, boolean value, String file) {
		prefs(context, file).edit().putBoolean(key, value).apply();
	}

	/** Sets the flag key to true in the default file. */
	public static void setFlag(Context context, String key) {
		putBoolean(context, key, true);
	}

	public static int getInt(Context context, String key) {
		return prefs(context, null).getInt(key, 0);
	}

	public static int getInt(Context context, String key, String file, int def) {
		return prefs(context, file).getInt(key, def);
	}

	public static void putInt(Context context, String key, int value) {
		prefs(context, null).edit().putInt(key, value).apply();
	}

	public static void putInt(Context context, String key, int value, String file) {
		prefs(context, file).edit().putInt(key, value).apply();
	}

	public static long getLong(Context context, String key, long def) {
		return prefs(context, null).getLong(key, def);
	}

	public static long getLong(Context context, String key, String file, long def) {
		return prefs(context, file).getLong(key, def);
	}

	public static void putLong(Context context, String key, long value) {
		prefs(context, null).edit().putLong(key, value).apply();
	}

	public static void putLong(Context context, String key, long value, String file) {
		prefs(context, file).edit().putLong(key, value).apply();
	}

	public static void saveValue(Context context, String key, Long value) {
		// A null Long is stored as 0.
		putLong(context, key, value == null ? 0L : value.longValue());
	}

	public static String getString(Context context, String key) {
		return prefs(context, null).getString(key, "");
	}

	public static String getString(Context context, String key, String file, String def) {
		return prefs(context, file).getString(key, def);
	}

	public static void putString(Context context, String key, String value) {
		prefs(context, null).edit().putString(key, value).apply();
	}

	public static void putString(Context context, String key, String value, String file) {
		prefs(context, file).edit().putString(key, value).apply();
	}

	/** Keeps the message that the server sent with its response. */
	public static void saveResponse(String response, int mode, int flags) {
		// Each call replaces the message kept before.
		putString(app(), "server_response", response);
	}

	/** Keeps the last push-to-talk call with a friend: its record type, length in seconds and time. */
	public static void recordCall(String friendId, int type, String length) {
		// Stored as "type:length:millis" in the file push_to_talk_calls, one key per friend, so a
		// new call replaces the friend's earlier one; type 2 and length "15" give "2:15:" followed
		// by the current time in ms.
		putString(app(), "call_record_" + friendId, type + ":" + length + ":" + System.currentTimeMillis(), "push_to_talk_calls");
	}

	/** This installation's key, made once. */
	public static String getClientKey() {
		String key = getString(app(), "client_key");
		if (TextUtils.isEmpty(key)) {
			// Made on the first call: a random UUID with its dashes removed, 32 hex characters,
			// stored so that later calls return the same key.
			key = UUID.randomUUID().toString().replace("-", "");
			putString(app(), "client_key", key);
		}
		return key;
	}

	/** The logged-in user, so that cached values are kept apart per account. */
	public static String getKeySuffix(Context context) {
		// Both this and getUserId give the current user id from LoochaCookie; the context is not
		// read.
		return LoochaCookie.getLoochaUserId();
	}

	public static String getUserId(Context context) {
		return LoochaCookie.getLoochaUserId();
	}

	// ---- the app

	public static int getVersionCode(Context context) {
		try {
			// 0 when the package info cannot be read.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (Exception e) {
			return 0;
		}
	}

	public static String getVersionName(Context context) {
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			// An empty string when the info cannot be read or holds no version name.
			return info.versionName == null ? "" : info.versionName;
		} catch (Exception e) {
			return "";
		}
	}

	public static String getVersionName() {
		return getVersionName(app());
	}

	public static boolean isAppRunning(Context context) {
		// True only with a context given, in the main process, and with the application object up
		// and not in the background.
		return context != null && LoochaCookie.isMainProcess && AppContext.getInstance() != null && !AppContext.getInstance().isAppInBackground();
	}

	public static boolean isAutoStartEnabled() {
		// Defaults to true when the setting was never written.
		return getBoolean(app(), "auto_start", DEFAULT_FILE, true);
	}

	public static boolean isUsbDebugEnabled() {
		// Reads the system-wide ADB setting; when it is absent it counts as 0, off.
		return Settings.Global.getInt(app().getContentResolver(), Settings.Global.ADB_ENABLED, 0) != 0;
	}

	public static void killApp(Context context) {
		// Finishes the tracked activities, then ends this process outright; unlike exitApp, no
		// exit broadcast is sent.
		CampusActivityManager.finishAllActivities();
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	public static void onAppExit(Context context) {
		context.sendBroadcast(new Intent(BroadcastActions.ACTION_APP_EXIT));
	}

	public static void exitApp(Activity activity) {
		// Finishes the activities and broadcasts ACTION_APP_EXIT, but leaves the process running.
		CampusActivityManager.finishAllActivities();
		onAppExit(activity);
	}

	// ---- device

	public static long getFreeSpace() {
		// Free bytes on the external storage; 0 on any failure.
		try {
			StatFs stat = new StatFs(Environment.getExternalStorageDirectory().getPath());
			return stat.getAvailableBytes();
		} catch (Exception e) {
			return 0;
		}
	}

	public static boolean hasSdcard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static int getStatusBarHeight(Context context) {
		// Looks up the platform's own dimension by name; getIdentifier gives 0 when it does not
		// exist, and the height is then 0.
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static void setStatusBarTranslucent(Activity activity, boolean translucent) {
		if (translucent) {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		} else {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	public static int getScreenWidth(Context context) {
		// Pixels in the current orientation, from the resources' display metrics.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float getDensity(Activity activity) {
		DisplayMetrics dm = activity.getResources().getDisplayMetrics();
		return dm.density;
	}

	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// False when there is no connectivity service or no active network.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** The server answered 997: the network lets only the campus portal through. */
	public static boolean isNetworkLimited(Context context) {
		return HttpRequests.networkAvailable;
	}

	public static boolean isWifiLimited() {
		// Splits the limited state by the current network type as NetworkUtil.isWifi reports it;
		// both are false when the network is not limited.
		return NetworkUtil.isWifi(app()) && isNetworkLimited(app());
	}

	public static boolean isMobileLimited() {
		return !NetworkUtil.isWifi(app()) && isNetworkLimited(app());
	}

	public static void sendSms(String message, String mobile) {
		// Sends one text with no sent or delivery intents, so the outcome is not reported back.
		SmsManager.getDefault().sendTextMessage(mobile, null, message, null, null);
	}

	// ---- toasts

	public static void showToast(String text) {
		// Uses the application context, so it can be called without an activity; short by default.
		ToastUtil.show(app(), text, Toast.LENGTH_SHORT);
	}

	public static void showToast(String text, int duration) {
		ToastUtil.show(app(), text, duration);
	}

	public static void showToast(String text, int duration, int type) {
		ToastUtil.show(app(), text, duration, type);
	}

	/** Shown in debuggable builds only. */
	public static void showDebugMessage(String text) {
		if (AppContext.DEBUG) {
			showToast(text);
		}
	}

	// ---- the account

	public static boolean hasLoginInfo() {
		// Both the mobile number and the password must be stored and non-empty.
		return !TextUtils.isEmpty(LoochaCookie.getUserMobile()) && !TextUtils.isEmpty(LoochaCookie.getUserPassword());
	}

	/** An account of its own mobile number; those made through another platform hold a '_'. */
	public static boolean isMobileBound() {
		String mobile = LoochaCookie.getUserMobile();
		// Needs exactly eleven digits and no '_': "12345678901" passes, "ab_1234" and a ten-digit
		// number do not.
		return !TextUtils.isEmpty(mobile) && !mobile.contains("_") && mobile.matches("\\d{11}");
	}

	public static boolean canModifyAccount() {
		return isMobileBound();
	}

	public static boolean isPasswordChangeEnabled() {
		return isMobileBound();
	}

	public static boolean isPayPasswordSettable() {
		return isMobileBound();
	}

	public static void markBindPrompted() {
		// Keyed by user id, so each account is prompted on its own.
		putBoolean(app(), "bind_prompted_" + LoochaCookie.getLoochaUserId(), true);
	}

	/**
	 * Started from the application context, which is no activity, so FLAG_ACTIVITY_NEW_TASK is
	 * needed.
	 */
	private static void startScreen(String className) {
		Intent intent = new Intent();
		intent.setClassName(app(), className);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app().startActivity(intent);
	}

	public static void startBindMobile() {
		startScreen(BIND_SCREEN);
	}

	public static void handlePayPasswordNotSettable() {
		// Tells the user why, then opens the bind screen.
		ToastUtil.show(app(), com.teltano.loochadroid.R.string.need_bind_mobile, Toast.LENGTH_SHORT, 1);
		startBindMobile();
	}

	public static void startRegister() {
		startScreen(REGISTER_SCREEN);
	}

	/** Sends the user to the login screen, once within a few seconds however many requests fail. */
	public static void requestLogin() {
		long now = System.currentTimeMillis();
		// With the 3000 ms interval: a call at 10000 ms passes, one at 12000 is dropped, one at
		// 13000 passes again; a dropped call does not move lastLoginRequest.
		if (now - lastLoginRequest < LOGIN_REQUEST_INTERVAL) {
			return;
		}
		lastLoginRequest = now;
		// The logout broadcast goes out on every call that passes; the login screen opens only
		// when the app is in the foreground.
		app().sendBroadcast(new Intent(BroadcastActions.ACTION_LOGOUT));
		if (AppContext.getInstance().isAppForeground()) {
			startScreen(LOGIN_SCREEN);
		}
	}

	public static void onUnauthorized() {
		requestLogin();
	}

	public static boolean isForbiddenIgnored() {
		return forbiddenIgnored;
	}

	/** The account is blocked (403): said once, then further 403s go unsaid until the next login. */
	public static void onForbidden() {
		// The flag is not checked here; callers that read isForbiddenIgnored keep further 403s
		// quiet.
		forbiddenIgnored = true;
		ToastUtil.show(app(), com.teltano.loochadroid.R.string.account_blocked, Toast.LENGTH_LONG, 1);
	}

	public static void clearUserInfo(Context context) {
		LoochaCookie.setLoginPass(false);
		LoochaCookie.setCampusLoginPass(false);
		// Cleared with the login flags, so the next 403 is shown again.
		forbiddenIgnored = false;
	}

	public static void clearUserPreferences() {
		// The file is named after the user id at the time of the call, so this must run while that
		// account is still the current one.
		prefs(app(), "user_setting_" + LoochaCookie.getLoochaUserId()).edit().clear().apply();
	}

	public static void logoutTo(Context context, Class<?> target) {
		// State is cleared first, then listeners are told; NEW_TASK with CLEAR_TASK starts the
		// target on a fresh task, and finishAllActivities closes the tracked activities still
		// open.
		clearUserInfo(context);
		context.sendBroadcast(new Intent(BroadcastActions.ACTION_LOGOUT));
		Intent intent = new Intent(context, target);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
		context.startActivity(intent);
		CampusActivityManager.finishAllActivities();
	}
}
