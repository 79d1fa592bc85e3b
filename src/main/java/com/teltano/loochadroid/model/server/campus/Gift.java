/*
 * Serializable gift record with the other party, time, product and state. STATE_ values run 0 to 3
 * and TYPE_ values 1 to 2; nothing here checks that state or type holds one of them.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Gift implements Serializable {
	public static final int STATE_GIFT_UNDO = 0; //初始状态
	public static final int STATE_GIFT_REFUSED = 1; //拒绝
	public static final int STATE_GIFT_RECEIVED = 2; //接受
	public static final int STATE_GIFT_INVALID = 3; //过期

	public static final int TYPE_GIFT_RECEIVE = 1; //收到礼物
	public static final int TYPE_GIFT_SEND = 2; //赠予他人

	public long id;
	public long otherId;
	public String otherName;
	public long time;
	public StoreProduct product; //商品
	public boolean disabled;
	public int state; //赠送礼物的初始状态
	public int type; //礼物收取，礼物赠送
}
