/*
 * Wraps the circle server's calls for circles, members, banners, station applications, tasks and
 * complaints, and mirrors the circle lists, circle details and tasks it reads into local tables.
 * Each call builds its path parameters with params, which always adds the signed-in user's id. It
 * builds its query with query, which drops pairs whose value is null, and then goes through
 * NewBaseProcessor.queryFromCloud or postToCloud. Local writes are followed by notifyChange on the
 * matching CircleChatContract uri, and several posts only notify without writing. Picked files are
 * uploaded through uploadFile before the request that refers to them is sent.
 */
package com.teltano.loochadroid.circle.processor;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Pair;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.circle.api.CircleUrls;
import com.teltano.loochadroid.circle.cache.CircleItem;
import com.teltano.loochadroid.circle.cache.CommunityCache;
import com.teltano.loochadroid.circle.cache.CommunityTaskElement;
import com.teltano.loochadroid.circle.provider.CircleChatContract;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.BannerInfo;
import com.teltano.loochadroid.model.server.BannerResponse;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.Community;
import com.teltano.loochadroid.model.server.CommunityResponse;
import com.teltano.loochadroid.model.server.CommunityTask;
import com.teltano.loochadroid.model.server.ComplaintInfo;
import com.teltano.loochadroid.model.server.GMembers;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.RecommendSchool;
import com.teltano.loochadroid.model.server.SchoolCommunity;
import com.teltano.loochadroid.model.server.ServerResponseGMember;
import com.teltano.loochadroid.model.server.StationApplyInfo;
import com.teltano.loochadroid.model.server.TaskReceiveListObj;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.service.AvatarUploader;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The circles on the circle server: the lists of a school's circles and stations, one circle's
 * info, joining, quitting and managing it, its members, banners, station managers, tasks and
 * complaints. Circles and tasks read are kept in the user's database (CircleChatContract).
 */
public class CommunityProcessor {

	/**
	 * Sent as limit only by loadCommunityList; the other list calls send just a page index.
	 */
	public static final int PAGE_SIZE = 20;

	/**
	 * Keys and values alternate. user_id is put first, so a "user_id" key in keyValues overrides
	 * it. A trailing key without a value is ignored, e.g. ("a", "1", "b") gives user_id and a=1.
	 * Unlike query, null values are kept.
	 */
	static HashMap<String, String> params(String... keyValues) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("user_id", LoochaCookie.getLoochaUserId());
		for (int i = 0; i + 1 < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		return params;
	}

	/**
	 * Pairs whose value is null are skipped, so optional parameters can be passed as null:
	 * query("type", null) yields an empty list, which getCommunity relies on. A trailing name
	 * without a value is ignored.
	 */
	static List<ParamEntity> query(String... nameValues) {
		List<ParamEntity> list = new ArrayList<ParamEntity>();
		for (int i = 0; i + 1 < nameValues.length; i += 2) {
			if (nameValues[i + 1] == null) {
				continue;
			}
			ParamSendEntity param = new ParamSendEntity();
			param.setParaName(nameValues[i]);
			param.setContenBody(nameValues[i + 1]);
			list.add(param);
		}
		return list;
	}

	/**
	 * The observer argument is null, so no registered observer is excluded from the notification.
	 */
	static void notifyChange(android.net.Uri uri) {
		AppContext.getInstance().getContentResolver().notifyChange(uri, null);
	}

	/** Uploads a picked file and gives it as a file content (type 7) of a message. */
	static MContent uploadFile(CacheFile file) throws ConnectException, HttpException, HttpRequestStatusException {
		// The uploader returns a long id, which becomes the content item as text. createCommunity
		// parses it back with Long.parseLong.
		long fileId = AvatarUploader.upload(false, file.localPath, 1, UrlConstant.UPLOAD_FILE);
		MContent content = new MContent();
		content.setType(String.valueOf(MContent.TYPE_FILE));
		content.setItem(String.valueOf(fileId));
		return content;
	}

	/**
	 * A null list gives an empty one. Each item takes the requested school id, the column
	 * loadSelfCircles later deletes by.
	 */
	private static List<CircleItem> toItems(List<SchoolCommunity> communities, String schoolGroupId) {
		List<CircleItem> items = new ArrayList<CircleItem>();
		if (communities != null) {
			for (SchoolCommunity community : communities) {
				CircleItem item = new CircleItem();
				// The result of parserElement is not checked, so every community yields an item.
				item.parserElement(community);
				item.schoolGroupId = schoolGroupId;
				items.add(item);
			}
		}
		return items;
	}

	// ---- circle lists

	/**
	 * One page of a school's circles; type 1 the circles of the school, 2 those its station
	 * manages. The second of the pair is the page that was read.
	 */
	public Pair<List<CircleItem>, String> loadCommunityList(String pageIndex, String schoolGroupId, int type)
			throws ConnectException, HttpException, HttpRequestStatusException {
		// school_group_id travels with user_id in the path parameters; type, index and limit go in
		// the query.
		CommunityResponse response = NewBaseProcessor.queryFromCloud(params("school_group_id", schoolGroupId), CircleUrls.COMMUNITY_LIST,
				query("type", String.valueOf(type), "index", pageIndex, "limit", String.valueOf(PAGE_SIZE)), CommunityResponse.class);
		// A missing response or list becomes an empty item list, never null. The page index is
		// returned as passed so callers can match an answer to its page.
		List<SchoolCommunity> list = response == null || response.communities == null ? null : response.communities.getList();
		return new Pair<List<CircleItem>, String>(toItems(list, schoolGroupId), pageIndex);
	}

	/**
	 * The user's own circles in a school and the school's station manager; they replace the
	 * circles kept for the school.
	 */
	public Pair<List<CircleItem>, UserEntity> loadSelfCircles(String schoolGroupId)
			throws ConnectException, HttpException, HttpRequestStatusException {
		CommunityResponse response = NewBaseProcessor.queryFromCloud(params("school_group_id", schoolGroupId), CircleUrls.COMMUNITY_SELF,
				query("type", String.valueOf(Community.COMMUNITY_TYPE_SELF)), CommunityResponse.class);
		// On an empty answer the stored circles stay untouched, and an empty list with no manager
		// is returned.
		if (response == null || response.communities == null) {
			return new Pair<List<CircleItem>, UserEntity>(new ArrayList<CircleItem>(), null);
		}
		List<CircleItem> items = toItems(response.communities.getList(), schoolGroupId);
		SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
		db.beginTransaction();
		try {
			// The delete and the inserts run in one transaction, so the school's circles are
			// swapped as a whole and a failure rolls back to the old list. Circles stored under
			// other schools are kept.
			db.delete(CircleChatContract.TABLE_CIRCLES, "_school_group_id=?", new String[]{schoolGroupId});
			for (CircleItem item : items) {
				// Replacing on the _id primary key covers a circle id listed twice, or one still
				// stored under another school.
				db.insertWithOnConflict(CircleChatContract.TABLE_CIRCLES, null, item.fillContentValues(null, null), SQLiteDatabase.CONFLICT_REPLACE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		// No uri is notified here; the caller gets the list and the manager directly in the pair.
		return new Pair<List<CircleItem>, UserEntity>(items, response.communities.manager);
	}

	/** The stations (schools) recommended beside a school's circles. */
	public List<RecommendSchool> loadRecommendSchools(String schoolGroupId, String pageIndex)
			throws ConnectException, HttpException, HttpRequestStatusException {
		CommunityResponse response = NewBaseProcessor.queryFromCloud(params("school_group_id", schoolGroupId), CircleUrls.COMMUNITY_STATIONS,
				query("index", pageIndex), CommunityResponse.class);
		// Gives an empty list, never null, when the answer lacks recommendSchools.
		if (response == null || response.recommendSchools == null) {
			return new ArrayList<RecommendSchool>();
		}
		return response.recommendSchools.getList();
	}

	// ---- one circle

	/**
	 * Reads a circle from the server and keeps it; type, when given, is the receive-message
	 * setting the user chose for it.
	 */
	public CommunityCache getCommunity(String communityId, Integer type)
			throws ConnectException, HttpException, HttpRequestStatusException {
		// A null type leaves the type parameter out of the query entirely.
		CommunityResponse response = NewBaseProcessor.queryFromCloud(params("community_id", communityId), CircleUrls.COMMUNITY_INFO,
				query("type", type == null ? null : String.valueOf(type)), CommunityResponse.class);
		// The circle may come back under community or group; community wins when both are set.
		Community community = response == null ? null : (response.community != null ? response.community : response.group);
		if (community == null) {
			return null;
		}
		CommunityCache cache = new CommunityCache();
		saveCommunity(cache.toContentValues(null, community));
		return cache;
	}

	private void saveCommunity(ContentValues values) {
		SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
		// Replacing on the _id key makes this an upsert: a new circle is inserted and a known one
		// is overwritten whole.
		db.insertWithOnConflict(CircleChatContract.TABLE_COMMUNITY, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		notifyChange(CircleChatContract.COMMUNITY_URI);
	}

	/** The circle kept in the database, or null. */
	public CommunityCache findCommunity(String communityId) {
		Cursor cursor = DatabaseManager.getInstance().getReadableDatabase().query(CircleChatContract.TABLE_COMMUNITY, null,
				"_id=?", new String[]{communityId}, null, null, null);
		try {
			// A null cursor and an empty result both give null; the finally block closes the
			// cursor on every path.
			if (cursor != null && cursor.moveToFirst()) {
				CommunityCache cache = new CommunityCache();
				cache.fromCursor(cursor);
				return cache;
			}
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/** Creates a circle in a school; the logo, when picked, is uploaded first. */
	public Community createCommunity(String schoolGroupId, Community community, CacheFile logo)
			throws ConnectException, HttpException, HttpRequestStatusException {
		if (logo != null) {
			// The logo is uploaded before the create request, so if the upload throws nothing is
			// created.
			community.logoId = Long.parseLong(uploadFile(logo).getItem());
		}
		// This changes the caller's Community, so logoId and school_group_id stay set after the
		// call.
		community.school_group_id = schoolGroupId;
		CommunityResponse response = NewBaseProcessor.postToCloud(params("school_group_id", schoolGroupId), CircleUrls.COMMUNITY_CREATE,
				community, CommunityResponse.class);
		// Nothing is stored locally here; only CIRCLES_URI observers are told.
		notifyChange(CircleChatContract.CIRCLES_URI);
		return response == null ? null : response.community;
	}

	/** Changes a circle's profile (description, verify question, join type). */
	public void updateCommunity(Community community) throws ConnectException, HttpException, HttpRequestStatusException {
		NewBaseProcessor.postToCloud(params("community_id", community.id), CircleUrls.COMMUNITY_UPDATE, community, BaseServerResponse.class);
		// The local copy is rewritten only when the circle was already stored; an unknown circle
		// is not added.
		CommunityCache cache = findCommunity(community.id);
		if (cache != null) {
			saveCommunity(cache.toContentValues(null, community));
		}
	}

	/** Asks to join a circle, with the answer to its verify question. */
	public void joinCommunity(String communityId, String schoolGroupId, String answer)
			throws ConnectException, HttpException, HttpRequestStatusException {
		// The answer goes as message_content; a null answer is left out of the query.
		NewBaseProcessor.postToCloud(params("community_id", communityId), CircleUrls.COMMUNITY_JOIN,
				query("school_group_id", schoolGroupId, "message_content", answer), BaseServerResponse.class);
	}

	/**
	 * If the post throws, nothing local is removed. Otherwise the circle leaves both local tables.
	 */
	public void quitCommunity(String communityId) throws ConnectException, HttpException, HttpRequestStatusException {
		NewBaseProcessor.postToCloud(params("community_id", communityId), CircleUrls.COMMUNITY_QUIT, BaseServerResponse.class);
		removeCircle(communityId);
	}

	/** The owner dissolves a circle. */
	public void relieveCommunity(String schoolGroupId, String communityId) throws ConnectException, HttpException, HttpRequestStatusException {
		NewBaseProcessor.postToCloud(params("community_id", communityId), CircleUrls.COMMUNITY_RELIEVE,
				query("school_group_id", schoolGroupId), BaseServerResponse.class);
		// Reached only after the dissolve post succeeds.
		removeCircle(communityId);
	}

	/**
	 * Deletes from the list table and the detail table but notifies no uri.
	 */
	private void removeCircle(String communityId) {
		SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
		db.delete(CircleChatContract.TABLE_CIRCLES, "_id=?", new String[]{communityId});
		db.delete(CircleChatContract.TABLE_COMMUNITY, "_id=?", new String[]{communityId});
	}

	/**
	 * A manager answers a request about a circle (selectType 2 agrees, 3 refuses).
	 */
	public void verifyCommunity(String communityId, String schoolGroupId, String noticeId, String selectType)
			throws ConnectException, HttpException, HttpRequestStatusException {
		// Nothing local changes here; the notice is not marked read.
		NewBaseProcessor.postToCloud(params("community_id", communityId), CircleUrls.COMMUNITY_VERIFY,
				query("school_group_id", schoolGroupId, "notice_id", noticeId, "select_type", selectType), BaseServerResponse.class);
	}

	public GMembers getCommunityMembers(String communityId) throws ConnectException, HttpException, HttpRequestStatusException {
		// Only page index 0 is requested, so getMembers replaces the stored members with that page
		// alone.
		ServerResponseGMember response = NewBaseProcessor.queryFromCloud(params("community_id", communityId), CircleUrls.COMMUNITY_MEMBERS,
				query("index", "0"), ServerResponseGMember.class);
		return response == null ? null : response.gmembers;
	}

	// ---- banners and station managers

	public List<BannerInfo> loadBanners(String schoolGroupId, String pageIndex) throws ConnectException, HttpException, HttpRequestStatusException {
		BannerResponse response = NewBaseProcessor.queryFromCloud(params("school_group_id", schoolGroupId), CircleUrls.BANNER_LIST,
				query("index", pageIndex), BannerResponse.class);
		// Gives an empty list, never null, when the answer lacks bannerList.
		if (response == null || response.bannerList == null) {
			return new ArrayList<BannerInfo>();
		}
		return response.bannerList.getList();
	}

	public void addBanner(String schoolGroupId, CacheFile image) throws ConnectException, HttpException, HttpRequestStatusException {
		// The image is uploaded first and becomes the banner's only content item; a failed upload
		// stops before anything is posted.
		BannerInfo banner = new BannerInfo();
		banner.schoolGroupId = schoolGroupId;
		banner.content = new ArrayList<MContent>();
		banner.content.add(uploadFile(image));
		NewBaseProcessor.postToCloud(params("school_group_id", schoolGroupId), CircleUrls.BANNER_ADD, banner, BaseServerResponse.class);
	}

	public void deleteBanner(BannerInfo banner) throws ConnectException, HttpException, HttpRequestStatusException {
		// A null messageId is dropped from the query.
		NewBaseProcessor.postToCloud(params("school_group_id", banner.schoolGroupId), CircleUrls.BANNER_DELETE,
				query("banner_id", banner.getId(), "message_id", banner.messageId), BaseServerResponse.class);
	}

	/** Applies to be a school's station manager, with the pictures picked. */
	public void applyStation(StationApplyInfo info, List<CacheFile> files) throws ConnectException, HttpException, HttpRequestStatusException {
		// Any content already on info is replaced. Files are uploaded one at a time, in order, and
		// a failure midway stops before the application is posted.
		info.content = new ArrayList<MContent>();
		if (files != null) {
			for (CacheFile file : files) {
				info.content.add(uploadFile(file));
			}
		}
		NewBaseProcessor.postToCloud(params("school_group_id", info.schoolGroupId), CircleUrls.STATION_APPLY, info, BaseServerResponse.class);
	}

	// ---- tasks

	private static HashMap<String, String> taskParams(String communityId, String taskId) {
		// Path parameters naming one task: user_id, community_id and task_id, shared by every
		// per-task call below.
		return params("community_id", communityId, "task_id", taskId);
	}

	/**
	 * One page of a circle's tasks, or of the user's own tasks in a school when communityId is
	 * null. The tasks read are kept in the tasks table.
	 */
	public List<CommunityTaskElement> loadTasks(String communityId, String schoolGroupId, String pageIndex)
			throws ConnectException, HttpException, HttpRequestStatusException {
		CommunityResponse response;
		// A non-null communityId selects the circle's task list. Otherwise the user's own tasks in
		// the school are read, and no community id is sent.
		if (communityId != null) {
			response = NewBaseProcessor.queryFromCloud(params("community_id", communityId), CircleUrls.TASK_LIST,
					query("index", pageIndex), CommunityResponse.class);
		} else {
			response = NewBaseProcessor.queryFromCloud(params("school_group_id", schoolGroupId), CircleUrls.TASK_MINE,
					query("index", pageIndex), CommunityResponse.class);
		}
		List<CommunityTaskElement> elements = new ArrayList<CommunityTaskElement>();
		// No response, no task list or a null inner list all return an empty list and write
		// nothing.
		if (response == null || response.taskList == null || response.taskList.getList() == null) {
			return elements;
		}
		SQLiteDatabase db = DatabaseManager.getInstance().getWritableDatabase();
		// Each entry is cast to CommunityTask, so the list must hold only tasks or a
		// ClassCastException is thrown.
		for (Object object : response.taskList.getList()) {
			CommunityTaskElement element = new CommunityTaskElement();
			ContentValues values = element.toContentValues(null, (CommunityTask) object);
			// Rows are upserted one by one without a transaction, and tasks missing from this page
			// stay in the table.
			db.insertWithOnConflict(CircleChatContract.TABLE_TASKS, null, values, SQLiteDatabase.CONFLICT_REPLACE);
			elements.add(element);
		}
		// One notification covers the whole page.
		notifyChange(CircleChatContract.TASKS_URI);
		return elements;
	}

	/** Publishes a task in a circle: what is to be done, by how many, for how much each. */
	public void publishTask(String communityId, CommunityTask task) throws ConnectException, HttpException, HttpRequestStatusException {
		// Posts only; nothing is stored and no uri is notified.
		NewBaseProcessor.postToCloud(params("community_id", communityId), CircleUrls.TASK_PUBLISH, task, BaseServerResponse.class);
	}

	public CommunityTask getTask(String communityId, String taskId) throws ConnectException, HttpException, HttpRequestStatusException {
		CommunityResponse response = NewBaseProcessor.queryFromCloud(taskParams(communityId, taskId), CircleUrls.TASK_INFO,
				query(), CommunityResponse.class);
		// Read straight from the server; the tasks table is not updated.
		return response == null ? null : response.communityTask;
	}

	/** Applies for (takes on) a task. */
	public void applyTask(String communityId, String taskId) throws ConnectException, HttpException, HttpRequestStatusException {
		NewBaseProcessor.postToCloud(taskParams(communityId, taskId), CircleUrls.TASK_APPLY, BaseServerResponse.class);
		// The stored task row is not changed; observers of TASKS_URI are only told to reload.
		notifyChange(CircleChatContract.TASKS_URI);
	}

	/** The one who took on a task reports it done. */
	public void completeTask(String communityId, String taskId) throws ConnectException, HttpException, HttpRequestStatusException {
		NewBaseProcessor.postToCloud(taskParams(communityId, taskId), CircleUrls.TASK_COMPLETE, BaseServerResponse.class);
		notifyChange(CircleChatContract.TASKS_URI);
	}

	/** Posts a task again into its circle's chat. */
	public void repostTask(String communityId, String taskId) throws ConnectException, HttpException, HttpRequestStatusException {
		NewBaseProcessor.postToCloud(taskParams(communityId, taskId), CircleUrls.TASK_REPOST, BaseServerResponse.class);
	}

	public void deleteTask(String communityId, String taskId, String messageId) throws ConnectException, HttpException, HttpRequestStatusException {
		NewBaseProcessor.postToCloud(taskParams(communityId, taskId), CircleUrls.TASK_DELETE,
				query("message_id", messageId), BaseServerResponse.class);
		// The row is removed only after the post returns, matched on _id, which holds the task id.
		DatabaseManager.getInstance().getWritableDatabase().delete(CircleChatContract.TABLE_TASKS, "_id=?", new String[]{taskId});
		notifyChange(CircleChatContract.TASKS_URI);
	}

	/** The publisher sets a task's state: 0 paid (done), 1 given up. */
	public void updateTaskState(String communityId, String taskId, String state) throws ConnectException, HttpException, HttpRequestStatusException {
		// state is sent as given; nothing here checks it.
		NewBaseProcessor.postToCloud(taskParams(communityId, taskId), CircleUrls.TASK_STATE,
				query("state", state), BaseServerResponse.class);
		notifyChange(CircleChatContract.TASKS_URI);
	}

	/** An applicant sets the state of the application: 3 withdraws it. */
	public void updateApplyState(String communityId, String taskId, String state) throws ConnectException, HttpException, HttpRequestStatusException {
		NewBaseProcessor.postToCloud(taskParams(communityId, taskId), CircleUrls.TASK_APPLY_STATE,
				query("state", state), BaseServerResponse.class);
		notifyChange(CircleChatContract.TASKS_URI);
	}

	/** Who took on a task (the receivers). */
	public TaskReceiveListObj getTaskReceivers(String taskId, String communityId) throws ConnectException, HttpException, HttpRequestStatusException {
		CommunityResponse response = NewBaseProcessor.queryFromCloud(taskParams(communityId, taskId), CircleUrls.TASK_RECEIVERS,
				query(), CommunityResponse.class);
		return response == null ? null : response.taskReceiveListObj;
	}

	/** The publisher hands a task to the users chosen in it. */
	public void deliverTask(CommunityTask task, String taskId, String communityId) throws ConnectException, HttpException, HttpRequestStatusException {
		// The task goes as the request body and the ids as path parameters.
		NewBaseProcessor.postToCloud(taskParams(communityId, taskId), CircleUrls.TASK_DELIVER, task, BaseServerResponse.class);
		notifyChange(CircleChatContract.TASKS_URI);
	}

	// ---- complaints

	/** Reports users of a task, with a description and pictures. */
	public void sendComplaint(String communityId, String taskId, ComplaintInfo complaint, List<CacheFile> files)
			throws ConnectException, HttpException, HttpRequestStatusException {
		// Any content already on the complaint is replaced; uploads run in order, and the
		// complaint is posted only if all of them succeed.
		complaint.content = new ArrayList<MContent>();
		if (files != null) {
			for (CacheFile file : files) {
				complaint.content.add(uploadFile(file));
			}
		}
		NewBaseProcessor.postToCloud(taskParams(communityId, taskId), CircleUrls.COMPLAINT_SEND, complaint, BaseServerResponse.class);
	}

	public ComplaintInfo getComplaint(String communityId, String messageId) throws ConnectException, HttpException, HttpRequestStatusException {
		// The complaint comes back inside a BannerResponse; a null response gives null.
		BannerResponse response = NewBaseProcessor.queryFromCloud(params("community_id", communityId, "message_id", messageId),
				CircleUrls.COMPLAINT_INFO, query(), BannerResponse.class);
		return response == null ? null : response.complaintInfo;
	}

	/** A manager marks a complaint processed. */
	public void processComplaint(String communityId, String messageId) throws ConnectException, HttpException, HttpRequestStatusException {
		// No query parameters; the circle and message ids travel in the path parameters.
		NewBaseProcessor.postToCloud(params("community_id", communityId, "message_id", messageId), CircleUrls.COMPLAINT_PROCESS,
				BaseServerResponse.class);
	}
}
