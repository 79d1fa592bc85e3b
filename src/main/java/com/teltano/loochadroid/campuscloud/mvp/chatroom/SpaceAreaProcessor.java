/*
 * Fetches space messages for numbered areas (user rank, compete, rank lists 3 and 4, enterprise
 * and group spaces 5, 7 and 8) from the cloud and tags each message with its area number. Each
 * page is then handed to queueQueryWithPolicy along with a cursor cache, a cache key of
 * "_space_area_<n>" (with the owner id appended for per-owner areas), and a where clause for that
 * area. A page offset of 0 means the newest page. Other offsets continue from a stored cursor.
 * saveEntityToDb writes an id/area/owner row into "_space_area" and passes the full message to
 * SpaceMessageProcessor2. Every write that changes rows notifies observers of both the area URI
 * and that processor.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSpaceArea;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.campuscloud.mvp.model.AreaListRequest;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.CampusServerResponse;
import com.teltano.loochadroid.model.server.ServerResponseCampusSpace;
import com.teltano.loochadroid.model.server.ServerResponseCampusUser;
import com.teltano.loochadroid.model.server.ServerResponseSpace;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.WordMessage;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.CacheProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.SpaceMessageProcessor2;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PairCache;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SpaceAreaProcessor extends NewBaseProcessor<SpaceMessage> implements AreaListRequest<SpaceMessage> {

	/**
	 * Cursor store used only by loadRankMessages. The other loaders use the CacheProcessor
	 * singleton, so rank cursors live only as long as this instance.
	 */
	private PairCache cache = new PairCache();

	@Override
	public boolean notifyDataChanged() {
		AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.URI_SPACE_AREA, null);
		// Area rows only index messages held by SpaceMessageProcessor2, so its observers are
		// notified as well.
		ProcessorFactory.getProcessor(SpaceMessageProcessor2.class).notifyDataChanged();
		return true;
	}

	@Override
	public String getTableName() {
		return "_space_area";
	}

	/**
	 * Returns null when the response or its spacemessage is missing. Otherwise it returns a fresh
	 * cache bean filled from the server message.
	 */
	@Override
	public CacheSpaceMessage getSpaceMessage(String ownerId, String messageId) throws HttpRequestStatusException, HttpException, ConnectException {
		CacheSpaceMessage message = null;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		params.put("space_owner_id", ownerId);
		params.put("message_id", messageId);
		List<ParamEntity> param = new ArrayList<ParamEntity>();
		ParamSendEntity paramSendImg = new ParamSendEntity();
		// Sent as a separate parameter entity next to the query params, not inside the params map.
		paramSendImg.setParaName("v");
		paramSendImg.setContenBody("4");
		param.add(paramSendImg);
		ServerResponseSpace response = queryFromCloud(params, UrlConstant.SPACE_MESSAGE, param, ServerResponseSpace.class);
		if (response != null) {
			if (response.spacemessage != null) {
				SpaceMessage serverSpaceMessage = response.spacemessage;
				message = new CacheSpaceMessage();
				message.fillContentValues(null, serverSpaceMessage);
			}
		}
		return message;
	}

	@Override
	public int countUserRankMessages(String ownerId) throws HttpRequestStatusException, HttpException, ConnectException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		params.put("message_type", String.valueOf(13));
		// ownerId is parsed into the page offset by loadAreaMessages, so "0" requests the newest
		// page of area 2.
		return loadAreaMessages(ownerId, 2, params, UrlConstant.SPACE_AREA_MESSAGES);
	}

	@Override
	public int countArea3Messages(String ownerId) throws HttpRequestStatusException, HttpException, ConnectException {
		// Area 3 is loaded with rank type "2", and area 4 below with rank type "8". ownerId is
		// parsed as the page offset.
		return loadRankMessages(ownerId, 3, "2");
	}

	@Override
	public int countArea4Messages(String ownerId) throws HttpRequestStatusException, HttpException, ConnectException {
		return loadRankMessages(ownerId, 4, "8");
	}

	@Override
	public int countCompeteMessages(String userId) throws HttpRequestStatusException, HttpException, ConnectException {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		params.put("compete_id", "0");
		// Compete messages are stored as area 1. userId serves only as the page offset, because
		// the user_id param is always the logged-in user.
		return loadAreaMessages(userId, 1, params, UrlConstant.COMPETE_AREA_MESSAGES);
	}

	@Override
	public WordMessage getWordMessage(Integer messageType) throws HttpRequestStatusException, HttpException, ConnectException {

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());

		// Stays null when messageType is null, so no "type" entity is built and queryFromCloud
		// gets a null list.
		List<ParamEntity> typeParam = null;
		if (messageType != null){
			typeParam = new ArrayList<ParamEntity>();
			ParamSendEntity paramSendText = new ParamSendEntity();
			paramSendText.setParaName("type");
			paramSendText.setContenBody(String.valueOf(messageType));
			typeParam.add(paramSendText);
		}
		CampusServerResponse response = queryFromCloud(params, ApiUrls.WORD_MESSAGE, typeParam,
				CampusServerResponse.class);
		WordMessage wordMessage = null;
		if (response != null){
			// Null when the response is missing or carries no word message.
			wordMessage = response.wordMessage;
		}
		return wordMessage;
	}

	@Override
	public void saveSpaceMessage(CacheSpaceMessage spaceMessage, SQLiteDatabase database) {
		// -1 marks a space/message type pair that belongs to no area. Such messages get no row and
		// trigger no notification.
		int area = CacheSpaceArea.isSpaceArea(spaceMessage.getSpace_type(), spaceMessage.getMessage_type());
		if (area != -1) {
			ContentValues values = new ContentValues();
			values.put("_id", spaceMessage.getMessage_id());
			values.put("_area", area);
			values.put("_owner", spaceMessage.getOwner_id());
			// replace deletes any row that conflicts on a unique constraint and inserts the new
			// one, so saving a message again overwrites its area and owner.
			database.replace(getTableName(), null, values);
			notifyDataChanged();
		}
	}

	@Override
	public void updateSpaceMessage(CacheSpaceMessage spaceMessage, String id, SQLiteDatabase database) {
		ContentValues values = new ContentValues();
		values.put("_id", spaceMessage.getMessage_id());
		// Only _id is rewritten: a row keyed by the old id takes the message's current id and
		// keeps its area and owner. Observers are notified only if a row matched.
		int count = database.update(getTableName(), values, "_id=?", new String[] { id });
		if (count > 0) {
			notifyDataChanged();
		}
	}

	@Override
	public void saveEntityToDb(SpaceMessage objs, SQLiteDatabase database) throws Exception {
		ContentValues values = new ContentValues();
		values.put("_id", objs.getId());
		values.put("_area", objs.area);
		values.put("_owner", objs.owner);
		// Must run before replace so that _order is part of the single row write.
		putOrder(values, objs);
		database.replace(getTableName(), null, values);
		// Passes the same database handle, so the index row and the full message are written
		// through one connection.
		ProcessorFactory.getProcessor(SpaceMessageProcessor2.class).saveEntityToDb(objs, database);
	}

	// Rank areas 3 and 4 keep their server-side ordering in the "_order" column.
	private void putOrder(ContentValues values, SpaceMessage objs) {
		if ((objs.area == 4 || objs.area == 3) && objs.messageInfo != null) {
			String order = objs.messageInfo.get(12);
			// When the order is empty or missing, _order is left out of values, and the replaced
			// row gets the column default.
			if (!TextUtils.isEmpty(order))
				values.put("_order", order);
		}
	}

	/**
	 * Pages with a numeric "index" param instead of after/before ids. index is "0" for the first
	 * page (offset 0) or when no cursor is cached; otherwise it is the cached first value. Returns
	 * the number of messages on the page, or 0 when the response or messageRanks is missing.
	 */
	protected int loadRankMessages(String userId, int area, String messageType) throws HttpRequestStatusException, HttpException, ConnectException {
		int offset = ConvertUtil.stringToInt(userId);
		String table = "_space_area_" + area;
		Pair<String, String> temp = cache.getPair(table);
		String after = "0";
		// An offset of 0 ignores the cached cursor, so a refresh always restarts at index "0".
		if (offset != 0 && temp != null && !TextUtils.isEmpty(temp.first)) {
			after = temp.first;
		}
		List<ParamEntity> param = new ArrayList<ParamEntity>();
		ParamEntity paramSendText = new ParamSendEntity();
		paramSendText.setParaName("limit");
		paramSendText.setContenBody(String.valueOf(mobileQueryLimit));
		param.add(paramSendText);

		paramSendText = new ParamSendEntity();
		paramSendText.setParaName("index");
		paramSendText.setContenBody(after);
		param.add(paramSendText);

		paramSendText = new ParamSendEntity();
		paramSendText.setParaName("type");
		paramSendText.setContenBody(messageType);
		param.add(paramSendText);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		ServerResponseCampusUser response = queryFromCloud(params, UrlConstant.MESSAGE_RANKS, param, ServerResponseCampusUser.class);
		if (response != null && response.messageRanks != null) {
			int count = response.messageRanks.getList().size();

			// Scopes the rows replaced for this area to _area=n, with no owner filter, because
			// rank lists are global.
			String where = "_area=" + area;
			for (SpaceMessage space : response.messageRanks.getList()) {
				// Tagging the area makes putOrder store _order and makes saved rows match the
				// where clause.
				space.area = area;

			}
			int index = ConvertUtil.stringToInt(after);
			// The cursor moves forward one step only when the page has items. Example: cached "3"
			// with 10 results stores after "4"; an empty page keeps "3", so the next request
			// repeats index 3.
			response.messageRanks.setAfter(String.valueOf(count != 0 ? index + 1 : index));

			// Passes this instance's PairCache, so the advanced "after" is stored where the next
			// call reads it.
			queueQueryWithPolicy(response.messageRanks, table, offset, cache, where, AreaListRequest.class);
			return count;
		}
		return 0;
	}

	/**
	 * Offset 0 (refresh) sends the cached first value as "after". Any other offset sends the
	 * cached second value as "before" to fetch older items. When the chosen cursor is empty, after
	 * is set to "1". Example: a first-ever load has no cached values and sends after="1",
	 * before=null.
	 */
	protected int loadAreaMessages(String ownerId, int area, HashMap<String, String> params, UrlConstant urlId) throws HttpRequestStatusException,
			HttpException, ConnectException {
		int offset = ConvertUtil.stringToInt(ownerId);
		String table = "_space_area_" + area;
		CacheProcessor cacheProcessor = CacheProcessor.getInstance();
		Pair<String, String> temp = cacheProcessor.getPair(table);
		String after = null;
		String before = null;
		if (offset == 0)
			after = temp.first;
		else
			before = temp.second;
		if (TextUtils.isEmpty(after) && TextUtils.isEmpty(before)) {
			after = "1";
		}
		ServerResponseCampusSpace response = queryFromCloud(params, urlId, after, before, mobileQueryLimit, ServerResponseCampusSpace.class);
		// Only response.area is used. A response without it returns 0 and stores nothing.
		if (response != null && response.area != null) {
			String where = "_area=" + area;
			for (SpaceMessage space : response.area.getList()) {
				space.area = area;
			}
			queueQueryWithPolicy(response.area, table, offset, cacheProcessor, where, AreaListRequest.class);
			// The count is taken from the list as received, so callers can treat 0 as the end of
			// paging.
			return response.area.getList().size();
		}
		return 0;
	}


	@Override
	public int loadMySpaceMessages(String pageIndex, String userId)
			throws HttpRequestStatusException, HttpException, ConnectException {
		int offset = ConvertUtil.stringToInt(pageIndex);
		// The cache key includes the group id, so each group pages independently, e.g.
		// "_space_area_5_42" for group "42".
		String table = "_space_area_" + 5 + "_" + userId;
		CacheProcessor instance = CacheProcessor.getInstance();
		Pair<String, String> temp = instance.getPair(table);
		String after = null;
		String before = null;
		if (offset == 0)
			after = temp.first;
		else
			before = temp.second;
		if (TextUtils.isEmpty(after) && TextUtils.isEmpty(before)) {
			after = "1";
		}
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		params.put("group_id", userId);
		params.put("enterprise_id", "1");
		// Fixed message type 2004 and enterprise id "1" select the enterprise group space for the
		// group passed in as userId.
		params.put("message_type",String.valueOf(2004));

		ServerResponseSpace response = queryFromCloud(params, UrlConstant.ENTERPRISE_GROUP_SPACE, after, before, mobileQueryLimit,
				ServerResponseSpace.class);
		if (response != null && response.myspace != null) {

			// quotes in the owner id are doubled so it stays a single SQL literal
			String where = "_area=" + 5 + " AND " + "_owner" + "='" + String.valueOf(userId).replace("'", "''") + "'";
			// Setting area to 5 makes saved rows match the where clause's _area=5 term. _owner
			// comes from each message's owner field as sent by the server.
			for (SpaceMessage space : response.myspace.getList()) {
				space.area = 5;
			}
			queueQueryWithPolicy(response.myspace, table, offset, instance, where, AreaListRequest.class);
			return response.myspace.getList().size();
		}
		return 0;
	}

	@Override
	public int loadArea8Messages(String pageIndex,String userId)
			throws HttpRequestStatusException, HttpException, ConnectException
	{
		// Same paging as the area-5 loader, keyed per group as "_space_area_8_<userId>", with
		// message type 1706 requested from GROUP_SPACE.
		int offset = ConvertUtil.stringToInt(pageIndex);
		String table = "_space_area_8_" + userId;
		CacheProcessor instance = CacheProcessor.getInstance();
		Pair<String, String> temp = instance.getPair(table);
		String after = null;
		String before = null;
		if (offset == 0)
			after = temp.first;
		else
			before = temp.second;
		// With no stored cursor, after falls back to "1", so the first load starts from the newest
		// items.
		if (TextUtils.isEmpty(after) && TextUtils.isEmpty(before)) {
			after = "1";
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
        params.put("message_type",String.valueOf(1706));
		params.put("group_id", userId);

		ServerResponseSpace response = queryFromCloud(params, UrlConstant.GROUP_SPACE, after, before, mobileQueryLimit,
				ServerResponseSpace.class);
		if (response != null && response.myspace != null) {
			// quotes in the owner id are doubled so it stays a single SQL literal
			String where = "_area=8 AND _owner='" + String.valueOf(userId).replace("'", "''") + "'";
			// Area 8 tagging matches the where clause, so only this group's area-8 rows are
			// affected.
			for (SpaceMessage space : response.myspace.getList()) {
				space.area = 8;
			}
			queueQueryWithPolicy(response.myspace, table, offset, instance, where, AreaListRequest.class);
			return response.myspace.getList().size();
		}
		return 0;
	}

	@Override
	public int loadArea7Messages(String pageIndex,String userId)
			throws HttpRequestStatusException, HttpException, ConnectException
	{
		// Same as loadArea8Messages except for message type 0, area 7 and its own cache key,
		// "_space_area_7_<userId>".
		int offset = ConvertUtil.stringToInt(pageIndex);
		String table = "_space_area_7_" + userId;
		CacheProcessor instance = CacheProcessor.getInstance();
		Pair<String, String> temp = instance.getPair(table);
		String after = null;
		String before = null;
		if (offset == 0)
			after = temp.first;
		else
			before = temp.second;
		if (TextUtils.isEmpty(after) && TextUtils.isEmpty(before)) {
			after = "1";
		}
		HashMap<String, String> params = new HashMap<>();
		params.put("user_id", LoochaCookie.getLoochaUserId());

		params.put("message_type",String.valueOf(0));
		params.put("group_id", userId);



		ServerResponseSpace response = queryFromCloud(params, UrlConstant.GROUP_SPACE, after, before, mobileQueryLimit,
				ServerResponseSpace.class);
		if (response != null && response.myspace != null) {
			// quotes in the owner id are doubled so it stays a single SQL literal
			String where = "_area=7 AND _owner='" + String.valueOf(userId).replace("'", "''") + "'";
			for (SpaceMessage space : response.myspace.getList()) {
				space.area = 7;
			}
			queueQueryWithPolicy(response.myspace, table, offset, instance, where, AreaListRequest.class);
			// Returns the page size, or 0 when the response or myspace is missing.
			return response.myspace.getList().size();
		}
		return 0;
	}
}
