package com.teltano.share;

import com.teltano.share.platform.WeChatSessionShareService;
import com.teltano.share.platform.WeChatShareService;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out the share service of a platform by its name ("WeiChat", "WeiChatSession").
 */
public class LoginClient {

	/**
	 * Filled once when the class loads. A name not listed here gets null, which ShareManager
	 * treats as having no share service.
	 */
	private static final Map<String, SharePlatformService> services = new HashMap<String, SharePlatformService>();

	static {
		services.put("WeiChat", new WeChatShareService());
		services.put("WeiChatSession", new WeChatSessionShareService());
	}

	public static SharePlatformService getShareService(String name) {
		return services.get(name);
	}
}
