/*
 * Serializable holder for a purchase request: product, type, payment method, total, count, the
 * other party's id, plus a pre-order id and app id. The full constructor sets everything except
 * payPreOrderId and app_id; setParams later refreshes only product, total, count and the other id.
 */
package com.teltano.loochadroid.model.server.pay;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown=true)
public class BuyInfo implements Serializable{

	public static final int SELECT_TYPE_PAY_SELF = 1;
	public static final int SELECT_TYPE_PAY_OTHER = 2;
	public static final int SELECT_TYPE_PAY_SEND = 4;
	
	public long payPreOrderId;
	public long productId;
	public int type;
	public int pay_type;
	public long total;
	public int count;
	public long otherId;
	public String app_id;
	
	/**
	 * No-argument constructor so the object can be created first and its public fields filled
	 * afterwards, as Jackson does.
	 */
	public BuyInfo(){
		
	}
	
	/**
	 * payPreOrderId and app_id are left at 0 and null here and must be set separately.
	 */
	public BuyInfo(long productId, int type,int pay_type, long total,int count,long otherId){
		this.productId = productId;
		this.type = type;
		this.pay_type = pay_type;
		this.total = total;
		this.count = count;
		this.otherId = otherId;
	}
	
	/**
	 * Leaves type, pay_type, payPreOrderId and app_id as they were, so an earlier chosen payment
	 * method survives a parameter refresh.
	 */
	public void setParams(long productId, long total,int count,long otherId){
		this.productId = productId;
		this.total = total;
		this.count = count;
		this.otherId = otherId;
	}
}
