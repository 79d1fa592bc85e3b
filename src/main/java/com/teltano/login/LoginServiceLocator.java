/*
 * Keeps one sign-in service per platform name, registered once when the class loads, WeChat first
 * and then QQ. The linked map keeps that order for callers iterating getLoginServices, and an
 * unknown name yields null.
 */
package com.teltano.login;

import com.teltano.login.platform.QqLoginService;
import com.teltano.login.platform.WeChatLoginService;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Hands out the sign-in service of a platform by its name ("WeiChat", "Tecent").
 */
public class LoginServiceLocator {

	private static final Map<String, LoginService> services = new LinkedHashMap<String, LoginService>();

	static {
		register(new WeChatLoginService());
		register(new QqLoginService());
	}

	private static void register(LoginService service) {
		services.put(service.getName(), service);
	}

	public static LoginService getLoginService(String name) {
		return services.get(name);
	}

	public static Map<String, LoginService> getLoginServices() {
		return services;
	}
}
