/*
 * Talks to the cloud for commodity-related actions. It syncs title and gift lists into the local
 * "_commodity" table, fetches commodity, gift-type and activity lists directly, and posts
 * purchases, title messages, gifts and activity actions. Paging state for the two sync methods
 * lives in the shared PairStore, keyed per list: the first value feeds "after" when refreshing and
 * the second feeds "before" when loading older items. The base class's queueQueryWithPolicy
 * receives that store plus a selection that scopes which table rows belong to the list. Every
 * request sends the logged-in user id as a header, and network failures surface as the declared
 * exceptions because nothing here catches them.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheCommodity;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.stats.EventDispatcher;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.CampusServerResponse;
import com.teltano.loochadroid.model.server.Commodity;
import com.teltano.loochadroid.model.server.Commoditys;
import com.teltano.loochadroid.model.server.Content;
import com.teltano.loochadroid.model.server.GType;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.model.server.ServerResponseProps;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.campus.ActivityVoteFuncs;
import com.teltano.loochadroid.campuscloud.mvp.model.CommodityListRequest;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.PairStore;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PairCache;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommodityProcessor extends NewBaseProcessor<Commodity> implements CommodityListRequest<Commodity> {
	/**
	 * Holds the per-key (first, second) paging markers read by syncCommodities and
	 * syncGiftCommodities, and is passed on to queueQueryWithPolicy so the policy step can update
	 * them.
	 */
	PairStore cache = new PairCache();

	/**
	 * A type of "0" refreshes newer items, using the cached first value as "after" and falling
	 * back to "1" when nothing is cached. Any other type pages older items using the cached second
	 * value as "before". For example, type "1" with an empty cached second value returns 0 without
	 * making a request. The result is the number of commodities received, or 0 when the response
	 * or its list is missing.
	 */
	@Override
	public int syncCommodities(String type) throws ConnectException, HttpException, HttpRequestStatusException {
		String before = null;
		String after = null;
		Pair<String, String> pair = cache.getPair("_time_stamp_honorary_title");
		if (TextUtils.equals(type, "0")) {
			after = pair.first;
			if (TextUtils.isEmpty(after)) {
				after = "1";
			}
		} else {
			before = pair.second;
			if (TextUtils.isEmpty(before)) {
				return 0;
			}
		}
		Map<String, String> header = new HashMap<>();
		header.put("user_id", LoochaCookie.getLoochaUserId());
		// The page size comes from the base class's wifiQueryLimit. Only one of after and before
		// is non-null here, depending on the branch taken above.
		ServerResponseProps response = queryFromCloud(header, UrlConstant.HONORARY_TITLE_LIST, after, before, wifiQueryLimit, ServerResponseProps.class);
		if (response != null && response.commoditys != null) {
			Commoditys commoditys = response.commoditys;
			// Scopes the rows handled by the policy step to _type 0 through 10, which does not
			// overlap the 21 to 30 range that syncGiftCommodities uses on the same table.
			String selection = "_type>=0 AND _type<=10";
			queueQueryWithPolicy(commoditys, "_time_stamp_honorary_title", ConvertUtil.stringToInt(type), cache, selection, CommodityListRequest.class);
			// Counts the items received in this page, not the rows written locally.
			return commoditys.getList().size();
		}
		return 0;
	}

	/**
	 * Fetches a one-off list without storing anything, asking for 4 items under limit_1 and 2
	 * under limit_2. Each Commodity is converted into a CacheCommodity through parserElement. A
	 * null response or list yields an empty list, never null.
	 */
	@Override
	public List<CacheCommodity> getCommodities() throws ConnectException, HttpException, HttpRequestStatusException {
		Map<String, String> header = new HashMap<>();
		header.put("user_id", LoochaCookie.getLoochaUserId());

		List<ParamEntity> params = new ArrayList<>();
		ParamEntity limitSvipParam = new ParamSendEntity();
		limitSvipParam.setParaName("limit_1");
		limitSvipParam.setContenBody(String.valueOf(4));
		params.add(limitSvipParam);
		ParamEntity limitNormalParam = new ParamSendEntity();
		limitNormalParam.setParaName("limit_2");
		limitNormalParam.setContenBody(String.valueOf(2));
		params.add(limitNormalParam);

		ServerResponseProps response = queryFromCloud(header, UrlConstant.COMMODITY_LIST, params, ServerResponseProps.class);
		List<CacheCommodity> elements = new ArrayList<>();

		if (response != null && response.commoditys != null) {
			for (Commodity result : response.commoditys.getList()) {
				CacheCommodity element = new CacheCommodity();
				element.parserElement(result);
				elements.add(element);
			}
		}
		return elements;
	}

	/**
	 * Builds the row with CacheCommodity.fillContentValues, passing null as its first argument,
	 * and inserts it into the "_commodity" table. Any failure propagates to the caller.
	 */
	@Override
	public void saveEntityToDb(Commodity bean, SQLiteDatabase db) throws Exception {
		CacheCommodity cacheCommodity = new CacheCommodity();
		ContentValues values = cacheCommodity.fillContentValues(null, bean);
		DatabaseManager.insert(db, getTableName(), values);
	}

	/**
	 * The title id travels in the header and the credit in the body. Any non-null response counts
	 * as success: event 1 is dispatched with the response text, the local row for the title id is
	 * deleted, and true is returned. A null response returns false and leaves the local row in
	 * place.
	 */
	@Override
	public boolean buyTitle(String titleId, String credit) throws ConnectException, HttpException, HttpRequestStatusException {
		Map<String, String> header = new HashMap<>();
		header.put("user_id", LoochaCookie.getLoochaUserId());
		header.put("title_id", titleId);

		List<ParamEntity> params = new ArrayList<>();
		ParamEntity creditParam = new ParamSendEntity();
		creditParam.setParaName("credit");
		creditParam.setContenBody(credit);
		params.add(creditParam);

		BaseServerResponse response = postToCloud(header, UrlConstant.BUY_TITLE, null, params, BaseServerResponse.class);
		if (response != null) {
			EventDispatcher.dispatch(1, response.response);
			deleteById(titleId);
			return true;
		}
		return false;
	}

	/**
	 * Wraps the text in a single MContent of type "0" inside a SpaceMessage with space_type "0",
	 * message_type "8" and the friend as owner. The title and friend ids go in the header. It
	 * returns true for any non-null response and changes no local state.
	 */
	@Override
	public boolean sendMessage(final String titleId, final String friendId, final String message) throws ConnectException, HttpException, HttpRequestStatusException {
		MContent mContent = new MContent();
		mContent.setMessage(message);
		mContent.setType(String.valueOf(0));
		List<MContent> list = new ArrayList<>();
		list.add(mContent);
		Content content2 = new Content();
		content2.content = list;
		SpaceMessage sendMessage = new SpaceMessage();
		sendMessage.space_type = String.valueOf(0);
		sendMessage.message_type = String.valueOf(8);
		sendMessage.owner = friendId;
		sendMessage.content = content2;
		Map<String, String> header = new HashMap<>();
		header.put("user_id", LoochaCookie.getLoochaUserId());
		header.put("title_id", titleId);
		header.put("friend_id", friendId);

		BaseServerResponse baseServerResponse = postToCloud(header, UrlConstant.SEND_TITLE_MESSAGE, sendMessage, BaseServerResponse.class);
		return baseServerResponse != null;
	}

	/**
	 * Builds the same SpaceMessage as sendMessage and adds body params: credit always, activity_id
	 * and count_type only when non-empty. On a non-null response it dispatches event 1 and
	 * broadcasts ACTION with type SEND_GIFT and the friend's id, so receivers can react to the
	 * gift.
	 */
	@Override
	public boolean sendGift(String titleId, String friendId, String message, String credit, String activityId, String countType) throws ConnectException, HttpException,
			HttpRequestStatusException {
		MContent mContent = new MContent();
		mContent.setMessage(message);
		mContent.setType(String.valueOf(0));
		List<MContent> list = new ArrayList<>();
		list.add(mContent);
		Content content2 = new Content();
		content2.content = list;
		SpaceMessage sendMessage = new SpaceMessage();
		sendMessage.space_type = String.valueOf(0);
		sendMessage.message_type = String.valueOf(8);
		sendMessage.owner = friendId;
		sendMessage.content = content2;
		Map<String, String> header = new HashMap<>();
		header.put("user_id", LoochaCookie.getLoochaUserId());
		header.put("title_id", titleId);
		header.put("friend_id", friendId);

		List<ParamEntity> params = new ArrayList<>();
		ParamEntity param = new ParamSendEntity();
		param.setParaName("credit");
		param.setContenBody(credit);
		params.add(param);
		// Each optional param gets a fresh ParamSendEntity before being set, so the entries
		// already added to the list keep their own names and values.
		if (!TextUtils.isEmpty(activityId)) {
			param = new ParamSendEntity();
			param.setParaName("activity_id");
			param.setContenBody(activityId);
			params.add(param);
		}
		if (!TextUtils.isEmpty(countType)) {
			param = new ParamSendEntity();
			param.setParaName("count_type");
			param.setContenBody(countType);
			params.add(param);
		}
		BaseServerResponse response = postToCloud(header, UrlConstant.SEND_GIFT, sendMessage, params, BaseServerResponse.class);
		if (response != null) {
			EventDispatcher.dispatch(1, response.response);
			Intent intent = new Intent(BroadcastActions.ACTION);
			intent.putExtra("type", BroadcastActions.ActionType.SEND_GIFT);
			intent.putExtra("userId", friendId);
			AppContext.getInstance().sendBroadcast(intent);
			return true;
		}
		return false;
	}

	/**
	 * Notifies observers of PROVIDER_PROPS_URI. It returns false whether or not anything changed.
	 */
	@Override
	public boolean notifyDataChanged() {
		AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.PROVIDER_PROPS_URI, null);
		return false;
	}

	@Override
	public String getTableName() {
		return "_commodity";
	}

	/**
	 * An empty type returns 0 before any request. The cache key is per gift type, so type "3" uses
	 * "_time_stamp_gift_3" and each type pages independently. syncFlag chooses between refreshing
	 * and paging older items exactly as type does in syncCommodities. Unlike syncCommodities, this
	 * method builds the limit, before/after, type and version params itself.
	 */
	@Override
	public int syncGiftCommodities(String syncFlag, String type) throws ConnectException, HttpException, HttpRequestStatusException {
		if (TextUtils.isEmpty(type)) {
			return 0;
		}
		String cacheKey = "_time_stamp_gift_" + type;
		String before = null;
		String after = null;
		Pair<String, String> pair = cache.getPair(cacheKey);
		if (TextUtils.equals(syncFlag, "0")) {
			after = pair.first;
			if (TextUtils.isEmpty(after)) {
				after = "1";
			}
		} else {
			before = pair.second;
			if (TextUtils.isEmpty(before)) {
				return 0;
			}
		}
		Map<String, String> header = new HashMap<>();
		header.put("user_id", LoochaCookie.getLoochaUserId());
		List<ParamEntity> params = new ArrayList<>();
		ParamEntity param = new ParamSendEntity();
		param.setParaName("limit");
		param.setContenBody(String.valueOf(wifiQueryLimit));
		params.add(param);
		// At this point exactly one of before and after is non-empty, because the refresh branch
		// always sets after and the older branch returns early without before. So only one of the
		// two is sent.
		if (!TextUtils.isEmpty(before)) {
			param = new ParamSendEntity();
			param.setParaName("before");
			param.setContenBody(before);
			params.add(param);
		}
		if (!TextUtils.isEmpty(after)) {
			param = new ParamSendEntity();
			param.setParaName("after");
			param.setContenBody(after);
			params.add(param);
		}
		if (!TextUtils.isEmpty(type)) {
			param = new ParamSendEntity();
			param.setParaName("type");
			param.setContenBody(type);
			params.add(param);
		}
		param = new ParamSendEntity();
		param.setParaName("version");
		param.setContenBody(String.valueOf(1));
		params.add(param);
		ServerResponseProps response = queryFromCloud(header, UrlConstant.GIFT_LIST, params, ServerResponseProps.class);
		if (response != null && response.commoditys != null) {
			Commoditys commoditys = response.commoditys;
			// The gift type is appended as given. For example, type "3" gives "_type>=21 AND
			// _type<=30 AND _gtype=3", limiting the policy step to that type's gift rows.
			String selection = "_type>=21 AND _type<=30 AND _gtype=" + type;
			queueQueryWithPolicy(commoditys, cacheKey, ConvertUtil.stringToInt(syncFlag), cache, selection, CommodityListRequest.class);
			return commoditys.getList().size();
		}
		return 0;
	}

	/**
	 * The three ids are sent as headers with no body. It returns a pair of the response status and
	 * the response text, with both set to null when no response arrives.
	 */
	@Override
	public Pair<String, String> recordActivity(String activity_id, String activity_record_id, String function_id) throws ConnectException, HttpException, HttpRequestStatusException {
		Map<String, String> header = new HashMap<>();
		header.put("user_id", LoochaCookie.getLoochaUserId());
		header.put("activity_id", activity_id);
		header.put("activity_record_id", activity_record_id);
		header.put("function_id", function_id);
		BaseServerResponse response = postToCloud(header, UrlConstant.ACTIVITY_FUNCTION, null, ServerResponse.class);
		return new Pair<>(response != null ? response.getStatus() : null, response != null ? response.response : null);
	}

	/**
	 * Queries with after "1" and no before, then keeps only gift types whose disabled field equals
	 * "false" and whose id is not "1". A type marked disabled "true", or one with id "1", is
	 * dropped. A missing response gives an empty list.
	 */
	@Override
	public List<GType> getGiftTypes() throws ConnectException, HttpException, HttpRequestStatusException {
		Map<String, String> header = new HashMap<>();
		header.put("user_id", LoochaCookie.getLoochaUserId());
		CampusServerResponse response = queryFromCloud(header, UrlConstant.GIFT_TYPES, "1", null, wifiQueryLimit, CampusServerResponse.class);
		List<GType> list = new ArrayList<>();
		if (response != null && response.gtypes != null) {
			for (GType gType : response.gtypes.getList()) {
				if (TextUtils.equals(gType.disabled, String.valueOf(false)) && !TextUtils.equals(gType.id, "1")) {
					list.add(gType);
				}
			}
		}
		return list;
	}

	/**
	 * Unlike getCommodities, this returns null rather than an empty list when the response or its
	 * list is missing, so callers must check for null. A present but empty list gives an empty
	 * result.
	 */
	@Override
	public List<CacheCommodity> getActivityCommodities(String activity_id) throws ConnectException, HttpException, HttpRequestStatusException {
		Map<String, String> header = new HashMap<>();
		header.put("user_id", LoochaCookie.getLoochaUserId());
		header.put("activity_id", activity_id);
		ServerResponseProps response = queryFromCloud(header, ApiUrls.ACTIVITY_COMMODITIES, null, ServerResponseProps.class);
		List<CacheCommodity> elements = new ArrayList<>();
		if (response != null && response.commoditys != null) {
			for (Commodity result : response.commoditys.getList()) {
				CacheCommodity element = new CacheCommodity();
				element.parserElement(result);
				elements.add(element);
			}
			return elements;
		}
		return null;
	}

	/**
	 * Returns the response's voteFunctions, or null when no response arrives.
	 */
	@Override
	public ActivityVoteFuncs getVoteFunctions(String activity_id) throws ConnectException, HttpException, HttpRequestStatusException {
		Map<String, String> header = new HashMap<>();
		header.put("user_id", LoochaCookie.getLoochaUserId());
		header.put("activity_id", activity_id);
		ServerResponseProps response = queryFromCloud(header, ApiUrls.ACTIVITY_VOTE_FUNCTIONS, null, ServerResponseProps.class);
		return response != null ? response.voteFunctions : null;
	}
}
