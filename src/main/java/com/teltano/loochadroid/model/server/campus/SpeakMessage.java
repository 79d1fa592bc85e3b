/*
 * Holds one campus feed message as Jackson maps it from server JSON: public fields are filled
 * directly, and the class annotation drops unknown keys. Grouped int constants give the codes for
 * message kinds, origins and display templates. Nested UserInfo, Comment, StatisCount and SayMedia
 * objects carry the author, the comment, the counters and the media. Boxed fields such as time,
 * status and anony stay null when their key is absent, while primitives like type, mType, template
 * and flag fall back to 0.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerEntity;
import com.teltano.loochadroid.model.server.Comment;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SpeakMessage extends BaseServerEntity {
	public static final int TYPE_MEME_LOVE = 0;
	public static final int TYPE_MEME_COMMENT = 1;
	public static final int TYPE_MEME_SEE = 2;
	public static final int TYPE_MEME_ANSWER = 1609;// 小秘书答案
	public static final int TYPE_MEME_ANSWER_2 = 1610;// 小秘书答案2

	public static final int FROM_MEME_MAIN = 0;
	public static final int FROM_MEME_GROUP = 1;
	public static final int FROM_MEME_ANSWER = 2;
	
	public static final int MTYPE_MEME_ANSWER = 40001609;
	public static final int MTYPE_MEME_ANSWER_2 = 40001610;

	/**
	 * Template codes run from 1 to 7; a message whose JSON lacks template keeps 0, which matches
	 * none of them.
	 */
	public static final int SPEAKMESSAGE_TEMPLATE_TOPIC = 1;// 话题
	public static final int SPEAKMESSAGE_TEMPLATE_MESSAGE = 2;// 短消息
	public static final int SPEAKMESSAGE_TEMPLATE_TEST = 3;// 小秘书测试消息
	public static final int SPEAKMESSAGE_TEMPLATE_ADVERT = 4;// 广告
	public static final int SPEAKMESSAGE_TEMPLATE_SUBJECT = 5;// 分类随拍
	public static final int SPEAKMESSAGE_TEMPLATE_HOT = 6;// 热门随拍
	public static final int SPEAKMESSAGE_TEMPLATE_STRATEGY = 7; // 专题攻略
	public Long genId;
	public Long spaceOwnerId;
	public Long refId;
	public UserInfo user;
	public String comeFrom;
	@Deprecated
	public int flag = 0;
	public String message;
	public Long time;
	public String category;
	public Comment comment;
	public Long classifyId;
	public String redirect;
	public Integer status;
	public Integer anony;// 是否匿名
	public Integer hot;// 是否为热门消息
	public StatisCount statis;// 统计量
	public int mType;
	public SayMedia media;
	public Long userId;
	@Deprecated
	public int position;

	/**
	 * 该元素在列表中的位置（用于普通模式的首页随拍列表分页加载数据）
	 */
	@Deprecated
	public long max;
	/**
	 * 该元素在列表中的位置（用于普通模式的首页随拍列表分页加载数据）
	 */
	@Deprecated
	public long min;
	@Deprecated
	public Long fetchTime;
	@Deprecated
	public String index;
	public Long fail_job_id;
	public Integer photoCount;
	public String title;

	public int template;
	public Integer master;
	public Integer top;
	public Long schoolId;
	public Long smallClassifyId;

	/**
	 * The only setter in the class; every other field is assigned directly.
	 */
	public void setClassifyId(Long classifyId) {
		this.classifyId = classifyId;
	}

	public int type;
}
