package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SpaceRealtimeInfo implements Serializable{
	public String share_count;// 分享数量
	public String commendation_count;// 点赞数量
	public String comment_count;// 评论数量
	/**
	 * Flags use "0" for no and "1" for yes, kept as strings.
	 */
	public String share_flag;// 分享标记 0：未分享 1：已分享
	public String commendation_flag;// 点赞标记 0：未点赞 1：已点赞
    public String disabled;//  动态禁用状态
}
