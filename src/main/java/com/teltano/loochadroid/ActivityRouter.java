/*
 * Tells the library's code which screen class to open for each route, and builds the simple
 * dialogs it needs. It also opens a recommended user's profile and asks for a new device id when
 * the server has none. The static half keeps the action credits the server last sent and shows
 * server grants, rank notices and messages as toasts. Those toasts go through the application
 * context, so no activity has to be at hand.
 */
package com.teltano.loochadroid;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.appui.ActChatRoom;
import com.teltano.loochadroid.campuscloud.appui.ActLocationPosition;
import com.teltano.loochadroid.campuscloud.appui.ActNearbyUser;
import com.teltano.loochadroid.campuscloud.appui.ActNewFriends;
import com.teltano.loochadroid.campuscloud.appui.ActNewMain;
import com.teltano.loochadroid.campuscloud.appui.ActPersonalChat;
import com.teltano.loochadroid.campuscloud.appui.ActFriendsNews;
import com.teltano.loochadroid.campuscloud.appui.ActRichMediaEditor;
import com.teltano.loochadroid.campuscloud.appui.ActSearchFriend;
import com.teltano.loochadroid.campuscloud.appui.ActSimpleProfile;
import com.teltano.loochadroid.campuscloud.appui.ActUserSpace;
import com.teltano.loochadroid.campuscloud.ui.ActCampusChatRoomFriendsSelect;
import com.teltano.loochadroid.campuscloud.ui.ActCampusMyProfile;
import com.teltano.loochadroid.campuscloud.ui.ActCampusProfile;
import com.teltano.loochadroid.campuscloud.ui.ActCampusRealName;
import com.teltano.loochadroid.campuscloud.ui.ActCampusWebLink;
import com.teltano.loochadroid.campuscloud.ui.ActMaxAccount;
import com.teltano.loochadroid.campuscloud.appui.ActCircleAnnounceDetail;
import com.teltano.loochadroid.circle.ActTaskDetail;
import com.teltano.loochadroid.circle.ActTaskList;
import com.teltano.loochadroid.model.server.ActionCredits;
import com.teltano.loochadroid.model.server.UserRankNotice;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ServerSettingManager;

import java.util.Map;

/**
 * Which screen of the app shows what: the library's code asks the router for the classes of
 * the screens it opens, and shows through it what the server grants (credits, ranks).
 */
public class ActivityRouter {
	private static ActivityRouter instance;
	private static ActionCredits cachedActions;

	/**
	 * Lazily made; synchronized so that two threads calling at once cannot create two routers.
	 */
	public static synchronized ActivityRouter getInstance() {
		if (instance == null) {
			instance = new ActivityRouter();
		}
		return instance;
	}

	// ---- main and chat

	public Class<?> getMainActivityClass() {
		return ActNewMain.class;
	}

	public Class<?> getChatActivity() {
		return ActPersonalChat.class;
	}

	public Class<?> getChatRoomActivity() {
		return ActChatRoom.class;
	}

	public Class<?> getFriendInviteActivity() {
		return ActNewFriends.class;
	}

	public Class<?> getNoticeActivityClass() {
		return ActFriendsNews.class;
	}

	public Class<?> getInfoDetailActivity() {
		return ActCampusWebLink.class;
	}

	public Class<?> getBannerDetailActivity() {
		return ActCircleAnnounceDetail.class;
	}

	public Class<?> getMaxAccountActivityClass() {
		return ActMaxAccount.class;
	}

	// ---- users

	public Class<?> getUserProfileActivity() {
		return ActCampusProfile.class;
	}

	public Class<?> getMyProfileActivity() {
		return ActCampusMyProfile.class;
	}

	/**
	 * The same ActUserSpace class serves both one's own space and another user's space.
	 */
	public Class<?> getMySpaceActivity() {
		return ActUserSpace.class;
	}

	public Class<?> getUserSpaceActivity() {
		return ActUserSpace.class;
	}

	public Class<?> getCampusVerifyActivityClass() {
		return ActCampusRealName.class;
	}

	public Class<?> getRecommendActivity() {
		return ActNearbyUser.class;
	}

	public Class<?> getLocationActivity() {
		return ActLocationPosition.class;
	}

	public Class<?> getFindFriendActivity() {
		return ActSearchFriend.class;
	}

	public Class<?> getSelectMemberActivity() {
		return ActCampusChatRoomFriendsSelect.class;
	}

	// ---- publishing and circles

	public Class<?> getSpaceMessageEditActivity() {
		return ActRichMediaEditor.class;
	}

	public Class<?> getTaskDetailActivity() {
		return ActTaskDetail.class;
	}

	public Class<?> getTaskApplicantActivity() {
		return ActTaskList.class;
	}

	public boolean isClassSelectEnabled() {
		// A constant, so class selection is on in every call.
		return true;
	}

	/** The profile of a recommended user; type tells from which card it was opened. */
	public void openRoute(Context context, String userId, int type) {
		// Always ActCampusProfile, the class getUserProfileActivity returns, with the user id
		// under "friendUserId" and the card type under "_from"; the keys must match what the
		// profile screen reads.
		Intent intent = new Intent(context, ActCampusProfile.class);
		intent.putExtra("friendUserId", userId);
		intent.putExtra("_from", type);
		CampusActivityManager.startActivityWithCheck(context, intent);
	}

	public Dialog createMessageDialog(Context context, String message) {
		// A null click listener leaves the OK button with AlertDialog's default behaviour, which
		// only dismisses the dialog.
		return new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null).create();
	}

	public ProgressDialog createProgressDialog(Activity activity) {
		// Returned unshown and without a message; the caller configures and shows it.
		return new ProgressDialog(activity);
	}

	/** The server has no device id for this installation: a new one is asked for. */
	public void handleMissingDeviceId() {
		ServerSettingManager.getInstance().requestServerDeviceId();
	}

	// ---- what the server grants

	/** Keeps the credits of the day's actions as the server last sent them. */
	public static void cacheActions(ActionCredits actions, Map<String, Integer> commodities) {
		// Static and replaced on each call, so only the latest server answer is kept, shared by
		// every caller.
		cachedActions = actions;
	}

	public static ActionCredits getCachedActions() {
		// Null until cacheActions has run once in this process.
		return cachedActions;
	}

	private static void showCredit(String credit) {
		// An empty or exactly "0" credit shows nothing; "12" shows notice_credit_increase
		// formatted with "12", while "00" would still show.
		if (TextUtils.isEmpty(credit) || "0".equals(credit)) {
			return;
		}
		// The application context lets the toast appear even when no activity is in front.
		Context context = AppContext.getInstance();
		ToastUtil.show(context, context.getString(R.string.notice_credit_increase, credit), Toast.LENGTH_SHORT, 1);
	}

	public static void showCreditDialog(String credit, Map<String, Integer> commodities) {
		showCredit(credit);
	}

	public static void showRankNotice(UserRankNotice notice, Context context) {
		// A null notice or empty message shows nothing; otherwise the message is shown as a long
		// toast.
		if (notice != null && !TextUtils.isEmpty(notice.message)) {
			ToastUtil.show(AppContext.getInstance(), notice.message, Toast.LENGTH_LONG, 1);
		}
	}

	public static void handleMessage(String message, Context context) {
		// Empty or null messages are dropped; any other text is shown unchanged as a long toast.
		if (!TextUtils.isEmpty(message)) {
			ToastUtil.show(AppContext.getInstance(), message, Toast.LENGTH_LONG, 1);
		}
	}
}
