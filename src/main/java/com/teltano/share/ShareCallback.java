package com.teltano.share;

/**
 * Told how a share ended. The platform is the share target's name ("WeiChat", "WeiChatSession",
 * "QQ", "QqQzone", "Sina", "friends", ...).
 */
public interface ShareCallback {

	/**
	 * The share ended with this code: 0 when it went out, another value when it didn't.
	 */
	void onResult(String platform, int code);

	/**
	 * The platform took the share and sent back this result.
	 */
	void onResult(String platform, Object result);
}
