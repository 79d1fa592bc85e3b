/*
 * Works out which user a menu's data refers to and opens that user's simple profile screen.
 * DeleteUserCommand uses the same targetUser lookup to choose the account it deletes.
 */
package com.teltano.loochadroid.ui.forbid;

import android.content.Context;
import android.content.Intent;

import com.teltano.loochadroid.cachebean.CacheComment;
import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.appui.ActSimpleProfile;
import com.teltano.loochadroid.util.CampusActivityManager;

import java.io.Serializable;

/**
 * Opens the profile of the menu's user: the "cache_user", or the publisher of the
 * "cache_element".
 */
public class UserViewCommand extends AdminCommand {

	/** The user a menu's data is about, or null. */
	static CacheUser targetUser(Intent data) {
		// A "cache_user" extra takes precedence over any element.
		if (data.hasExtra("cache_user")) {
			return (CacheUser) data.getSerializableExtra("cache_user");
		}
		Serializable element = data.getSerializableExtra("cache_element");
		if (element instanceof CacheSpaceBase) {
			CacheUser user = ((CacheSpaceBase) element).getPublisher().getCacheUser();
			// The user object from the publisher gets the publisher's id written into userId, so
			// callers can rely on userId.
			user.userId = ((CacheSpaceBase) element).getPublisher().publisher_id;
			return user;
		} else if (element instanceof CacheComment) {
			CacheUser user = ((CacheComment) element).publisher.getCacheUser();
			user.userId = ((CacheComment) element).publisher.publisher_id;
			return user;
		}
		// Elements of other types, or no element, give null; prepare then opens nothing.
		return null;
	}

	@Override
	public void prepare(Intent data, Context context, Object extra) {
		CacheUser user = targetUser(data);
		if (user != null) {
			Intent intent = new Intent(context, ActSimpleProfile.class);
			// The profile screen receives the resolved user under the same "cache_user" key.
			intent.putExtra("cache_user", user);
			CampusActivityManager.startActivity(context, intent);
		}
	}
}
