/*
 * Each constant pairs a name, a server kind, a path template, an HTTP method and a login flag; the
 * constants are built once at class load and read no settings then. A server's address comes from
 * ServerType.getBaseUrl. It reads the settings on the first call for that server, keeps the answer
 * in the shared baseUrls map, and reads them again only after invalidate empties the map. skipAuth
 * tells full addresses on other hosts apart from the app's own server. The name doubles as the
 * toString text that shows in log lines.
 */
package com.teltano.loochadroid.http;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.http.client.HttpMethod;
import com.teltano.loochadroid.utils.ServerConfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An address of the app's server API: the server it is on, its path and its HTTP method. The
 * path holds "#name#" for each value that HttpRequests fills in from the request's map (as
 * "/#user_id#/group/info/#group_id#"); a full "http..." address is used as it is. The servers'
 * addresses come from the app's settings (ServerConfig, LoochaCookie).
 */
public class UrlConstant {

	/**
	 * Each constant overrides resolveBaseUrl with its own source: DefaultServer asks ServerConfig,
	 * and the other five read LoochaCookie. Callers go through getBaseUrl, which puts the cache in
	 * front of these reads.
	 */
	public enum ServerType {
		DefaultServer {
			@Override
			String resolveBaseUrl() {
				return ServerConfig.getInstance().getBaseUrl();
			}
		},
		StoreServer {
			@Override
			String resolveBaseUrl() {
				return LoochaCookie.getStoreServerUrl();
			}
		},
		UploadServer {
			@Override
			String resolveBaseUrl() {
				return LoochaCookie.getUploadServerUrl();
			}
		},
		CircleServer {
			@Override
			String resolveBaseUrl() {
				return LoochaCookie.getCircleServerUrl();
			}
		},
		LiveServer {
			@Override
			String resolveBaseUrl() {
				return LoochaCookie.getLiveServerUrl();
			}
		},
		WebServer {
			@Override
			String resolveBaseUrl() {
				return LoochaCookie.getWebServerUrl();
			}
		};

		/**
		 * Reads the setting every time it is called. getBaseUrl calls it only when baseUrls has no
		 * entry for the constant, so it runs once per server between invalidations.
		 */
		abstract String resolveBaseUrl();

		/** The server's address, read from the settings once and kept until invalidated. */
		public String getBaseUrl() {
			// Two threads that both miss here both call resolveBaseUrl and both put. The map keeps
			// whichever put came last, and each thread returns its own read.
			String url = baseUrls.get(this);
			if (url == null) {
				url = resolveBaseUrl();
				// ConcurrentHashMap rejects null values, so a setting that resolves to null makes
				// this put throw NullPointerException instead of being cached.
				baseUrls.put(this, url);
			}
			return url;
		}
	}

	/**
	 * Keyed by ServerType, so it holds at most six addresses. It starts empty, so the first
	 * getBaseUrl for each server always reads the settings. ConcurrentHashMap lets request threads
	 * read and fill it while invalidate clears it.
	 */
	private static final Map<ServerType, String> baseUrls = new ConcurrentHashMap<ServerType, String>();

	/**
	 * Forgets the server addresses read so far (after the host of the path could not be
	 * resolved), so that the next request reads them from the settings again.
	 */
	public static void invalidate(String path) {
		// The path argument is not read. Every server's address is dropped, not only the one whose
		// host failed, and each ServerType reads its setting again on its next getBaseUrl.
		baseUrls.clear();
	}

	/**
	 * Never null once constructed, because the constructor puts DefaultServer in place of a null
	 * server.
	 */
	public final ServerType server;
	/**
	 * Returned by both getName and toString, so a constant joined into a string, as in
	 * ChatRoomHttpClient's warning, shows this name rather than the path.
	 */
	private final String name;
	/**
	 * Either a relative template such as "/#user_id#/group/list/#enterprise_id#" or a full
	 * address. skipAuth calls toLowerCase on it, so a null path makes that call throw
	 * NullPointerException.
	 */
	private final String path;
	private final HttpMethod method;
	/**
	 * Stored as given and only reported by requiresLogin; nothing in this class acts on it.
	 */
	private final boolean requiresLogin;

	public UrlConstant(String name, ServerType server, String path, HttpMethod method, boolean requiresLogin) {
		this.name = name;
		// Putting DefaultServer in place of null lets server.getBaseUrl() be called without a null
		// check. The other fields are stored as given, null included.
		this.server = server == null ? ServerType.DefaultServer : server;
		this.path = path;
		this.method = method;
		this.requiresLogin = requiresLogin;
	}

	/** A path of the API server, or a full address, that needs a login. */
	public UrlConstant(String url, HttpMethod method) {
		// Name and path are the same string, so toString returns the raw path: new
		// UrlConstant("/a/b", HttpMethod.GET) prints "/a/b", and its requiresLogin reports true.
		this(url, ServerType.DefaultServer, url, method, true);
	}

	public UrlConstant(String url, HttpMethod method, boolean requiresLogin) {
		// Same as above but with the caller's login flag. The server is DefaultServer even when
		// url is a full address, which matters only to code that reads the server field.
		this(url, ServerType.DefaultServer, url, method, requiresLogin);
	}

	public UrlConstant(ServerType server, String path, HttpMethod method) {
		// The path doubles as the name, and requiresLogin is always true for this form.
		this(path, server, path, method, true);
	}

	public String getName() {
		return name;
	}

	/** The path, or the full address, before its "#name#" are filled in. */
	public String getUrl() {
		return path;
	}

	public HttpMethod getMethod() {
		return method;
	}

	/** Whether a request other than a GET needs a logged-in user. */
	public boolean requiresLogin() {
		return requiresLogin;
	}

	/** Requests to other servers than the app's own carry no authorization of the user. */
	public boolean skipAuth() {
		// True only for a full address that does not begin with DefaultServer's address. The
		// "http" test ignores case but the prefix test does not, and the prefix comes straight
		// from ServerConfig, not from the baseUrls cache. A relative path such as "/login" gives
		// false at once, a full address under the configured base gives false, and a full address
		// on any other host gives true. The server field plays no part, so a relative UploadServer
		// path also gives false.
		return path.toLowerCase().startsWith("http") && !path.startsWith(ServerConfig.getInstance().getBaseUrl());
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Arguments run name, server, path, method, login flag, and the name string repeats the field
	 * name. Each "#...#" segment, here user_id, message_type and other_user_id, names a key the
	 * request's map must hold, as ChatRoomHttpClient does with user_id and group_id.
	 */
	public static final UrlConstant ACCOST_REQUEST = new UrlConstant("ACCOST_REQUEST", ServerType.DefaultServer, "/#user_id#/accost/request/#message_type#/#other_user_id#", HttpMethod.POST, true);
	public static final UrlConstant ACTIVITY_ACTION = new UrlConstant("ACTIVITY_ACTION", ServerType.DefaultServer, "/#user_id#/activity/action/#activity_id#", HttpMethod.POST, true);
	public static final UrlConstant ACTIVITY_FUNCTION = new UrlConstant("ACTIVITY_FUNCTION", ServerType.DefaultServer, "/#user_id#/activity/function/#activity_id#/#activity_record_id#/#function_id#", HttpMethod.POST, true);
	public static final UrlConstant ACTIVITY_GROUP_JOIN = new UrlConstant("ACTIVITY_GROUP_JOIN", ServerType.DefaultServer, "/#user_id#/activity/group/join/#group_id#/#activity_id#", HttpMethod.POST, true);
	public static final UrlConstant ACTIVITY_GROUP_REALTIME = new UrlConstant("ACTIVITY_GROUP_REALTIME", ServerType.DefaultServer, "/#user_id#/activity/group/realtime/#group_id#/#activity_id#", HttpMethod.GET, true);
	public static final UrlConstant ACTIVITY_PARTICIPANTS = new UrlConstant("ACTIVITY_PARTICIPANTS", ServerType.DefaultServer, "/#user_id#/activity/participants/#activity_id#", HttpMethod.GET, true);
	public static final UrlConstant ACTIVITY_REALTIME_POST = new UrlConstant("ACTIVITY_REALTIME_POST", ServerType.DefaultServer, "/#user_id#/activity/realtime/post/#activity_id#", HttpMethod.POST, true);
	public static final UrlConstant ACTIVITY_RECORD = new UrlConstant("ACTIVITY_RECORD", ServerType.DefaultServer, "/#user_id#/activity/record/#activity_id#/#activity_record_id#/#school_group_id#", HttpMethod.POST, true);
	public static final UrlConstant ADDRESS_BOOK_SYNC = new UrlConstant("ADDRESS_BOOK_SYNC", ServerType.DefaultServer, "/#user_id#/address/book/sync", HttpMethod.POST, true);
	/**
	 * UploadServer entries keep the same path shape, but their base address comes from
	 * LoochaCookie.getUploadServerUrl through getBaseUrl rather than from ServerConfig.
	 */
	public static final UrlConstant ANONYMOUS_AVATAR_UPLOAD = new UrlConstant("ANONYMOUS_AVATAR_UPLOAD", ServerType.UploadServer, "/anonymous/avatar/upload", HttpMethod.POST, true);
	public static final UrlConstant APPLY_JOB_URL = new UrlConstant("APPLY_JOB_URL", ServerType.DefaultServer, "/#user_id#/apply/job", HttpMethod.POST, true);
	public static final UrlConstant AVATAR_UPLOAD = new UrlConstant("AVATAR_UPLOAD", ServerType.UploadServer, "/avatar/upload", HttpMethod.POST, true);
	public static final UrlConstant BROADBAND_APPLY_UPLOAD = new UrlConstant("BROADBAND_APPLY_UPLOAD", ServerType.UploadServer, "/broadband/apply/upload", HttpMethod.POST, true);
	public static final UrlConstant BUY_TITLE = new UrlConstant("BUY_TITLE", ServerType.DefaultServer, "/#user_id#/buy/title/#title_id#", HttpMethod.POST, true);
	/**
	 * Placeholders are not required: this path has no "#user_id#" yet still has requiresLogin
	 * true, so the flag and the path's segments are set independently of each other.
	 */
	public static final UrlConstant CHANGE_PASSWORD = new UrlConstant("CHANGE_PASSWORD", ServerType.DefaultServer, "/change/password", HttpMethod.POST, true);
	public static final UrlConstant CHAT_REQUEST = new UrlConstant("CHAT_REQUEST", ServerType.DefaultServer, "/#user_id#/chat/request/#other_user_id#", HttpMethod.POST, true);
	public static final UrlConstant CLEAR_CONVERSATION = new UrlConstant("CLEAR_CONVERSATION", ServerType.DefaultServer, "/#user_id#/clear/conversation/#enterprise_id#/#friend_id#", HttpMethod.POST, true);
	/**
	 * Starts with a fixed segment rather than "#user_id#", like COMPETE_AREA_MESSAGES and
	 * SPACE_AREA_MESSAGES, and leaves just one key to fill, message_type.
	 */
	public static final UrlConstant COMMENT_MESSAGES = new UrlConstant("COMMENT_MESSAGES", ServerType.DefaultServer, "/comment/messages/#message_type#", HttpMethod.GET, true);
	public static final UrlConstant COMMODITY_LIST = new UrlConstant("COMMODITY_LIST", ServerType.DefaultServer, "/#user_id#/commodity/list", HttpMethod.GET, true);
	public static final UrlConstant COMMUNITY_LIST = new UrlConstant("COMMUNITY_LIST", ServerType.DefaultServer, "/#user_id#/community/list/#enterprise_id#", HttpMethod.GET, true);
	public static final UrlConstant COMPETE_AREA_MESSAGES = new UrlConstant("COMPETE_AREA_MESSAGES", ServerType.DefaultServer, "/compete/area/messages", HttpMethod.GET, true);
	public static final UrlConstant COMPETE_BET = new UrlConstant("COMPETE_BET", ServerType.DefaultServer, "/#user_id#/compete/bet/#compete_id#/#bet_user_id#", HttpMethod.POST, true);
	public static final UrlConstant COMPETE_INFO = new UrlConstant("COMPETE_INFO", ServerType.DefaultServer, "/#user_id#/compete/info/#compete_id#", HttpMethod.GET, true);
	public static final UrlConstant COMPETE_VOTE = new UrlConstant("COMPETE_VOTE", ServerType.DefaultServer, "/#user_id#/compete/vote/#compete_id#/#vote_user_id#", HttpMethod.POST, true);
	public static final UrlConstant COMPLAIN = new UrlConstant("COMPLAIN", ServerType.DefaultServer, "/complain", HttpMethod.POST, true);
	public static final UrlConstant COMPLAIN_ALTERNATE = new UrlConstant("COMPLAIN_ALTERNATE", ServerType.DefaultServer, "/complain/alternate", HttpMethod.POST, true);
	public static final UrlConstant COMPLAIN_TYPES = new UrlConstant("COMPLAIN_TYPES", ServerType.DefaultServer, "/#user_id#/complain/types", HttpMethod.GET, true);
	public static final UrlConstant CONVERSATION_MESSAGES = new UrlConstant("CONVERSATION_MESSAGES", ServerType.DefaultServer, "/#user_id#/conversation/messages/#enterprise_id#/#friend_id#", HttpMethod.GET, true);
	public static final UrlConstant CONVERSATION_READ = new UrlConstant("CONVERSATION_READ", ServerType.DefaultServer, "/#user_id#/conversation/read/#enterprise_id#/#friend_id#", HttpMethod.POST, true);
	public static final UrlConstant CREDIT_ACCOUNT = new UrlConstant("CREDIT_ACCOUNT", ServerType.DefaultServer, "/#user_id#/credit/account", HttpMethod.POST, true);
	public static final UrlConstant CREDIT_AVATAR = new UrlConstant("CREDIT_AVATAR", ServerType.DefaultServer, "/#user_id#/credit/avatar/#avatar_id#", HttpMethod.POST, true);
	public static final UrlConstant CREDIT_MANAGE = new UrlConstant("CREDIT_MANAGE", ServerType.DefaultServer, "/#user_id#/credit/manage", HttpMethod.GET, true);
	public static final UrlConstant DELETE_PERSONAL_MESSAGE = new UrlConstant("DELETE_PERSONAL_MESSAGE", ServerType.DefaultServer, "/#user_id#/delete/personal/message/#pm_id#", HttpMethod.POST, true);
	public static final UrlConstant DIG_MESSAGE = new UrlConstant("DIG_MESSAGE", ServerType.DefaultServer, "/#user_id#/dig/message/#message_id#", HttpMethod.POST, true);
	public static final UrlConstant EMOJI_DETAIL_URL = new UrlConstant("EMOJI_DETAIL_URL", ServerType.DefaultServer, "/#user_id#/emoji/detail/#emojiId#", HttpMethod.GET, true);
	public static final UrlConstant EMOJI_STORE_LIST_URL = new UrlConstant("EMOJI_STORE_LIST_URL", ServerType.DefaultServer, "/#user_id#/emoji/store/list", HttpMethod.GET, true);
	public static final UrlConstant ENTERPRISE_GROUP_SPACE = new UrlConstant("ENTERPRISE_GROUP_SPACE", ServerType.DefaultServer, "/#user_id#/enterprise/group/space/#group_id#/#enterprise_id#/#message_type#", HttpMethod.GET, true);
	public static final UrlConstant FRIEND_NEWS = new UrlConstant("FRIEND_NEWS", ServerType.DefaultServer, "/#user_id#/friend/news", HttpMethod.GET, true);
	public static final UrlConstant FRIEND_NEWS_COUNT = new UrlConstant("FRIEND_NEWS_COUNT", ServerType.DefaultServer, "/#user_id#/friend/news/count", HttpMethod.GET, true);
	public static final UrlConstant FRIEND_RECOMMEND = new UrlConstant("FRIEND_RECOMMEND", ServerType.DefaultServer, "/#user_id#/friend/recommend/#type#", HttpMethod.GET, true);
	public static final UrlConstant FUNNY_TESTS = new UrlConstant("FUNNY_TESTS", ServerType.DefaultServer, "/#user_id#/funny/tests", HttpMethod.GET, true);
	public static final UrlConstant FUNNY_TEST_ANSWER = new UrlConstant("FUNNY_TEST_ANSWER", ServerType.DefaultServer, "/#user_id#/funny/test/answer/#test_id#", HttpMethod.GET, true);
	public static final UrlConstant GET_WUXI_USER = new UrlConstant("GET_WUXI_USER", ServerType.DefaultServer, "/#user_id#/get/wuxi/user", HttpMethod.GET, true);
	public static final UrlConstant GIFT_LIST = new UrlConstant("GIFT_LIST", ServerType.DefaultServer, "/#user_id#/gift/list", HttpMethod.GET, true);
	public static final UrlConstant GIFT_TYPES = new UrlConstant("GIFT_TYPES", ServerType.DefaultServer, "/#user_id#/gift/types", HttpMethod.GET, true);
	/**
	 * The key here is otherId, while GP_CHAT_SEND below spells its key other_id. Placeholders are
	 * matched by their exact text, so each constant needs its own spelling in the request's map.
	 */
	public static final UrlConstant GP_CHAT_MARK_READ = new UrlConstant("GP_CHAT_MARK_READ", ServerType.DefaultServer, "/#user_id#/gp/chat/mark/read/#otherId#", HttpMethod.POST, true);
	public static final UrlConstant GP_CHAT_QUERY = new UrlConstant("GP_CHAT_QUERY", ServerType.DefaultServer, "/#user_id#/gp/chat/query", HttpMethod.GET, true);
	public static final UrlConstant GP_CHAT_SEND = new UrlConstant("GP_CHAT_SEND", ServerType.DefaultServer, "/#user_id#/gp/chat/send/#other_id#", HttpMethod.POST, true);
	public static final UrlConstant GROUP_ANNOUNCEMENTS = new UrlConstant("GROUP_ANNOUNCEMENTS", ServerType.DefaultServer, "/#user_id#/group/announcements/#group_id#/#enterprise_id#/#message_type#", HttpMethod.GET, true);
	public static final UrlConstant GROUP_DISMISS = new UrlConstant("GROUP_DISMISS", ServerType.DefaultServer, "/#user_id#/group/dismiss/#group_id#/#enterprise_id#", HttpMethod.POST, true);
	public static final UrlConstant GROUP_INFO = new UrlConstant("GROUP_INFO", ServerType.DefaultServer, "/#user_id#/group/info/#group_id#/#enterprise_id#", HttpMethod.POST, true);
	/**
	 * GROUP_INVITE puts enterprise_id before group_id and GROUP_JOIN the other way round. Values
	 * are picked by name, so callers fill the map the same way for both.
	 */
	public static final UrlConstant GROUP_INVITE = new UrlConstant("GROUP_INVITE", ServerType.DefaultServer, "/#user_id#/group/invite/#enterprise_id#/#group_id#", HttpMethod.POST, true);
	public static final UrlConstant GROUP_INVITE_RESPONSE = new UrlConstant("GROUP_INVITE_RESPONSE", ServerType.DefaultServer, "/#user_id#/group/invite/response/#enterprise_id#/#group_id#/#notice_id#", HttpMethod.POST, true);
	public static final UrlConstant GROUP_JOIN = new UrlConstant("GROUP_JOIN", ServerType.DefaultServer, "/#user_id#/group/join/#group_id#/#enterprise_id#", HttpMethod.POST, true);
	public static final UrlConstant GROUP_JOIN_REQUEST = new UrlConstant("GROUP_JOIN_REQUEST", ServerType.DefaultServer, "/#user_id#/group/join/request/#group_id#/#enterprise_id#", HttpMethod.POST, true);
	public static final UrlConstant GROUP_LIST = new UrlConstant("GROUP_LIST", ServerType.DefaultServer, "/#user_id#/group/list/#enterprise_id#", HttpMethod.GET, true);
	public static final UrlConstant GROUP_LOCATION = new UrlConstant("GROUP_LOCATION", ServerType.DefaultServer, "/#user_id#/group/location/#group_id#", HttpMethod.POST, true);
	public static final UrlConstant GROUP_MEMBERS = new UrlConstant("GROUP_MEMBERS", ServerType.DefaultServer, "/#user_id#/group/members/#enterprise_id#/#group_id#", HttpMethod.GET, true);
	public static final UrlConstant GROUP_MEMBERS_REMOVE = new UrlConstant("GROUP_MEMBERS_REMOVE", ServerType.DefaultServer, "/#user_id#/group/members/remove/#enterprise_id#/#group_id#", HttpMethod.POST, true);
	public static final UrlConstant GROUP_MESSAGES = new UrlConstant("GROUP_MESSAGES", ServerType.DefaultServer, "/#user_id#/group/messages/#group_id#/#message_type#", HttpMethod.GET, true);
	public static final UrlConstant GROUP_NOTICE = new UrlConstant("GROUP_NOTICE", ServerType.DefaultServer, "/#user_id#/group/notice/#group_id#/#enterprise_id#/#notice_id#", HttpMethod.POST, true);
	public static final UrlConstant GROUP_PAGE = new UrlConstant("GROUP_PAGE", ServerType.DefaultServer, "/#user_id#/group/page/#enterprise_id#", HttpMethod.GET, true);
	public static final UrlConstant GROUP_PUBLISHER_MESSAGES = new UrlConstant("GROUP_PUBLISHER_MESSAGES", ServerType.DefaultServer, "/group/publisher/messages", HttpMethod.GET, true);
	public static final UrlConstant GROUP_QUIT = new UrlConstant("GROUP_QUIT", ServerType.DefaultServer, "/#user_id#/group/quit/#group_id#/#enterprise_id#", HttpMethod.POST, true);
	public static final UrlConstant GROUP_REQUEST_RESPONSE = new UrlConstant("GROUP_REQUEST_RESPONSE", ServerType.DefaultServer, "/#user_id#/group/request/response/#group_id#/#enterprise_id#/#notice_id#", HttpMethod.POST, true);
	public static final UrlConstant GROUP_SEARCH = new UrlConstant("GROUP_SEARCH", ServerType.DefaultServer, "/#user_id#/group/search/#enterprise_id#", HttpMethod.GET, true);
	public static final UrlConstant GROUP_SEARCH_BY_SCHOOL = new UrlConstant("GROUP_SEARCH_BY_SCHOOL", ServerType.DefaultServer, "/#user_id#/group/search/by/school/#enterprise_id#", HttpMethod.GET, true);
	public static final UrlConstant GROUP_SPACE = new UrlConstant("GROUP_SPACE", ServerType.DefaultServer, "/#user_id#/group/space/#message_type#/#group_id#", HttpMethod.GET, true);
	public static final UrlConstant GROUP_TYPE = new UrlConstant("GROUP_TYPE", ServerType.DefaultServer, "/#user_id#/group/type/#enterprise_id#/#group_id#/#type#", HttpMethod.POST, true);
	public static final UrlConstant HOME_WATERFALL = new UrlConstant("HOME_WATERFALL", ServerType.DefaultServer, "/home/waterfall", HttpMethod.GET, true);
	public static final UrlConstant HONORARY_TITLES = new UrlConstant("HONORARY_TITLES", ServerType.DefaultServer, "/#user_id#/honorary/titles/#type#", HttpMethod.GET, true);
	public static final UrlConstant HONORARY_TITLE_LIST = new UrlConstant("HONORARY_TITLE_LIST", ServerType.DefaultServer, "/#user_id#/honorary/title/list", HttpMethod.GET, true);
	public static final UrlConstant INVITE_MOBILES = new UrlConstant("INVITE_MOBILES", ServerType.DefaultServer, "/#user_id#/invite/mobiles", HttpMethod.POST, true);
	public static final UrlConstant INVITE_REWARDS = new UrlConstant("INVITE_REWARDS", ServerType.DefaultServer, "/#user_id#/invite/rewards", HttpMethod.POST, true);
	public static final UrlConstant INVITE_UPLOAD = new UrlConstant("INVITE_UPLOAD", ServerType.UploadServer, "/#user_id#/invite/upload", HttpMethod.POST, true);
	public static final UrlConstant JUDGE_AVATAR = new UrlConstant("JUDGE_AVATAR", ServerType.UploadServer, "/judge/avatar", HttpMethod.POST, true);
	public static final UrlConstant JUDGE_PICTURE = new UrlConstant("JUDGE_PICTURE", ServerType.UploadServer, "/judge/picture", HttpMethod.POST, true);
	/**
	 * One of the entries with requiresLogin false, along with LOGIN_OPEN_ID, RECOMMEND_USER,
	 * RESET_PASSWORD, SERVER_SYNC, SHARE_TOKEN, VERIFY_CODE, VERIFY_CODE_ALT, VERIFY_RESET_CODE
	 * and REGISTER_MOBILE. Within this class, changing the flag changes only what requiresLogin
	 * reports.
	 */
	public static final UrlConstant LOGIN = new UrlConstant("LOGIN", ServerType.DefaultServer, "/login", HttpMethod.POST, false);
	public static final UrlConstant LOGIN_OPEN_ID = new UrlConstant("LOGIN_OPEN_ID", ServerType.DefaultServer, "/login/open/id", HttpMethod.POST, false);
	public static final UrlConstant MESSAGE_CREDITS = new UrlConstant("MESSAGE_CREDITS", ServerType.DefaultServer, "/#user_id#/message/credits", HttpMethod.GET, true);
	public static final UrlConstant MESSAGE_RANKS = new UrlConstant("MESSAGE_RANKS", ServerType.DefaultServer, "/#user_id#/message/ranks", HttpMethod.GET, true);
	public static final UrlConstant MESSAGE_TYPE = new UrlConstant("MESSAGE_TYPE", ServerType.DefaultServer, "/#user_id#/message/type/#message_id#", HttpMethod.GET, true);
	public static final UrlConstant MY_STUDENT_PROFILE = new UrlConstant("MY_STUDENT_PROFILE", ServerType.DefaultServer, "/#user_id#/my/student/profile/#student_id#", HttpMethod.GET, true);
	/**
	 * MY_VISITORS and MY_VISITS have no "#user_id#", so nothing in their path names the user even
	 * though requiresLogin is true.
	 */
	public static final UrlConstant MY_VISITORS = new UrlConstant("MY_VISITORS", ServerType.DefaultServer, "/my/visitors", HttpMethod.POST, true);
	public static final UrlConstant MY_VISITS = new UrlConstant("MY_VISITS", ServerType.DefaultServer, "/my/visits", HttpMethod.POST, true);
	public static final UrlConstant NEWS_CONTENT = new UrlConstant("NEWS_CONTENT", ServerType.DefaultServer, "/#user_id#/news/content/#information_id#", HttpMethod.GET, true);
	public static final UrlConstant NOTICES = new UrlConstant("NOTICES", ServerType.DefaultServer, "/notices", HttpMethod.POST, true);
	public static final UrlConstant NOTICES_DELETE = new UrlConstant("NOTICES_DELETE", ServerType.DefaultServer, "/#user_id#/notices/delete", HttpMethod.POST, true);
	public static final UrlConstant NOTICES_READ_ALL = new UrlConstant("NOTICES_READ_ALL", ServerType.DefaultServer, "/#user_id#/notices/read/all", HttpMethod.POST, true);
	public static final UrlConstant NOTICES_READ_BY_TYPE = new UrlConstant("NOTICES_READ_BY_TYPE", ServerType.DefaultServer, "/#user_id#/notices/read/by/type", HttpMethod.POST, true);
	public static final UrlConstant OPEN_CHEST = new UrlConstant("OPEN_CHEST", ServerType.DefaultServer, "/#user_id#/open/chest/#chest_id#", HttpMethod.POST, true);
	public static final UrlConstant OTHER_USER_GROUPS = new UrlConstant("OTHER_USER_GROUPS", ServerType.DefaultServer, "/#user_id#/other/user/groups/#other_user_id#/#enterprise_id#", HttpMethod.GET, true);
	/**
	 * OTHER_VISITORS and OTHER_VISITS spell their key otherUserId, unlike the other_user_id used
	 * by OTHER_USER_GROUPS just above, so a map built for one will not fill the other.
	 */
	public static final UrlConstant OTHER_VISITORS = new UrlConstant("OTHER_VISITORS", ServerType.DefaultServer, "/other/visitors/#otherUserId#", HttpMethod.POST, true);
	public static final UrlConstant OTHER_VISITS = new UrlConstant("OTHER_VISITS", ServerType.DefaultServer, "/other/visits/#otherUserId#", HttpMethod.POST, true);
	public static final UrlConstant PERSONAL_MESSAGES = new UrlConstant("PERSONAL_MESSAGES", ServerType.DefaultServer, "/#user_id#/personal/messages/#enterprise_id#", HttpMethod.GET, true);
	public static final UrlConstant PERSONAL_MESSAGES_BY_TYPE = new UrlConstant("PERSONAL_MESSAGES_BY_TYPE", ServerType.DefaultServer, "/#user_id#/personal/messages/by/type", HttpMethod.GET, true);
	public static final UrlConstant PERSONAL_MESSAGES_READ = new UrlConstant("PERSONAL_MESSAGES_READ", ServerType.DefaultServer, "/#user_id#/personal/messages/read", HttpMethod.POST, true);
	public static final UrlConstant PERSONAL_MESSAGE_FEEDBACK = new UrlConstant("PERSONAL_MESSAGE_FEEDBACK", ServerType.DefaultServer, "/#user_id#/personal/message/feedback/#pm_id#", HttpMethod.POST, true);
	public static final UrlConstant PERSONAL_MESSAGE_OPTION = new UrlConstant("PERSONAL_MESSAGE_OPTION", ServerType.DefaultServer, "/#user_id#/personal/message/option/#other_user_id#/#message_id#", HttpMethod.POST, true);
	public static final UrlConstant POST_ADDRESS_BOOK = new UrlConstant("POST_ADDRESS_BOOK", ServerType.DefaultServer, "/#user_id#/post/address/book", HttpMethod.POST, true);
	public static final UrlConstant POST_CREDIT_MESSAGE = new UrlConstant("POST_CREDIT_MESSAGE", ServerType.DefaultServer, "/#user_id#/post/credit/message/#message_id#/#message_cid#", HttpMethod.POST, true);
	public static final UrlConstant PRAISE_NEWS = new UrlConstant("PRAISE_NEWS", ServerType.DefaultServer, "/#user_id#/praise/news/#message_id#", HttpMethod.POST, true);
	public static final UrlConstant PRAISE_THEME = new UrlConstant("PRAISE_THEME", ServerType.DefaultServer, "/#user_id#/praise/theme/#message_id#", HttpMethod.POST, true);
	public static final UrlConstant QUERY_ACTION_CREDITS = new UrlConstant("QUERY_ACTION_CREDITS", ServerType.DefaultServer, "/#user_id#/query/action/credits", HttpMethod.GET, true);
	public static final UrlConstant RECEIVE_CREDIT = new UrlConstant("RECEIVE_CREDIT", ServerType.DefaultServer, "/#user_id#/receive/credit/#message_id#", HttpMethod.GET, true);
	public static final UrlConstant RECEIVE_MESSAGE_CREDIT = new UrlConstant("RECEIVE_MESSAGE_CREDIT", ServerType.DefaultServer, "/#user_id#/receive/message/credit/#message_id#", HttpMethod.GET, true);
	/**
	 * RECOMMEND_USER and RECOMMEND_USERS differ by one letter but not in kind. This one is a POST
	 * with no placeholder and no login; the next is a GET under "#user_id#" that needs a login.
	 */
	public static final UrlConstant RECOMMEND_USER = new UrlConstant("RECOMMEND_USER", ServerType.DefaultServer, "/recommend/user", HttpMethod.POST, false);
	public static final UrlConstant RECOMMEND_USERS = new UrlConstant("RECOMMEND_USERS", ServerType.DefaultServer, "/#user_id#/recommend/users", HttpMethod.GET, true);
	public static final UrlConstant RESET_PASSWORD = new UrlConstant("RESET_PASSWORD", ServerType.DefaultServer, "/reset/password", HttpMethod.POST, false);
	public static final UrlConstant SEARCH_STUDENT = new UrlConstant("SEARCH_STUDENT", ServerType.DefaultServer, "/#user_id#/search/student", HttpMethod.GET, true);
	public static final UrlConstant SELECT_HONORARY_TITLE = new UrlConstant("SELECT_HONORARY_TITLE", ServerType.DefaultServer, "/#user_id#/select/honorary/title/#honorary_id#", HttpMethod.POST, true);
	public static final UrlConstant SEND_ACCOST_CHAT = new UrlConstant("SEND_ACCOST_CHAT", ServerType.DefaultServer, "/send/accost/chat", HttpMethod.POST, true);
	public static final UrlConstant SEND_GAME = new UrlConstant("SEND_GAME", ServerType.DefaultServer, "/#user_id#/send/game/#game_id#", HttpMethod.POST, true);
	public static final UrlConstant SEND_GIFT = new UrlConstant("SEND_GIFT", ServerType.DefaultServer, "/#user_id#/send/gift/#title_id#/#friend_id#", HttpMethod.POST, true);
	public static final UrlConstant SEND_GROUP_MESSAGE = new UrlConstant("SEND_GROUP_MESSAGE", ServerType.DefaultServer, "/#user_id#/send/group/message/#group_id#/#enterprise_id#", HttpMethod.POST, true);
	public static final UrlConstant SEND_MESSAGE_CREDIT = new UrlConstant("SEND_MESSAGE_CREDIT", ServerType.DefaultServer, "/#user_id#/send/message/credit/#message_id#", HttpMethod.POST, true);
	public static final UrlConstant SEND_PERSONAL_MESSAGE = new UrlConstant("SEND_PERSONAL_MESSAGE", ServerType.DefaultServer, "/send/personal/message", HttpMethod.POST, true);
	public static final UrlConstant SEND_TITLE_MESSAGE = new UrlConstant("SEND_TITLE_MESSAGE", ServerType.DefaultServer, "/#user_id#/send/title/message/#title_id#/#friend_id#", HttpMethod.POST, true);
	/**
	 * Login is not required, yet the path still holds "#user_id#", so a caller must supply a
	 * user_id value even though the flag says no login is needed. VERIFY_RESET_CODE below is built
	 * the same way, with POST.
	 */
	public static final UrlConstant SERVER_SYNC = new UrlConstant("SERVER_SYNC", ServerType.DefaultServer, "/#user_id#/server/sync", HttpMethod.GET, false);
	public static final UrlConstant SHARE_TOKEN = new UrlConstant("SHARE_TOKEN", ServerType.DefaultServer, "/share/token", HttpMethod.POST, false);
	public static final UrlConstant SMS_INVITE = new UrlConstant("SMS_INVITE", ServerType.DefaultServer, "/#user_id#/sms/invite", HttpMethod.POST, true);
	public static final UrlConstant SPACE_AREA_MESSAGES = new UrlConstant("SPACE_AREA_MESSAGES", ServerType.DefaultServer, "/space/area/messages/#message_type#", HttpMethod.GET, true);
	public static final UrlConstant SPACE_GIFTS = new UrlConstant("SPACE_GIFTS", ServerType.DefaultServer, "/#user_id#/space/gifts/#message_type#/#space_owner_id#", HttpMethod.GET, true);
	public static final UrlConstant SPACE_LIST = new UrlConstant("SPACE_LIST", ServerType.DefaultServer, "/#user_id#/space/list/#other_user_id#", HttpMethod.GET, true);
	public static final UrlConstant SPACE_MESSAGE = new UrlConstant("SPACE_MESSAGE", ServerType.DefaultServer, "/#user_id#/space/message/#space_owner_id#/#message_id#", HttpMethod.GET, true);
	public static final UrlConstant SPACE_PHOTOS = new UrlConstant("SPACE_PHOTOS", ServerType.DefaultServer, "/#user_id#/space/photos/#message_type#/#other_user_id#", HttpMethod.GET, true);
	public static final UrlConstant SPEAK_REPORT = new UrlConstant("SPEAK_REPORT", ServerType.DefaultServer, "/#user_id#/speak/report", HttpMethod.GET, true);
	public static final UrlConstant STUDENT_PROFILE = new UrlConstant("STUDENT_PROFILE", ServerType.DefaultServer, "/#user_id#/student/profile/#student_id#", HttpMethod.GET, true);
	public static final UrlConstant STUDENT_REALTIME_INFO = new UrlConstant("STUDENT_REALTIME_INFO", ServerType.DefaultServer, "/#user_id#/student/realtime/info/#student_id#", HttpMethod.GET, true);
	/**
	 * Another UploadServer entry: its address follows that server's cached setting and is read
	 * again along with all the others after invalidate.
	 */
	public static final UrlConstant UPLOAD_FILE = new UrlConstant("UPLOAD_FILE", ServerType.UploadServer, "/upload/file", HttpMethod.POST, true);
	public static final UrlConstant URL_DELETE_FRIEND = new UrlConstant("URL_DELETE_FRIEND", ServerType.DefaultServer, "/#user_id#/delete/friend/#friend_record_id#/#friend_id#", HttpMethod.POST, true);
	public static final UrlConstant URL_FRIEND_LIST = new UrlConstant("URL_FRIEND_LIST", ServerType.DefaultServer, "/#user_id#/friend/list", HttpMethod.GET, true);
	public static final UrlConstant URL_FRIEND_STATUS = new UrlConstant("URL_FRIEND_STATUS", ServerType.DefaultServer, "/#user_id#/friend/status", HttpMethod.GET, true);
	public static final UrlConstant URL_GROUP_POSITION_REQUEST = new UrlConstant("URL_GROUP_POSITION_REQUEST", ServerType.DefaultServer, "/#user_id#/group/position/request/#group_id#", HttpMethod.POST, true);
	public static final UrlConstant URL_VISIT = new UrlConstant("URL_VISIT", ServerType.DefaultServer, "/#user_id#/visit/#other_user_id#", HttpMethod.GET, true);
	public static final UrlConstant USER_CREDIT_COUNT = new UrlConstant("USER_CREDIT_COUNT", ServerType.DefaultServer, "/#user_id#/user/credit/count/#other_user_id#", HttpMethod.POST, true);
	public static final UrlConstant USER_LEVEL_INFO = new UrlConstant("USER_LEVEL_INFO", ServerType.DefaultServer, "/#user_id#/user/level/info", HttpMethod.GET, true);
	public static final UrlConstant USER_LOCATION_SETTING = new UrlConstant("USER_LOCATION_SETTING", ServerType.DefaultServer, "/#user_id#/user/location/setting", HttpMethod.POST, true);
	/**
	 * VERIFY_CODE and VERIFY_CODE_ALT share server, method and flag; only the path differs, so the
	 * one a caller picks decides nothing but the address.
	 */
	public static final UrlConstant VERIFY_CODE = new UrlConstant("VERIFY_CODE", ServerType.DefaultServer, "/verify/code", HttpMethod.POST, false);
	public static final UrlConstant VERIFY_CODE_ALT = new UrlConstant("VERIFY_CODE_ALT", ServerType.DefaultServer, "/verify/code/alt", HttpMethod.POST, false);
	public static final UrlConstant VERIFY_PHOTO = new UrlConstant("VERIFY_PHOTO", ServerType.DefaultServer, "/#user_id#/verify/photo", HttpMethod.POST, true);
	public static final UrlConstant VERIFY_RESET_CODE = new UrlConstant("VERIFY_RESET_CODE", ServerType.DefaultServer, "/#user_id#/verify/reset/code", HttpMethod.POST, false);
	public static final UrlConstant WATERFALL_BY_INDEX = new UrlConstant("WATERFALL_BY_INDEX", ServerType.DefaultServer, "/waterfall/by/index", HttpMethod.GET, true);
	public static final UrlConstant WORLD_NEWS_BY_TYPE = new UrlConstant("WORLD_NEWS_BY_TYPE", ServerType.DefaultServer, "/world/news/by/type", HttpMethod.GET, true);
	/**
	 * From here the entries are no longer in alphabetical order. Nothing depends on that order,
	 * since each constant is reached by its field name and none reads another during class
	 * initialization.
	 */
	public static final UrlConstant FUNCTION_STAT = new UrlConstant("FUNCTION_STAT", ServerType.DefaultServer, "/#user_id#/function/stat", HttpMethod.POST, true);
	public static final UrlConstant SHARE_REPORT = new UrlConstant("SHARE_REPORT", ServerType.DefaultServer, "/#user_id#/share/report", HttpMethod.POST, true);
	public static final UrlConstant REGISTER_MOBILE = new UrlConstant("REGISTER_MOBILE", ServerType.DefaultServer, "/register/mobile", HttpMethod.POST, false);
	public static final UrlConstant EMOJI_HISTORY = new UrlConstant("EMOJI_HISTORY", ServerType.DefaultServer, "/#user_id#/emoji/history", HttpMethod.GET, true);
	/**
	 * Uses the key emojiId, the same text as EMOJI_DETAIL_URL, so one map entry can fill either
	 * path.
	 */
	public static final UrlConstant EMOJI_USE = new UrlConstant("EMOJI_USE", ServerType.DefaultServer, "/#user_id#/emoji/use/#emojiId#", HttpMethod.POST, true);
	public static final UrlConstant GUIDE_PAGES = new UrlConstant("GUIDE_PAGES", ServerType.DefaultServer, "/#user_id#/guide/pages", HttpMethod.POST, true);
	public static final UrlConstant USER_ACTIVE = new UrlConstant("USER_ACTIVE", ServerType.DefaultServer, "/#user_id#/user/active", HttpMethod.GET, true);
	/**
	 * Needs a login and has no "#user_id#", unlike SHARE_TOKEN, which needs no login, and
	 * SHARE_REPORT, which does have the placeholder.
	 */
	public static final UrlConstant SHARE_RESULT = new UrlConstant("SHARE_RESULT", ServerType.DefaultServer, "/share/result", HttpMethod.POST, true);
}
