/*
 * Adds live profile figures to the inherited level data: credit totals, visit, praise, gift and
 * prop counts, the friendship key and upgrade readiness. Every figure arrives as a string, so
 * callers must convert it before doing arithmetic.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.UserLevelInfo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class StudentRealtimeInfo extends UserLevelInfo {
	public String user_id; //用户id
	public String credit_sum;
	public String add_credit_sum;
	public String visit_count;// 访问量
	public String praise_count;// 点赞量
	public String gift_count; // 收礼物
	public String props_count;// 收道具
	
	public String relationId; // 好友关系主键
	
	public String canLevelUp; // 能否马上升级
	public String next_level_credit;// 下个级别所需积分
	
	public String praise_flag;
	
	public String honorary_title_count;//头衔个数
	
	public String relationed_count; // 对外是否召唤对方
}
