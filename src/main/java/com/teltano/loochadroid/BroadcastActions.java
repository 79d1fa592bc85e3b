/*
 * Holds app-wide constants: the broadcast actions, notification id bases, the password pattern and
 * the HTTP statuses treated as failures. Every action string is PREFIX followed by a name, and
 * several fields are aliases that hold the same string as another field.
 */
package com.teltano.loochadroid;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The app's broadcast actions and what goes with them. Where the senders and the receivers of one
 * broadcast name it differently, the names hold the same action.
 */
public class BroadcastActions {
	/**
	 * Changing this changes every action below at once.
	 */
	private static final String PREFIX = "com.teltano.loochadroid.action.";

	/** Base of the notification ids; the application sets it from its package name. */
	public static int notifyBase = 0;
	public static final int NOTIFY_ID_BASE = 0x1000;

	/** 6 to 16 letters, digits or underscores. */
	public static final String PASSWORD_REGEX = "^[0-9A-Za-z_]{6,16}$";

	/** The HTTP statuses that a request reports as its failure. */
	public static final Set<Integer> ErrorCodes = Collections.unmodifiableSet(new HashSet<Integer>(Arrays.asList(
			400, 401, 403, 404, 405, 408, 409, 410, 413, 415, 500, 501, 502, 503, 504)));

	public enum ActionType {
		SEND_GIFT
	}

	// application
	public static final String ACTION_APP_STATE = PREFIX + "APP_STATE";
	public static final String ACTION_APP_SYNC = PREFIX + "APP_SYNC";
	public static final String ACTION_APP_UPDATE = PREFIX + "APP_UPDATE";
	public static final String ACTION_APP_EXIT = PREFIX + "APP_EXIT";
	/**
	 * Aliases are assigned from the main constant, so a broadcast sent under one name is received
	 * by a filter on the other.
	 */
	public static final String ACTION_EXIT_APP = ACTION_APP_EXIT;
	public static final String ACTION_APP_VISIBLE = PREFIX + "APP_VISIBLE";
	public static final String ACTION_PLUGIN_INSTALLED = PREFIX + "PLUGIN_INSTALLED";
	public static final String CONFIG_CHANGED = PREFIX + "CONFIG_CHANGED";
	public static final String CREATE_NOTIFICATIONS = PREFIX + "CREATE_NOTIFICATIONS";
	public static final String NETWORK_STATE_CHANGED = PREFIX + "NETWORK_STATE_CHANGED";
	public static final String CONNECTIVITY_STATE = PREFIX + "CONNECTIVITY_STATE";
	public static final String DATA_SYNC_REPEAT = PREFIX + "DATA_SYNC_REPEAT";

	// account
	public static final String ACTION_LOGIN = PREFIX + "LOGIN";
	public static final String ACTION_LOGIN_PASS = PREFIX + "LOGIN_PASS";
	public static final String ACTION_LOGIN_SUCCESS = PREFIX + "LOGIN_SUCCESS";
	public static final String ACTION_LOGOUT = PREFIX + "LOGOUT";
	public static final String ACTION_USER_EVENT = PREFIX + "USER_EVENT";
	/**
	 * The user event action under a generic name.
	 */
	public static final String ACTION = ACTION_USER_EVENT;

	// pages
	public static final String ACTION_BACK_TO_MAIN = PREFIX + "BACK_TO_MAIN";
	public static final String ACTION_CLOSE_PAGE = PREFIX + "CLOSE_PAGE";
	public static final String ACTION_SWITCH_TAB = PREFIX + "SWITCH_TAB";
	public static final String ACTION_REFRESH_TAB = PREFIX + "REFRESH_TAB";
	public static final String ACTION_REFRESH = PREFIX + "REFRESH";
	public static final String ACTION_RELOAD = PREFIX + "RELOAD";
	public static final String ACTION_REFRESH_DATA = PREFIX + "REFRESH_DATA";
	public static final String ACTION_REFRESH_CLASSIFY = PREFIX + "REFRESH_CLASSIFY";
	public static final String ACTION_REFRESH_TOPIC = PREFIX + "REFRESH_TOPIC";
	public static final String ACTION_THEME_REFRESH = PREFIX + "THEME_REFRESH";
	public static final String ACTION_PHOTO_REFRESH = PREFIX + "PHOTO_REFRESH";
	public static final String ACTION_SIGHT_LOVER_REFRESH = PREFIX + "SIGHT_LOVER_REFRESH";
	public static final String SCHOOLMATE_REFRESH = PREFIX + "SCHOOLMATE_REFRESH";
	public static final String NEWS_CHANGED = PREFIX + "NEWS_CHANGED";
	/**
	 * Holds the WIFI_REFRESH action under a name that does not contain it.
	 */
	public static final String refreshAction = PREFIX + "WIFI_REFRESH";

	// messages
	public static final String ACTION_SEND_MESSAGE = PREFIX + "SEND_MESSAGE";
	public static final String ACTION_SEND_MESSAGE_STATUS = PREFIX + "SEND_MESSAGE_STATUS";
	public static final String ACTION_MESSAGE_SENDING = PREFIX + "MESSAGE_SENDING";
	public static final String ACTION_MESSAGE_SENT = PREFIX + "MESSAGE_SENT";
	public static final String ACTION_MESSAGE_UPDATED = PREFIX + "MESSAGE_UPDATED";
	public static final String ACTION_MESSAGE_DELETED = PREFIX + "MESSAGE_DELETED";
	public static final String ACTION_MESSAGE_COUNT_CHANGED = PREFIX + "MESSAGE_COUNT_CHANGED";
	public static final String ACTION_WATERFALL_ITEM_CHANGED = PREFIX + "WATERFALL_ITEM_CHANGED";
	/**
	 * The same action as a waterfall item change, so receivers of either get both kinds of
	 * broadcast.
	 */
	public static final String ACTION_MESSAGE_CHANGED = ACTION_WATERFALL_ITEM_CHANGED;
	public static final String ACTION_SPACE_MESSAGE_ADDED = PREFIX + "SPACE_MESSAGE_ADDED";
	public static final String ACTION_SPACE_MESSAGE = ACTION_SPACE_MESSAGE_ADDED;
	public static final String ACTION_SPACE_MESSAGE_DELETED = PREFIX + "SPACE_MESSAGE_DELETED";
	public static final String ACTION_PM_SEND_ERROR = PREFIX + "PM_SEND_ERROR";
	/**
	 * Rejection shares the send-error action, so a receiver cannot tell the two apart by action
	 * alone.
	 */
	public static final String ACTION_PM_REJECTED = ACTION_PM_SEND_ERROR;
	public static final String BONUS_SENT = PREFIX + "BONUS_SENT";

	// uploads
	public static final String ACTION_UPLOAD_FILE = PREFIX + "UPLOAD_FILE";
	public static final String ACTION_UPLOAD_PROGRESS = PREFIX + "UPLOAD_PROGRESS";
	/**
	 * Both upload aliases equal their ACTION_ counterparts.
	 */
	public static final String UPLOAD_PROGRESS = ACTION_UPLOAD_PROGRESS;
	public static final String ACTION_UPLOAD_STATUS = PREFIX + "UPLOAD_STATUS";
	public static final String UPLOAD_STATUS = ACTION_UPLOAD_STATUS;

	// sharing
	public static final String ACTION_SHARE = PREFIX + "SHARE";
	public static final String ACTION_SHARE_RESULT = PREFIX + "SHARE_RESULT";
	/**
	 * Share completion and share result are one action.
	 */
	public static final String ACTION_SHARE_COMPLETE = ACTION_SHARE_RESULT;

	// payment
	public static final String ACTION_PAY_STATUS = PREFIX + "PAY_STATUS";
	public static final String ACTION_WX_PAY_RESULT = PREFIX + "WX_PAY_RESULT";
	/**
	 * Four names, one action: a payment result sent under any of them reaches filters on all of
	 * them.
	 */
	public static final String ACTION_PAY_RESULT = ACTION_WX_PAY_RESULT;
	public static final String WX_PAY_RESULT = ACTION_WX_PAY_RESULT;
	public static final String ACIONT_PAY_FINISH = ACTION_WX_PAY_RESULT;

	// live
	public static final String ACTION_ATTENTION = PREFIX + "ATTENTION";
	/**
	 * Three names for the attention action.
	 */
	public static final String ACTION_ATTENTION_CHANGED = ACTION_ATTENTION;
	public static final String attentionChanged = ACTION_ATTENTION;
	public static final String ACTION_LIVE_CHAT = PREFIX + "LIVE_CHAT";
	public static final String LIVE_CHAT_MESSAGE = ACTION_LIVE_CHAT;
	public static final String ACTION_LIVE_CHAT_QUERY = PREFIX + "LIVE_CHAT_QUERY";
	public static final String ACTION_LIVE_TYPE = PREFIX + "LIVE_TYPE";
	public static final String LIVE_UPLOAD_TYPE = ACTION_LIVE_TYPE;
	public static final String LIVE_SUBMIT_RESULT = PREFIX + "LIVE_SUBMIT_RESULT";

	// music
	public static final String ACTION_MUSIC_PAUSE = PREFIX + "MUSIC_PAUSE";
	/**
	 * The music notification and the pause request share one action.
	 */
	public static final String ACTION_MUSIC_NOTIFICATION = ACTION_MUSIC_PAUSE;
}
