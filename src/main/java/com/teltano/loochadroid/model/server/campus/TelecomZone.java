/*
 * Describes a contest zone or home-page advert: area, level, pictures, round, counts, time window
 * and location ids. Identity rests on activity_id alone. getId and getDisabled are hidden from
 * Jackson, so they add no id or disabled keys to the JSON.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerEntity;
import com.teltano.loochadroid.utils.HashUtil;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TelecomZone extends BaseServerEntity {

	/**
	 * Zone levels widen from 1 for a school to 4 for a country.
	 */
	public static final int LEVEL_SCHOOL = 1;
	public static final int LEVEL_CITY = 2;
	public static final int LEVEL_PROVINCE = 3;
	public static final int LEVEL_COUNTRY = 4;
	/**
	 * A fixed serialVersionUID keeps serialized instances readable after compatible field changes.
	 */
	public static final long serialVersionUID = 5739023797356894297L;
	/**
	 * id 查询大赛介绍时传递的唯一标识
	 */
	public String activity_id;

	/**
	 * 地区名称
	 */
	public String area_name;

	/**
	 * 地区层级
	 */
	public String level;

	/**
	 * 获取大赛大图
	 */
	public String ad_pic;

	/**
	 * 判断首页广告是否是活动广告 如果是is_type=1（封面邀请码cover-invite) 如果为空 默认是活动广告
	 */
	public String type;
	/**
	 * 当前大赛是否开始结果
	 */
	public boolean start_flag;

	/**
	 * 当前大赛开始的轮数
	 */
	public String round;

	/**
	 * 抽奖图片的地址
	 */
	public String lottery_pic;

	/**
	 * 大赛的模式 1：原创大赛 2：学唱大赛
	 */
	public String attribute;

	/**
	 * 当前大赛已回复的朋友数量 当type=1 即：“封面邀请码”时，表示报名人数
	 */
	public int comment_count;

	/**
	 * Like comment_count, a primitive int that reads 0 when absent.
	 */
	public int praise_count;

	/**
	 * 数据更新的时间
	 */
	public String updateTime;

	/**
	 * 通告模板
	 */
	public String template;

	/**
	 * 当top=3时，返回学校名称
	 */
	public long school_group_id;

	/**
	 * 当top=4时，返回省份的地区ID
	 */
	public long province_id;

	/**
	 * 当top=4时，返回城市的地区ID
	 */
	public long city_id;

	public String start_time;

	public String end_time;

	@Override
	public boolean equals(Object o) {
		// Equality compares activity_id only; when this object's id is null the result is false.
		if ((o instanceof TelecomZone)) {
			if (getId() != null)
				return this.getId().equals(((TelecomZone) o).getId());
		}
		return false;
	}

	/**
	 * 键值
	 */
	@Override
	@JsonIgnore
	public String getId() {
		return activity_id;
	}

	/**
	 * 是否禁用键值
	 */
	@Override
	@JsonIgnore
	public String getDisabled() {
		// Always returns the text false.
		return String.valueOf(false);
	}

	@Override
	public int hashCode() {
		int result = 23;
		HashUtil.hash(result, activity_id);
		return result;
	}
}
