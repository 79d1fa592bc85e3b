/*
 * Defines the numeric codes for space types and message types, plus the JSON model for one space
 * message whose comment element type is chosen by subclasses. The codes travel as text in
 * space_type and message_type, so the static is* predicates compare those strings with
 * String.valueOf of the constants instead of parsing them. Identity rests on the private message
 * field: the id-taking constructor, getId and setId read or write it, and equals compares it with
 * the other object's getId. Subclasses must provide setComments and getComments over a List of T.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.SmallClassify;
import com.teltano.loochadroid.model.server.campus.SpaceRealtimeInfo;
import com.teltano.loochadroid.utils.HashUtil;

import java.util.List;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * Jackson (org.codehaus 1.x) skips JSON keys that have no matching field instead of failing, so
 * server replies may carry extra keys; T fixes the Comment subtype shared by setComments and
 * getComments.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
abstract public class SpaceMessageBase<T extends Comment> extends BaseServerEntity {

	/**
	 * 空间类型-头条
	 */
	public static final int SPACE_TYPE_NEWS = -1;
	/**
	 * 空间类型-空间模块
	 */
	public static final int SPACE_TYPE_SPACE = 0;
	/**
	 * 空间类型-校友圈
	 */
	public static final int SPACE_TYPE_SCHOOLMATE_TOPIC = 0;
	/**
	 * 空间类型-同学少年
	 */
	public static final int SPACE_TYPE_GROUP = 1;
	/**
	 * 空间类型-企业模块
	 */
	public static final int SPACE_TYPE_ENTERPRISE = 2;
	/**
	 * 空间类型-企业频道
	 */
	public static final int SPACE_TYPE_ENTERPRISE_MEETING = 3;
	/**
	 * 空间类型-校园
	 */
	public static final int SPACE_TYPE_CAMPUS = 4;
	/**
	 * 空间类型-普通群组
	 */
	public static final int SPACE_TYPE_NORMAL_GROUP = 5;
	/**
	 * 空间类型-feed
	 */
	public static final int SPACE_TYPE_FRIEND_FRESH = 6;
	/**
	 * 空间类型-脑残测试
	 */
	public static final int SPACE_TYPE_FUNNY_TEST = 7;
	/**
	 * 空间类型－挑战
	 */
	public static final int SPACE_TYPE_SPACE_CHALLENGE = 8;
	/**
	 * 空间类型-秋恋
	 */
	public static final int SPACE_TYPE_FALL_LOVE = 9;
	/**
	 * 空间类型-广告
	 */
	public static final int SPACE_TYPE_ADVERT = 10;
	/**
	 * 空间类型-社区
	 */
	public static final int SPACE_TYPE_COMMUNITY = 11;
	/**
	 * 空间类型-Live
	 */
	public static final int SPACE_TYPE_LIVE = 12;
	public static final int TYPE_MIN = 0;
	/**
	 * Each group code is a single bit from 2 up to 128, so no two of these codes share a bit.
	 */
	public static final int TYPE_GROUP_JOIN = 2; // 2^1
	public static final int TYPE_GROUP_QUIT = 4; // 2^2
	public static final int TYPE_GROUP_SUBJECT = 8; // 2^3
	public static final int TYPE_GROUP_SCORES = 16; // 2^4
	public static final int TYPE_GROUP_MESSAGE = 32; // 2^5
	public static final int TYPE_GROUP_SHARE = 64; // 2^6
	public static final int TYPE_GROUP_BROADCAST = 128; // 2^7
	// 空间模块
	public static final int TYPE_SPACE_THEME_NOTICE = 131; // 2^7+3
	/**
	 * Space message codes reuse values from other blocks, for example TYPE_SPACE_MESSAGE equals
	 * TYPE_MIN and TYPE_SPACE_STATUS equals TYPE_GROUP_JOIN, which is why every predicate below
	 * checks space_type along with message_type.
	 */
	public static final int TYPE_SPACE_PUBLIC_MIN = 0;
	public static final int TYPE_SPACE_MESSAGE = 0;
	public static final int TYPE_SPACE_STATUS = 2; // 0+(2^1)
	public static final int TYPE_SPACE_IMAGE = 4; // 0+(2^2)
	public static final int TYPE_SPACE_AUDIO = 5; // 0+(2^0+2^2)
	public static final int TYPE_SPACE_VIDEO = 6; // 0+(2^1+2^2)
	public static final int TYPE_SPACE_FILE = 7; // 0+(2^0+2^1+2^2)
	public static final int TYPE_SPACE_GIFT_MESSAGE = 8; // 0+(2^3)
	public static final int TYPE_SPACE_CHANNEL_MESSAGE = 9;
	public static final int TYPE_SPACE_COURSE_PHOTO = 10;
	public static final int TYPE_SPACE_LEAVE_MESSAGE = 12;
	public static final int TYPE_SPACE_BREAK_MESSAGE = 13;
	public static final int TYPE_SPACE_BOLL_MESSAGE = 14;
	public static final int TYPE_SPACE_TOPIC_MESSAGE = 15;
	public static final int TYPE_SPACE_GAME_CHALLEGE = 16;
	public static final int TYPE_THEME_REALNAME = 17;
	public static final int TYPE_THEME_ANONYMOUS = 18;
	/**
	 * PUBLIC_MIN and PUBLIC_MAX bound 0 to 1024, a span that also holds the friend-trend codes 512
	 * to 700 and the 1000 signature code; nothing in this class tests these bounds.
	 */
	public static final int TYPE_SPACE_PUBLIC_MAX = 1024;
	public static final int TYPE_SPACE_INDIVIDUALITY_SIGNATURE = 1000;
	public static final int TYPE_SPACE_CHALLENGE = 4000; // 挑战信息
	public static final int TYPE_SPACE_CHALLENGE_COMMENT = 4001; // 挑战评论信息
	// 动态模块
	public static final int TYPE_FRIEND_TREND_MIN = 512;
	/**
	 * Friend-trend codes start at TYPE_FRIEND_TREND_MIN itself, so 512 is both the lower bound and
	 * the first code.
	 */
	public static final int TYPE_FRIEND_UPLOAD_AVATAR = 512; // 上传头像
	public static final int TYPE_FRIEND_CREATE_GROUP = 513; // 创建群组
	public static final int TYPE_FRIEND_TREND_MAX = 700;
	public static final int TYPE_MAX = 4096;
	// 测试模块
	public static final int TYPE_TEST_MIN = 3001;
	// 社区模块
	public static final int TYPE_COMMUNITY = 11;
	/**
	 * The two banner codes sit directly above the green range that ends at 6300 and below
	 * TYPE_MESSAGE_LIVE at 6401.
	 */
	public static final int TYPE_COMMUNITY_BANNER = 6301;
	public static final int TYPE_COMMUNITY_STATION_BANNER = 6302;
	// 广告模块
	public static final int TYPE_MESSAGE_FALL_IN_LOVE = 3101;
	public static final int TYPE_MESSAGE_ADVERT = 3102;
	// 直播
	public static final int TYPE_MESSAGE_LIVE = 6401;

	/**
	 * 企业版常量定义 start
	 */
	/**
	 * 微博
	 */
	public static final int TYPE_ENTERPRISE_MICRO_BLOG = 0;
	/**
	 * 热门话题
	 */
	public static final int TYPE_ENTERPRISE_HOT_TOPIC = 1;
	/**
	 * 动态
	 */
	public static final int TYPE_ENTERPRISE_STATUS = 2;
	/**
	 * 照片
	 */
	public static final int TYPE_ENTERPRISE_IMAGE = 4;
	/**
	 * 音频
	 */
	public static final int TYPE_ENTERPRISE_AUDIO = 5;
	/**
	 * 视频
	 */
	public static final int TYPE_ENTERPRISE_VIDEO = 6;
	/**
	 * 文件
	 */
	public static final int TYPE_ENTERPRISE_FILE = 7;
	/**
	 * 公共消息上限值
	 */
	public static final int TYPE_ENTERPRISE_PUBLIC_MAX = 1024;
	/**
	 * 公共消息下限值
	 */
	public static final int TYPE_ENTERPRISE_PUBLIC_MIN = 0;
	/**
	 * 专属定义-会务
	 */
	/**
	 * 特定下限值
	 */
	public static final int TYPE_ENTERPRISE_MEETING_MIN = TYPE_ENTERPRISE_PUBLIC_MAX + 1;
	/**
	 * 会议消息
	 */
	public static final int TYPE_ENTERPRISE_MEETING = TYPE_ENTERPRISE_MEETING_MIN + 1;
	/**
	 * 会议安排消息
	 */
	public static final int TYPE_ENTERPRISE_MEETING_ARRANGE = TYPE_ENTERPRISE_MEETING_MIN + 2;
	/**
	 * 特定上限值
	 */
	public static final int TYPE_ENTERPRISE_MEETING_MAX = TYPE_ENTERPRISE_MEETING_MIN + 63;
	/**
	 * 专属定义-管理 start
	 */
	/**
	 * 特定下限值
	 */
	public static final int TYPE_ENTERPRISE_ADMIN_MIN = TYPE_ENTERPRISE_MEETING_MAX + 1;
	/**
	 * 特定上限值
	 */
	public static final int TYPE_ENTERPRISE_ADMIN_MAX = TYPE_ENTERPRISE_ADMIN_MIN + 63;
	/**
	 * 专属定义 end
	 */
	// 校园模块
	public static final int MESSAGE_TYPE_CAMPUS_HALL = 0;
	/**
	 * Campus codes 1600 to 1610 sit above the enterprise admin block, which the chained
	 * definitions above work out as 1089 to 1152 (meeting block 1025 to 1088, with meeting at 1026
	 * and arrange at 1027).
	 */
	public static final int MESSAGE_TYPE_CAMPUS_STUDY_ABROAD_GUID = 1600;
	public static final int MESSAGE_TYPE_CAMPUS_JOB_GUID = 1601;
	public static final int MESSAGE_TYPE_CAMPUS_ANNOUNCEMENT = 1602;
	public static final int MESSAGE_TYPE_CAMPUS_PHOTO_WALL = 1603;
	public static final int MESSAGE_TYPE_CAMPUS_SURROUND = 1604;
	public static final int MESSAGE_TYPE_CAMPUS_THINGS_INNER = 1605;
	public static final int MESSAGE_TYPE_CAMPUS_THINGS_SURROUND = 1606;
	public static final int MESSAGE_TYPE_CAMPUS_THINGS_CITY = 1607;
	public static final int TYPE_CAMPUS_NEW_USER_GUIDE = 1608;
	public static final int TYPE_CAMPUS_MEME_ANSWER = 1609;// 梗答案
	public static final int TYPE_CAMPUS_MEME_GONGLVE = 1610;// 攻略

	// 校园活动
	public static final int MESSAGE_TYPE_CAMPUS_ACTIVITY_SPORTS = 1700;
	/**
	 * Campus activity codes run one apart from 1700 to 1713, with no gaps.
	 */
	public static final int MESSAGE_TYPE_CAMPUS_ACTIVITY_MUSIC = 1701;
	public static final int MESSAGE_TYPE_CAMPUS_ACTIVITY_GAME = 1702;
	public static final int MESSAGE_TYPE_CAMPUS_ACTIVITY_CLUB = 1703;
	public static final int MESSAGE_TYPE_CAMPUS_ACTIVITY_TRAVE = 1704;
	public static final int MESSAGE_TYPE_CAMPUS_ACTIVITY_CHAT = 1705;
	public static final int MESSAGE_TYPE_CAMPUS_ACTIVITY_SHOW_SPACE = 1706;
	public static final int MESSAGE_TYPE_CAMPUS_ACTIVITY_SHOW_IMAGE = 1707;
	public static final int MESSAGE_TYPE_CAMPUS_ACTIVITY_DETAIL = 1708;
	public static final int MESSAGE_TYPE_CAMPUS_ACTIVITY_RESULT = 1709;
	public static final int MESSAGE_TYPE_CAMPUS_ACTIVITY_RESULT_NEW = 1710;
	public static final int MESSAGE_TYPE_CAMPUS_ACTIVITY_START_GAME = 1711;
	public static final int MESSAGE_TYPE_CAMPUS_ACTIVITY_SPOKESPERSON = 1712;
	public static final int MESSAGE_TYPE_CAMPUS_ACTIVITY_VOTE_DETAIL = 1713;

	/**
	 * ANDROID专属
	 */
	public static final int LOCAL_MESSAGE_TYPE_ACTIVITY_VOTE = -11;

	/**
	 * 信息模块
	 */
	public static final int MESSAGE_TYPE_INFOARMTION_GAME = 600;// 游戏模块
	/**
	 * Information module codes step by ten, from 600 up to 660.
	 */
	public static final int MESSAGE_TYPE_INFOARMTION_HUMOR = 610;// 幽默模块
	public static final int MESSAGE_TYPE_INFOARMTION_TRAVEL = 620;// 旅游模块
	public static final int MESSAGE_TYPE_INFORMATION_TECHNOLOGY = 630;// 计算机模块
	public static final int MESSAGE_TYPE_INFOARMTION_WORK = 640;// 创业模块
	public static final int MESSAGE_TYPE_INFOARMTION_SPORT_ENTERTAIMENT = 650;// 运动娱乐模块
	public static final int MESSAGE_TYPE_INFOARMTION_LEISURE_OHTER = 660;// 其他模块

	/**
	 * These smaller information codes, along with 1604, are the candidates IsWordMessage tests,
	 * though not all of them are accepted.
	 */
	public static final int MESSAGE_TYPE_INFORMATION_ENTERTAINMENT = 30;
	public static final int MESSAGE_TYPE_INFORMATION_SPORTS = 31;
	public static final int MESSAGE_TYPE_INFORMATION_HUMORS = 32;
	public static final int MESSAGE_TYPE_INFORMATION_CONSTELLATION = 33;
	public static final int MESSAGE_TYPE_INFORMATION_HOTTOPIC = 34;
	public static final int MESSAGE_TYPE_INFORMATION_JOBS = 35;
	public static final int MESSAGE_TYPE_INFORMATION_CAMPUS_NEWS = 36;
	public static final int MESSAGE_TYPE_INFORMATION_BEAUTY = 435;
	public static final int MESSAGE_TYPE_INFORMATION_LIEQI = 436;
	public static final int MESSAGE_TYPE_INFORMATION_NOVELTY = 441;
	public static final int MESSAGE_TYPE_INFORMATION_ASHAMED = 442;
	public static final int MESSAGE_TYPE_INFORMATION_MEITU = 444;
	public static final int MESSAGE_TYPE_INFORMATION_PHOTOGRAPHY = 453;
	public static final int MESSAGE_TYPE_INFORMATION_HUISHENGHUIYING = 455;
	public static final int MESSAGE_TYPE_INFORMATION_CRAFTS = 465;
	public static final int MESSAGE_TYPE_INFORMATION_TELEVISION = 466;
	public static final int MESSAGE_TYPE_INFORMATION_ANIMATION = 467;
	public static final int MESSAGE_TYPE_INFORMATION_MOVIE = 468;
	public static final int MESSAGE_TYPE_INFORMATION_SERIES = 469;
	public static final int MESSAGE_TYPE_INFORMATION_PET = 470;
	public static final int MESSAGE_TYPE_INFORMATION_FUNNY = 471;
	public static final int MESSAGE_TYPE_INFORMATION_MENGWU = 472;
	public static final int MESSAGE_TYPE_INFORMATION_FOOD = 483;

	/**
	 * 电信活动
	 */
	public static final int MESSAGE_TYPE_TELECOM_ACTIVITY_PHOTO = 200;// 照片
	public static final int MESSAGE_TYPE_TELECOM_ACTIVITY_MUSIC = 201;// 音乐
	public static final int MESSAGE_TYPE_TELECOM_ACTIVITY_LEAVE = 202;// 留言
	/**
	 * 204 is declared before ACTIVITY_MAX and 205 and 206 after it, but all three stay under the
	 * 250 bound.
	 */
	public static final int MESSAGE_TYPE_TELECOM_ACTIVITY_EXCEPT_TOP_TEN = 204; // Telecom 活动排除加入前10名
	public static final int MESSAGE_TYPE_TELECOM_ACTIVITY_MAX = 250;
	public static final int MESSAGE_TYPE_TELECOM_SING_VIDEO = 205;// Telecom 活动演唱会视频
	public static final int MESSAGE_TYPE_TELECOM_ORIGINAL_MUSIC = 206;// Telecom 活动原创音乐征集
	/**
	 * 电信通用
	 */
	public static final int MESSAGE_TYPE_TELECOM_COMMON_PHOTO = 210;// 电信照片
	public static final int MESSAGE_TYPE_TELECOM_COMMON_MUSIC = 211;// 电信音乐
	public static final int MESSAGE_TYPE_TELECOM_COMMON_VIDEO = 212;// 电信视频

	/**
	 * 普通群组
	 */
	public static final int MESSAGE_TYPE_NORMAL_GROUP_MIN = 2000;
	/**
	 * Normal-group codes lie between MIN 2000 and MAX 3000; the content codes stop at 2005 and the
	 * membership and admin codes start at 2072.
	 */
	public static final int MESSAGE_TYPE_NORMAL_GROUP_SHARE = 2001;// 分享
	public static final int MESSAGE_TYPE_NORMAL_GROUP_ANNOUNCEMENT = 2002;// 公告
	public static final int MESSAGE_TYPE_NORMAL_GROUP_CURRICULUM_SCHEDULE = 2003; // 课程安排
	public static final int MESSAGE_TYPE_NORMAL_GROUP_MESSAGE = 2004; // 群聊消息
	public static final int MESSAGE_TYPE_NORMAL_GROUP_CHAT = 2005; // 群留言
	public static final int MESSAGE_TYPE_NORMAL_GROUP_JOIN = 2072; // 加入群组
	public static final int MESSAGE_TYPE_NORMAL_GROUP_QUIT = 2073; // 退出群组
	public static final int MESSAGE_TYPE_NORMAL_GROUP_DEL_GROUP = 2074; // 删除群组
	public static final int MESSAGE_TYPE_NORMAL_GROUP_ADD_USER = 2076; // 增加用户
	public static final int MESSAGE_TYPE_NORMAL_GROUP_DEL_USER = 2077; // 删除用户
	public static final int MESSAGE_TYPE_NORMAL_GROUP_EDIT_GROUP_INFO = 2078; // 修改群组属性
	public static final int MESSAGE_TYPE_NORMAL_GROUP_MODIFY_PRIVILEGE = 2079; // 修改管理员
	public static final int MESSAGE_TYPE_NORMAL_GROUP_MAX = 3000;

	/**
	 * 企业公告
	 */
	public static final int MESSAGE_TYPE_ENTERPRISE_NEWS = 1090;// 企业快讯
	/**
	 * Codes 1090 to 1092 fall inside the enterprise admin range 1089 to 1152 worked out from the
	 * chained constants.
	 */
	public static final int MESSAGE_TYPE_ENTERPRISE_ANNOUNCEMENT = 1091;// 企业公告
	public static final int MESSAGE_TYPE_ENTERPRISE_RULES = 1092;// 企业制度

	/**
	 * 绿色奥运
	 */
	public static final int MESSAGE_TYPE_GREEN_OLYMPIC_MIN = 6200;
	/**
	 * The green range spans 6200 to 6300, just below the community banner codes that start at
	 * 6301.
	 */
	public static final int TYPE_GREEN_OLYMPIC_MAX = 6300;

	/**
	 * Owner flags and classify values both start at 0, so a field left at 0 reads as anonymous and
	 * normal.
	 */
	public static final int OWNER_FLAG_ANONYMOUS = 0;
	public static final int OWNER_FLAG_CAMPUS = 1;
	public static final int OWNER_FLAG_OTHER = 2;
	public static final int CLASSIFY_NORMAL = 0;
	public static final int CLASSIFY_EXCELLENT = 1;// 精品，宝
	public static final int CLASSIFY_HOT = 2;// 新人，鼠

	private static final long serialVersionUID = 8049837368163853869L;
	/**
	 * Message id kept as text; it is private and is reached only through the constructor, getId
	 * and setId, and it is the sole input to equals.
	 */
	private String message;
	/**
	 * Codes are held as strings and the predicates compare them as exact text, so a value such as
	 * "05" or " 5" never matches code 5.
	 */
	public String space_type;
	public String message_type;
	/**
	 * Defaults to "1" and keeps that value when the JSON has no enterprise_id key, since Jackson
	 * sets only the keys that are present.
	 */
	public String enterprise_id = "1";
	public String owner;
	public String before;
	public String after;
	/**
	 * Returned unchanged by getDisabled.
	 */
	public String delete;
	public Content content;
	public String all;
	public Map<Integer, String> messageInfo;
	public SpaceRealtimeInfo realtimeInfo;
	public SmallClassify smallClassify;
	public UserCredit userCredit;
	public int status = 0;

	/**
	 * No-arg form used when Jackson builds the object; message stays null until setId runs, and
	 * until then equals returns false.
	 */
	public SpaceMessageBase() {
	}

	/**
	 * Turns both ints into decimal strings, e.g. (42, 7) sets message to "42" and owner to "7".
	 */
	public SpaceMessageBase(int message_id, int owner) {
		super();
		this.message = String.valueOf(message_id);
		this.owner = String.valueOf(owner);
	}

	/**
	 * Switches on the int code: true for twelve information codes plus
	 * MESSAGE_TYPE_CAMPUS_SURROUND (1604), so 31 returns true while 436 and 1605 return false.
	 */
	public static boolean IsWordMessage(int messageType) {

		switch (messageType) {
		case MESSAGE_TYPE_INFORMATION_ENTERTAINMENT:
		case MESSAGE_TYPE_INFORMATION_SPORTS:
		case MESSAGE_TYPE_INFORMATION_HUMORS:
		case MESSAGE_TYPE_INFORMATION_CONSTELLATION:
		case MESSAGE_TYPE_INFORMATION_HOTTOPIC:
		case MESSAGE_TYPE_INFORMATION_JOBS:
		case MESSAGE_TYPE_INFORMATION_CAMPUS_NEWS:
		case MESSAGE_TYPE_INFORMATION_BEAUTY:
		case MESSAGE_TYPE_INFORMATION_ASHAMED:
		case MESSAGE_TYPE_INFORMATION_MEITU:
		case MESSAGE_TYPE_INFORMATION_PHOTOGRAPHY:
		case MESSAGE_TYPE_INFORMATION_PET:
		case MESSAGE_TYPE_CAMPUS_SURROUND:
			return true;
		default:
			return false;
		}

	}

	/**
	 * True only for space_type "5" with message_type "2005"; null arguments give false because
	 * equals is called on the constant's string.
	 */
	public static boolean isGroupMessage(String space_type, String message_type) {
		return String.valueOf(SPACE_TYPE_NORMAL_GROUP).equals(space_type) && String.valueOf(MESSAGE_TYPE_NORMAL_GROUP_CHAT).equals(message_type);
	}

	/**
	 * True for space_type "0" together with message_type "17" or "18"; any other pair, or a null,
	 * gives false.
	 */
	public static boolean isTucaoMessage(String space_type, String message_type) {
		return String.valueOf(SPACE_TYPE_SPACE).equals(space_type) && (String.valueOf(TYPE_THEME_REALNAME).equals(message_type) || String.valueOf(TYPE_THEME_ANONYMOUS).equals(message_type));
	}

	/**
	 * Matches space_type "0" with message_type "13".
	 */
	public static boolean isPairDoubleMessage(String space_type, String message_type) {
		return String.valueOf(SPACE_TYPE_SPACE).equals(space_type) && String.valueOf(TYPE_SPACE_BREAK_MESSAGE).equals(message_type);
	}

	/**
	 * Matches space_type "0" with message_type "14".
	 */
	public static boolean isPairBollMessage(String space_type, String message_type) {
		return String.valueOf(SPACE_TYPE_SPACE).equals(space_type) && String.valueOf(TYPE_SPACE_BOLL_MESSAGE).equals(message_type);
	}

	/**
	 * Matches space_type "0" with message_type "15".
	 */
	public static boolean isTopicMessage(String space_type, String message_type) {
		return String.valueOf(SPACE_TYPE_SPACE).equals(space_type) && String.valueOf(TYPE_SPACE_TOPIC_MESSAGE).equals(message_type);
	}

	/**
	 * Pairs SPACE_TYPE_SPACE (0) with code 6401, so ("0", "6401") is true and ("12", "6401") is
	 * false.
	 */
	public static boolean isLiveMessage(String space_type, String message_type) {
		return String.valueOf(SPACE_TYPE_SPACE).equals(space_type) && String.valueOf(TYPE_MESSAGE_LIVE).equals(message_type);
	}

	/**
	 * Any SpaceMessageBase subclass passes the type check, so objects of two different subclasses
	 * with the same id compare equal.
	 */
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof SpaceMessageBase)) {
			return false;
		}
		// With no id the object is unequal to everything, including itself.
		if (message == null) {
			return false;
		}
		// Reads the other side through getId rather than its field, so a subclass override of
		// getId takes part in the comparison.
		return message.equals(((SpaceMessageBase) obj).getId());
	}

	@Override
	public int hashCode() {
		final int seed = 23;
		// the computed hash is discarded; the seed itself is returned
		HashUtil.hash(seed, message);
		return seed;
	}

	@Override
	public String getId() {
		return message;
	}

	@Override
	public void setId(String message) {
		this.message = message;
	}

	/**
	 * Hands back the delete field as is, which is null when the JSON did not carry it.
	 */
	@Override
	public String getDisabled() {
		return delete;
	}

	/**
	 * Subclasses keep the comment list; the shared T makes the setter and getter use the same
	 * Comment subtype.
	 */
	abstract public void setComments(List<T> comments);

	abstract public List<T> getComments();

}
