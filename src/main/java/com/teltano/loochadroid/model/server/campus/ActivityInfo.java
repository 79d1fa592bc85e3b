/*
 * Jackson-mapped activity record that also acts as a BaseContent parser and can be turned into the
 * CacheActivityNewInfo cache form. Most server values arrive as strings; getCacheActivityNewInfo
 * parses id, group, template, attribute, times and praise count into numbers and copies type, name
 * and logo directly. getVerifyState and getPraise_count fill a null field lazily from the
 * otherInfo map and keep what they find in the field. The first call therefore decides what later
 * calls and the cache conversion see.
 */
package com.teltano.loochadroid.model.server.campus;

import android.annotation.SuppressLint;

import com.teltano.loochadroid.cachebean.CacheActivityNewInfo;
import com.teltano.loochadroid.model.server.BaseContent;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.JsonUtil;

import java.io.Serializable;
import java.util.HashMap;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityInfo extends BaseContent implements ServerEntity<String>,Serializable {
	public static final String FLAG_UNABLE = "0";// 不可用
	public static final String FLAG_ENABLE = "1";// 可用

	public static final boolean ONLY_SCHOOL = true;
	public static final boolean NONLY_SCHOOL = false;
	public static final boolean SUPPORT_VOTING = true;
	public static final boolean NSUPPORT_VOTING = false;

	public static final String VERIFY_STATE_UNKNOW = "0";
	public static final String VERIFY_STATE_CHECK = "1";// 秀场待审核的选秀（待审核）
	public static final String VERIFY_STATE_SUCESS = "2";// 秀场通过的选秀（待审核）
	public static final String VERIFY_STATE_FAIL = "3";// 秀场未通过的选秀（待审核）

	/**
	 * Scope and query-type codes share the values 0 to 2; only the query type adds a fourth code,
	 * 3 for COUNTRY.
	 */
	public static final int ACTIVITY_SCOPE_SCHOOL = 0;
	public static final int ACTIVITY_SCOPE_CITY = 1;
	public static final int ACTIVITY_SCOPE_PROVINCE = 2;

	public static final int ACTIVITY_QUERY_TYPE_SCHOOL = 0;
	public static final int ACTIVITY_QUERY_TYPE_CITY = 1;
	public static final int ACTIVITY_QUERY_TYPE_PROVINCE = 2;
	public static final int ACTIVITY_QUERY_TYPE_COUNTRY = 3;

	/** 按时间排序 */
    public static final int ORDER_BY_TIME=0;   
    /** 按点赞排序 */
    public static final int ORDER_BY_PRAISE=1; 
    
	/** 活动参与对象范围：全部 */
	public static final int ACTIVITY_ONLY_SCHOOL_TYPE_NULL = 0x0000;
	/** 活动参与对象范围：电信校园 */
	public static final int ACTIVITY_ONLY_SCHOOL_TYPE_TELECOM = 0x0001;
	/** 活动参与对象范围：联通校园 */
	public static final int ACTIVITY_ONLY_SCHOOL_TYPE_UNICOM = 0x0002;
	/** 活动参与对象范围：移动校园 */
	public static final int ACTIVITY_ONLY_SCHOOL_TYPE_MOBILE = 0x0004;
	/** 活动参与对象范围：非在校生 */
	public static final int ACTIVITY_ONLY_SCHOOL_TYPE_SCHOOL = 0x0008;
	/** 活动参与对象范围：城市 */
	public static final int ACTIVITY_ONLY_SCHOOL_TYPE_CITY = 0x0010;
	
	/** 活动所属学校组：学校 */
	public static final int ACTIVITY_SCHOOL_GROUP_TYPE_SCHOOL = 0x0000;
	/** 活动所属学校组：城市 */
	public static final int ACTIVITY_SCHOOL_GROUP_TYPE_CITY = 0x0001;

	/**
	 * Each attribute constant is a separate single bit, so several can be OR-ed into one value;
	 * ATTRIBUTE_DETAIL | ATTRIBUTE_ENROLLING gives 0x0009, which getCacheActivityNewInfo carries
	 * over from the string "9" as the number 9.
	 */
	public static final int ATTRIBUTE_DETAIL = 0x0001;// 查看详情
	public static final int ATTRIBUTE_RESULT = 0x0002;// 查看结果
	public static final int ATTRIBUTE_COMMENTING = 0x0004;// 评论
	public static final int ATTRIBUTE_SUPPORTING = 0x0010;// 点赞
	public static final int ATTRIBUTE_ENROLLING = 0x0008;// 报名
	public static final int ATTRIBUTE_INTERACTING = 0x0020;// 秀场互动
	public static final int ATTRIBUTE_ENROLLING_LIST = 0x0040;// 报名选手名单
	public static final int ATTRIBUTE_REWARD = 0x0080;//赞赏
	public static final int ATTRIBUTE_DONATION = 0x0100;//一键捐赠
	public static final int ATTRIBUTE_PRAISE_RANK = 0x0200;//点赞排名
	public static final int ATTRIBUTE_VIDEO_LIVE = 0x0400;//视频直播
	public static final int ATTRIBUTE_SEND_RANDOM_CODE = 0x0800;//需要发送随机码
	public static final int ATTRIBUTE_IMPORT_PLAYER = 0x1000;//导入选手
	public static final int ATTRIBUTE_NEW_RESULT = 0x2000;//回头看简介
	public static final int ATTRIBUTE_VOTING = 0x4000;
	public static final int ATTRIBUTE_ENROLLING_TO_PLAYER = 0x8000;
	public static final int ATTRIBUTE_PLAYER_LIST = 0x10000;
	public static final int ATTRIBUTE_PLAYER_VERIFY = 0x20000;
	public static final int ATTRIBUTE_TICKET = 0x40000;
	public static final int ATTRIBUTE_START_GAME = 0x80000;
	public static final int ATTRIBUTE_BEAUTY_CONTEST = 0x100000; // 美容竞赛
	public static final int ATTRIBUTE_GIFT_VOTING = 0x400000; // 鲜花投票
	public static final int ATTRIBUTE_JUDGE_ENROLL = 0x800000; // 评委报名

	public static final int ATTRIBUTE_EXTENDS_ACTIVITY = 0x1000000;//延长活动
	public static final int ATTRIBUTE_DETAIL_HTML = 0x2000000;//详情为网页
	public static final int ATTRIBUTE_ORIGINAL = 0x10000000;		//源码
	/**
	 * Period type codes start at 1, so a value of 0 matches neither constant.
	 */
	public static final int PERIOD_TYPE_RELATIVE_DAY = 1;
	public static final int PERIOD_TYPE_ABSOLUTE = 2;

	/**
	 * TYPE_MIN shares the value 0 with TYPE_SPORTS.
	 */
	public static final int TYPE_MIN = 0x0000;
	/** 体育 */
	public static final int TYPE_SPORTS = 0x0000;
	/** 音乐 */
	public static final int TYPE_MUSIC = 0x0001;
	/** 游戏 */
	public static final int TYPE_GAME = 0x0002;
	/** 社团 */
	public static final int TYPE_CLUB = 0x0003;
	/** 电信会 */
	public static final int TYPE_TELECOM = 0x0004;
	/** 聊天 */
	public static final int TYPE_CHAT = 0x0005;
	/** 秀场 */
	public static final int TYPE_SHOW = 0x0006;
	/** 海选模板------悦选美容选秀模版 */
	public static final int TYPE_LEARN_PA = 0xd0;

	public static final int TYPE_SCHOOL_BEAUTY = 0x000000d1; // 校园选美
	public static final int TYPE_START_IMPORTANT_ACTIVITY = 0x000000c8; // 启动时稀有活动
	public static final int TYPE_TOP_TEN = 0x000000cf; // 十大活动
	/** 最大值 */
	public static final int TYPE_MAX = 0x0014;

	/**
	 * Template codes run from 0 to 2; the string field template is parsed to an int for the cache
	 * form, so "2" maps to TEMPLATE_TOP_TEN.
	 */
	public static final int TEMPLATE_BY_SETTING = 0x0000;
	public static final int TEMPLATE_ONLY_DETAIL_RESULT = 0x0001;
	public static final int TEMPLATE_TOP_TEN = 0x0002;

	public String id;
	public String group_id;
	public String community_group_id;
	public String school_group_id;
	public String community_name;
	public String name;
	public int type;
	public String enterprise_id;
	public String enroll_flag;
	/**
	 * Private, unlike the other fields, so callers read it only through getVerifyState, which may
	 * fill it from otherInfo.
	 */
	private String verifyState;// 验证状态
	public String play_flag;
	public String result_flag;
	public String address;
	public String start_time;
	public String end_time;
	public String description;
	public String logo;
	public String page_logo;
	public String needLogin;
	public String out_time;
	public String scope_flag;
	public String update_time;
	public String interacting_end;
	public String time;
	public String home_page;
	public String only_school;
	public String school_type;
	public String player_verify_flag;
	public String voting;
	/**
	 * Holds the ATTRIBUTE_* bit set as text; it is parsed to a number only in
	 * getCacheActivityNewInfo.
	 */
	public String attribute;
	public String state;
	public String disabled;
	public String template;
	public String praise_count;
	public String enroll_to_play;
	public String type_name;
	public String ticketcount;

	public ActivityRealtimeInfo realtimeInfo;//活动实时信息
	/**
	 * Starts as an empty map, but JSON can replace it with null, which is why both lazy getters
	 * check for null before reading keys 17 and 18.
	 */
	public HashMap<Integer,String> otherInfo = new HashMap<>();//活动附加信息

    /**
     * Builds the cache object field by field; string values go through ConvertUtil, while type is
     * already an int and is copied as is.
     */
    public CacheActivityNewInfo getCacheActivityNewInfo(){
        CacheActivityNewInfo cacheActivityNewInfo = new CacheActivityNewInfo(0);
        cacheActivityNewInfo.id = ConvertUtil.stringToLong(id);
        cacheActivityNewInfo.groupId = ConvertUtil.stringToLong(group_id);
        cacheActivityNewInfo.name = name;
        cacheActivityNewInfo.type = type;
        cacheActivityNewInfo.typeName = type_name;
        cacheActivityNewInfo.template = ConvertUtil.stringToInt(template);
        cacheActivityNewInfo.logo = logo;
        cacheActivityNewInfo.attribute = ConvertUtil.stringToLong(attribute);
        cacheActivityNewInfo.startTime = ConvertUtil.stringToLong(start_time);
        cacheActivityNewInfo.endTime = ConvertUtil.stringToLong(end_time);
        // Reads the praise_count field directly, so a count held only in otherInfo is carried over
        // only if getPraise_count ran earlier and copied it into the field.
        cacheActivityNewInfo.praiseCount = ConvertUtil.stringToInt(praise_count);
        return cacheActivityNewInfo;
    }

	@Override
	public String getId() {
		return id;
	}
	
	/**
	 * The lint suppression sits on the constructor because the Integer-keyed otherInfo HashMap is
	 * created as part of construction.
	 */
	@SuppressLint("UseSparseArrays")
	public ActivityInfo() {
	}

	/**
	 * Parses content into a new ActivityInfo rather than filling this one; any parse failure is
	 * printed and yields null, so callers must handle a null result.
	 */
	@Override
	public BaseContent parseObjectData(String content) {
		ActivityInfo activity = null;
		try {
			activity = JsonUtil.getObject(content, ActivityInfo.class);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return activity;
	}
	/**
	 * When verifyState is null, scans otherInfo for key 18, stores that value in verifyState and
	 * returns it. Without that key the result stays null and the scan repeats on the next call;
	 * once the field is set, otherInfo is never consulted again.
	 */
	public String getVerifyState() {
		if(verifyState==null){
			if(otherInfo!=null){
				for (Integer attr: otherInfo.keySet()) {
					if(attr==18){
						verifyState = otherInfo.get(attr);
						return otherInfo.get(attr);
					}
				}
			}
		}
		return verifyState;
	}

	/**
	 * Same lazy fill as getVerifyState but from key 17; a non-null praise_count from JSON or
	 * setPraise_count always takes precedence over the map.
	 */
	public String getPraise_count() {
		if(praise_count==null){
			if(otherInfo!=null){
				for (Integer attr: otherInfo.keySet()) {
					if(attr==17){
						praise_count = otherInfo.get(attr);
						return otherInfo.get(attr);
					}
				}
			}
		}
		return praise_count;
	}

	public void setPraise_count(String praise_count) {
		this.praise_count = praise_count;
	}

	/**
	 * Returns the raw JSON value, which is null when the field was absent.
	 */
	@Override
	public String getDisabled() {
		return disabled;
	}
}
