/*
 * Keeps a local SQLite table of chat-room members, keyed by owner (room) id and user id, and turns
 * member changes into room updates and local system messages. addMembersAsync and onThrottled run
 * a ChatPushJob, which loads member ids for the requested owners, fetches those members from the
 * server in groups of ten through fetchMembers and queues each response with queueQueryWithCount.
 * When a member collection is loaded, onCollectionLoaded schedules one RoomInfoUpdateTask for its
 * distinct owners. If the collection carries a ChatPush, it also writes a local message describing
 * the join, invite, exit or kick event. The task recomputes each room's avatar from its first nine
 * active members and a fallback title from their names, then writes the room and its count record.
 * Shared state is the static avatarCache, read and rewritten by the task, and the reusable
 * syncJob, guarded by the instance lock in onThrottled and onRefresh.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheChatRoom;
import com.teltano.loochadroid.cachebean.CacheChatRoomMember;
import com.teltano.loochadroid.cachebean.CacheChatRoomMessage;
import com.teltano.loochadroid.cachebean.MessageContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatMemberService;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatRoomMessageProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatRoomService;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.ApiUrls;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.ChatRoomHttpClient;
import com.teltano.loochadroid.model.server.QueryCollection;
import com.teltano.loochadroid.model.server.ServerResponseCampusGroup;
import com.teltano.loochadroid.model.server.campus.ChatMemberId;
import com.teltano.loochadroid.model.server.campus.ChatMemberIds;
import com.teltano.loochadroid.model.server.campus.ChatPush;
import com.teltano.loochadroid.model.server.campus.ChatRoomMember;
import com.teltano.loochadroid.model.server.campus.ChatRoomMembers;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ChatCountProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.service.SntpTimeService;
import com.teltano.loochadroid.utils.BitmapSaver;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.io.File;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChatRoomMemberProcessor extends NewBaseProcessor<ChatRoomMember> implements ChatMemberService {

    // owner id -> avatars last used to build the room avatar
    private static Map<String, List<String>> avatarCache = new HashMap<>();

    /**
     * Created lazily in onThrottled and dropped in onRefresh, both under the instance lock, so
     * throttled events reuse one job until a refresh forces a new one.
     */
    private ChatPushJob syncJob = null;

    /**
     * Includes disabled members as well, so names of people who left or were removed still
     * resolve. Returns null rather than an empty map when the room has no rows, and a duplicate
     * uid keeps the last row read.
     */
    public Map<Long, String> getMemberNames(String owner) {
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cursor = null;
        try {
            String sql = "_owner=?";
            String[] args = {owner};
            cursor = sqLiteDatabase.query(getTableName(), null, sql, args, null, null, null);
            // The getCount check sends an empty result to the null return below instead of an
            // empty map.
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                Map<Long, String> memberIds = new HashMap<>(cursor.getCount());
                do {
                    CacheChatRoomMember cacheChatRoomMember = new CacheChatRoomMember();
                    cacheChatRoomMember.fromCursor(cursor);
                    memberIds.put(cacheChatRoomMember.getuId(), cacheChatRoomMember.getDisplayName());
                } while (cursor.moveToNext());
                return memberIds;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    /**
     * Same lookup as getMemberNames but limited to rows whose _disabled column holds the text
     * false; it supplies the lists of current members in the join and invite messages.
     */
    private Map<Long, String> getActiveMemberNames(String owner) {
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cursor = null;
        try {
            String sql = "_owner=? and _disabled=?";
            String[] args = {owner, "false"};
            cursor = sqLiteDatabase.query(getTableName(), null, sql, args, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                Map<Long, String> memberIds = new HashMap<>(cursor.getCount());
                do {
                    CacheChatRoomMember cacheChatRoomMember = new CacheChatRoomMember();
                    cacheChatRoomMember.fromCursor(cursor);
                    memberIds.put(cacheChatRoomMember.getuId(), cacheChatRoomMember.getDisplayName());
                } while (cursor.moveToNext());
                return memberIds;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }

    // names of the members whose ids are not in the given list
    private List<String> filterNames(Map<Long, String> map, List<Long> ids) {
        // A null map yields null. A null id list is treated as empty, so every name is returned.
        // Example: map {1:A, 2:B, 3:C} with ids [2] gives [A, C], in the map's iteration order
        // rather than insertion order.
        if (map == null) {
            return null;
        }
        Set<Long> set = map.keySet();
        if (set == null) {
            return null;
        }
        if (ids == null) {
            ids = new ArrayList<>();
        }
        List<String> result = new ArrayList<>();
        for (Long aLong : set) {
            if (!ids.contains(aLong)) {
                result.add(map.get(aLong));
            }
        }
        return result;
    }

    @Override
    public int getMemberCount(long ownerId) {
        // COUNT always returns one row, so the fallback 0 is reached only when the cursor itself
        // is null.
        String sql = "select count(_uid) as sum from " + getTableName() + " where _owner=? and _disabled='false'";
        SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getReadableDatabase();
        Cursor cursor = null;
        try {
            String[] args = new String[]{String.valueOf(ownerId)};
            cursor = sqLiteDatabase.rawQuery(sql, args);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex("sum"));
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * The fresh ContentValues is filled by CacheChatRoomMember, so the column mapping lives there,
     * not here.
     */
    protected ContentValues toContentValues(ChatRoomMember conversation) {
        ContentValues contentValues = new ContentValues();
        return new CacheChatRoomMember().fillContentValues(contentValues, conversation);
    }

    @Override
    public Cursor queryMembers(String groupId) {
        StringBuilder sqlBuilder = new StringBuilder();
        sqlBuilder.append("select * from ").append(getTableName()).append(" where ").append("_owner").append("=? and ");
        sqlBuilder.append("_disabled").append("='").append("false").append("'").append(" ");
        sqlBuilder.append("order by ").append("_time");
        String sql = sqlBuilder.toString();
        String[] args = new String[]{groupId};
        return DatabaseManager.getInstance().rawQuery(sql, args);
    }

    @Override
    public CacheChatRoomMember getMember(long ownerId, long userId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getReadableDatabase();
        String sql = "_owner=? AND _uid=?";
        Cursor cursor = db.query(getTableName(), null, sql, new String[]{String.valueOf(ownerId), String.valueOf(userId)}, null, null, null);
        CacheChatRoomMember cacheChatRoomMember = new CacheChatRoomMember();
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                cacheChatRoomMember.fromCursor(cursor);
            }
            cursor.close();
        }
        return cacheChatRoomMember;
    }

    @Override
    public String getTableName() {
        return "_chat_room_member";
    }

    @Override
    protected String getUserId() {
        return LoochaCookie.getLoochaUserId();
    }

    @Override
    public ChatRoomMembers fetchMembers(ChatMemberIds ids) throws ConnectException, HttpException, HttpRequestStatusException {
        // A null or empty id list returns null without any request. A non-"0" status or a null
        // response also returns null, while connection and HTTP failures propagate as the declared
        // exceptions.
        if (ids == null || ids.getList().size() <= 0) {
            return null;
        }
        UrlConstant url = ApiUrls.CHAT_ROOM_MEMBERS;
        Map<String, String> parameter = new HashMap<>();
        parameter.put("user_id", LoochaCookie.getLoochaUserId());
        ServerResponseCampusGroup serverResponse = postToCloud(parameter, url, ids, null, ServerResponseCampusGroup.class);
        if (serverResponse != null && TextUtils.equals(serverResponse.getStatus(), "0")) {
            return serverResponse.chatRoomMembers;
        }
        return null;
    }

    @Override
    public String buildAvatar(String owner, List<BitmapSaver.AvatarItem> avatars) {
        // When the shared map is null, a local map is used instead, so the new builder is built
        // but not kept anywhere.
        Map<String, BitmapSaver.AvatarBuilder> accountMap = LoochaCookie.accountMap;
        if (accountMap == null) {
            accountMap = new HashMap<>();
        }
        // A builder takes its avatars when it is made, so a later call with the owner's current
        // avatars replaces the kept builder with a new one of those avatars.
        if (!accountMap.containsKey(owner)) {
            BitmapSaver.AvatarBuilder builder = new BitmapSaver.AvatarBuilder(owner, avatars);
            accountMap.put(owner, builder);
            return builder.build();
        } else {
            accountMap.put(owner, new BitmapSaver.AvatarBuilder(owner, avatars));
            return accountMap.get(owner).build();
        }
    }

    /**
     * Background database task that refreshes the stored room row for each owner from its active
     * members. fromCreate selects a full room save instead of a partial count-record update, and
     * priority 0 is set at construction.
     */
    static class RoomInfoUpdateTask extends BackgroundExecutor.DatabaseTask {

        private String[] owners;

        private boolean fromCreate;

        public RoomInfoUpdateTask(boolean fromCreate, String... owners) {
            this.owners = owners;
            this.fromCreate = fromCreate;
            setPriority(0);
        }

        /**
         * Order does not matter: cached [a,b] against new [b,a] counts as unchanged, while cached
         * [a,b] against new [b,c] counts as changed because c is missing. The finally block
         * replaces the cached list with the new avatars on every return, even when no change is
         * reported.
         */
        public boolean isAvatarChanged(List<String> avatarList, List<BitmapSaver.AvatarItem> list) {
            try {
                if (avatarList.size() != list.size()) {
                    return true;
                }
                for (BitmapSaver.AvatarItem avatarItem : list) {
                    if (!avatarList.contains(avatarItem.avatar)) {
                        return true;
                    }
                }
                return false;
            }finally {
                avatarList.clear();
                for (BitmapSaver.AvatarItem avatarItem : list) {
                    avatarList.add(avatarItem.avatar);
                }
            }
        }

        @Override
        public boolean execute() throws Exception {
            ChatRoomService roomService = ProcessorFactory.get(ChatRoomService.class);
            for (String owner : owners) {
                Cursor cursor = ((ChatRoomMemberProcessor) ProcessorFactory.get(ChatMemberService.class)).queryMembers(owner);
                // An owner with no active members is skipped entirely, with no room update, no
                // sync and no count refresh.
                if (cursor == null || !cursor.moveToFirst()) {
                    if (cursor != null) {
                        cursor.close();
                    }
                    continue;
                }
                CacheChatRoom cacheChatRoom = roomService.getRoom(owner);
                String displayName = null;
                List<BitmapSaver.AvatarItem> avatars = new ArrayList<>();
                // index counts every row, so only rows 0 through 8 contribute avatars while later
                // rows still contribute names.
                int index = 0;
                do {
                    // only the first nine members make up the room avatar
                    if (index++ < 9) {
                        BitmapSaver.AvatarItem item = new BitmapSaver.AvatarItem();
                        item.avatar = cursor.getString(cursor.getColumnIndex("_avatar"));
                        item.userId = cursor.getString(cursor.getColumnIndex("_uid"));
                        avatars.add(item);
                    }
                    // A title is built from member names only when the room has no name of its
                    // own. The first name is always taken whole. Each later name shorter than
                    // MAX_DISPLAY_NAME is appended after a comma; a longer one appends "..."
                    // instead, so two long names add "......".
                    if (TextUtils.isEmpty(cacheChatRoom.name)) {
                        CacheChatRoomMember cacheChatRoomMember = new CacheChatRoomMember();
                        cacheChatRoomMember.fromCursor(cursor);
                        String temp = cacheChatRoomMember.getDisplayName();
                        LogUtil2.log("CHATROOM", "cacheChatRoom.name ", temp);
                        if (displayName == null) {
                            displayName = temp;
                        } else {
                            if (temp.length() < CacheChatRoom.MAX_DISPLAY_NAME) {
                                displayName += "," + temp;
                            } else {
                                displayName += "...";
                            }
                        }
                    }
                } while (cursor.moveToNext());
                ContentValues chatRoomContentValues = new ContentValues();
                // Always true here, because the do-loop runs at least once and the first row
                // always passes the nine-member check.
                if (avatars.size() > 0) {
                    List<String> avatarList = avatarCache.get(owner);
                    if (avatarList == null) {
                        avatarList = new ArrayList<>();
                        avatarCache.put(owner, avatarList);
                    }
                    // Because of short-circuiting, when the stored path is empty or the file is
                    // missing the avatar is rebuilt without calling isAvatarChanged, so
                    // avatarCache keeps its old contents until the next comparison.
                    if (TextUtils.isEmpty(cacheChatRoom.avatar) || !new File(cacheChatRoom.avatar).exists() ||
                            isAvatarChanged(avatarList, avatars)) {
                        cacheChatRoom.avatar = ProcessorFactory.get(ChatMemberService.class).buildAvatar(owner, avatars);
                    }
                    chatRoomContentValues.put("_avatar", cacheChatRoom.avatar);
                }

                // local_name is replaced only when a title was built, meaning the room has no
                // name; _title then takes whatever getDisplayName returns after that change.
                if (displayName != null) {
                    cacheChatRoom.local_name = displayName;
                }
                chatRoomContentValues.put("_title", cacheChatRoom.getDisplayName());
                roomService.updateRoom(cacheChatRoom);
                SQLiteDatabase sqLiteDatabase = DatabaseManager.getInstance().getWritableDatabase();
                ChatCountProcessor chatCountProcessor = ProcessorFactory.get(ChatCountProcessor.class);
                // A created room is saved whole. Otherwise only the avatar and title values are
                // written through updateRecord, which receives the literal 9.
                if (fromCreate) {
                    chatCountProcessor.saveRoom(cacheChatRoom, sqLiteDatabase);
                } else {
                    chatCountProcessor.updateRecord(owner, 9, chatRoomContentValues, sqLiteDatabase);
                }
                cursor.close();
                // owner must parse as a long; a non-numeric owner throws here and ends the loop,
                // skipping every remaining owner.
                ChatRoomHttpClient.getInstance().syncRoom(Long.parseLong(owner));
                chatCountProcessor.refresh();
            }
            // Observers are notified once, after all owners are processed, rather than once per
            // room.
            roomService.notifyDataChanged();
            return false;
        }

        @Override
        public String getUserId() {
            return LoochaCookie.getLoochaUserId();
        }
    }

    @Override
    public void onThrottled(int event) {
        // The shared job's type is overwritten with the latest event before it runs, and cleanup
        // hands that type to startSync. The no-argument job carries no owner ids or push.
        synchronized (this) {
            Log.d("DataSync", "sync chat room member - syncJob: "+event);
            if (syncJob == null) {
                syncJob = new ChatPushJob();
            }
            syncJob.type = event;
            LoochaExecutor.getInstance().execute(syncJob);
        }
    }

    @Override
    public void updateNickname(long ownerId, long uId, String nickname) {
        SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
        String sql = "_owner=? and _uid=?";
        ContentValues values = new ContentValues();
        MessageContent.putContentValuesNotNull(values, "_owner", ownerId);
        MessageContent.putContentValuesNotNull(values, "_uid", uId);
        MessageContent.putContentValuesNotNull(values, "_nick", nickname);
        db.update(getTableName(), values, sql, new String[]{String.valueOf(ownerId), String.valueOf(uId)});
        notifyDataChanged();
        ProcessorFactory.get(ChatRoomMessageProcessor.class).notifyDataChanged();
        syncRooms(false, String.valueOf(ownerId));
    }

    @Override
    public void updatePublisherInfo(CacheChatRoomMessage cacheChatRoomMessage) {
        SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
        // The row is written only when at least one of name, nick or avatar differs. Under SQL
        // rules, a comparison with NULL on either side is not true, so that column cannot trigger
        // the update by itself. A room sync is queued whether or not any row changed.
        String sql = "_owner=? and _uid=? and (_name<>? or _nick<>? or _avatar<>?)";
        ContentValues values = new ContentValues();
        values.put("_name", cacheChatRoomMessage.publisher.publisher_name);
        values.put("_nick", cacheChatRoomMessage.nickName);
        values.put("_avatar", cacheChatRoomMessage.publisher.publisher_avatar);
        db.update(getTableName(), values, sql, new String[]{String.valueOf(cacheChatRoomMessage.getOwnerId()),
                String.valueOf(cacheChatRoomMessage.publisher.publisher_id), cacheChatRoomMessage.publisher.publisher_name,
                cacheChatRoomMessage.nickName, cacheChatRoomMessage.publisher.publisher_avatar});
        syncRooms(false, String.valueOf(cacheChatRoomMessage.getOwnerId()));
        notifyDataChanged();
    }

    @Override
    public void onCollectionLoaded(QueryCollection<ChatRoomMember> dataset) {
        List<ChatRoomMember> members = dataset.getList();
        if (members == null || members.isEmpty()) {
            return;
        }
        int length = members.size();
        List<String> owners = new ArrayList<>();
        String ownerArray[];
        for (int i = 0; i < length; i++) {
            ChatRoomMember member = members.get(i);
            if (!owners.contains(String.valueOf(member.owner))) {
                owners.add(String.valueOf(member.owner));
            }
        }
        ownerArray = new String[owners.size()];
        for (int i = 0; i < owners.size(); i++) {
            ownerArray[i] = owners.get(i);
        }
        // fromCreate applies only when the dataset is a ChatRoomMembers flagged as created; any
        // other dataset updates existing records.
        syncRooms(dataset instanceof ChatRoomMembers && ((ChatRoomMembers) dataset).fromCreate, ownerArray);

        if (!(dataset instanceof ChatRoomMembers) || ((ChatRoomMembers) dataset).cp == null) {
            return;
        }
        ChatPush cp = ((ChatRoomMembers) dataset).cp;
        List<Long> userIds = cp.ids;
        // All names, including disabled members, resolve the actor and targets of the event.
        // Active names list the other current members.
        Map<Long, String> names = getMemberNames(String.valueOf(cp.ownerId));
        Map<Long, String> activeMemberNames = getActiveMemberNames(String.valueOf(cp.ownerId));

        String selfName = "";

        if (!TextUtils.isEmpty(cp.userId)) {
            selfName = names.get(Long.parseLong(cp.userId));
        }

        String [] additionalNames = null;

        // Each pushed id is looked up by position. With no id list, a single empty string makes
        // the joined prefix empty.
        if (userIds != null) {
            additionalNames = new String[userIds.size()];
            for (int i = 0; i < userIds.size(); i++) {
                additionalNames[i] = names.get(userIds.get(i));
            }
        } else {
            additionalNames = new String[] {""};
        }

        // The message goes to the room of the first member in the collection, not necessarily
        // cp.ownerId.
        String cId = String.valueOf(members.get(0).owner);
        long currentTime;

        // A missing, unparseable or non-positive push time falls back to the SNTP clock.
        try {
            currentTime = Long.parseLong(cp.time);
            if (currentTime <= 0) {
                currentTime = SntpTimeService.getInstance().currentTime();
            }
        } catch (Exception e) {
            currentTime = SntpTimeService.getInstance().currentTime();
        }

        String additionalNamesStr = TextUtils.join(",", additionalNames);
        int cpType = cp.type;
        List<Long> excluedIds = new ArrayList<>(1);
        List<String> rightNames = new ArrayList<>();
        CharSequence sb = null;

        Context context = AppContext.getInstance();

        // A type not handled below leaves sb null, and no message is written.
        switch (cpType) {
            case 1:
                sb = context.getString(R.string.chat_room_member_add);
                break;
            // Excludes both the current user and the inviter from the active names; any remaining
            // names are appended with chat_room_other_member. Example: active {me, 7:Ann, 8:Bo,
            // 9:Cy} with inviter 7 appends Bo and Cy.
            case 4:
                sb = context.getString(R.string.chat_room_invite_add, names.get(Long.parseLong(cp.userId)), context.getString(R.string.str_you));
                excluedIds.add(Long.parseLong(LoochaCookie.getLoochaUserId()));
                excluedIds.add(Long.parseLong(cp.userId));
                rightNames = filterNames(activeMemberNames, excluedIds);
                if (!TextUtils.isEmpty(TextUtils.join(",", rightNames))) {
                    sb = sb + context.getString(R.string.chat_room_other_member, TextUtils.join(",", rightNames));
                }
                additionalNamesStr = "";
                break;
            case 3:
                // The actor is shown as str_you when the push's user is the current user;
                // otherwise the name is looked up.
                selfName = TextUtils.equals(cp.userId, LoochaCookie.getLoochaUserId()) ? context.getString(R.string.str_you) : names.get(Long.parseLong(cp.userId));
                sb = context.getString(R.string.chat_room_invite_add, selfName, additionalNamesStr);
                additionalNamesStr = "";
                break;
            // additionalNamesStr is left intact, so the final text is the pushed names, a space,
            // the join text and then every active member except the current user.
            case 2:
                excluedIds.add(Long.parseLong(LoochaCookie.getLoochaUserId()));
                rightNames = filterNames(activeMemberNames, excluedIds);
                sb = context.getString(R.string.chat_room_join_by_qrcode) + TextUtils.join(",", rightNames);
                break;
            case 5:
                sb = context.getString(R.string.chat_room_exit);
                break;
            case 9:
                additionalNamesStr = "";
                sb = context.getString(R.string.chat_room_be_kicked, selfName);
                break;
            case 6:
                // For another user, the member is looked up through getMember, which returns an
                // empty object rather than null when that user is absent.
                if (!TextUtils.equals(LoochaCookie.getLoochaUserId(), cp.userId)) {
                    CacheChatRoomMember member = ProcessorFactory.get(ChatMemberService.class).getMember(cp.ownerId, Long.parseLong(cp.userId));
                    sb = context.getString(R.string.chat_room_root_exit_owner_not_self, cp.name, member.getDisplayName());
                } else {
                    sb = context.getString(R.string.chat_room_root_exit_owner_self, cp.name);
                }
                additionalNamesStr = "";
                break;
            case 7:
                if (TextUtils.equals(String.valueOf(cp.userId), LoochaCookie.getLoochaUserId())) {
                    sb = context.getString(R.string.chat_room_root_kick, additionalNamesStr);
                    additionalNamesStr = "";
                } else {
                    sb = context.getString(R.string.chat_room_other_be_kicked, selfName, cp.name);
                    additionalNamesStr = "";
                }
                break;
        }

        if (sb == null) {
            return;
        }
        // Example: prefix "Ann,Bo" with the member-added text gives "Ann,Bo " followed by that
        // text. Cases that cleared the prefix leave a single leading space.
        sb = additionalNamesStr + " " + sb;

        // sb was just reassigned by string concatenation, so it holds a String and the cast holds.
        ProcessorFactory.get(ChatRoomMessageProcessor.class).addLocalMessage(cId, (String) sb, currentTime);
    }

    @Override
    public void notifyBeKicked(ChatPush cp) {
        AppContext appContext = AppContext.getInstance();
        String message = appContext.getString(R.string.chat_room_be_kicked, cp.name);
        long time;
        try {
            time = Long.parseLong(cp.time);
        } catch (Exception e) {
            time = SntpTimeService.getInstance().currentTime();
        }
        ProcessorFactory.get(ChatRoomMessageProcessor.class).addLocalMessage(String.valueOf(cp.ownerId), message, time);
    }

    @Override
    public void saveEntityToDb(ChatRoomMember members, SQLiteDatabase dataBase) throws Exception {
        String sql = "_owner=? AND _uid=?";
        String[] args = new String[]{String.valueOf(members.owner), String.valueOf(members.uId)};
        // The row is matched by owner and uid, so the same member pushed again targets the same
        // selection rather than a new key.
        DatabaseManager.insertOrUpdate(dataBase, getTableName(), toContentValues(members), sql, args);
    }

    @Override
    public void addMembersAsync(List<Long> ownerIds, ChatPush chatPush, boolean fromCreate) {
        LoochaExecutor.getInstance().execute(new ChatPushJob(ownerIds, chatPush, fromCreate));
    }

    private  class ChatPushJob extends LoochaExecutor.RoundRobinTask {

        private List<Long> ownerIds;
        private ChatPush chatPush;
        private boolean fromCreate;

        public ChatPushJob() {
        }

        public ChatPushJob(List<Long> ownerIds, ChatPush chatPush, boolean fromCreate) {
            this.ownerIds = ownerIds;
            this.chatPush = chatPush;
            this.fromCreate = fromCreate;
        }

        /**
         * Defaults to 1; onThrottled overwrites it, and cleanup passes it to startSync.
         */
        public int type = 1;

        @Override
        public boolean processNext() throws Exception {
            ChatMemberIds ids = ProcessorFactory.get(ChatRoomService.class).loadMemberIds(ownerIds);
            if (ids != null) {
                // members are fetched in groups of ten
                final int dataGroups = ids.getList().size() / 10;
                final int lastGroupSize = ids.getList().size() % 10;
                // One id container is cleared and refilled on each pass; this works because
                // fetchMembers finishes with it before the next pass.
                ChatMemberIds earchGroupId = new ChatMemberIds();
                List<Long> eachOwnerIds = new ArrayList<>();
                for (int i = 0; i < dataGroups + 1; i++) {
                    earchGroupId.getList().clear();
                    eachOwnerIds.clear();
                    int realLength = i == dataGroups ? lastGroupSize : 10;
                    for (int j = 0; j < realLength; j ++) {
                        ChatMemberId item = ids.getList().get(i * 10 + j);
                        earchGroupId.getList().add(item);
                        eachOwnerIds.add(item.ownerId);
                    }
                    ChatRoomMembers chatRoomMembers = ProcessorFactory.get(ChatMemberService.class).fetchMembers(earchGroupId);
                    if (chatRoomMembers != null) {
                        // The same push and flag are attached to every group's result, so each
                        // group that returns members reaches onCollectionLoaded with that push.
                        chatRoomMembers.cp = chatPush;
                        chatRoomMembers.fromCreate = fromCreate;
                        queueQueryWithCount(chatRoomMembers, -1, ChatMemberService.class);
                    }
                }
            }

            return false;
        }

        @Override
        public void cleanup() {
            super.cleanup();
            ProcessorFactory.get(ChatRoomMessageProcessor.class).startSync(type);
        }

        @Override
        protected String getUserId() {
            return LoochaCookie.getLoochaUserId();
        }
    }

    @Override
    public void syncRooms(boolean fromCreate, String... owners) {
        LoochaExecutor.getInstance().execute(new RoomInfoUpdateTask(fromCreate, owners));
    }

    @Override
    public boolean notifyDataChanged() {
        AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.CHAT_ROOM_MEMBER, null);
        return false;
    }

    @Override
    public void onRefresh() {
        synchronized (this) {
            syncJob = null;
        }
    }

    @Override
    public void deleteMember(long ownerId, long uId) {
        SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
        String sql = "_owner=? and _uid=?";
        db.delete(getTableName(), sql, new String[]{String.valueOf(ownerId), String.valueOf(uId)});
    }

}
