/*
 * Jackson-bound line of wallet history: amount, remaining value, time, type, state, payment method
 * and, for red packets, the packet kind. It also carries a display name, icon, object text and
 * state description. The TYPE constants name kinds of movement such as sending or receiving
 * packets, withdrawals, top-ups, refunds and gifts, and the STATE constants name review states.
 */
package com.teltano.loochadroid.model.server.pay;

import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.campus.UserEntity;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class WalletHistory implements ServerEntity<String> {


	private static final long serialVersionUID = 8277892745430430195L;

	/**发红包*/
	public static final int TYPE_SEND_BONUS = 0;
	/**收到红包*/
	public static final int TYPE_RECIEVE_BONUS = 1;
	/**从钱包体现微信钱包*/
	public static final int TYPE_PICK_WX = 2;
	/**从钱包体现支付宝钱包*/
	public static final int TYPE_PICK_ALIPAY = 3;
    /**从钱包提现有赞*/
    public static final int TYPE_PICK_YZF = 4;
	/**充值*/
	public static final int TYPE_CHARGE = 5;
	/**提现支付宝驳回*/
	public static final int TYPE_ALIPAY_REJECT = 7;
   
	/**
	 * Type codes are not declared in value order, but together they use each number from 0 to 13
	 * exactly once.
	 */
	public static final int TYPE_REFUND = 6;
	/**微信充值 */
	public static final int TYPE_CHARGE_WX = 8;
	/**支付宝充值*/
	public static final int TYPE_CHARGE_ALIPAY = 9;
    /**有赞充值*/
    public static final int TYPE_CHARGE_YZF = 10;
	/**
	 * Sits in the same 0 to 13 code range as the other types, so comparisons against type must use
	 * these constants, not ranges.
	 */
	public static final int TYPE_STORE = 11;
	/** 赠送礼物 */
	public static final int TYPE_VIDEO_ROOM_GIFT = 12;
    /** 领取直播间奖励*/
    public static final int TYPE_AWARD = 13;

	/**
	 * STATE_DESC_ERR is 20, outside the 0 to 2 range used by the review states below, so it cannot
	 * collide with them.
	 */
	public static final int STATE_DESC_ERR = 20;
	
	/**
	 * STATE_VERIFY is 0, so a record whose JSON omits state reads as STATE_VERIFY.
	 */
	public static final int STATE_VERIFY = 0;
	public static final int STATE_FINISH = 1;
	/**驳回*/
	public static final int STATE_REJECT = 2;

	public UserEntity user;
	public long userId;
	/**该日志为某人的*/
	public long bonusUser;
	/**
	 * money, remain and time are primitive longs, so absent values read as 0 rather than null.
	 */
	public long money;
	public String name;
	public String icon;
	public String object;
	public long time;
	public int type;
	public int state;
	/**如果是红包的话，包含类型，单，多个，群等*/
	public int bonusType;
	/**支付方式*/
	public int payType;
	public long remain;
	public long id;
	public int count;
	public String stateDesc;
	@Override
	public String getId() {
		// A record without an id yields "0".
		return String.valueOf(id);
	}

	/* (non-Javadoc)
	 * @see com.teltano.loochadroid.model.server.ServerEntity#getDisabled()
	 */
	@Override
	public String getDisabled() {
		return String.valueOf(false);
	}
}
