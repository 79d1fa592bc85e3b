/*
 * Base for signing in to a share platform: subclasses implement login, and the shared helpers
 * store and read that platform's token in one preferences file under a key built from the service
 * name. isAuthorized only checks that a non-empty token is stored.
 */
package com.teltano.login;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * Signs in to one share platform. The platform's token is kept in the "share_token" preferences.
 */
public abstract class LoginService {

	public static final String PREFERENCES = "share_token";

	private final String name;

	protected LoginService(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public abstract void login(Context context, LoginCallback callback);

	protected SharedPreferences getPreferences(Context context) {
		return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
	}

	public String getToken(Context context) {
		// The key is the name plus "_token", e.g. name "qq" uses "qq_token", so services with the
		// same name share one token.
		return getPreferences(context).getString(name + "_token", null);
	}

	protected void saveToken(Context context, String token) {
		// commit writes synchronously, so the token can be read back as soon as this returns.
		getPreferences(context).edit().putString(name + "_token", token).commit();
	}

	public boolean isAuthorized(Context context) {
		return !TextUtils.isEmpty(getToken(context));
	}
}
