/*
 * Turns campus notices into cached notices, or consumes them, by the numeric type held in the
 * sub-notice. buildCacheNotice either acts on the notice and returns null, for example by showing
 * a gift notification, bumping a counter or buffering rank and level-up notices, or it fills the
 * title and message fields and returns the notice; any type not in its switch goes to the
 * superclass. The rank and level-up buffers live in fields across buildCacheNotice calls and are
 * written out or dropped in onSyncFinished. Compete types 100 and 101 look each other up among
 * stored notices so the matching one is sent, group types and deletions resync groups, and saved
 * notices refresh the cached group.
 */
package com.teltano.loochadroid.provider.processor.campus;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.cachebean.CacheNotice;
import com.teltano.loochadroid.cachebean.CacheSpaceGift;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.mvp.model.GroupDataSource;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.stats.EventDispatcher;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.model.server.CompeteNotice;
import com.teltano.loochadroid.model.server.GamePropsNotice;
import com.teltano.loochadroid.model.server.GiftNotice;
import com.teltano.loochadroid.model.server.GoodsItem;
import com.teltano.loochadroid.model.server.GroupNotice;
import com.teltano.loochadroid.model.server.GroupSpaceNotice;
import com.teltano.loochadroid.model.server.Notice;
import com.teltano.loochadroid.model.server.SpaceNotice;
import com.teltano.loochadroid.model.server.UserRankNotice;
import com.teltano.loochadroid.model.server.campus.SpaceRealtimeInfo;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.util.AbstractSpaceNotificationHelper;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.NotificationUtils;
import com.teltano.loochadroid.utils.PreferenceUtil;

import java.util.ArrayList;
import java.util.List;

public class NoticeProcessor extends com.teltano.loochadroid.provider.processor.NoticeProcessor {

    /**
     * Newest rank notice seen in the current sync, compared by rank_time; flushRankNotice shows it
     * and then resets it to null.
     */
    private UserRankNotice latestRankNotice;
    /**
     * Collects the ids of every type 7 notice in a sync, using only relatedIdList; onSyncFinished
     * saves one copy of it and then clears it.
     */
    private CacheNotice levelUpNotice;

    /**
     * Returns null when the notice is consumed here and notice_sub when it should be kept; if
     * anything throws, the outer catch returns notice_sub as filled so far, possibly without a
     * title.
     */
    @Override
    protected CacheNotice buildCacheNotice(Notice notice, CacheNotice notice_sub, SQLiteDatabase db) {
        try {

            String msg = null;
            int msgObjType = 1;
            SpaceRealtimeInfo realtimeInfo = null;
            // A non-numeric type throws here and the outer catch hands back notice_sub unchanged.
            int notice_type = Integer.parseInt(notice_sub.getType());
            // Type 31 is not in the switch, so after the duration count it still reaches the
            // default branch and the superclass; the count is added only for notices that did not
            // come from a push.
            if(notice_type == 31){
                GroupSpaceNotice spaceNotice = (GroupSpaceNotice) notice_sub.getBase();
                if(!notice.isFromPush()){
                    LoochaCookie.addDuration(spaceNotice.group_id,1L);
                }
            }
            switch (notice_type) {
                case 6:
                    // Unlike the other cases, this reads the base of the outer notice, not of
                    // notice_sub.
                    UserRankNotice rankNotice = (UserRankNotice) notice.getBase();
                    if (rankNotice != null) {
                        recordRankNotice(notice_sub, rankNotice);
                    }
                    // Nothing is stored yet; flushRankNotice saves the gathered ids at the end of
                    // the sync.
                    return null;
                case 7:
                    if (levelUpNotice == null) {
                        levelUpNotice = new CacheNotice();
                        levelUpNotice.relatedIdList = new ArrayList<>();
                    }
                    levelUpNotice.relatedIdList.add(notice_sub.getId());
                    // The student load runs once for each type 7 notice, even when several arrive
                    // in one sync.
                    ProcessorFactory.getProcessor(RecommendStudentProcessor.class).loadStudent(LoochaCookie.getLoochaUserId());
                    LogUtil2.log("NoticesProcessor", "notice canLevelUp");
                    return null;
                case 9:
                    // The gift is owned by the logged-in user, while the sender's id, name and
                    // avatar come from the outer notice.
                    final GiftNotice gift = (GiftNotice) notice_sub.getBase();
                    CacheSpaceGift cacheGift = new CacheSpaceGift();
                    cacheGift.setOwner_id(LoochaCookie.getLoochaUserId());
                    cacheGift.getPublisher().publisher_id = notice.getUser_id();
                    cacheGift.getPublisher().publisher_name = notice.getUser_name();
                    cacheGift.getPublisher().publisher_avatar = notice.getAvatar();
                    cacheGift.getMessage_content().text_message = gift.message;
                    GoodsItem item = new GoodsItem();
                    item.name = gift.name;
                    item.animation_data = gift.metadata;
                    item.src = gift.src;
                    cacheGift.getMessage_content().setGiftItem(item);
                    ((AbstractSpaceNotificationHelper)NotificationUtils.getInstance()).showGiftNotification(cacheGift);
                    addRelatedId(notice_sub, null);
                    return null;
                case 10:
                    // Types 10, 19 and 20 follow one pattern: fill the group fields from the base,
                    // resync groups, then format the title with the group name.
                    fillGroupFields(notice_sub, (GroupNotice) notice_sub.getBase());
                    (ProcessorFactory.getProcessor(GroupDataSource.class)).syncGroups(false, 1);
                    msg = AppContext.getInstance().getString(R.string.notice_group_quit, notice_sub.groupName);
                    break;
                case 19:
                    fillGroupFields(notice_sub, (GroupNotice) notice_sub.getBase());
                    (ProcessorFactory.getProcessor(GroupDataSource.class)).syncGroups(false, 1);
                    msg = AppContext.getInstance().getString(R.string.notice_group_response_owner_invite, notice_sub.groupName);
                    // The credit is read from the message, so a message of "5" appends the
                    // credit-increase text with 5; when the parsed value is zero or less, nothing
                    // is appended.
                    int credit = ConvertUtil.stringToInt(notice_sub.message);
                    if (credit > 0) {
                        msg += "  " + AppContext.getInstance().getString(R.string.notice_credit_increase, credit);
                    }
                    break;
                case 20:
                    fillGroupFields(notice_sub, (GroupNotice) notice_sub.getBase());
                    (ProcessorFactory.getProcessor(GroupDataSource.class)).syncGroups(false, 1);
                    msg = AppContext.getInstance().getString(R.string.notice_group_new_join, notice_sub.groupName);
                    break;
                case 100:
                    CompeteNotice compete = (CompeteNotice) notice_sub.getBase();
                    msg = AppContext.getInstance().getString(R.string.notice_comment_at);
                    // This must run before the lookup below, because it sets messageId to the
                    // compete id that the query matches on.
                    applyCompeteNotice(notice_sub, compete);
                    // a matching type 101 notice is already stored for this compete
                    if(existsNotice(notice_sub.getUser_id(),notice_sub.messageId,String.valueOf(101))){
                        List list = new ArrayList();
                        list.add(notice_sub);
                        MessageSender.getInstance().send(list);
                        return null;
                    }
                    break;
                case 101:
                    CompeteNotice commentCompete = (CompeteNotice) notice_sub.getBase();
                    msg = AppContext.getInstance().getString(R.string.notice_comment_at);
                    applyCompeteNotice(notice_sub,commentCompete);
                    // The stored type 100 partner, if any, is copied with messageId set to this
                    // compete id and sent; this type 101 notice is still returned for storing.
                    Notice competeNotice = findNotice(notice_sub.getUser_id(),notice_sub.messageId,String.valueOf(100));
                    if(competeNotice != null){
                        List list = new ArrayList();
                        CacheNotice temp = new CacheNotice(competeNotice);
                        temp.messageId = commentCompete.compete_id;
                        list.add(temp);
                        MessageSender.getInstance().send(list);
                    }
                    break;
                case 117:
                    CompeteNotice commentAuthor = (CompeteNotice) notice_sub.getBase();
                    msg = AppContext.getInstance().getString(R.string.notice_comment_at);
                    applyCompeteNotice(notice_sub,commentAuthor);
                    break;
                case 102:
                    CompeteNotice accept = (CompeteNotice) notice_sub.getBase();
                    msg = AppContext.getInstance().getString(R.string.notice_accept_challenge_without_name);
                    applyCompeteNotice(notice_sub, accept);
                    break;
                case 104:
                    CompeteNotice delete = (CompeteNotice) notice_sub.getBase();
                    msg = AppContext.getInstance().getString(R.string.notice_compete_challenge_delete);
                    applyCompeteNotice(notice_sub, delete);
                    break;
                case 110:
                    CompeteNotice fail = (CompeteNotice) notice_sub.getBase();
                    msg = AppContext.getInstance().getString(R.string.notice_compete_fail);
                    applyCompeteNotice(notice_sub, fail);
                    // Types 110 and 103 replace the sender with the logged-in user's id, name and
                    // avatar.
                    setUserInfo(notice_sub);
                    break;
                case 103:
                    CompeteNotice success = (CompeteNotice) notice_sub.getBase();
                    msg = AppContext.getInstance().getString(R.string.notice_compete_success);
                    applyCompeteNotice(notice_sub, success);
                    setUserInfo(notice_sub);
                    break;
                case 116:
                    CompeteNotice visitPage = (CompeteNotice) notice_sub.getBase();
                    // A title is built only for objType "8" with a non-empty message: "0" adds the
                    // reward-to-see text, while a value such as "3" is formatted into the
                    // pair-reward text. Otherwise msg stays null and the title is left as it was.
                    if (visitPage != null && String.valueOf(8).equals(visitPage.objType)) {
                        if (!TextUtils.isEmpty(visitPage.message)) {
                            StringBuilder sb = new StringBuilder(AppContext.getInstance().getString(com.teltano.loochadroid.campuscloud.R.string.notice_get_pair_send_boll));
                            if (TextUtils.equals(visitPage.message, "0")) {
                                sb.append(AppContext.getInstance().getString(com.teltano.loochadroid.campuscloud.R.string.notice_get_reward_to_see));
                            } else {
                                sb.append(AppContext.getInstance().getString(com.teltano.loochadroid.campuscloud.R.string.notice_get_pair_reward, visitPage.message));
                            }
                            msg = sb.toString();
                        }
                    }
                    // When visitPage is null this call does nothing, so notice_sub is returned
                    // unchanged apart from the earlier steps.
                    applyCompeteNotice(notice_sub, visitPage);
                    break;
                case 115:
                    SpaceNotice spaceNotice = (SpaceNotice) notice_sub.getBase();
                    String newMsgid = spaceNotice.message;
                    String newMsgobjId = spaceNotice.message_id;
                    StringBuilder sb = new StringBuilder(AppContext.getInstance().getString(com.teltano.loochadroid.campuscloud.R.string.notice_get_boll));
                    // Any boll_credit other than "0", null included, takes the reward branch; only
                    // "0" gives the reward-to-see text.
                    if (!TextUtils.equals(spaceNotice.boll_credit, "0")) {
                        sb.append(AppContext.getInstance().getString(com.teltano.loochadroid.campuscloud.R.string.notice_get_pair_reward, spaceNotice.boll_credit));
                    } else {
                        sb.append(AppContext.getInstance().getString(com.teltano.loochadroid.campuscloud.R.string.notice_get_reward_to_see));
                    }
                    msg = sb.toString();
                    if (!TextUtils.isEmpty(spaceNotice.objType)) {
                        // A non-numeric objType throws here, so the outer catch returns notice_sub
                        // without the new title or message fields.
                        msgObjType = Integer.valueOf(spaceNotice.objType);
                    }
                    // Only this case sets realtimeInfo, so the count parsing after the switch
                    // applies to type 115 alone.
                    realtimeInfo = spaceNotice.realtimeInfo;
                    fillMessageFields(notice_sub, newMsgid, newMsgobjId, msgObjType);
                    break;
                case 105:
                    // A per-install counter in preferences goes up by one for each type 105 notice
                    // before the notification is shown.
                    int count = PreferenceUtil.getInt(AppContext.getInstance(), "cookie_game_props_notice_count") + 1;
                    PreferenceUtil.putInt(AppContext.getInstance(), "cookie_game_props_notice_count", count);
                    notifyNotification((GamePropsNotice) notice_sub.getBase());
                    addRelatedId(notice_sub, null);
                    return null;
                default:
                    return super.buildCacheNotice(notice, notice_sub, db);
            }

            // Each count is parsed in turn, and a failure stops at that field, leaving the counts
            // set before it in place.
            if (realtimeInfo != null) {
                try {
                    notice_sub.praiseCount = Long.valueOf(realtimeInfo.commendation_count);
                    notice_sub.commentCount = Long.valueOf(realtimeInfo.comment_count);
                    notice_sub.shareCount = Long.valueOf(realtimeInfo.share_count);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // An empty or null msg keeps whatever title notice_sub already had.
            if (!TextUtils.isEmpty(msg)) {
                notice_sub.title = msg;
            }
            return notice_sub;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return notice_sub;
    }

    /**
     * Clears the gift notification when called with null or with a type 9 notice, then defers to
     * the superclass for the result.
     */
    @Override
    public boolean notifyNoticesChanged(Notice notice) throws Exception {
        if(notice == null || TextUtils.equals(notice.getType(), String.valueOf(9))){
            ((AbstractSpaceNotificationHelper) NotificationUtils.getInstance()).clearGiftNotification();
        }
        return super.notifyNoticesChanged(notice);
    }

    /**
     * Resyncs groups on every deletion, whatever the type of the deleted notice.
     */
    @Override
    protected void onNoticeDeleted(CacheNotice temp) {
        (ProcessorFactory.getProcessor(GroupDataSource.class)).syncGroups(false, 1);
    }


    /**
     * Does nothing for a null note; messageObjType is overwritten only when objType is non-empty,
     * and a non-numeric objType throws to the caller.
     */
    private void applyCompeteNotice(CacheNotice notice_sub, CompeteNotice note) {
        if (note != null) {
            notice_sub.message = note.message;
            if(!TextUtils.isEmpty(note.objType))
            {
                notice_sub.messageObjType= Integer.valueOf(note.objType);
            }
            notice_sub.messageId = note.compete_id;
            notice_sub.owner_pic = note.owner_pic;
            notice_sub.other_pic = note.other_pic;
        }
    }

    /**
     * Keeps the newest rank notice by rank_time, but adds every notice's id to currentNotice. For
     * example, rank times 200 then 150 leave the 200 notice as latest with both ids collected. The
     * start value is 0, so a rank_time of 0 or less never becomes latest, and a non-numeric one
     * throws up to buildCacheNotice.
     */
    private void recordRankNotice(CacheNotice notice, UserRankNotice rankNotice) {
        if (rankNotice == null || TextUtils.isEmpty(rankNotice.rank_time)) {
            return;
        }
        long timestamp = 0;
        if (latestRankNotice != null) {
            timestamp = Long.valueOf(latestRankNotice.rank_time);
        }

        // keep only the newest rank notice
        if (Long.valueOf(rankNotice.rank_time) > timestamp) {
            latestRankNotice = rankNotice;
        }

        // currentNotice is an inherited field that this class also resets in flushRankNotice.
        if (currentNotice == null) {
            currentNotice = new CacheNotice();
            currentNotice.relatedIdList = new ArrayList<>();
        }
        currentNotice.relatedIdList.add(notice.getId());
    }

    /**
     * Game-prop notices and space gifts count as system notices, as does anything the superclass
     * accepts; null never does.
     */
    @Override
    protected boolean isSystemNotice(Object note) {
        if (note != null && (note instanceof GamePropsNotice || note instanceof CacheSpaceGift || super.isSystemNotice(note))) {
            return true;
        }
        return false;
    }

    private void setUserInfo(CacheNotice notice_sub) {
        notice_sub.setUser_id(LoochaCookie.getLoochaUserId());
        notice_sub.setUser_name(LoochaCookie.getLoginUser().name);
        notice_sub.setAvatar(LoochaCookie.getLoginUser().avatar);
    }

    /**
     * The query takes the type before the object id, the reverse of this method's own parameters;
     * the cursor is closed in every case.
     */
    private boolean existsNotice(String userId,String objId,String objType){
        Cursor cursor = null;
        try{
            cursor = queryByMessage(userId, objType, objId);
            return cursor != null && cursor.moveToFirst();
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
    }

    /**
     * Builds a bare Notice from the first matching row's _id and _object_json, with the type set
     * to objType; returns null when no row matches.
     */
    private Notice findNotice(String userId,String objId,String objType){
        Cursor cursor = null;
        Notice notice = null;
        try{
            cursor = queryByMessage(userId, objType, objId);
            if(cursor != null && cursor.moveToFirst()){
                String noticeId = cursor.getString(cursor.getColumnIndex("_id"));
                String object_data = cursor.getString(cursor.getColumnIndex("_object_json"));
                notice = new Notice();
                notice.setUser_id(userId);
                notice.setType(String.valueOf(objType));
                notice.setObject_data(object_data);
                notice.setId(noticeId);
            }
            return notice;
        }finally{
            if(cursor != null){
                cursor.close();
            }
        }
    }


    /**
     * The rank flush runs first, then a copy of the level-up notice is saved; the level-up buffer
     * is cleared even when it was never set.
     */
    @Override
    protected void onSyncFinished() {
        flushRankNotice();
        if (levelUpNotice != null) {
            CacheNotice levelUp = new CacheNotice(levelUpNotice);
            saveToCache(levelUp);
        }
        levelUpNotice = null;
    }

    /**
     * The rank dialog, the event and the save happen only when a latest notice and collected ids
     * exist and both rank and message are non-empty; otherwise the buffered data is dropped, since
     * both fields are cleared either way.
     */
    private void flushRankNotice() {
        if (latestRankNotice != null && currentNotice != null && !TextUtils.isEmpty(latestRankNotice.rank) && !TextUtils.isEmpty(latestRankNotice.message)) {
            ActivityRouter.showRankNotice(latestRankNotice, null);
            EventDispatcher.dispatch(4, LoochaCookie.getLoochaUserId());
            CacheNotice rankCacheNotice = new CacheNotice(currentNotice);
            saveToCache(rankCacheNotice);
        }
        latestRankNotice = null;
        currentNotice = null;
    }

    /**
     * Looks up the group tied to the saved notice's groupId and id; when one comes back, it
     * updates the group cache and its settings, and any exception is only printed.
     */
    @Override
    protected void onNoticeSaved(CacheNotice notice) {
        DatabaseManager.getInstance().getWritableDatabase();
        try{
            CacheGroup group = ProcessorFactory.getProcessor(GroupDataSource.class).fetchGroupNotice(notice.groupId,notice.getId());
            if(group != null){
                ProcessorFactory.getProcessor(GroupDataSource.class).updateInCache(group, group.id);
                CampusSettings.saveGroupSet(group);
            }
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
