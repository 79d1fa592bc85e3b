/*
 * Declares the circle server's endpoints as UrlConstant values, each built by url from a name, a
 * path and an HTTP method. Segments between # signs in a path name the ids a request needs, such
 * as user_id, community_id, school_group_id, task_id and message_id. Every path here starts with
 * /#user_id#. The constants are grouped by area: sharing, circles, members, chat, notices, banners
 * and stations, tasks, and complaints.
 */
package com.teltano.loochadroid.circle.api;

import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.UrlConstant.ServerType;
import com.teltano.loochadroid.http.client.HttpMethod;

/**
 * Addresses of the circle server's API (see UrlConstant): circles and their members, chat,
 * notices, banners, station managers, tasks and complaints, and sharing into a circle.
 */
public class CircleUrls {

	/**
	 * Every entry goes through this helper, so all of them get the circle server type and pass
	 * true as the last UrlConstant argument. A new endpoint added the same way keeps that.
	 */
	private static UrlConstant url(String name, String path, HttpMethod method) {
		return new UrlConstant(name, ServerType.CircleServer, path, method, true);
	}

	// ---- sharing
	public static final UrlConstant SHARE_INFO = url("SHARE_INFO", "/#user_id#/share/info", HttpMethod.GET);
	/**
	 * An alias that holds the very same object as SHARE_INFO, so both names reach one endpoint.
	 */
	public static final UrlConstant shareInfoUrl = SHARE_INFO;
	public static final UrlConstant COMMUNITY_SHARE = url("COMMUNITY_SHARE", "/#user_id#/community/share/#community_id#", HttpMethod.POST);
	/**
	 * An alias that holds the same object as COMMUNITY_SHARE.
	 */
	public static final UrlConstant shareToCircleUrl = COMMUNITY_SHARE;

	// ---- circles
	public static final UrlConstant COMMUNITY_LIST = url("COMMUNITY_LIST", "/#user_id#/community/list/#school_group_id#", HttpMethod.GET);
	/**
	 * Like COMMUNITY_LIST, the self, stations and create paths are keyed by school group id, not
	 * by circle.
	 */
	public static final UrlConstant COMMUNITY_SELF = url("COMMUNITY_SELF", "/#user_id#/community/self/#school_group_id#", HttpMethod.GET);
	public static final UrlConstant COMMUNITY_STATIONS = url("COMMUNITY_STATIONS", "/#user_id#/community/stations/#school_group_id#", HttpMethod.GET);
	/**
	 * From here the circle paths take community_id instead of school_group_id.
	 */
	public static final UrlConstant COMMUNITY_INFO = url("COMMUNITY_INFO", "/#user_id#/community/info/#community_id#", HttpMethod.GET);
	public static final UrlConstant COMMUNITY_CREATE = url("COMMUNITY_CREATE", "/#user_id#/community/create/#school_group_id#", HttpMethod.POST);
	public static final UrlConstant COMMUNITY_UPDATE = url("COMMUNITY_UPDATE", "/#user_id#/community/update/#community_id#", HttpMethod.POST);
	public static final UrlConstant COMMUNITY_JOIN = url("COMMUNITY_JOIN", "/#user_id#/community/join/#community_id#", HttpMethod.POST);
	public static final UrlConstant COMMUNITY_QUIT = url("COMMUNITY_QUIT", "/#user_id#/community/quit/#community_id#", HttpMethod.POST);
	public static final UrlConstant COMMUNITY_RELIEVE = url("COMMUNITY_RELIEVE", "/#user_id#/community/relieve/#community_id#", HttpMethod.POST);
	public static final UrlConstant COMMUNITY_VERIFY = url("COMMUNITY_VERIFY", "/#user_id#/community/verify/#community_id#", HttpMethod.POST);
	/**
	 * The QR code path carries no circle or group id, only the user id.
	 */
	public static final UrlConstant COMMUNITY_QRCODE = url("COMMUNITY_QRCODE", "/#user_id#/community/qrcode", HttpMethod.GET);
	public static final UrlConstant COMMUNITY_REQUEST = url("COMMUNITY_REQUEST", "/#user_id#/community/request/#community_id#", HttpMethod.POST);

	// ---- members
	public static final UrlConstant COMMUNITY_MEMBERS = url("COMMUNITY_MEMBERS", "/#user_id#/community/members/#community_id#", HttpMethod.GET);
	/**
	 * No member id appears in the member delete or state paths; only the circle is named.
	 */
	public static final UrlConstant COMMUNITY_MEMBER_DELETE = url("COMMUNITY_MEMBER_DELETE", "/#user_id#/community/member/delete/#community_id#", HttpMethod.POST);
	public static final UrlConstant COMMUNITY_MEMBER_STATE = url("COMMUNITY_MEMBER_STATE", "/#user_id#/community/member/state/#community_id#", HttpMethod.POST);

	// ---- chat
	public static final UrlConstant COMMUNITY_MESSAGES = url("COMMUNITY_MESSAGES", "/#user_id#/community/messages/#community_id#", HttpMethod.GET);
	/**
	 * Sending and deleting share the message path prefix. The message to delete is not named in
	 * the path.
	 */
	public static final UrlConstant COMMUNITY_MESSAGE_SEND = url("COMMUNITY_MESSAGE_SEND", "/#user_id#/community/message/#community_id#", HttpMethod.POST);
	public static final UrlConstant COMMUNITY_MESSAGE_DELETE = url("COMMUNITY_MESSAGE_DELETE", "/#user_id#/community/message/delete/#community_id#", HttpMethod.POST);

	// ---- notices
	public static final UrlConstant COMMUNITY_NOTICES = url("COMMUNITY_NOTICES", "/#user_id#/community/notices", HttpMethod.GET);
	/**
	 * The notice list and the read mark are not scoped to a circle; only a reply names one.
	 */
	public static final UrlConstant COMMUNITY_NOTICES_READ = url("COMMUNITY_NOTICES_READ", "/#user_id#/community/notices/read", HttpMethod.POST);
	public static final UrlConstant COMMUNITY_NOTICE_REPLY = url("COMMUNITY_NOTICE_REPLY", "/#user_id#/community/notice/reply/#community_id#", HttpMethod.POST);

	// ---- banners and station managers
	public static final UrlConstant BANNER_LIST = url("BANNER_LIST", "/#user_id#/community/banners/#school_group_id#", HttpMethod.GET);
	/**
	 * Banners and station applications are scoped to a school group rather than to a circle.
	 */
	public static final UrlConstant BANNER_ADD = url("BANNER_ADD", "/#user_id#/community/banner/add/#school_group_id#", HttpMethod.POST);
	public static final UrlConstant BANNER_DELETE = url("BANNER_DELETE", "/#user_id#/community/banner/delete/#school_group_id#", HttpMethod.POST);
	public static final UrlConstant STATION_APPLY = url("STATION_APPLY", "/#user_id#/community/station/apply/#school_group_id#", HttpMethod.POST);

	// ---- tasks
	public static final UrlConstant TASK_LIST = url("TASK_LIST", "/#user_id#/community/tasks/#community_id#", HttpMethod.GET);
	/**
	 * TASK_MINE is the only task endpoint keyed by school group; the others start from the circle.
	 */
	public static final UrlConstant TASK_MINE = url("TASK_MINE", "/#user_id#/community/tasks/mine/#school_group_id#", HttpMethod.GET);
	/**
	 * From here each task path takes community_id and then task_id, in that order.
	 */
	public static final UrlConstant TASK_INFO = url("TASK_INFO", "/#user_id#/community/task/#community_id#/#task_id#", HttpMethod.GET);
	public static final UrlConstant TASK_PUBLISH = url("TASK_PUBLISH", "/#user_id#/community/task/publish/#community_id#", HttpMethod.POST);
	public static final UrlConstant TASK_APPLY = url("TASK_APPLY", "/#user_id#/community/task/apply/#community_id#/#task_id#", HttpMethod.POST);
	public static final UrlConstant TASK_COMPLETE = url("TASK_COMPLETE", "/#user_id#/community/task/complete/#community_id#/#task_id#", HttpMethod.POST);
	public static final UrlConstant TASK_REPOST = url("TASK_REPOST", "/#user_id#/community/task/repost/#community_id#/#task_id#", HttpMethod.POST);
	public static final UrlConstant TASK_DELETE = url("TASK_DELETE", "/#user_id#/community/task/delete/#community_id#/#task_id#", HttpMethod.POST);
	public static final UrlConstant TASK_STATE = url("TASK_STATE", "/#user_id#/community/task/state/#community_id#/#task_id#", HttpMethod.POST);
	/**
	 * Differs from TASK_APPLY only by the /state segment. Both are POSTs on the same circle and
	 * task.
	 */
	public static final UrlConstant TASK_APPLY_STATE = url("TASK_APPLY_STATE", "/#user_id#/community/task/apply/state/#community_id#/#task_id#", HttpMethod.POST);
	/**
	 * Besides TASK_INFO, this is the only GET among the per-task entries.
	 */
	public static final UrlConstant TASK_RECEIVERS = url("TASK_RECEIVERS", "/#user_id#/community/task/receivers/#community_id#/#task_id#", HttpMethod.GET);
	public static final UrlConstant TASK_DELIVER = url("TASK_DELIVER", "/#user_id#/community/task/deliver/#community_id#/#task_id#", HttpMethod.POST);

	// ---- complaints
	public static final UrlConstant COMPLAINT_SEND = url("COMPLAINT_SEND", "/#user_id#/community/complaint/#community_id#/#task_id#", HttpMethod.POST);
	/**
	 * A complaint is sent against a task, but it is read and processed by message_id, a different
	 * key.
	 */
	public static final UrlConstant COMPLAINT_INFO = url("COMPLAINT_INFO", "/#user_id#/community/complaint/info/#community_id#/#message_id#", HttpMethod.GET);
	public static final UrlConstant COMPLAINT_PROCESS = url("COMPLAINT_PROCESS", "/#user_id#/community/complaint/process/#community_id#/#message_id#", HttpMethod.POST);
}
