/*
 * MessageNotice carrying rank and rank_time, which can parse a JSON string into a new instance of
 * itself.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.utils.JsonUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserRankNotice extends MessageNotice {
	public String rank;
	public String rank_time;

	@Override
	public BaseContent parseObjectData(String data) {
		// Any exception during parsing is printed, and null is returned instead.
		try {
			return JsonUtil.getObject(data, UserRankNotice.class);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
