/*
 * One contest entrant as parsed from JSON, with every value, counts included, held as a string.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerEntity;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 参赛用户信息
 * */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CompeteUser extends BaseServerEntity{
	
	/**
	 * user_id: 用户id
	 * user_name: 用户名称
	 * gender：性别
	 * avatar：头像
	 * time:活动时间戳
	 * enter_time:参赛时间
	 * vote_count:投票数
	 * promotion:推展号码
	 * announced:是否已发放
	 * url:视频地址
	 * */
	public String user_id;
	public String user_name;
	public String gender;
	public String avatar;
	public String time;
	public String enter_time;
	public String vote_count;
	public String promotion;
	public String school_name;
	public String depart_name;
	public String activityId;
	public String announced;
	/**
	 * url is skipped by JSON binding in both directions, so only an explicit assignment fills it.
	 */
	@JsonIgnore
	public String url;
}
