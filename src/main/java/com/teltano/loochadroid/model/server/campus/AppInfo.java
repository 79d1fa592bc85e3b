package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.BaseServerEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class AppInfo extends BaseServerEntity {

	/**
	 * The flag and type constants are ints, but the matching fields below are Strings, so compare
	 * against String.valueOf of the constant.
	 */
	public static final int PHONE_FLAG_ANDROID = 1;
	public static final int PHONE_FLAG_IOS = 2;
	public static final int APP_FLAG_APP = 1;
	public static final int APP_FLAG_WEBSITE = 2;
	public static final int TYPE_THIRD_GAME = 2;
	public static final int TYPE_INNER_JUMP = 3;

	public static final int CATEGORY_NORMAL = 0;
	public static final int CATEGORY_STUDY = 1;

	/**id: 安卓和ios的唯一标示(包名)
	 * name: 名字
	 * icon: 图标的链接
	 * version: 当前安装包的版本
	 * package_name: defalutactivity 名字
	 * desc:描述
	 * open_id: 第三方提供的游戏id，没有则为空
	 * open_class_name: 第三方提供的游戏ClassName，没有则为空
	 * type: 应用类型 1应用 2 跳转的url
	 * phone_flag: 1 Android 2 ios
	 * app_flag: 1 app 2 网站
	 * link:	跳转的链接 ，如果是网站就是跳转的连接 app就是下载的链接
	 * update_time: 创建 或 最后修改 时间
	 * time: 排序的依据时间
	 * rankType: 游戏有关的 排行榜类型,(out_list(从外部进入djp))
	 * force: 客户端独有的信息
	 * UserCount: android/ios在线用户个数
	 * maxScore: field1字段，coco游戏、赛车游戏最大值
	 *
	*/
	public String name;//客户端需要的信息
	public String version;//客户端需要的信息
	public String icon;//客户端需要的信息
	public String package_name;//客户端需要的信息
	public String update_time;//客户端需要的信息
	public String desc;//客户端需要的信息
	public String link;//客户端需要的信息
	public String open_id;//客户端需要的信息
	public String open_class_name;//客户端需要的信息
	/**
	 * Holds values such as TYPE_THIRD_GAME or TYPE_INNER_JUMP as text, for example "2" or "3".
	 */
	public String type;//客户端需要的信息
	/**
	 * Expected to hold "1" for Android or "2" for iOS, matching PHONE_FLAG_ANDROID and
	 * PHONE_FLAG_IOS.
	 */
	public String phone_flag;//客户端需要的信息
	public String app_flag;//客户端需要的信息
	public String time;//客户端需要的信息
	public String rankType;
	/**
	 * The default false holds when the key is absent from the JSON.
	 */
	public boolean force;
	public String userCount;
	/**
	 * Kept as a string, so numeric comparison of scores needs parsing first.
	 */
	public String maxScore;

	public UserEntity entity;
}
