/*
 * Fetches news content and its praise and comment counts from the server and caches them in the
 * local "_news_contents" table. The network methods build a query map holding the current user id,
 * add send parameters, call the inherited queryFromCloud or postToCloud, and store usable replies
 * through the inherited saveEntity. Counts change in two ways: by saving a NewsContents that
 * carries only an id and realtime info, or by incrementing or decrementing the stored comment
 * count in SQL. Both paths then send an ACTION_MESSAGE_COUNT_CHANGED broadcast with the message id
 * and the counts. postCredit also passes the returned total credit to RecommendStudentProcessor.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheDigMessage;
import com.teltano.loochadroid.cachebean.CacheNewsContents;
import com.teltano.loochadroid.campuscloud.mvp.model.NewsService;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.ServerResponseCreditMessage;
import com.teltano.loochadroid.model.server.ServerResponseNews;
import com.teltano.loochadroid.model.server.ServerResponseProps;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.campus.NewsContents;
import com.teltano.loochadroid.model.server.campus.SpaceRealtimeInfo;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 新闻内容Processor
 *
 */

public class NewsContentsProcessor extends NewBaseProcessor<NewsContents> implements
        NewsService {

    /**
     * Requests one news item with version "2" and saves it. It returns -1 only when the server
     * replied with no newsContent. It returns 0 both after a save and when the response itself is
     * null.
     */
    @Override
    public int fetchNewsContent(String newsId) throws HttpRequestStatusException,
            HttpException, ConnectException {
        HashMap<String, String> paras = new HashMap<>();
        paras.put("user_id", LoochaCookie.getLoochaUserId());
        paras.put("information_id", newsId);
        List<ParamEntity> params = new ArrayList<>();
        ParamEntity param = new ParamSendEntity();
        param.setParaName("version");
        param.setContenBody("2");
        params.add(param);
        ServerResponseNews response = this.queryFromCloud(paras, UrlConstant.NEWS_CONTENT, params, ServerResponseNews.class);
        if (response != null && response.newsContent != null) {
            saveEntity(response.newsContent);
            return 0;
        } else if (response != null && response.newsContent == null) {
            return -1;
        }
        return 0;
    }

    /**
     * Skips the broadcast only when both counts are empty, so one value is enough: a null praise
     * count with comment "INC_COUNT" still broadcasts. Receivers get code 0 and string counts,
     * which can be numbers or the marker strings used by the increment and decrement methods.
     */
    private void broadcastCounts(String recordId, String praiseCount, String commentCount) {
        if (!(TextUtils.isEmpty(praiseCount) && TextUtils.isEmpty(commentCount))) {
            Intent intent = new Intent();
            intent.setAction(BroadcastActions.ACTION_MESSAGE_COUNT_CHANGED);
            intent.putExtra("message_id", recordId);
            intent.putExtra("code", 0);
            intent.putExtra("praise_count", praiseCount);
            intent.putExtra("comment_count", commentCount);
            AppContext.getInstance().sendBroadcast(intent);
        }
    }

    /**
     * Posts a credit for a message, sending its cid and a limit of 3. When the reply has a
     * creditMessage, it wraps it in a CacheDigMessage and reports all_credit to
     * RecommendStudentProcessor. Any other reply returns null and updates nothing.
     */
    @Override
    public CacheDigMessage postCredit(String massageID, int cid) throws HttpRequestStatusException,
            HttpException, ConnectException {
        HashMap<String, String> paras = new HashMap<>();
        paras.put("user_id", LoochaCookie.getLoochaUserId());
        paras.put("message_id", massageID);
        paras.put("message_cid", String.valueOf(cid));
        List<ParamEntity> params = new ArrayList<>();
        ParamEntity param = new ParamSendEntity();
        param.setParaName("limit");
        param.setContenBody(String.valueOf(3));
        params.add(param);
        ServerResponseProps response = this.postToCloud(paras, UrlConstant.POST_CREDIT_MESSAGE, params,
                ServerResponseProps.class);
        if(response != null && response.creditMessage != null) {
            CacheDigMessage cacheDigMessage = new CacheDigMessage(response.creditMessage);
            RecommendStudentProcessor processor = ProcessorFactory.getProcessor(RecommendStudentProcessor.class);
            processor.updateCreditInfo(response.creditMessage.all_credit,null,null);
            return cacheDigMessage;
        }
        return null;
    }

    /**
     * Needs a non-empty id and realtime info, otherwise neither the save nor the broadcast
     * happens. The saved NewsContents carries only these two fields. The broadcast sends
     * commendation_count as the praise count.
     */
    public void saveRealtimeInfo(SpaceMessage message) {
        if (!TextUtils.isEmpty(message.getId()) && message.realtimeInfo != null) {
            NewsContents newsContents = new NewsContents();
            newsContents.id = message.getId();
            newsContents.realtimeInfo = message.realtimeInfo;
            saveEntity(newsContents);
            broadcastCounts(message.getId(), message.realtimeInfo.commendation_count, message.realtimeInfo.comment_count);
        }
    }

    /**
     * Builds ContentValues through CacheNewsContents, starting from null, and hands them to
     * DatabaseManager.insertOrReplace for this processor's table.
     */
    @Override
    public void saveEntityToDb(NewsContents newsContents, SQLiteDatabase db) throws Exception {
        CacheNewsContents cacheNewsContents = new CacheNewsContents();
        ContentValues values = cacheNewsContents.fillContentValues(null, newsContents);
        DatabaseManager.insertOrReplace(db, getTableName(), values);
    }

    @Override
    public void updateEntity(ServerEntity serverEntity) {
        saveRealtimeInfo((SpaceMessage) serverEntity);
    }

    @Override
    public boolean notifyDataChanged() {
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.NEWS_CONTENTS_URI, null);
        return true;
    }

    @Override
    public String getTableName() {
        return "_news_contents";
    }

    /**
     * Posts a praise with version "1" using the postToCloud overload that takes an extra null
     * argument. On a reply with creditCount, it stores the praise flag and the server's count
     * through saveRealtimeInfo, which also broadcasts.
     */
    @Override
    public void praiseNews(String messageID)
            throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> paras = new HashMap<>();
        paras.put("user_id", LoochaCookie.getLoochaUserId());
        paras.put("message_id", messageID);
        List<ParamEntity> paramSendEntities = new ArrayList<>();
        ParamSendEntity paramSendEntity = new ParamSendEntity();
        paramSendEntity.setParaName("version");
        paramSendEntity.setContenBody(String.valueOf("1"));
        paramSendEntities.add(paramSendEntity);
        ServerResponseCreditMessage serverResponseCreditMessage = this.postToCloud(paras, UrlConstant.PRAISE_NEWS, null, paramSendEntities, ServerResponseCreditMessage.class);
        if (serverResponseCreditMessage != null && serverResponseCreditMessage.creditCount != null) {
            SpaceRealtimeInfo spaceRealtimeInfo = new SpaceRealtimeInfo();
            // The flag is stored as the text "true", not as a boolean.
            spaceRealtimeInfo.commendation_flag = String.valueOf(true);
            // Only the praise count is set, so comment_count stays null and the broadcast carries
            // just the praise count.
            spaceRealtimeInfo.commendation_count = serverResponseCreditMessage.creditCount.count;
            SpaceMessage spaceMessage = new SpaceMessage();
            spaceMessage.setId(messageID);
            spaceMessage.realtimeInfo = spaceRealtimeInfo;
            saveRealtimeInfo(spaceMessage);
        }
    }

    /**
     * Returns false and writes nothing when the id is not in the cache. Otherwise SQL adds 1 to
     * the stored value, so a stored 4 becomes 5. The broadcast then sends the marker "INC_COUNT"
     * in place of the new number.
     */
    @Override
    public boolean incrementCommentCount(String id) {
        SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
        if (existsInCache(id)) {
            String sql = "UPDATE " + getTableName() +
                    " SET " + "_comment_count" + " = " +
                    "_comment_count" + " + 1" +
                    " WHERE " + "_id" + " =? ";
            database.execSQL(sql, new Object[]{id});
            broadcastCounts(id, null, "INC_COUNT");
            return true;
        }
        return false;
    }

    /**
     * Mirrors incrementCommentCount: it subtracts 1 in SQL for a cached id and broadcasts the
     * marker "DESC_COUNT".
     */
    @Override
    public boolean decrementCommentCount(String id) {
        SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
        if (existsInCache(id)) {
            String sql = "UPDATE " + getTableName() +
                    " SET " + "_comment_count" + " = " +
                    "_comment_count" + " - 1" +
                    " WHERE " + "_id" + " =? ";
            database.execSQL(sql, new Object[]{id});
            broadcastCounts(id, null, "DESC_COUNT");
            return true;
        }
        return false;
    }
}
