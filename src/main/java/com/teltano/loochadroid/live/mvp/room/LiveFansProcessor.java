/*
 * Fetches the logged-in user's fans page by page from the live fans API and keeps the next cursor
 * and an end flag in a PairCache between calls. loadFans works out the cursor, calls
 * queryFromCloud, clears the table on a first page, writes each fan through saveEntityToDb and
 * then notifies observers of URI_LIVE_FANS.
 */
package com.teltano.loochadroid.live.mvp.room;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.live.cache.VideoFavorElement;
import com.teltano.loochadroid.live.model.server.CampusLiveResponse;
import com.teltano.loochadroid.live.model.server.VideoFavorInfo;
import com.teltano.loochadroid.live.mvp.service.LiveFansService;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PairCache;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Pages the anchor's fans 24 at a time into the _live_fans table, with the cursor rules of
 * VideoRoomProcessor's lists: index "0" starts over and clears the table, a saved end flag stops.
 */
public class LiveFansProcessor extends NewBaseProcessor<VideoFavorInfo> implements LiveFansService {
    /**
     * Per-user paging state: first holds the cursor for the next page, and second holds an end
     * flag that is read with ConvertUtil.stringToBoolean.
     */
    PairCache cache = new PairCache();

    @Override
    public void loadFans(String index) throws HttpRequestStatusException, HttpException, ConnectException {
        String key = "_video_fans_" + LoochaCookie.getLoochaUserId();
        String fansCursor = null;
        Pair<String, String> entity = cache.getPair(key);
        if (entity != null) {
            fansCursor = entity.first;
        }
        // Any index other than "0" only means next page, and its value is never sent. For example,
        // with a saved cursor "48" and a false end flag, loadFans("24") sends index 48; with the
        // flag true it returns without a request, while loadFans("0") always restarts at 0.
        if (TextUtils.isEmpty(fansCursor) || TextUtils.equals(index, "0")) {
            fansCursor = "0";
        } else if (entity != null && ConvertUtil.stringToBoolean(entity.second)) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> paramEntityList = new ArrayList<>();
        ParamSendEntity paramRecord = new ParamSendEntity();
        paramRecord.setParaName("limit");
        paramRecord.setContenBody("24");
        paramEntityList.add(paramRecord);
        ParamSendEntity paramRecord2 = new ParamSendEntity();
        paramRecord2.setParaName("index");
        paramRecord2.setContenBody(fansCursor);
        paramEntityList.add(paramRecord2);
        CampusLiveResponse campusLiveResponse = queryFromCloud(params, ApiUrls.LIVE_FANS_LIST, paramEntityList, CampusLiveResponse.class);
        // A null response or a null page leaves the cache, the table and the observers untouched.
        if (campusLiveResponse != null && campusLiveResponse.videoFavorInfoList != null) {
            // The response's after value becomes the next cursor and its before value the end
            // flag, and both are saved before any row is written.
            cache.putPair(key, campusLiveResponse.videoFavorInfoList.getAfter(), campusLiveResponse.videoFavorInfoList.getBefore());
            SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
            if (TextUtils.equals(fansCursor, "0")) {
                // Only a first-page load wipes the table, so later pages append to it.
                db.delete(getTableName(), null, null);
            }
            if (campusLiveResponse.videoFavorInfoList.list != null) {
                for (VideoFavorInfo info : campusLiveResponse.videoFavorInfoList.list) {
                    // Each row is saved in its own try, so one failing insert is logged and
                    // skipped while the rest of the page is still stored.
                    try {
                        saveEntityToDb(info, db);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            notifyDataChanged();
        }
    }

    @Override
    public void saveEntityToDb(VideoFavorInfo info, SQLiteDatabase db) throws Exception {
        DatabaseManager.insert(db, getTableName(), new VideoFavorElement().fillValues(null, info));
    }

    @Override
    public boolean notifyDataChanged() {
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.URI_LIVE_FANS, null);
        // Always returns false after posting the change.
        return false;
    }

    @Override
    public String getTableName() {
        return "_live_fans";
    }
}
