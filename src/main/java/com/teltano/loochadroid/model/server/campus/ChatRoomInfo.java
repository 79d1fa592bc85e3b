/*
 * Holds one chat room's detail response: member count, owner id, name and the member entities.
 * qrCode, avatar and isMember carry @JsonIgnore, so parsing never fills them and writing to JSON
 * leaves them out.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 聊天室 详细信息实体类
 * 
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatRoomInfo implements Serializable {

	private static final long serialVersionUID = -4493231844714316152L;

	/**entitys：聊天室成员信息列表 memberCount：聊天室成员总数 ownerId：聊天室群主id
	 * name：聊天室name avatar：客户端显示的独有的 qrCode:
	 * 客户端显示的独有的 isMember :客户端显示的独有的
	 * */
	public String memberCount;

	public String ownerId;

	public String name;

	@Deprecated
	@JsonIgnore
	public String qrCode;

	@Deprecated
	@JsonIgnore
	public String avatar;

	@Deprecated
	@JsonIgnore
	public boolean isMember;

	public List<UserEntity> entitys;
}
