/*
 * Represents a server notice whose numeric kind is held as a string in type and whose details
 * arrive as a raw JSON string in object_data. The payload lives in one of two forms at a time.
 * getBase() or getBase(Class) parses object_data into base and clears object_data, while
 * getObject_data() serializes base back into object_data and clears base. getBaseData() reads the
 * raw field without converting, so it returns null once the payload has been parsed. The boolean
 * helpers classify group notices by comparing type against string forms of the codes.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.stats.EventDispatcher;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Notice extends BaseServerEntity implements BaseContainer {

	public static final int TYPE_SYSTEM_NOTICE = 0;
	public static final int TYPE_SPACE_NOTICE = 1;

	public static final int TYPE_USER_LEVEL_UP = 7;// 等级奖励

	public static final int TYPE_USER_COMPETE_MESSAGE = 8;// 擂台大战

	public static final int TYPE_USER_GIFT_MESSAGE = 9;// 资源红包

	public static final int TYPE_SPACE_NOTICE_SHARE = 119;// 分享
	public static final int TYPE_SPACE_NOTICE_BOLL_MESSAGE_OWNER = 115;// 发菠萝币
	public static final int TYPE_SPACE_NOTICE_BOLL_MESSAGE_AT = 118;// 发菠萝币@
	public static final int TYPE_SPACE_NOTICE_CREATE_BREAK_MESSAGE = 116;// 创建爆点
	public static final int TYPE_SPACE_NOTICE_CREATE_BREAK_MESSAGE_AT = 117;// 创建爆点@
	public static final int TYPE_SPACE_NOTICE_LEAVE_MESSAGE = 112;// 留言回复
	public static final int TYPE_SPACE_NOTICE_LEAVE_MESSAGE_REPLY = 113;// 留言回复回复
	public static final int TYPE_SPACE_NOTICE_USER_MESSAGE = 111;// 发狗仔队

	public static final int TYPE_SPACE_PK_INVITE_ENTER = 100;// 被邀请运动者入场
	public static final int TYPE_SPACE_PK_INVITE_VOTE_BET = 101;// 被邀请投票
	public static final int TYPE_SPACE_PK_NOTICE_OWNER_PK_START = 102;// 开始pk
	public static final int TYPE_COMPETE_WIN_SCORE_NOTICE = 103;// 获得胜利分数
	public static final int TYPE_SPACE_PK_DELETE_CHANGER_NOTICE = 104;// 删掉了变身器
	public static final int TYPE_SPACE_GAME_PROPS = 105;// 购买游戏道具
	public static final int TYPE_SPACE_VERIFY_STATE_SUCCESSFUL = 106;// 审核状态变成：审核通过
	public static final int TYPE_SPACE_VERIFY_STATE_FAIL = 107;// 审核状态变成：审核不通过
	public static final int TYPE_SPACE_PK_LOSE_SCORE_NOTICE = 110;// 扣分通知

	/**
	 * 圈子和赏金圈留言
	 */
	public static final int TYPE_SPACE_NOTICE_REWARD_MESSAGE = 132;

	/**
	 * 爆点收集到一张碎片通知创建人
	 */
	public static final int TYPE_COLLECTION_PIECE_GET = 121;
	/**
	 * 爆点收集到一整组通知创建人
	 */
	public static final int TYPE_COLLECTION_COMPLETE_GET = 122;

	/**
	 * 评论通知
	 */
	public static final int TYPE_SPACE_AS_HOTEST_MESSAGE = 120;

	/**
	 * 电信使用动作
	 */
	public static final int TYPE_SPACE_TELECOM_ACTIVITY_PM = 123;
	public static final int TYPE_SPACE_TELECOM_ACTIVITY_LEAVE = 124;
	public static final int TYPE_SPACE_TELECOM_OTHER_ACTIVITY_PM = 125;
	public static final int TYPE_SPACE_TELECOM_OTHER_ACTIVITY_LEAVE = 126;

	/**
	 * 创建圈子数据
	 */
	public static final int TYPE_SPACE_GROUP_CREATE_COMMENT = 127;
	public static final int TYPE_THEME_NOTICE_COMMENT = 128;
	public static final int TYPE_THEME_NOTICE_COMMENT_REPLY = 129;
	public static final int TYPE_SPACE_THEME_NOTICE = 131;


	public static final int TYPE_INFO_COMMENT_REPLY = 3;// 评论回复
	public static final int TYPE_SPACE_MESSAGE_AT_NOTICE = 4;// @回复
	public static final int TYPE_SPACE_NOTICE_REPLY = 2;// 回复

	/**
	 * These list categories reuse 0 to 3, which also name TYPE_SYSTEM_NOTICE, TYPE_SPACE_NOTICE,
	 * TYPE_SPACE_NOTICE_REPLY and TYPE_INFO_COMMENT_REPLY. A bare value therefore does not say
	 * which set it belongs to.
	 */
	public static final int TYPE_ALL_NOTICE = 0;
	public static final int TYPE_ALL_SYSTEM_NOTICE = 1;
	public static final int TYPE_ALL_GROUP_NOTICE = 2;
	public static final int TYPE_ALL_SIGHT_NOTICE = 3;

	public static final int TYPE_STAT_MESSAGE_NOTICE = 5;// 种族消息通知
	public static final int TYPE_STAT_USER_RANK_NOTICE = 6;// 用户luchat等级通知

	public static final int TYPE_SIGHT_LOVE = 300;

	public static final int TYPE_GROUP_QUIT = 10;
	/**
	 * Lower bound of the group range. With TYPE_GROUP_MAX at 50, it brackets every group code
	 * here: 10 to 23, and 31.
	 */
	public static final int TYPE_GROUP_MIN = TYPE_GROUP_QUIT;
	public static final int TYPE_GROUP_REQUEST_JOIN = 11;// 申请加入圈子申请
	public static final int TYPE_GROUP_DELETE = 12;// 删除
	public static final int TYPE_GROUP_OWNER_INVITE = 13;// 邀请
	public static final int TYPE_GROUP_MEMBER_INVITE = 14;// 成员邀请
	public static final int TYPE_GROUP_DELETE_MEMBER = 15;// 踢人通知
	public static final int TYPE_GROUP_ALTER_NAME = 16;// 修改圈名
	public static final int TYPE_GROUP_OWNER_RESPONSE_REQUEST_JOIN_AGREE = 17;// 同意申请
	public static final int TYPE_GROUP_OWNER_RESPONSE_REQUEST_JOIN_REFUSE = 18;// 拒绝申请
	public static final int TYPE_GROUP_MEMBER_RESPONSE_OWNER_INVITE = 19;// 接受邀请
	public static final int TYPE_GROUP_MEMBER_JOIN = 20;// 加入圈子通知
	public static final int TYPE_GROUP_MEMBER_COUNT_NOT_ENOUGH = 21;// 圈子會員不足10人提醒
	public static final int TYPE_GROUP_ANNOUNCE = 22;// 圈子公告提醒
	public static final int TYPE_GROUP_NOTICE_OWNER_LOC_TAG = 23;// 圈主设定圈子位置暗号
	public static final int TYPE_GROUP_SPACE_SHOW_MESSAGE = 31;

	public static final int TYPE_GROUP_MAX = 50;

	/**
	 * Same value getBaseType() returns for a missing or non-numeric type, so the two cases read
	 * alike.
	 */
	public static final int TYPE_SYSTEM_UPDATE_APK = -1;

	private static final long serialVersionUID = 2145529685791609490L;

	/**
	 * Not written to JSON. It is set by getBase, getBase(Class) and setBase, and cleared by
	 * getObject_data.
	 */
	@Deprecated
	@JsonIgnore
	private BaseContent base;

	/**
	 * Numeric notice code as text, e.g. "12" for TYPE_GROUP_DELETE. The is...Notice helpers match
	 * it exactly, so "012" matches nothing.
	 */
	private String type;

	private String object_data;

	private String enterprise_id;

	private String time;

	private String read;

	private String user_id;
	private String user_name;
	private String avatar;
	private String paper;


	/**
	 * Local flag, kept out of JSON, that the copy constructor carries over.
	 */
	@Deprecated
	@JsonIgnore
	private boolean fromPush = false;

	public Notice() {
		super();
	}

	/**
	 * Copies every field one by one, with id and disabled going through the inherited accessors.
	 * The base object is shared with the source rather than duplicated, so changes made to that
	 * object show in both notices.
	 */
	public Notice(Notice copy) {
		setId(copy.getId());
		this.type = copy.type;
		this.base = copy.base;
		this.object_data = copy.object_data;
		this.enterprise_id = copy.enterprise_id;
		this.time = copy.time;
		this.read = copy.read;
		this.user_id = copy.user_id;
		this.user_name = copy.user_name;
		this.avatar = copy.avatar;
		this.paper = copy.paper;
		this.setDisabled(copy.getDisabled());
		fromPush = copy.fromPush;
	}

	public String getAvatar() {
		return avatar;
	}

	@JsonIgnore
	public BaseContent getBase() {
		// Each call with a non-empty payload reparses and then nulls object_data, so the next call
		// skips the parse and returns the cached base. A null or blank payload leaves base as it
		// was.
		if (object_data != null && !"".equals(object_data.trim())) {
			base = EventDispatcher.getInstance().parseNoticeContent(this);
			object_data = null;
		}
		return base;
	}

	public <T extends BaseContent> T getBase(Class<T> type) {
		// A failed instantiation is printed and leaves both fields as they were.
		try {
			// Unlike getBase(), this parses whatever object_data holds, even null after an earlier
			// parse. It uses a new instance of type made through its no-argument constructor, and
			// the result replaces base.
			base = type.cast(type.newInstance().parseObjectData(object_data));
			object_data = null;
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
		// Unchecked cast, so when instantiation failed the previous base comes back as T.
		return (T) base;
	}

	/**
	 * Unlike getObject_data(), this does not write a pending base back first.
	 */
	@Override
	public String getBaseData() {
		return object_data;
	}

	@Override
	public int getBaseType() {
		// Example: "131" gives 131, while null or "abc" makes parseInt throw NumberFormatException
		// and yields -1.
		try {
			return Integer.parseInt(type);
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public String getEnterprise_id() {
		return enterprise_id;
	}

	public String getObject_data() {
		// Precondition: type must parse as an int whenever base is set. Integer.parseInt below
		// throws NumberFormatException for null or non-numeric text before anything is written.
		if (base != null) {
			switch (Integer.parseInt(type)) {
			// Gift messages write their parsed base back like the other types.
			case TYPE_USER_GIFT_MESSAGE:
				object_data = base.toObjectData();
				break;
			case TYPE_SPACE_NOTICE:
			case TYPE_COLLECTION_PIECE_GET:
				object_data = base.toObjectData();
				break;
			case TYPE_SPACE_MESSAGE_AT_NOTICE:
				object_data = base.toObjectData();
				break;

			case TYPE_SYSTEM_NOTICE:
			case TYPE_INFO_COMMENT_REPLY:
			case TYPE_SPACE_NOTICE_REPLY:
			case TYPE_SPACE_NOTICE_USER_MESSAGE:
			case TYPE_SPACE_NOTICE_CREATE_BREAK_MESSAGE:
			case TYPE_SPACE_NOTICE_CREATE_BREAK_MESSAGE_AT:

			case TYPE_USER_LEVEL_UP:
			case TYPE_STAT_MESSAGE_NOTICE:
			case TYPE_STAT_USER_RANK_NOTICE:
				object_data = base.toObjectData();
				break;
			// 加入圈子申请
			case TYPE_GROUP_REQUEST_JOIN:
			case TYPE_GROUP_MEMBER_JOIN:
			case TYPE_GROUP_MEMBER_RESPONSE_OWNER_INVITE:
			case TYPE_GROUP_OWNER_INVITE:
			case TYPE_GROUP_DELETE_MEMBER:
			case TYPE_GROUP_ALTER_NAME:
			case TYPE_GROUP_QUIT:
			case TYPE_GROUP_MEMBER_INVITE:
			case TYPE_GROUP_OWNER_RESPONSE_REQUEST_JOIN_AGREE:
			case TYPE_GROUP_OWNER_RESPONSE_REQUEST_JOIN_REFUSE:
			case TYPE_GROUP_DELETE:
			case TYPE_GROUP_MEMBER_COUNT_NOT_ENOUGH:
			case TYPE_GROUP_ANNOUNCE:
			case TYPE_GROUP_NOTICE_OWNER_LOC_TAG:
			case TYPE_SPACE_PK_INVITE_ENTER:
			case TYPE_SPACE_PK_INVITE_VOTE_BET:
			case TYPE_SPACE_PK_NOTICE_OWNER_PK_START:
			case TYPE_COMPETE_WIN_SCORE_NOTICE:
			case TYPE_SPACE_PK_DELETE_CHANGER_NOTICE:
				 object_data = base.toObjectData();
				break;
			case TYPE_SPACE_GAME_PROPS:
			case TYPE_SPACE_PK_LOSE_SCORE_NOTICE:
			case TYPE_SPACE_VERIFY_STATE_SUCCESSFUL:
			case TYPE_SPACE_VERIFY_STATE_FAIL:
			case TYPE_SPACE_NOTICE_LEAVE_MESSAGE:
			case TYPE_SPACE_NOTICE_LEAVE_MESSAGE_REPLY:
			case TYPE_SPACE_NOTICE_BOLL_MESSAGE_OWNER:
			case TYPE_SPACE_NOTICE_BOLL_MESSAGE_AT:
			case TYPE_SPACE_NOTICE_REWARD_MESSAGE:
				 object_data = base.toObjectData();
				break;
			case TYPE_SPACE_THEME_NOTICE:
			case TYPE_SPACE_AS_HOTEST_MESSAGE:
				object_data = base.toObjectData();
				break;
			case TYPE_COLLECTION_COMPLETE_GET:
				object_data = base.toObjectData();
				break;
			case TYPE_SPACE_TELECOM_ACTIVITY_PM:
			case TYPE_SPACE_TELECOM_ACTIVITY_LEAVE:
			case TYPE_SPACE_TELECOM_OTHER_ACTIVITY_PM:
			case TYPE_SPACE_TELECOM_OTHER_ACTIVITY_LEAVE:
				object_data = base.toObjectData();
				break;
			case TYPE_SPACE_GROUP_CREATE_COMMENT:
			case TYPE_THEME_NOTICE_COMMENT:
			case TYPE_THEME_NOTICE_COMMENT_REPLY:
				object_data = base.toObjectData();
				break;
			// Every type serializes the base the same way; the grouping only lists known types.
			default:
				 object_data = base.toObjectData();
				break;
			}
			// Dropping base is what makes the next getBase() reparse the string just written.
			base = null;
		}
		return object_data;
	}

	public String getPaper() {
		return paper;
	}

	public String getRead() {
		return read;
	}

	public String getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public String getUser_id() {
		return user_id;
	}

	public String getUser_name() {
		return user_name;
	}

	public boolean isFromPush() {
		return fromPush;
	}

	@JsonIgnore
	public boolean isGroupDisplayNotice() {
		// Matches 10, 12, 15, 16, 19, 20, 22, 23 and 31. A null type matches none, since
		// equals(null) is false.
		return String.valueOf(TYPE_GROUP_DELETE).equals(type)
				|| String.valueOf(TYPE_GROUP_DELETE_MEMBER).equals(type)
				|| String.valueOf(TYPE_GROUP_ALTER_NAME).equals(type)
				|| String.valueOf(TYPE_GROUP_QUIT).equals(type)
				|| String.valueOf(TYPE_GROUP_MEMBER_RESPONSE_OWNER_INVITE).equals(type)
				|| String.valueOf(TYPE_GROUP_ANNOUNCE).equals(type)
				|| String.valueOf(TYPE_GROUP_MEMBER_JOIN).equals(type)
				|| String.valueOf(TYPE_GROUP_SPACE_SHOW_MESSAGE).equals(type)
				|| String.valueOf(TYPE_GROUP_NOTICE_OWNER_LOC_TAG).equals(type);
	}

	@JsonIgnore
	public boolean isGroupOwnResponseNotice() {
		// True only for 17 (agree) or 18 (refuse).
		return String.valueOf(TYPE_GROUP_OWNER_RESPONSE_REQUEST_JOIN_AGREE).equals(type)
				|| String.valueOf(TYPE_GROUP_OWNER_RESPONSE_REQUEST_JOIN_REFUSE).equals(type);
	}

	/**
	 * Only 18, the refusal code, which is a subset of isGroupOwnResponseNotice().
	 */
	public boolean isRejectNotice() {
		return String.valueOf(TYPE_GROUP_OWNER_RESPONSE_REQUEST_JOIN_REFUSE).equals(type);
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	/**
	 * Does not touch object_data. A later getBase() with a non-empty payload parses over this
	 * value, and getObject_data() serializes this value over the payload.
	 */
	@JsonIgnore
	public void setBase(BaseContent base) {
		this.base = base;
	}

	public void setEnterprise_id(String enterprise_id) {
		this.enterprise_id = enterprise_id;
	}

	public void setFromPush(boolean fromPush) {
		this.fromPush = fromPush;
	}

	/**
	 * Leaves base alone, so if base is set, the next getObject_data() replaces this string with
	 * base's serialized form.
	 */
	public void setObject_data(String object_data) {
		this.object_data = object_data;
	}

	public void setPaper(String paper) {
		this.paper = paper;
	}

	public void setRead(String read) {
		this.read = read;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

}
