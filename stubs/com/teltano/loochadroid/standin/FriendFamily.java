/*
 * Stand-in for the app's servers: friends (requests and answers, the friend list, aliases,
 * deletes, who is online), finding users (search, recommendations), complaints about users and
 * the friends of the user's bound third-party accounts, to invite (see StandInServer).
 */
package com.teltano.loochadroid.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Friends. A friendship is two relations, one each way: a request sets the asker's to 2
 * (accepted) and sends the other a personal message with a friend-request part (type 4); the
 * answer sets the other's (2 accept, 1 ignore, 0 refuse) and sends a friend-response part (5).
 */
class FriendFamily extends Family {

	/** Online: seen within the last five minutes. */
	static final long ONLINE = 5 * 60 * 1000;

	/** The reasons the server offers for a complaint about a user: id and name. */
	static final String[][] COMPLAIN_TYPES = { { "1", "Harassment" }, { "2", "Spam or ads" }, { "3", "Fraud" },
			{ "4", "Offensive content" } };

	@Override
	void register() {
		String A = StandInServer.API;
		add("GET", A, "/#user_id#/friend/list", "list");
		add("GET", A, "/#user_id#/friend/status", "status");
		add("POST", A, "/#user_id#/friend/request/#other_user_id#", "request");
		add("POST", A, "/#user_id#/close/friend/request/#other_user_id#", "closeRequest");
		add("POST", A, "/#user_id#/friend/response/#friend_id#", "response");
		add("POST", A, "/#user_id#/delete/friend/#friend_record_id#/#friend_id#", "delete");
		add("POST", A, "/#user_id#/friend/alias/#friend_id#", "alias");
		add("POST", A, "/#user_id#/accost/block/#other_user_id#", "block");
		add("GET", A, "/#user_id#/search/student", "search");
		add("GET", A, "/#user_id#/recommend/users", "recommendUsers");
		add("GET", A, "/#user_id#/friend/recommend/#type#", "recommends");
		add("GET", A, "/#user_id#/complain/types", "complainTypes");
		add("POST", A, "/complain", "complain");
		add("POST", A, "/complain/alternate", "complain");
		add("GET", A, "/#user_id#/invite/bind/friends", "bindFriends");
	}

	@Override
	Reply answer(String name, Call call) {
		Store.User me = me(call);
		if ("bindFriends".equals(name)) {
			// the page from "index" of the friends on the account of the type "flag" (1 QQ, 2 Sina, 3 Renren)
			List<Map<String, Object>> friends = store.thirdFriends.get(me.id + ":" + call.param("flag", "1"));
			friends = friends == null ? new ArrayList<Map<String, Object>>() : friends;
			int index = Math.min(friends.size(), Math.max(0, call.intParam("index", 0)));
			int limit = call.intParam("limit", 20) <= 0 ? 20 : call.intParam("limit", 20);
			List<Map<String, Object>> page = new ArrayList<Map<String, Object>>(friends.subList(index, Math.min(friends.size(), index + limit)));
			return ok("authUserInfos", Json.obj("infos", page, "index", String.valueOf(index + page.size()), "limit", String.valueOf(limit)));
		}
		if ("list".equals(name)) {
			return list(me, call);
		} else if ("status".equals(name)) {
			List<Object> online = Json.list();
			for (Store.User user : store.users.values()) {
				if (store.areFriends(me.id, user.id) && System.currentTimeMillis() - user.lastSeen < ONLINE) {
					online.add(user.id);
				}
			}
			return ok("friendStatus", Json.obj("userIds", online));
		} else if ("request".equals(name)) {
			Store.User other = user(call.var("other_user_id"));
			if (other.id.equals(me.id)) {
				throw refuse(6);
			}
			if (store.areFriends(me.id, other.id)) {
				throw refuse(3);
			}
			Store.Relation relation = store.relation(me.id, other.id);
			relation.state = 2;
			relation.memo = call.param("memo", "");
			touch(me.id, other.id);
			store.deliver(me.id, other.id, "0", ChatFamily.contents("4", relation.memo));
			return ok();
		} else if ("closeRequest".equals(name)) {
			Store.User other = user(call.var("other_user_id"));
			if (!store.areFriends(me.id, other.id)) {
				throw refuse(5);
			}
			store.relation(me.id, other.id).closeState = 1;
			touch(me.id, other.id);
			store.deliver(me.id, other.id, "0", ChatFamily.contents("36", call.param("memo", "")));
			return ok();
		} else if ("response".equals(name)) {
			Store.User other = user(call.var("friend_id"));
			if (store.relation(other.id, me.id).state != 2) {
				throw refuse(5);
			}
			int state = call.intParam("state", 2);
			store.relation(me.id, other.id).state = state;
			touch(me.id, other.id);
			store.deliver(me.id, other.id, "0", ChatFamily.contents(state == 2 ? "5" : "39", ""));
			return ok("friend", friend(me, other));
		} else if ("delete".equals(name)) {
			Store.User other = user(call.var("friend_id"));
			store.relation(me.id, other.id).state = 0;
			store.relation(other.id, me.id).state = 0;
			store.relation(me.id, other.id).closeState = 0;
			store.relation(other.id, me.id).closeState = 0;
			touch(me.id, other.id);
			return ok();
		} else if ("alias".equals(name)) {
			Store.User other = user(call.var("friend_id"));
			store.relation(me.id, other.id).alias = call.param("alias");
			touch(me.id, other.id);
			return ok();
		} else if ("block".equals(name)) {
			Store.User other = user(call.var("other_user_id"));
			store.relation(me.id, other.id).blocked = !"0".equals(call.param("disabled", "1"));
			return ok();
		} else if ("search".equals(name)) {
			return search(me, call);
		} else if ("recommendUsers".equals(name)) {
			List<Object> list = Json.list();
			for (Store.User user : strangers(me)) {
				list.add(Json.obj("id", user.id, "user", entity(user), "state", 0));
			}
			return ok("recommendUsers", Json.obj("recommends", list));
		} else if ("complainTypes".equals(name)) {
			List<Object> types = Json.list();
			for (String[] type : COMPLAIN_TYPES) {
				types.add(Json.obj("id", type[0], "name", type[1], "disabled", "false"));
			}
			return ok("complainTypes", Json.obj("types", types, "all", "true"));
		} else if ("complain".equals(name)) {
			// the complaint (its reasons, type_id, and its contents) is kept for the server's staff
			Map<String, Object> body = call.body();
			if (empty(str(body.get("type_id")))) {
				throw refuse(6);
			}
			Map<String, Object> complaint = Json.obj("id", store.nextId(), "from", me.id, "about", call.param("other_user_id"),
					"types", body.get("type_id"), "contents", body.get("contents"), "time", Store.now());
			store.complaints.add(complaint);
			return ok("response", complaint.get("id"));
		} else if ("recommends".equals(name)) {
			List<Object> list = Json.list();
			for (Store.User user : strangers(me)) {
				list.add(recommendStudent(user, call.var("type")));
			}
			return ok("recommends", Json.obj("students", list, "sum", String.valueOf(list.size()), "all", "true", "index", 0));
		}
		throw new Refusal(Reply.notFound());
	}

	/** Marks a change of the pair, so both friend lists give it again. */
	private void touch(String a, String b) {
		long mark = store.next();
		store.relation(a, b).update = mark;
		store.relation(b, a).update = mark;
	}

	/** The users that neither are friends of the user nor asked: newest first. */
	private List<Store.User> strangers(Store.User me) {
		List<Store.User> list = new ArrayList<Store.User>();
		for (Store.User user : store.users.values()) {
			if (!user.id.equals(me.id) && !user.visitor && store.relation(me.id, user.id).state == 0
					&& store.relation(user.id, me.id).state == 0) {
				list.add(user);
			}
		}
		Collections.reverse(list);
		return list;
	}

	/** The user's friend (the app's Friend) as the user sees it. */
	Map<String, Object> friend(Store.User me, Store.User other) {
		Store.Relation mine = store.relation(me.id, other.id);
		Store.Relation theirs = store.relation(other.id, me.id);
		boolean friends = mine.state == 2 && theirs.state == 2;
		return Json.obj("id", mine.id, "user", me.id, "friend", other.id, "ustate", String.valueOf(mine.state),
				"fstate", String.valueOf(theirs.state), "time", mine.time, "alias", mine.alias, "name", other.name,
				"mobile", friends ? other.mobile : null, "avatar", other.avatar, "verifyState", "0",
				"level", String.valueOf(AccountFamily.level(other)), "update", String.valueOf(mine.update),
				"usmsstate", String.valueOf(mine.closeState), "fsmsstate", String.valueOf(theirs.closeState));
	}

	static class MarkedRelation implements Marked {
		final Store.Relation relation;

		MarkedRelation(Store.Relation relation) {
			this.relation = relation;
		}

		@Override
		public long mark() {
			return relation.update;
		}
	}

	/** Every pair the user is in (friends, asked, ended), changed after "after". */
	private Reply list(Store.User me, Call call) {
		List<Marked> mine = new ArrayList<Marked>();
		for (Store.Relation relation : store.relations.values()) {
			if (me.id.equals(relation.from) && relation.update > 0) {
				mine.add(new MarkedRelation(relation));
			}
		}
		if (!call.params.containsKey("after") && !call.params.containsKey("before")) {
			call.params.put("after", "0");
		}
		Page<Marked> page = page(mine, call, 100, true);
		List<Object> list = Json.list();
		for (Marked item : page.items) {
			Store.User other = store.user(((MarkedRelation) item).relation.to);
			if (other != null) {
				list.add(friend(me, other));
			}
		}
		return ok("friends", page.marks(Json.obj("friends", list)));
	}

	static Map<String, Object> recommendStudent(Store.User user, String type) {
		return Json.obj("id", user.id, "name", user.name, "avatar", user.avatar, "verifyState", "0", "enterprise_id", "1",
				"type", type == null ? "6" : type, "signature", user.signature, "gender", String.valueOf(user.gender));
	}

	/**
	 * Users by the search's parameters (the app's QueryParameterSearchStudent, protobuf in Base64):
	 * its one search field holds a part of the name or the whole mobile number; a gender or a school's
	 * group, when sent, must be the user's.
	 */
	private Reply search(Store.User me, Call call) {
		Map<Integer, Object> query = decode(call.param("parameter"));
		String name = query.get(1) instanceof String ? (String) query.get(1) : "";
		long gender = query.get(7) instanceof Long ? (Long) query.get(7) : 0;
		long group = query.get(4) instanceof Long ? (Long) query.get(4) : 0;
		int index = call.intParam("index", 0);
		int limit = call.intParam("limit", 20);
		List<Store.User> found = new ArrayList<Store.User>();
		for (Store.User user : store.users.values()) {
			if (!user.id.equals(me.id) && !user.visitor && (name.length() == 0 || user.name.contains(name) || name.equals(user.mobile))
					&& (gender == 0 || user.gender == gender) && (group == 0 || String.valueOf(group).equals(user.schoolGroupId))) {
				found.add(user);
			}
		}
		List<Object> list = Json.list();
		for (int i = index * limit; i < found.size() && i < (index + 1) * limit; i++) {
			list.add(recommendStudent(found.get(i), "6"));
		}
		return ok("recommends", Json.obj("students", list, "sum", String.valueOf(found.size()),
				"all", String.valueOf((index + 1) * limit >= found.size()), "index", index + 1));
	}

	/** The fields of a protobuf message: strings for length-delimited ones, longs for varints. */
	static Map<Integer, Object> decode(String base64) {
		Map<Integer, Object> fields = new HashMap<Integer, Object>();
		if (base64 == null) {
			return fields;
		}
		try {
			byte[] data = java.util.Base64.getDecoder().decode(base64);
			int[] pos = new int[] { 0 };
			while (pos[0] < data.length) {
				long key = varint(data, pos);
				int field = (int) (key >>> 3);
				int wire = (int) (key & 7);
				if (wire == 0) {
					fields.put(field, varint(data, pos));
				} else if (wire == 2) {
					int length = (int) varint(data, pos);
					fields.put(field, new String(data, pos[0], length, Call.UTF8));
					pos[0] += length;
				} else if (wire == 1) {
					pos[0] += 8;
				} else if (wire == 5) {
					pos[0] += 4;
				} else {
					break;
				}
			}
		} catch (Exception e) {
			// a broken parameter searches for all
		}
		return fields;
	}

	private static long varint(byte[] data, int[] pos) {
		long value = 0;
		int shift = 0;
		while (true) {
			byte b = data[pos[0]++];
			value |= (long) (b & 0x7f) << shift;
			if ((b & 0x80) == 0) {
				return value;
			}
			shift += 7;
		}
	}
}
