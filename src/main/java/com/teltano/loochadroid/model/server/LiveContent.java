/*
 * Holds a live item's name, title, icon and description parsed from JSON; parseObjectData returns
 * null when parsing throws.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.utils.JsonUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LiveContent extends BaseContent {
	/**
	 * Each state is a distinct power of two from 1 to 32, so each one takes its own bit.
	 */
	public static final int STATE_START = 1;
	public static final int STATE_ORDER = 2;
	public static final int STATE_FINISHE = 4;
	public static final int STATE_REPLAY = 8;
	public static final int STATE_ORDER_CANCEL = 16;
	public static final int STATE_LEAVE = 32;
	public String name;
	public String title;
	public String icon;
	public String desc;

	@Override
	public BaseContent parseObjectData(String data) {
		LiveContent content = null;
		try {
			content = JsonUtil.getObject(data, LiveContent.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return content;
	}
}
