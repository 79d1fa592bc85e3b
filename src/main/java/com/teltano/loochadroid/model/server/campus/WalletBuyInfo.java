/*
 * Request body for a wallet purchase: user, product, type, total and count, plus payPreOrderId,
 * sign and fingerId, which the field comments say are not sent after payment, and otherId, which
 * carries the room id for a chat room.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WalletBuyInfo implements Serializable{
	public long userId;
	public long productId;
	public int type;
	public long total;
	/** 购买个数 */
	public int count;
	/** 支付后，不用传 */
	public long payPreOrderId;
	/** 预下单，支付后，不用传*/
	public String sign;
	/** 臻付用，支付后，不用传 */
	public String fingerId;
	/** 聊天室传 otherId=roomId */
	public long otherId;

	public WalletBuyInfo(){}

	/**
	 * Leaves payPreOrderId, sign and fingerId at their defaults.
	 */
	public WalletBuyInfo(long productId,long userId,int type,long total,int count,long otherId){
		this.productId = productId;
		this.userId = userId;
		this.type = type;
		this.total = total;
		this.count = count;
		this.otherId = otherId;	
	}

	/**
	 * Changes only product, total, count and otherId, so userId, type and the payment fields carry
	 * over from before.
	 */
	public void setParams(long productId,long total,int count,long otherId){
		this.productId = productId;
		this.total = total;
		this.count = count;
		this.otherId = otherId;
	}



}
