package com.teltano.login;

/**
 * Told how the sign-in to a share platform ended.
 */
public interface LoginCallback {

	void onAuthSuccess(String platform);

	void onAuthCancel();

	/**
	 * WeChat passes its platform name as the reason; QQ passes its error message.
	 */
	void onAuthFail(String reason);
}
