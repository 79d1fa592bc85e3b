/*
 * Holds one contest group's entrant list with its area, state, round and image data, and feeds
 * CollectionBase through getList.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.CollectionBase;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TelecomUsers extends CollectionBase<TelecomUser> {

	/**
	 * 未开始报名：活动不存在；开始结果：不存在； 结束结果：不存在
	 */
	public static final int STATE_ENROLL = 1;
	/**
	 * 开始投票：开始投票 全部已投票：不存在 开始评审 未评审完成 开始评审 已评审完成
	 */
	public static final int STATE_VOTE = 1 << 1;
	/**
	 * 开始结果：开始结果 ；结束结果：结束结果 ；全部已投票：不存在
	 */
	public static final int STATE_RESULT = 1 << 2;

	/**
	 * 全部已投票：投票编辑 ；
	 */
	public static final int STATE_CONTROL = 1 << 3;

	/**
	 * 全部已投票：投票编辑 ；
	 */
	public static final int STATE_JUDGE = 1 << 4;

	/**
	 * 校区是否开始报名
	 */
	public static final int STATE_JUDGE_ENROLL = 1 << 5;

	/**
	 * 校区是否可以评审
	 */
	public static final int STATE_JUDGE_INFO = 1 << 6;

	/**
	 * The STATE_ constants above take bits 0 to 6, values 1 to 64, so any mix of them fits in one
	 * int; state itself arrives as a string.
	 */
	public String activity_group_id;
	public String area_name;
	public String ad_pic;
	public String lottery_pic;
	/**
	 * 活动的地区属性 1：学校 2：城市
	 */
	public String attribute;
	/**
	 * 活动组id对应的校区是否开始报名
	 */
	public String state;
	/**
	 * 校区总共的评论数
	 */
	public String comment_count;

	/**
	 * 活动的地区属性 1：学校 2：城市
	 */
	public String level;

	public String activity_round;

	/**
	 * Starts as an empty list, so getList returns an empty list when the JSON has no users key.
	 */
	public List<TelecomUser> users = new ArrayList<TelecomUser>();
	public String activity_id;

	@Override
	@JsonIgnore
	public List<TelecomUser> getList() {
		return users;
	}
}
