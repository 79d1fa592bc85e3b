/*
 * A notice cache entry that adds activity, activity group and record ids to MessageNotice.
 * parseObjectData reads one from JSON.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.utils.JsonUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Cache class for Message broadcast notice.
 * ***需要做摇电信专属活动*****
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TelecomActivityNotice extends MessageNotice {

	public static final long serialVersionUID = -7649724508868204020L;

	@Override
	public BaseContent parseObjectData(String data) {
		try {
			return JsonUtil.getObject(data, TelecomActivityNotice.class);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Kept as a raw string, as the server sends it.
	 */
	public String activity_id; // 活动id
	public String activity_group_id; // 活动组id
	public String activity_record_id;
}
