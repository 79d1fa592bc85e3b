/*
 * Keeps the local _notices SQLite table in step with the server's notice feed and turns each raw
 * Notice into a display-ready CacheNotice row. Notices arrive in two ways: by paged pull through
 * fetchNoticesByType, which SyncNoticesTask runs, and one at a time from push data through
 * saveFromPush. Both paths end in saveToDatabase on a database task, which calls buildCacheNotice
 * to pick a title and message fields by numeric type. After writes, refreshLastNotice hands the
 * newest row to ChatCountProcessor and notifyNoticesChanged signals observers of NOTICES_URI. The
 * query, clear and mark-read code all share the same type ranges: 10–50 for social, 300 for
 * verify, and -1–9 plus 100–200 for space.
 */
package com.teltano.loochadroid.provider.processor;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaBaseModel.R;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheNotice;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.database.BackgroundExecutor.DatabaseTask;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.GroupNotice;
import com.teltano.loochadroid.model.server.GroupSpaceNotice;
import com.teltano.loochadroid.model.server.InfoNotice;
import com.teltano.loochadroid.model.server.MessageNotice;
import com.teltano.loochadroid.model.server.Notice;
import com.teltano.loochadroid.model.server.Notices;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.model.server.ServerResponseCampus;
import com.teltano.loochadroid.model.server.SpaceNotice;
import com.teltano.loochadroid.model.server.SystemNotice;
import com.teltano.loochadroid.model.server.TelecomActivityNotice;
import com.teltano.loochadroid.model.server.campus.SpaceRealtimeInfo;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.service.MessageNoticeManager;
import com.teltano.loochadroid.stats.EventDispatcher;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.JsonUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.NotificationUtils;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TaskScheduler;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.loochadroid.utils.executor.LoochaExecutor.RoundRobinTask;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

/**
 * A process-wide singleton obtained through getInstance. Its protected hooks (onSyncFinished,
 * onNoticeSaved, onNoticeDeleted, notifyNotification) are empty or minimal here and can be
 * overridden by a subclass.
 */
public class NoticeProcessor extends AbstractBaseProcessor {

    /**
     * Time of the most recent syncNotices call. It is updated even when that call was throttled,
     * and it is read and written only under the instance lock.
     */
    private long lastSyncTime;

    private static NoticeProcessor instance;
    protected CacheNotice currentNotice;
    /**
     * Reused across syncs, so repeated syncNotices calls resubmit the same task object;
     * resetSyncTask clears it so that the next sync builds a new one.
     */
    private SyncNoticesTask syncTask;

    @Override
    protected Class<Notice> getEntityClass() {
        return Notice.class;
    }

    /**
     * Lazily asks EventDispatcher for the processor registered for Notice and caches it. The class
     * lock makes concurrent first calls share one instance, and the cast throws if the dispatcher
     * returns a different processor type.
     */
    public static NoticeProcessor getInstance() {
        synchronized (NoticeProcessor.class) {
            if (instance == null) {
                instance = (NoticeProcessor) EventDispatcher.getInstance().getProcessor(Notice.class, NoticeProcessor.class);
            }
            return instance;
        }
    }

    /**
     * These three overrides adapt the generic ServerEntity callbacks by casting to Notice, so
     * passing any other entity type fails with a ClassCastException.
     */
    @Override
    public boolean notifyEntityChanged(ServerEntity obj) throws Exception {
        return notifyNoticesChanged((Notice) obj);
    }

    @Override
    public void saveToDatabase(ServerEntity obj, SQLiteDatabase transaction) throws Exception {
        saveToDatabase((Notice) obj, transaction);
    }

    @Override
    public void deleteFromDatabase(ServerEntity obj, SQLiteDatabase transaction) throws Exception {
        deleteNoticeFromDatabase((Notice) obj, transaction);
    }

    /**
     * Sets _unread_flag to 0 on every row of the given handle and returns the number of rows
     * changed. 0 means read, matching how saveToDatabase maps a read notice.
     */
    public int markAllRead(SQLiteDatabase transaction) {
        ContentValues values = new ContentValues();
        values.put("_unread_flag", 0);
        return transaction.update("_notices", values, null, null);
    }

    /**
     * Same as updateUnreadFlagInDb, but it runs on the shared writable database, outside any
     * transaction the caller holds.
     */
    public int updateUnreadFlag(String id, int count) {
        SQLiteDatabase transaction = DatabaseManager.getInstance().getWritableDatabase();
        return updateUnreadFlagInDb(id, count, transaction);
    }

    /**
     * Writes count into _unread_flag for one notice id. The value is stored as given, so counts
     * above 1 are kept. The return value is the number of rows matched, which is 0 when the id is
     * absent.
     */
    public int updateUnreadFlagInDb(String id, int count, SQLiteDatabase transaction) {
        ContentValues values = new ContentValues();
        values.put("_unread_flag", count);
        return transaction.update("_notices", values, "_id=?",
                new String[]{id});
    }

    /**
     * Targets every row of one user, type and message id, the same key queryLatestNotices groups
     * by, so a whole grouped entry changes its flag at once.
     */
    public int updateUnreadFlagByMessage(String userId, String noticeType, String sessionId, int count, SQLiteDatabase transaction) {
        ContentValues values = new ContentValues();
        values.put("_unread_flag", count);
        return transaction.update("_notices", values, "_user_id=? AND _type=? AND _messageid=?",
                new String[]{userId, noticeType, sessionId});
    }

    /**
     * Same as the message variant, but the key uses _group_id, which fillGroupFields fills for the
     * group notice types.
     */
    public int updateUnreadFlagByGroup(String userId, String noticeType, String groupId, int count, SQLiteDatabase transaction) {
        ContentValues values = new ContentValues();
        values.put("_unread_flag", count);
        return transaction.update("_notices", values, "_user_id=? AND _type=? AND _group_id=?",
                new String[]{userId, noticeType, groupId});
    }

    /**
     * Pulls one page of notices of the given type and hands it to SaveNoticesTask. Mode 0 asks for
     * entries newer than the stored boundary and mode 1 for older ones. Boundaries come from
     * CacheProcessor under the key "_notices" + type, for example "_notices2". The return value is
     * the number of notices received, not the number stored, because the save runs later on the
     * database executor.
     */
    public int fetchNoticesByType(String objModeStr, String type) throws HttpRequestStatusException, HttpException, ConnectException {
        int objMode = ConvertUtil.stringToInt(objModeStr);
        String fkey = "_notices" + type;
        CacheProcessor processor = CacheProcessor.getInstance();
        String[] boundaries = processor.getBoundaries(fkey);
        String after = null;
        String before = null;
        UrlConstant cmd;
        // Mode 0 reads the newer boundary into after, but type "3" always restarts from after=1,
        // so verify notices are fetched from the start on each refresh. Any other mode, including
        // values other than 1, reads the older boundary into before.
        if (objMode == 0) {
            after = boundaries[0];
            if (TextUtils.equals("3", type))
                after = "1";
        } else {
            before = boundaries[1];
        }

        // Both request branches use the same NOTICES command, so the only effect here is the early
        // return when paging older (mode 1) with no stored before boundary. Any other mode with an
        // empty before is not caught here and continues with after=1 below.
        if (objMode == 0 && TextUtils.isEmpty(before)) {
            cmd = UrlConstant.NOTICES;
        } else if (objMode == 1 && TextUtils.isEmpty(before)) {
            return 0;
        } else {
            cmd = UrlConstant.NOTICES;
        }
        // With neither boundary known, the query starts from after=1. Example: mode 0, type "2"
        // and an empty stored boundary give an empty after and a null before, so after becomes
        // "1". The request then carries type=2, after=1 and the limit.
        if (TextUtils.isEmpty(after) && TextUtils.isEmpty(before))
            after = "1";

        HashMap<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("user_id", LoochaCookie.getLoochaUserId());
        List<ParamEntity> params = new ArrayList<ParamEntity>();
        ParamSendEntity e = new ParamSendEntity();
        e.setParaName("type");
        e.setContenBody(String.valueOf(type));
        params.add(e);
        // Before and after are each sent only when non-empty, so a mode-1 request carries before
        // and never after.
        if (!TextUtils.isEmpty(before)) {
            e = new ParamSendEntity();
            e.setParaName("before");
            e.setContenBody(before);
            params.add(e);
        }
        if (!TextUtils.isEmpty(after)) {
            e = new ParamSendEntity();
            e.setParaName("after");
            e.setContenBody(after);
            params.add(e);
        }
        e = new ParamSendEntity();
        e.setParaName("limit");
        // The page size is always NewBaseProcessor.wifiQueryLimit, whatever the mode or type.
        e.setContenBody(String.valueOf(NewBaseProcessor.wifiQueryLimit));
        params.add(e);
        ServerResponseCampus res = NewBaseProcessor.queryFromCloud(urlParams,
                cmd, params, ServerResponseCampus.class);
        // A null response or a missing notices list yields 0 and queues nothing. Otherwise the
        // save is submitted to run later, with CacheProcessor passed as the PairStore that records
        // the new boundaries.
        if (res != null && res.notices != null) {
            DatabaseManager.getInstance().submit(new SaveNoticesTask(res.notices, fkey, objMode, processor, type));
            return res.notices.getList().size();
        }
        return 0;
    }

    /**
     * Database task that stores one fetched page in a single transaction. It optionally clears the
     * matching type range, saves each notice, and records the page boundaries under sourceKey.
     * typeCode is the fetch mode and typeArg the requested type string.
     */
    public static class SaveNoticesTask extends DatabaseTask {
        private Notices notices;
        private String sourceKey;
        private int typeCode;
        private boolean clearBeforeSave;
        private PairStore pageHandler;
        private String typeArg;

        public SaveNoticesTask(Notices notices, String sourceKey,
                               int typeCode, PairStore pageHandler, String typeArg) {
            this.notices = notices;
            this.sourceKey = sourceKey;
            this.typeCode = typeCode;
            this.pageHandler = pageHandler;
            // Only a mode-0 (newest) page can clear old rows, and only when the server's all field
            // is exactly the string "false". For other modes clearBeforeSave stays false.
            if (typeCode == 0)
                clearBeforeSave = String.valueOf(false).equals(
                        notices.getAll());
            this.typeArg = typeArg;
        }

        @Override
        public boolean processNext() throws Exception {
            SQLiteDatabase transaction = null;
            try {
                transaction = DatabaseManager.getInstance().beginTransaction();
                // Each typeArg clears the range its list shows. 0 wipes every row, 3 deletes type
                // 300, 2 deletes types 10–50, and 1 deletes everything that is neither 10–50 nor
                // 300. Any other type value deletes nothing.
                if (clearBeforeSave) {
                    if (ConvertUtil
                            .stringToInt(typeArg) == 0) {
                        transaction.delete("_notices",
                                "1=1", null);
                    } else if (ConvertUtil
                            .stringToInt(typeArg) == 3) {
                        transaction
                                .delete("_notices",
                                        " _type = ?",
                                        new String[]{String.valueOf(300)});
                    } else if (ConvertUtil
                            .stringToInt(typeArg) == 2) {
                        transaction.delete("_notices",
                                " _type between ? AND ?",
                                new String[]{String.valueOf(10), String.valueOf(50)});
                    } else if (ConvertUtil
                            .stringToInt(typeArg) == 1) {
                        transaction
                                .delete("_notices",
                                        " (_type not between ? AND ?) AND ( _type <> ? )",
                                        new String[]{String.valueOf(10), String.valueOf(50), String.valueOf(300)});
                    }
                }
                // Whatever clearBeforeSave says, a newest-page fetch of type 3 always drops the
                // existing type-300 rows first. Together with after=1 in fetchNoticesByType, this
                // replaces the verify list with the page just received.
                if (typeCode == 0 && ConvertUtil
                        .stringToInt(typeArg) == 3) {
                    transaction
                            .delete("_notices",
                                    " _type = ?",
                                    new String[]{String.valueOf(300)});
                }
                // The page is saved on the same transaction handle as the deletions above, so both
                // are committed together by setTransactionSuccessful below.
                NoticeProcessor.getInstance().saveEntities(transaction,
                        this.notices.getList());
                // Boundaries are stored only when the response carries an after or before value,
                // as judged by StringUtil.isEmpty, or marks all as "true". Otherwise the previous
                // boundaries stay in place for the next fetch.
                if (pageHandler != null
                        && (!StringUtil.isEmpty(new String[]{this.notices.getAfter(), this.notices.getBefore()}) || String
                        .valueOf(true).equals(this.notices.getAll()))) {
                    pageHandler.save(transaction, sourceKey, this.notices.getAfter(), this.notices.getBefore());
                }
                DatabaseManager.getInstance().setTransactionSuccessful(transaction);
            } finally {
                // This block runs whether or not the save succeeded. It ends the transaction,
                // republishes the newest notice, notifies observers and calls onSyncFinished, and
                // any exception still propagates afterwards.
                if (transaction != null)
                    DatabaseManager.getInstance().endTransaction(transaction);
                NoticeProcessor.getInstance().refreshLastNotice();
                NoticeProcessor.getInstance().notifyNoticesChanged(null);
                NoticeProcessor.getInstance().onSyncFinished();
                // For type 3, type 18 is disabled last, after saveToDatabase may have enabled it
                // for each type-300 row, so a verify sync always ends with type 18 disabled.
                if (ConvertUtil
                        .stringToInt(typeArg) == 3) {
                    MessageNoticeManager
                            .getInstance()
                            .disableTypes(
                                    new int[]{18});
                }
            }
            return false;

        }
    }

    /**
     * Background sync job that syncNotices submits. It fetches the newest page of all notices
     * (mode 0, type "0"), runs at priority -1, and declares that it requires login.
     */
    private static class SyncNoticesTask extends RoundRobinTask {
        public SyncNoticesTask() {
            setPriority(-1);
        }

        @Override
        public boolean processNext() throws Exception {
            NoticeProcessor.getInstance().fetchNoticesByType(String.valueOf(0),
                    "0");
            return false;
        }

        @Override
        public boolean requiresLogin() {
            return true;
        }
    }

    /**
     * Throttled trigger for SyncNoticesTask: a call submits the task only if more than 1000 ms
     * have passed since the previous call. Because lastSyncTime is updated on every call, a steady
     * stream of calls under a second apart keeps being skipped, and Math.abs lets a clock moved
     * backwards still trigger. Example with calls at 0, 800 and 1900 ms: the first submits, the
     * second is skipped, and the third, 1100 ms after the second, submits.
     */
    public void syncNotices() {
        synchronized (this) {
            long now = System.currentTimeMillis();

            if (Math.abs(now - lastSyncTime) > 1000) {
                Log.d("DataSync", "sync notice");
                LoochaCookie.clearDurations();

                if (syncTask == null)
                    syncTask = new SyncNoticesTask();
                LoochaExecutor.getInstance().execute(syncTask);
            }
            lastSyncTime = now;
        }
    }

    public void resetSyncTask() {
        synchronized (this) {
            syncTask = null;
        }
    }

    /**
     * Asks the server to mark one category read, then clears the same category locally: 3 maps to
     * verify, 2 to social and 0 to space. Other types get the server call only. isClear chooses
     * deleting the rows over zeroing their unread flag. Nothing local happens unless the server
     * returns status "0".
     */
    public void requestNoticeAction(int type, boolean isClear) throws ConnectException, HttpException, HttpRequestStatusException {
        HashMap<String, String> urlParams = new HashMap<String, String>();
        List<ParamEntity> params = new ArrayList<ParamEntity>();
        urlParams.put("user_id", LoochaCookie.getLoochaUserId());
        ParamSendEntity e = new ParamSendEntity();
        e.setParaName("type");
        e.setContenBody(String.valueOf(type));
        params.add(e);
        ServerResponse result = NewBaseProcessor.postToCloud(urlParams,
                UrlConstant.NOTICES_READ_BY_TYPE, params, ServerResponse.class);
        if (result == null
                || !TextUtils.equals(result.getStatus(),
                "0")) {
            return;
        }
        if (type == 3) {
            TaskScheduler.schedule(new ClearVerifyNoticesTask(isClear));
        } else if (type == 2) {
            TaskScheduler.schedule(new ClearSocialNoticesTask(isClear));
        } else if (type == 0) {
            TaskScheduler.schedule(new ClearSpaceNoticesTask(isClear));
        }
    }

    private String getNoticeString(int resId, Object... vArgs) {
        return AppContext.getInstance().getString(resId, vArgs);
    }

    /**
     * Builds the count summary for system notices. With a positive count it returns the resId
     * string formatted with the count when prefix is null, or the shared "all" string once an
     * earlier count produced a title. A zero or negative count returns prefix unchanged. Example
     * with notices 3, relations 0 and pms 2: the chain yields the notices string, keeps it, then
     * switches to "all".
     */
    private String formatCountTitle(String prefix, int count, int resId) {
        if (count > 0) {
            String suffix;
            if (prefix != null) {
                suffix = getNoticeString(R.string.str_system_notice_all);
            } else {
                suffix = getNoticeString(resId, count);
            }
            prefix = suffix;
        }
        return prefix;
    }

    /**
     * Only SystemNotice objects reach NotificationUtils; anything else, including null, is logged
     * and dropped.
     */
    protected void notifyNotification(Object notice) {
        if (isSystemNotice(notice)) {
            NotificationUtils.getInstance().onDisplayNotificationAction(notice);
        } else {
            LogUtil2.error("NoticesProcessor", "wrong notification type.");
        }
    }

    protected boolean isSystemNotice(Object notice) {
        if (notice != null && notice instanceof SystemNotice) {
            return true;
        }
        return false;
    }

    /**
     * When a list is given, that same list is stored on the notice and the notice's own id is
     * appended, so the caller's list grows. With null, a fresh one-element list is used. The
     * notice then goes to MessageSender as a single-item batch.
     */
    protected void addRelatedId(CacheNotice cacheNotice, ArrayList<String> relatedId) {
        if (relatedId == null) {
            relatedId = new ArrayList<String>();
        }
        cacheNotice.relatedIdList = relatedId;
        cacheNotice.relatedIdList.add(cacheNotice.getId());

        saveToCache(cacheNotice);
    }

    protected void saveToCache(CacheNotice cacheNotice) {
        List<CacheNotice> list = new ArrayList<CacheNotice>();
        list.add(cacheNotice);
        MessageSender.getInstance().saveNotices(list);
    }

    /**
     * Hook called at the end of every SaveNoticesTask, whether the save succeeded or not.
     */
    protected void onSyncFinished() {
    }

    /**
     * Hook called from buildCacheNotice for types 16 and 17 after the group fields are filled,
     * before the row is written.
     */
    protected void onNoticeSaved(CacheNotice cacheNotice) {

    }

    /**
     * Hook called from buildCacheNotice for types 15 and 12. It runs while a notice is being
     * saved, not when a row is deleted.
     */
    protected void onNoticeDeleted(CacheNotice cacheNotice) {
    }

    protected void fillMessageFields(CacheNotice cacheNotice, String message, String messageId, int messageObjType) {
        cacheNotice.message = message;
        cacheNotice.messageId = messageId;
        cacheNotice.messageObjType = messageObjType;
    }

    /**
     * Fills the display fields of cacheNotice from its typed payload and returns it, or returns
     * null to tell saveToDatabase to store nothing. The type string is parsed to an int and
     * switched on. Each branch casts getBase() to the payload class for that type, chooses a title
     * resource, and sets message, messageId and messageObjType.
     */
    protected CacheNotice buildCacheNotice(Notice obj, CacheNotice cacheNotice, SQLiteDatabase transaction) {
        String title = null;
        SpaceRealtimeInfo realtimeInfo = null;
        try {
            int notice_type = Integer.parseInt(cacheNotice.getType());
            switch (notice_type) {
                case 0: {
                    MessageNotice extra = (MessageNotice) cacheNotice.getBase();
                    title = extra.title;
                    // A random messageId gives each such notice its own key, so queryLatestNotices
                    // never merges two of them into one entry.
                    fillMessageFields(cacheNotice, extra.message, UUID.randomUUID().toString(), 1);
                    break;
                }
                case 10: {
                    // Group branches first copy id, name, old name, logo, message and verify from
                    // the payload, then format the title from those copied fields.
                    fillGroupFields(cacheNotice, (GroupNotice) cacheNotice.getBase());
                    title = getNoticeString(R.string.notice_group_quit, cacheNotice.groupName);
                    break;
                }
                case 16: {
                    GroupNotice extra = (GroupNotice) cacheNotice.getBase();
                    fillGroupFields(cacheNotice, extra);
                    // The title shows both the old and the new group name, and onNoticeSaved sees
                    // the filled notice before it is stored.
                    title = getNoticeString(R.string.notice_group_alert_name, cacheNotice.groupOldName, cacheNotice.groupName);
                    onNoticeSaved(cacheNotice);
                    break;
                }
                case 20: {
                    GroupNotice extra = (GroupNotice) cacheNotice.getBase();
                    fillGroupFields(cacheNotice, extra);
                    title = getNoticeString(R.string.notice_group_new_join, cacheNotice.groupName);
                    break;
                }
                case 1:
                case 112:
                case 127:
                case 128: {
                    // The title is picked in order and the first match wins. The pairs 5/2004,
                    // 0/1000 and 0/12 need both space type and message type; then 1603, 204 and
                    // 18/17/15 are checked on message type alone; anything else gets the generic
                    // comment title. Example: space type 3 with message type 204 gets the
                    // leave-message-reply title.
                    SpaceNotice extra = (SpaceNotice) cacheNotice.getBase();
                    String message = extra.message;
                    String messageId = extra.message_id;
                    int spaceType = ConvertUtil.stringToInt(extra.space_type);
                    int messageType = ConvertUtil.stringToInt(extra.message_type);
                    if (5 == spaceType
                            && 2004 == messageType) {
                        title = AppContext.getInstance().getString(R.string.notice_group_message_comment);
                    } else if (0 == spaceType
                            && 1000 == messageType) {
                        title = AppContext.getInstance().getString(R.string.notice_signature_comment);
                    } else if (0 == spaceType
                            && 12 == messageType) {
                        title = AppContext.getInstance().getString(R.string.notice_leave_message);
                    } else if (1603 == messageType) {
                        title = AppContext.getInstance().getString(R.string.notice_photo_comment);
                    } else if (204 == messageType) {
                        title = AppContext.getInstance().getString(R.string.notice_leave_message_reply);
                    } else if (18 == messageType
                            || 17 == messageType
                            || 15 == messageType) {
                        title = AppContext.getInstance().getString(R.string.notice_theme_comment);
                    } else {
                        title = AppContext.getInstance().getString(R.string.notice_comment);
                    }
                    int objType;
                    // An empty objType defaults to 1. The realtime counters are copied after the
                    // switch, from realtimeInfo.
                    if (TextUtils.isEmpty(extra.objType)) {
                        objType = 1;
                    } else {
                        objType = ConvertUtil.stringToInt(extra.objType);
                    }

                    realtimeInfo = extra.realtimeInfo;
                    fillMessageFields(cacheNotice, message, messageId, objType);
                    break;
                }
                case 2:
                case 113:
                case 120:
                case 129: {
                    SpaceNotice extra = (SpaceNotice) cacheNotice.getBase();
                    String message = extra.message;
                    String messageId = extra.message_id;
                    // Types 2 and 129 use the topic reply title only when both floor and title are
                    // present. Type 120 shows the hot-message title with or without a credit
                    // value. Type 113 uses the owner variant when the space owner is the logged-in
                    // user.
                    if (notice_type == 2
                            || notice_type == 129) {
                        if (!TextUtils.isEmpty(extra.floor)
                                && !TextUtils.isEmpty(extra.title)) {
                            title = AppContext.getInstance().getString(R.string.notice_topic_comment_reply, extra.floor, extra.title);
                        } else {
                            title = AppContext.getInstance().getString(R.string.notice_comment_reply);
                        }
                    } else if (notice_type == 120) {
                        if (!TextUtils.isEmpty(extra.boll_credit)) {
                            title = AppContext.getInstance().getString(R.string.notice_space_message_as_hot, extra.boll_credit);
                        } else {
                            title = AppContext.getInstance().getString(R.string.notice_space_message_as_hot_no_credit);
                        }
                    } else if (extra.space_owner_id.equals(LoochaCookie.getLoochaUserId())) {
                        title = AppContext.getInstance().getString(R.string.notice_leave_message_reply_ower);
                    } else {
                        title = AppContext.getInstance().getString(R.string.notice_leave_message_reply);
                    }
                    int objType;
                    if (TextUtils.isEmpty(extra.objType)) {
                        objType = 1;
                    } else {
                        objType = ConvertUtil.stringToInt(extra.objType);
                    }

                    realtimeInfo = extra.realtimeInfo;
                    fillMessageFields(cacheNotice, message, messageId, objType);
                    break;
                }
                case 3: {
                    // Info notices use the reply title and the same objType defaulting as the
                    // space branches, but read an InfoNotice payload.
                    InfoNotice extra = (InfoNotice) cacheNotice.getBase();
                    String message = extra.message;
                    String messageId = extra.message_id;
                    title = AppContext.getInstance().getString(R.string.notice_comment_reply);
                    int objType;
                    if (TextUtils.isEmpty(extra.objType)) {
                        objType = 1;
                    } else {
                        objType = ConvertUtil.stringToInt(extra.objType);
                    }

                    realtimeInfo = extra.realtimeInfo;
                    fillMessageFields(cacheNotice, message, messageId, objType);
                    break;
                }
                case 4:
                case 118: {
                    SpaceNotice extra = (SpaceNotice) cacheNotice.getBase();
                    String message = extra.message;
                    String messageId = extra.message_id;
                    title = AppContext.getInstance().getString(R.string.notice_comment_at);
                    int objType;
                    if (TextUtils.isEmpty(extra.objType)) {
                        objType = 1;
                    } else {
                        objType = ConvertUtil.stringToInt(extra.objType);
                    }

                    realtimeInfo = extra.realtimeInfo;
                    fillMessageFields(cacheNotice, message, messageId, objType);
                    break;
                }
                case 5: {
                    // system notices are only shown as a notification, never stored
                    SystemNotice extra = (SystemNotice) obj.getBase();
                    // The summary nests formatCountTitle in the order notices, relations, pms, and
                    // any text already in the payload goes in front, joined by ", ". If every
                    // count is zero, the summary argument is null. The payload is read from obj
                    // rather than cacheNotice, and its message field is overwritten before it is
                    // shown.
                    String countTitle = formatCountTitle(formatCountTitle(formatCountTitle(null,
                            ConvertUtil.stringToInt(extra.notice_sum), R.string.str_system_notice_notices),
                            ConvertUtil.stringToInt(extra.relation_sum), R.string.str_system_notice_relations),
                            ConvertUtil.stringToInt(extra.pm_sum), R.string.str_system_notice_pms);
                    String message = getNoticeString(R.string.str_system_notice, countTitle);
                    if (!StringUtil.isEmpty(new String[]{extra.message})) {
                        message = extra.message + ", " + message;
                    }
                    if (message == null) {
                        return null;
                    }
                    extra.message = message;
                    notifyNotification(extra);
                    return null;
                }
                case 31: {
                    GroupSpaceNotice extra = (GroupSpaceNotice) cacheNotice.getBase();
                    // The user id is replaced by the group id, so the stored _user_id and the
                    // grouping key in queryLatestNotices refer to the group. messageObjType comes
                    // from the verify field.
                    cacheNotice.groupId = extra.group_id;
                    cacheNotice.groupName = extra.name;
                    cacheNotice.groupLogo = extra.logo;
                    cacheNotice.message = extra.message;
                    cacheNotice.messageObjType = ConvertUtil.stringToInt(extra.verify);
                    title = AppContext.getInstance().getString(R.string.notice_new_message);
                    cacheNotice.setUser_id(extra.group_id);
                    break;
                }
                case 15: {
                    fillGroupFields(cacheNotice, (GroupNotice) cacheNotice.getBase());
                    // The title uses FriendProcessor's alias for the notice's user when one
                    // exists, and otherwise the user name carried by the notice.
                    FriendProcessor friendProcessor = ProcessorFactory.getProcessor(FriendProcessor.class);
                    String noticeString = friendProcessor.getAlias(cacheNotice.getUser_id());
                    if (TextUtils.isEmpty(noticeString)) {
                        noticeString = cacheNotice.getUser_name();
                    }
                    title = AppContext.getInstance().getString(R.string.notice_group_delete_member, noticeString);
                    onNoticeDeleted(cacheNotice);
                    break;
                }
                case 17: {
                    fillGroupFields(cacheNotice, (GroupNotice) cacheNotice.getBase());
                    title = AppContext.getInstance().getString(R.string.notice_group_response_join_agree);
                    onNoticeSaved(cacheNotice);
                    break;
                }
                case 18: {
                    fillGroupFields(cacheNotice, (GroupNotice) cacheNotice.getBase());
                    title = AppContext.getInstance().getString(R.string.notice_group_response_join_refuse);
                    break;
                }
                case 12: {
                    fillGroupFields(cacheNotice, (GroupNotice) cacheNotice.getBase());
                    FriendProcessor friendProcessor = ProcessorFactory.getProcessor(FriendProcessor.class);
                    String noticeString = friendProcessor.getAlias(cacheNotice.getUser_id());
                    if (TextUtils.isEmpty(noticeString)) {
                        noticeString = cacheNotice.getUser_name();
                    }
                    title = AppContext.getInstance().getString(R.string.notice_group_delete, noticeString);
                    onNoticeDeleted(cacheNotice);
                    break;
                }
                case 23: {
                    fillGroupFields(cacheNotice, (GroupNotice) cacheNotice.getBase());
                    FriendProcessor friendProcessor = ProcessorFactory.getProcessor(FriendProcessor.class);
                    String noticeString = friendProcessor.getAlias(cacheNotice.getUser_id());
                    if (TextUtils.isEmpty(noticeString)) {
                        noticeString = cacheNotice.getUser_name();
                    }
                    title = AppContext.getInstance().getString(R.string.notice_group_add_position, noticeString);
                    break;
                }
                case 11: {
                    fillGroupFields(cacheNotice, (GroupNotice) cacheNotice.getBase());
                    title = getNoticeString(R.string.notice_group_request_join, cacheNotice.groupName);
                    break;
                }
                case 13: {
                    fillGroupFields(cacheNotice, (GroupNotice) cacheNotice.getBase());
                    title = getNoticeString(R.string.notice_group_owner_invite, cacheNotice.groupName);
                    break;
                }
                case 19: {
                    fillGroupFields(cacheNotice, (GroupNotice) cacheNotice.getBase());
                    title = getNoticeString(R.string.notice_group_response_owner_invite, cacheNotice.groupName);
                    // The message copied by fillGroupFields is read as a credit amount; when it is
                    // positive, the credit-increase text is appended after two spaces. Example:
                    // message "5" gives the invite title followed by the credit text for 5.
                    int credit = ConvertUtil.stringToInt(cacheNotice.message);
                    if (credit > 0) {
                        title = title + "  " + AppContext.getInstance().getString(R.string.notice_credit_increase,
                                credit);
                    }
                    break;
                }
                case 14: {
                    fillGroupFields(cacheNotice, (GroupNotice) cacheNotice.getBase());
                    title = getNoticeString(R.string.notice_group_member_invite, cacheNotice.groupName);
                    break;
                }
                case 21: {
                    // Type 21 returns null, so nothing is stored for it.
                    return null;
                }
                case 22: {
                    GroupNotice extra = (GroupNotice) cacheNotice.getBase();
                    fillGroupFields(cacheNotice, extra);
                    FriendProcessor friendProcessor = ProcessorFactory.getProcessor(FriendProcessor.class);
                    String noticeString = friendProcessor.getAlias(cacheNotice.getUser_id());
                    if (TextUtils.isEmpty(noticeString)) {
                        noticeString = cacheNotice.getUser_name();
                    }
                    title = AppContext.getInstance().getString(R.string.notice_announce, noticeString,
                            extra.announcement);
                    break;
                }
                // Both the success type 106 and the failure type 107 dispatch event 6. Only 106 is
                // stored, with the payload title or a default one when that is empty.
                case 106: {
                    LogUtil2.log("NoticesProcessor",
                            "TYPE_SPACE_VERIFY_STATE_SUCCESSFUL");
                    MessageNotice extra = (MessageNotice) cacheNotice.getBase();
                    if (TextUtils.isEmpty(extra.title)) {
                        title = AppContext.getInstance().getString(R.string.type_space_verify_state_successful);
                    } else {
                        title = extra.title;
                    }
                    fillMessageFields(cacheNotice, extra.message, UUID.randomUUID().toString(), 1);
                    EventDispatcher.dispatch(6);
                    break;
                }
                case 300: {
                    // Verify notices carry a fixed message text and a random messageId, so each
                    // one is listed as its own entry.
                    String messageId = UUID.randomUUID().toString();
                    fillMessageFields(cacheNotice, AppContext.getInstance().getString(R.string.str_sight_in_love), messageId, 1);
                    break;
                }
                case 107: {
                    LogUtil2.log("NoticesProcessor",
                            "TYPE_SPACE_VERIFY_STATE_FAIL");
                    EventDispatcher.dispatch(6);
                    return null;
                }
                case 119: {
                    SpaceNotice extra = (SpaceNotice) cacheNotice.getBase();
                    // A missing payload returns null and the notice is not stored. The other
                    // branches read their payload without this check.
                    if (extra == null)
                        return null;
                    String message = extra.message;
                    String messageId = extra.message_id;
                    title = AppContext.getInstance().getString(R.string.notice_message_share);
                    int objType;
                    if (TextUtils.isEmpty(extra.objType)) {
                        objType = 1;
                    } else {
                        objType = ConvertUtil.stringToInt(extra.objType);
                    }

                    realtimeInfo = extra.realtimeInfo;
                    fillMessageFields(cacheNotice, message, messageId, objType);
                    break;
                }
                case 124:
                case 126: {
                    // Types 124 and 126 store no message and use the activity record id as
                    // messageId. Types 123 and 125 keep the payload message and use the notice's
                    // own id.
                    TelecomActivityNotice extra = (TelecomActivityNotice) cacheNotice.getBase();
                    title = AppContext.getInstance().getString(R.string.notice_fans_leave_message);
                    fillMessageFields(cacheNotice, null, extra.activity_record_id, 1);
                    break;
                }
                case 123:
                case 125: {
                    TelecomActivityNotice extra = (TelecomActivityNotice) cacheNotice.getBase();
                    title = AppContext.getInstance().getString(R.string.notice_top_ten_ticket_noitce);
                    fillMessageFields(cacheNotice, extra.message, obj.getId(), 1);
                    break;
                }
                case 131: {
                    SpaceNotice extra = (SpaceNotice) cacheNotice.getBase();
                    String message = extra.message;
                    String messageId = extra.message_id;
                    title = AppContext.getInstance().getString(R.string.str_schoolmate_notice_tip);
                    int space_type = ConvertUtil.stringToInt(extra.space_type);
                    int message_type = ConvertUtil.stringToInt(extra.message_type);
                    // In these two branches objType is parsed even when empty, without the default
                    // of 1 that the other space branches apply.
                    int objType = ConvertUtil.stringToInt(extra.objType);

                    fillMessageFields(cacheNotice, message, messageId, objType);
                    break;
                }
                case 132: {
                    SpaceNotice extra = (SpaceNotice) cacheNotice.getBase();
                    String message = extra.message;
                    String messageId = extra.message_id;
                    title = AppContext.getInstance().getString(R.string.str_reward_tip);
                    int space_type = ConvertUtil.stringToInt(extra.space_type);
                    int message_type = ConvertUtil.stringToInt(extra.message_type);
                    int objType = ConvertUtil.stringToInt(extra.objType);

                    fillMessageFields(cacheNotice, message, messageId, objType);
                    break;
                }
                default:
                    // unknown types are shown as an "update the app" hint
                    cacheNotice.messageId = String.valueOf("-1");
                    // The stored type -1 falls inside the -1–9 space range. Such rows therefore
                    // show in the space category of queryLatestNotices and are covered by the
                    // space mark-read.
                    cacheNotice.setType(String.valueOf(-1));
                    cacheNotice.messageObjType = 9;
                    cacheNotice.message = "";
                    title = AppContext.getInstance().getString(R.string.str_update_apk);
                    break;
            }

            // Counters are copied only for branches that set realtimeInfo. A value that fails to
            // parse stops the copy at that point: earlier counters stay set and later ones keep
            // their previous values.
            if (realtimeInfo != null) {
                try {
                    cacheNotice.praiseCount = Long.valueOf(realtimeInfo.commendation_count);
                    cacheNotice.commentCount = Long.valueOf(realtimeInfo.comment_count);
                    cacheNotice.shareCount = Long.valueOf(realtimeInfo.share_count);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }

            // An empty title leaves whatever title the CacheNotice already had, rather than
            // clearing it.
            if (TextUtils.isEmpty(title))
                return cacheNotice;
            cacheNotice.title = title;
            return cacheNotice;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Both parse entry points go through saveFromPush, so parsing also queues a database write or
     * delete.
     */
    @Override
    public ServerEntity parseServerEntity(String data) {
        return saveFromPush(data);
    }

    @Override
    public Object parseObject(String data) {
        return saveFromPush(data);
    }

    /**
     * Reads the single row with the largest _time. Returns null when the table is empty or no
     * cursor comes back, and closes the cursor here.
     */
    protected CacheNotice loadLatestNotice() {
        CacheNotice notice = null;
        SQLiteDatabase db = DatabaseManager.getInstance()
                .getReadableDatabase();
        Cursor c = db.query("_notices", null, null,
                null, null, null, "_time DESC", String.valueOf(1));
        if (c != null) {
            if (c.moveToFirst()) {
                notice = new CacheNotice();
                notice.fromCursor(c);
            }
            c.close();
        }
        return notice;
    }

    /**
     * Hands the newest stored notice to ChatCountProcessor. Without a login nothing happens. With
     * an empty table a disabled placeholder of type 0 is sent instead, so the consumer always gets
     * a notice.
     */
    public void refreshLastNotice() {
        if (!LoochaCookie.isLoginPass())
            return;
        CacheNotice notice = loadLatestNotice();
        if (notice == null) {
            notice = new CacheNotice();
            notice.setType(String.valueOf(0));
            notice.disabled = true;
        }
        ChatCountProcessor processor = ProcessorFactory.getProcessor(ChatCountProcessor.class);
        processor.updateLatestNotice(notice);
    }

    /**
     * Converts one notice, then writes it keyed by _id. A null result from buildCacheNotice skips
     * the write entirely, so types such as 5, 21 and 107 never reach the table.
     */
    public void saveToDatabase(Notice obj, SQLiteDatabase transaction) throws Exception {
        CacheNotice cacheNotice = new CacheNotice(obj);
        cacheNotice = buildCacheNotice(obj, cacheNotice, transaction);
        if (cacheNotice == null)
            return;
        ContentValues initialValues = new ContentValues();
        initialValues.put("_id", cacheNotice.getId());
        initialValues.put("_user_id",
                cacheNotice.getUser_id());
        initialValues.put("_user_name",
                cacheNotice.getUser_name());
        initialValues.put("_user_avatar",
                cacheNotice.getAvatar());
        initialValues.put("_enterprise_id",
                cacheNotice.getEnterprise_id());
        initialValues.put("_time",
                cacheNotice.getTime());
        initialValues.put("_type",
                cacheNotice.getType());

        initialValues.put("_title", cacheNotice.title);
        initialValues.put("_message", cacheNotice.message);
        initialValues.put("_messageid", cacheNotice.messageId);
        initialValues.put("_message_obj_type", cacheNotice.messageObjType);
        // _unread_flag is 0 only when getRead() is exactly the string "true"; null or any other
        // value stores 1.
        initialValues.put("_unread_flag", String.valueOf(true).equals(cacheNotice.getRead()) ? 0 : 1);

        initialValues.put("_object_json",
                cacheNotice.getObject_data());
        initialValues.put("_commendation_count", cacheNotice.praiseCount);
        initialValues.put("_comment_count", cacheNotice.commentCount);
        initialValues.put("_share_count", cacheNotice.shareCount);

        initialValues.put("_group_id", cacheNotice.groupId);
        initialValues.put("_group_name", cacheNotice.groupName);
        initialValues.put("_group_old_name", cacheNotice.groupOldName);
        initialValues.put("_group_logo", cacheNotice.groupLogo);

        initialValues.put("_owner_pic", cacheNotice.owner_pic);
        initialValues.put("_other_pic", cacheNotice.other_pic);

        // The existence check must run before replace, because afterwards the row always exists.
        // newRecord is true when a row with this id was already present, so type 2 is enabled only
        // when a previously unknown id is inserted successfully.
        Cursor c = transaction.query("_notices", null, "_id=?", new String[]{cacheNotice.getId()}, null, null, null);
        boolean newRecord = false;
        if (c != null) {
            newRecord = c.getCount() > 0;
            c.close();
        }

        // replace removes any row with the same _id and inserts the new values, returning -1 on
        // failure.
        long result = transaction.replace("_notices",
                null, initialValues);

        if (result != -1 && !newRecord)
            MessageNoticeManager
                    .getInstance()
                    .enableType(2);

        LogUtil2.log("NoticesProcessor", "onSaveOrUpdateToDatabase ",
                result);

        // Successful writes also enable type 18 for verify notices (type 300) and type 3 for types
        // 10–50. Updates of an existing row trigger these as well as first inserts do.
        if (result != -1 && TextUtils.equals(cacheNotice.getType(), String.valueOf(300))) {
            MessageNoticeManager.getInstance()
                    .enableType(18);
        }

        if (result != -1 && 10 <= ConvertUtil.stringToInt(cacheNotice.getType()) && ConvertUtil.stringToInt(cacheNotice.getType()) <= 50) {
            MessageNoticeManager.getInstance()
                    .enableType(3);
        }
    }

    /**
     * Both delete methods remove by id only and log the row count; a count of 0 means the id was
     * not stored.
     */
    public void deleteFromDatabase(String noticeId, SQLiteDatabase transaction) throws Exception {
        int result = transaction.delete("_notices",
                "_id=?",
                new String[]{noticeId});
        LogUtil2.log("NoticesProcessor", "onDeleteFromDatabase", result);
    }

    public void deleteNoticeFromDatabase(Notice obj, SQLiteDatabase transaction) throws Exception {
        int result = transaction.delete("_notices",
                "_id=?",
                new String[]{obj.getId()});
        LogUtil2.log("NoticesProcessor", "onDeleteFromDatabase", result);
    }

    /**
     * Removes every row and returns how many were deleted.
     */
    public int deleteAll(SQLiteDatabase transaction) {
        return transaction.delete("_notices",
                null, null);
    }

    /**
     * Deletes by user, type and message key and returns the number of rows removed.
     */
    public int deleteByMessage(String userId, String noticeType, String sessionId, SQLiteDatabase transaction) {
        return transaction.delete("_notices",
                "_user_id =? AND _type =? AND _messageid =?", new String[]{userId, noticeType, sessionId});
    }

    public int deleteByGroup(String userId, String noticeType, String groupId, SQLiteDatabase transaction) {
        return transaction.delete("_notices",
                "_user_id =? AND _type =? AND _group_id =?", new String[]{userId, noticeType, groupId});
    }

    /**
     * These query methods return open cursors that the caller must close. They read outside any
     * transaction.
     */
    public Cursor queryByMessage(String userId, String noticeType, String messageId) {
        return DatabaseManager.getInstance()
                .rawQueryWithArgs("SELECT * FROM _notices where _user_id = ? AND _type = ? AND _messageid = ?", new String[]{userId, noticeType, messageId});
    }

    public Cursor queryIdsByMessage(String userId, String noticeType, String messageId) {
        return DatabaseManager.getInstance()
                .rawQueryWithArgs("SELECT _id FROM _notices where _user_id = ? AND _type = ? AND _messageid = ?", new String[]{userId, noticeType, messageId});
    }

    public Cursor queryIdsByGroup(String userId, String noticeType, String groupId) {
        return DatabaseManager.getInstance()
                .rawQueryWithArgs("SELECT _id FROM _notices where _user_id = ? AND _type = ? AND _group_id = ?", new String[]{userId, noticeType, groupId});
    }

    /**
     * Latest notice per type, message and user; category 1 = space, 2 = social, 3 = verify, other = all.
     */
    public Cursor queryLatestNotices(int category) {
        // The inner query picks the row with the largest _id for each user, type and message id,
        // and the category filter then narrows the result. The outer GROUP BY keeps one row per
        // key, ordered newest first by _time. _raw_name repeats _user_name under a second column
        // name.
        String typeFilter = "";
        switch (category) {
            case 1:
                typeFilter = " AND ((w._type between -1 AND 9) OR (w._type between 100 AND 200)) ";
                break;
            case 2:
                typeFilter = " AND (w._type between 10 AND 50) ";
                break;
            case 3:
                typeFilter = " AND (w._type = 300) ";
                break;
            default:
                break;
        }
        String sql = "SELECT w.*, w._user_name _raw_name FROM _notices w  WHERE w._id in (SELECT MAX(_id) FROM _notices GROUP by _type, _messageid, _user_id) "
                + typeFilter + "GROUP BY w._type, w._messageid, w._user_id ORDER BY w._time DESC";
        return DatabaseManager.getInstance().rawQuery(sql);
    }

    /**
     * Parses the JSON into a Notice, flags it as coming from push, and queues a priority-0
     * database task that stores or deletes it. The parsed object is returned at once, before the
     * write has run. Null is returned when parsing yields nothing.
     */
    public Notice saveFromPush(String object) {
        Notice noticeObj = null;
        try {
            noticeObj = JsonUtil.getObject(object, getEntityClass());
            if (noticeObj == null)
                return null;
            noticeObj.setFromPush(true);
            final Notice finalNoticeObj = noticeObj;
            DatabaseTask task = new DatabaseTask() {

                @Override
                public boolean processNext() throws Exception {
                    SQLiteDatabase transaction = null;
                    try {
                        transaction = DatabaseManager.getInstance()
                                .getWritableDatabase();
                        transaction.beginTransaction();
                        // A notice whose disabled field is exactly "true" removes the stored row
                        // with that id instead of saving it.
                        if ("true".equals(finalNoticeObj.getDisabled()))
                            deleteNoticeFromDatabase(finalNoticeObj, transaction);
                        else
                            saveToDatabase(finalNoticeObj, transaction);
                        transaction.setTransactionSuccessful();
                        transaction.endTransaction();
                        // already ended; keep the finally block from ending it again
                        transaction = null;
                        // Refresh and notify run only after a commit. On failure the exception is
                        // printed and observers are not told.
                        refreshLastNotice();
                        notifyNoticesChanged(finalNoticeObj);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (transaction != null)
                            transaction.endTransaction();
                    }
                    return false;
                }

            };
            task.setPriority(0);
            DatabaseManager.getInstance().submit(task);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return noticeObj;
    }

    /**
     * Always notifies observers of NOTICES_URI and returns true, whatever notice is passed.
     * Callers in this class pass null after bulk changes.
     */
    public boolean notifyNoticesChanged(Notice obj) throws Exception {
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.NOTICES_URI,
                null);
        return true;
    }

    /**
     * Sends one delete request that lists the ids as bare Notice objects. The response is not
     * checked and no local rows are removed here. With no ids, an empty list is still posted.
     */
    public void deleteNoticesOnServer(String... noticeIds)
            throws Exception {
        ArrayList<Notice> ids = new ArrayList<Notice>();
        for (String noticeId : noticeIds) {
            Notice notice = new Notice();
            notice.setId(noticeId);
            ids.add(notice);
        }
        Notices deleteItems = new Notices();
        deleteItems.notices = ids;
        HashMap<String, String> urlParams = new HashMap<String, String>();
        urlParams.put("user_id", LoochaCookie.getLoochaUserId());
        getInstance().postEntityToCloud(urlParams, UrlConstant.NOTICES_DELETE, deleteItems, BaseServerResponse.class);
    }

    /**
     * Tells the server that every notice up to the newest local _time is read; with no local
     * notice, no request is sent. All local rows are deleted, through ClearAllNoticesTask, only
     * when onAllRead is set and the server returns status "0".
     */
    public void syncSinceLatest(boolean onAllRead)
            throws ConnectException, HttpException, HttpRequestStatusException {
        CacheNotice notice = loadLatestNotice();
        if (notice != null) {
            HashMap<String, String> urlParams = new HashMap<String, String>();
            urlParams.put("user_id", LoochaCookie.getLoochaUserId());
            List<ParamEntity> params = new ArrayList<ParamEntity>();
            ParamEntity e = new ParamSendEntity();
            e.setContenBody(notice.getTime());
            e.setParaName("time");
            params.add(e);
            ServerResponse response = NewBaseProcessor.postToCloud(urlParams,
                    UrlConstant.NOTICES_READ_ALL, null, params, ServerResponse.class);
            if (onAllRead) {
                if (response != null && TextUtils.equals(response.getStatus(), "0")) {
                    TaskScheduler.schedule(new ClearAllNoticesTask());
                }
            }
        }
    }

    /**
     * With all set, this task deletes the verify rows (type 300) and refreshes the latest notice.
     * Otherwise it only zeroes their unread flag and notifies, leaving the latest notice as it
     * was. It writes on the writable database without an explicit transaction.
     */
    private class ClearVerifyNoticesTask extends DatabaseTask {
        boolean all = false;

        public ClearVerifyNoticesTask(boolean all) {
            super();
            this.all = all;

        }

        @Override
        public boolean processNext() throws Exception {
            if (all) {
                SQLiteDatabase transaction = DatabaseManager
                        .getInstance().getWritableDatabase();
                transaction
                        .delete("_notices",
                                " _type =? ",
                                new String[]{String.valueOf(300)});
                refreshLastNotice();
                notifyNoticesChanged(null);
            } else {
                SQLiteDatabase transaction = DatabaseManager
                        .getInstance().getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("_unread_flag", 0);
                transaction.update("_notices", values,
                        " _type =? ",
                        new String[]{String.valueOf(300)});
                notifyNoticesChanged(null);
            }
            return false;
        }

        /**
         * Any requested priority is ignored and -3 is used instead.
         */
        @Override
        public void setPriority(int priority) {
            super.setPriority(-3);
        }
    }

    /**
     * Social variant: the same choice between deleting and marking read, applied to types 10–50,
     * with priority fixed at -3.
     */
    private class ClearSocialNoticesTask extends DatabaseTask {
        boolean all = false;

        public ClearSocialNoticesTask(boolean all) {
            super();
            this.all = all;

        }

        @Override
        public boolean processNext() throws Exception {
            if (all) {
                SQLiteDatabase transaction = DatabaseManager
                        .getInstance().getWritableDatabase();
                transaction
                        .delete("_notices",
                                " _type between ? AND ?",
                                new String[]{String.valueOf(10), String.valueOf(50)});
                refreshLastNotice();
                notifyNoticesChanged(null);
            } else {
                SQLiteDatabase transaction = DatabaseManager
                        .getInstance().getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("_unread_flag", 0);
                transaction.update("_notices",
                        values, " _type between ? AND ? ", new String[]{String.valueOf(10), String.valueOf(50)});
                notifyNoticesChanged(null);
            }
            return false;
        }

        @Override
        public void setPriority(int priority) {
            super.setPriority(-3);
        }
    }

    private class ClearSpaceNoticesTask extends DatabaseTask {
        boolean all = false;

        public ClearSpaceNoticesTask(boolean all) {
            super();
            this.all = all;

        }

        @Override
        public boolean processNext() throws Exception {
            // The full clear deletes every row, not only the space types, while the mark-read path
            // limits itself to the -1–9 and 100–200 ranges. Unlike the verify and social tasks,
            // this one keeps the default priority.
            if (all) {
                SQLiteDatabase transaction = DatabaseManager
                        .getInstance().getWritableDatabase();
                transaction.delete("_notices",
                        "1=1", null);
                refreshLastNotice();
                notifyNoticesChanged(null);
            } else {
                SQLiteDatabase transaction = DatabaseManager
                        .getInstance().getWritableDatabase();
                ContentValues values = new ContentValues();
                values.put("_unread_flag", 0);
                transaction.update("_notices",
                        values, " ((_type between -1 AND 9) OR (_type between 100 AND 200)) ", null);
                notifyNoticesChanged(null);
            }
            return false;
        }

    }

    /**
     * Runs at priority -3 after a successful read-all on the server. It deletes every row, so
     * refreshLastNotice then sends the empty-table placeholder, and observers are notified.
     */
    private class ClearAllNoticesTask extends DatabaseTask {
        public ClearAllNoticesTask() {
            super();
            this.setPriority(-3);
        }

        @Override
        public boolean processNext() throws Exception {
            SQLiteDatabase transaction = DatabaseManager
                    .getInstance().getWritableDatabase();
            transaction.delete("_notices", "1=1",
                    null);
            refreshLastNotice();
            notifyNoticesChanged(null);
            return false;
        }

    }

    /**
     * Copies the group payload onto the cache notice. message is overwritten, and verify is
     * converted to an int and stored as messageObjType.
     */
    protected void fillGroupFields(CacheNotice cacheNotice, GroupNotice extra) {
        cacheNotice.groupId = extra.id;
        cacheNotice.groupName = extra.name;
        cacheNotice.groupOldName = extra.old_name;
        cacheNotice.groupLogo = extra.logo;
        cacheNotice.message = extra.message;
        cacheNotice.messageObjType = ConvertUtil.stringToInt(extra.verify);
    }

}
