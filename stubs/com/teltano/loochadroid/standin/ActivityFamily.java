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
 * the order they signed up, a page ("index", from 0) of "limit" each.
 */
class ActivityFamily extends Family {

	@Override
	void register() {
		String A = StandInServer.API;
		add("POST", A, "/#user_id#/check/enroll/#activity_id#", "check");
		add("POST", A, "/#user_id#/enroll/#activity_id#", "enroll");
		add("POST", A, "/#user_id#/telecom/declaration/#activity_id#", "declaration");
		add("POST", A, "/#user_id#/query/telecom/users", "users");
		add("POST", A, "/#user_id#/query/telecom/users/page/#activity_id#", "users");
		add("GET", A, "/query/telecom/users/by/type", "users");
		add("POST", A, "/#user_id#/query/telecom/users/by/name", "byName");
		add("POST", A, "/#user_id#/query/telecom/user/detail/#other_user_id#/#activity_id#", "player");
		add("POST", A, "/#user_id#/query/telecom/user/profile/#other_user_id#/#activity_id#", "player");
	}

	@Override
	Reply answer(String name, Call call) {
		Store.User me = me(call);
		if ("check".equals(name)) {
			if (players(call.var("activity_id")).containsKey(me.id)) {
				throw refuse(663, "Signed up already");
			}
			return ok();
		} else if ("enroll".equals(name)) {
			Map<String, Store.Enrolment> players = players(call.var("activity_id"));
			if (players.containsKey(me.id)) {
				throw refuse(663, "Signed up already");
			}
			Store.Enrolment enrolment = new Store.Enrolment();
			enrolment.id = store.nextId();
			enrolment.activityId = call.var("activity_id");
			enrolment.user = me.id;
			enrolment.declaration = call.field("declaration");
			enrolment.musicName = call.field("music_name");
			enrolment.mobile = call.field("mobile");
			enrolment.contents = empty(call.param("contents")) ? Json.list() : Json.parse(call.param("contents"));
			enrolment.time = System.currentTimeMillis();
			players.put(me.id, enrolment);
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
			return ok("telecomUser", player(enrolment, rank(enrolment)));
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
		return ok("telecomUsers", Json.obj("users", users, "activity_id", activity, "index", String.valueOf(call.intParam("index", 0)),
				"limit", String.valueOf(limit), "all", String.valueOf(from + limit >= all.size())));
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

	/** The place of the sign-up among its activity's players (no votes: in the order they came). */
	int rank(Store.Enrolment enrolment) {
		return new ArrayList<String>(players(enrolment.activityId).keySet()).indexOf(enrolment.user) + 1;
	}

	/** A player as the app's TelecomUser. */
	Map<String, Object> player(Store.Enrolment enrolment, int rank) {
		Store.User user = store.user(enrolment.user);
		return Json.obj("activity_id", enrolment.activityId, "activity_user_id", enrolment.id, "entity", entity(user),
				"school_name", GameFamily.school(user), "gender", String.valueOf(user.gender), "show_name", user.name,
				"declaration", enrolment.declaration, "enroll_time", enrolment.time, "rank", String.valueOf(rank),
				"vote_count", "0", "music_name", enrolment.musicName);
	}
}
