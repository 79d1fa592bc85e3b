/*
 * Starts the app's activities from one place. init registers lifecycle callbacks that keep weak
 * references to every created activity, which finishAllActivities later closes. Starts that need a
 * login go through startActivityWithCheck. With a login pass the intent starts at once; without
 * one it is kept in the static pendingIntent while the login screen opens, and resumePendingIntent
 * starts it after the login. The many open and start helpers only fill intent extras and route
 * through these paths, which add NEW_TASK for non-Activity contexts and log failures instead of
 * throwing.
 */
package com.teltano.loochadroid.util;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.ActCampusRegisterAndLogin;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceBrowseDetail;
import com.teltano.loochadroid.campuscloud.appui.ActPersonalChat;
import com.teltano.loochadroid.campuscloud.ui.ActThemeMessageList;
import com.teltano.loochadroid.campuscloud.appui.dialog.ScreeningDialog;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.campuscloud.appui.ActTopicDetail;
import com.teltano.loochadroid.campuscloud.ui.ActFriendChoice;
import com.teltano.loochadroid.utils.LogUtil2;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * Starts the app's screens. It keeps the open activities (to finish them all), and a screen that
 * needs a login and is asked for without one waits as the pending intent until the login is done.
 */
public class CampusActivityManager {
	private static final String TAG = "CampusActivityManager";
	/** The request code of the friend picker's result. */
	public static final int REQUEST_FRIEND_CHOICE = 19;

	/**
	 * A named String-to-String HashMap type that adds nothing to HashMap.
	 */
	public static class StringHashMap extends HashMap<String, String> {
	}

	/**
	 * Weak references, so the list never keeps a destroyed activity from being collected; guarded
	 * by its own monitor.
	 */
	private static final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();
	/**
	 * Only one screen can wait: each guarded start made without a login replaces it.
	 */
	private static Intent pendingIntent;
	/** Set while the main screen runs. */
	private static boolean skipCheck = false;

	/** Follows the activities of the application from their creation to their destruction. */
	public static void init(Application application) {
		application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				synchronized (activities) {
					activities.add(new WeakReference<Activity>(activity));
				}
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
				synchronized (activities) {
					// Removes the destroyed activity and, in the same pass, entries whose activity
					// was already collected.
					for (Iterator<WeakReference<Activity>> it = activities.iterator(); it.hasNext(); ) {
						Activity a = it.next().get();
						if (a == null || a == activity) {
							it.remove();
						}
					}
				}
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}
		});
	}

	public static void finishAllActivities() {
		// The activities are copied out and the list is cleared under the lock, then finished
		// outside it, so no finish call runs while the list is held.
		List<Activity> open = new ArrayList<Activity>();
		synchronized (activities) {
			for (WeakReference<Activity> ref : activities) {
				Activity a = ref.get();
				if (a != null) {
					open.add(a);
				}
			}
			activities.clear();
		}
		for (Activity a : open) {
			// Activities already finishing are left alone.
			if (!a.isFinishing()) {
				a.finish();
			}
		}
	}

	public static boolean isSkipCheck() {
		return skipCheck;
	}

	public static void setSkipCheck(boolean skip) {
		skipCheck = skip;
	}

	/** Forgets the state of the campus session: the waiting screen and the main screen's flag. */
	public static void clearCampusState() {
		pendingIntent = null;
		skipCheck = false;
	}

	public static void clearPendingIntent() {
		pendingIntent = null;
	}

	/**
	 * After a login, opens the screen that was asked for before it; the login's caller
	 * (CampusProfilePresenter.finishLogin) calls it before the campus service sets the login pass.
	 */
	public static void resumePendingIntent(Context context) {
		// Taken and cleared before starting, so the intent starts only once even if this is called
		// again.
		Intent intent = pendingIntent;
		pendingIntent = null;
		if (intent != null) {
			startActivity(context, intent);
		}
	}

	// ---- plain starts

	public static void startActivity(Context context, Intent intent) {
		if (context == null) {
			// A null context falls back to the application context.
			context = AppContext.getInstance();
		}
		if (!(context instanceof Activity)) {
			// Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is not
			// an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		try {
			context.startActivity(intent);
		} catch (Exception e) {
			// A failed start, for example an ActivityNotFoundException, is logged and dropped; the
			// caller is not told.
			LogUtil2.error(TAG, "cannot start ", intent, ": ", e);
		}
	}

	public static void startActivityForResult(Activity activity, Intent intent, int requestCode) {
		try {
			activity.startActivityForResult(intent, requestCode);
		} catch (Exception e) {
			LogUtil2.error(TAG, "cannot start ", intent, ": ", e);
		}
	}

	// ---- starts behind the login

	/** True when logged in; else the login screen opens and false is returned. */
	public static boolean checkLoginBeforeJump(Context context) {
		if (LoochaCookie.isLoginPass()) {
			return true;
		}
		startLoginActivity(context);
		return false;
	}

	public static void startActivityWithCheck(Context context, Intent intent) {
		if (LoochaCookie.isLoginPass()) {
			startActivity(context, intent);
		} else {
			pendingIntent = intent;
			startLoginActivity(context);
		}
	}

	public static void startActivityForResultWithCheck(Activity activity, Intent intent, int requestCode) {
		if (LoochaCookie.isLoginPass()) {
			// Unlike startActivityWithCheck, a start for a result is not kept as pending: without
			// a login only the login screen opens.
			startActivityForResult(activity, intent, requestCode);
		} else {
			startLoginActivity(activity);
		}
	}

	public static void startLoginActivity(Context context) {
		// With a null context the login intent is built on the application context, the same
		// context startActivity falls back to.
		startActivity(context, new Intent(context == null ? AppContext.getInstance() : context, ActCampusRegisterAndLogin.class));
	}

	// ---- starts by name

	public static void startActivityByClassName(Context context, String className) {
		Intent intent = new Intent();
		// a name relative to the app's package (".ui.ActCampusLoveArea"), as the manifest writes it
		intent.setClassName(context, className.startsWith(".") ? context.getPackageName() + className : className);
		startActivity(context, intent);
	}

	/** Opens the app's screen of that class name with the extras; false when there is no such screen. */
	public static boolean startActivityFromName(Activity activity, String className, Bundle extras, boolean needLogin) {
		if (TextUtils.isEmpty(className)) {
			return false;
		}
		try {
			// Class.forName only checks that the class exists in the app, not that it is a
			// declared activity.
			Class.forName(className);
		} catch (ClassNotFoundException e) {
			return false;
		}
		Intent intent = new Intent();
		intent.setClassName(activity, className);
		if (extras != null) {
			intent.putExtras(extras);
		}
		if (needLogin) {
			startActivityWithCheck(activity, intent);
		} else {
			startActivity(activity, intent);
		}
		// true means a start was attempted, including one left pending for the login or one that
		// fails and is only logged.
		return true;
	}

	public static boolean startActivityFromNameAndJson(Activity activity, String className, String json, boolean forResult, boolean needLogin) {
		// The JSON members become string extras through jsonToBundle.
		return startActivityFromName(activity, className, jsonToBundle(json), needLogin);
	}

	/** As startActivityFromName, the extras given as "k1=v1&k2=v2". */
	public static boolean startActivityFromNameWithParams(Context context, String className, String params, boolean forResult, boolean needLogin) {
		Bundle bundle = new Bundle();
		if (!TextUtils.isEmpty(params)) {
			// For example "a=1&b=x=y&c&=z" gives a "1" and b "x=y", since each pair splits at its
			// first '='. c has no '=' and =z has an empty key, so both are skipped. Values are not
			// URL-decoded.
			for (String pair : params.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					bundle.putString(pair.substring(0, eq), pair.substring(eq + 1));
				}
			}
		}
		// Unlike startActivityFromName, this does not check that the class exists; a missing class
		// fails in startActivity and is only logged.
		if (TextUtils.isEmpty(className)) {
			return false;
		}
		Intent intent = new Intent();
		intent.setClassName(context, className);
		intent.putExtras(bundle);
		if (needLogin) {
			startActivityWithCheck(context, intent);
		} else {
			startActivity(context, intent);
		}
		return true;
	}

	/** The members of a JSON object as string extras. */
	public static Bundle jsonToBundle(String json) {
		Bundle bundle = new Bundle();
		if (TextUtils.isEmpty(json)) {
			return bundle;
		}
		try {
			JSONObject object = new JSONObject(json);
			for (Iterator<String> it = object.keys(); it.hasNext(); ) {
				String key = it.next();
				// optString turns numbers and booleans into text and nested objects or arrays into
				// their JSON text.
				bundle.putString(key, object.optString(key));
			}
		} catch (Exception e) {
			// Text that is not a JSON object gives an empty bundle.
			LogUtil2.warn(TAG, "bad extras: ", json);
		}
		return bundle;
	}

	/** Opens another installed app, at the given activity or at its launcher one. */
	public static void launchApp(Context context, String packageName, String className, Bundle extras) {
		Intent intent;
		if (!TextUtils.isEmpty(className)) {
			intent = new Intent();
			intent.setComponent(new ComponentName(packageName, className));
		} else {
			// null when the package is not installed or has no launcher activity; then nothing
			// opens.
			intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
			if (intent == null) {
				return;
			}
		}
		if (extras != null) {
			intent.putExtras(extras);
		}
		startActivity(context, intent);
	}

	// ---- the screens of messages and information

	public static String formatTime(long time) {
		// Minute precision in the default time zone, with a new SimpleDateFormat each call, so
		// callers on different threads never share one.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(time);
	}

	public static String formatTime(String time) {
		return formatTime(com.teltano.loochadroid.utils.ConvertUtil.stringToLong(time));
	}

	/**
	 * Opens a space message: a school topic in the topic screen, any other message in the
	 * message browser.
	 */
	public static void openMessageDetail(Context context, int messageType, int spaceType, String msgId, String ownerId,
			String messageId, String imageUrl, int imageWidth, int imageHeight, String webLink, int from,
			String userId, boolean isHome, boolean isSchoolTopic) {
		Intent intent;
		// A school topic is keyed by messageId and any other message by msgId; the int types
		// travel as strings.
		if (isSchoolTopic) {
			intent = new Intent(context, ActTopicDetail.class);
			intent.putExtra("message_id", messageId);
			intent.putExtra("_from", from);
		} else {
			intent = new Intent(context, ActCampusSpaceBrowseDetail.class);
			intent.putExtra("message_id", msgId);
			intent.putExtra("owner_id", ownerId);
			intent.putExtra("user_id", userId);
			intent.putExtra("space_type", String.valueOf(spaceType));
			intent.putExtra("message_type", String.valueOf(messageType));
			intent.putExtra("image_url", imageUrl);
			intent.putExtra("image_width", imageWidth);
			intent.putExtra("image_height", imageHeight);
			intent.putExtra("web_link", webLink);
			intent.putExtra("is_home_space", isHome);
		}
		startActivityWithCheck(context, intent);
	}

	/** A message of an information column, opened in the topic screen. */
	public static void openTopicDetail(Context context, String msgId, boolean isGlobal, String classifyId) {
		Intent intent = new Intent(context, ActTopicDetail.class);
		intent.putExtra("message_id", msgId);
		intent.putExtra("is_globe", isGlobal);
		intent.putExtra("smallclassify_id", classifyId);
		startActivityWithCheck(context, intent);
	}

	public static void openMessageDetailById(Context context, String msgId, boolean isGlobal, String classifyId) {
		openTopicDetail(context, msgId, isGlobal, classifyId);
	}

	public static void openActivityMessageDetail(Context context, String msgId, boolean isGlobal, String classifyId) {
		openTopicDetail(context, msgId, isGlobal, classifyId);
	}

	public static void openPhotoMessage(Context context, String msgId, boolean isGlobal, String classifyId) {
		openTopicDetail(context, msgId, isGlobal, classifyId);
	}

	public static void openInteractDetailByClassify(Context context, String msgId, boolean isGlobal, String classifyId) {
		openTopicDetail(context, msgId, isGlobal, classifyId);
	}

	public static void openInteractDetail(Context context, String msgId, boolean isGlobal, boolean fromNotice, boolean isOfficial) {
		Intent intent = new Intent(context, ActTopicDetail.class);
		intent.putExtra("message_id", msgId);
		intent.putExtra("is_globe", isGlobal);
		intent.putExtra("from_notice", fromNotice);
		intent.putExtra("is_official", isOfficial);
		startActivityWithCheck(context, intent);
	}

	/** A message that a user published with a picture (a test, a survey, a vote, an image). */
	private static void openUserMessage(Context context, String msgId, String ownerId, String userId, String imageUrl, String redirect) {
		if (!TextUtils.isEmpty(redirect)) {
			// With a redirect, the class it names opens instead, behind the login, given
			// message_id and owner_id as params: msgId 5 and ownerId 9 give
			// "message_id=5&owner_id=9". The image url and the user id are not passed on that
			// path.
			startActivityFromNameWithParams(context, redirect, "message_id=" + msgId + "&owner_id=" + ownerId, false, true);
			return;
		}
		Intent intent = new Intent(context, ActCampusSpaceBrowseDetail.class);
		intent.putExtra("message_id", msgId);
		intent.putExtra("owner_id", ownerId);
		intent.putExtra("user_id", userId);
		intent.putExtra("image_url", imageUrl);
		startActivityWithCheck(context, intent);
	}

	public static void openFunnyTest(Context context, String msgId, String ownerId, String userId, String imageUrl, String redirect) {
		openUserMessage(context, msgId, ownerId, userId, imageUrl, redirect);
	}

	public static void openSurvey(Context context, String msgId, String ownerId, String userId, String imageUrl, String redirect) {
		openUserMessage(context, msgId, ownerId, userId, imageUrl, redirect);
	}

	public static void openImageMessage(Context context, String msgId, String ownerId, String userId, String imageUrl, String redirect) {
		openUserMessage(context, msgId, ownerId, userId, imageUrl, redirect);
	}

	public static void startVoteDetail(Context context, String msgId, String ownerId, String userId, String imageUrl, String redirect) {
		openUserMessage(context, msgId, ownerId, userId, imageUrl, redirect);
	}

	/** The list of an information column: the page its classify has (ScreeningDialog.typeActivities), else the theme messages. */
	public static void openInfoDetail(Context context, int type, String smallClassifyId, int template, boolean subscribed) {
		// The classify id, read as an int, picks a screen from ScreeningDialog.typeActivities, and
		// ids with no entry open ActThemeMessageList. This start has no login check.
		Intent intent = new Intent(context, ScreeningDialog.typeActivities.get(ConvertUtil.stringToInt(smallClassifyId), ActThemeMessageList.class));
		intent.putExtra("type", type);
		intent.putExtra("infoId", smallClassifyId);
		intent.putExtra("_template", template);
		intent.putExtra("is_subscription", subscribed);
		startActivity(context, intent);
	}

	public static void openInfoById(Context context, int type, String classifyId) {
		// Opens with template -1, not subscribed.
		openInfoDetail(context, type, classifyId, -1, false);
	}

	public static void openInfoByIdWithType(Context context, int type, String classifyId, int template) {
		openInfoDetail(context, type, classifyId, template, false);
	}

	public static void openMessageCategory(Context context, int type, String classifyId, int template) {
		openInfoDetail(context, type, classifyId, template, false);
	}

	public static void openClassify(Context context, int type, long classifyId, int template, boolean subscribed) {
		openInfoDetail(context, type, String.valueOf(classifyId), template, subscribed);
	}

	// ---- friends and chat

	public static void startChat(Context context, String userId, String name, int chatType, int from, String avatar,
			String messageId, String option, boolean isVisitor, boolean fromNotice) {
		Intent intent = new Intent(context, ActPersonalChat.class);
		intent.putExtra("userId", userId);
		intent.putExtra("name", name);
		intent.putExtra("avatar", avatar);
		intent.putExtra("message_id", messageId);
		intent.putExtra("option", option);
		intent.putExtra("is_visitor_anony_user", isVisitor);
		startActivityWithCheck(context, intent);
	}

	private static Intent friendChoice(Context context, String title, String pageId, int maxCount, int mode,
			ArrayList<String> selected) {
		Intent intent = new Intent(context, ActFriendChoice.class);
		intent.putExtra("title", title);
		intent.putExtra("page_name", pageId);
		// the picker takes the most friends that may be picked under "friend_choice_mode"
		intent.putExtra("friend_choice_mode", maxCount);
		// selected_ids is set only for a non-null list.
		if (selected != null) {
			intent.putStringArrayListExtra("selected_ids", selected);
		}
		return intent;
	}

	public static void startFriendChoice(Activity activity, String title, String pageId, int maxCount, int mode,
			String groupId, String messageId, ArrayList<String> selected, boolean single, boolean showGroups) {
		// The picker's result comes back under REQUEST_FRIEND_CHOICE.
		startActivityForResultWithCheck(activity, friendChoice(activity, title, pageId, maxCount, mode, selected), REQUEST_FRIEND_CHOICE);
	}

	public static void startSelectFriend(Context context, String title, String pageId, int maxCount, int mode,
			String groupId, String messageId, ArrayList<String> selected, boolean single, boolean showGroups) {
		Intent intent = friendChoice(context, title, pageId, maxCount, mode, selected);
		// Only an Activity can take a result; any other context starts the picker plainly behind
		// the login, and no result comes back.
		if (context instanceof Activity) {
			startActivityForResultWithCheck((Activity) context, intent, REQUEST_FRIEND_CHOICE);
		} else {
			startActivityWithCheck(context, intent);
		}
	}

	public static void startFriendChoiceForResult(Activity activity, int maxCount, ArrayList<String> selected, boolean single, boolean showGroups) {
		startActivityForResultWithCheck(activity, friendChoice(activity, null, null, maxCount, 0, selected), REQUEST_FRIEND_CHOICE);
	}

	/**
	 * Whether the Wi-Fi login by QR code can start: 0 yes, 1 the system is too old for it,
	 * 2 Wi-Fi is off, 3 Wi-Fi is on but not connected.
	 */
	public static int checkQrcodeOnline(Context context) {
		// The conditions are checked in this order, so the first one that fails decides the code.
		if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			return 1;
		}
		android.net.wifi.WifiManager wm = (android.net.wifi.WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		if (wm == null || !wm.isWifiEnabled()) {
			return 2;
		}
		if (!com.teltano.loochadroid.utils.NetworkUtil.isWifi(context)) {
			return 3;
		}
		return 0;
	}
}
