/*
 * Referenced from ActivityInfo.realtimeInfo; it has no getId and is not a ServerEntity, and its
 * disabled string is a plain field with no getter.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Live counters attached to an activity, all kept as strings.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityRealtimeInfo implements Serializable{
	public String user_sum;
	public String message_count;
	public String praise_count;
	public String show_message_flag;
	public String enter_flag;
	/** 活动图片数量 */
	public String image_count;

	public String praise_flag;
	public String vote_message_id;

	public String vote_start_time;
	public String vote_end_time;
	public String donation_flag;//一键捐赠按钮

	public String disabled;
}
