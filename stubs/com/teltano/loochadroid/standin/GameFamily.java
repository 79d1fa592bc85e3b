/*
 * Stand-in for the app's servers: the game ranks, among the user's friends and among all users
 * (see StandInServer).
 */
package com.teltano.loochadroid.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * Game ranks of a game type ("type"): the users by their score, best first, those of one score in
 * the order they signed up. No request of the app uploads a game score (its games are other apps),
 * so a user's score is what the server ranks users by: their credits.
 */
class GameFamily extends Family {

	@Override
	void register() {
		String A = StandInServer.API;
		add("GET", A, "/#user_id#/game/friend/ranks", "friendRanks");
		add("GET", A, "/#user_id#/game/ranks", "ranks");
	}

	@Override
	Reply answer(String name, Call call) {
		Store.User me = me(call);
		List<Store.User> users = new ArrayList<Store.User>();
		for (Store.User user : store.users.values()) {
			if ("friendRanks".equals(name) ? user == me || store.areFriends(me.id, user.id) : !user.visitor) {
				users.add(user);
			}
		}
		Collections.sort(users, new Comparator<Store.User>() {
			@Override
			public int compare(Store.User a, Store.User b) {
				return Long.compare(b.credit, a.credit);
			}
		});
		// The ranks of all users page by how many the app shows already ("offset"), the friend
		// ranks by the "index" that the previous page gave.
		int from = Math.max(0, call.intParam("ranks".equals(name) ? "offset" : "index", 0));
		int limit = call.intParam("limit", 20);
		if (limit <= 0) {
			limit = 20;
		}
		int to = Math.min(users.size(), from + limit);
		List<Object> ranks = Json.list();
		for (int i = from; i < to; i++) {
			ranks.add(rank(users.get(i)));
		}
		Map<String, Object> collection = Json.obj("ranks", ranks, "self_rank", users.indexOf(me) + 1,
				"index", String.valueOf(Math.max(from, to)), "limit", String.valueOf(limit),
				"all", String.valueOf(to >= users.size()));
		return ok("gameRanks", collection);
	}

	/** A user's line of the ranks (the app's GameRank), with the school of their profile. */
	static Map<String, Object> rank(Store.User user) {
		Map<String, Object> entity = entity(user);
		entity.put("school_name", school(user));
		entity.put("gender", String.valueOf(user.gender));
		entity.put("birthday", data(user).get("birthday"));
		return Json.obj("user_id", user.id, "score", String.valueOf(user.credit), "update_time", Long.parseLong(user.time), "entity", entity);
	}

	/** The profile's data (what the user's profile update sent), empty when none came. */
	static Map<String, Object> data(Store.User user) {
		return AccountFamily.castMap(user.data == null ? null : Json.parse(user.data));
	}

	/** The school of the user's profile (its first school), if any. */
	static Object school(Store.User user) {
		Object schools = data(user).get("sdatas");
		if (schools instanceof List && !((List<?>) schools).isEmpty()) {
			return AccountFamily.castMap(((List<?>) schools).get(0)).get("school_name");
		}
		return null;
	}
}
