/*
 * Loads friend game rankings per ranking type and caches them in the single table `_game_rank`,
 * with each row keyed by id plus type. `syncGameRank` keeps its paging index in a private
 * `PairCache` under `game_rank_<type>`, sends type, limit and index as parameters, tags each
 * result with its type and passes the page to `queueQueryWithPolicy`. `saveEntityToDb` also caches
 * the ranked user through `CachedIdProcessor`, and `queryByType` reads one type back in score
 * order.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheGameRank;
import com.teltano.loochadroid.campuscloud.mvp.model.GameRankSyncTarget;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.ServerResponseCampusUser;
import com.teltano.loochadroid.model.server.campus.GameRank;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.PairStore;
import com.teltano.loochadroid.provider.processor.CachedIdProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.PairCache;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class GameRankProcessor extends NewBaseProcessor<GameRank> implements GameRankSyncTarget {
    /**
     * Paging state for every ranking type lives in this per-instance store, not in the shared
     * `CacheProcessor`.
     */
    private PairStore pairCache = new PairCache();

    @Override
    public int syncGameRank(final String type, final String direction) throws ConnectException, HttpException, HttpRequestStatusException {
        HashMap<String, String> map = new HashMap();
        map.put("user_id", LoochaCookie.getLoochaUserId());
        // The index key is separate per type, so paging through one ranking does not affect
        // another.
        String tableName = "game_rank_" + type;
        String index = null;
        Pair<String, String> pair = pairCache.getPair(tableName);
        // A refresh starts at index "0" and first resets the stored pair for this type, dropping
        // any earlier paging position.
        if ("0".equals(direction)) {// 下拉刷新
            index = "0";
            // 重置数据
            pairCache.save(null, tableName, index, null);
        } else {
            if (pair != null) {
                // 上拉刷新
                index = pair.first;
            }
            // A load-more with no stored index makes no request and reports 0 new items.
            if (index == null) {// 无历史数据时返回
                return 0;
            }
        }

        List<ParamEntity> paramList = new ArrayList<>();
        ParamEntity paramEntity;
        paramEntity = new ParamSendEntity();
        paramEntity.setParaName("type");
        paramEntity.setContenBody(type);
        paramList.add(paramEntity);

        paramEntity = new ParamSendEntity();
        paramEntity.setParaName("limit");
        paramEntity.setContenBody(String.valueOf(mobileQueryLimit));
        paramList.add(paramEntity);

        paramEntity = new ParamSendEntity();
        paramEntity.setParaName("index");
        paramEntity.setContenBody(index);
        paramList.add(paramEntity);

        ServerResponseCampusUser response = queryFromCloud(map, ApiUrls.GAME_FRIEND_RANKS, paramList, ServerResponseCampusUser.class);
        if (response == null || response.gameRanks == null || response.gameRanks.getList() == null) {
            return 0;
        }

        // The server rows carry no type, so each one is stamped here. `saveEntityToDb` and the
        // `_type` where clause below rely on it.
        for (GameRank ele : response.gameRanks.getList()) {
            ele.type = type;
        }
        // `Integer.parseInt` throws `NumberFormatException` for a non-numeric direction. The
        // `_type` filter limits the policy to rows of this ranking type.
        queueQueryWithPolicy(response.gameRanks, tableName, Integer.parseInt(direction), pairCache, "_type='" + type + "'", GameRankSyncTarget.class);
        return response.gameRanks.getList().size();
    }

    @Override
    public boolean notifyDataChanged() {
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.GAME_RANK_URI, null);
        return true;
    }

    @Override
    public String getTableName() {
        return "_game_rank";
    }

    @Override
    public Cursor queryByType(String type) {
        // Orders by highest score first; on equal scores the earlier `_update_time` comes first.
        return DatabaseManager.getInstance().getReadableDatabase().query(getTableName(), null, "_type=?", new String[]{type}, null, null, "_score DESC, _update_time ASC ");
    }

    @Override
    public void saveEntityToDb(GameRank gameRank, SQLiteDatabase db) throws Exception {
        ContentValues values = new ContentValues();
        CacheGameRank cacheGameRank = new CacheGameRank();
        try {
            // A failure while caching the ranked user is logged and ignored, so the rank row is
            // still written.
            ProcessorFactory.getProcessor(CachedIdProcessor.class).cacheVerifiedUser(gameRank.entity, db);

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The row is matched on both id and type, so the same user can hold a separate row in each
        // ranking type.
        DatabaseManager.insertOrUpdateWhere(db, getTableName(), cacheGameRank.fillContentValues(values, gameRank), "_id=? AND _type=?", new String[]{gameRank.getId(), gameRank.type});
    }

}
