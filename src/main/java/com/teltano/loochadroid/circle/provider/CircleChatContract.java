/*
 * Names the circle tables, the column lists used to create them, and the uris under
 * ProviderUris.CONTENT that observers watch. ROUTES pairs each uri path with its table, and TABLES
 * pairs each table with its columns. The processors write the tables directly through
 * DatabaseManager and use the uris only to notify. Each path is written both in ROUTES and in the
 * uri() calls, so the two must be kept equal.
 */
package com.teltano.loochadroid.circle.provider;

import android.net.Uri;

import com.teltano.loochadroid.provider.ProviderUris;

/**
 * The circle lists in the signed-in user's database: their tables, the columns they are created
 * with, and the uris the app's content provider serves them under. Observers of a list are told
 * through its uri when a processor writes it.
 */
public class CircleChatContract {

	/**
	 * Chat rows have an autoincrement _id plus a UNIQUE _message_id, so the same message can be
	 * stored only once.
	 */
	public static final String TABLE_CHAT = "_circle_chat";
	/**
	 * Circle list rows are keyed by the server's circle id, which the replace-on-conflict upserts
	 * in loadSelfCircles rely on.
	 */
	public static final String TABLE_CIRCLES = "_circle_item";
	/**
	 * One detail row per circle, keyed by circle id; removeCircle deletes it together with the
	 * list row.
	 */
	public static final String TABLE_COMMUNITY = "_community";
	/**
	 * Notices are keyed by the server's notice id, so fetching a page again replaces rows instead
	 * of duplicating them.
	 */
	public static final String TABLE_NOTICES = "_circle_notice";
	/**
	 * Member rows only get an autoincrement _id and have no unique member key; getMembers deletes
	 * a circle's rows before inserting so they do not pile up.
	 */
	public static final String TABLE_MEMBERS = "_circle_member";
	/**
	 * Task rows are keyed by task id, the value deleteTask deletes by.
	 */
	public static final String TABLE_TASKS = "_community_task";

	/** The chat messages of the circles. */
	public static final Uri CONTENT_URI = uri("circle/chat/q");
	/** The circles of the user (the circle list). */
	public static final Uri CIRCLES_URI = uri("circle/circles/q");
	/** Told when a circle is gone or changed, so that the circle list refreshes. */
	public static final Uri contentUri = CIRCLES_URI;
	/**
	 * Detail rows of single circles, notified by saveCommunity.
	 */
	public static final Uri COMMUNITY_URI = uri("circle/community/q");
	/**
	 * Notified by every notice write in CircleNoticeProcessor.
	 */
	public static final Uri NOTICES_URI = uri("circle/notices/q");
	public static final Uri MEMBERS_URI = uri("circle/members/q");
	public static final Uri TASKS_URI = uri("circle/tasks/q");

	/** Route of each uri (path under ProviderUris.AUTHORITY) to its table. */
	public static final String[][] ROUTES = {
			{"circle/chat/q", TABLE_CHAT},
			{"circle/circles/q", TABLE_CIRCLES},
			{"circle/community/q", TABLE_COMMUNITY},
			{"circle/notices/q", TABLE_NOTICES},
			{"circle/members/q", TABLE_MEMBERS},
			{"circle/tasks/q", TABLE_TASKS},
	};

	/** Each table and its columns, as CREATE TABLE takes them. */
	public static final String[][] TABLES = {
			{TABLE_CHAT, "_id INTEGER PRIMARY KEY AUTOINCREMENT, _message_id TEXT UNIQUE, _community_id TEXT, _user_id TEXT, "
					+ "_user_name TEXT, _user_avatar TEXT, _time INTEGER, _state INTEGER, _disabled INTEGER DEFAULT 0, "
					+ "_attach_type INTEGER, _attach_id TEXT, _attach_m TEXT, _attach_src TEXT, _attach_name TEXT, "
					+ "_attach_width TEXT, _attach_height TEXT, _attach_duration TEXT, _attach_link TEXT, _mentioned TEXT"},
			{TABLE_CIRCLES, "_id TEXT PRIMARY KEY, _school_group_id TEXT, _name TEXT, _logo TEXT, _description TEXT, "
					+ "_user_name TEXT, _latest_content TEXT, _mentioned INTEGER, _verify_state TEXT, _notice_count TEXT, "
					+ "_read_count TEXT, _count_tips TEXT, _last_message_time TEXT, _last_message_id TEXT, _time TEXT, "
					+ "_banner_message_id TEXT, _member_count TEXT, _member_limit TEXT, _all_task TEXT, _done_task TEXT"},
			{TABLE_COMMUNITY, "_id TEXT PRIMARY KEY, _group_id TEXT, _logo TEXT, _school_name TEXT, _owner_id TEXT, "
					+ "_user_id TEXT, _creator_name TEXT, _creator_avatar TEXT, _name TEXT, _description TEXT, "
					+ "_member_count INTEGER, _max_member INTEGER, _create_time INTEGER, _type INTEGER, _notify INTEGER, "
					+ "_verify_question TEXT, _all_task INTEGER, _finish_task INTEGER, _qrcode TEXT, _phone_num TEXT, "
					+ "_privilege INTEGER, _receive_msg INTEGER"},
			{TABLE_NOTICES, "_id TEXT PRIMARY KEY, _v_id TEXT, _v_name TEXT, _v_avatar TEXT, _community_id INTEGER, "
					+ "_type TEXT, _message TEXT, _read TEXT, _time TEXT, _update_time TEXT, _obj_id TEXT, _flag INTEGER"},
			{TABLE_MEMBERS, "_id INTEGER PRIMARY KEY AUTOINCREMENT, _community_id TEXT, _user_id TEXT, _name TEXT, "
					+ "_avatar TEXT, _role INTEGER, _template_id TEXT"},
			{TABLE_TASKS, "_id TEXT PRIMARY KEY, _user_id TEXT, _name TEXT, _avatar TEXT, _community_id TEXT, "
					+ "_count INTEGER, _every_price INTEGER, _choice_num INTEGER, _state INTEGER, _personal_state INTEGER, "
					+ "_message_id TEXT, _other_user TEXT, _time INTEGER, _attache_buf BLOB, _apply_users TEXT, _apply_num INTEGER"},
	};

	/**
	 * Every uri here is ProviderUris.CONTENT plus the path listed for it in ROUTES, e.g.
	 * "circle/tasks/q" for TASKS_URI.
	 */
	private static Uri uri(String path) {
		return Uri.withAppendedPath(ProviderUris.CONTENT, path);
	}
}
