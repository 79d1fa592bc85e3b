package com.teltano.share.platform;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Shares a link to a WeChat chat.
 */
public class WeChatSessionShareService extends WeChatShareService {

	@Override
	protected int getScene() {
		// Only the scene differs. It also leads the transaction, so the answer is matched to a
		// chat.
		return SendMessageToWX.Req.WXSceneSession;
	}
}
