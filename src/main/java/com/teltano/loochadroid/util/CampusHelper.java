/*
 * Static helpers shared by the campus screens, holding only two pieces of process-wide state: a
 * synchronized set of message ids to treat as already read, and a flag that gates deferred actions
 * until enableDeferredActions is called. Opening a page by number goes through pageOf, which maps
 * a code to an activity class; startActivityByCode then builds the intent and hands it to
 * CampusActivityManager. The link helpers openUrl, openPluginOrUrl and openSpaceDetail also hand
 * their intents to CampusActivityManager, with openPluginOrUrl and openSpaceDetail falling back to
 * openUrl. The rest are formatting, range checks, a layout calculation and a reflective change to
 * ViewPager scrolling.
 */
package com.teltano.loochadroid.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.cachebean.CacheWaterfall;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.ActCampusRegisterAndLogin;
import com.teltano.loochadroid.campuscloud.appui.ActCampusSpaceBrowseDetail;
import com.teltano.loochadroid.campuscloud.appui.ActTopices;
import com.teltano.loochadroid.campuscloud.appui.ActWaterfallSubject;
import com.teltano.loochadroid.campuscloud.ui.ActCampusInvite;
import com.teltano.loochadroid.campuscloud.ui.ActCampusMyProfile;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplateActivitySignUp;
import com.teltano.loochadroid.campuscloud.ui.ActCampusWebLink;
import com.teltano.loochadroid.campuscloud.ui.ActFindFriendByKeyword;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PluginLauncher;
import com.teltano.loochadroid.utils.PreferenceUtil;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Set;

/**
 * Helpers of the campus screens: pages opened by their code, links opened in the app's browser
 * or in a plugin, the marks of official users, and the checks before creating a group.
 */
public class CampusHelper {
	private static final String TAG = "CampusHelper";
	/** The user level from which one may create a group. */
	private static final int CREATE_GROUP_LEVEL = 3;
	/** Message types of the class spaces. */
	private static final int CLASS_MESSAGE_TYPE_MIN = 700;
	/**
	 * Both bounds are inclusive in isClassMessageType, so 700 and 799 are class types and 800 is
	 * not.
	 */
	private static final int CLASS_MESSAGE_TYPE_MAX = 799;

	/** The news types from CacheWaterfall.PAGE_TYPE_INFO_JOK on. */
	private static final String[] NEWS_TYPE_LABELS = {"段子", "情感", "宠物", "娱乐", "休闲", "体育", "科学", "美食", "新鲜事"};

	/**
	 * Lives for the whole process and is never cleared here. Every access synchronizes on the set
	 * itself, so ignoreMessage and isIgnored may be called from any thread.
	 */
	private static final Set<String> ignoredMessages = new HashSet<String>();
	/**
	 * Starts false and only ever turns true; nothing here sets it back.
	 */
	private static boolean deferredActionsEnabled = false;

	public static boolean isMainThread() {
		// Compares the calling thread's looper with the main one; a worker thread that has no
		// looper gets null and so false.
		return Looper.myLooper() == Looper.getMainLooper();
	}

	/** The admin's version of the screens, with the admin menus. */
	public static boolean isAdVersion() {
		// Boolean.TRUE.equals gives false for a null answer as well as for false, so an unknown
		// login state counts as not admin.
		return Boolean.TRUE.equals(LoochaCookie.isLoginAdmin());
	}

	/** Devices where the animated foot bar and page transforms run smoothly (Android 4.1 on). */
	public static boolean isCompatibleDevice() {
		return AppContext.getDeviceInfo().sdkInt >= 16;
	}

	/** The main screen is up: actions held back until then may run. */
	public static void enableDeferredActions() {
		deferredActionsEnabled = true;
	}

	public static boolean isDeferredActionsEnabled() {
		return deferredActionsEnabled;
	}

	/** Logs in again with the account kept from the last session, when there is one. */
	public static void autoLogin() {
		// Both conditions must hold or nothing is sent. The login itself runs in whatever receives
		// ACTION_LOGIN, so this returns before the login is done.
		if (LoochaCookie.isLoginPass() && PreferenceUtil.hasLoginInfo()) {
			AppContext.getInstance().sendBroadcast(new Intent(com.teltano.loochadroid.BroadcastActions.ACTION_LOGIN));
		}
	}

	/** True from the level that may create a group; else says so. */
	public static boolean checkCreateGroupLevel() {
		CacheStudent student = CampusSettings.getSelfStudent();
		// A missing self student counts as too low. Level 3 and above pass; level 2 fails and
		// shows the toast.
		if (student != null && student.getLevel() >= CREATE_GROUP_LEVEL) {
			return true;
		}
		ToastUtil.show(AppContext.getInstance(), R.string.condition_unenough_rank, Toast.LENGTH_SHORT, 1);
		return false;
	}

	public static boolean isClassMessageType(int messageType) {
		return messageType >= CLASS_MESSAGE_TYPE_MIN && messageType <= CLASS_MESSAGE_TYPE_MAX;
	}

	/** Counts above 99 as "99+". */
	public static String formatBadgeCount(int count) {
		// 99 gives "99" and 100 gives "99+"; zero and negative counts pass through as their plain
		// digits.
		return count > 99 ? "99+" : String.valueOf(count);
	}

	/** A message read once is not shown as new again. */
	public static void ignoreMessage(String messageId) {
		synchronized (ignoredMessages) {
			ignoredMessages.add(messageId);
		}
	}

	public static boolean isIgnored(String messageId) {
		synchronized (ignoredMessages) {
			return ignoredMessages.contains(messageId);
		}
	}

	/** The name of the column a shared item came from, as "@name"; "" when none. */
	public static String getItemName(String item) {
		// Null and empty both give "", so callers can join the result without a check; "news"
		// gives "@news".
		return TextUtils.isEmpty(item) ? "" : "@" + item;
	}

	/** The label of a news type (CacheWaterfall.PAGE_TYPE_INFO_*); "" when the type has none. */
	public static String getTypeLabel(int newsType) {
		// Offset from the first labelled type: PAGE_TYPE_INFO_JOK + 2 gives index 2, the third
		// label. A type below it gives a negative index, and one 9 or more past it runs beyond the
		// nine labels; both fall back to "".
		int index = newsType - CacheWaterfall.PAGE_TYPE_INFO_JOK;
		return index >= 0 && index < NEWS_TYPE_LABELS.length ? NEWS_TYPE_LABELS[index] : "";
	}

	/** The avatar of a news type, or -1. */
	public static int getTypeIcon(int newsType) {
		// Uses getTypeLabel's empty answer for an unknown type, so the two methods always agree on
		// which types are known.
		return TextUtils.isEmpty(getTypeLabel(newsType)) ? -1 : R.drawable.ic_news_type;
	}

	/** The largest rect of the photo's proportions that fits the view, centred in it. */
	public static Rect fitRect(int srcWidth, int srcHeight, int viewWidth, int viewHeight) {
		// Without a usable photo size the whole view is returned, so the divisions below never
		// divide by zero.
		if (srcWidth <= 0 || srcHeight <= 0) {
			return new Rect(0, 0, viewWidth, viewHeight);
		}
		// The smaller ratio keeps the whole photo inside the view. Example: 400x200 into 300x300
		// gives scale min(0.75, 1.5) = 0.75 and size 300x150, so left 0 and top 75 give the rect
		// (0, 75, 300, 225).
		float scale = Math.min(viewWidth / (float) srcWidth, viewHeight / (float) srcHeight);
		int w = Math.round(srcWidth * scale);
		int h = Math.round(srcHeight * scale);
		int left = (viewWidth - w) / 2;
		int top = (viewHeight - h) / 2;
		return new Rect(left, top, left + w, top + h);
	}

	// ---- the marks of official users

	/** The official account's name carries the verified mark; others none. */
	public static void setVerifyName(TextView view, String userId) {
		if (view == null) {
			return;
		}
		// Passing 0 means no drawable, so a view that had the mark before loses it when the user
		// is not matched.
		int icon = LoochaCookie.isVisitorId(userId) ? R.drawable.ic_user_verified : 0;
		view.setCompoundDrawablesWithIntrinsicBounds(0, 0, icon, 0);
	}

	// ---- pages and links

	private static Class<?> pageOf(int code) {
		// Only these codes have pages; any other code returns null, which startActivityByCode logs
		// and then ignores.
		switch (code) {
			case 5:
				return ActCampusMyProfile.class;
			case 6:
				return ActCampusTemplateActivitySignUp.class;
			case 7:
				return ActFindFriendByKeyword.class;
			case 8:
				return ActTopices.class;
			case 24:
				return ActCampusInvite.class;
			case 29:
				return ActCampusRegisterAndLogin.class;
			default:
				return null;
		}
	}

	/** Opens the app's page of that code. */
	public static void startActivityByCode(Context context, int code) {
		startActivityByCode(context, code, null);
	}

	/** The page name, when given, names the page in the statistics. */
	public static void startActivityByCode(Context context, int code, String pageName) {
		Class<?> page = pageOf(code);
		if (page == null) {
			LogUtil2.warn(TAG, "no page of code ", code);
			return;
		}
		Intent intent = new Intent(context, page);
		if (pageName != null) {
			intent.putExtra("page_name", pageName);
		}
		// Code 29 goes through plain startActivity with CLEAR_TOP, so an instance of that page
		// already on the back stack comes forward and the activities above it are finished. Every
		// other page goes through startActivityWithCheck.
		if (code == 29) {
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			CampusActivityManager.startActivity(context, intent);
		} else {
			CampusActivityManager.startActivityWithCheck(context, intent);
		}
	}

	/** The list of the messages of one news type. */
	public static void openScreeningPage(Activity activity, int newsType, String title, String messageType, boolean subscribed) {
		Intent intent = new Intent(activity, ActWaterfallSubject.class);
		intent.putExtra("type", newsType);
		intent.putExtra("title", title);
		intent.putExtra("message_type", messageType);
		intent.putExtra("is_subscription", subscribed);
		CampusActivityManager.startActivity(activity, intent);
	}

	/** A web address in the app's browser. */
	public static void openUrl(Context context, String url) {
		// A null or empty address opens nothing, so openSpaceDetail may pass on a missing url.
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent(context, ActCampusWebLink.class);
		intent.putExtra("url", url);
		CampusActivityManager.startActivity(context, intent);
	}

	/**
	 * "plugin://channel?k=v&..." starts the plugin of that pay channel; anything else is a web
	 * address. Answers whether something was opened.
	 */
	public static boolean openPluginOrUrl(Context context, String target) {
		if (TextUtils.isEmpty(target)) {
			return false;
		}
		if (target.startsWith("plugin://")) {
			Uri uri = Uri.parse(target);
			PluginLauncher.PayChannel channel = PluginLauncher.PayChannel.fromId(uri.getHost());
			if (channel == null) {
				return false;
			}
			Bundle params = new Bundle();
			// A name repeated in the query keeps only its first value, since getQueryParameter
			// returns the first.
			for (String name : uri.getQueryParameterNames()) {
				params.putString(name, uri.getQueryParameter(name));
			}
			new PluginLauncher(channel).launch(context, params);
		} else {
			openUrl(context, target);
		}
		// True here both when a plugin was launched and when the address went to openUrl; target
		// is known not to be empty by now.
		return true;
	}

	/** A shared space message: its page when the message is known, else its web address. */
	public static void openSpaceDetail(Context context, String messageId, String ownerId, String url) {
		// A null or empty message id falls back to the url, while ownerId is passed on as it is,
		// even when null.
		if (!TextUtils.isEmpty(messageId)) {
			Intent intent = new Intent(context, ActCampusSpaceBrowseDetail.class);
			intent.putExtra("message_id", messageId);
			intent.putExtra("owner_id", ownerId);
			CampusActivityManager.startActivityWithCheck(context, intent);
		} else {
			openUrl(context, url);
		}
	}

	/** The page of a campus card service of the city. */
	public static void openWuxiService(Context context, int serviceCode) {
		// The service code is added as the query, so a code of 3 gives the service address
		// followed by "?code=3".
		openUrl(context, com.teltano.loochadroid.utils.ServerConfig.getInstance().getServiceUrl() + "?code=" + serviceCode);
	}

	public static void sendSms(Context context, String mobile, String text) {
		// The smsto: address fills in the recipient and sms_body fills in the text in the
		// messaging app that the system picks.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile));
		intent.putExtra("sms_body", text);
		CampusActivityManager.startActivity(context, intent);
	}

	/** A list shows the recommendations through the adapter; null leaves the list as it is. */
	public static void setRecommendAdapter(Context context, ListView listView, ListAdapter adapter) {
		// When either one is null, the list keeps the adapter it already has.
		if (listView != null && adapter != null) {
			listView.setAdapter(adapter);
		}
	}

	/** The pager scrolls a page in the given milliseconds. */
	public static void setPagerScrollSpeed(ViewPager pager, final int duration) {
		try {
			// Reads ViewPager's private scroller field by name. If the field is missing or cannot
			// be set, the exception is logged and the pager keeps its default speed.
			Field field = ViewPager.class.getDeclaredField("mScroller");
			field.setAccessible(true);
			field.set(pager, new Scroller(pager.getContext(), new DecelerateInterpolator()) {
				@Override
				public void startScroll(int startX, int startY, int dx, int dy, int d) {
					// Replaces the duration that ViewPager computes with the fixed one, so every
					// page scroll, short or long, takes the same time.
					super.startScroll(startX, startY, dx, dy, duration);
				}
			});
		} catch (Exception e) {
			LogUtil2.warn(TAG, "scroll speed: ", e);
		}
	}
}
