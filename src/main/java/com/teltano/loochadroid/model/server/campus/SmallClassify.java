/*
 * Sub-category record read from JSON, with announcement, hot and subscribe flags, counters, type,
 * master and template fields; the static getSmallClassifyType maps a numeric id to one of the
 * SMALLCLASSIFY_TYPE_ codes.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SmallClassify extends BaseServerEntity{
	/** 已公告状态 1:是 0:否 */
	public static final int SMALLCLASSIFY_HOT_YES = 1;
	public static final int SMALLCLASSIFY_HOT_NO = 0;
	/** 已订阅状态 1:是 0:否 */
	public static final int SMALLCLASSIFY_SUBSCRIBE_YES = 1;
	public static final int SMALLCLASSIFY_SUBSCRIBE_NO = 0;
	/** 主题分类的类型值 */
	public static final int SMALLCLASSIFY_TYPE_THEME = 1;
	/** 资讯分类的类型值 [7]-子分类的名号值 */
	public static final int SMALLCLASSIFY_TYPE_INFORMATION = 2;
	/** 考试分类的类型值 */
	public static final int SMALLCLASSIFY_TYPE_TEST = 3;
	/** 热门分类的类型值 CC-热门解析 [12]-入驻 */
	public static final int SMALLCLASSIFY_TYPE_HOT = 4;
	/** 自定义分类的类型值 [12]-代理商入驻 */
	public static final int SMALLCLASSIFY_TYPE_SELF_DEFINE = 5;
	/** 自定义分类的类型值 CC校园迷们-迷们校园 [12]-迷们校园入驻 */
	public static final int SMALLCLASSIFY_TYPE_MEME_SCHOOL = 6;

	public String icon;
	public String describe;
	public Long sCount;
	public Long mCount;
	public String mIds;
	public String backGround;
	public String name;
	/** 公告信息 */
	public String announceMessage;
	public Integer announceId;
	/** 是否牛人推荐 */
	public Integer hot;
	/** 治否订阅 */
	public Integer subscribe;
	public Integer order;
	public Long activityId;
	public Integer vCount;
	public Long objectId;
	/** 子分类类型 */
	public Integer type;
	/** 是否存在二级分类 */
	public Integer master;
	/** 分类样式 */
	public Integer template;

	@Deprecated
	public Long largeClassifyId;
	@Deprecated
	public String new_smallClassify;

	/**
	 * Lookup by id: 17 and 18 give theme (1), the thirteen listed ids give information (2), 7
	 * gives test (3), and any other id, negatives included, falls back to hot (4). For example,
	 * 470 gives 2 and 99 gives 4. The self-define (5) and meme-school (6) codes are never returned
	 * here.
	 */
	public static int getSmallClassifyType(int id){
		int type = SMALLCLASSIFY_TYPE_HOT;
		switch (id) {
		case 17:
		case 18:
			type = SMALLCLASSIFY_TYPE_THEME;
			break;
		case 30:
		case 31:
		case 32:
		case 33:
		case 34:
		case 35:
		case 36:
		case 435:
		case 442:
		case 444:
		case 453:
		case 470:
		case 1604:
			type = SMALLCLASSIFY_TYPE_INFORMATION;
			break;
		case 7:
			type = SMALLCLASSIFY_TYPE_TEST;
			break;
		default:
			break;
		}
		return type;
	}
}
