/*
 * Result of a wallet pre-order: the order id plus money and limitMoney, both used for transfers.
 */
package com.teltano.loochadroid.model.server.campus;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WalletPreOrder {
	/** 订单id*/
	public long orderId;
	/** 转账用 */
	public long money;
	/** 转账用 */
	public long limitMoney;
}
