/*
 * Store response envelope covering gift lists, gift counts, orders and pre-order data. giftCounts
 * is filled from the giftCounts key as a MyGiftInfo, info carries the PreOrderInfo, and order and
 * orders are separate keys. Each field is null when its key is absent.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.Gifts;
import com.teltano.loochadroid.model.server.campus.LikeGifts;
import com.teltano.loochadroid.model.server.campus.MyGiftInfo;
import com.teltano.loochadroid.model.server.campus.Order;
import com.teltano.loochadroid.model.server.campus.Orders;
import com.teltano.loochadroid.model.server.campus.PreOrderInfo;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerResponseStore extends BaseServerResponse {
	public Gifts gifts;
	public MyGiftInfo giftCounts;
	public Orders orders;
	public Order order;
	public PreOrderInfo info; 
	public LikeGifts likeGifts;
}
