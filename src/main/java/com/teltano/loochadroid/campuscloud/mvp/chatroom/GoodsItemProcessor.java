/*
 * Syncs the current user's honorary titles for one type into the `_goods_item` table, and selects
 * a title on the server. `syncHonoraryItems` pages with `CacheProcessor` timestamps kept under a
 * per-type key and passes results to `queueQueryWithPolicy`, which uses `saveEntityToDb` to store
 * rows. `selectHonorary` posts the chosen title and passes the server's reply to the
 * `RecommendStudentProcessor` credit update.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheGoodsItem;
import com.teltano.loochadroid.campuscloud.mvp.model.GoodsItemSyncTarget;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.GoodsItem;
import com.teltano.loochadroid.model.server.ServerResponseProps;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.CacheProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.net.ConnectException;
import java.util.HashMap;

public class GoodsItemProcessor extends NewBaseProcessor<GoodsItem> implements GoodsItemSyncTarget<GoodsItem> {

	@Override
	public int syncHonoraryItems(final String direction, String type) throws ConnectException, HttpException, HttpRequestStatusException {
		// The timestamp pair is stored per title type, so each type pages on its own.
		String tableName = "_time_stamp_honorary_title_self_" + type;
		String startTimeStamp = null;
		String endTimeStamp = null;
		Pair<String, String> pair = CacheProcessor.getInstance().getIndexPair(tableName);
		// A refresh continues from the cached first timestamp, or from "1" when none exists yet.
		if (TextUtils.equals(direction, "0")) {
			startTimeStamp = pair.first;
			if (TextUtils.isEmpty(startTimeStamp)) {
				startTimeStamp = "1";
			}
		} else {
			endTimeStamp = pair.second;
			// A load-more with no cached end timestamp returns 0 without a request.
			if (TextUtils.isEmpty(endTimeStamp)) {
				return 0;
			}
		}
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", LoochaCookie.getLoochaUserId());
		map.put("type", type);
		ServerResponseProps response = queryFromCloud(map, UrlConstant.HONORARY_TITLES, startTimeStamp, endTimeStamp, getQueryLimitCount(), ServerResponseProps.class);
		if (response == null || response.goodsList == null) {
			return 0;
		}
		// The where clause `_type=<type>` restricts the policy to rows of this title type; the
		// type is inserted without quotes.
		queueQueryWithPolicy(response.goodsList, tableName, ConvertUtil.stringToInt(direction), CacheProcessor.getInstance(), "_type=" + type, GoodsItemSyncTarget.class);
		return response.goodsList.getList().size();
	}

	@Override
	public void saveEntityToDb(GoodsItem goodsItem, SQLiteDatabase db) throws Exception {
		// `CacheGoodsItem` maps the item to columns, and `insertOrUpdate` updates an existing row
		// rather than adding a duplicate.
		ContentValues values = new CacheGoodsItem().fillContentValues(null, goodsItem);
		DatabaseManager.insertOrUpdate(db, getTableName(), values);
	}

	@Override
	public boolean notifyDataChanged() {
		AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.GOODS_ITEM_URI, null);
		// Returns false even though the change notification has already been sent.
		return false;
	}

	@Override
	public String getTableName() {
		return "_goods_item";
	}

	@Override
	public boolean selectHonorary(String honoraryId) throws ConnectException, HttpException, HttpRequestStatusException {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("user_id", LoochaCookie.getLoochaUserId());
		map.put("honorary_id", honoraryId);
		BaseServerResponse response = postToCloud(map, UrlConstant.SELECT_HONORARY_TITLE, BaseServerResponse.class);
		// A missing response or an empty `response` field counts as failure, and the credit info
		// is left unchanged.
		if (response == null || response.response == null) {
			return false;
		}
		RecommendStudentProcessor recommendStudentProcessor = ProcessorFactory.getProcessor(RecommendStudentProcessor.class);
		// Only the reply text is passed to the credit update; the first and third arguments are
		// null.
		recommendStudentProcessor.updateCreditInfo(null, response.response, null);
		return true;
	}
}
