package com.teltano.login.platform;

import android.app.Activity;
import android.content.Context;

import com.teltano.login.LoginCallback;
import com.teltano.login.LoginService;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

/**
 * Signs in through QQ (the account binding's "Tecent"): QQ's answer comes back to the listener,
 * and a completed sign-in keeps QQ's answer as the platform's token.
 */
public class QqLoginService extends LoginService {

	public static final String NAME = "Tecent";

	public QqLoginService() {
		super(NAME);
	}

	@Override
	public void login(final Context context, final LoginCallback callback) {
		Tencent tencent = Tencent.createInstance(context.getString(com.teltano.loochashareutil.R.string.tencent_app_id), context);
		// The context must be an Activity; any other context fails the cast.
		tencent.login((Activity) context, "all", new IUiListener() {
			@Override
			public void onComplete(Object response) {
				// The token is stored before the callback runs, so isAuthorized is already true
				// inside onAuthSuccess.
				saveToken(context, String.valueOf(response));
				callback.onAuthSuccess(NAME);
			}

			@Override
			public void onError(UiError error) {
				// QQ's error message becomes the failure reason.
				callback.onAuthFail(error.errorMessage);
			}

			@Override
			public void onCancel() {
				callback.onAuthCancel();
			}
		});
	}
}
