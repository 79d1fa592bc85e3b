/*
 * One chat-room message that is both a stored ServerEntity and an upload item for
 * MessageUploadCacheManager. The numeric id serves as both entity id and message id, ownerId is
 * returned as the receiver id, and mContents is the payload that the UploadMessage methods hand
 * out.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.service.MessageUploadCacheManager;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatRoomMessage implements ServerEntity<String>, MessageUploadCacheManager.UploadMessage<List<MContent>>, Serializable {

	private static final long serialVersionUID = -8086838024638770236L;
	/**
	 * id: 消息id userId: 发送消息的id nickName：发送消息的昵称
	 * time:消息创建时间 mContents:内容数组 avatar:发送消息者头像信息 status: -1表示本人发送成功
	 *  ,0本人发送失败
	 */

	public long id;

	public long userId;

	public String nickName;

	public long time;

	public String userName;

	public String avatar;

	public List<MContent> mContents;

	public long ownerId;

	@Deprecated
	public int status;

	@Override
	public String getDisabled() {
		return String.valueOf(false);
	}

	@Override
	public String getId() {
		return String.valueOf(id);
	}

	/**
	 * True when the sender id, as a decimal string, equals the logged-in user id from
	 * LoochaCookie; a null cookie id gives false.
	 */
	@Override
	public boolean isSendMsg()
	{
		return String.valueOf(userId).equals(LoochaCookie.getLoochaUserId());
	}

	@Override
	public String getMessageId()
	{
		return String.valueOf(id);
	}

	@Override
	public String getReceiveId()
	{
		return String.valueOf(ownerId);
	}

	@Override
	public List<MContent> getMsgContents()
	{
		return mContents;
	}

	/**
	 * Returns "ChatRoomMessage"; renaming the class changes this value.
	 */
	@Override
	public String getUploadType()
	{
		return ChatRoomMessage.class.getSimpleName();
	}
}
