/*
 * Declares the gift, order and pre-order calls as a standalone interface, not an EntityProcessor.
 * Every member declares ConnectException, HttpException and HttpRequestStatusException, so each
 * call needs them handled. Orders and pre-orders are named by String ids, a gift by a primitive
 * long, and the paged lists take a String index.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.campus.Gifts;
import com.teltano.loochadroid.model.server.campus.LikeGifts;
import com.teltano.loochadroid.model.server.campus.MyGiftInfo;
import com.teltano.loochadroid.model.server.campus.Order;
import com.teltano.loochadroid.model.server.campus.Orders;
import com.teltano.loochadroid.model.server.campus.PreOrderInfo;
import com.teltano.loochadroid.model.server.campus.StoreRefund;
import java.net.ConnectException;

public interface PreOrderService {

	/**
	 * Takes an int type and a String page index; getLikeGifts adds the other user's id after these
	 * two.
	 */
	Gifts getGifts(int type, String index) throws ConnectException, HttpException, HttpRequestStatusException;

	LikeGifts getLikeGifts(int type, String index, String otherId) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Lists the exceptions in a different order than its neighbours, which makes no difference to
	 * callers.
	 */
	MyGiftInfo getGiftCounts() throws HttpRequestStatusException, ConnectException, HttpException;

	/**
	 * Takes only the page index, with no type.
	 */
	Orders getOrders(String index) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Takes an int type with the id, while queryPreOrder takes the id alone and returns the same
	 * PreOrderInfo type.
	 */
	PreOrderInfo getPreOrderInfo(String preOrderId, int type) throws ConnectException, HttpException, HttpRequestStatusException;

	void reportGiftState(long giftId, int type) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Returns nothing, so a caller sees its outcome only as a normal return or as one of the
	 * declared exceptions.
	 */
	void submitPreOrder(PreOrderInfo info) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Adds a CacheFile and a product name to the info that submitPreOrder sends alone.
	 */
	void submitPreOrderWithContent(PreOrderInfo info, CacheFile cacheFile,String productName) throws ConnectException, HttpException, HttpRequestStatusException;

	void applyRefund(StoreRefund refund) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * cancelOrder and removeOrder both take one String order id, so the compiler cannot tell a
	 * mix-up of the two calls.
	 */
	void cancelOrder(String orderId) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * state is an int, and this contract does not fix which values are accepted.
	 */
	void updatePreOrderState(String preOrderId, int state) throws ConnectException, HttpException, HttpRequestStatusException;

	Order getOrder(String orderId) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Returns nothing, so its outcome reaches callers only as a normal return or as one of the
	 * declared exceptions.
	 */
	void queryProductStatus(String productId, int type) throws ConnectException, HttpException, HttpRequestStatusException;

	void removeOrder(String orderId) throws ConnectException, HttpException, HttpRequestStatusException;

	PreOrderInfo queryPreOrder(String preOrderId) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Takes only the pre-order id, as queryPreOrder does.
	 */
	void cancelPreOrder(String preOrderId) throws ConnectException, HttpException, HttpRequestStatusException;

	/** The user confirms the goods of the order arrived (status 91024: nothing was sent yet). */
	void confirmOrder(String orderId) throws ConnectException, HttpException, HttpRequestStatusException;

	/** The order's logistics: the address of the page that tracks its delivery. */
	String getOrderResponse(String orderId) throws ConnectException, HttpException, HttpRequestStatusException;
}
