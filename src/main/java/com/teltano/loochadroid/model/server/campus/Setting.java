/*
 * One user setting record read from JSON: a type, a tag, an update time, a time and the owning
 * user id, all held as strings.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 用户的配置
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Setting extends BaseServerEntity{
	public String type;
	public String update_time;
	/**
	 * 时间戳类型
	 */
	public String tag;

	public String time;
	public String user_id;
}
