/*
 * Wraps the gift, pre-order and store-order endpoints. Each method puts the current user id from
 * LoochaCookie and any ids into a map, and adds further fields as ParamSendEntity objects or a
 * request body. It then calls NewBaseProcessor.queryFromCloud or postToCloud and returns the
 * matching field of the parsed ServerResponseStore or BaseServerResponse, or null when that field
 * is absent. The three list methods page through results with a per-user cursor kept in
 * cacheStore: index "0" restarts from the first page, and any other call continues from the cursor
 * the previous response saved. Endpoints name the user key differently ("user_id" or "userId"), so
 * keep the spelling each method already uses.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.mvp.model.PreOrderService;
import com.teltano.loochadroid.service.CacheFileConverter;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.ServerResponseStore;
import com.teltano.loochadroid.model.server.campus.Gifts;
import com.teltano.loochadroid.model.server.campus.LikeGifts;
import com.teltano.loochadroid.model.server.campus.MyGiftInfo;
import com.teltano.loochadroid.model.server.campus.Order;
import com.teltano.loochadroid.model.server.campus.Orders;
import com.teltano.loochadroid.model.server.campus.PreOrderInfo;
import com.teltano.loochadroid.model.server.campus.StoreRefund;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.PairStore;
import com.teltano.loochadroid.utils.PairCache;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CampusGiftOrderApi implements PreOrderService{

	/**
	 * Per-instance store of the paging cursors; each list method reads its cursor from the first
	 * value of the pair saved under its own key.
	 */
	private PairStore cacheStore = new PairCache();
	@Override
	public Gifts getGifts(int type, String index)
			throws ConnectException, HttpException, HttpRequestStatusException {
		Map<String, String> mapValue = new HashMap<String, String>();
		mapValue.put("user_id", LoochaCookie.getLoochaUserId());
		// The key holds only the user id, so the type argument gets no cursor of its own: paging
		// two types at once shares one position.
		String key = "querymygifts_active" + LoochaCookie.getLoochaUserId();
		Pair<String, String> pair = cacheStore.getPair(key);
		String currIndex =null;
        // Index "0" asks for the first page: the cursor is reset to "0" and that is sent. Any
        // other index value is ignored in favour of the saved cursor. The method returns null
        // without a request when that cursor is missing or equals "0": nothing was saved, the last
        // response carried no index or index 0, or a first-page request failed after the reset.
        // Example: if the previous response carried index 20, a call with index "1" sends index 20
        // and limit 20.
        if(TextUtils.equals("0",index)){
			currIndex = 0+"";
			cacheStore.save(null, key, currIndex, null);
		}else{
			currIndex=pair!=null?pair.first:null;
			if(currIndex==null){
				return null;
			}else{
				if(TextUtils.equals("0",currIndex)){
					return null;
				}
			}
		}

		List<ParamEntity> pairs = new ArrayList<ParamEntity>();
		ParamEntity paramType = new ParamSendEntity();
		paramType.setParaName("type");
		paramType.setContenBody(String.valueOf(type));
		pairs.add(paramType);

		ParamEntity paramLimit = new ParamSendEntity();
		paramLimit.setParaName("limit");
		// Every page asks for 20 items.
		paramLimit.setContenBody(String.valueOf(20));
		pairs.add(paramLimit);

		ParamEntity paramIndex = new ParamSendEntity();
		paramIndex.setParaName("index");
		paramIndex.setContenBody(currIndex);
		pairs.add(paramIndex);
		// The cursor moves only when the response has a gifts object; a null response or missing
		// gifts leaves it unchanged, so the next call requests the same page again.
		ServerResponseStore sr = NewBaseProcessor.queryFromCloud(mapValue, ApiUrls.QUERY_MY_GIFTS_URL, pairs, ServerResponseStore.class);
		if(sr != null && sr.gifts != null){
			// The next cursor is the response's index as text, or null when absent, which stops
			// paging until a "0" call restarts it.
			String nextIndex=sr.gifts.index==null?null:String.valueOf(sr.gifts.index);
			cacheStore.save(null,key, nextIndex, null);
			return sr.gifts;
		}
		return null;
	}

	@Override
	public LikeGifts getLikeGifts(int type, String index, String otherId)
			throws ConnectException, HttpException, HttpRequestStatusException {
		Map<String, String> mapValue = new HashMap<String, String>();
		mapValue.put("user_id", LoochaCookie.getLoochaUserId());
		// Same cursor scheme as getGifts under a separate key; neither type nor otherId is part of
		// the key, so lists for different otherId values share one cursor.
		String key = "querylikegifts_active" + LoochaCookie.getLoochaUserId();
		Pair<String, String> pair = cacheStore.getPair(key);
		String currIndex =null;
        if(TextUtils.equals("0",index)){
			currIndex = 0+"";
			cacheStore.save(null, key, currIndex, null);
		}else{
			currIndex=pair!=null?pair.first:null;
			if(currIndex==null){
				return null;
			}else{
				if(TextUtils.equals("0",currIndex)){
					return null;
				}
			}
		}

		List<ParamEntity> pairs = new ArrayList<ParamEntity>();
		ParamEntity paramType = new ParamSendEntity();
		paramType.setParaName("type");
		paramType.setContenBody(String.valueOf(type));
		pairs.add(paramType);
		// otherId is sent only when non-empty; without it the request carries just type, limit and
		// index.
		if (!TextUtils.isEmpty(otherId)) {
			ParamEntity paramOtherId = new ParamSendEntity();
			paramOtherId.setParaName("otherId");
			paramOtherId.setContenBody(otherId);
			pairs.add(paramOtherId);
		}

		ParamEntity paramLimit = new ParamSendEntity();
		paramLimit.setParaName("limit");
		paramLimit.setContenBody(String.valueOf(20));
		pairs.add(paramLimit);

		ParamEntity paramIndex = new ParamSendEntity();
		paramIndex.setParaName("index");
		paramIndex.setContenBody(currIndex);
		pairs.add(paramIndex);

		ServerResponseStore sr = NewBaseProcessor.queryFromCloud(mapValue, ApiUrls.QUERY_LIKE_GIFTS_URL, pairs, ServerResponseStore.class);
		// As in getGifts, the cursor is saved only when the response holds likeGifts.
		if(sr != null && sr.likeGifts != null){
			String nextIndex=sr.likeGifts.index==null?null:String.valueOf(sr.likeGifts.index);
			cacheStore.save(null,key, nextIndex, null);
			return sr.likeGifts;
		}
		
		return null;
	}

	@Override
	public MyGiftInfo getGiftCounts() throws HttpRequestStatusException,
			ConnectException, HttpException {
		Map<String, String> mapValue = new HashMap<String, String>();
		mapValue.put("user_id", LoochaCookie.getLoochaUserId());
		// Posts with no extra parameters; returns null when the response or its giftCounts field
		// is missing.
		ServerResponseStore sr = NewBaseProcessor.postToCloud(mapValue, ApiUrls.GIFT_COUNTS_URL, null, ServerResponseStore.class);
		if(sr != null && sr.giftCounts != null){
			return sr.giftCounts;
		}
		return null;
	}

	@Override
	public Orders getOrders(String index) throws ConnectException,
			HttpException, HttpRequestStatusException {
		Map<String, String> mapValue = new HashMap<String, String>();
		mapValue.put("userId", LoochaCookie.getLoochaUserId());
		// Orders follow the same per-user cursor scheme, but send index before limit and post
		// instead of query.
		String key = "myorderofstoreinfo_active" + LoochaCookie.getLoochaUserId();
		Pair<String, String> pair = cacheStore.getPair(key);
		String currIndex =null;
        if(TextUtils.equals("0",index)){
			currIndex = 0+"";
			cacheStore.save(null, key, currIndex, null);
		}else{
			currIndex=pair!=null?pair.first:null;
			if(currIndex==null){
				return null;
			}else{
				if(TextUtils.equals("0",currIndex)){
					return null;
				}
			}
		}
		List<ParamEntity> pairs = new ArrayList<ParamEntity>();
		ParamEntity paramIndex = new ParamSendEntity();
		paramIndex.setParaName("index");
		paramIndex.setContenBody(currIndex);
		pairs.add(paramIndex);
		ParamEntity paramLimit = new ParamSendEntity();
		paramLimit.setParaName("limit");
		paramLimit.setContenBody(String.valueOf(20));
		pairs.add(paramLimit);
		ServerResponseStore sr = NewBaseProcessor.postToCloud(mapValue, ApiUrls.MY_ORDERS_URL, pairs, ServerResponseStore.class);
		if(sr != null && sr.orders != null){
			String nextIndex=sr.orders.index==null?null:String.valueOf(sr.orders.index);
			// Unlike the gift lists, which pass null, this save gives PairCache the user's
			// writable database from DatabaseManager.
			cacheStore.save(DatabaseManager.forUser(LoochaCookie.getLoochaUserId()).getWritableDatabase(), key, nextIndex, null);
			return sr.orders;
		}
		return null;
	}

	@Override
	public PreOrderInfo getPreOrderInfo(String preOrderId, int type) throws ConnectException,
			HttpException, HttpRequestStatusException {
		Map<String, String> mapValue = new HashMap<String, String>();
		mapValue.put("userId", LoochaCookie.getLoochaUserId());
		// The pre-order id travels in the map beside the user id, while type goes as a parameter.
		mapValue.put("id", preOrderId);
		List<ParamEntity> pairs = new ArrayList<ParamEntity>();
		ParamEntity paramType = new ParamSendEntity();
		paramType.setParaName("type");
		paramType.setContenBody(String.valueOf(type));
		pairs.add(paramType);
		ServerResponseStore sr = NewBaseProcessor.queryFromCloud(mapValue, ApiUrls.PRE_ORDER_INFO_URL, pairs,ServerResponseStore.class);
		if(sr != null && sr.info != null){
			return sr.info;
		}
		return null;
	}

	@Override
	public void reportGiftState(long giftId, int type) throws ConnectException,
			HttpException, HttpRequestStatusException {
		Map<String, String> mapValue = new HashMap<String, String>();
		mapValue.put("user_id", LoochaCookie.getLoochaUserId());
		mapValue.put("gift_id", String.valueOf(giftId));

		List<ParamEntity> pairs = new ArrayList<ParamEntity>();
		ParamEntity paramType = new ParamSendEntity();
		paramType.setParaName("type");
		paramType.setContenBody(String.valueOf(type));
		pairs.add(paramType);

		 // The parsed response is not used; the method returns nothing either way.
		 NewBaseProcessor.postToCloud(mapValue, ApiUrls.GIFT_STATE_URL, pairs,ServerResponseStore.class);

	}

	@Override
	public void submitPreOrder(PreOrderInfo info) throws ConnectException,
			HttpException, HttpRequestStatusException {
		Map<String, String> mapValue = new HashMap<String, String>();
		mapValue.put("user_id", LoochaCookie.getLoochaUserId());
		// info is sent as the request body as it stands; submitPreOrderWithContent is the variant
		// that attaches file and text entries.
		NewBaseProcessor.postToCloud(mapValue, ApiUrls.SUBMIT_PRE_ORDER_URL, info, ServerResponseStore.class);
	}

	@Override
	public void submitPreOrderWithContent(PreOrderInfo info, CacheFile cacheFile,String productName)
			throws ConnectException, HttpException,
			HttpRequestStatusException {
		Map<String, String> mapValue = new HashMap<String, String>();
		mapValue.put("user_id", LoochaCookie.getLoochaUserId());
		// Content entries go in order: the converted file entries first, then the product name.
		List<MContent> listText=new ArrayList<MContent>();
		if(cacheFile!=null){
			List<CacheFile> listItems = new ArrayList<CacheFile>();
			listItems.add(cacheFile);
			// A conversion failure is printed and swallowed, so the pre-order is still submitted,
			// just without the file entries.
			try {
				ArrayList fileList=CacheFileConverter.convert(listItems,false);
				if(fileList!=null){
					listText.addAll(fileList);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (!TextUtils.isEmpty(productName)) {
			MContent mContent = new MContent();
			mContent.setMessage(productName);
			// The product name goes as an MContent whose type is "0".
			mContent.setType(String.valueOf(0));
			listText.add(mContent);
		}
		// info.text is replaced only when there is something to add. With no file and an empty
		// name, any text already on info is sent unchanged. In the replacing case info must be
		// non-null.
		if (listText.size() > 0) {
			info.text = listText;
		}
		NewBaseProcessor.postToCloud(mapValue,
				ApiUrls.SUBMIT_PRE_ORDER_CONTENT_URL,
				info,
				ServerResponseStore.class);
	}

	@Override
	public void applyRefund(StoreRefund refund) throws ConnectException,
			HttpException, HttpRequestStatusException {
		Map<String, String> mapValue = new HashMap<String, String>();
		mapValue.put("user_id", LoochaCookie.getLoochaUserId());
		// The refund object is the request body; no result is returned.
		NewBaseProcessor.postToCloud(mapValue, ApiUrls.STORE_REFUND_URL, refund, ServerResponseStore.class);
	}

	@Override
	public void cancelOrder(String orderId) throws ConnectException,
			HttpException, HttpRequestStatusException {
		Map<String, String> mapValue = new HashMap<String, String>();
		mapValue.put("userId", LoochaCookie.getLoochaUserId());
		mapValue.put("orderId", orderId);
		// Uses the two-argument postToCloud, with no parameters and no response class.
		NewBaseProcessor.postToCloud(mapValue, ApiUrls.CANCEL_ORDER_URL);
	}

	@Override
	public void updatePreOrderState(String preOrderId, int state)
			throws ConnectException, HttpException,
			HttpRequestStatusException {
		Map<String, String> mapValue = new HashMap<String, String>();
		mapValue.put("userId", LoochaCookie.getLoochaUserId());
		mapValue.put("preOrderId", preOrderId);
		List<ParamEntity> pairs = new ArrayList<ParamEntity>();
		ParamEntity paramType = new ParamSendEntity();
		paramType.setParaName("state");
		paramType.setContenBody(String.valueOf(state));
		pairs.add(paramType);
		// The new state goes as the "state" parameter; the response is parsed as
		// BaseServerResponse and discarded.
		NewBaseProcessor.postToCloud(mapValue, ApiUrls.PRE_ORDER_STATE_URL, pairs,BaseServerResponse.class);
	}

	@Override
	public Order getOrder(String orderId) throws ConnectException,
			HttpException, HttpRequestStatusException {
		Map<String, String> mapValue = new HashMap<String, String>();
		mapValue.put("userId", LoochaCookie.getLoochaUserId());
		mapValue.put("orderId", orderId);
		// Posts with only the ids and returns the order, or null.
		ServerResponseStore sr = NewBaseProcessor.postToCloud(mapValue, ApiUrls.ORDER_DETAIL_URL, null, ServerResponseStore.class);
		if(sr != null && sr.order != null){
			return sr.order;
		}
		return null;
	}

	@Override
	public void queryProductStatus(String productId, int type) throws ConnectException, 
			HttpException, HttpRequestStatusException {
		Map<String, String> mapValue = new HashMap<String, String>();
		mapValue.put("user_id", LoochaCookie.getLoochaUserId());
		mapValue.put("product_id", productId);

		List<ParamEntity> pairs = new ArrayList<ParamEntity>();
		ParamEntity paramType = new ParamSendEntity();
		paramType.setParaName("type");
		paramType.setContenBody(String.valueOf(type));
		pairs.add(paramType);

		 // The response is parsed but not returned, so callers get no status back from this
		 // method.
		 NewBaseProcessor.queryFromCloud(mapValue, ApiUrls.PRODUCT_STATUS_URL, pairs,ServerResponseStore.class);

	}

	@Override
	public void removeOrder(String orderId) throws ConnectException,
			HttpException, HttpRequestStatusException {
		Map<String, String> mapValue = new HashMap<String, String>();
		mapValue.put("userId", LoochaCookie.getLoochaUserId());
		mapValue.put("orderId", orderId);
		NewBaseProcessor.postToCloud(mapValue, ApiUrls.REMOVE_ORDER_URL, null,BaseServerResponse.class);
	}

	@Override
	public PreOrderInfo queryPreOrder(String preOrderId)
			throws ConnectException, HttpException, HttpRequestStatusException {
		Map<String, String> mapValue = new HashMap<String, String>();
		mapValue.put("user_id", LoochaCookie.getLoochaUserId());
		mapValue.put("pre_order_id", preOrderId);
		List<ParamEntity> pairs = new ArrayList<ParamEntity>();
		ParamEntity paramType = new ParamSendEntity();
		paramType.setParaName("type");
		// type is fixed at 1 here, unlike getPreOrderInfo, where the caller chooses it.
		paramType.setContenBody(String.valueOf(1));
		pairs.add(paramType);
		ServerResponseStore sr = NewBaseProcessor.queryFromCloud(mapValue, ApiUrls.QUERY_PRE_ORDER_URL, pairs,ServerResponseStore.class);
		if(sr != null && sr.info != null){
			return sr.info;
		}
		return null;
	}

	@Override
	public void cancelPreOrder(String preOrderId) throws ConnectException,
			HttpException, HttpRequestStatusException {
		Map<String, String> mapValue = new HashMap<String, String>();
		mapValue.put("userId", LoochaCookie.getLoochaUserId());
		mapValue.put("preOrderId", preOrderId);
		NewBaseProcessor.postToCloud(mapValue, ApiUrls.CANCEL_PRE_ORDER_URL, null,BaseServerResponse.class);
	}

	@Override
	public void confirmOrder(String orderId) throws ConnectException,
			HttpException, HttpRequestStatusException {
		Map<String, String> mapValue = new HashMap<String, String>();
		mapValue.put("userId", LoochaCookie.getLoochaUserId());
		mapValue.put("orderId", orderId);
		NewBaseProcessor.postToCloud(mapValue, ApiUrls.CONFIRM_ORDER_URL, null, BaseServerResponse.class);
	}

	@Override
	public String getOrderResponse(String orderId) throws ConnectException,
			HttpException, HttpRequestStatusException {
		Map<String, String> mapValue = new HashMap<String, String>();
		mapValue.put("userId", LoochaCookie.getLoochaUserId());
		mapValue.put("orderId", orderId);
		// Reads the plain response string of BaseServerResponse; returns null when the response or
		// the string is missing.
		BaseServerResponse sr = NewBaseProcessor.queryFromCloud(mapValue, ApiUrls.ORDER_RESPONSE_URL, null,BaseServerResponse.class);
		if(sr != null && sr.response != null){
			return sr.response;
		}
		return null;
	}

}
