/*
 * Message notice that adds a background image and can build a new instance from JSON.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.utils.JsonUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GamePropsNotice extends MessageNotice {

	public String bgImg;

	/**
	 * Any parsing exception is printed and swallowed, in which case null is returned.
	 */
	@Override
	public BaseContent parseObjectData(String s) {
		GamePropsNotice gamePropsNotice = null;
		try {
			gamePropsNotice = JsonUtil.getObject(s, GamePropsNotice.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return gamePropsNotice;
	}
}
