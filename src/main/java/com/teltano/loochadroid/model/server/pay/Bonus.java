/*
 * Jackson-bound description of one red packet: its kind, how it was sent, payment method and
 * order, total and count, expiry, state, and the opened item plus the item list. The int constants
 * give the values compared against type, sendType, state and payType. The PAY_RESPONSE codes
 * describe a payment result, and the three string constants carry the password-payment choice as
 * text.
 */
package com.teltano.loochadroid.model.server.pay;

import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.campus.UserEntity;

import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class Bonus implements ServerEntity<String> {

	private static final long serialVersionUID = -6191682164924357246L;

	/**
	 * Compared with the type field; 0 is also the value an int field keeps when the JSON omits it,
	 * so a missing type reads as TYPE_ONE.
	 */
	public static final int TYPE_ONE = 0;
	public static final int TYPE_MULTI = 1;
	
	/**发单个红包*/
	public static final int SEND_TYPE_ONE = 0;
	/**发群红包*/
	public static final int SEND_TYPE_GROUP = 2;
	/**发班级红包*/
	public static final int SEND_TYPE_ACCOST = 1;
	/**发圈红包*/
	public static final int SEND_TYPE_COMMUNITY = 5;
	
	/**发起聊天室红包*/
	public static final int SEND_TYPE_CHATROOM = 3;

	/**在线支付红包*/
	public static final int SEND_TYPE_PAY = 4;

	/**视频直播打赏礼物*/
	public static final int SEND_TYPE_LIVE_GIFT = 6;

	/**
	 * STATE_SEND is 0, so a packet whose JSON has no state reads as sent rather than finished or
	 * expired.
	 */
	public static final int STATE_SEND = 0;
	/**发送的红包被抢完了*/
	public static final int STATE_FINISH = 1;
	/**抢自己红包过期了*/
	public static final int STATE_EXPIRE = 2;
	
    /**支付未知*/
    public static final int PAY_TYPE_UNKOWN = -1;
	/**支付方式是微信*/
	public static final int PAY_TYPE_WX = 0;
	/**支付方式是支付宝*/
	public static final int PAY_TYPE_ALIPAY = 1;
    /**支付方是有赞*/
    public static final int PAY_TYPE_YZF = 2;
    /**支付方式是钱包*/
    public static final int PAY_TYPE_WALLET = 3;
    
	/**支付响应成功*/
	public static final int PAY_RESPONSE_SUCCESS = 0;
	/**支付响应失败*/
	public static final int PAY_RESPONSE_FAIL = 1;
	/**支付响应未知*/
	public static final int PAY_RESPONSE_UNKOWN = 2;
	/**
	 * 不需要密码支付
	 */
	public static final String USE_NO_PWD_PAY = String.valueOf(1);
	/**
	 * 使用密码支付
	 */
	public static final String USE_PWD_PAY = String.valueOf(0);
	/**
	 * 设置无密码支付
	 */
	public static final String SET_NO_PWD_PAY = String.valueOf(2);
	
	/**
	 * All numeric fields are primitives, so any the server leaves out stay 0 instead of null.
	 */
	public int type;
	public long expireTime;
	public int sendType;
	public int needShare;
	public int payType;
	/**
	 * getId turns this primitive into text, so a packet without an id reports the string "0".
	 */
	public long id;
	public long sendTime;
	public int state;
	/**
	 * Sum and count as delivered by the server; no relation between them is checked here.
	 */
	public long total;
	public int count;
	public String desc;
	public String payOrder;
	public long otherUser;
	
	/**
	 * openItem, list and user are references, so they stay null when the JSON lacks them and
	 * callers must check before use.
	 */
	public BonusItem openItem;
	public List<BonusItem> list;
	public UserEntity user;

	/* (non-Javadoc)
	 * @see com.teltano.loochadroid.model.server.ServerEntity#getId()
	 */
	@Override
	public String getId() {
		return String.valueOf(id);
	}
	
	/**
	 * Always reports the text "false", since this entity carries no disabled flag of its own.
	 */
	@Override
	public String getDisabled() {
		return String.valueOf(false);
	}
}
