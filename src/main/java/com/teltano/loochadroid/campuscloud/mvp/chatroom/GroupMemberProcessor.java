/*
 * Keeps a group's member list in the local _group_members table in step with the server, and reads
 * it back for display. syncGroupMembers chooses between a full fetch (no stored version) and an
 * incremental fetch that resumes from a cookie cached under "_gmember_<groupId>". It passes the
 * page to the base class's cache-aware queue and copies any server member count into the cached
 * group. removeMembers posts the removal, and only after the server accepts it queues a background
 * task that deletes the rows in one transaction, lowers the cached count and notifies observers of
 * GROUP_MEMBERS_URI. queryMembers returns the stored rows with the group owner first.
 */
package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.campuscloud.mvp.model.GroupMemberService;
import com.teltano.loochadroid.campuscloud.mvp.model.CommunityProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.GroupDataSource;
import com.teltano.loochadroid.database.BackgroundExecutor;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.model.server.GMember;
import com.teltano.loochadroid.model.server.GMembers;
import com.teltano.loochadroid.model.server.RecordIDList;
import com.teltano.loochadroid.model.server.RecordPair;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.model.server.ServerResponseGMember;
import com.teltano.loochadroid.model.server.ServerResponseSpace;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.CacheProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.net.ConnectException;
import java.util.HashMap;
import java.util.List;

public class GroupMemberProcessor extends NewBaseProcessor<GMember> implements GroupMemberService<GMember> {
    @Override
    public int syncGroupMembers(String versionString,String groupId) throws HttpRequestStatusException, HttpException, ConnectException {
        // The same key is read here for the resume cookie and passed to queueQueryWithCache with
        // the fetched page.
        String key = "_gmember_" + groupId;
        String version = null, cookie = null;
        int version_int = ConvertUtil.stringToInt(versionString);
        // A version that converts to 0 means a full fetch: it requests version "1" and sends no
        // cookie.
        if (version_int == 0) {
            version = "1";
            cookie = null;
        } else {
            cookie = CacheProcessor.getInstance().getCachePair(key).second;
            // When a version exists but no cookie is cached, it returns 0 without making any
            // request, and version stays null.
            if (TextUtils.isEmpty(cookie)) {
                return 0;
            }
        }
        GMembers members = fetchMembers(groupId,version, cookie, wifiQueryLimit);
        if (members != null) {
            // A null group id becomes the escaped literal 'null', so the WHERE clause is still
            // valid SQL.
            String selection = "_group_id=" + DatabaseUtils.sqlEscapeString(groupId == null ? "null" : groupId);
            queueQueryWithCache(members, key, version_int, CacheProcessor.getInstance(), selection, GroupMemberService.class, true);
            // The group's cached member count is touched only when the server sent one. The update
            // object carries only member_count and is keyed by groupId.
            if (!TextUtils.isEmpty(members.member_count)) {
                CacheGroup group = new CacheGroup();
                group.member_count = members.member_count;
                ProcessorFactory.getProcessor(GroupDataSource.class).updateInCache(group, groupId);
            }
            // This is the number of members in this page, not the group's total.
            return members.members.size();
        }
        return 0;
    }

    @Override
    public GMembers fetchMembers(String groupID, String version, String last, int limit) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        params.put("enterprise_id", "1");
        params.put("group_id", groupID);
        ServerResponseGMember serverResponse = queryFromCloud(params, UrlConstant.GROUP_MEMBERS, version, last, limit, ServerResponseGMember.class);
        if (serverResponse != null) {
            return serverResponse.gmembers;
        }
        return null;
    }

    /**
     * Loads one page of the group's messages (newest first from the version cursor) into the group
     * message store; returns how many came.
     */
    @Override
    public int loadMessages(String groupId, String version, String last, int limit) throws HttpRequestStatusException, HttpException, ConnectException {
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("user_id", LoochaCookie.getLoochaUserId());
        params.put("group_id", groupId);
        params.put("enterprise_id", "1");
        params.put("message_type", String.valueOf(2005));
        ServerResponseSpace serverResponse = queryFromCloud(params, UrlConstant.GROUP_MESSAGES, version, last, limit, ServerResponseSpace.class);
        // Both the response and its myspace part must be present, otherwise 0 is returned.
        if (serverResponse != null && serverResponse.myspace != null) {
            CommunityProcessor groupMessages = ProcessorFactory.getProcessor(CommunityProcessor.class);
            // Each message is saved one at a time through CommunityProcessor, and the page size is
            // returned.
            for (SpaceMessage message : serverResponse.myspace.getList()) {
                groupMessages.saveEntity(message);
            }
            return serverResponse.myspace.getList().size();
        }
        return 0;
    }

	@Override
	public Integer removeMembers(List<GMember> list) {
		// A null or empty list returns -1 before any request is made.
		if(list == null || list.isEmpty()){
			return -1;
		}
		// The first element's group_id is used both for the request and for the local task, so
		// every member in the list is treated as belonging to that group.
		GMember first = list.get(0);
		HashMap<String, String> params = new HashMap<>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		params.put("enterprise_id", "1");
		params.put("group_id", first.group_id);
		RecordIDList idList = new RecordIDList();
		for(int i = 0;i < list.size();i++){
			RecordPair recordPair = new RecordPair();
			// Each pair carries only the member's user id (member.member.id) as its server value.
			recordPair.server = list.get(i).member.id;
			idList.addRecordPair(recordPair);
		}
		try {
			ServerResponse response = postToCloud(params, UrlConstant.GROUP_MEMBERS_REMOVE,idList);
			// Only status "0" counts as success. The local delete runs later on the database
			// executor, so a return of 0 means the server accepted the removal, not that the rows
			// are already gone.
			if(response != null && "0".equals(response.getStatus())){
				DatabaseManager.getInstance().submit(new RemoveMembersTask(list,first.group_id));
			} else {
				return -1;
			}
		} catch (Exception e){
			e.printStackTrace();
			return -1;
		}
		return 0;
	}

	// Deletes the removed members locally and lowers the cached member count of the group
	class RemoveMembersTask extends BackgroundExecutor.DatabaseTask {
		private List<GMember> members = null;
		String groupId;
		public RemoveMembersTask(List<GMember> list,String groupId) {
			members = list;
			this.groupId = groupId;
			this.setPriority(-1);
		}

		@Override
		public boolean execute() throws Exception {
			// If a delete or the count update throws, the exception is caught and the success mark
			// is skipped, while endTransaction still runs in finally.
			SQLiteDatabase db = DatabaseManager.getInstance().beginTransaction();
			try {
				for (GMember member:members){
					deleteMember(member,db);
				}
				CacheGroup dbGroup = ProcessorFactory.getProcessor(GroupDataSource.class).loadGroup(groupId);
				// Example: a cached count of "10" with 3 members removed stores "7". If the result
				// is 0 or less, the cached count is left as it was.
				int existCount = ConvertUtil.stringToInt(dbGroup.member_count) - members.size();
				if(existCount > 0){
					dbGroup.member_count = String.valueOf(existCount);
					ProcessorFactory.getProcessor(GroupDataSource.class).updateInCache(dbGroup,dbGroup.id);
				}
				DatabaseManager.getInstance().setTransactionSuccessful(db);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				DatabaseManager.getInstance().endTransaction(db);
			}
			// This runs after the transaction has ended, whether it succeeded or not, so observers
			// re-query in either case.
			ProcessorFactory.getProcessor(GroupMemberService.class).notifyDataChanged();
			return false;
		}
	}

    @Override
	public void saveEntityToDb(GMember member,SQLiteDatabase db) throws Exception{
        ContentValues values = new ContentValues();
		// Rows are identified by member id, which is the same column deleteMember matches on.
		values.put("_member_id",member.getId());
        values.put("_group_id", member.group_id);
        // When the nested member is missing, the name, avatar and user id are stored as empty
        // strings.
        values.put("_member_name",member.member != null?member.member.name:"");
		values.put("_member_avatar",member.member != null?member.member.avatar:"");
        values.put("_user_id", member.member != null?member.member.id:"");
		values.put("_create_time", member.time);
		values.put("_update_time",member.update_time);
		values.put("_privilege", member.privilege);
        values.put("_school_name", member.school_name);
        DatabaseManager.insert(db, getTableName(), values);
	}

	@Override
	public boolean notifyDataChanged() {
		AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.GROUP_MEMBERS_URI, null);
		AppContext.getInstance().getContentResolver().notifyChange(ProviderUris.GROUP_MEMBERS_URI, null);
		return false;
	}

	@Override
	public String getTableName() {
		return "_group_members";
	}

	@Override
	public Cursor queryMembers(String groupID, String onlyMember) {
		StringBuilder builder = new StringBuilder();
		// The LEFT JOIN keeps members whose group row is absent; they get _admin 0. A member whose
		// user id equals the group's _owner_id gets 1 and sorts first.
		builder.append("SELECT m.* , CASE WHEN m._user_id = g._owner_id THEN 1 ELSE 0 END _admin FROM _group_members m LEFT JOIN _groups g ON m._group_id = g._id WHERE m._group_id = ")
				.append(DatabaseUtils.sqlEscapeString(groupID == null ? "null" : groupID))
				.append(TextUtils.isEmpty(onlyMember)?"":" AND m._user_id NOT IN  (".concat(quoteIdList(onlyMember)).concat(") "))
				.append(" ORDER BY _admin DESC");
		return DatabaseManager.getInstance().rawQuery(builder.toString());
	}

	/**
	 * Example: "'a', b" splits into "'a'" and " b". The first loses its quotes to give a, the
	 * second is trimmed to b, and each is escaped, giving 'a','b'.
	 */
	private static String quoteIdList(String ids) {
		StringBuilder result = new StringBuilder();
		for (String id : ids.split(",")) {
			String value = id.trim();
			if (value.length() >= 2 && value.startsWith("'") && value.endsWith("'")) {
				value = value.substring(1, value.length() - 1);
			}
			if (result.length() > 0) {
				result.append(",");
			}
			result.append(DatabaseUtils.sqlEscapeString(value));
		}
		return result.toString();
	}

	public void deleteMember(GMember member,SQLiteDatabase db) throws Exception {
		// The member id is bound as a parameter rather than concatenated into the statement.
		db.execSQL("DELETE FROM _group_members WHERE _member_id= ?", new Object[]{member.getId()});
	}
}
