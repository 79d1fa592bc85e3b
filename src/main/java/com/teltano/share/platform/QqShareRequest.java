package com.teltano.share.platform;

import com.teltano.share.ShareCallback;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Takes QQ's answer to a share to QQ or to the QQ zone (given to Tencent.onActivityResultData
 * when QQ's screen returns) and tells it to the share's callback.
 */
public class QqShareRequest implements IUiListener {

	private final String platform;
	private final ShareCallback callback;

	public QqShareRequest(boolean isQQ, ShareCallback callback) {
		// Any value but true names the QQ zone. Both names match the platform names ShareCallback
		// lists.
		this.platform = isQQ ? "QQ" : "QqQzone";
		this.callback = callback;
	}

	@Override
	public void onComplete(Object response) {
		if (callback != null) {
			callback.onResult(platform, response);
		}
	}

	@Override
	public void onError(UiError error) {
		// An error is reported as code -1, the same code as a share that failed to start.
		if (callback != null) {
			callback.onResult(platform, -1);
		}
	}

	/**
	 * A cancel tells the callback nothing, so the caller hears neither success nor failure.
	 */
	@Override
	public void onCancel() {
	}
}
