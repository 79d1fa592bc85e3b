/*
 * The group data contract: network calls to fetch, search, recommend, join, leave and invite, each
 * declaring the three request exceptions, beside local reads that return a Group, a CacheGroup or
 * a Cursor and declare none. It extends EntityProcessor without a type argument, so no entity type
 * is fixed for implementations.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import android.database.Cursor;
import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.Group;
import com.teltano.loochadroid.model.server.GroupLoc;
import com.teltano.loochadroid.model.server.Groups;
import com.teltano.loochadroid.model.server.campus.GroupOwnTags;
import com.teltano.loochadroid.provider.processor.EntityProcessor;
import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public interface GroupDataSource extends EntityProcessor {

	int updateGroupLocation(String groupId, GroupLoc groupLoc) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * inviteUsers takes a raw ArrayList, so its element type is not checked at compile time.
	 */
	int inviteUsers(ArrayList inviteUsers, String gid, String enterpriseId, String invite) throws ConnectException, HttpException, HttpRequestStatusException;

	Group findGroup(String id);

	/**
	 * The caller owns the returned Cursor and should close it when done; the same holds for
	 * queryGroupById.
	 */
	Cursor queryGroupCursor(String userId, String leagueVerifyAll, String key);

	CacheGroup fetchGroup(String gid) throws ConnectException, HttpException, HttpRequestStatusException;

	CacheGroup fetchGroupNotice(String gid, String noticeId) throws ConnectException, HttpException, HttpRequestStatusException;

	Groups searchGroups(String index, String q, String verify, String y, String x) throws ConnectException, HttpException, HttpRequestStatusException;

	GroupOwnTags getGroupOwnTags(String schoolId, int page) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Returns Object, as joinGroup does, so callers must know the runtime type to use the result.
	 */
	Object leaveGroup(CacheGroup group) throws ConnectException, HttpException, HttpRequestStatusException;

	Object joinGroup(String gid, boolean isRequest, String validateMessage) throws ConnectException, HttpException, HttpRequestStatusException;

	List<CacheGroup> loadGroupsByStatus(String fresh, String keyword, String offset, String schoolGroupId, String bySchool, String verify) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * These two syncs return nothing and declare no checked exceptions, so a caller learns neither
	 * a result nor a failure from them.
	 */
	void syncNewMsgCount();

	void syncGroups(boolean notifyUser, int jobType);

	boolean acceptGroupInvite(CacheGroup group, String noticeId, boolean accept) throws ConnectException, HttpException, HttpRequestStatusException;

	boolean respondToNotice(String gid, String noticeId, String requestId, boolean accept) throws ConnectException, HttpException, HttpRequestStatusException;

	CacheGroup loadGroup(String groupId);

	Cursor queryGroupById(String id);

	Groups recommendGroups(String index, String distance, String y, String x, String page, String size) throws ConnectException, HttpException, HttpRequestStatusException;

	List<CacheGroup> loadOtherUserGroups(String direction, String userId) throws ConnectException, HttpException, HttpRequestStatusException;

	List<CacheGroup> loadGroupsByTag(String direction, String q, String tag, String bySchool, String verify) throws ConnectException, HttpException, HttpRequestStatusException;
}
