/*
 * Carries a pushed info notice: the MessageNotice fields plus a message id, a catalog id and a
 * nested SpaceRealtimeInfo read from the same JSON. A parsing failure is printed and gives null
 * instead of an exception.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.SpaceRealtimeInfo;
import com.teltano.loochadroid.utils.JsonUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * push info notice
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InfoNotice extends MessageNotice {

	public SpaceRealtimeInfo realtimeInfo;
    public String message_id;
    public String catalog_id;

	@Override
	public BaseContent parseObjectData(String content) {
		InfoNotice result = null;
		try {
			result = JsonUtil.getObject(content, InfoNotice.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
