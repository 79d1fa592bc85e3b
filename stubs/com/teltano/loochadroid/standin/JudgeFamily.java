/*
 * Stand-in for the app's servers: the judges of the campus activities (see StandInServer).
 */
package com.teltano.loochadroid.standin;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Judges: a user signs up as a judge (save, "type" the activities' type, as the app sends it) of
 * the activities of that type that take judges' sign-ups, with the details the app sends; the
 * activity's judges are listed in the order they came, each by its id; the judge state tells the
 * user whether they are a judge (2, passed) or a player of the activity. A judge of one activity
 * applies to judge another that takes judges' applications (state 0x20) with the details held. A
 * judge reviews each player of its activity once.
 */
class JudgeFamily extends Family {

	@Override
	void register() {
		String A = StandInServer.API;
		add("POST", A, "/#user_id#/judge/save", "save");
		add("GET", A, "/#user_id#/judge/infos/#activity_id#", "infos");
		add("GET", A, "/#user_id#/judge/info/#judge_id#", "info");
		add("GET", A, "/#user_id#/judge/state/#activity_id#", "state");
		add("POST", A, "/#user_id#/judge/apply/#activity_id#", "apply");
		add("POST", A, "/#user_id#/judge/comment/send/#activity_id#/#other_user_id#", "review");
		add("GET", A, "/#user_id#/judge/review/infos/#judge_id#", "reviews");
	}

	@Override
	Reply answer(String name, Call call) {
		Store.User me = me(call);
		if ("save".equals(name)) {
			// the app sends the activity's type: the judge joins its activities that take judges' sign-ups (state 0x40)
			List<String> taking = new ArrayList<String>();
			for (Store.Activity activity : store.activities.values()) {
				if (String.valueOf(activity.type).equals(call.param("type")) && (activity.state & 0x40) != 0) {
					taking.add(activity.id);
				}
			}
			if (taking.isEmpty()) {
				throw refuse(3518);
			}
			for (String activity : taking) {
				Map<String, Object> judge = judges(activity).get(me.id);
				if (judge == null) {
					judge = Json.obj("id", store.nextId(), "userId", me.id, "time", Store.now());
					judges(activity).put(me.id, judge);
				}
				for (String field : new String[] { "name", "avatar", "desc", "number", "job", "school" }) {
					if (call.field(field) != null) {
						judge.put(field, call.field(field));
					}
				}
				if (judge.get("name") == null) {
					judge.put("name", me.name);
				}
			}
			return ok();
		} else if ("apply".equals(name)) {
			// the user's details as a judge of another activity become those of a judge of this one
			String activity = call.var("activity_id");
			Map<String, Object> held = null;
			for (Map<String, Map<String, Object>> judges : store.judges.values()) {
				held = judges.containsKey(me.id) ? judges.get(me.id) : held;
			}
			if (!store.activities.containsKey(activity) || (store.activities.get(activity).state & 0x20) == 0) {
				throw refuse(3519);
			} else if (held == null) {
				throw refuse(3506);
			} else if (judges(activity).containsKey(me.id)) {
				throw refuse(3512);
			}
			Map<String, Object> judge = new LinkedHashMap<String, Object>(held);
			judge.put("id", store.nextId());
			judge.put("time", Store.now());
			judges(activity).put(me.id, judge);
			return ok();
		} else if ("infos".equals(name)) {
			List<Object> infos = Json.list();
			infos.addAll(judges(call.var("activity_id")).values());
			return ok("activityJudgeInfos", Json.obj("infos", infos, "all", "true"));
		} else if ("review".equals(name)) {
			// a judge of the activity reviews one of its players
			String activity = call.var("activity_id");
			Map<String, Store.Enrolment> players = store.enrolments.get(activity);
			if (!judges(activity).containsKey(me.id)) {
				throw refuse(3510);
			} else if (players == null || !players.containsKey(call.var("other_user_id"))) {
				throw refuse(65);
			} else if ("2".equals(judging(store, me.id, players.get(call.var("other_user_id"))).get("judgeFlag"))) {
				throw refuse(3504);
			}
			Store.User player = user(call.var("other_user_id"));
			judges(activity).get(me.id).put("stuCount", String.valueOf(store.reviews(String.valueOf(judges(activity).get(me.id).get("id"))).size() + 1));
			store.reviews(String.valueOf(judges(activity).get(me.id).get("id"))).add(Json.obj("userId", player.id, "name", player.name,
					"gender", String.valueOf(player.gender), "avatar", player.avatar, "message", call.param("message"), "activityId", activity,
					"areaName", store.activities.get(activity).areaName));
			// the answer carries the player's votes
			return ok("response", String.valueOf(players.get(player.id).votes));
		} else if ("reviews".equals(name)) {
			List<Object> infos = Json.list();
			infos.addAll(store.reviews(call.var("judge_id")));
			return ok("activityReviewInfos", Json.obj("infos", infos, "index", String.valueOf(infos.size()), "all", "true"));
		} else if ("info".equals(name)) {
			for (Map<String, Map<String, Object>> judges : store.judges.values()) {
				for (Map<String, Object> judge : judges.values()) {
					if (judge.get("id").equals(call.var("judge_id"))) {
						return ok("activityJudgeInfo", judge);
					}
				}
			}
			throw refuse(2001);
		}
		String activity = call.var("activity_id");
		boolean judge = judges(activity).containsKey(me.id);
		Map<String, Store.Enrolment> players = store.enrolments.get(activity);
		// a judge supports each player at most once: the supported count and its limit; no promotion is held
		return ok("activityJudgeState", Json.obj("id", activity, "verifyState", judge ? "2" : "0", "isJudger", String.valueOf(judge),
				"isPlayer", String.valueOf(players != null && players.containsKey(me.id)),
				"supportedCount", String.valueOf(judge ? store.reviews(String.valueOf(judges(activity).get(me.id).get("id"))).size() : 0),
				"supportLimit", String.valueOf(players == null ? 0 : players.size()), "promote", "0"));
	}

	/**
	 * How the user stands as a judge to the player (judgeFlag 1: may review, 2: reviewed, 0: no
	 * judge of its activity) and how many judges reviewed the player (judgedCount).
	 */
	static Map<String, Object> judging(Store store, String user, Store.Enrolment player) {
		int judged = 0;
		String flag = "0";
		Map<String, Map<String, Object>> judges = store.judges.get(player.activityId);
		for (Map<String, Object> judge : judges == null ? new ArrayList<Map<String, Object>>() : judges.values()) {
			boolean reviewed = false;
			for (Map<String, Object> review : store.reviews(String.valueOf(judge.get("id")))) {
				reviewed |= player.user.equals(review.get("userId")) && player.activityId.equals(review.get("activityId"));
			}
			judged += reviewed ? 1 : 0;
			if (user.equals(judge.get("userId"))) {
				flag = reviewed ? "2" : "1";
			}
		}
		return Json.obj("judgeFlag", flag, "judgedCount", String.valueOf(judged));
	}

	/** The judges of an activity, by user. */
	Map<String, Map<String, Object>> judges(String activity) {
		Map<String, Map<String, Object>> judges = store.judges.get(activity);
		if (judges == null) {
			judges = new LinkedHashMap<String, Map<String, Object>>();
			store.judges.put(activity, judges);
		}
		return judges;
	}
}
