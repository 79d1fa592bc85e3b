/*
 * One member of a chat room, handled as a ServerEntity whose id combines the room id and the user
 * id.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.ServerEntity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 聊天室成员
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatRoomMember implements ServerEntity<String>, Serializable {

	/**
	 * owner: 该成员所属 聊天室，也就是聊天室id uId：聊天室成员id ，也就是用户id time :加入时间
	 */

	public long owner;

	public long uId;

	public String name;

	public String nick;

	public String pinyin; // 名称首字母

	public String avatar; // 头像

	public long time; // 用户加入聊天室时间

	public long update ; // 最后一次更新时间

	public boolean disabled;

	/**
	 * Returns "false" for every instance, whatever the disabled field holds.
	 */
	@Override
	public String getDisabled() {
		return String.valueOf(false);
	}

	/**
	 * Joins the decimal room id and user id with no separator; for example, owner 12 and uId 345
	 * give "12345".
	 */
	@Override
	public String getId() {
		return String.valueOf(this.owner) + String.valueOf(this.uId);
	}

}
