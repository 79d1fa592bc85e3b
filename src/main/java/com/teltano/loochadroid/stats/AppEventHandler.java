/*
 * Answers the library's event callbacks for the campus app. handleEvent turns an integer event
 * code into a content-provider change notice, a login-state broadcast or the start of a group
 * detail screen, and onLogout clears both login flags before asking for a new login. Notices and
 * message contents arrive as a numeric type plus a data string: a type-to-class switch picks a
 * BaseContent subclass, and parse makes an instance and reads the string into it. Processors and
 * the notification helper are made lazily and kept for the handler's lifetime, both guarded by
 * this object's lock.
 */
package com.teltano.loochadroid.stats;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.ui.ActNewGroupGroupDetail;
import com.teltano.loochadroid.model.server.AvatarPicture;
import com.teltano.loochadroid.model.server.BaseContent;
import com.teltano.loochadroid.model.server.BonusItemUsers;
import com.teltano.loochadroid.model.server.CompeteNotice;
import com.teltano.loochadroid.model.server.Emoji;
import com.teltano.loochadroid.model.server.GamePropsNotice;
import com.teltano.loochadroid.model.server.GiftNotice;
import com.teltano.loochadroid.model.server.GossipFile;
import com.teltano.loochadroid.model.server.Group;
import com.teltano.loochadroid.model.server.GroupNotice;
import com.teltano.loochadroid.model.server.GroupSpaceNotice;
import com.teltano.loochadroid.model.server.GoodsItem;
import com.teltano.loochadroid.model.server.IdList;
import com.teltano.loochadroid.model.server.InfoNotice;
import com.teltano.loochadroid.model.server.LiveContent;
import com.teltano.loochadroid.model.server.Locate;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.MallOrder;
import com.teltano.loochadroid.model.server.MessageNotice;
import com.teltano.loochadroid.model.server.Notice;
import com.teltano.loochadroid.model.server.PMTrick;
import com.teltano.loochadroid.model.server.ShareContent;
import com.teltano.loochadroid.model.server.SpaceNotice;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.model.server.SystemNotice;
import com.teltano.loochadroid.model.server.TelecomActivityNotice;
import com.teltano.loochadroid.model.server.TestContent;
import com.teltano.loochadroid.model.server.ThirdUserEntity;
import com.teltano.loochadroid.model.server.UserRankNotice;
import com.teltano.loochadroid.model.server.campus.ActivityInfo;
import com.teltano.loochadroid.model.server.campus.PMAppInfo;
import com.teltano.loochadroid.model.server.campus.PMShareMessageInfo;
import com.teltano.loochadroid.model.server.campus.SubSecretaryContent;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.NotificationUtils;
import com.teltano.loochadroid.utils.PreferenceUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * The campus application's answers to the library's events (see EventDispatcher).
 */
public class AppEventHandler implements EventDispatcher.Handler {
	private static final String TAG = "AppEventHandler";

	/**
	 * Application object whose content resolver and sendBroadcast carry most event answers.
	 */
	private final AppContext app;
	/**
	 * Keyed by processor class alone; entityClass plays no part in the lookup, so every caller
	 * asking for the same processor class shares one instance.
	 */
	private final Map<Class<?>, Object> processors = new HashMap<Class<?>, Object>();
	/**
	 * Null until the first getNotificationUtils call, then reused.
	 */
	private NotificationUtils notificationUtils;

	public AppEventHandler(AppContext app) {
		this.app = app;
	}

	@Override
	public void handleEvent(int event, Object... args) {
		// Codes without a case only produce a log line, so a new event needs its own case here.
		switch (event) {
			case 1:
			case 9:
				// the credits or the wallet changed: the user's own info is read again
				app.getContentResolver().notifyChange(ProviderUris.SELF_INFO_URI, null);
				break;
			case 4:
			case 6:
				app.getContentResolver().notifyChange(ProviderUris.URI_MESSAGE_NOTICE, null);
				break;
			case 7:
				// The action is chosen from the login flag as it stands when the event arrives;
				// the event's arguments are not read.
				app.sendBroadcast(new Intent(LoochaCookie.isLoginPass() ? BroadcastActions.ACTION_LOGIN_PASS
						: BroadcastActions.ACTION_LOGOUT));
				break;
			case 8:
				app.getContentResolver().notifyChange(ProviderUris.PROVIDER_PROPS_URI, null);
				break;
			case 10:
				// Expects args[0] to be the Context to start from and args[1] the group id, which
				// String.valueOf turns into text, so a number or a string both work; with fewer
				// than two arguments or a non-Context first argument the event is dropped
				// silently.
				if (args != null && args.length >= 2 && args[0] instanceof Context) {
					Intent intent = new Intent((Context) args[0], ActNewGroupGroupDetail.class);
					intent.putExtra("group_Id", String.valueOf(args[1]));
					CampusActivityManager.startActivityWithCheck((Context) args[0], intent);
				}
				break;
			default:
				LogUtil2.log(TAG, "event ", event, " unhandled");
		}
	}

	/** The server ended the session: the user is logged out and sent to the login. */
	@Override
	public void onLogout() {
		// Both login flags are cleared before requestLogin is called.
		LoochaCookie.setLoginPass(false);
		LoochaCookie.setCampusLoginPass(false);
		PreferenceUtil.requestLogin();
	}

	/**
	 * Maps a notice's base type to the class that parses its data. Listed codes are matched before
	 * the group range test, so a listed code that also lies inside the group range keeps its
	 * listed class. Every type yields a class; this method never returns null.
	 */
	private static Class<? extends BaseContent> noticeContentClass(int type) {
		switch (type) {
			case 3:
				return InfoNotice.class;
			case -1:
			case 0:
			case 5:
				return SystemNotice.class;
			case 6:
				return UserRankNotice.class;
			case 8:
			case 100:
			case 101:
			case 102:
			case 103:
			case 104:
			case 110:
			case 116:
			case 117:
				return CompeteNotice.class;
			case 9:
				return GiftNotice.class;
			case 31:
				return GroupSpaceNotice.class;
			case 105:
				return GamePropsNotice.class;
			case 123:
			case 124:
			case 125:
			case 126:
				return TelecomActivityNotice.class;
			case 1:
			case 2:
			case 4:
			case 106:
			case 107:
			case 111:
			case 112:
			case 113:
			case 115:
			case 118:
			case 119:
			case 120:
			case 121:
			case 122:
			case 127:
			case 128:
			case 129:
			case 131:
			case 132:
				return SpaceNotice.class;
			default:
				// The range is inclusive at both ends; for example a type equal to TYPE_GROUP_MAX
				// gives GroupNotice, and any type outside the range and not listed gives
				// MessageNotice.
				if (type >= Notice.TYPE_GROUP_MIN && type <= Notice.TYPE_GROUP_MAX) {
					return GroupNotice.class;
				}
				return MessageNotice.class;
		}
	}

	/**
	 * Unlike the notice mapping, an unknown message type gives null, which parse turns into a null
	 * content.
	 */
	private static Class<? extends BaseContent> messageContentClass(int type) {
		switch (type) {
			case MContent.TYPE_FILE:
				return SyncFile.class;
			case MContent.TYPE_GROUP:
				return Group.class;
			case MContent.TYPE_SHARE:
			case MContent.TYPE_SHARE_MESSAGE:
			case MContent.TYPE_SHARE_CONTENT:
				return ShareContent.class;
			case MContent.TYPE_USER:
				return UserEntity.class;
			case MContent.TYPE_ACTIVITY:
				return ActivityInfo.class;
			case MContent.TYPE_AVATAR:
				return AvatarPicture.class;
			case MContent.TYPE_AT_USER_LIST:
				return IdList.class;
			case MContent.TYPE_SPECIAL_PROP:
				return GoodsItem.class;
			case MContent.TYPE_TEST:
			case MContent.TYPE_TEST_RESULT:
				return TestContent.class;
			case MContent.TYPE_APP_INFO:
				return PMAppInfo.class;
			case MContent.TYPE_TRICK:
				return PMTrick.class;
			case MContent.TYPE_EMOJI:
				return Emoji.class;
			case MContent.TYPE_LOCATION:
				return Locate.class;
			case MContent.TYPE_THIRD_USER:
				return ThirdUserEntity.class;
			case MContent.TYPE_PM_SHARE_MESSAGE_INFO:
				return PMShareMessageInfo.class;
			case MContent.TYPE_BONUS:
				return BonusItemUsers.class;
			case MContent.TYPE_BONUS_MESSAGE:
			case MContent.TYPE_OFFICIAL_NEWS:
				return SubSecretaryContent.class;
			case MContent.TYPE_PERSONAL_SNAPCHAT:
				return GossipFile.class;
			case MContent.TYPE_ORDER:
				return MallOrder.class;
			case MContent.TYPE_LIVE_ROOM_SHARE:
				return LiveContent.class;
			default:
				return null;
		}
	}

	/**
	 * Returns null for a null class, for null or empty data, and for any exception while making
	 * the instance or parsing; such errors are logged as warnings and never thrown. The class
	 * needs an accessible no-argument constructor, and the result is whatever parseObjectData
	 * returns.
	 */
	private static BaseContent parse(Class<? extends BaseContent> cls, String data) {
		if (cls == null || TextUtils.isEmpty(data)) {
			return null;
		}
		try {
			return cls.newInstance().parseObjectData(data);
		} catch (Exception e) {
			LogUtil2.warn(TAG, "cannot read ", cls.getSimpleName(), ": ", e);
			return null;
		}
	}

	@Override
	public BaseContent parseNoticeContent(Notice notice) {
		return parse(noticeContentClass(notice.getBaseType()), notice.getBaseData());
	}

	@Override
	public BaseContent parseMessageContent(MContent content) {
		// A type string that does not convert falls back to -2 and is then mapped like any other
		// code.
		return parse(messageContentClass(ConvertUtil.stringToInt(content.getType(), -2)), content.getObject_data());
	}

	/** One processor of each class for the whole application, made on first use. */
	@Override
	public synchronized Object getProcessor(Class<?> entityClass, Class<?> processorClass) {
		// When instantiation fails the error is rethrown as IllegalStateException and nothing is
		// cached, so the next call for that class tries again.
		Object processor = processors.get(processorClass);
		if (processor == null) {
			try {
				processor = processorClass.newInstance();
			} catch (Exception e) {
				throw new IllegalStateException("cannot make " + processorClass.getName(), e);
			}
			processors.put(processorClass, processor);
		}
		return processor;
	}

	@Override
	public synchronized NotificationUtils getNotificationUtils() {
		if (notificationUtils == null) {
			// the space helper: its gift notifications are asked for by casting NotificationUtils
			notificationUtils = new com.teltano.loochadroid.util.SpaceNotificationHelper();
		}
		return notificationUtils;
	}
}
