/*
 * Numeric-typed activity record in which ids, attribute and times are already longs. It repeats a
 * subset of ActivityInfo's flag, attribute, order, type and template codes with the same values
 * and adds level codes. getId turns the long id into text, and getDisabled always answers "false".
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.ServerEntity;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActivityNewInfo implements ServerEntity<String>, Serializable {
    private static final long serialVersionUID = -8152037013302604085L;

    public final static String FLAG_UNABLE = "0";// 不可用
    public final static String FLAG_ENABLE = "1";// 可用

    /**
     * Single distinct bits OR-ed into the long attribute field; for example, an attribute of 0x18
     * (24) holds both SUPPORTING (0x10) and ENROLLING (0x8).
     */
    public final static int ATTRIBUTE_DETAIL = 0x0001;// 查看详情
    public final static int ATTRIBUTE_RESULT = 0x0002;// 查看结果
    public final static int ATTRIBUTE_COMMENTING = 0x0004;// 评论
    public final static int ATTRIBUTE_SUPPORTING = 0x0010;// 点赞
    public final static int ATTRIBUTE_ENROLLING = 0x0008;// 报名
    public final static int ATTRIBUTE_INTERACTING = 0x0020;// 秀场互动
    public final static int ATTRIBUTE_ENROLLING_LIST = 0x0040;// 报名选手名单
    public final static int ATTRIBUTE_REWARD = 0x0080;//赞赏
    public final static int ATTRIBUTE_DONATION = 0x0100;//一键捐赠
    public final static int ATTRIBUTE_PRAISE_RANK = 0x0200;//点赞排名
    public final static int ATTRIBUTE_VIDEO_LIVE = 0x0400;//视频直播
    public final static int ATTRIBUTE_SEND_RANDOM_CODE = 0x0800;//需要发送随机码
    public final static int ATTRIBUTE_IMPORT_PLAYER = 0x1000;//导入选手
    public final static int ATTRIBUTE_NEW_RESULT = 0x2000;//回头看简介
    public final static int ATTRIBUTE_VOTING = 0x4000;
    public final static int ATTRIBUTE_ENROLLING_TO_PLAYER = 0x8000;
    public final static int ATTRIBUTE_PLAYER_LIST = 0x10000;
    public final static int ATTRIBUTE_PLAYER_VERIFY = 0x20000;
    public final static int ATTRIBUTE_TICKET = 0x40000;
    public final static int ATTRIBUTE_START_GAME = 0x80000;
    public final static int ATTRIBUTE_BEAUTY_CONTEST = 0x100000; // 美容竞赛
    public final static int ATTRIBUTE_GIFT_VOTING = 0x400000; // 鲜花投票

    /** 按时间排序 */
    public static final int ORDER_BY_TIME=0;
    /** 按点赞排序 */
    public static final int ORDER_BY_PRAISE=1;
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
    public static final int TYPE_MIN = 0x0000;

    public static final int TYPE_LEARN_PA = 0xd0; // 海选模板------悦选美容选秀模版
    public static final int TYPE_SCHOOL_BEAUTY = 0x000000d1; // 校园选美
    public static final int TYPE_START_IMPORTANT_ACTIVITY = 0x000000c8; // 启动时稀有活动
    public static final int TYPE_TOP_TEN = 0x000000cf; // 十大活动

    /** 最大值 */
    public static final int TYPE_MAX = 0x0014;
    public static final int TEMPLATE_BY_SETTING = 0x0000;
    public static final int TEMPLATE_ONLY_DETAIL_RESULT = 0x0001;
    public static final int TEMPLATE_TOP_TEN = 0x0002;

    /**
     * Levels run from 1 to 5, so a level left at 0 because the JSON lacks it matches none of them.
     */
    public static final int LEVEL_SCHOOL = 0x0001;
    public static final int LEVEL_CITY = 0x0002;
    public static final int LEVEL_PROVINCE = 0x0003;
    public static final int LEVEL_COUNTRY = 0x0004;
    public static final int LEVEL_AREA = 0x0005;

    /**
     * Numeric forms of values that ActivityInfo holds as strings under snake_case names.
     */
    public long id;
    public long groupId;
    public int type;
    public String typeName;
    public long attribute;
    public String name;
    public String logo;
    public int template;
    public int praiseCount;//点赞数量
    public long startTime;
    public long endTime;
    @Deprecated
    @JsonIgnore
    public int flag;
    public int level;

    /**
     * String.valueOf on the long, so an unset id yields "0".
     */
    @Override
    public String getId() {
        return String.valueOf(id);
    }

    /**
     * No disabled field exists; every instance reports "false".
     */
    @Override
    public String getDisabled() {
        return "false";
    }

}
