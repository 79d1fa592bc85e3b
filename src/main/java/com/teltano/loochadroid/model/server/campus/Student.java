/*
 * Maps a user profile from server JSON, including avatar addresses, school, credit, level and
 * visibility data, with most values kept as strings. The constants define bit flags for general
 * and wifi privileges, search modes, verification states and homepage visibility levels.
 * verifyState is the only int-coded status field here, so an absent key leaves it at 0, the
 * uncommitted state.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Student extends BaseServerEntity {
	/**
	 * The general privilege bits 1, 2, 4 and 1<<16 are distinct, so they can be ORed together;
	 * PRIVILEGE_MANAGER and PRIVILEGE_MAX set all 31 low bits and so contain every one of them.
	 */
	public static final int PRIVILEGE_DEFAULT = 0;
	public static final int PRIVILEGE_NEWS = 1;
	public static final int PRIVILEGE_ANNOUNCEMENT = 1 << 1;
	public static final int PRIVILEGE_RULES = 1 << 2;
	public static final int PRIVILEGE_LEADER = 1 << 16;
	public static final int PRIVILEGE_MANAGER = 0x7fffffff;// 最大值
	public static final int PRIVILEGE_MAX = 0x7fffffff;// 最大值

	// wifi用户信息标志
	public static final int PRIVILEGE_WIFI_AUTO_LOGIN = 1;
	/**
	 * The wifi flags reuse the values 1, 2 and 4 of the general bits, so the two sets can't share
	 * one int. PRIVILEGE_WIFI_USER is 5, the union of the auto-login and password bits.
	 */
	public static final int PRIVILEGE_WIFI_DEVICE_MANAGER = 2;
	public static final int PRIVILEGE_WIFI_PASSWORD = 4;
	public static final int PRIVILEGE_WIFI_USER = 5;
	public static final int PRIVILEGE_WIFI_EXPERIENCE = 8;
	public static final int PRIVILEGE_WIFI_SCAN = 16;

	/**
	 * 进一步判断与该用户是否为好友
	 */
	public static final int SEARCH_DATA = 1;
	/**
	 * 仅仅在用户列表中搜索（在本地用户列表中未搜索匹配到，则去server查询）
	 */
	public static final int SEARCH_DATA_FIRST = 1 << 1;
	/**
	 * 是否参与检索
	 */
	public static final int NOT_SEARCH_DATA = 0;
	/**
	 * 不验证
	 */
	public static final int VERIFY_STATUS_UNCOMMITTED = 0;
	/**
	 * 验证中
	 */
	public static final int VERIFY_STATUS_VERIFYING = 1;
	/**
	 * 验证通过
	 */
	public static final int VERIFY_STATUS_PASS = 2;
	/**
	 * 验证失败
	 */
	public static final int VERIFY_STATUS_FAIL = 3;
	/**
	 * 匿名学校id
	 */
	public static final String ANONYMOUS_STUDENT_SCHOOL_GROUP_ID = "0";

	/**
	 * 用户主页并未开放，仅少部分信息对外开放。该部分信息包括：
	 * 1.头像
	 * 2.昵称
	 * 3.积分
	 * 4.手机号码
	 * 5.用户等级
	 * 6.签名
	 * 7.好友关系
	 */
	public static final int VISIBLE_CLOSED = 0;
	/**
	 * 用户主页已经开放，所有信息对所有人可见
	 */
	public static final int VISIBLE_OPEN = 1;
	/**
	 * 用户主页为好友可见，好友关系的定义参见“发现/好友”页面中对于好友的定义。
	 */
	public static final int VISIBLE_ONLY_FRIEND_OPEN = 2;
	/**
	 * 默认检索类型
	 */
	public static final int DEFAULT_DATA_TYPE = SEARCH_DATA_FIRST;

	/**
	 * Holds one of the VERIFY_STATUS_ codes, 0 through 3.
	 */
	public int verifyState;
	/**
	 * 用户id
	 */
	public String user_id;
	/**
	 * sky数据 头像原图访问地址
	 */
	public String data;
	/**
	 * sky数据 头像缩略图访问地址
	 */
	public String fdata;
	/**
	 * sky数据 头像高清照访问地址
	 */
	public String pdata;
	public String login_mobile;
	public String level;
	public String name;
	public String realName;
	public String add_credit;
	public String credit_sum;
	/**
	 * 手机号码是否对外开放
	 */
	public String visible;
	/**
	 * 时间
	 */
	public String time;
	public String group_id;
	public String school_short_name;
	public String school_logo_url;
	public String school_customized_url;
	public String school_group_id;
	/**
	 * 用户等级 + home
	 */
	public String honorary_title;
	public String signature;
	public String data_type;
	public long fileId;
	/**
	 * 更新时间
	 */
	public String update_time;
	/**
	 * 权限
	 */
	public String privilege;
	/**
	 * 用户头像的唯一id
	 */
	public String avatar;
	public String audio_url;
	public String coverUrl;
	/**
	 * 头像压缩
	 */
	public String savatar;
	/**
	 * 默认背景图id
	 */
	public int coverResId = -1;
	public String wifiUrl;
}
