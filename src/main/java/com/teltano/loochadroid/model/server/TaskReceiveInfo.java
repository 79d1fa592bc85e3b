/*
 * One task claim record read from server JSON. everyPrice, state and count are boxed Integers that
 * stay null when omitted, so unboxing them then throws NullPointerException.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.UserEntity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TaskReceiveInfo extends BaseServerEntity {
	public String taskId;
	public String name;
	public String userId;
	public String otherUser;
	public String avatar;
	@Deprecated
	public int type;
	/** 每份价格 */
	public Integer everyPrice;
	/** 领取状态 0-未领取 1-已领取 2-服务端返回结果已领完 */
	public Integer state;
	public UserEntity user;
	/** 领取数量 */
	public Integer count;
	public String time;
	/** 周边列表深链跳转的时候需要 */
	public String communityId;
	/**
	 * Null when the JSON has no attaches entry.
	 */
	public List<CommunityMAttach> attaches;
}
