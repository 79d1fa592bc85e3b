/*
 * Keeps the local theme tables in SQLite ("_theme" for list rows, "_theme_detail" for single
 * themes) in step with the server, and applies local actions to them. Those actions are shares,
 * comments, clicks, praise counts and pushed comments. The tag, list and related-theme loaders
 * share one paging scheme through the PairCache field. Each query key maps to a pair: first is the
 * index to send next, and second is a flag string that is "true" once the server reports that
 * everything is loaded. Every write path ends in notifyDataChanged so observers of the three theme
 * URIs reload. Some writes are queued with runOnDbThread, while increaseShareCount,
 * increaseCommentCount and updateCommendation run on the caller's thread. Side effects are
 * forwarded to MessageService, ShareService and CacheThemeService.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheElement;
import com.teltano.loochadroid.cachebean.CacheTheme;
import com.teltano.loochadroid.cachebean.CacheThemeDetail;
import com.teltano.loochadroid.cachebean.UniverseDataCollection;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.mvp.model.CacheThemeService;
import com.teltano.loochadroid.campuscloud.mvp.model.MessageService;
import com.teltano.loochadroid.campuscloud.mvp.model.ShareService;
import com.teltano.loochadroid.campuscloud.mvp.model.ThemeDetailService;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.RewardCount;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.ServerResponseCreditMessage;
import com.teltano.loochadroid.model.server.ServerResponseTheme;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.campus.CampusNewComment;
import com.teltano.loochadroid.model.server.campus.SayMedia;
import com.teltano.loochadroid.model.server.campus.SpaceRealtimeInfo;
import com.teltano.loochadroid.model.server.campus.SpeakMessage;
import com.teltano.loochadroid.model.server.campus.ThemeList;
import com.teltano.loochadroid.model.server.campus.ThemeMessage;
import com.teltano.loochadroid.model.server.campus.ThemeTag;
import com.teltano.loochadroid.model.server.campus.ThemeTagList;
import com.teltano.loochadroid.model.server.campus.ThemeTop;
import com.teltano.loochadroid.model.server.campus.UserInfo;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.CacheProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.UniverseDataProcessor;
import com.teltano.loochadroid.util.MediaParseUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PairCache;
import com.teltano.loochadroid.utils.SettingUtil;
import com.teltano.loochadroid.utils.LogUtil2;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Handles ThemeTop server entities and serves as the ThemeDetailService implementation, so the
 * list loaders pass ThemeDetailService.class when they queue results.
 */
public class ThemeProcessor extends NewBaseProcessor<ThemeTop> implements ThemeDetailService<ThemeTop> {

    /**
     * Paging cursors for this instance, keyed "_theme_tags", "_theme_List_<tag>_<type>" or
     * "_theme_relative_<message>_<tags>"; they live only as long as this object.
     */
    private PairCache cache = new PairCache();

    @Override
    public String getTableName() {
        return "_theme";
    }

    @Override
    public boolean notifyDataChanged() {
        // All three URIs are notified on every change, because one write can affect a list row, a
        // detail row or both.
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.THEME_URI, null);
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.THEME_DETAIL_URI, null);
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.THEME_LIST_URI, null);
        return true;
    }

    @Override
    public int deleteById(String id, SQLiteDatabase db) throws Exception {
        // Both tables are keyed by the same message id, as "_id" in the detail table and
        // "_message_id" in the theme table. Only the count of deleted "_theme" rows is returned.
        db.delete("_theme_detail", "_id=?", new String[]{id});
        return db.delete(getTableName(), "_message_id=?", new String[]{id});
    }

    @Override
    public int syncThemeTags(String index, final boolean forceLoad) throws HttpRequestStatusException, HttpException, ConnectException {
        // Unless forced, the request is skipped when the stored tag time equals the settings value
        // themeTagUpdateTime. The stored time is written only after a first-page load.
        if (!forceLoad && SettingUtil.getInstance().settings.themeTagUpdateTime == SettingUtil.getLong("time_theme_tags", 0L)) {
            return 0;
        }
        int localIndex = ConvertUtil.stringToInt(index);
        Pair<String, String> pair = cache.getPair("_theme_tags");
        String localLimitIndex = pair != null ? pair.first : null;
        String cachedNbi = pair != null ? pair.second : "false";

        String firstIndex = "0";
        // Index 0, or no saved cursor, restarts from "0". A request for page 1 returns 0 at once
        // when the cached flag is "true". Any other index keeps the saved cursor.
        if (localIndex == 0 || TextUtils.isEmpty(localLimitIndex)) {
            localLimitIndex = firstIndex;
        } else {
            if (localIndex == 1 && TextUtils.equals("true", cachedNbi)) {
                return 0;
            }
        }

        // Records the index about to be requested, passing null as the second value.
        cache.putPair("_theme_tags", localLimitIndex, null);

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> availableParams = new ArrayList<ParamEntity>();
        ParamSendEntity paramEntity = new ParamSendEntity();
        paramEntity.setParaName("index");
        paramEntity.setContenBody(localLimitIndex);
        availableParams.add(paramEntity);
        paramEntity = new ParamSendEntity();
        paramEntity.setParaName("limit");
        // The page size comes from the inherited wifiQueryLimit.
        paramEntity.setContenBody(String.valueOf(wifiQueryLimit));
        availableParams.add(paramEntity);

        ServerResponseTheme serverResponse = queryFromCloud(headers, ApiUrls.THEME_TAGS, availableParams, ServerResponseTheme.class);
        if (serverResponse != null && serverResponse.themeTags != null) {
            ThemeTagList themeTags = serverResponse.themeTags;
            // Only a first-page response refreshes "time_theme_tags", so the early return above
            // compares against the newest full load.
            if (localIndex == 0) {
                SettingUtil.putLong("time_theme_tags", themeTags.time);
            }
            if (themeTags.tags != null && !themeTags.tags.isEmpty()) {
                UniverseDataCollection<ThemeTag> dataCollection = new UniverseDataCollection<ThemeTag>();
                dataCollection.userId = LoochaCookie.getLoochaUserId();
                dataCollection.type = ThemeTag.class.getName();
                dataCollection.dataList = themeTags.tags;
                // The anchor is "true" when the server echoes the index that was requested. For
                // example, sending "0" and getting index 0 back gives "true".
                boolean anchor = TextUtils.equals(String.valueOf(themeTags.index), localLimitIndex);
                // The tags are saved as a generic collection under the "_theme_tags" key; the
                // paging cache and the page number go along with them.
                ProcessorFactory.get(UniverseDataProcessor.class).saveCollection(dataCollection, "_theme_tags",
                        String.valueOf(themeTags.index), String.valueOf(anchor), String.valueOf(false), localIndex, cache);
            }
            // Returns the server's total even when this page carried no tags; a null response or
            // missing tag list gives 0.
            return themeTags.sum;
        }
        return 0;
    }

    @Override
    public int syncThemeTop(boolean force) throws HttpRequestStatusException, HttpException, ConnectException {
        // The first value of the "_theme_top" pair holds the time of the last sync in
        // milliseconds. Within 5 minutes (300,000 ms) the call returns 0 unless forced. For
        // example, a last sync at 1,000,000 and now at 1,200,000 differ by 200,000, so the call is
        // skipped.
        long now = System.currentTimeMillis();
        CacheProcessor cacheProcessor = CacheProcessor.getInstance();
        Pair<String, String> localIndexPair = cacheProcessor.getPair("_theme_top");
        long lastTime = ConvertUtil.stringToLong(localIndexPair.first);
        if (now - lastTime <= 5 * 60 * 1000 && !force) {
            return 0;
        }

        int resultSize = 0;
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("user_id", LoochaCookie.getLoochaUserId());
        ServerResponseTheme serverResponse = queryFromCloud(headers, ApiUrls.THEME_TOP, null, ServerResponseTheme.class);
        if (serverResponse != null && serverResponse.themes != null) {
            // Type 2 marks these rows as top themes, and the "_type=2" filter keeps the queued
            // save to that type's rows.
            serverResponse.themes.type = 2;
            resultSize = serverResponse.themes.getList().size();
            if (resultSize > 0) {
                queueQueryWithPolicy(serverResponse.themes, null, 0, null, "_type=2", ThemeDetailService.class);
            }
            // The timestamp is saved whenever a theme list came back, even an empty one. A null
            // response leaves it unchanged, so the next call tries again.
            cacheProcessor.save(
                    DatabaseManager.getInstance().getWritableDatabase(),
                    "_theme_top",
                    String.valueOf(now),
                    null);

        }
        return resultSize;
    }

    @Override
    public Pair<Integer, Boolean> loadThemeList(String index, long tagId, int type) throws HttpRequestStatusException, HttpException, ConnectException {
        int localIndex = ConvertUtil.stringToInt(index);
        // Each tag and type pair pages on its own; tag 5 with type 1 uses "_theme_List_5_1".
        String key = "_theme_List_" + tagId + "_" + type;
        Pair<String, String> pair = cache.getPair(key);
        String localLimitIndex = pair != null ? pair.first : null;
        String cachedNbi = pair != null ? pair.second : null;
        String firstIndex = "0";
        // Uses the same paging rules as the tag sync, except that a missing flag counts as
        // "false". Any non-first page with the flag "true" returns (0, true) without a request.
        if (localIndex == 0 || TextUtils.isEmpty(localLimitIndex)) {
            localLimitIndex = firstIndex;
        } else {
            cachedNbi = TextUtils.isEmpty(cachedNbi) ? "false" : cachedNbi;
            if (TextUtils.isEmpty(localLimitIndex)) {
                return new Pair<Integer, Boolean>(0, "true".equals(cachedNbi));
            } else {
                if ("true".equals(cachedNbi)) {
                    return new Pair<Integer, Boolean>(0, true);
                }
            }
        }
        // Saves the cursor together with the flag, so a later call still sees whether everything
        // was loaded.
        cache.putPair(key, localLimitIndex, cachedNbi);

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> availableParams = new ArrayList<ParamEntity>();

        ParamSendEntity indexPara = new ParamSendEntity();
        indexPara.setParaName("index");
        indexPara.setContenBody(localLimitIndex);
        availableParams.add(indexPara);

        ParamSendEntity limitPara = new ParamSendEntity();
        limitPara.setParaName("limit");
        limitPara.setContenBody(String.valueOf(getQueryLimitCount()));
        availableParams.add(limitPara);

        ParamSendEntity tagEntity = new ParamSendEntity();
        tagEntity.setParaName("tag");
        tagEntity.setContenBody(String.valueOf(tagId));
        availableParams.add(tagEntity);

        // Type 1 lists also send city=1.
        if (type == 1) {
            ParamSendEntity cityEntity = new ParamSendEntity();
            cityEntity.setParaName("city");
            cityEntity.setContenBody("1");
            availableParams.add(cityEntity);
        }

        ServerResponseTheme serverResponse = queryFromCloud(headers, ApiUrls.THEME_LIST, availableParams, ServerResponseTheme.class);
        if (serverResponse != null && serverResponse.themes != null) {
            serverResponse.themes.type = type;
            // The where clause limits the cached rows that this page can replace to the same tag
            // and type.
            String where = "_tag_id=" + tagId + " AND " + "_type" + "=" + type;
            queueQueryWithCache(serverResponse.themes, key, localIndex, cache, where, ThemeDetailService.class, true);
            // Returns the size of the fetched page and whether the server reports that all themes
            // are loaded. A null response gives (0, false).
            return new Pair<Integer, Boolean>(serverResponse.themes.themes != null ? serverResponse.themes.themes.size() : 0, ConvertUtil.stringToBoolean(serverResponse.themes.getAll()));
        }
        return new Pair<Integer, Boolean>(0, false);
    }

    @Override
    public List<CacheTheme> loadRelativeThemes(String messageId, List<String> tagIds, String index, int limit) throws HttpRequestStatusException, HttpException, ConnectException {
        List<CacheTheme> relativeThemesList = new ArrayList<CacheTheme>();
        int localIndex = ConvertUtil.stringToInt(index);
        String ids = null;
        Pair<String, String> cacheIndexKey = null;
        String localLimitIndex = null;
        String cachedNbi = null;
        // With no tags, ids stays null and the key ends in "null". Message "m1" with tags [3, 7]
        // gives "_theme_relative_m1_3,7".
        if (tagIds != null && !tagIds.isEmpty()) {
            ids = TextUtils.join(",", tagIds);
        }
        String cacheKey = "_theme_relative_" + messageId + "_" + ids;
        cacheIndexKey = cache.getPair(cacheKey);
        if (cacheIndexKey != null) localLimitIndex = cacheIndexKey.first;
        if (cacheIndexKey != null) cachedNbi = cacheIndexKey.second;
        String firstIndex = "0";
        if (localIndex == 0 || TextUtils.isEmpty(localLimitIndex)) {
            localLimitIndex = firstIndex;
        } else {
            // A non-first page whose cached flag parses as true returns an empty list without
            // calling the server.
            if (ConvertUtil.stringToBoolean(cachedNbi)) {
                return relativeThemesList;
            }
        }
        cache.putPair(cacheKey, localLimitIndex, cachedNbi);

        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> availableParams = new ArrayList<ParamEntity>();
        ParamSendEntity paramEntity = null;

        // The tags and message_id parameters are sent only when they have a value; index and limit
        // are always sent.
        if (!TextUtils.isEmpty(ids)) {
            paramEntity = new ParamSendEntity();
            paramEntity.setParaName("tags");
            paramEntity.setContenBody(ids);
            availableParams.add(paramEntity);
        }

        if (!TextUtils.isEmpty(messageId)) {
            paramEntity = new ParamSendEntity();
            paramEntity.setParaName("message_id");
            paramEntity.setContenBody(messageId);
            availableParams.add(paramEntity);
        }

        paramEntity = new ParamSendEntity();
        paramEntity.setParaName("index");
        paramEntity.setContenBody(localLimitIndex);
        availableParams.add(paramEntity);
        paramEntity = new ParamSendEntity();
        paramEntity.setParaName("limit");
        paramEntity.setContenBody(String.valueOf(limit));
        availableParams.add(paramEntity);

        ServerResponseTheme serverResponse = queryFromCloud(headers, ApiUrls.RELATIVE_THEMES, availableParams, ServerResponseTheme.class);
        if (serverResponse != null && serverResponse.themes != null) {
            ThemeList themeList = serverResponse.themes;
            List<ThemeTop> themeTops = themeList.getList();
            // Related themes are converted to CacheTheme objects and returned; nothing here writes
            // them to the database.
            for (ThemeTop top : themeTops) {
                CacheTheme ct = new CacheTheme();
                ct.parserElement(top);
                relativeThemesList.add(ct);
            }
            // Stores the server's "after" cursor and its "all" flag, so the next page continues
            // from there or stops.
            cache.putPair(cacheKey, serverResponse.themes.getAfter(), serverResponse.themes.getAll());
        }
        return relativeThemesList;
    }

    @Override
    public void saveToCache(final CacheElement element) {
        // Only CacheThemeDetail elements are handled. Each one is turned into an outgoing speak
        // message on the database thread.
        if (element instanceof CacheThemeDetail) {
            runOnDbThread(new BackgroundExecutor.DatabaseTask() {
                @Override
                public boolean execute() throws Exception {
                    sendSpeakMessage((CacheThemeDetail) element);
                    return false;
                }
            });
        }
    }

    @Override
    public void updateInCache(CacheElement element, String ex) {
        if (element instanceof CacheThemeDetail) {
            final CacheThemeDetail themeDetail = (CacheThemeDetail) element;
            // Details with tagId 1 are skipped. Other details get a new "_theme" row of type 1
            // with a negative local id.
            if (themeDetail.tagId != 1) {
                runOnDbThread(new BackgroundExecutor.DatabaseTask() {
                    @Override
                    public boolean execute() throws Exception {
                        CacheTheme cacheTheme = new CacheTheme();
                        cacheTheme.fromThemeDetail(themeDetail);
                        ContentValues values = cacheTheme.fillContentValues(null, null);
                        SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
                        // getNextId gives ids below every existing negative id, so a local row
                        // does not share an id with another row.
                        values.put("_id", getNextId());
                        values.put("_type", 1);
                        database.insert(getTableName(), null, values);
                        notifyDataChanged();
                        return false;
                    }
                });
            }
        }
    }

    @Override
    public void updateTheme(final CacheTheme theme) {
        LogUtil2.log("test", "updateDbMessage");
        if (theme != null && !TextUtils.isEmpty(String.valueOf(theme.getId()))) {
            // The local update is queued. CacheThemeService is called right away on the caller's
            // thread, before the queued update has run.
            runOnDbThread(new BackgroundExecutor.DatabaseTask() {
                @Override
                public boolean execute() throws Exception {
                    SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
                    ContentValues values = theme.fillContentValues(null, null);
                    database.update(getTableName(), values, "_message_id=?", new String[]{String.valueOf(theme.messageId)});
                    notifyDataChanged();
                    return false;
                }
            });
            ProcessorFactory.get(CacheThemeService.class).updateTheme(theme);
        }
    }

    /**
     * Turns a theme detail into a SpeakMessage that carries the current user's profile and the
     * detail's content, status and time. MessageService then stores it.
     */
    private void sendSpeakMessage(CacheThemeDetail themeDetail) {
        SpeakMessage message = new SpeakMessage();
        // The message's genId comes from the smallest local id held by MessageService.
        message.genId = (long) ProcessorFactory.get(MessageService.class).getMinLocalId();
        UserInfo userInfo = new UserInfo();
        userInfo.name = CampusSettings.getSelfStudent().name;
        userInfo.id = CampusSettings.getSelfStudent().user_id;
        userInfo.avatar = CampusSettings.getSelfStudent().avatar;
        userInfo.schoolName = CampusSettings.getSelfStudent().school;
        message.user = userInfo;
        message.spaceOwnerId = ConvertUtil.stringToLong(themeDetail.getOwner_id());
        message.mType = themeDetail.getMessage_type();
        message.setId(themeDetail.getMessage_id());
        List<com.teltano.loochadroid.model.server.MContent> medias = themeDetail.getMessage_content().getContents();
        SayMedia sayMedia = null;
        // A parse failure is printed and the message is saved without media, photo count or text.
        try {
            sayMedia = MediaParseUtil.parseSayMedia(medias);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (sayMedia != null) {
            message.media = sayMedia;
            message.photoCount = sayMedia.photoCount;
            message.message = sayMedia.message;
        }
        message.status = themeDetail.getStatus();
        message.classifyId = themeDetail.tagId;
        message.time = themeDetail.getCreate_time();
        message.fail_job_id = themeDetail.getFail_job_id();
        // The flag is inverted: an anonymous detail gives anony 0, and a named one gives 1.
        message.anony = themeDetail.anonymous ? 0 : 1;
        message.template = themeDetail.template;
        message.flag = 2;
        MessageService messageService = ProcessorFactory.get(MessageService.class);
        // An existing message only gets its status updated; otherwise the whole entity is saved.
        // Both paths end with one change notification.
        if (messageService.existsInCache(themeDetail.getMessage_id())) {
            messageService.updateStatus(message);
        } else {
            messageService.saveEntity((ServerEntity) message);
        }
        ProcessorFactory.get(MessageService.class).notifyChanges(false, false);
    }

    @Override
    public void increaseShareCount(String messageId) {
        // Runs on the caller's thread. It adds one to the detail's share count and marks it
        // shared, adds one to the list row's share count, then forwards to ShareService.
        SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
        database.execSQL("UPDATE _theme_detail SET _share_count = _share_count + 1 , _shared= 'true' WHERE _id =? ",
                new Object[]{messageId});
        database.execSQL("UPDATE _theme SET _share = _share + 1  WHERE _message_id =? ", new Object[]{messageId});
        notifyDataChanged();
        ProcessorFactory.get(ShareService.class).increaseShareCount(messageId);
    }

    @Override
    public void increaseCommentCount(String topicId) {
        // Only the detail row's comment count goes up. ShareService is notified only if it holds
        // the topic.
        DatabaseManager.getInstance().getWritableDatabase()
                .execSQL("UPDATE _theme_detail SET _comment_count = _comment_count + 1 WHERE _id =? ",
                        new Object[]{topicId});
        notifyDataChanged();
        ShareService shareService = ProcessorFactory.get(ShareService.class);
        if (shareService.existsInCache(topicId))
            shareService.notifyDataChanged();
    }

    @Override
    public void fetchCommendCount(String topicId) throws HttpRequestStatusException, HttpException, ConnectException {
        // Sends the topic id as a "message_id" header and version=1 as a parameter to the praise
        // endpoint.
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("user_id", LoochaCookie.getLoochaUserId());
        headers.put("message_id", topicId);
        List<ParamEntity> availableParams = new ArrayList<ParamEntity>();
        ParamSendEntity paramEntity = new ParamSendEntity();
        paramEntity.setParaName("version");
        paramEntity.setContenBody(String.valueOf("1"));
        availableParams.add(paramEntity);

        ServerResponseCreditMessage serverResponse = postToCloud(headers, UrlConstant.PRAISE_THEME, null, availableParams, ServerResponseCreditMessage.class);
        if (serverResponse != null && serverResponse.creditCount != null) {
            try {
                // A count such as "12" writes 12 to both tables. "0" or a negative count writes
                // nothing, and a non-numeric count is caught and printed.
                int count = Integer.parseInt(serverResponse.creditCount.count);
                if (count > 0) {
                    updateCommendation(topicId, count);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets the praise count and a "true" praised flag on both the detail row and the list row. It
     * then forwards the same values to ShareService as realtime info.
     */
    public void updateCommendation(String topicId, int count) {
        SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("_commendation_count", count);
        values.put("_commended", String.valueOf(true));
        database.update("_theme_detail", values, "_id =? ", new String[]{topicId});
        values = new ContentValues();
        values.put("_praise", count);
        values.put("_praised", String.valueOf(true));
        database.update("_theme", values, "_message_id =? ", new String[]{topicId});
        notifyDataChanged();

        SpaceRealtimeInfo realtimeInfo = new SpaceRealtimeInfo();
        realtimeInfo.commendation_flag = String.valueOf(true);
        realtimeInfo.commendation_count = String.valueOf(count);
        notifySpaceRealtime(topicId, realtimeInfo);
    }

    /**
     * Wraps the realtime info in a SpaceMessage with the topic id, so ShareService can apply it to
     * its own copy.
     */
    public void notifySpaceRealtime(String topicId, SpaceRealtimeInfo realtimeInfo) {
        SpaceMessage spaceMessage = new SpaceMessage();
        spaceMessage.setId(topicId);
        spaceMessage.realtimeInfo = realtimeInfo;
        ProcessorFactory.get(ShareService.class).handleSpaceMessage(spaceMessage);
    }

    @Override
    public void increaseClickCount(final String topicId) {
        BackgroundExecutor.DatabaseTask task = new BackgroundExecutor.DatabaseTask() {
            @Override
            public boolean execute() throws Exception {
                SQLiteDatabase database = DatabaseManager.getInstance().getWritableDatabase();
                String sql = "UPDATE " + getTableName() + " SET " +
                        "_click" + " = " +
                        "_click" + " + 1 " +
                        "WHERE " + "_message_id" + " =? ";
                // The topic id is passed as a bound argument, not joined into the SQL text.
                database.execSQL(sql, new Object[]{topicId});
                notifyDataChanged();
                return false;
            }
        };
        // The task is queued with no delay.
        task.setDelay(0);
        runOnDbThread(task);
    }

    @Override
    public void applyComment(final CampusNewComment comment) {
        // Ignores a null comment, one with an empty message id, or one that carries neither
        // content nor realtime info.
        if (comment != null && !TextUtils.isEmpty(comment.message_id) && (comment.content != null || comment.realtimeInfo != null)) {
            final ThemeMessage message = new ThemeMessage(comment);
            final RewardCount reward = comment.reward;
            BackgroundExecutor.DatabaseTask task = new BackgroundExecutor.DatabaseTask() {
                @Override
                public boolean execute() throws Exception {
                    SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
                    // A comment whose content has delete "true" removes the detail row. Otherwise
                    // the row is rebuilt from the message and written with REPLACE, which
                    // overwrites a row that has the same key.
                    if (message.content != null && "true".equals(message.content.delete)) {
                        db.delete("_theme_detail", "_id=?", new String[]{message.getId()});
                    } else {
                        CacheThemeDetail thmeDetail = new CacheThemeDetail();
                        // The reward is set on the detail before its values are filled, so the
                        // values built from it can include the reward.
                        if (reward != null) {
                            thmeDetail.rewardCount = reward;
                        }
                        ContentValues values = thmeDetail.fillContentValues(null, message);
                        db.replace("_theme_detail", null, values);
                    }
                    notifyDataChanged();
                    return false;
                }
            };
            task.setDelay(0);
            runOnDbThread(task);
        }
    }

    @Override
    public void saveEntityToDb(ThemeTop t, SQLiteDatabase database) throws Exception {
        CacheTheme ct = new CacheTheme();
        ContentValues values = ct.fillContentValues(null, t);
        // Rows with a negative type are not stored. The match uses message id and type, so one
        // message can have a row for each type, such as a top row (2) and a list row (1).
        if (ct.getType() >= 0)
            DatabaseManager.insertOrUpdate(database, getTableName(), values, "_message_id" + "=? AND " + "_type" + "=?",
                    new String[]{ct.messageId, String.valueOf(ct.getType())});
    }

    /**
     * Returns an id one below the smallest negative id in the table, or -1 if there is none.
     */
    public int getNextId() {
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        // Rows are ordered by "_id" with a limit of 1, so only the smallest id is read.
        Cursor cursor = db.query(getTableName(), new String[]{"_id"},
                null, null, null, null, "_id", String.valueOf(1));
        int answer = -1;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int smallest = cursor.getInt(0);
                // If the smallest id is -3, the result is -4. If the smallest id is 5, or the
                // table is empty, the result stays -1.
                if (smallest < 0) {
                    answer = smallest - 1;
                }
            }
            cursor.close();
        }
        return answer;
    }
}
