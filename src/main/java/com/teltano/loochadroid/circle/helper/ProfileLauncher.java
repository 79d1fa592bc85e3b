package com.teltano.loochadroid.circle.helper;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheUser;

/**
 * Opens a user's space: the user's own space for the signed-in user, else the other user's.
 */
public class ProfileLauncher {

	public static void launch(Context context, CacheUser user) {
		Intent intent;
		// Only a signed-in user whose id matches gets the own space. Any other user is passed to
		// the other screen as "cache_user". user must not be null.
		if (LoochaCookie.isLoginPass() && TextUtils.equals(LoochaCookie.getLoochaUserId(), user.userId)) {
			intent = new Intent(context, ActivityRouter.getInstance().getMySpaceActivity());
		} else {
			intent = new Intent(context, ActivityRouter.getInstance().getUserSpaceActivity());
			intent.putExtra("cache_user", user);
		}
		context.startActivity(intent);
	}
}
