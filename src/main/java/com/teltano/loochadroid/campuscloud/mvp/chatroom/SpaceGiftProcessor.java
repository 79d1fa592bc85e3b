/*
 * Loads a space owner's gift messages a page at a time from the cloud and stores the ones that
 * carry content in "_space_gift". Cursors are kept in CacheProcessor under
 * "_space_gift_<ownerId>", so each owner pages independently. Offset 0 sends the cached "after"
 * value. Other offsets send the cached "before" value, with "1" as the fallback.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSpaceGift;
import com.teltano.loochadroid.campuscloud.mvp.model.SpaceGiftApi;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.model.server.ServerResponseSpace;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.CacheProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.net.ConnectException;
import java.util.HashMap;

public class SpaceGiftProcessor extends NewBaseProcessor<SpaceMessage> implements SpaceGiftApi{
	@Override
	public int loadGiftMessages(String messageCount, String ownerId) throws HttpRequestStatusException, HttpException, ConnectException {
		// messageCount is used only as the page offset: "0" refreshes from the newest gifts, and
		// any other value continues into older ones.
		int offset = ConvertUtil.stringToInt(messageCount);
		String table = "_space_gift_" + ownerId;
		CacheProcessor instance = CacheProcessor.getInstance();
		Pair<String, String> temp = instance.getPair(table);
		String after = null;
		String before = null;
		if (offset == 0) {
			after = temp.first;
		}else {
			before = temp.second;
		}
		// When no cursor is cached for this owner, after becomes "1" and before stays null.
		if (TextUtils.isEmpty(after) && TextUtils.isEmpty(before)) {
			after = "1";
		}

		HashMap<String, String> params = new HashMap<>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		// Fixed message type 8 asks SPACE_GIFTS for gift messages.
		params.put("message_type", String.valueOf(8));
		params.put("space_owner_id", ownerId);

		ServerResponseSpace response = queryFromCloud(params, UrlConstant.SPACE_GIFTS, after, before, mobileQueryLimit, ServerResponseSpace.class);
		if (response != null && response.myspace != null) {
			// quotes in the owner id are doubled so it stays a single SQL literal
			String where = "_owner_id='" + String.valueOf(ownerId).replace("'", "''") + "'";
			// Unlike the area loaders, messages are not tagged, and the where clause filters on
			// the _owner_id column.
			queueQueryWithPolicy(response.myspace, table, offset, instance, where, SpaceGiftApi.class);
			return response.myspace.getList().size();
		}
		return 0;
	}

	@Override
	public void saveEntityToDb(SpaceMessage message, SQLiteDatabase database) throws Exception {
		// A message with null content is skipped: no row is written.
		if (message.content != null) {
			CacheSpaceGift cacheSpaceGift = new CacheSpaceGift();
			ContentValues values = cacheSpaceGift.fillContentValues(null,message);
			DatabaseManager.save(database, getTableName(), values);
		}
	}

	@Override
	public boolean notifyDataChanged() {
		// Only the gift URI is notified, since gifts are stored in this processor's own table.
		AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.URI_SPACE_GIFT, null);
		return true;
	}

	@Override
	public String getTableName() {
		return "_space_gift";
	}


}
