/*
 * Counters for a user's space page read from JSON; most are ints, and piece_count is the one count
 * held as a string.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SpaceInfo implements Serializable{
	/**
	 * Fixed serial id, so stored instances stay compatible when fields change.
	 */
	public static final long serialVersionUID = -668269333288428076L;
	public long user_id;// 用户ID
	public int self_message_count;// 自告留言数
	public int leave_message_count;// 他人留言条数
	public int praise_count;// 赞数量
	public String last_praise_name;// 赞，其他中最后一个人的昵称
	public String piece_count;// 碎片数量 如果该值为-1 则隐藏该字段
	public int gift_count;// 收到礼物数量
	public int group_count;//出来群组成员个数
}
