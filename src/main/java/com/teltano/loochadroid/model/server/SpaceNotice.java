/*
 * Notice about a space message, filled from the server's JSON, where each public field matches a
 * reply key.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.SpaceRealtimeInfo;
import com.teltano.loochadroid.utils.JsonUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SpaceNotice extends MessageNotice {
	public String message_id;
	public String web_link;
	public String message_type;
	public String home;
	public String paper;
	public String floor;
	public String space_owner_id;
	public String boll_credit;
	public String space_type;
	public SpaceRealtimeInfo realtimeInfo;

	/**
	 * Builds a fresh SpaceNotice and leaves this one unchanged; any parse exception is printed and
	 * turned into null, so callers must check before casting the BaseContent result.
	 */
	@Override
	public BaseContent parseObjectData(String content) {
		try {
			return JsonUtil.getObject(content, SpaceNotice.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
