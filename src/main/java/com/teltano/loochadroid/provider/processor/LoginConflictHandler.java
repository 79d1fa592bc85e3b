package com.teltano.loochadroid.provider.processor;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActKickOut;

/**
 * The server answered that the account signed in on another device: this session ends, and the
 * kick-out screen tells the user so and leads to the login.
 */
public class LoginConflictHandler {

	public static void handleConflict(String message) {
		showConflict(message);
	}

	/**
	 * Synchronized, and it clears the sign-in flag it tests, so conflicts reported together open
	 * the kick-out screen once.
	 */
	public static synchronized void showConflict(String message) {
		boolean signedIn = LoochaCookie.isLoginPass();
		LoochaCookie.setLoginPass(false);
		LoochaCookie.setCampusLoginPass(false);
		// Both flags are cleared even when already signed out; only a signed-in session sees the
		// screen.
		if (!signedIn) {
			return;
		}
		Context context = AppContext.getInstance();
		Intent intent = new Intent(context, ActKickOut.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.putExtra("content", TextUtils.isEmpty(message) ? context.getString(R.string.ur_account_login_in_other_phone) : message);
		context.startActivity(intent);
	}
}
