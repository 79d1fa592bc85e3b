package com.teltano.loochadroid.model.server;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 封面中所有后台信息的载体
 *
 */
@JsonIgnoreProperties(ignoreUnknown=true)
public class CoverInfo extends BaseServerEntity {
	public String name;//名字
	public String desc; // 个性签名 ／群公告
	public String avatar;//头像
	public String schoolName; // 学校名字／群组类型，全校，教务圈，圈子(不区分学校),  自定义组
	/**
	 * Member count of the group shown on the cover.
	 */
	public int members; // Member number, under the same group
	public String link;//种群二维码或领取积分链接
	public String text; // 圈子专用
	public int issue;
	public long issueTime;
	public long userId;
	public int gender; // 性别
	public long birthday;
	public long groupId;
	public long giftCount;
	public int type;
	public int addGroup;
    public List<com.teltano.loochadroid.model.server.LoverPhoto> zoneimgs;
    public com.teltano.loochadroid.model.server.LoverPhoto coverimg;
	/**
	 * Not final, so it can change at runtime; it defaults to 0.
	 */
	public static int NU_KOWN_ADD_GROUP;
	/**
	 * addGroup holds 1 for already added and 2 for not added.
	 */
	public static final int HAS_ADD_GROUP = 1; // Add group has been
	public static final int NOT_HAS_ADD_GROUP = 2; // Add group has not
}
