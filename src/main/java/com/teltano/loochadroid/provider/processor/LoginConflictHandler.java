package com.teltano.loochadroid.provider.processor;

import android.text.TextUtils;

import com.teltano.loochadroid.stats.EventDispatcher;
import com.teltano.loochadroid.utils.PreferenceUtil;

/**
 * The server answered that the account signed in on another device: the user is told so and this
 * session is ended.
 */
public class LoginConflictHandler {

	public static void handleConflict(String message) {
		showConflict(message);
	}

	public static void showConflict(String message) {
		if (!TextUtils.isEmpty(message)) {
			PreferenceUtil.showToast(message, 0, 2);
		}
		EventDispatcher.onLogout();
	}
}
