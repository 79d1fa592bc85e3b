/*
 * Pulls the large classifies for the user_id from the server and rewrites the local large classify
 * table with them in one transaction. Each nested small classify is stamped with its parent's id
 * and handed to the small classify processor on the same database handle, so its rows commit or
 * roll back with the large ones. Observers of both are notified after the transaction ends,
 * whether it committed or not.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.database.sqlite.SQLiteDatabase;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheLargeClassify;
import com.teltano.loochadroid.campuscloud.mvp.model.ClassifyProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.SyncClassifyProcessor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.model.server.SchoolmateServerResponse;
import com.teltano.loochadroid.model.server.campus.LargeClassify;
import com.teltano.loochadroid.model.server.campus.SmallClassify;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.Map;

/**
 * Implements SyncClassifyProcessor: the large classifies go to "_large_classify" in place of those
 * kept, and their small classifies to the small classify processor, marked with their large one.
 */
public class LargeClassifyProcessor implements SyncClassifyProcessor {

	@Override
	public int syncLargeClassifies() throws ConnectException, HttpException, HttpRequestStatusException {
		Map<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		SchoolmateServerResponse response = NewBaseProcessor.queryFromCloud(params, ApiUrls.LARGE_CLASSIFIES, null, SchoolmateServerResponse.class);
		// No response or no list returns 0 before the database is opened, so the rows from the
		// last sync stay.
		if (response == null || response.largeClassifys == null || response.largeClassifys.larges == null) {
			return 0;
		}
		ClassifyProcessor smallProcessor = ProcessorFactory.getProcessor(ClassifyProcessor.class);
		SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
		db.beginTransaction();
		try {
			// Emptying the table first drops large classifies the server stopped sending; only
			// this table is emptied here.
			db.delete("_large_classify", null, null);
			for (LargeClassify large : response.largeClassifys.larges) {
				db.replace("_large_classify", null, new CacheLargeClassify().fillContentValues(null, large));
				if (large.smalls != null) {
					for (SmallClassify small : large.smalls) {
						// A large classify whose id is "12" gives each of its smalls
						// largeClassifyId 12.
						small.largeClassifyId = ConvertUtil.stringToLong(large.getId());
						smallProcessor.saveEntityToDb(small, db);
					}
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
		AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.LARGE_CLASSIFY_URI, null);
		smallProcessor.notifyDataChanged();
		// Counts large classifies received, not rows written: a list of three returns 3 even if
		// the write rolled back.
		return response.largeClassifys.larges.size();
	}
}
