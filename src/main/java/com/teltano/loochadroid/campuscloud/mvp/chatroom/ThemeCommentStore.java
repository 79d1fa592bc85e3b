/*
 * Keeps theme comments in the local SQLite table "_theme_comment" and fetches them from the
 * server. loadThemeComments pages through a message's comments using cursors kept in the PairCache
 * field, then hands each response to the inherited queueQuery methods, while saveEntityToDb and
 * deleteEntityFromDb handle each entity written to this table. Local saves, updates and deletes
 * run as DatabaseTasks on the database thread and end with notifyDataChanged, so observers of
 * THEME_COMMENT_URI reload. Deletion mostly keeps the row and overwrites its content with a
 * placeholder text and _flag "1"; only a status-1 entity in deleteEntityFromDb is removed by id.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheComment;
import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.CacheThemeComment;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.ThemeCommentCursorSource;
import com.teltano.loochadroid.campuscloud.mvp.model.ThemeDetailService;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.ServerResponseCampusSpace;
import com.teltano.loochadroid.model.server.campus.CampusNewComment;
import com.teltano.loochadroid.model.server.campus.SmallClassify;
import com.teltano.loochadroid.model.server.campus.TopicComment;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.PairCache;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ThemeCommentStore extends NewBaseProcessor<TopicComment> implements ThemeCommentCursorSource<TopicComment>
{
    private static final String TAG = ThemeCommentStore.class.getSimpleName();
    /**
     * Per paging key "_theme_comments_<msgId>", first holds the cursor for the next page and
     * second holds the value from getBefore(); loadThemeComments stops paging once second equals
     * "true".
     */
    private PairCache cache = new PairCache();

    /**
     * Does nothing here; called with the replied message id after a comment is soft-deleted, so a
     * subclass can react.
     */
    protected void onReplyChanged(String repliedMsgId) {
    }

    @Override
    public Cursor queryRefComments(CacheThemeComment groupTheme, boolean includeCurrentComment){
        List<String> commentIds = new ArrayList<String>();
        if (groupTheme != null) {
            if(groupTheme.ref_ids != null){
                for(String refCommentId:groupTheme.ref_ids){
                    commentIds.add("'"+String.valueOf(refCommentId).replace("'", "''")+"'");
                }
            }
            if(includeCurrentComment){
                commentIds.add("'"+String.valueOf(groupTheme.comment_id).replace("'", "''")+"'");
            }
        }

        String ids = TextUtils.join(",",commentIds);
        String sql = "select * from "+getTableName()+" where "+"_id"
                +" in ("+ ids +") order by "
                + "_id"+" ASC";

        return DatabaseManager.getInstance().rawQuery(sql);
    }

    /**
     * Used by saveEntityToDb to turn an incoming entity into the row values for an upsert.
     */
    protected ContentValues toContentValues(TopicComment group_message_comment) {
        return new CacheThemeComment().fillContentValues(null, group_message_comment);
    }

    @Override
    public boolean notifyDataChanged() {
        // Every local write in this class ends here, so loaders watching THEME_COMMENT_URI
        // requery; it always returns true.
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.THEME_COMMENT_URI, null);
        return true;
    }

    @Override
    public String getTableName() {
        return "_theme_comment";
    }

    @Override
    public void deleteEntityFromDb(TopicComment topicComment, SQLiteDatabase db) throws Exception {
        if (topicComment.status == 1) {
            super.deleteById(topicComment.getId(), db);
        } else {
            CacheThemeComment themeComment = new CacheThemeComment();
            ContentValues cv = themeComment.fillContentValues(null, topicComment);
            cv.put("_text_message", AppContext.getInstance().getString(R.string.this_comment_is_deleted));
            cv.put("_mcontents_buf", "");
            cv.put("_photo_count", 0);
            cv.put("_video_count", 0);
            cv.put("_music_count", 0);
            cv.put("_flag", "1");
            DatabaseManager.insertOrUpdate(db, getTableName(), cv);
            onReplyChanged(themeComment.replied_msg_id);
        }
    }

    @Override
    public SmallClassify loadThemeComments(final String msgId, final String pageIndex, final int version) throws HttpRequestStatusException, HttpException, ConnectException {
        final int index = ConvertUtil.stringToInt(pageIndex);
        final String timeKey = "_theme_comments_" + msgId;
        String cursor = null;
        if(index == 0){
            cursor = "0";
        }else{
            Pair<String, String> pair = cache.getPair(timeKey);
            String since = pair != null ? pair.first : null;
            String max = pair != null ? pair.second : null;
            LogUtil2.log(TAG,"getThemeCommentsFromServer - index: ",
                    pageIndex
                    ," all: ",max," timestampKey: ",timeKey);
            if (TextUtils.isEmpty(max)) {
                max = "false";
            }
            // The second value is reset to null before each request, so after a failed call it
            // reads as empty, becomes "false", and the same cursor is retried.
            if (TextUtils.isEmpty(since) || "true".equals(max)) {
                return null;//not search from server anymore
            }
            cursor = since;
        }
        // Stores the cursor being sent before the request, so if the request fails the next page
        // call retries the same cursor.
        cache.putPair(timeKey, cursor, null);

        // Request parameters are the cursor as index, the inherited mobileQueryLimit as limit, the
        // caller's version as from, and a fixed v of "2".
        final List<ParamEntity> entityParamList = new ArrayList<ParamEntity>();
        ParamEntity paramEntity = new ParamSendEntity();
        paramEntity.setParaName("index");
        paramEntity.setContenBody(cursor);
        entityParamList.add(paramEntity);

        paramEntity = new ParamSendEntity();
        paramEntity.setParaName("limit");
        paramEntity.setContenBody(String.valueOf(mobileQueryLimit));
        entityParamList.add(paramEntity);

        paramEntity = new ParamSendEntity();
        paramEntity.setParaName("from");
        paramEntity.setContenBody(String.valueOf(version));
        entityParamList.add(paramEntity);

        paramEntity = new ParamSendEntity();
        paramEntity.setParaName("v");
        paramEntity.setContenBody("2");
        entityParamList.add(paramEntity);

        String userId = LoochaCookie.getLoochaUserId();
        // Routing values go in this map rather than the parameter list: the current user id and
        // the message whose comments are listed.
        Map<String,String> cookieMap = new HashMap<String, String>();
        cookieMap.put("user_id",userId);
        cookieMap.put("message_id", msgId);

        ServerResponseCampusSpace responseObject = queryFromCloud(cookieMap,ApiUrls.THEME_COMMENTS,entityParamList, ServerResponseCampusSpace.class);
        // A null response or missing campusNewComment returns null and leaves the cursor as stored
        // before the request.
        if(responseObject != null && responseObject.campusNewComment != null){
            CampusNewComment campusNewComment = responseObject.campusNewComment;
            ProcessorFactory.getProcessor(ThemeDetailService.class).applyComment(campusNewComment);
            // after becomes the next page's cursor and before the end marker checked on the
            // following call.
            cache.putPair(timeKey, campusNewComment.getAfter(), campusNewComment.getBefore());

            final int serverQueryItems = campusNewComment.getList().size();
            // The selection limits the cached rows to live (status 0) comments replying to msgId,
            // with msgId quoted and its single quotes doubled.
            queueQueryWithCache(
                    campusNewComment,
                    timeKey,
                    index,
                    null,
                    "_replied_msg_id"+"='"+String.valueOf(msgId).replace("'", "''")+"' AND "+"_status" + "=" +0,
                    ThemeCommentCursorSource.class,
                    true);

            return responseObject.campusNewComment.smallClassify;
        }
        return null;
    }

    @Override
    public int voteComment(String commentId, String voteKey) throws HttpRequestStatusException, HttpException, ConnectException {
        Map<String,String> cookieMap = new HashMap<String, String>();
        String userId = LoochaCookie.getLoochaUserId();
        cookieMap.put("user_id", userId);

        List<ParamEntity> params = new ArrayList<ParamEntity>();
        ParamEntity paramEntity = new ParamSendEntity();
        paramEntity.setParaName("messageId");
        paramEntity.setContenBody(commentId);
        params.add(paramEntity);

        paramEntity = new ParamSendEntity();
        paramEntity.setParaName("voteId");
        paramEntity.setContenBody(voteKey);
        params.add(paramEntity);

        ServerResponseCampusSpace responseObject = postToCloud(cookieMap,ApiUrls.THEME_COMMENT_VOTE,params,ServerResponseCampusSpace.class);
        return Integer.valueOf(responseObject.getStatus());
    }

    @Override
    public int fetchNewComments(String topicId,String messageId,String comment_id) throws HttpRequestStatusException, HttpException, ConnectException {
        final List<ParamEntity> entityParamList = new ArrayList<ParamEntity>();
        ParamEntity paramEntity = new ParamSendEntity();

        paramEntity.setParaName("limit");
        paramEntity.setContenBody(String.valueOf(mobileQueryLimit));
        entityParamList.add(paramEntity);

        paramEntity = new ParamSendEntity();
        paramEntity.setParaName("replyId");
        paramEntity.setContenBody(comment_id);
        entityParamList.add(paramEntity);

        String userId = LoochaCookie.getLoochaUserId();
        Map<String,String> cookieMap = new HashMap<String, String>();
        cookieMap.put("user_id",userId);
        cookieMap.put("message_id", topicId);
        cookieMap.put("comment_id", messageId);

        ServerResponseCampusSpace responseObject = queryFromCloud(cookieMap,ApiUrls.THEME_NEW_COMMENTS,entityParamList, ServerResponseCampusSpace.class);

        if(responseObject!=null && responseObject.campusNewComment != null){
            CampusNewComment campusNewComment = responseObject.campusNewComment;
            int serverQueryItems = campusNewComment.getList().size();
            queueQuery(campusNewComment,ThemeCommentCursorSource.class);
            return serverQueryItems;
        }
        return 0;
    }

    @Override
    public void deleteComment(final CacheComment cacheComment){
        final String sCommentId = cacheComment.comment_id;
        final String sCommentMsgId = cacheComment.replied_msg_id;
        if(TextUtils.isEmpty(sCommentId)||TextUtils.isEmpty(sCommentMsgId)){
            return;
        }
        final BackgroundExecutor.DatabaseTask markDeletedTask = new BackgroundExecutor.DatabaseTask() {
            @Override
            public boolean execute() throws Exception {
                SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                markCommentDeleted(sCommentId,sCommentMsgId,db);
                notifyDataChanged();
                return false;
            }
        };
        // The task is queued with priority -1 on the database thread, and the change notification
        // fires only after the row is rewritten.
        markDeletedTask.setPriority(-1);
        runOnDbThread(markDeletedTask);
    }

    @Override
    public void saveComment(final CacheElement obj) {
        if(obj instanceof CacheThemeComment){
            final CacheThemeComment themeComment = (CacheThemeComment) obj;
            BackgroundExecutor.DatabaseTask saveTransaction = new BackgroundExecutor.DatabaseTask() {
                @Override
                public boolean execute() throws Exception {
                    themeComment.setFlag(0);
                    ContentValues cv = themeComment.fillContentValues(null, null);
                    // _status is written from getStatus() on top of the filled values.
                    cv.put("_status", themeComment.getStatus());
                    SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                    db.insert(getTableName(), null, cv);
                    notifyDataChanged();
                    return false;
                }
            };
            runOnDbThread(saveTransaction);
        }
    }

    @Override
    public void updateComment(final CacheElement obj, final String oldCommentId) {
        if(obj instanceof CacheThemeComment && !TextUtils.isEmpty(oldCommentId)){
            CacheThemeComment themeComment = (CacheThemeComment) obj;
            updateThemeComment(themeComment, oldCommentId);
        }
    }

    /**
     * The reply chain is read synchronously on the calling thread before the write task is queued,
     * so ref_ids is already set when the task fills its values. The row whose _id is oldCommentId
     * is then overwritten on the database thread.
     */
    private void updateThemeComment(final CacheThemeComment oComment,final String oldCommentId) {
        //update replyChain
        if(oComment.getStatus() == 0 && !TextUtils.isEmpty(oComment.repCommentId)){
            SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
            Cursor cur = db.query(this.getTableName(),new String[]{"_id","_ref_ids"},"_id"+" =? ",new String[]{oComment.repCommentId},null,null,null);
            try {
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        String replyChain = cur.getString(cur.getColumnIndex("_ref_ids"));
                        String nextReplyChain = oComment.repCommentId;
                        if(!TextUtils.isEmpty(replyChain)){
                            nextReplyChain = replyChain+","+nextReplyChain;
                        }

                        String[] refArr = nextReplyChain.split(",");
                        // Arrays.asList returns a fixed-size list backed by the array, so adding
                        // to ref_ids afterwards throws UnsupportedOperationException.
                        List<String> refList = Arrays.asList(refArr);
                        oComment.ref_ids = refList;
                    }
                }
            }finally {
                if(cur != null) {
                    cur.close();
                }
            }
        }

        //update original comment
        BackgroundExecutor.DatabaseTask updateOrigin = new BackgroundExecutor.DatabaseTask() {
            @Override
            public boolean execute() throws Exception {
                ContentValues cv = oComment.fillContentValues(null, null);
                cv.put("_status", oComment.getStatus());

                SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                db.update(getTableName(),cv,"_id"+"=?",new String[]{oldCommentId});
                notifyDataChanged();
                return false;
            }
        };
        runOnDbThread(updateOrigin);
    }

    /**
     * Builds the placeholder row from the two ids alone and passes it to insertOrUpdate keyed by
     * _id, so the full comment entity is not needed. It runs on whatever connection the caller
     * supplies.
     */
    void markCommentDeleted(String commentId,String repliedMsgId,SQLiteDatabase db) throws Exception {
        ContentValues cv = new ContentValues();
        cv.put("_text_message",AppContext.getInstance().getString(R.string.this_comment_is_deleted));
        cv.put("_mcontents_buf", "");
        cv.put("_photo_count",0);
        cv.put("_video_count",0);
        cv.put("_music_count",0);
        cv.put("_id",commentId);
        cv.put("_replied_msg_id",repliedMsgId);
        cv.put("_flag",String.valueOf(1));
        DatabaseManager.insertOrUpdate(db,this.getTableName(),cv);

        onReplyChanged(repliedMsgId);
    }

    @Override
    public void saveEntityToDb(TopicComment topicComment, SQLiteDatabase db) throws Exception {
        Cursor cur = db.query(this.getTableName(),null,"_id"+"=?",new String[]{topicComment.getId()},null,null,null);
        try {
            //收到相同的评论时，保留数据库中已有的flag和floor
            if(cur != null && cur.getCount()>0){
                if (cur.moveToFirst()) {
                    int flag = cur.getInt(cur.getColumnIndex("_flag"));
                    if(flag == 0){
                        topicComment.flag = flag;
                    }
                    int floor = cur.getInt(cur.getColumnIndex("_floor"));
                    if(floor>0){
                        topicComment.floor = String.valueOf(floor);
                    }
                }
            }
            DatabaseManager.insertOrUpdate(db,this.getTableName(),this.toContentValues(topicComment));
        }finally {
            if(cur!=null){
                cur.close();
            }
        }
    }

    @Override
    protected Class<TopicComment> getEntityClass() {
        return TopicComment.class;
    }

    @Override
    public Set<String> getRepliedCommentIds(String replied_msg_id) {
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cur = db.query(this.getTableName(),new String[]{"_id"},"_replied_msg_id"+" =? AND "+"_status" + " =? ",new String[]{replied_msg_id,String.valueOf(0)},null,null,null);
        Set<String> commentDbIdList = new HashSet<String>();
        try {
            if (cur != null) {
                while (cur.moveToNext()) {
                    String commentIds = cur.getString(cur.getColumnIndex("_id"));
                    commentDbIdList.add(commentIds);
                }
            }
        } finally {
            if(cur != null) {
                cur.close();
            }
        }
        return commentDbIdList;
    }
}
