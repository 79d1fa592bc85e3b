package com.teltano.loochadroid.util;

import android.content.Context;

/**
 * Opens an app page by its page code (5 the user's own profile, 6 the sign-up of an activity, 7
 * the friend search, 8 the topics, 24 the invitation, 29 the sign-in; see CampusHelper).
 */
public class NavigationHelper {

	private NavigationHelper() {
	}

	public static void navigate(Context context, int pageCode) {
		CampusHelper.startActivityByCode(context, pageCode);
	}
}
