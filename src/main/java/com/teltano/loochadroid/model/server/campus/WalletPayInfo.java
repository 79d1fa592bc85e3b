/*
 * Wallet payment request naming the payer, pre-order, entry direction, send type, target id,
 * total, packet count, message and sign, with an optional list of MContent items.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.MContent;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WalletPayInfo implements Serializable{
	public long userId;
	public long preOrderId;
	/** 出入账 */
	public int type;
	/**
	 * 发送类型
	 */
	public int sendType;
	/** 校园号/聊天室id */
	public long otherId;
	public long total;
	/** 红包总个数,如果一对一则为1*/
	public int count;
	/** 发送给对方留言 */
	public String message;
	public String sign;

	public List<MContent> content;

	public WalletPayInfo(){
	}

	/**
	 * Sets every field except content, which stays null.
	 */
	public WalletPayInfo(long userId,long preOrderId,int type,int sendType,long otherId,long total,int count,String message,String sign){
		this.userId = userId;
		this.preOrderId = preOrderId;
		this.type = type;
		this.sendType = sendType;
		this.otherId = otherId;
		this.total = total;
		this.count = count;
		this.message = message;
		this.sign = sign;
	}
}
