/*
 * Carries one chat-room event push. type selects one of the ten event codes below, userId is the
 * acting user, ids lists the affected user or message ids, and room carries the group. It
 * implements ServerEntity, but getId and getDisabled both return null, so the push has no id of
 * its own.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.Group;
import com.teltano.loochadroid.model.server.ServerEntity;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatPush implements ServerEntity<String>, Serializable {

	private static final long serialVersionUID = 5501808891762538128L;

	/**
	 * type：1新用户进入聊天室，所有聊天室成员接收此消息 2 自己加入聊天室，接收加入聊天室人员信息 3 普通用户邀请好友加入聊天室
	 *   4 自己邀请好友加入聊天室，接收加入聊天室人员信息
	 * 	 5 退出聊天室 6 退出聊天室，更换新的聊天室群主 7 踢出聊天室 8 修改聊天室名字 9 聊天室成员被踢 TYPE_CHAT_BE_KICKED = 9
	 * userId：为操作人的id ids：被操作的用户id或被操作消息的id列表（退出，踢人等）
	 */
	public static final int TYPE_USER_ENTER_CHAT_MEMBER = 1;// 新的聊天室成员加入聊天室有新成员时可收到
	public static final int TYPE_USER_ENTER_CHAT_SELF = 2;// 自己加入聊天室时可收到
	public static final int TYPE_INVITE_USER_CHAT_MEMBER = 3;// 邀请成员加入某一聊天室
	public static final int TYPE_INVITE_USER_CHAT_SELF = 4;// 被邀请成员加入某一聊天室
	public static final int TYPE_QUIT_CHAT_MEMBER = 5;// 有新的聊天室成员退出聊天室有成员退出时可收到
	public static final int TYPE_QUIT_CHAT_CHANGE_OWNER = 6;// 退出聊天室时可收到群主更换通知
	public static final int TYPE_CHAT_KICK_MEMBER = 7;// 踢出群成员
	public static final int TYPE_CHAT_NAME_CHANGE = 8;// 修改聊天室名称
	public static final int TYPE_CHAT_BE_KICKED = 9;// 被踢
	public static final int TYPE_CHAT_MODIFY_NICK = 10;// 更改昵称

	public ChatPush() {
	}

	public int type;
	public Group room;
	public String userId;
	public String name;
	public String time;
	public long ownerId;
	public List<Long> ids;
	
	/**
	 * Returns null for every instance; callers reading it must handle null.
	 */
	@Override
	public String getDisabled() {
		return null;
	}
	
	/**
	 * No id is derived from the push fields; null is returned for every instance.
	 */
	@Override
	public String getId() {
		return null;
	}

}
