/*
 * Stand-in for the app's servers: spaces (users' posts), topics, group posts, their comments and
 * praises, the friends' news and the home feed (see StandInServer).
 */
package com.teltano.loochadroid.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Space messages. A post goes to its owner: a group (the group's messages), a user (that user's
 * space, the user's own or a friend's) or else a topic tag (a topic of that tag).
 */
class SpaceFamily extends Family {

	/** The topic tags the server holds: id, title and the type of their classify (the app's SmallClassify: 1 topics, 2 information). */
	static final String[][] TAGS = { { "1", "Topics", "1" }, { "23", "Campus headlines", "1" }, { "30", "Campus news", "2" } };

	/** The large classifies that group the tags by their type: id (the type) and name. */
	static final String[][] LARGE_CLASSIFIES = { { "1", "Topics" }, { "2", "Information" } };

	/** How long a PK lasts from its post. */
	static final long PK_MILLIS = 24 * 60 * 60 * 1000L;

	/** The tags the server offers for photos on the photo wall: id, name and the gender they suit ("0": any). */
	static final String[][] PHOTO_TAGS = { { "1", "Sunny", "0" }, { "2", "Handsome", "1" }, { "3", "Lovely", "2" } };

	@Override
	void register() {
		String A = StandInServer.API;
		add("POST", A, "/#user_id#/send/group/message/#group_id#/#enterprise_id#", "post");
		add("GET", A, "/#user_id#/space/list/#other_user_id#", "spaceList");
		add("GET", A, "/#user_id#/space/message/#space_owner_id#/#message_id#", "spaceMessage");
		add("GET", A, "/#user_id#/user/space/info/#other_user_id#", "spaceInfo");
		add("GET", A, "/#user_id#/message/credits", "messageCredits");
		add("GET", A, "/#user_id#/space/photos/#message_type#/#other_user_id#", "spacePhotos");
		add("POST", A, "/#user_id#/query/myspace/by/flag/#other_user_id#/#activity_id#", "activitySpace");
		add("GET", A, "/#user_id#/activity/photos/#other_user_id#/#activity_id#", "activityPhotos");
		add("GET", A, "/#user_id#/query/action/credits", "actionCredits");
		add("GET", A, "/#user_id#/friend/news", "friendNews");
		add("GET", A, "/#user_id#/friend/news/count", "friendNewsCount");
		add("GET", A, "/#user_id#/group/messages/#group_id#/#enterprise_id#/#message_type#", "groupMessages");
		add("GET", A, "/#user_id#/group/messages/#group_id#/#message_type#", "groupMessages");
		add("GET", A, "/#user_id#/group/space/#message_type#/#group_id#", "groupMessages");
		add("GET", A, "/#user_id#/group/announcements/#group_id#/#enterprise_id#/#message_type#", "announcements");
		// the posts of a group's space, of one message type, as its announcements are
		add("GET", A, "/#user_id#/enterprise/group/space/#group_id#/#enterprise_id#/#message_type#", "announcements");
		add("GET", A, "/home/waterfall", "home");
		add("GET", A, "/waterfall/by/index", "waterfallByIndex");
		add("POST", A, "/#user_id#/comment/send/#message_id#", "comment");
		add("GET", A, "/#user_id#/space/comments/#message_id#", "comments");
		add("POST", A, "/#user_id#/delete/comment/#other_user_id#/#comment_id#", "deleteComment");
		add("POST", A, "/#user_id#/space/message/delete/#message_id#", "delete");
		add("POST", A, "/#user_id#/praise/space/message/#message_id#", "praise");
		add("POST", A, "/#user_id#/praise/theme/#message_id#", "praise");
		add("POST", A, "/#user_id#/praise/news/#message_id#", "praise");
		add("GET", A, "/#user_id#/theme/list", "themeList");
		add("GET", A, "/#user_id#/theme/top", "themeTop");
		add("GET", A, "/#user_id#/relative/themes", "relativeThemes");
		add("GET", A, "/#user_id#/theme/tags", "themeTags");
		add("GET", A, "/#user_id#/speak/classify/list/#classifyId#", "classifyList");
		add("GET", A, "/#user_id#/classify/messages/#classifyId#", "classifyMessages");
		add("GET", A, "/#user_id#/sync/small/classifies", "smallClassifies");
		add("GET", A, "/#user_id#/large/classifies", "largeClassifies");
		add("GET", A, "/#user_id#/fetch/small/classifies/#parent_id#", "largeClassify");
		add("POST", A, "/#user_id#/set/subscribe/#classify_id#", "subscribe");
		add("GET", A, "/#user_id#/schoolmate/recommend/infos", "recommendInfos");
		add("GET", A, "/#user_id#/photo/tags", "photoTags");
		add("GET", A, "/#user_id#/photo/simple/infos/#other_user_id#", "photoSimpleInfos");
		add("POST", A, "/my/visitors", "visitors");
		add("POST", A, "/my/visits", "praisers");
		// another user's lists: that user's id in the path (the app's "otherUserId")
		add("POST", A, "/other/visitors/#otherUserId#", "visitors");
		add("POST", A, "/other/visits/#otherUserId#", "praisers");
		add("GET", A, "/#user_id#/pair/limit", "pairLimit");
		add("GET", A, "/comment/messages/#message_type#", "typeMessages");
		add("GET", A, "/space/area/messages/#message_type#", "areaMessages");
		add("GET", A, "/compete/area/messages", "areaMessages");
		add("GET", A, "/#user_id#/theme/comments/#message_id#", "themeComments");
		add("GET", A, "/#user_id#/theme/new/comments/#message_id#/#comment_id#", "themeComments");
		add("POST", A, "/#user_id#/theme/comment/vote", "vote");
		add("GET", A, "/#user_id#/wifi/recommend/infos", "wifiRecommend");
	}

	@Override
	Reply answer(String name, Call call) {
		Store.User me = me(call);
		if ("post".equals(name)) {
			return ok("spacemessage", view(post(me, call.var("group_id"), call.body()), me, true));
		} else if ("spaceList".equals(name)) {
			Store.User owner = user(call.var("other_user_id"));
			List<Store.Space> list = new ArrayList<Store.Space>();
			for (Store.Space space : store.spaces.values()) {
				if (!space.deleted && owner.id.equals(space.owner) && space.groupId == null && space.classifyId == null) {
					list.add(space);
				}
			}
			indexAsBefore(call);
			return spacePage(list, me, call, "myspace");
		} else if ("spaceInfo".equals(name)) {
			Store.User owner = user(call.var("other_user_id"));
			return ok("spaceInfo", spaceInfo(owner));
		} else if ("actionCredits".equals(name)) {
			// the user's credits and the prices of the actions that spend them (the credits of actions go to the account at once)
			Map<String, Object> actions = AccountFamily.credit(me);
			actions.put("actions", LoveFamily.actionPrices());
			actions.put("after", call.param("after", "0"));
			actions.put("all", "true");
			return ok("actions", actions);
		} else if ("messageCredits".equals(name)) {
			// a praise's credit goes to its post's publisher at once (see "praise"): no post holds credits to receive
			return ok("messageCredits", Json.obj("messageCredits", Json.list(), "after", call.param("after", "0"), "all", "true"));
		} else if ("spacePhotos".equals(name)) {
			// the user's space messages of the type asked (the photos of the photo wall, which go to the user's school)
			Store.User owner = user(call.var("other_user_id"));
			List<Store.Space> list = new ArrayList<Store.Space>();
			for (Store.Space space : store.spaces.values()) {
				if (!space.deleted && owner.id.equals(space.publisher) && call.var("message_type").equals(space.type)) {
					list.add(space);
				}
			}
			return spacePage(list, me, call, "myspace");
		} else if ("activitySpace".equals(name) || "activityPhotos".equals(name)) {
			// a player's space in a campus activity: what they published there (the activity, or its type, owns it);
			// their photo wall there: the pictures (210) and videos (212) of it
			boolean photos = "activityPhotos".equals(name);
			Store.User player = user(call.var("other_user_id"));
			Store.Activity activity = store.activities.get(call.var("activity_id"));
			List<Store.Space> list = new ArrayList<Store.Space>();
			for (Store.Space space : store.spaces.values()) {
				if (!space.deleted && player.id.equals(space.publisher) && (call.var("activity_id").equals(space.owner)
						|| activity != null && String.valueOf(activity.type).equals(space.owner))
						&& (!photos || "210".equals(space.type) || "212".equals(space.type))) {
					list.add(space);
				}
			}
			return spacePage(list, me, call, "myspace");
		} else if ("spaceMessage".equals(name)) {
			return ok("spacemessage", view(space(call.var("message_id")), me, true));
		} else if ("friendNews".equals(name) || "friendNewsCount".equals(name)) {
			List<Store.Space> list = new ArrayList<Store.Space>();
			for (Store.Space space : store.spaces.values()) {
				if (!space.deleted && space.groupId == null && space.classifyId == null
						&& (me.id.equals(space.publisher) || store.areFriends(me.id, space.publisher))) {
					list.add(space);
				}
			}
			if ("friendNewsCount".equals(name)) {
				return ok("response", String.valueOf(page(marks(list), call, 1000, false).items.size()));
			}
			return spacePage(list, me, call, "myspace");
		} else if ("groupMessages".equals(name) || "announcements".equals(name)) {
			// an activity's group (its comments) and a school's group (its students' posts) are no groups of the store
			String groupId = activityGroup(call.var("group_id")) || schoolGroup(call.var("group_id")) ? call.var("group_id")
					: GroupFamily.group(store, call.var("group_id")).id;
			String type = "announcements".equals(name) ? call.var("message_type") : null;
			List<Store.Space> list = new ArrayList<Store.Space>();
			for (Store.Space space : store.spaces.values()) {
				if (!space.deleted && groupId.equals(space.groupId) && (type == null || type.equals(space.type))) {
					list.add(space);
				}
			}
			indexAsBefore(call);
			return spacePage(list, me, call, "myspace");
		} else if ("home".equals(name)) {
			return home(me, call);
		} else if ("waterfallByIndex".equals(name)) {
			indexAsBefore(call);
			return home(me, call);
		} else if ("comment".equals(name)) {
			return comment(me, call);
		} else if ("comments".equals(name)) {
			return comments(me, call);
		} else if ("deleteComment".equals(name)) {
			for (Store.Space space : store.spaces.values()) {
				for (Store.Comment comment : space.comments) {
					if (comment.id.equals(call.var("comment_id"))) {
						if (!me.id.equals(comment.publisher) && !me.id.equals(space.publisher) && !me.id.equals(space.owner)) {
							throw refuse(23);
						}
						comment.deleted = true;
						return ok();
					}
				}
			}
			throw refuse(2);
		} else if ("delete".equals(name)) {
			Store.Space space = space(call.var("message_id"));
			if (!me.id.equals(space.publisher) && !me.id.equals(space.owner)) {
				Store.Group group = store.groups.get(space.groupId);
				if (group == null || !me.id.equals(group.owner)) {
					throw refuse(23);
				}
			}
			space.deleted = true;
			return ok();
		} else if ("praise".equals(name)) {
			Store.Space space = space(call.var("message_id"));
			if (!space.praises.add(me.id)) {
				throw refuse(64);
			}
			Store.User publisher = store.user(space.publisher);
			if (publisher != null) {
				publisher.credit += 1;
			}
			Map<String, Object> credit = AccountFamily.credit(me);
			credit.remove("count");
			return ok("userCredit", credit);
		} else if ("relativeThemes".equals(name)) {
			// the topics of the tag of the topic shown ("message_id"), or of the tags asked
			Store.Space shown = store.spaces.get(call.param("message_id", ""));
			String tags = shown != null && shown.classifyId != null ? shown.classifyId : call.param("tags", "1");
			call.params.put("tag", tags.split(",")[0]);
			return themes(me, call, false);
		} else if ("themeList".equals(name) || "themeTop".equals(name)) {
			return themes(me, call, "themeTop".equals(name));
		} else if ("areaMessages".equals(name)) {
			// the users' posts of the area's message type (the compete area's: the PK posts), newest first
			String type = call.var("message_type") == null ? "4000" : call.var("message_type");
			List<Store.Space> list = new ArrayList<Store.Space>();
			for (Store.Space space : store.spaces.values()) {
				if (!space.deleted && space.groupId == null && space.classifyId == null && type.equals(space.type)) {
					list.add(space);
				}
			}
			if ("1".equals(call.param("after"))) {
				call.params.remove("after");
			}
			Page<Marked> page = page(marks(list), call, 20, false);
			List<Object> infos = Json.list();
			for (Marked item : page.items) {
				infos.add(view(((MarkedSpace) item).space, me, false));
			}
			return ok("area", page.marks(Json.obj("infos", infos)));
		} else if ("photoTags".equals(name)) {
			// the tags of the photo wall's type (a gender; "0" or none: all)
			String type = call.param("type", "0");
			List<Object> tags = Json.list();
			for (String[] tag : PHOTO_TAGS) {
				if ("0".equals(type) || "0".equals(tag[2]) || type.equals(tag[2])) {
					tags.add(Json.obj("id", tag[0], "name", tag[1], "gender", tag[2]));
				}
			}
			return ok("photoTags", Json.obj("tags", tags, "update_time", "1"));
		} else if ("typeMessages".equals(name)) {
			// the posts of users' spaces of one message type (14: the pair bolls), newest first
			List<Store.Space> list = new ArrayList<Store.Space>();
			for (Store.Space space : store.spaces.values()) {
				if (!space.deleted && space.groupId == null && space.classifyId == null && call.var("message_type").equals(space.type)) {
					list.add(space);
				}
			}
			return spacePage(list, me, call, "myspace");
		} else if ("pairLimit".equals(name)) {
			// one pair boll (a space message of type 14) a day: refused once the user has sent today's
			long day = System.currentTimeMillis() / (24 * 60 * 60 * 1000L);
			for (Store.Space space : store.spaces.values()) {
				if (!space.deleted && "14".equals(space.type) && me.id.equals(space.publisher)
						&& Long.parseLong(space.time) / (24 * 60 * 60 * 1000L) == day) {
					throw refuse(2020, "One pair boll a day: today's is sent");
				}
			}
			return ok();
		} else if ("visitors".equals(name) || "praisers".equals(name)) {
			return visitors(call.var("otherUserId") == null ? me : user(call.var("otherUserId")), call, "praisers".equals(name));
		} else if ("photoSimpleInfos".equals(name)) {
			// the photos of the owner's photo wall (the posts of type 1603 they published), newest first, a page ("index" from 0) of "limit"
			Store.User owner = user(call.var("other_user_id"));
			List<Object> infos = Json.list();
			for (Store.Space space : store.spaces.values()) {
				if (!space.deleted && owner.id.equals(space.publisher) && "1603".equals(space.type) && image(space.content) != null) {
					infos.add(0, Json.obj("id", space.id, "src", image(space.content)));
				}
			}
			int limit = call.intParam("limit", 24);
			int index = call.intParam("index", 0);
			List<Object> page = infos.subList(Math.min(index * limit, infos.size()), Math.min((index + 1) * limit, infos.size()));
			return ok("photoSimpleInfos", Json.obj("infos", page, "index", String.valueOf(index + 1), "sum", String.valueOf(infos.size())));
		} else if ("recommendInfos".equals(name)) {
			return recommendInfos(call);
		} else if ("smallClassifies".equals(name)) {
			return smallClassifies(me);
		} else if ("largeClassifies".equals(name)) {
			List<Object> larges = Json.list();
			for (String[] large : LARGE_CLASSIFIES) {
				larges.add(largeClassify(me, large[0]));
			}
			return ok("largeClassifys", Json.obj("larges", larges));
		} else if ("largeClassify".equals(name)) {
			return ok("largeClassify", largeClassify(me, call.var("parent_id")));
		} else if ("subscribe".equals(name)) {
			// "type" 0 subscribes the user to the tag, 1 unsubscribes
			String tag = call.var("classify_id");
			if (tagIndex(tag) < 0) {
				throw refuse(19);
			}
			if ("0".equals(call.param("type"))) {
				me.subscriptions.add(tag);
			} else {
				me.subscriptions.remove(tag);
			}
			return ok();
		} else if ("classifyList".equals(name)) {
			return classifyList(me, call);
		} else if ("classifyMessages".equals(name)) {
			// the latest posts of the classify ("to" top), or those before "from" ("to" down: the oldest the app holds)
			if ("down".equals(call.param("to"))) {
				call.params.put("before", call.param("from", "0"));
			}
			return classifyList(me, call);
		} else if ("themeTags".equals(name)) {
			List<Object> tags = Json.list();
			for (String[] tag : TAGS) {
				tags.add(Json.obj("id", Long.parseLong(tag[0]), "tag", tag[0], "title", tag[1], "content", tag[1]));
			}
			return ok("themeTags", Json.obj("tags", tags, "sum", tags.size(), "index", call.intParam("index", 0), "time", System.currentTimeMillis()));
		} else if ("themeComments".equals(name)) {
			return themeComments(me, call);
		} else if ("wifiRecommend".equals(name)) {
			return wifiRecommend(call);
		} else if ("vote".equals(name)) {
			for (Store.Space space : store.spaces.values()) {
				for (Store.Comment comment : space.comments) {
					if (comment.id.equals(call.param("messageId"))) {
						comment.votes.add(me.id + ":" + call.param("voteId", ""));
						return ok();
					}
				}
			}
			throw refuse(2);
		}
		throw new Refusal(Reply.notFound());
	}

	/** The counts of a user's space (the app's SpaceInfo): own posts, others' posts, praises, gifts, groups. */
	private Map<String, Object> spaceInfo(Store.User owner) {
		int self = 0;
		int others = 0;
		int praises = 0;
		int gifts = 0;
		String lastPraise = null;
		for (Store.Space space : store.spaces.values()) {
			if (space.deleted || !owner.id.equals(space.owner) || space.groupId != null || space.classifyId != null) {
				continue;
			}
			if ("8".equals(space.type)) {
				gifts++;
			} else if (owner.id.equals(space.publisher)) {
				self++;
			} else {
				others++;
			}
			praises += space.praises.size();
			for (String praiser : space.praises) {
				Store.User user = store.user(praiser);
				lastPraise = user == null ? lastPraise : user.name;
			}
		}
		int groups = 0;
		for (Store.Group group : store.groups.values()) {
			groups += !group.dismissed && group.members.containsKey(owner.id) ? 1 : 0;
		}
		return Json.obj("user_id", Long.parseLong(owner.id), "self_message_count", self, "leave_message_count", others,
				"praise_count", praises, "last_praise_name", lastPraise, "gift_count", gifts, "group_count", groups);
	}

	/** The lists that page by "index" take it as the "before" of the next page ("0": the latest). */
	static void indexAsBefore(Call call) {
		long index = call.longParam("index", 0);
		if (index > 0 && !call.params.containsKey("before")) {
			call.params.put("before", String.valueOf(index));
		}
	}

	private Store.Space space(String id) {
		Store.Space space = store.spaces.get(id);
		if (space == null || space.deleted) {
			throw refuse(19);
		}
		return space;
	}

	/** Keeps a post (the app's SpaceMessage) of the user to the owner. */
	Store.Space post(Store.User me, String ownerId, Map<String, Object> message) {
		Store.Space space = new Store.Space();
		Store.Group group = store.groups.get(ownerId);
		if (group == null) {
			group = store.chatRooms.get(ownerId);
		}
		if (activityUpload(ownerId, str(message.get("message_type")))) {
			// a player's picture, music or video goes to the space of the activity's type
		} else if (activityGroup(ownerId)) {
			// a comment on an activity, which any user may write, goes to the activity's group
			space.groupId = ownerId;
		} else if (group != null) {
			if (!group.members.containsKey(me.id)) {
				throw refuse(3000);
			}
			space.groupId = group.id;
		} else if (ownerId.equals(me.schoolGroupId) && "4".equals(str(message.get("space_type"))) && "0".equals(str(message.get("message_type")))) {
			// a student's campus post (space type 4, message type 0) to their school's group, not a topic of a tag of that id
			space.groupId = ownerId;
		} else if (store.user(ownerId) != null) {
			if (!ownerId.equals(me.id) && !store.areFriends(me.id, ownerId)) {
				throw refuse(23);
			}
		} else if (!"1603".equals(str(message.get("message_type")))) {
			// a topic of that tag; a photo (1603) goes to its publisher's photo wall, at the school
			space.classifyId = ownerId;
		}
		Object content = message.get("content");
		Object parts = content instanceof Map ? ((Map<?, ?>) content).get("content") : null;
		if (!(parts instanceof List) || ((List<?>) parts).isEmpty()) {
			throw refuse(6);
		}
		space.seq = store.next();
		space.id = String.valueOf(space.seq);
		space.owner = ownerId;
		space.publisher = me.id;
		space.type = str(message.get("message_type")) == null ? "0" : str(message.get("message_type"));
		space.content = Json.copy(parts);
		// a text is its publisher's (its item), as a file is its uploader's: a PK or double tells its two sides apart so
		for (Object part : (List<?>) space.content) {
			Map<String, Object> map = AccountFamily.castMap(part);
			if ("0".equals(str(map.get("type"))) && map.get("item") == null) {
				map.put("item", me.id);
			}
		}
		space.title = text(parts);
		space.time = Store.now();
		store.spaces.put(space.id, space);
		me.credit += 2;
		return space;
	}

	/** Whether the id is an activity's group (where its comments go). */
	private boolean activityGroup(String id) {
		for (Store.Activity activity : store.activities.values()) {
			if (activity.groupId.equals(id)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the id is a school's group (the school group of one of its students). */
	private boolean schoolGroup(String id) {
		for (Store.User user : store.users.values()) {
			if (id.equals(user.schoolGroupId)) {
				return true;
			}
		}
		return false;
	}

	/** Whether the post is a player's upload (pictures 210, music 211, video 212) to the type of an activity. */
	private boolean activityUpload(String ownerId, String type) {
		if ("210".equals(type) || "211".equals(type) || "212".equals(type)) {
			for (Store.Activity activity : store.activities.values()) {
				if (String.valueOf(activity.type).equals(ownerId)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * The people who opened the space of its owner (at their last visit, as the app reports it), or who
	 * praised its posts (at the post's time), newest first, a page ("index" from 0) of "limit", with
	 * their count and today's.
	 */
	Reply visitors(Store.User owner, Call call, boolean praisers) {
		java.util.LinkedHashMap<String, String> people = new java.util.LinkedHashMap<String, String>();
		if (!praisers && store.spaceVisits.containsKey(owner.id)) {
			people.putAll(store.spaceVisits.get(owner.id));
		}
		for (Store.Space space : praisers ? store.spaces.values() : new ArrayList<Store.Space>()) {
			if (!space.deleted && space.groupId == null && owner.id.equals(space.owner)) {
				for (String praiser : space.praises) {
					if (!praiser.equals(owner.id)) {
						people.remove(praiser);
						people.put(praiser, space.time);
					}
				}
			}
		}
		List<String> ids = new ArrayList<String>(people.keySet());
		java.util.Collections.reverse(ids);
		long day = System.currentTimeMillis() / (24 * 60 * 60 * 1000L);
		int today = 0;
		for (String time : people.values()) {
			if (Long.parseLong(time) / (24 * 60 * 60 * 1000L) == day) {
				today++;
			}
		}
		int limit = call.intParam("limit", 24);
		int index = call.intParam("index", 0);
		List<Object> page = Json.list();
		for (String id : ids.subList(Math.min(index * limit, ids.size()), Math.min((index + 1) * limit, ids.size()))) {
			Store.User user = store.user(id);
			page.add(Json.obj("id", id, "name", user == null ? null : user.name, "avatar", user == null ? null : user.avatar, "time", people.get(id)));
		}
		return ok("visitors", Json.obj("visitors", page, "sum", ids.size(), "today", today, "all", "true"));
	}

	/** The text of a post's parts (those of type 0). */
	static String text(Object parts) {
		StringBuilder sb = new StringBuilder();
		if (parts instanceof List) {
			for (Object part : (List<?>) parts) {
				Map<String, Object> map = AccountFamily.castMap(part);
				if ("0".equals(str(map.get("type"))) && map.get("message") != null) {
					sb.append(sb.length() > 0 ? " " : "").append(map.get("message"));
				}
			}
		}
		return sb.toString();
	}

	/** The address of a post's first picture (a file part), or null. */
	static String image(Object parts) {
		if (parts instanceof List) {
			for (Object part : (List<?>) parts) {
				Map<String, Object> map = AccountFamily.castMap(part);
				if ("7".equals(str(map.get("type")))) {
					Object data = map.get("object_data");
					Map<String, Object> file = AccountFamily.castMap(data instanceof String ? Json.parse((String) data) : data);
					if (file.get("uri") != null) {
						return str(file.get("uri"));
					}
				}
			}
		}
		return null;
	}

	/** The width and height of a picture the server holds (a file address), or 0 and 0. */
	int[] imageSize(String uri) {
		Store.StoredFile file = uri == null ? null : store.files.get(uri.substring(uri.lastIndexOf('/') + 1));
		if (file != null && file.data != null) {
			try {
				java.awt.image.BufferedImage picture = javax.imageio.ImageIO.read(new java.io.ByteArrayInputStream(file.data));
				if (picture != null) {
					return new int[] { picture.getWidth(), picture.getHeight() };
				}
			} catch (java.io.IOException e) {
				// not a picture
			}
		}
		return new int[] { 0, 0 };
	}

	/** A post as a user sees it (the app's SpaceMessage), with its comments when asked. */
	Map<String, Object> view(Store.Space space, Store.User viewer, boolean withComments) {
		Store.User publisher = store.user(space.publisher);
		int comments = 0;
		List<Object> list = Json.list();
		for (Store.Comment comment : space.comments) {
			if (!comment.deleted) {
				comments++;
				if (withComments) {
					list.add(commentView(comment, viewer));
				}
			}
		}
		Map<String, Object> content = Json.obj("publisher", space.publisher, "name", publisher == null ? null : publisher.name,
				"avatar", publisher == null ? null : publisher.avatar, "time", space.time, "content", space.content,
				"delete", String.valueOf(space.deleted), "mine", String.valueOf(viewer.id.equals(space.publisher)),
				"update", space.time, "count", comments, "verifyState", "0");
		Map<String, Object> view = Json.obj("id", space.id, "space_type", space.groupId != null ? "1" : "1603".equals(space.type) ? "4" : "0", "message_type", space.type,
				"enterprise_id", "1", "owner", space.owner, "spaceOwner", space.owner, "delete", String.valueOf(space.deleted),
				"content", content, "unread", 0, "clickCount", "0",
				"realtimeInfo", Json.obj("share_count", "0", "commendation_count", String.valueOf(space.praises.size()),
						"comment_count", String.valueOf(comments), "share_flag", "0",
						"commendation_flag", space.praises.contains(viewer.id) ? "1" : "0", "disabled", "false"));
		if (withComments) {
			view.put("comments", list);
		}
		if (!space.awards.isEmpty()) {
			// the awards given to it: how many, and the givers' avatars
			List<Object> avatars = Json.list();
			for (String[] award : space.awards) {
				Store.User giver = store.user(award[0]);
				if (giver != null && giver.avatar != null) {
					avatars.add(giver.avatar);
				}
			}
			view.put("reward", Json.obj("count", space.awards.size(), "avatars", avatars));
		}
		if ("4000".equals(space.type)) {
			// a PK: its start (6) and the time left of its day (8, in milliseconds)
			long left = Math.max(0, Long.parseLong(space.time) + PK_MILLIS - System.currentTimeMillis());
			view.put("messageInfo", Json.obj("6", space.time, "8", String.valueOf(left)));
		}
		return view;
	}

	Map<String, Object> commentView(Store.Comment comment, Store.User viewer) {
		Store.User publisher = store.user(comment.publisher);
		return Json.obj("id", comment.id, "publisher", comment.publisher, "name", publisher == null ? null : publisher.name,
				"avatar", publisher == null ? null : publisher.avatar, "time", comment.time, "comment", comment.content,
				"delete", String.valueOf(comment.deleted), "rep_comm_id", comment.replyTo,
				"mine", String.valueOf(viewer.id.equals(comment.publisher)), "relatedSpaceMessageId", comment.messageId,
				"enterprise_id", "1", "verifyState", "0");
	}

	static class MarkedSpace implements Marked {
		final Store.Space space;

		MarkedSpace(Store.Space space) {
			this.space = space;
		}

		@Override
		public long mark() {
			return space.seq;
		}
	}

	static List<Marked> marks(List<Store.Space> spaces) {
		List<Marked> marked = new ArrayList<Marked>();
		for (Store.Space space : spaces) {
			marked.add(new MarkedSpace(space));
		}
		return marked;
	}

	private Reply spacePage(List<Store.Space> spaces, Store.User me, Call call, String key) {
		Page<Marked> page = page(marks(spaces), call, 20, false);
		List<Object> list = Json.list();
		for (Marked item : page.items) {
			list.add(view(((MarkedSpace) item).space, me, true));
		}
		return ok(key, page.marks(Json.obj("messages", list)));
	}

	/** The comment (contents in the body, or the text "comment") on a post. */
	private Reply comment(Store.User me, Call call) {
		Store.Space space = space(call.var("message_id"));
		Object parts = call.json instanceof List ? call.json : null;
		if (parts == null || ((List<?>) parts).isEmpty()) {
			String text = call.param("comment");
			if (empty(text)) {
				throw refuse(6);
			}
			parts = ChatFamily.contents("0", text);
		}
		Store.Comment comment = new Store.Comment();
		comment.seq = store.next();
		comment.id = String.valueOf(comment.seq);
		comment.messageId = space.id;
		comment.publisher = me.id;
		comment.replyTo = call.param("rep_comment_id");
		comment.content = Json.copy(parts);
		comment.time = Store.now();
		space.comments.add(comment);
		return ok("response", comment.id);
	}

	/**
	 * A post's comments, each in the form of a message (the app's SpaceMessage) and with its
	 * floor, newest first from "index" (the "before" of the page before; "0": the latest).
	 */
	private Reply comments(Store.User me, Call call) {
		Store.Space space = space(call.var("message_id"));
		List<Marked> marked = new ArrayList<Marked>();
		final List<Store.Comment> kept = new ArrayList<Store.Comment>();
		for (final Store.Comment comment : space.comments) {
			if (!comment.deleted) {
				kept.add(comment);
				marked.add(new Marked() {
					@Override
					public long mark() {
						return comment.seq;
					}
				});
			}
		}
		indexAsBefore(call);
		Page<Marked> page = page(marked, call, 20, false);
		List<Object> list = Json.list();
		for (Marked item : page.items) {
			Store.Comment comment = kept.get(marked.indexOf(item));
			Store.User publisher = store.user(comment.publisher);
			list.add(Json.obj("id", comment.id, "space_type", "0", "message_type", "0", "owner", space.owner, "delete", "false",
					"floor", String.valueOf(kept.indexOf(comment) + 1),
					"content", Json.obj("publisher", comment.publisher, "name", publisher == null ? null : publisher.name,
							"avatar", publisher == null ? null : publisher.avatar, "time", comment.time, "content", comment.content,
							"mine", String.valueOf(me.id.equals(comment.publisher)), "delete", "false")));
		}
		return ok("myspace", page.marks(Json.obj("messages", list, "index", String.valueOf(page.before))), "spacemessage", view(space, me, false));
	}

	/** The home feed: the latest posts of the users' spaces and topics (the app's NewHomePages). */
	private Reply home(Store.User me, Call call) {
		List<Store.Space> list = new ArrayList<Store.Space>();
		for (Store.Space space : store.spaces.values()) {
			if (!space.deleted && space.groupId == null) {
				list.add(space);
			}
		}
		if ("1".equals(call.param("after"))) {
			call.params.remove("after");
		}
		Page<Marked> page = page(marks(list), call, 20, false);
		List<Object> pages = Json.list();
		for (Marked item : page.items) {
			Store.Space space = ((MarkedSpace) item).space;
			Store.User publisher = store.user(space.publisher);
			String image = image(space.content);
			int comments = 0;
			for (Store.Comment comment : space.comments) {
				comments += comment.deleted ? 0 : 1;
			}
			int[] size = imageSize(image);
			pages.add(Json.obj("id", space.id, "type", image != null ? 2 : 1, "src", image, "title", space.title, "m", space.title,
					"width", String.valueOf(size[0]), "height", String.valueOf(size[1]),
					"entity", publisher == null ? null : entity(publisher), "ownerId", space.owner, "cc", String.valueOf(comments),
					"pc", String.valueOf(space.praises.size()), "mtype", Long.parseLong(space.type), "value", space.title,
					"time", Long.parseLong(space.time), "newflag", "false", "count", String.valueOf(comments)));
		}
		return ok("home", page.marks(Json.obj("messages", pages)));
	}

	/** The topics of a tag ("tag"; 1 is all topics) but the one shown ("message_id"), or the praised ones on top. */
	private Reply themes(Store.User me, Call call, boolean top) {
		String tag = call.param("tag", "1");
		List<Store.Space> list = new ArrayList<Store.Space>();
		for (Store.Space space : store.spaces.values()) {
			if (!space.deleted && space.classifyId != null && ("1".equals(tag) || tag.equals(space.classifyId))
					&& (!top || hot(space)) && !space.id.equals(call.param("message_id"))) {
				list.add(space);
			}
		}
		indexAsBefore(call);
		Page<Marked> page = page(marks(list), call, 20, false);
		List<Object> themes = Json.list();
		for (Marked item : page.items) {
			themes.add(themeView(((MarkedSpace) item).space, me));
		}
		Map<String, Object> collection = page.marks(Json.obj("themes", themes, "index", (int) page.before));
		return ok("themes", collection);
	}

	/** A hot post: the essence, or praised by three. */
	static boolean hot(Store.Space space) {
		return space.essence || space.praises.size() >= 3;
	}

	/** A topic as its lists give it (the app's ThemeTop). */
	private Map<String, Object> themeView(Store.Space space, Store.User me) {
		Store.User publisher = anonymous(space) ? null : store.user(space.publisher);
		return Json.obj("messageId", Long.parseLong(space.id), "userId", publisher == null ? 0L : Long.parseLong(space.publisher),
				"time", Long.parseLong(space.time), "tagId", Long.parseLong(space.classifyId.matches("\\d+") ? space.classifyId : "1"),
				"hot", space.praises.size(), "istop", space.essence ? 1 : 0, "praise", space.praises.size(), "top", 0,
				"share", 0, "click", 0, "mine", String.valueOf(me.id.equals(space.publisher)),
				"praised", String.valueOf(space.praises.contains(me.id)), "name", publisher == null ? null : publisher.name,
				"title", space.title, "desc", space.title, "image", image(space.content));
	}

	/**
	 * The topic tags as the classifies that posts go to (the app's LargeClassify of SmallClassify),
	 * in their order, with how many posts each holds; a tag holding a hot post is hot.
	 */
	private Reply smallClassifies(Store.User me) {
		List<Object> smalls = Json.list();
		for (int i = 0; i < TAGS.length; i++) {
			smalls.add(smallClassify(me, i));
		}
		return ok("largeClassify", Json.obj("id", -1, "name", "", "smalls", smalls));
	}

	/** A tag as a classify (the app's SmallClassify), subscribed or not by the user. */
	private Map<String, Object> smallClassify(Store.User me, int i) {
		int posts = 0;
		int hot = 0;
		for (Store.Space space : store.spaces.values()) {
			if (!space.deleted && TAGS[i][0].equals(space.classifyId)) {
				posts++;
				hot = hot(space) ? 1 : hot;
			}
		}
		return Json.obj("id", Long.parseLong(TAGS[i][0]), "name", TAGS[i][1], "describe", TAGS[i][1], "type", Integer.parseInt(TAGS[i][2]), "hot", hot,
				"subscribe", me.subscriptions.contains(TAGS[i][0]) ? 1 : 0, "order", i, "template", 0, "master", 0, "mCount", posts, "sCount", posts);
	}

	/** A large classify (the app's LargeClassify) with the tags of its type. */
	private Map<String, Object> largeClassify(Store.User me, String id) {
		String title = null;
		for (String[] large : LARGE_CLASSIFIES) {
			title = large[0].equals(id) ? large[1] : title;
		}
		if (title == null) {
			throw refuse(19);
		}
		List<Object> smalls = Json.list();
		for (int i = 0; i < TAGS.length; i++) {
			if (TAGS[i][2].equals(id)) {
				smalls.add(smallClassify(me, i));
			}
		}
		return Json.obj("id", Long.parseLong(id), "name", title, "smalls", smalls);
	}

	private static int tagIndex(String id) {
		for (int i = 0; i < TAGS.length; i++) {
			if (TAGS[i][0].equals(id)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * The posts of a classify (the app's ClassifyInfo): its speaks and, for the topic lists, the
	 * same posts as topics, newest first and paged by their marks; with "hot" 1 only the hot ones.
	 */
	private Reply classifyList(Store.User me, Call call) {
		String id = call.var("classifyId");
		boolean hot = "1".equals(call.param("hot"));
		List<Store.Space> list = new ArrayList<Store.Space>();
		for (Store.Space space : store.spaces.values()) {
			if (!space.deleted && id.equals(space.classifyId) && (!hot || hot(space))) {
				list.add(space);
			}
		}
		Page<Marked> page = page(marks(list), call, 20, false);
		List<Object> speaks = Json.list();
		List<Object> themes = Json.list();
		for (Marked item : page.items) {
			Store.Space space = ((MarkedSpace) item).space;
			speaks.add(speak(space));
			themes.add(themeView(space, me));
		}
		String title = id;
		for (String[] tag : TAGS) {
			if (tag[0].equals(id)) {
				title = tag[1];
			}
		}
		return ok("classifyInfo", Json.obj("classify", Json.obj("id", id, "name", title, "type", 1, "master", 0),
				"speaks", speaks, "themes", themes, "after", page.after, "before", page.before, "all", page.all));
	}

	/**
	 * The recommended speaks of the Wi-Fi home lists (the app's RecommendInfos): the topic posts,
	 * newest first, ten a batch: on a refresh ("flag" 2) those marked after "max", on loading more
	 * those before "min"; the batch's max and min are the marks of its first and last post. The
	 * newest campus headline (tag 23) heads the list, and each batch carries the ad places that the
	 * operator put up in the list (Store.addListAd): a speak of the advert template whose id is the
	 * ad network's number and whose genId is negative, as the app counts the rows since an ad by it.
	 */
	private Reply wifiRecommend(Call call) {
		boolean more = "1".equals(call.param("flag"));
		long min = call.longParam("min", 0);
		long max = call.longParam("max", 0);
		Store.Space headline = null;
		for (Store.Space space : store.spaces.values()) {
			if (!space.deleted && "23".equals(space.classifyId)) {
				headline = headline == null || headline.seq < space.seq ? space : headline;
			}
		}
		Page<Marked> page = page(marks(recommended(more, min, max, "23")), new Call(), 10, false);
		List<Object> speaks = Json.list();
		for (Marked item : page.items) {
			speaks.add(speak(((MarkedSpace) item).space));
		}
		if (!speaks.isEmpty()) {
			for (String network : store.listAds) {
				speaks.add(Json.obj("id", network, "genId", -store.next(), "template", 4, "spaceOwnerId", 3,
						"time", System.currentTimeMillis(), "status", 0));
			}
		}
		return ok("recommendInfos", Json.obj("headline", headline == null ? null : speak(headline), "speaks", speaks,
				"max", speaks.isEmpty() ? 0 : page.items.get(0).mark(), "min", speaks.isEmpty() ? 0 : page.before));
	}

	/**
	 * The posts of the classifies that the recommended lists page (but those of the classify left
	 * out, when given): on loading more those marked before "min", else those after "max".
	 */
	private List<Store.Space> recommended(boolean more, long min, long max, String leftOut) {
		List<Store.Space> list = new ArrayList<Store.Space>();
		for (Store.Space space : store.spaces.values()) {
			if (!space.deleted && space.classifyId != null && !space.classifyId.equals(leftOut)
					&& (more ? space.seq < min : space.seq > max)) {
				list.add(space);
			}
		}
		return list;
	}

	/** A topic posted anonymously (its type: 18, a named one 17): its lists tell no publisher. */
	static boolean anonymous(Store.Space space) {
		return "18".equals(space.type);
	}

	/** A post of a classify as its lists give it (the app's SpeakMessage). */
	private Map<String, Object> speak(Store.Space space) {
		Store.User publisher = anonymous(space) ? null : store.user(space.publisher);
		int comments = 0;
		for (Store.Comment comment : space.comments) {
			comments += comment.deleted ? 0 : 1;
		}
		return Json.obj("id", space.id, "genId", space.seq, "userId", publisher == null ? 0L : Long.parseLong(space.publisher),
				"user", publisher == null ? null : entity(publisher), "title", space.title, "message", space.title, "anony", publisher == null ? 0 : 1,
				"time", Long.parseLong(space.time), "mType", Long.parseLong(space.type), "template", 2, "status", 0,
				"hot", hot(space) ? 1 : 0, "classifyId", space.classifyId != null && space.classifyId.matches("\\d+") ? Long.valueOf(space.classifyId) : null, "type", 1,
				"statis", Json.obj("commendCount", comments, "likeCount", space.praises.size()));
	}

	/**
	 * The posts recommended to schoolmates (the app's RecommendInfos): the latest posts of the
	 * classifies, newest first; a refresh ("flag" 2) those after "max", a load-more those before "min".
	 */
	private Reply recommendInfos(Call call) {
		boolean more = "1".equals(call.param("flag"));
		long max = call.longParam("max", 0);
		long min = call.longParam("min", 0);
		call.params.remove("after");
		call.params.remove("before");
		// a load-more with no "min" starts from the newest
		Page<Marked> page = page(marks(recommended(more, min > 0 ? min : Long.MAX_VALUE, max, null)), call, 20, false);
		List<Object> speaks = Json.list();
		for (Marked item : page.items) {
			speaks.add(speak(((MarkedSpace) item).space));
		}
		return ok("recommendInfos", Json.obj("speaks", speaks, "min", page.items.isEmpty() ? min : page.before,
				"max", page.items.isEmpty() ? max : page.after));
	}

	/** A topic with its comments, oldest first from "index" (the last comment's mark). */
	private Reply themeComments(Store.User me, Call call) {
		Store.Space space = space(call.var("message_id"));
		long index = call.longParam("index", 0);
		long from = call.var("comment_id") != null ? call.longParam("replyId", 0) : index;
		int limit = call.intParam("limit", 20);
		List<Object> comments = Json.list();
		long after = from;
		boolean all = true;
		for (Store.Comment comment : space.comments) {
			if (!comment.deleted && comment.seq > from) {
				if (comments.size() == limit) {
					all = false;
					break;
				}
				Map<String, Object> view = commentView(comment, me);
				view.put("flag", 0);
				comments.add(view);
				after = comment.seq;
			}
		}
		Map<String, Object> message = view(space, me, false);
		Store.User publisher = store.user(space.publisher);
		return ok("campusNewComment", Json.obj("message_id", space.id, "content", message.get("content"),
				"realtimeInfo", message.get("realtimeInfo"), "comments", comments, "totalComments", comments,
				"gender", publisher == null ? null : String.valueOf(publisher.gender), "messageType", space.type,
				"after", String.valueOf(after), "before", String.valueOf(from), "all", String.valueOf(all)));
	}
}
