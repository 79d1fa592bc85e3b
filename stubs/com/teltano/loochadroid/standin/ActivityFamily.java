/*
 * Stand-in for the app's servers: the campus activities' sign-ups (enrolments) and their lists of
 * players (see StandInServer).
 */
package com.teltano.loochadroid.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Campus activities. A user signs up to an activity once (check, then enroll with a declaration
 * and files) and may change the declaration later; the lists give the players of an activity in
 * the order they signed up, a page ("index", from 0) of "limit" each. An activity on its own page
 * is joined at once (answer 2, enrolled) and quit from there.
 */
class ActivityFamily extends Family {

	@Override
	void register() {
		String A = StandInServer.API;
		add("POST", A, "/#user_id#/check/enroll/#activity_id#", "check");
		add("POST", A, "/#user_id#/enroll/#activity_id#", "enroll");
		add("POST", A, "/#user_id#/activity/group/join/#group_id#/#activity_id#", "join");
		add("POST", A, "/#user_id#/activity/group/quit/#group_id#/#activity_id#", "quit");
		add("POST", A, "/#user_id#/telecom/declaration/#activity_id#", "declaration");
		add("POST", A, "/#user_id#/query/telecom/users", "users");
		add("POST", A, "/#user_id#/query/telecom/users/page/#activity_id#", "users");
		add("GET", A, "/query/telecom/users/by/type", "users");
		add("POST", A, "/#user_id#/query/telecom/users/by/name", "byName");
		add("POST", A, "/#user_id#/query/telecom/user/detail/#other_user_id#/#activity_id#", "player");
		add("POST", A, "/#user_id#/query/telecom/user/profile/#other_user_id#/#activity_id#", "player");
		add("GET", A, "/#user_id#/activity/new/list", "newList");
		add("GET", A, "/#user_id#/activity/count/list", "countList");
		add("GET", A, "/#user_id#/activity/level/list", "levelList");
		add("GET", A, "/#user_id#/activity/search", "search");
		add("GET", A, "/#user_id#/activity/info/#group_id#/#activity_id#", "info");
		add("GET", A, "/#user_id#/activity/group/realtime/#group_id#/#activity_id#", "realtime");
		add("POST", A, "/#user_id#/activity/action/#activity_id#", "praise");
		add("GET", A, "/#user_id#/activity/vote/functions/#activity_id#", "voteFunctions");
		add("POST", A, "/#user_id#/activity/vote/#activity_id#", "vote");
		add("POST", A, "/#user_id#/telecom/vote/#activity_id#", "canvass");
		add("GET", A, "/area/departments/#school_id#", "faculties");
		add("GET", A, "/activity/#logo#", "logo");
		add("GET", A, "/#user_id#/message/type/#message_id#", "shareLink");
	}

	@Override
	Reply answer(String name, Call call) {
		if ("faculties".equals(name)) {
			// the faculties of a school, which the sign-up asks a student of it to pick
			List<Object> departments = Json.list();
			if (store.faculties.containsKey(call.var("school_id"))) {
				departments.addAll(store.faculties.get(call.var("school_id")));
			}
			return ok("campusDepartments", Json.obj("departments", departments));
		}
		if ("logo".equals(name)) {
			// the picture of an activity: one plain colour
			if (!store.activities.containsKey(call.var("logo").replace(".png", ""))) {
				return Reply.notFound();
			}
			Reply reply = new Reply();
			reply.contentType = "image/png";
			reply.raw = AdFamily.png(64, 32);
			return reply;
		}
		Store.User me = me(call);
		if ("shareLink".equals(name)) {
			// the address on the web of what is shared (an activity, a message), by its kind
			return ok("response", store.baseUrl + StandInServer.WEB + "/share/" + call.param("type", "0") + "/" + call.var("message_id"));
		}
		if (name.endsWith("List") || "search".equals(name)) {
			return activities(name, call);
		} else if ("info".equals(name)) {
			for (Store.Activity a : store.activities.values()) {
				if (a.groupId.equals(call.var("group_id")) || a.id.equals(call.var("activity_id"))) {
					return ok("info", Json.obj("id", a.id, "group_id", a.groupId, "name", a.name, "type", a.type, "template", String.valueOf(a.template),
							"attribute", String.valueOf(a.attribute), "state", String.valueOf(players(a.id).containsKey(me.id)),
							"start_time", String.valueOf(a.startTime), "end_time", String.valueOf(a.endTime), "logo", store.baseUrl + "/activity/" + a.id + ".png",
							"needLogin", "false", "disabled", "false"));
				}
			}
			throw refuse(59, "No such activity");
		} else if ("realtime".equals(name)) {
			// what changes on an activity's page: its praises (the user's own among them) and players
			Store.Activity a = store.activities.get(call.var("activity_id"));
			if (a == null) {
				throw refuse(59, "No such activity");
			}
			return ok("realtimeInfo", Json.obj("praise_count", String.valueOf(a.praises.size()), "praise_flag", String.valueOf(a.praises.contains(me.id)),
					"user_sum", String.valueOf(players(a.id).size()), "enter_flag", String.valueOf(players(a.id).containsKey(me.id)), "disabled", "false"));
		} else if ("praise".equals(name)) {
			Store.Activity a = store.activities.get(call.var("activity_id"));
			if (a == null) {
				throw refuse(59, "No such activity");
			}
			a.praises.add(me.id);
			return ok();
		} else if ("voteFunctions".equals(name)) {
			Store.Activity activity = votable(call.var("activity_id"));
			// one plain vote a time; the activity's gifts are the gift family's
			List<Object> funcs = Json.list();
			funcs.add(Json.obj("id", Long.parseLong(activity.id), "name", activity.name, "praiseCount", 1, "type", 0, "credit", "0"));
			return ok("voteFunctions", Json.obj("voteFuncs", funcs));
		} else if ("vote".equals(name)) {
			votable(call.var("activity_id"));
			String target = call.param("activity_user_id", call.param("activity_record_id"));
			for (Store.Enrolment enrolment : players(call.var("activity_id")).values()) {
				if (enrolment.id.equals(target)) {
					if (enrolment.user.equals(me.id)) {
						throw refuse(467, "No vote for oneself");
					}
					enrolment.votes += Math.max(1, call.intParam("count", 1));
					return ok("response", String.valueOf(enrolment.votes));
				}
			}
			throw refuse(2001);
		} else if ("canvass".equals(name)) {
			// a player asks for votes: only while the activity takes votes (56: not now), counted on the sign-up
			Store.Enrolment enrolment = players(call.var("activity_id")).get(me.id);
			if (enrolment == null) {
				throw refuse(2001);
			}
			Store.Activity activity = store.activities.get(call.var("activity_id"));
			if ((activity.attribute & (0x4000 | 0x400000)) == 0 || (activity.state & 2) == 0) {
				throw refuse(56);
			}
			enrolment.canvasses++;
			return ok("response", String.valueOf(enrolment.canvasses));
		} else if ("check".equals(name)) {
			if (players(call.var("activity_id")).containsKey(me.id)) {
				throw refuse(663, "Signed up already");
			}
			return ok();
		} else if ("enroll".equals(name)) {
			Map<String, Store.Enrolment> players = players(call.var("activity_id"));
			if (players.containsKey(me.id)) {
				throw refuse(663, "Signed up already");
			}
			Store.Enrolment enrolment = enrol(players, call.var("activity_id"), me.id);
			enrolment.declaration = call.field("declaration");
			enrolment.musicName = call.field("music_name");
			enrolment.mobile = call.field("mobile");
			enrolment.contents = empty(call.param("contents")) ? Json.list() : Json.parse(call.param("contents"));
			return ok();
		} else if ("join".equals(name)) {
			Map<String, Store.Enrolment> players = players(call.var("activity_id"));
			if (players.containsKey(me.id)) {
				throw refuse(3);
			}
			enrol(players, call.var("activity_id"), me.id);
			return ok("response", "2");
		} else if ("quit".equals(name)) {
			players(call.var("activity_id")).remove(me.id);
			return ok();
		} else if ("declaration".equals(name)) {
			Store.Enrolment enrolment = players(call.var("activity_id")).get(me.id);
			if (enrolment == null) {
				throw refuse(5);
			}
			enrolment.declaration = call.param("declaration");
			return ok();
		} else if ("player".equals(name)) {
			Store.Enrolment enrolment = players(call.var("activity_id")).get(call.var("other_user_id"));
			if (enrolment == null) {
				throw refuse(2001);
			}
			Map<String, Object> player = player(enrolment, rank(enrolment));
			player.putAll(JudgeFamily.judging(store, me.id, enrolment));
			return ok("telecomUser", player);
		}
		// The lists: of one activity when the request names it, else of all.
		String activity = call.var("activity_id") != null ? call.var("activity_id") : call.param("activity_id");
		String named = null;
		if ("byName".equals(name)) {
			activity = call.param("type");
			named = call.param("name", "");
		}
		List<Store.Enrolment> all = new ArrayList<Store.Enrolment>();
		for (Map<String, Store.Enrolment> players : store.enrolments.values()) {
			for (Store.Enrolment enrolment : players.values()) {
				if ((empty(activity) || activity.equals(enrolment.activityId))
						&& (named == null || store.user(enrolment.user).name.contains(named))) {
					all.add(enrolment);
				}
			}
		}
		int limit = call.intParam("limit", 24);
		if (limit <= 0) {
			limit = 24;
		}
		int from = Math.max(0, call.intParam("index", 0)) * limit;
		List<Object> users = Json.list();
		for (int i = from; i < Math.min(all.size(), from + limit); i++) {
			users.add(player(all.get(i), rank(all.get(i))));
		}
		Map<String, Object> collection = Json.obj("users", users, "activity_id", activity, "index", String.valueOf(call.intParam("index", 0)),
				"limit", String.valueOf(limit), "all", String.valueOf(from + limit >= all.size()));
		Store.Activity held = activity == null ? null : store.activities.get(activity);
		if (held != null) {
			collection.put("activity_group_id", held.groupId);
			collection.put("state", String.valueOf(held.state));
			collection.put("level", String.valueOf(held.level));
			collection.put("attribute", String.valueOf(held.attribute));
			collection.put("area_name", held.areaName);
			collection.put("ad_pic", store.baseUrl + "/activity/" + held.id + ".png");
			collection.put("activity_round", "1");
			collection.put("comment_count", "0");
		}
		return ok("telecomUsers", collection);
	}

	/** The activity whose players may be voted for now (70018: it has no votes, 70019: not now). */
	Store.Activity votable(String id) {
		Store.Activity activity = store.activities.get(id);
		if (activity == null) {
			throw refuse(2001);
		}
		if ((activity.attribute & (0x4000 | 0x400000)) == 0) {
			throw refuse(70018, "This activity takes no votes");
		}
		if ((activity.state & 2) == 0) {
			throw refuse(70019, "Not in the voting period");
		}
		return activity;
	}

	/**
	 * The activities: all (new list), the number of each level (count list, its "map"), those of a
	 * level and zone ("level", "obj_id") or of a name (search), a page ("index", "limit") each.
	 */
	Reply activities(String name, Call call) {
		List<Store.Activity> found = new ArrayList<Store.Activity>();
		Map<String, Object> map = Json.obj();
		for (Store.Activity activity : store.activities.values()) {
			String level = String.valueOf(activity.level);
			map.put(level, map.containsKey(level) ? (Integer) map.get(level) + 1 : 1);
			if ("levelList".equals(name) && (!level.equals(call.param("level"))
					|| !empty(call.param("obj_id")) && !"0".equals(call.param("obj_id")) && !call.param("obj_id").equals(activity.areaName))) {
				continue;
			}
			if ("search".equals(name) && !activity.name.contains(call.param("name", ""))) {
				continue;
			}
			found.add(activity);
		}
		int limit = call.intParam("limit", 20);
		if (limit <= 0) {
			limit = 20;
		}
		int from = "newList".equals(name) || "countList".equals(name) ? 0 : Math.max(0, call.intParam("index", 0));
		if ("newList".equals(name) || "countList".equals(name)) {
			limit = found.size();
		}
		List<Object> infoes = Json.list();
		for (int i = from; i < Math.min(found.size(), from + limit); i++) {
			Store.Activity a = found.get(i);
			infoes.add(Json.obj("id", Long.parseLong(a.id), "groupId", Long.parseLong(a.groupId), "type", a.type, "attribute", a.attribute,
					"name", a.name, "logo", store.baseUrl + "/activity/" + a.id + ".png", "template", a.template, "praiseCount", a.praises.size(),
					"startTime", a.startTime, "endTime", a.endTime, "level", a.level));
		}
		Map<String, Object> collection = Json.obj("infoes", infoes, "index", String.valueOf(from + infoes.size()),
				"limit", String.valueOf(limit), "all", String.valueOf(from + limit >= found.size()));
		if ("countList".equals(name)) {
			collection.put("map", map);
		}
		return ok("activityNewInfoes", collection);
	}

	/** The players of an activity (kept from the first sign-up on). */
	Map<String, Store.Enrolment> players(String activityId) {
		Map<String, Store.Enrolment> players = store.enrolments.get(activityId);
		if (players == null) {
			players = new LinkedHashMap<String, Store.Enrolment>();
			store.enrolments.put(activityId, players);
		}
		return players;
	}

	/** The user's new sign-up to the activity, among its players from now on. */
	private Store.Enrolment enrol(Map<String, Store.Enrolment> players, String activityId, String user) {
		Store.Enrolment enrolment = new Store.Enrolment();
		enrolment.id = store.nextId();
		enrolment.activityId = activityId;
		enrolment.user = user;
		enrolment.contents = Json.list();
		enrolment.time = System.currentTimeMillis();
		players.put(user, enrolment);
		return enrolment;
	}

	/** The place of the sign-up among its activity's players: by votes, then in the order they came. */
	int rank(Store.Enrolment enrolment) {
		int rank = 1;
		for (Store.Enrolment other : players(enrolment.activityId).values()) {
			if (other.votes > enrolment.votes || other.votes == enrolment.votes && other.time < enrolment.time) {
				rank++;
			}
		}
		return rank;
	}

	/** A player as the app's TelecomUser. */
	Map<String, Object> player(Store.Enrolment enrolment, int rank) {
		Store.User user = store.user(enrolment.user);
		Store.Activity activity = store.activities.get(enrolment.activityId);
		return Json.obj("activity_id", enrolment.activityId, "activity_type", activity == null ? null : String.valueOf(activity.type),
				"activity_user_id", enrolment.id, "entity", entity(user),
				"school_name", GameFamily.school(user), "gender", String.valueOf(user.gender), "show_name", user.name,
				"declaration", enrolment.declaration, "enroll_time", enrolment.time, "rank", String.valueOf(rank),
				"vote_count", String.valueOf(enrolment.votes), "music_name", enrolment.musicName);
	}
}
