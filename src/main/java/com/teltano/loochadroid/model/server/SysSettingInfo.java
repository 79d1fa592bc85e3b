/*
 * Carries server-sent system settings: a uuid and a map from integer keys to string values.
 * Alongside it the class declares named int codes and switch values. The five *_SWITCH_VALUE/VALCE
 * constants are 1, 4, 16, 32 and 64, each a distinct power of two. getDisabled never reflects
 * server data and always reports "false".
 */
package com.teltano.loochadroid.model.server;

import java.util.Map;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class SysSettingInfo extends BaseServerEntity {
	public static final long serialVersionUID = -1408773059374252193L;

	//服务器返回给客户端的静态资源最大数量
	public static final int INTVALUE_MAXCOUNT=1;
	
	//PM增量接口信任标识
	public static final int PM_TRICK_SWITCH_VALUE=1;
	
	/**
	 * Shares value 4 with INTVALUE_SERVER_DID, and PM_TRICK_SWITCH_VALUE shares 1 with
	 * INTVALUE_MAXCOUNT. Because each switch value is a separate bit, several can be combined with
	 * OR and tested with AND without overlap.
	 */
	public static final int FREE_WIFI_SWITCH_VALUE=4;
	
	//向日葵广告开关
	public static final int SUNFLOWER_SWITCH_VALUE=16;
	
	//自动聚焦
	public static final int INTVALUE_HOME_SETTING=2;
	
	//表情推荐开关
	public static final int MEME_RECOMMEND_SWITCH_VALCE=32;
	
	//发biu失败后图片自动重试
	public static final int RETRY_UPLOAD_SWITCH_VALCE=64;
	
	//有效性
	public static final int INTVALUE_TIME_VALID=3;
	
	//服务器动态did hashcode
	public static final int INTVALUE_SERVER_DID=4;
	
	//第一个存在可用电话号码对应的id值
    public static final int INTVALUE_PHONE_NUMBER=5;
    
    //第一个存在可用电话号码连续验证错误的多少次
    public static final int INTVALUE_WIFI_TIME_OUT=6; 
    
    //一定时间内更换让用户更换号码次数 在一定时间内
    public static final int INTVALUE_RE_PHONE_NUMBER=7;
    
    //SNS中抽 图片数、组动态数
    public static final int INTVALUE_GROUP_PICKUP_DELAY = 9;
    
    // 抽图片、组动态 每次数量限制
    public static final int INTVALUE_GROUP_PICKUP_COUNT_LIMIT = 10;
    
    //微信活动 服务器中分享领一次次奖的规则
    public static final int INTVALUE_INVITE_SMS_CENTER_NUMBER = 14;
    /**
     * Declared without a description; the number alone is its definition.
     */
    public static final int INTVALUE_INVITE_SMS_CONTENT = 15;
    
    
    public static final int INTVALUE_NEW_PHONE_NUMBER = 17;
    public static final int INTVALUE_NEW_RE_PHONE_NUMBER = 18;
    
    public static final int INTVALUE_CHINA_TELECOM_SHOW_BOTTOM_AD = 19;

    // 设置redis的部分key
    public static final int INDEX_HEART_DISTANCE = 20;     //保活的心跳间隔(秒)
    public static final int WIFI_TESTING_URL = 21;         //wlan网络的测试地址
    public static final int INDEX_WIFI_EXP_MOBILE = 22;
    public static final int INTVALUE_HOT_GROUP_QUERY_TIME_GAP = 23;  //热门话题查询间隔时间
    public static final int INTVALUE_SWITCH=24;     // 功能开关小灰条
    public static final int INDEX_WIFI_DELAY_MS = 25;   // 自动认证的间隔时间
    
    public static final int INDEX_INVIDE_SMS=26;    //分享获得积分的规则
    public static final int INDEX_REPORT_REGX_DESC=27;    //举报的标题

    //主页键值
  	public static final int INTVALUE_MAIN_PAGE_AD_URL=12;
  	public static final int INTVALUE_MAIN_WATERFALL_TYPE=13;
  	

  	
  	//INTVALUE_MAIN_WATERFALL_TYPE取值如下:
  	public static final int MAIN_WATERFALL_TYPE_NEWEST=1;
  	public static final int MAIN_WATERFALL_TYPE_SELECTED = 2;
  	
    
    /**
     * Left null when the JSON omits it; toString then prints "null".
     */
    public String uuid;
    
    /**
     * Jackson converts the JSON object's string keys to Integer. The map stays null when absent,
     * which toString handles by skipping it.
     */
    public Map<Integer, String> setting;
	
	@Override
	public String getDisabled() {
		return "false";
	}

	@Override
	public String toString() {
		StringBuffer result =  new StringBuffer("SysSettingInfo:");
		
		if (setting != null){
			result.append("setting:"+setting.toString());
		}
		
		result.append(",uuid:"+uuid);
		result.append("}");
		return result.toString();
	}

    /**
     * More type codes declared after the methods: 70 on its own, and 75 to 77 in sequence.
     */
    public static final int TYPE_PICS = 70;
    public static final int TYPE_MOODS = 75;
    public static final int TYPE_GENTLEMAN_AVATAR = 76;
    public static final int TYPE_WOMAN_AVATAR = 77;
}
