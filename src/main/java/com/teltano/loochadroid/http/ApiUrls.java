/*
 * Holds the request descriptions of the app's server API as static UrlConstant objects, plus one
 * String and a set of static getters, all built when the class is first initialised. Each
 * UrlConstant gets its own field name, the server it targets (DefaultServer or StoreServer), a
 * path template with named #...# segments, an HttpMethod, and a flag that is false in only six
 * entries. Callers such as BuzzingProcessor pass a constant to postToCloud or queryFromCloud
 * together with a params map. SHOPPING_STORE_URL is concatenated once, from
 * LoochaCookie.getStoreServerUrl() at initialisation, so later changes of the store address do not
 * reach it.
 */
package com.teltano.loochadroid.http;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.http.UrlConstant.ServerType;
import com.teltano.loochadroid.http.client.HttpMethod;

/**
 * More addresses of the app's server API (see UrlConstant): those of the campus activities,
 * live video, the wallet and store, chat rooms, and the admin actions.
 */
public class ApiUrls {

	/**
	 * Every entry in the class passes its own field name as the first argument. Most templates
	 * begin with the user_id segment; ACTIVITY_COMMODITIES adds activity_id after it.
	 */
	public static final UrlConstant ACTIVITY_COMMODITIES = new UrlConstant("ACTIVITY_COMMODITIES", ServerType.DefaultServer, "/#user_id#/activity/commodities/#activity_id#", HttpMethod.GET, true);
	public static final UrlConstant ACTIVITY_COUNT_LIST = new UrlConstant("ACTIVITY_COUNT_LIST", ServerType.DefaultServer, "/#user_id#/activity/count/list", HttpMethod.GET, true);
	public static final UrlConstant ACTIVITY_LEVEL_LIST = new UrlConstant("ACTIVITY_LEVEL_LIST", ServerType.DefaultServer, "/#user_id#/activity/level/list", HttpMethod.GET, true);
	public static final UrlConstant ACTIVITY_NEW_LIST = new UrlConstant("ACTIVITY_NEW_LIST", ServerType.DefaultServer, "/#user_id#/activity/new/list", HttpMethod.GET, true);
	/**
	 * The segment order here is other_user_id, then activity_id. QUERY_MYSPACE_BY_MESSAGE_TYPE
	 * uses the same two ids in reverse order, so a template cannot be copied between entries
	 * without checking the order.
	 */
	public static final UrlConstant ACTIVITY_PHOTOS = new UrlConstant("ACTIVITY_PHOTOS", ServerType.DefaultServer, "/#user_id#/activity/photos/#other_user_id#/#activity_id#", HttpMethod.GET, true);
	/**
	 * A deletion sent as POST, with activity_id before activity_record_id. REMOVE_FOLLOW is the
	 * only entry in the class declared with HttpMethod.DELETE.
	 */
	public static final UrlConstant ACTIVITY_RECORD_DELETE = new UrlConstant("ACTIVITY_RECORD_DELETE", ServerType.DefaultServer, "/#user_id#/activity/record/delete/#activity_id#/#activity_record_id#", HttpMethod.POST, true);
	public static final UrlConstant ACTIVITY_SEARCH = new UrlConstant("ACTIVITY_SEARCH", ServerType.DefaultServer, "/#user_id#/activity/search", HttpMethod.GET, true);
	/**
	 * group_id comes before activity_id, the same order as ACTIVITY_INFO and ACTIVITY_GROUP_QUIT
	 * in the later block.
	 */
	public static final UrlConstant ACTIVITY_USERS = new UrlConstant("ACTIVITY_USERS", ServerType.DefaultServer, "/#user_id#/activity/users/#group_id#/#activity_id#", HttpMethod.GET, true);
	public static final UrlConstant ACTIVITY_VOTE_FUNCTIONS = new UrlConstant("ACTIVITY_VOTE_FUNCTIONS", ServerType.DefaultServer, "/#user_id#/activity/vote/functions/#activity_id#", HttpMethod.GET, true);
	/**
	 * Paired with REMOVE_FOLLOW, which has the same other_user_id segment but uses DELETE instead
	 * of POST.
	 */
	public static final UrlConstant ADD_FOLLOW = new UrlConstant("ADD_FOLLOW", ServerType.DefaultServer, "/#user_id#/add/follow/#other_user_id#", HttpMethod.POST, true);
	/**
	 * BuzzingProcessor.addVisitor posts with a params map keyed user_id and other_user_id, the
	 * names of this template's two segments; a successful post then starts the visitor sync.
	 */
	public static final UrlConstant ADD_VISITOR = new UrlConstant("ADD_VISITOR", ServerType.DefaultServer, "/#user_id#/add/visitor/#other_user_id#", HttpMethod.POST, true);
	public static final UrlConstant ADVERT_INFOS = new UrlConstant("ADVERT_INFOS", ServerType.DefaultServer, "/#user_id#/advert/infos", HttpMethod.GET, true);
	public static final UrlConstant ADVERT_STATS = new UrlConstant("ADVERT_STATS", ServerType.DefaultServer, "/#user_id#/advert/stats", HttpMethod.POST, true);
	public static final UrlConstant APP_INFOS = new UrlConstant("APP_INFOS", ServerType.DefaultServer, "/#user_id#/app/infos", HttpMethod.GET, true);
	/**
	 * Takes a message_id segment, unlike BILLING_HISTORY and BONUS_HISTORY, which carry only
	 * user_id.
	 */
	public static final UrlConstant AWARD_HISTORY = new UrlConstant("AWARD_HISTORY", ServerType.DefaultServer, "/#user_id#/award/history/#message_id#", HttpMethod.GET, true);
	public static final UrlConstant BILLING_HISTORY = new UrlConstant("BILLING_HISTORY", ServerType.DefaultServer, "/#user_id#/billing/history", HttpMethod.GET, true);
	/**
	 * The segment is bonus_id; GRAB_BONUS uses a different name, bonus_item_id, for its id.
	 */
	public static final UrlConstant BONUS_DETAIL = new UrlConstant("BONUS_DETAIL", ServerType.DefaultServer, "/#user_id#/bonus/detail/#bonus_id#", HttpMethod.GET, true);
	public static final UrlConstant BONUS_HISTORY = new UrlConstant("BONUS_HISTORY", ServerType.DefaultServer, "/#user_id#/bonus/history", HttpMethod.GET, true);
	public static final UrlConstant BONUS_HISTORY_PAGE = new UrlConstant("BONUS_HISTORY_PAGE", ServerType.DefaultServer, "/#user_id#/bonus/history/page", HttpMethod.GET, true);
	/**
	 * The first StoreServer entry. Every StoreServer entry spells the user segment userId rather
	 * than user_id, so a map key that suits DefaultServer entries does not match these templates.
	 */
	public static final UrlConstant BUY_INFO = new UrlConstant("BUY_INFO", ServerType.StoreServer, "/#userId#/buy/info", HttpMethod.POST, true);
	/**
	 * Store segments are camel case: orderId here and preOrderId in CANCEL_PRE_ORDER_URL.
	 */
	public static final UrlConstant CANCEL_ORDER_URL = new UrlConstant("CANCEL_ORDER_URL", ServerType.StoreServer, "/#userId#/cancel/order/#orderId#", HttpMethod.POST, true);
	public static final UrlConstant CANCEL_PRE_ORDER_URL = new UrlConstant("CANCEL_PRE_ORDER_URL", ServerType.StoreServer, "/#userId#/cancel/pre/order/#preOrderId#", HttpMethod.POST, true);
	/**
	 * Chat room entries that act on one room carry group_id. CHAT_ROOM_CREATE and CHAT_ROOM_LIST
	 * carry only the user segment.
	 */
	public static final UrlConstant CHAT_ROOM_ADD_MEMBERS = new UrlConstant("CHAT_ROOM_ADD_MEMBERS", ServerType.DefaultServer, "/#user_id#/chat/room/add/members/#group_id#", HttpMethod.POST, true);
	public static final UrlConstant CHAT_ROOM_CREATE = new UrlConstant("CHAT_ROOM_CREATE", ServerType.DefaultServer, "/#user_id#/chat/room/create", HttpMethod.POST, true);
	public static final UrlConstant CHAT_ROOM_DISMISS = new UrlConstant("CHAT_ROOM_DISMISS", ServerType.DefaultServer, "/#user_id#/chat/room/dismiss/#group_id#", HttpMethod.POST, true);
	/**
	 * Reading by QR code is GET; joining with the same qrcode segment is POST in
	 * CHAT_ROOM_JOIN_BY_QRCODE.
	 */
	public static final UrlConstant CHAT_ROOM_INFO_BY_QRCODE = new UrlConstant("CHAT_ROOM_INFO_BY_QRCODE", ServerType.DefaultServer, "/#user_id#/chat/room/info/by/qrcode/#qrcode#", HttpMethod.GET, true);
	public static final UrlConstant CHAT_ROOM_JOIN_BY_QRCODE = new UrlConstant("CHAT_ROOM_JOIN_BY_QRCODE", ServerType.DefaultServer, "/#user_id#/chat/room/join/by/qrcode/#qrcode#", HttpMethod.POST, true);
	public static final UrlConstant CHAT_ROOM_LIST = new UrlConstant("CHAT_ROOM_LIST", ServerType.DefaultServer, "/#user_id#/chat/room/list", HttpMethod.GET, true);
	/**
	 * Has no user segment, yet its last flag is true, like WALLET_REQUEST_CODE. The flag therefore
	 * does not track whether #user_id# appears in the path.
	 */
	public static final UrlConstant CHAT_ROOM_MEMBERS = new UrlConstant("CHAT_ROOM_MEMBERS", ServerType.DefaultServer, "/chat/room/members", HttpMethod.POST, true);
	public static final UrlConstant CHAT_ROOM_MEMBER_NAME = new UrlConstant("CHAT_ROOM_MEMBER_NAME", ServerType.DefaultServer, "/#user_id#/chat/room/member/name/#group_id#", HttpMethod.POST, true);
	public static final UrlConstant CHAT_ROOM_REMOVE_MEMBERS = new UrlConstant("CHAT_ROOM_REMOVE_MEMBERS", ServerType.DefaultServer, "/#user_id#/chat/room/remove/members/#group_id#", HttpMethod.POST, true);
	/** Tells the server the app holds the room up to date (after a local change of the room). */
	public static final UrlConstant CHAT_ROOM_SYNC = new UrlConstant("CHAT_ROOM_SYNC", ServerType.DefaultServer, "/#user_id#/chat/room/sync/#group_id#", HttpMethod.POST, true);
	/** Acknowledges a chat room message the app received (form field message_id). */
	public static final UrlConstant CHAT_ROOM_RECEIVED = new UrlConstant("CHAT_ROOM_RECEIVED", ServerType.DefaultServer, "/#user_id#/chat/room/received/#group_id#", HttpMethod.POST, true);
	public static final UrlConstant CHAT_ROOM_RENAME = new UrlConstant("CHAT_ROOM_RENAME", ServerType.DefaultServer, "/#user_id#/chat/room/rename/#group_id#", HttpMethod.POST, true);
	public static final UrlConstant CHECK_ENROLL = new UrlConstant("CHECK_ENROLL", ServerType.DefaultServer, "/#user_id#/check/enroll/#activity_id#", HttpMethod.POST, true);
	public static final UrlConstant CLAIM_BONUS = new UrlConstant("CLAIM_BONUS", ServerType.DefaultServer, "/#user_id#/claim/bonus", HttpMethod.POST, true);
	public static final UrlConstant CLASSIFY_MESSAGES = new UrlConstant("CLASSIFY_MESSAGES", ServerType.DefaultServer, "/#user_id#/classify/messages/#classifyId#", HttpMethod.GET, true);
	/**
	 * The only entry with a client_id segment.
	 */
	public static final UrlConstant CLIENT_RESPONSE = new UrlConstant("CLIENT_RESPONSE", ServerType.DefaultServer, "/#user_id#/client/response/#client_id#", HttpMethod.GET, true);
	public static final UrlConstant COMPETE_MESSAGE = new UrlConstant("COMPETE_MESSAGE", ServerType.DefaultServer, "/#user_id#/compete/message/#message_id#", HttpMethod.GET, true);
	/**
	 * COVER_INFO and COVER_LIST are POST, as are many QUERY_ entries, while most other info and
	 * list entries are GET. The verb is set per entry and does not follow the name.
	 */
	public static final UrlConstant COVER_INFO = new UrlConstant("COVER_INFO", ServerType.DefaultServer, "/#user_id#/cover/info", HttpMethod.POST, true);
	public static final UrlConstant COVER_LIST = new UrlConstant("COVER_LIST", ServerType.DefaultServer, "/#user_id#/cover/list", HttpMethod.POST, true);
	public static final UrlConstant DELETE_RECORD = new UrlConstant("DELETE_RECORD", ServerType.DefaultServer, "/#user_id#/delete/record", HttpMethod.POST, true);
	public static final UrlConstant FEEDBACK = new UrlConstant("FEEDBACK", ServerType.DefaultServer, "/#user_id#/feedback", HttpMethod.POST, true);
	public static final UrlConstant FETCH_BONUS = new UrlConstant("FETCH_BONUS", ServerType.DefaultServer, "/#user_id#/fetch/bonus", HttpMethod.POST, true);
	public static final UrlConstant FILE_ACCOUNT_URL = new UrlConstant("FILE_ACCOUNT_URL", ServerType.DefaultServer, "/#user_id#/file/account", HttpMethod.POST, true);
	public static final UrlConstant GAME_RANKS = new UrlConstant("GAME_RANKS", ServerType.DefaultServer, "/#user_id#/game/ranks", HttpMethod.GET, true);
	public static final UrlConstant GIFT_COUNTS_URL = new UrlConstant("GIFT_COUNTS_URL", ServerType.DefaultServer, "/#user_id#/gift/counts", HttpMethod.POST, true);
	/**
	 * A POST keyed by gift_id; GIFT_COUNTS_URL above has no gift segment.
	 */
	public static final UrlConstant GIFT_STATE_URL = new UrlConstant("GIFT_STATE_URL", ServerType.DefaultServer, "/#user_id#/gift/state/#gift_id#", HttpMethod.POST, true);
	public static final UrlConstant GRAB_BONUS = new UrlConstant("GRAB_BONUS", ServerType.DefaultServer, "/#user_id#/grab/bonus/#bonus_item_id#", HttpMethod.POST, true);
	public static final UrlConstant GROUP_OWN_TAGS = new UrlConstant("GROUP_OWN_TAGS", ServerType.DefaultServer, "/#user_id#/group/own/tags", HttpMethod.GET, true);
	public static final UrlConstant GROUP_RECOMMEND = new UrlConstant("GROUP_RECOMMEND", ServerType.DefaultServer, "/#user_id#/group/recommend", HttpMethod.GET, true);
	/**
	 * GROUP_RECOMMENDS adds an enterprise_id segment; GROUP_RECOMMEND above has none.
	 */
	public static final UrlConstant GROUP_RECOMMENDS = new UrlConstant("GROUP_RECOMMENDS", ServerType.DefaultServer, "/#user_id#/group/recommends/#enterprise_id#", HttpMethod.GET, true);
	public static final UrlConstant GROUP_RED_PACKAGE = new UrlConstant("GROUP_RED_PACKAGE", ServerType.DefaultServer, "/#user_id#/group/red/package", HttpMethod.POST, true);
	public static final UrlConstant HIDE_OPEN_GPS = new UrlConstant("HIDE_OPEN_GPS", ServerType.DefaultServer, "/#user_id#/hide/open/gps", HttpMethod.POST, true);
	public static final UrlConstant HOME_GUIDE = new UrlConstant("HOME_GUIDE", ServerType.DefaultServer, "/#user_id#/home/guide", HttpMethod.GET, true);
	public static final UrlConstant INVITE_BIND_FRIENDS = new UrlConstant("INVITE_BIND_FRIENDS", ServerType.DefaultServer, "/#user_id#/invite/bind/friends", HttpMethod.GET, true);
	/**
	 * The judge block. applyJudge(activityId) in JudgeRemoteService takes the same id as this
	 * entry's activity_id segment.
	 */
	public static final UrlConstant JUDGE_APPLY = new UrlConstant("JUDGE_APPLY", ServerType.DefaultServer, "/#user_id#/judge/apply/#activity_id#", HttpMethod.POST, true);
	/**
	 * Only other_user_id is in the path; the activity id and index that getJudgeComments also
	 * takes have no segment here.
	 */
	public static final UrlConstant JUDGE_COMMENTS = new UrlConstant("JUDGE_COMMENTS", ServerType.DefaultServer, "/#user_id#/judge/comments/#other_user_id#", HttpMethod.GET, true);
	/**
	 * activity_id comes before other_user_id, the order in which sendJudgeComment takes them; the
	 * comment text has no segment.
	 */
	public static final UrlConstant JUDGE_COMMENT_SEND = new UrlConstant("JUDGE_COMMENT_SEND", ServerType.DefaultServer, "/#user_id#/judge/comment/send/#activity_id#/#other_user_id#", HttpMethod.POST, true);
	public static final UrlConstant JUDGE_DELETE = new UrlConstant("JUDGE_DELETE", ServerType.DefaultServer, "/#user_id#/judge/delete/#activity_id#", HttpMethod.POST, true);
	/**
	 * endJudge in JudgeRemoteService takes a single judge id, matching judge_id here.
	 */
	public static final UrlConstant JUDGE_END = new UrlConstant("JUDGE_END", ServerType.DefaultServer, "/#user_id#/judge/end/#judge_id#", HttpMethod.POST, true);
	/**
	 * getJudgeInfo also takes an eventId, which has no segment in this template.
	 */
	public static final UrlConstant JUDGE_INFO = new UrlConstant("JUDGE_INFO", ServerType.DefaultServer, "/#user_id#/judge/info/#judge_id#", HttpMethod.GET, true);
	public static final UrlConstant JUDGE_INFOS = new UrlConstant("JUDGE_INFOS", ServerType.DefaultServer, "/#user_id#/judge/infos/#activity_id#", HttpMethod.GET, true);
	/**
	 * Keyed by judge_id; the index that getReviewInfos takes is not part of the path.
	 */
	public static final UrlConstant JUDGE_REVIEW_INFOS = new UrlConstant("JUDGE_REVIEW_INFOS", ServerType.DefaultServer, "/#user_id#/judge/review/infos/#judge_id#", HttpMethod.GET, true);
	/**
	 * No id segment at all, though saveJudgeInfo takes a judge type, the judge info and a file
	 * path.
	 */
	public static final UrlConstant JUDGE_SAVE = new UrlConstant("JUDGE_SAVE", ServerType.DefaultServer, "/#user_id#/judge/save", HttpMethod.POST, true);
	/**
	 * Read as GET by activity_id, unlike JUDGE_DELETE and JUDGE_APPLY, which are POST with the
	 * same segment.
	 */
	public static final UrlConstant JUDGE_STATE = new UrlConstant("JUDGE_STATE", ServerType.DefaultServer, "/#user_id#/judge/state/#activity_id#", HttpMethod.GET, true);
	/**
	 * Live entries for one room take room_id. Reads such as LIVE_ROOM are GET, and changes such as
	 * LIVE_ROOM_START are POST.
	 */
	public static final UrlConstant LIVE_ADS = new UrlConstant("LIVE_ADS", ServerType.DefaultServer, "/#user_id#/live/ads", HttpMethod.GET, true);
	public static final UrlConstant LIVE_ANCHOR_APPLY = new UrlConstant("LIVE_ANCHOR_APPLY", ServerType.DefaultServer, "/#user_id#/live/anchor/apply", HttpMethod.POST, true);
	public static final UrlConstant LIVE_ANCHOR_INFO = new UrlConstant("LIVE_ANCHOR_INFO", ServerType.DefaultServer, "/#user_id#/live/anchor/info", HttpMethod.GET, true);
	public static final UrlConstant LIVE_ANCHOR_SALARY = new UrlConstant("LIVE_ANCHOR_SALARY", ServerType.DefaultServer, "/#user_id#/live/anchor/salary", HttpMethod.POST, true);
	/**
	 * Two segments, anchor_id and state, so the new state is part of the path rather than a form
	 * field.
	 */
	public static final UrlConstant LIVE_ANCHOR_STATE = new UrlConstant("LIVE_ANCHOR_STATE", ServerType.DefaultServer, "/#user_id#/live/anchor/state/#anchor_id#/#state#", HttpMethod.POST, true);
	public static final UrlConstant LIVE_APPLY_STATE = new UrlConstant("LIVE_APPLY_STATE", ServerType.DefaultServer, "/#user_id#/live/apply/state/#room_id#", HttpMethod.POST, true);
	public static final UrlConstant LIVE_CHAT_FLOOR = new UrlConstant("LIVE_CHAT_FLOOR", ServerType.DefaultServer, "/#user_id#/live/chat/floor/#room_id#", HttpMethod.GET, true);
	/**
	 * The chat token of a room is requested with POST, while LIVE_CHAT_FLOOR for the same room_id
	 * is GET.
	 */
	public static final UrlConstant LIVE_CHAT_TOKEN = new UrlConstant("LIVE_CHAT_TOKEN", ServerType.DefaultServer, "/#user_id#/live/chat/token/#room_id#", HttpMethod.POST, true);
	public static final UrlConstant LIVE_COMPLAIN = new UrlConstant("LIVE_COMPLAIN", ServerType.DefaultServer, "/#user_id#/live/complain", HttpMethod.POST, true);
	public static final UrlConstant LIVE_FANS_LIST = new UrlConstant("LIVE_FANS_LIST", ServerType.DefaultServer, "/#user_id#/live/fans/list", HttpMethod.GET, true);
	public static final UrlConstant LIVE_FAVOR_LIST = new UrlConstant("LIVE_FAVOR_LIST", ServerType.DefaultServer, "/#user_id#/live/favor/list", HttpMethod.GET, true);
	public static final UrlConstant LIVE_MY_ANCHOR_INFO = new UrlConstant("LIVE_MY_ANCHOR_INFO", ServerType.DefaultServer, "/#user_id#/live/my/anchor/info", HttpMethod.GET, true);
	public static final UrlConstant LIVE_ONLINE_USERS = new UrlConstant("LIVE_ONLINE_USERS", ServerType.DefaultServer, "/#user_id#/live/online/users/#room_id#", HttpMethod.GET, true);
	/**
	 * The segment is other_id, not the other_user_id used by most entries.
	 */
	public static final UrlConstant LIVE_OTHER_ANCHOR_INFO = new UrlConstant("LIVE_OTHER_ANCHOR_INFO", ServerType.DefaultServer, "/#user_id#/live/other/anchor/info/#other_id#", HttpMethod.GET, true);
	public static final UrlConstant LIVE_REWARDS = new UrlConstant("LIVE_REWARDS", ServerType.DefaultServer, "/#user_id#/live/rewards", HttpMethod.GET, true);
	/**
	 * LIVE_ROOM reads one room by room_id; LIVE_ROOMS, LIVE_ROOM_LIST and LIVE_USER_ROOMS carry no
	 * room segment.
	 */
	public static final UrlConstant LIVE_ROOM = new UrlConstant("LIVE_ROOM", ServerType.DefaultServer, "/#user_id#/live/room/#room_id#", HttpMethod.GET, true);
	public static final UrlConstant LIVE_ROOMS = new UrlConstant("LIVE_ROOMS", ServerType.DefaultServer, "/#user_id#/live/rooms", HttpMethod.GET, true);
	public static final UrlConstant LIVE_ROOM_FINISH = new UrlConstant("LIVE_ROOM_FINISH", ServerType.DefaultServer, "/#user_id#/live/room/finish/#room_id#", HttpMethod.POST, true);
	public static final UrlConstant LIVE_ROOM_LEAVE = new UrlConstant("LIVE_ROOM_LEAVE", ServerType.DefaultServer, "/#user_id#/live/room/leave/#room_id#", HttpMethod.POST, true);
	public static final UrlConstant LIVE_ROOM_LIST = new UrlConstant("LIVE_ROOM_LIST", ServerType.DefaultServer, "/#user_id#/live/room/list", HttpMethod.GET, true);
	public static final UrlConstant LIVE_ROOM_PUBLISH = new UrlConstant("LIVE_ROOM_PUBLISH", ServerType.DefaultServer, "/#user_id#/live/room/publish", HttpMethod.POST, true);
	public static final UrlConstant LIVE_ROOM_SHARE = new UrlConstant("LIVE_ROOM_SHARE", ServerType.DefaultServer, "/#user_id#/live/room/share/#room_id#", HttpMethod.POST, true);
	public static final UrlConstant LIVE_ROOM_START = new UrlConstant("LIVE_ROOM_START", ServerType.DefaultServer, "/#user_id#/live/room/start/#room_id#", HttpMethod.POST, true);
	public static final UrlConstant LIVE_ROOM_STATE = new UrlConstant("LIVE_ROOM_STATE", ServerType.DefaultServer, "/#user_id#/live/room/state/#room_id#", HttpMethod.POST, true);
	public static final UrlConstant LIVE_SHARE_INFO = new UrlConstant("LIVE_SHARE_INFO", ServerType.DefaultServer, "/#user_id#/live/share/info", HttpMethod.POST, true);
	public static final UrlConstant LIVE_USER_ROOMS = new UrlConstant("LIVE_USER_ROOMS", ServerType.DefaultServer, "/#user_id#/live/user/rooms", HttpMethod.GET, true);
	public static final UrlConstant LOVERS_BEFORE = new UrlConstant("LOVERS_BEFORE", ServerType.DefaultServer, "/#user_id#/lovers/before", HttpMethod.POST, true);
	public static final UrlConstant LOVER_DETAIL = new UrlConstant("LOVER_DETAIL", ServerType.DefaultServer, "/#user_id#/lover/detail", HttpMethod.POST, true);
	public static final UrlConstant LOVER_STATE = new UrlConstant("LOVER_STATE", ServerType.DefaultServer, "/#user_id#/lover/state", HttpMethod.POST, true);
	/**
	 * MESSAGE_ACTION, MESSAGE_RED_PACKAGE and MUSIC_PLAY all post against a single message_id.
	 */
	public static final UrlConstant MESSAGE_ACTION = new UrlConstant("MESSAGE_ACTION", ServerType.DefaultServer, "/#user_id#/message/action/#message_id#", HttpMethod.POST, true);
	public static final UrlConstant MESSAGE_RED_PACKAGE = new UrlConstant("MESSAGE_RED_PACKAGE", ServerType.DefaultServer, "/#user_id#/message/red/package/#message_id#", HttpMethod.POST, true);
	public static final UrlConstant MUSIC_PLAY = new UrlConstant("MUSIC_PLAY", ServerType.DefaultServer, "/#user_id#/music/play/#message_id#", HttpMethod.POST, true);
	/**
	 * StoreServer and POST, with only the userId segment.
	 */
	public static final UrlConstant MY_ORDERS_URL = new UrlConstant("MY_ORDERS_URL", ServerType.StoreServer, "/#userId#/my/orders", HttpMethod.POST, true);
	public static final UrlConstant NAV_WEB_RES = new UrlConstant("NAV_WEB_RES", ServerType.DefaultServer, "/#user_id#/nav/web/res", HttpMethod.GET, true);
	public static final UrlConstant NEARBY_LOVERS = new UrlConstant("NEARBY_LOVERS", ServerType.DefaultServer, "/#user_id#/nearby/lovers", HttpMethod.POST, true);
	public static final UrlConstant ORDER_DETAIL_URL = new UrlConstant("ORDER_DETAIL_URL", ServerType.StoreServer, "/#userId#/order/detail/#orderId#", HttpMethod.POST, true);
	/**
	 * One of the two StoreServer entries that use GET; the other is PRE_ORDER_INFO_URL.
	 */
	public static final UrlConstant ORDER_RESPONSE_URL = new UrlConstant("ORDER_RESPONSE_URL", ServerType.StoreServer, "/#userId#/order/response/#orderId#", HttpMethod.GET, true);
	/**
	 * ORDER_STATE_REPORT and ORDER_STATE_UPDATE go to DefaultServer and have no order segment.
	 */
	public static final UrlConstant ORDER_STATE_REPORT = new UrlConstant("ORDER_STATE_REPORT", ServerType.DefaultServer, "/#user_id#/order/state/report", HttpMethod.POST, true);
	public static final UrlConstant ORDER_STATE_UPDATE = new UrlConstant("ORDER_STATE_UPDATE", ServerType.DefaultServer, "/#user_id#/order/state/update", HttpMethod.POST, true);
	public static final UrlConstant PHOTO_DETAIL = new UrlConstant("PHOTO_DETAIL", ServerType.DefaultServer, "/#user_id#/photo/detail/#photo_id#", HttpMethod.GET, true);
	public static final UrlConstant PHOTO_INFO = new UrlConstant("PHOTO_INFO", ServerType.DefaultServer, "/#user_id#/photo/info/#photo_id#", HttpMethod.GET, true);
	public static final UrlConstant PHOTO_INFOS = new UrlConstant("PHOTO_INFOS", ServerType.DefaultServer, "/#user_id#/photo/infos", HttpMethod.GET, true);
	public static final UrlConstant PHOTO_SIMPLE_INFOS = new UrlConstant("PHOTO_SIMPLE_INFOS", ServerType.DefaultServer, "/#user_id#/photo/simple/infos/#other_user_id#", HttpMethod.GET, true);
	public static final UrlConstant POINT_DOUBLE = new UrlConstant("POINT_DOUBLE", ServerType.DefaultServer, "/#user_id#/point/double/#other_user_id#", HttpMethod.GET, true);
	/**
	 * The segment is named id alone, unlike the preOrderId of the other store pre-order entries.
	 */
	public static final UrlConstant PRE_ORDER_INFO_URL = new UrlConstant("PRE_ORDER_INFO_URL", ServerType.StoreServer, "/#userId#/pre/order/info/#id#", HttpMethod.GET, true);
	/**
	 * PRE_ORDER_QUERY is on the store server with preOrderId, while QUERY_PRE_ORDER_URL is on
	 * DefaultServer with pre_order_id; the two are separate entries with different spellings.
	 */
	public static final UrlConstant PRE_ORDER_QUERY = new UrlConstant("PRE_ORDER_QUERY", ServerType.StoreServer, "/#userId#/pre/order/query/#preOrderId#", HttpMethod.POST, true);
	public static final UrlConstant PRE_ORDER_STATE_URL = new UrlConstant("PRE_ORDER_STATE_URL", ServerType.StoreServer, "/#userId#/pre/order/state/#preOrderId#", HttpMethod.POST, true);
	public static final UrlConstant PRODUCT_STATUS_URL = new UrlConstant("PRODUCT_STATUS_URL", ServerType.DefaultServer, "/#user_id#/product/status/#product_id#", HttpMethod.GET, true);
	public static final UrlConstant QUERY_ACTIVITY_RESPONSE = new UrlConstant("QUERY_ACTIVITY_RESPONSE", ServerType.DefaultServer, "/#user_id#/query/activity/response/#activity_id#", HttpMethod.POST, true);
	public static final UrlConstant QUERY_BEST_ORIGINAL = new UrlConstant("QUERY_BEST_ORIGINAL", ServerType.DefaultServer, "/#user_id#/query/best/original/#activity_id#", HttpMethod.POST, true);
	public static final UrlConstant QUERY_CAMPUS_STUDENT = new UrlConstant("QUERY_CAMPUS_STUDENT", ServerType.DefaultServer, "/#user_id#/query/campus/student", HttpMethod.GET, true);
	public static final UrlConstant QUERY_CHAT_ROOM_MESSAGES = new UrlConstant("QUERY_CHAT_ROOM_MESSAGES", ServerType.DefaultServer, "/#user_id#/query/chat/room/messages", HttpMethod.GET, true);
	/**
	 * A query sent as POST with other_user_id.
	 */
	public static final UrlConstant QUERY_FOLLOW_USERS = new UrlConstant("QUERY_FOLLOW_USERS", ServerType.DefaultServer, "/#user_id#/query/follow/users/#other_user_id#", HttpMethod.POST, true);
	public static final UrlConstant QUERY_LIKE_GIFTS_URL = new UrlConstant("QUERY_LIKE_GIFTS_URL", ServerType.DefaultServer, "/#user_id#/query/like/gifts", HttpMethod.GET, true);
	/**
	 * BuzzingProcessor.queryLoginOrderUsers sends only user_id in the params map; the optional
	 * limit and after values travel as ParamSendEntity fields, not as path segments.
	 */
	public static final UrlConstant QUERY_LOGIN_ORDER_USERS = new UrlConstant("QUERY_LOGIN_ORDER_USERS", ServerType.DefaultServer, "/#user_id#/query/login/order/users", HttpMethod.GET, true);
	/**
	 * The segment order is other_user_id, then activity_id; the next entry reverses it and adds
	 * message_type.
	 */
	public static final UrlConstant QUERY_MYSPACE_BY_FLAG = new UrlConstant("QUERY_MYSPACE_BY_FLAG", ServerType.DefaultServer, "/#user_id#/query/myspace/by/flag/#other_user_id#/#activity_id#", HttpMethod.POST, true);
	public static final UrlConstant QUERY_MYSPACE_BY_MESSAGE_TYPE = new UrlConstant("QUERY_MYSPACE_BY_MESSAGE_TYPE", ServerType.DefaultServer, "/#user_id#/query/myspace/by/message/type/#activity_id#/#other_user_id#/#message_type#", HttpMethod.GET, true);
	/**
	 * Two segments, other_user_id and message_type, with no activity id.
	 */
	public static final UrlConstant QUERY_MYSPACE_BY_OTHER_USER = new UrlConstant("QUERY_MYSPACE_BY_OTHER_USER", ServerType.DefaultServer, "/#user_id#/query/myspace/by/other/user/#other_user_id#/#message_type#", HttpMethod.GET, true);
	public static final UrlConstant QUERY_MY_GIFTS_URL = new UrlConstant("QUERY_MY_GIFTS_URL", ServerType.DefaultServer, "/#user_id#/query/my/gifts", HttpMethod.GET, true);
	/**
	 * No user segment and a true flag, like the later QUERY_TELECOM_USERS_BY_TYPE.
	 */
	public static final UrlConstant QUERY_NEARBY_TELECOM_USERS = new UrlConstant("QUERY_NEARBY_TELECOM_USERS", ServerType.DefaultServer, "/query/nearby/telecom/users", HttpMethod.GET, true);
	public static final UrlConstant QUERY_OFFICIAL_NEWS = new UrlConstant("QUERY_OFFICIAL_NEWS", ServerType.DefaultServer, "/#user_id#/query/official/news", HttpMethod.GET, true);
	public static final UrlConstant QUERY_PARTICIPANT_GIFTS = new UrlConstant("QUERY_PARTICIPANT_GIFTS", ServerType.DefaultServer, "/#user_id#/query/participant/gifts/#other_user_id#/#activity_id#", HttpMethod.POST, true);
	/**
	 * The DefaultServer counterpart of the store pre-order entries, spelled pre_order_id.
	 */
	public static final UrlConstant QUERY_PRE_ORDER_URL = new UrlConstant("QUERY_PRE_ORDER_URL", ServerType.DefaultServer, "/#user_id#/query/pre/order/#pre_order_id#", HttpMethod.GET, true);
	public static final UrlConstant QUERY_SHARE_INFO = new UrlConstant("QUERY_SHARE_INFO", ServerType.DefaultServer, "/#user_id#/query/share/info/#other_user_id#/#activity_id#", HttpMethod.POST, true);
	public static final UrlConstant QUERY_SHARE_INFO_DETAIL = new UrlConstant("QUERY_SHARE_INFO_DETAIL", ServerType.DefaultServer, "/#user_id#/query/share/info/detail/#other_user_id#/#activity_id#", HttpMethod.POST, true);
	public static final UrlConstant QUERY_TELECOM_USERS = new UrlConstant("QUERY_TELECOM_USERS", ServerType.DefaultServer, "/#user_id#/query/telecom/users", HttpMethod.POST, true);
	/**
	 * POST with the user segment; QUERY_TELECOM_USERS_BY_TYPE below is GET with none.
	 */
	public static final UrlConstant QUERY_TELECOM_USERS_BY_NAME = new UrlConstant("QUERY_TELECOM_USERS_BY_NAME", ServerType.DefaultServer, "/#user_id#/query/telecom/users/by/name", HttpMethod.POST, true);
	public static final UrlConstant QUERY_TELECOM_USERS_BY_TYPE = new UrlConstant("QUERY_TELECOM_USERS_BY_TYPE", ServerType.DefaultServer, "/query/telecom/users/by/type", HttpMethod.GET, true);
	/**
	 * The page variant takes activity_id, which QUERY_TELECOM_USERS does not.
	 */
	public static final UrlConstant QUERY_TELECOM_USERS_PAGE = new UrlConstant("QUERY_TELECOM_USERS_PAGE", ServerType.DefaultServer, "/#user_id#/query/telecom/users/page/#activity_id#", HttpMethod.POST, true);
	public static final UrlConstant QUERY_TELECOM_USER_DETAIL = new UrlConstant("QUERY_TELECOM_USER_DETAIL", ServerType.DefaultServer, "/#user_id#/query/telecom/user/detail/#other_user_id#/#activity_id#", HttpMethod.POST, true);
	public static final UrlConstant QUERY_TELECOM_USER_PROFILE = new UrlConstant("QUERY_TELECOM_USER_PROFILE", ServerType.DefaultServer, "/#user_id#/query/telecom/user/profile/#other_user_id#/#activity_id#", HttpMethod.POST, true);
	/**
	 * Keyed by activity_id; TELECOM_ZONES later reaches zones by judge_id with GET instead of
	 * POST.
	 */
	public static final UrlConstant QUERY_TELECOM_ZONES = new UrlConstant("QUERY_TELECOM_ZONES", ServerType.DefaultServer, "/#user_id#/query/telecom/zones/#activity_id#", HttpMethod.POST, true);
	public static final UrlConstant QUERY_TELECOM_ZONES_BY_REGION = new UrlConstant("QUERY_TELECOM_ZONES_BY_REGION", ServerType.DefaultServer, "/#user_id#/query/telecom/zones/by/region", HttpMethod.POST, true);
	public static final UrlConstant RED_PACKAGE = new UrlConstant("RED_PACKAGE", ServerType.DefaultServer, "/#user_id#/red/package", HttpMethod.POST, true);
	public static final UrlConstant REFUND_BONUS = new UrlConstant("REFUND_BONUS", ServerType.DefaultServer, "/#user_id#/refund/bonus", HttpMethod.POST, true);
	public static final UrlConstant RELATIVE_THEMES = new UrlConstant("RELATIVE_THEMES", ServerType.DefaultServer, "/#user_id#/relative/themes", HttpMethod.GET, true);
	/**
	 * The only DELETE entry in the class; ADD_FOLLOW uses POST on the same segment.
	 */
	public static final UrlConstant REMOVE_FOLLOW = new UrlConstant("REMOVE_FOLLOW", ServerType.DefaultServer, "/#user_id#/remove/follow/#other_user_id#", HttpMethod.DELETE, true);
	public static final UrlConstant REMOVE_ORDER_URL = new UrlConstant("REMOVE_ORDER_URL", ServerType.StoreServer, "/#userId#/remove/order/#orderId#", HttpMethod.POST, true);
	/**
	 * BuzzingProcessor.removeVisitor posts here with user_id and other_user_id, the same keys as
	 * ADD_VISITOR, and a success starts the visitor sync.
	 */
	public static final UrlConstant REMOVE_VISITOR = new UrlConstant("REMOVE_VISITOR", ServerType.DefaultServer, "/#user_id#/remove/visitor/#other_user_id#", HttpMethod.POST, true);
	public static final UrlConstant SAVE_LOVER = new UrlConstant("SAVE_LOVER", ServerType.DefaultServer, "/#user_id#/save/lover", HttpMethod.POST, true);
	public static final UrlConstant SCHOOLMATE_RECOMMEND_INFOS = new UrlConstant("SCHOOLMATE_RECOMMEND_INFOS", ServerType.DefaultServer, "/#user_id#/schoolmate/recommend/infos", HttpMethod.GET, true);
	public static final UrlConstant SEND_CHAT_ROOM_MESSAGE = new UrlConstant("SEND_CHAT_ROOM_MESSAGE", ServerType.DefaultServer, "/#user_id#/send/chat/room/message/#group_id#", HttpMethod.POST, true);
	public static final UrlConstant SERVICE_CENTER = new UrlConstant("SERVICE_CENTER", ServerType.DefaultServer, "/#user_id#/service/center", HttpMethod.POST, true);
	public static final UrlConstant SHARE_INFO = new UrlConstant("SHARE_INFO", ServerType.DefaultServer, "/#user_id#/share/info", HttpMethod.GET, true);
	public static final UrlConstant SHARE_REPORT = new UrlConstant("SHARE_REPORT", ServerType.DefaultServer, "/#user_id#/share/report", HttpMethod.POST, true);
	/** The web page of the gift store (on the store server). */
	public static final String SHOPPING_STORE_URL = LoochaCookie.getStoreServerUrl() + "/shopping/store";
	/**
	 * Uses the camel-case classifyId, as CLASSIFY_MESSAGES does; setSubscribeUrl and
	 * SET_THEME_TOP_URL use classify_id.
	 */
	public static final UrlConstant SPEAK_CLASSIFY_LIST = new UrlConstant("SPEAK_CLASSIFY_LIST", ServerType.DefaultServer, "/#user_id#/speak/classify/list/#classifyId#", HttpMethod.GET, true);
	public static final UrlConstant SPEAK_MEDIA_DETAIL = new UrlConstant("SPEAK_MEDIA_DETAIL", ServerType.DefaultServer, "/#user_id#/speak/media/detail/#message_id#", HttpMethod.GET, true);
	public static final UrlConstant SPEAK_STATISTICS = new UrlConstant("SPEAK_STATISTICS", ServerType.DefaultServer, "/#user_id#/speak/statistics", HttpMethod.GET, true);
	/**
	 * Goes to DefaultServer, not StoreServer, as REFUND_BONUS does.
	 */
	public static final UrlConstant STORE_REFUND_URL = new UrlConstant("STORE_REFUND_URL", ServerType.DefaultServer, "/#user_id#/store/refund", HttpMethod.POST, true);
	public static final UrlConstant SUBMIT_PRE_ORDER_CONTENT_URL = new UrlConstant("SUBMIT_PRE_ORDER_CONTENT_URL", ServerType.DefaultServer, "/#user_id#/submit/pre/order/content", HttpMethod.POST, true);
	/**
	 * SUBMIT_PRE_ORDER_URL and its _CONTENT_ variant are DefaultServer POST with only user_id.
	 */
	public static final UrlConstant SUBMIT_PRE_ORDER_URL = new UrlConstant("SUBMIT_PRE_ORDER_URL", ServerType.DefaultServer, "/#user_id#/submit/pre/order", HttpMethod.POST, true);
	public static final UrlConstant TELECOM_ADVERTS_URL = new UrlConstant("TELECOM_ADVERTS_URL", ServerType.DefaultServer, "/#user_id#/telecom/adverts", HttpMethod.GET, true);
	public static final UrlConstant TELECOM_DECLARATION = new UrlConstant("TELECOM_DECLARATION", ServerType.DefaultServer, "/#user_id#/telecom/declaration/#activity_id#", HttpMethod.POST, true);
	public static final UrlConstant TELECOM_VOTE = new UrlConstant("TELECOM_VOTE", ServerType.DefaultServer, "/#user_id#/telecom/vote/#activity_id#", HttpMethod.POST, true);
	/**
	 * The entry whose judge_id segment matches the judge id that
	 * JudgeRemoteService.getTelecomZones takes.
	 */
	public static final UrlConstant TELECOM_ZONES = new UrlConstant("TELECOM_ZONES", ServerType.DefaultServer, "/#user_id#/telecom/zones/#judge_id#", HttpMethod.GET, true);
	public static final UrlConstant THEME_COMMENTS = new UrlConstant("THEME_COMMENTS", ServerType.DefaultServer, "/#user_id#/theme/comments/#message_id#", HttpMethod.GET, true);
	public static final UrlConstant THEME_COMMENT_VOTE = new UrlConstant("THEME_COMMENT_VOTE", ServerType.DefaultServer, "/#user_id#/theme/comment/vote", HttpMethod.POST, true);
	public static final UrlConstant THEME_LIST = new UrlConstant("THEME_LIST", ServerType.DefaultServer, "/#user_id#/theme/list", HttpMethod.GET, true);
	/**
	 * Two segments, message_id and then comment_id.
	 */
	public static final UrlConstant THEME_NEW_COMMENTS = new UrlConstant("THEME_NEW_COMMENTS", ServerType.DefaultServer, "/#user_id#/theme/new/comments/#message_id#/#comment_id#", HttpMethod.GET, true);
	public static final UrlConstant THEME_TAGS = new UrlConstant("THEME_TAGS", ServerType.DefaultServer, "/#user_id#/theme/tags", HttpMethod.GET, true);
	public static final UrlConstant THEME_TOP = new UrlConstant("THEME_TOP", ServerType.DefaultServer, "/#user_id#/theme/top", HttpMethod.GET, true);
	public static final UrlConstant UPDATE_STUDENT_NAME = new UrlConstant("UPDATE_STUDENT_NAME", ServerType.DefaultServer, "/#user_id#/update/student/name", HttpMethod.POST, true);
	/**
	 * BuzzingProcessor.updateSwitchValue posts here with user_id and other_user_id in the map and
	 * switch_value as a form field, and updates the local row only after the call returns.
	 */
	public static final UrlConstant UPDATE_SWITCH_VALUE = new UrlConstant("UPDATE_SWITCH_VALUE", ServerType.DefaultServer, "/#user_id#/update/switch/value/#other_user_id#", HttpMethod.POST, true);
	/**
	 * The URL_ group spells its segments in camel case here, conversationId, while the next entry
	 * uses other_id.
	 */
	public static final UrlConstant URL_AGREE_GP_CHAT = new UrlConstant("URL_AGREE_GP_CHAT", ServerType.DefaultServer, "/#user_id#/agree/gp/chat/#conversationId#", HttpMethod.POST, true);
	public static final UrlConstant URL_BLOCK_GP_USER = new UrlConstant("URL_BLOCK_GP_USER", ServerType.DefaultServer, "/#user_id#/block/gp/user/#other_id#", HttpMethod.POST, true);
	public static final UrlConstant URL_CANCEL_GOSSIP = new UrlConstant("URL_CANCEL_GOSSIP", ServerType.DefaultServer, "/#user_id#/cancel/gossip", HttpMethod.POST, true);
	/**
	 * otherId here, but other_id in URL_BLOCK_GP_USER and URL_SEND_GP_CHAT.
	 */
	public static final UrlConstant URL_CREATE_GP_CHAT = new UrlConstant("URL_CREATE_GP_CHAT", ServerType.DefaultServer, "/#user_id#/create/gp/chat/#otherId#", HttpMethod.POST, true);
	/**
	 * chatId, then message_type, sent as POST; URL_QUERY_MESSAGE_SNAPCHAT_IMG reads the same pair
	 * with GET.
	 */
	public static final UrlConstant URL_DELETE_MESSAGE_SNAPCHAT_IMG = new UrlConstant("URL_DELETE_MESSAGE_SNAPCHAT_IMG", ServerType.DefaultServer, "/#user_id#/delete/message/snapchat/img/#chatId#/#message_type#", HttpMethod.POST, true);
	public static final UrlConstant URL_DELETE_SNAPCHAT_IMG = new UrlConstant("URL_DELETE_SNAPCHAT_IMG", ServerType.DefaultServer, "/#user_id#/delete/snapchat/img/#chatId#", HttpMethod.POST, true);
	public static final UrlConstant URL_GOSSIP = new UrlConstant("URL_GOSSIP", ServerType.DefaultServer, "/#user_id#/gossip", HttpMethod.POST, true);
	public static final UrlConstant URL_GP_CHAT_OPTION = new UrlConstant("URL_GP_CHAT_OPTION", ServerType.DefaultServer, "/#user_id#/gp/chat/option/#otherId#/#chatId#", HttpMethod.POST, true);
	/**
	 * The segment is schoolId; URL_MEME_SECONDARY below uses school_id.
	 */
	public static final UrlConstant URL_MEME_ANSWER = new UrlConstant("URL_MEME_ANSWER", ServerType.DefaultServer, "/#user_id#/meme/answer/#schoolId#", HttpMethod.GET, true);
	public static final UrlConstant URL_MEME_SECONDARY = new UrlConstant("URL_MEME_SECONDARY", ServerType.DefaultServer, "/#user_id#/meme/secondary/#school_id#", HttpMethod.GET, true);
	public static final UrlConstant URL_MY_SMALL_CLASSIFY = new UrlConstant("URL_MY_SMALL_CLASSIFY", ServerType.DefaultServer, "/#user_id#/my/small/classify", HttpMethod.GET, true);
	/**
	 * A query sent as POST with conversationId.
	 */
	public static final UrlConstant URL_QUERY_GP_CHAT = new UrlConstant("URL_QUERY_GP_CHAT", ServerType.DefaultServer, "/#user_id#/query/gp/chat/#conversationId#", HttpMethod.POST, true);
	public static final UrlConstant URL_QUERY_GP_MEMBER = new UrlConstant("URL_QUERY_GP_MEMBER", ServerType.DefaultServer, "/#user_id#/query/gp/member", HttpMethod.GET, true);
	public static final UrlConstant URL_QUERY_MESSAGE_SNAPCHAT_IMG = new UrlConstant("URL_QUERY_MESSAGE_SNAPCHAT_IMG", ServerType.DefaultServer, "/#user_id#/query/message/snapchat/img/#chatId#/#message_type#", HttpMethod.GET, true);
	public static final UrlConstant URL_QUERY_SNAPCHAT_IMG = new UrlConstant("URL_QUERY_SNAPCHAT_IMG", ServerType.DefaultServer, "/#user_id#/query/snapchat/img/#chatId#", HttpMethod.GET, true);
	/**
	 * One of the six entries with a false last flag, and it has no user segment.
	 */
	public static final UrlConstant URL_REGISTER_VISITOR = new UrlConstant("URL_REGISTER_VISITOR", ServerType.DefaultServer, "/register/visitor", HttpMethod.POST, false);
	public static final UrlConstant URL_SEND_GP_CHAT = new UrlConstant("URL_SEND_GP_CHAT", ServerType.DefaultServer, "/#user_id#/send/gp/chat/#other_id#", HttpMethod.POST, true);
	/**
	 * The new avatar's id is the segment avatar_id.
	 */
	public static final UrlConstant URL_UPDATE_AVATAR = new UrlConstant("URL_UPDATE_AVATAR", ServerType.DefaultServer, "/#user_id#/update/avatar/#avatar_id#", HttpMethod.POST, true);
	public static final UrlConstant URL_UPDATE_GENDER = new UrlConstant("URL_UPDATE_GENDER", ServerType.DefaultServer, "/#user_id#/update/gender", HttpMethod.POST, true);
	public static final UrlConstant USER_SETTINGS = new UrlConstant("USER_SETTINGS", ServerType.DefaultServer, "/#user_id#/user/settings", HttpMethod.GET, true);
	public static final UrlConstant USER_SPACE_INFO = new UrlConstant("USER_SPACE_INFO", ServerType.DefaultServer, "/#user_id#/user/space/info/#other_user_id#", HttpMethod.GET, true);
	public static final UrlConstant VERIFY_SIGN = new UrlConstant("VERIFY_SIGN", ServerType.DefaultServer, "/#user_id#/verify/sign", HttpMethod.POST, true);
	/**
	 * A StoreServer wallet entry with userId; WALLET_PAY and the other wallet entries go to
	 * DefaultServer.
	 */
	public static final UrlConstant WALLET_BUY = new UrlConstant("WALLET_BUY", ServerType.StoreServer, "/#userId#/wallet/buy", HttpMethod.POST, true);
	public static final UrlConstant WALLET_INFO = new UrlConstant("WALLET_INFO", ServerType.DefaultServer, "/#user_id#/wallet/info", HttpMethod.POST, true);
	public static final UrlConstant WALLET_INFO_WITH_CODE = new UrlConstant("WALLET_INFO_WITH_CODE", ServerType.DefaultServer, "/#user_id#/wallet/info/with/code", HttpMethod.POST, true);
	/**
	 * StoreServer, like WALLET_BUY.
	 */
	public static final UrlConstant WALLET_ORDER_UPDATE = new UrlConstant("WALLET_ORDER_UPDATE", ServerType.StoreServer, "/#userId#/wallet/order/update", HttpMethod.POST, true);
	public static final UrlConstant WALLET_PAY = new UrlConstant("WALLET_PAY", ServerType.DefaultServer, "/#user_id#/wallet/pay", HttpMethod.POST, true);
	/**
	 * WALLET_PAY and WALLET_PAY_CONFIRM are separate POST entries with only the user segment.
	 */
	public static final UrlConstant WALLET_PAY_CONFIRM = new UrlConstant("WALLET_PAY_CONFIRM", ServerType.DefaultServer, "/#user_id#/wallet/pay/confirm", HttpMethod.POST, true);
	public static final UrlConstant WALLET_PRE_ORDER = new UrlConstant("WALLET_PRE_ORDER", ServerType.DefaultServer, "/#user_id#/wallet/pre/order", HttpMethod.POST, true);
	/**
	 * WALLET_REQUEST_CODE, WALLET_TYPE_INFO and WALLET_VERIFY_CODE have no user segment but keep
	 * the flag true.
	 */
	public static final UrlConstant WALLET_REQUEST_CODE = new UrlConstant("WALLET_REQUEST_CODE", ServerType.DefaultServer, "/wallet/request/code", HttpMethod.POST, true);
	public static final UrlConstant WALLET_RESET = new UrlConstant("WALLET_RESET", ServerType.DefaultServer, "/#user_id#/wallet/reset", HttpMethod.POST, true);
	public static final UrlConstant WALLET_TYPE_INFO = new UrlConstant("WALLET_TYPE_INFO", ServerType.DefaultServer, "/wallet/type/info", HttpMethod.POST, true);
	public static final UrlConstant WALLET_VERIFY_CODE = new UrlConstant("WALLET_VERIFY_CODE", ServerType.DefaultServer, "/wallet/verify/code", HttpMethod.POST, true);
	public static final UrlConstant WIFI_RECOMMEND_INFOS = new UrlConstant("WIFI_RECOMMEND_INFOS", ServerType.DefaultServer, "/#user_id#/wifi/recommend/infos", HttpMethod.GET, true);
	public static final UrlConstant WITHDRAW = new UrlConstant("WITHDRAW", ServerType.DefaultServer, "/#user_id#/withdraw", HttpMethod.POST, true);
	public static final UrlConstant WORD_MESSAGE = new UrlConstant("WORD_MESSAGE", ServerType.DefaultServer, "/#user_id#/word/message", HttpMethod.GET, true);
	/**
	 * POST with province_id; AREA_CITIES takes the same segment as GET with the flag false.
	 */
	public static final UrlConstant ZONE_CITIES = new UrlConstant("ZONE_CITIES", ServerType.DefaultServer, "/#user_id#/zone/cities/#province_id#", HttpMethod.POST, true);
	public static final UrlConstant ZONE_PROVINCES = new UrlConstant("ZONE_PROVINCES", ServerType.DefaultServer, "/#user_id#/zone/provinces", HttpMethod.POST, true);
	/**
	 * The admin block. Most of its entries also have a static getter at the end of the class that
	 * returns the same object.
	 */
	public static final UrlConstant DISALLOW_DEVICE_POST_URL = new UrlConstant("DISALLOW_DEVICE_POST_URL", ServerType.DefaultServer, "/#user_id#/disallow/device/post/#other_user_id#", HttpMethod.POST, true);
	public static final UrlConstant DISALLOW_MESSAGE_POST_URL = new UrlConstant("DISALLOW_MESSAGE_POST_URL", ServerType.DefaultServer, "/#user_id#/disallow/message/post/#other_user_id#", HttpMethod.POST, true);
	public static final UrlConstant DISALLOW_POST_URL = new UrlConstant("DISALLOW_POST_URL", ServerType.DefaultServer, "/#user_id#/disallow/post/#other_user_id#", HttpMethod.POST, true);
	/**
	 * The field name is camel case and is passed as its name string as well; the parent_id segment
	 * selects the parent.
	 */
	public static final UrlConstant fetchSmallClassifiesUrl = new UrlConstant("fetchSmallClassifiesUrl", ServerType.DefaultServer, "/#user_id#/fetch/small/classifies/#parent_id#", HttpMethod.GET, true);
	/**
	 * Two segments, other_user_id and message_id, the pair most admin entries here use.
	 */
	public static final UrlConstant FORBID_USER_URL = new UrlConstant("FORBID_USER_URL", ServerType.DefaultServer, "/#user_id#/forbid/user/#other_user_id#/#message_id#", HttpMethod.POST, true);
	public static final UrlConstant DELETE_MESSAGE_URL = new UrlConstant("DELETE_MESSAGE_URL", ServerType.DefaultServer, "/#user_id#/delete/message/#other_user_id#/#message_id#", HttpMethod.POST, true);
	public static final UrlConstant MESSAGE_ADMIN_URL = new UrlConstant("MESSAGE_ADMIN_URL", ServerType.DefaultServer, "/#user_id#/message/admin/#other_user_id#/#message_id#", HttpMethod.POST, true);
	public static final UrlConstant RECOMMEND_ADD_URL = new UrlConstant("RECOMMEND_ADD_URL", ServerType.DefaultServer, "/#user_id#/recommend/add/#other_user_id#/#message_id#", HttpMethod.POST, true);
	public static final UrlConstant RECOMMEND_HOME_URL = new UrlConstant("RECOMMEND_HOME_URL", ServerType.DefaultServer, "/#user_id#/recommend/home/#other_user_id#/#message_id#", HttpMethod.POST, true);
	public static final UrlConstant RECOMMEND_REMOVE_URL = new UrlConstant("RECOMMEND_REMOVE_URL", ServerType.DefaultServer, "/#user_id#/recommend/remove/#other_user_id#/#message_id#", HttpMethod.POST, true);
	/**
	 * The second segment is space_owner_id, not message_id.
	 */
	public static final UrlConstant REMOVE_SPACE_MESSAGE_URL = new UrlConstant("REMOVE_SPACE_MESSAGE_URL", ServerType.DefaultServer, "/#user_id#/remove/space/message/#other_user_id#/#space_owner_id#", HttpMethod.POST, true);
	public static final UrlConstant REPORT_URL = new UrlConstant("REPORT_URL", ServerType.DefaultServer, "/#user_id#/report/#other_user_id#/#message_id#", HttpMethod.POST, true);
	/**
	 * No id segment; the target is not part of the path.
	 */
	public static final UrlConstant SET_SPACE_HOT_URL = new UrlConstant("SET_SPACE_HOT_URL", ServerType.DefaultServer, "/#user_id#/set/space/hot", HttpMethod.POST, true);
	public static final UrlConstant SET_THEME_ESSENCE_URL = new UrlConstant("SET_THEME_ESSENCE_URL", ServerType.DefaultServer, "/#user_id#/set/theme/essence/#other_user_id#/#message_id#", HttpMethod.POST, true);
	/**
	 * The only GET in the admin block, with a student_id segment.
	 */
	public static final UrlConstant STUDENT_PROFILE_URL = new UrlConstant("STUDENT_PROFILE_URL", ServerType.DefaultServer, "/#user_id#/student/profile/#student_id#", HttpMethod.GET, true);
	/**
	 * A separate entry from REPORT_URL; its path adds /message/ before the same two segments.
	 */
	public static final UrlConstant REPORT_MESSAGE_URL = new UrlConstant("REPORT_MESSAGE_URL", ServerType.DefaultServer, "/#user_id#/report/message/#other_user_id#/#message_id#", HttpMethod.POST, true);
	/**
	 * setSubscribeUrl posts with classify_id, while syncSmallClassifiesUrl below is GET with only
	 * user_id.
	 */
	public static final UrlConstant setSubscribeUrl = new UrlConstant("setSubscribeUrl", ServerType.DefaultServer, "/#user_id#/set/subscribe/#classify_id#", HttpMethod.POST, true);
	public static final UrlConstant syncSmallClassifiesUrl = new UrlConstant("syncSmallClassifiesUrl", ServerType.DefaultServer, "/#user_id#/sync/small/classifies", HttpMethod.GET, true);

	// the places, campus card, relations, photo tags, schools and admin actions
	public static final UrlConstant ACTIVITY_INFO = new UrlConstant("ACTIVITY_INFO", ServerType.DefaultServer, "/#user_id#/activity/info/#group_id#/#activity_id#", HttpMethod.GET, true);
	/**
	 * GET by activity_id alone, unlike ACTIVITY_INFO, which also takes group_id.
	 */
	public static final UrlConstant ACTIVITY_LINK = new UrlConstant("ACTIVITY_LINK", ServerType.DefaultServer, "/#user_id#/activity/link/#activity_id#", HttpMethod.GET, true);
	/**
	 * The AREA_ entries, together with URL_REGISTER_VISITOR and APP_VERSION, are the six with a
	 * false flag, and none has a user segment.
	 */
	public static final UrlConstant AREA_SCHOOLS = new UrlConstant("AREA_SCHOOLS", ServerType.DefaultServer, "/area/schools/#city_id#", HttpMethod.GET, false);
	public static final UrlConstant PRAISE_SPACE_MESSAGE = new UrlConstant("PRAISE_SPACE_MESSAGE", ServerType.DefaultServer, "/#user_id#/praise/space/message/#message_id#", HttpMethod.POST, true);
	public static final UrlConstant ACCOST_BLOCK = new UrlConstant("ACCOST_BLOCK", ServerType.DefaultServer, "/#user_id#/accost/block/#other_user_id#", HttpMethod.POST, true);
	/**
	 * school_id narrows to departments, the step after AREA_SCHOOLS, which takes city_id.
	 */
	public static final UrlConstant AREA_DEPARTMENTS = new UrlConstant("AREA_DEPARTMENTS", ServerType.DefaultServer, "/area/departments/#school_id#", HttpMethod.GET, false);
	public static final UrlConstant COMMODITY_BUY = new UrlConstant("COMMODITY_BUY", ServerType.DefaultServer, "/#user_id#/commodity/buy/#commodity_id#", HttpMethod.POST, true);
	/**
	 * GET with the same commodity_id segment that COMMODITY_BUY posts to.
	 */
	public static final UrlConstant COMMODITY_SCISSORS = new UrlConstant("COMMODITY_SCISSORS", ServerType.DefaultServer, "/#user_id#/commodity/scissors/#commodity_id#", HttpMethod.GET, true);
	public static final UrlConstant SPACE_COMMENTS = new UrlConstant("SPACE_COMMENTS", ServerType.DefaultServer, "/#user_id#/space/comments/#message_id#", HttpMethod.GET, true);
	/**
	 * province_id here leads to city ids, which AREA_SCHOOLS takes.
	 */
	public static final UrlConstant AREA_CITIES = new UrlConstant("AREA_CITIES", ServerType.DefaultServer, "/area/cities/#province_id#", HttpMethod.GET, false);
	public static final UrlConstant SCHOOL_LOCAL = new UrlConstant("SCHOOL_LOCAL", ServerType.DefaultServer, "/#user_id#/school/local", HttpMethod.GET, true);
	/**
	 * The first step of the area chain, with no segment at all.
	 */
	public static final UrlConstant AREA_PROVINCES = new UrlConstant("AREA_PROVINCES", ServerType.DefaultServer, "/area/provinces", HttpMethod.GET, false);
	public static final UrlConstant CAMPUS_CARD_ATTEND = new UrlConstant("CAMPUS_CARD_ATTEND", ServerType.DefaultServer, "/#user_id#/campus/card/attend", HttpMethod.GET, true);
	public static final UrlConstant CAMPUS_CARD_CONSUME = new UrlConstant("CAMPUS_CARD_CONSUME", ServerType.DefaultServer, "/#user_id#/campus/card/consume", HttpMethod.GET, true);
	public static final UrlConstant GAME_FRIEND_RANKS = new UrlConstant("GAME_FRIEND_RANKS", ServerType.DefaultServer, "/#user_id#/game/friend/ranks", HttpMethod.GET, true);
	/**
	 * group_id before activity_id, as in ACTIVITY_USERS.
	 */
	public static final UrlConstant ACTIVITY_GROUP_QUIT = new UrlConstant("ACTIVITY_GROUP_QUIT", ServerType.DefaultServer, "/#user_id#/activity/group/quit/#group_id#/#activity_id#", HttpMethod.POST, true);
	/**
	 * POST by activity_id; ACTIVITY_VOTE_FUNCTIONS reads with GET on the same segment.
	 */
	public static final UrlConstant ACTIVITY_VOTE = new UrlConstant("ACTIVITY_VOTE", ServerType.DefaultServer, "/#user_id#/activity/vote/#activity_id#", HttpMethod.POST, true);
	public static final UrlConstant ACTIVITY_TICKET_COUNT = new UrlConstant("ACTIVITY_TICKET_COUNT", ServerType.DefaultServer, "/#user_id#/activity/ticket/count/#activity_id#", HttpMethod.GET, true);
	/**
	 * False flag and no user segment.
	 */
	public static final UrlConstant APP_VERSION = new UrlConstant("APP_VERSION", ServerType.DefaultServer, "/app/version", HttpMethod.GET, false);
	public static final UrlConstant RELATION_CARE = new UrlConstant("RELATION_CARE", ServerType.DefaultServer, "/#user_id#/relation/care/#other_user_id#", HttpMethod.POST, true);
	public static final UrlConstant RELATION_UNLOCK = new UrlConstant("RELATION_UNLOCK", ServerType.DefaultServer, "/#user_id#/relation/unlock", HttpMethod.POST, true);
	/**
	 * The type segment is part of the path, so each type is a separate path.
	 */
	public static final UrlConstant RELATION_LIST = new UrlConstant("RELATION_LIST", ServerType.DefaultServer, "/#user_id#/relation/list/#type#", HttpMethod.GET, true);
	public static final UrlConstant RELATION_RESULT = new UrlConstant("RELATION_RESULT", ServerType.DefaultServer, "/#user_id#/relation/result", HttpMethod.GET, true);
	public static final UrlConstant UPDATE_SIGNATURE = new UrlConstant("UPDATE_SIGNATURE", ServerType.DefaultServer, "/#user_id#/update/signature", HttpMethod.POST, true);
	public static final UrlConstant PHOTO_TAGS = new UrlConstant("PHOTO_TAGS", ServerType.DefaultServer, "/#user_id#/photo/tags", HttpMethod.GET, true);
	/**
	 * PHOTO_TAG_SELECT and PHOTO_TAG_UNSELECT share photo_id and tag_id in that order.
	 */
	public static final UrlConstant PHOTO_TAG_SELECT = new UrlConstant("PHOTO_TAG_SELECT", ServerType.DefaultServer, "/#user_id#/photo/tag/select/#photo_id#/#tag_id#", HttpMethod.POST, true);
	public static final UrlConstant PHOTO_TAG_UNSELECT = new UrlConstant("PHOTO_TAG_UNSELECT", ServerType.DefaultServer, "/#user_id#/photo/tag/unselect/#photo_id#/#tag_id#", HttpMethod.POST, true);
	public static final UrlConstant SCHOOL_SEARCH = new UrlConstant("SCHOOL_SEARCH", ServerType.DefaultServer, "/#user_id#/school/search", HttpMethod.GET, true);
	public static final UrlConstant SCHOOL_NEARBY = new UrlConstant("SCHOOL_NEARBY", ServerType.DefaultServer, "/#user_id#/school/nearby", HttpMethod.GET, true);
	public static final UrlConstant LARGE_CLASSIFIES = new UrlConstant("LARGE_CLASSIFIES", ServerType.DefaultServer, "/#user_id#/large/classifies", HttpMethod.GET, true);
	public static final UrlConstant LIVE_GIFTS = new UrlConstant("LIVE_GIFTS", ServerType.DefaultServer, "/#user_id#/live/gifts", HttpMethod.GET, true);
	public static final UrlConstant PAIR_LIMIT = new UrlConstant("PAIR_LIMIT", ServerType.DefaultServer, "/#user_id#/pair/limit", HttpMethod.GET, true);
	/**
	 * UPDATE_USER_SETTING is POST, while USER_SETTINGS in the first block reads with GET.
	 */
	public static final UrlConstant UPDATE_USER_SETTING = new UrlConstant("UPDATE_USER_SETTING", ServerType.DefaultServer, "/#user_id#/update/user/setting", HttpMethod.POST, true);
	public static final UrlConstant NEARBY_USERS = new UrlConstant("NEARBY_USERS", ServerType.DefaultServer, "/#user_id#/nearby/users", HttpMethod.POST, true);
	/**
	 * StoreServer and userId, like the other store order entries.
	 */
	public static final UrlConstant CONFIRM_ORDER_URL = new UrlConstant("CONFIRM_ORDER_URL", ServerType.StoreServer, "/#userId#/confirm/order/#orderId#", HttpMethod.POST, true);
	public static final UrlConstant MODIFY_MOBILE = new UrlConstant("MODIFY_MOBILE", ServerType.DefaultServer, "/#user_id#/modify/mobile", HttpMethod.POST, true);
	/**
	 * The segment is friend_id, used by no other entry.
	 */
	public static final UrlConstant FRIEND_ALIAS = new UrlConstant("FRIEND_ALIAS", ServerType.DefaultServer, "/#user_id#/friend/alias/#friend_id#", HttpMethod.POST, true);
	public static final UrlConstant DELETE_USER_ACCOUNT_URL = new UrlConstant("DELETE_USER_ACCOUNT_URL", ServerType.DefaultServer, "/#user_id#/delete/user/account/#other_user_id#", HttpMethod.POST, true);
	/**
	 * other_user_id, then comment_id.
	 */
	public static final UrlConstant DELETE_COMMENT_URL = new UrlConstant("DELETE_COMMENT_URL", ServerType.DefaultServer, "/#user_id#/delete/comment/#other_user_id#/#comment_id#", HttpMethod.POST, true);
	/**
	 * Three segments, with the top value carried in the path after classify_id and message_id.
	 */
	public static final UrlConstant SET_THEME_TOP_URL = new UrlConstant("SET_THEME_TOP_URL", ServerType.DefaultServer, "/#user_id#/set/theme/top/#classify_id#/#message_id#/#top#", HttpMethod.POST, true);
	/**
	 * FRIEND_REQUEST_URL and CLOSE_FRIEND_REQUEST_URL both take other_user_id; FRIEND_SHARE_URL
	 * takes object_id.
	 */
	public static final UrlConstant FRIEND_REQUEST_URL = new UrlConstant("FRIEND_REQUEST_URL", ServerType.DefaultServer, "/#user_id#/friend/request/#other_user_id#", HttpMethod.POST, true);
	public static final UrlConstant FRIEND_SHARE_URL = new UrlConstant("FRIEND_SHARE_URL", ServerType.DefaultServer, "/#user_id#/friend/share/#object_id#", HttpMethod.POST, true);
	public static final UrlConstant CLOSE_FRIEND_REQUEST_URL = new UrlConstant("CLOSE_FRIEND_REQUEST_URL", ServerType.DefaultServer, "/#user_id#/close/friend/request/#other_user_id#", HttpMethod.POST, true);

	/**
	 * Each getter returns its static field itself, so the result and the field are the same object
	 * and compare equal with ==.
	 */
	public static UrlConstant disallowDevicePostUrl() {
		return DISALLOW_DEVICE_POST_URL;
	}

	public static UrlConstant disallowMessagePostUrl() {
		return DISALLOW_MESSAGE_POST_URL;
	}

	/**
	 * Some getter names carry a get prefix and some do not, such as this one, forbidUserUrl and
	 * reportMessageUrl.
	 */
	public static UrlConstant disallowPostUrl() {
		return DISALLOW_POST_URL;
	}

	public static UrlConstant forbidUserUrl() {
		return FORBID_USER_URL;
	}

	/**
	 * Returns DELETE_MESSAGE_URL, the other_user_id and message_id admin entry.
	 */
	public static UrlConstant getDeleteMessageUrl() {
		return DELETE_MESSAGE_URL;
	}

	public static UrlConstant getMessageAdminUrl() {
		return MESSAGE_ADMIN_URL;
	}

	/**
	 * getRecommendAddUrl, getRecommendHomeUrl and getRecommendRemoveUrl return three entries with
	 * identical segments that differ only in the path word.
	 */
	public static UrlConstant getRecommendAddUrl() {
		return RECOMMEND_ADD_URL;
	}

	public static UrlConstant getRecommendHomeUrl() {
		return RECOMMEND_HOME_URL;
	}

	public static UrlConstant getRecommendRemoveUrl() {
		return RECOMMEND_REMOVE_URL;
	}

	/**
	 * The entry whose second segment is space_owner_id.
	 */
	public static UrlConstant getRemoveSpaceMessageUrl() {
		return REMOVE_SPACE_MESSAGE_URL;
	}

	/**
	 * Returns REPORT_URL; reportMessageUrl returns the separate /report/message/ entry.
	 */
	public static UrlConstant getReportUrl() {
		return REPORT_URL;
	}

	/**
	 * The entry with no id segment in the admin group.
	 */
	public static UrlConstant getSetSpaceHotUrl() {
		return SET_SPACE_HOT_URL;
	}

	public static UrlConstant getSetThemeEssenceUrl() {
		return SET_THEME_ESSENCE_URL;
	}

	/**
	 * Returns the only GET entry among the admin getters.
	 */
	public static UrlConstant getStudentProfileUrl() {
		return STUDENT_PROFILE_URL;
	}

	/**
	 * Not the same object as getReportUrl's result.
	 */
	public static UrlConstant reportMessageUrl() {
		return REPORT_MESSAGE_URL;
	}

	/**
	 * From here on the getters return entries of the last field block rather than the admin block.
	 */
	public static UrlConstant getDeleteUserAccountUrl() {
		return DELETE_USER_ACCOUNT_URL;
	}

	public static UrlConstant getDeleteCommentUrl() {
		return DELETE_COMMENT_URL;
	}

	/**
	 * Returns the entry with classify_id, message_id and top segments.
	 */
	public static UrlConstant getSetThemeTopUrl() {
		return SET_THEME_TOP_URL;
	}

	/**
	 * Returns a POST with other_user_id, the same segment as getCloseFriendRequestUrl.
	 */
	public static UrlConstant getFriendRequestUrl() {
		return FRIEND_REQUEST_URL;
	}

	/**
	 * Returns the entry keyed by object_id.
	 */
	public static UrlConstant getFriendShareUrl() {
		return FRIEND_SHARE_URL;
	}

	/**
	 * Returns CLOSE_FRIEND_REQUEST_URL, the last field of the class.
	 */
	public static UrlConstant getCloseFriendRequestUrl() {
		return CLOSE_FRIEND_REQUEST_URL;
	}
}
