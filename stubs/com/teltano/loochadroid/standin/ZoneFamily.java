/*
 * Stand-in for the app's servers: the zones of the campus activities (by province and city), the
 * users of an activity for its result, and the pages of an activity; and all the provinces, for
 * the province picker, and the schools near the user (within LOCAL_KM of the user's last place;
 * all of them while the user's place is unknown), for the local school picker, and the cities of a
 * province and the schools of a city or province, for the city and school pickers (see StandInServer).
 */
package com.teltano.loochadroid.standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The zones: each an activity held in one region (Store.addZone), listed highest level first. A
 * zone has started once its players, votes or result are out (state 8, 2 or 4); one that has not
 * lists the zones of its own. The provinces and cities are those that hold zones (of the type
 * asked). The users of an activity are its sign-ups (type 0), or its players that got votes, most
 * voted first (type 1). The link of an activity is its page of the kind asked, on the web. The
 * zones of a judge are the activities its user signed up to judge, each with the count of the
 * reviews the user gave there.
 */
class ZoneFamily extends Family {
	static final double LOCAL_KM = 100;

	@Override
	void register() {
		String A = StandInServer.API;
		add("POST", A, "/#user_id#/zone/provinces", "provinces");
		add("GET", A, "/area/provinces", "allProvinces");
		add("GET", A, "/area/cities/#province_id#", "areaCities");
		add("GET", A, "/area/schools/#city_id#", "areaSchools");
		add("GET", A, "/#user_id#/school/local", "localSchools");
		add("POST", A, "/#user_id#/zone/cities/#province_id#", "cities");
		add("POST", A, "/#user_id#/query/telecom/zones/#activity_id#", "zonesOf");
		add("POST", A, "/#user_id#/query/telecom/zones/by/region", "byRegion");
		add("GET", A, "/#user_id#/telecom/zones/#judge_id#", "judged");
		add("GET", A, "/#user_id#/activity/users/#group_id#/#activity_id#", "users");
		add("GET", A, "/#user_id#/activity/link/#activity_id#", "link");
		add("GET", StandInServer.WEB, "/activity/#activity_id#/#type#", "page");
	}

	@Override
	Reply answer(String name, Call call) {
		if ("page".equals(name)) {
			return page(call.var("activity_id"), call.var("type"));
		}
		if ("allProvinces".equals(name)) {
			return ok("provinces", Json.obj("provinces", new ArrayList<Map<String, Object>>(store.provinces)));
		}
		if ("areaCities".equals(name)) {
			// the cities of the province
			List<Object> found = Json.list();
			for (Map<String, Object> city : store.cities) {
				if (call.var("province_id").equals(city.get("province_id"))) {
					found.add(city);
				}
			}
			return ok("citys", Json.obj("cities", found));
		}
		if ("areaSchools".equals(name)) {
			// the schools of the city or of the province, each told its province
			String area = call.var("city_id");
			List<Object> found = Json.list();
			for (Map<String, Object> city : store.cities) {
				if (!area.equals(city.get("id")) && !area.equals(city.get("province_id"))) {
					continue;
				}
				for (Map<String, Object> school : store.schools) {
					if (city.get("id").equals(school.get("city_id"))) {
						Map<String, Object> item = new LinkedHashMap<String, Object>(school);
						item.put("province_id", city.get("province_id"));
						found.add(item);
					}
				}
			}
			return ok("schools", Json.obj("schools", found));
		}
		Store.User me = me(call);
		if ("localSchools".equals(name)) {
			List<Object> found = Json.list();
			for (Map<String, Object> school : store.schools) {
				Store.User place = new Store.User();
				place.lat = (Double) school.get("lat");
				place.lng = (Double) school.get("lng");
				if (!me.located || AccountFamily.distance(me, place) <= LOCAL_KM * 1000) {
					found.add(school);
				}
			}
			return ok("schools", Json.obj("schools", found));
		}
		if ("provinces".equals(name) || "cities".equals(name)) {
			boolean provinces = "provinces".equals(name);
			List<Object> found = Json.list();
			for (Map<String, Object> area : provinces ? store.provinces : store.cities) {
				if (!provinces && !area.get("province_id").equals(call.var("province_id"))) {
					continue;
				}
				for (Store.Zone zone : store.zones) {
					if (area.get("id").equals(provinces ? zone.province : zone.city) && ofType(zone, call.param("type"))) {
						found.add(area);
						break;
					}
				}
			}
			return provinces ? ok("provinces", Json.obj("provinces", found)) : ok("citys", Json.obj("cities", found));
		} else if ("zonesOf".equals(name) || "byRegion".equals(name) || "judged".equals(name)) {
			Map<String, String> judged = "judged".equals(name) ? judged(call.var("judge_id")) : null;
			List<Store.Zone> found = new ArrayList<Store.Zone>();
			for (Store.Zone zone : judged != null ? zones(judged.keySet()) : store.zones) {
				if (judged != null || ("zonesOf".equals(name) ? call.var("activity_id").equals(zone.of)
						: ofType(zone, call.param("type")) && (empty(call.param("province_id")) || call.param("province_id").equals(zone.province))
								&& (empty(call.param("city_id")) || call.param("city_id").equals(zone.city)))) {
					found.add(zone);
				}
			}
			// the highest level first, else in the order they came
			Collections.sort(found, new Comparator<Store.Zone>() {
				public int compare(Store.Zone a, Store.Zone b) {
					return store.activities.get(b.activityId).level - store.activities.get(a.activityId).level;
				}
			});
			int limit = call.intParam("limit", 24);
			if (limit <= 0) {
				limit = 24;
			}
			int from = Math.max(0, call.intParam("index", 0));
			List<Object> zones = Json.list();
			for (int i = from; i < Math.min(found.size(), from + limit); i++) {
				Map<String, Object> zone = zone(found.get(i));
				if (judged != null) {
					zone.put("comment_count", store.reviews(judged.get(found.get(i).activityId)).size());
				}
				zones.add(zone);
			}
			return ok("telecomZones", Json.obj("zones", zones, "index", String.valueOf(from + zones.size()), "limit", String.valueOf(limit),
					"all", String.valueOf(from + limit >= found.size())));
		}
		Store.Activity activity = store.activities.get(call.var("activity_id"));
		if (activity == null) {
			throw refuse(2001);
		}
		if ("link".equals(name)) {
			return ok("response", store.baseUrl + StandInServer.WEB + "/activity/" + activity.id + "/" + call.param("type", "1708"));
		}
		// the users: sign-ups newest first, or players by votes; a page of "limit" before the mark "before"
		boolean players = "1".equals(call.param("type"));
		List<Store.Enrolment> found = enrolments(activity.id, players);
		if (!players) {
			Collections.reverse(found);
		}
		int limit = call.intParam("limit", found.size());
		long before = empty(call.param("before")) ? Long.MAX_VALUE : Long.parseLong(call.param("before"));
		List<Object> users = Json.list();
		String mark = null;
		boolean all = true;
		for (Store.Enrolment enrolment : found) {
			if (!players && enrolment.time >= before) {
				continue;
			}
			if (users.size() == limit) {
				all = false;
				break;
			}
			Map<String, Object> user = entity(store.user(enrolment.user));
			user.put("activity_id", activity.id);
			user.put("activity_record_id", enrolment.id);
			user.put("time", String.valueOf(enrolment.time));
			user.put("vote_count", String.valueOf(enrolment.votes));
			users.add(user);
			mark = String.valueOf(enrolment.time);
		}
		Map<String, Object> collection = Json.obj("users", users, "activity_id", activity.id, "all", String.valueOf(all));
		if (!all) {
			collection.put("before", mark);
		}
		return ok("users", collection);
	}

	/** The activities the user of the judge judges, each with the user's judge id there. */
	Map<String, String> judged(String judge) {
		String user = null;
		for (Map<String, Map<String, Object>> judges : store.judges.values()) {
			for (Map<String, Object> info : judges.values()) {
				if (info.get("id").equals(judge)) {
					user = (String) info.get("userId");
				}
			}
		}
		if (user == null) {
			throw refuse(2001);
		}
		Map<String, String> judged = new LinkedHashMap<String, String>();
		for (Map.Entry<String, Map<String, Map<String, Object>>> judges : store.judges.entrySet()) {
			if (judges.getValue().containsKey(user)) {
				judged.put(judges.getKey(), (String) judges.getValue().get(user).get("id"));
			}
		}
		return judged;
	}

	/** The zones of the activities; one held in no region stands as a zone of its own. */
	List<Store.Zone> zones(Collection<String> activities) {
		List<Store.Zone> found = new ArrayList<Store.Zone>();
		for (String activity : activities) {
			Store.Zone own = new Store.Zone();
			own.activityId = activity;
			for (Store.Zone zone : store.zones) {
				if (zone.activityId.equals(activity)) {
					own = zone;
				}
			}
			found.add(own);
		}
		return found;
	}

	/** Whether the zone's activity is of the type (any, when none is asked). */
	boolean ofType(Store.Zone zone, String type) {
		return empty(type) || type.equals(String.valueOf(store.activities.get(zone.activityId).type));
	}

	/** A zone as the app's TelecomZone. */
	Map<String, Object> zone(Store.Zone zone) {
		Store.Activity a = store.activities.get(zone.activityId);
		int votes = 0;
		List<Store.Enrolment> players = enrolments(a.id, false);
		for (Store.Enrolment enrolment : players) {
			votes += enrolment.votes;
		}
		return Json.obj("activity_id", a.id, "area_name", a.areaName, "level", String.valueOf(a.level), "type", String.valueOf(a.type),
				"template", String.valueOf(a.template), "attribute", String.valueOf(a.attribute), "start_flag", (a.state & (2 | 4 | 8)) != 0,
				"round", "1", "ad_pic", store.baseUrl + "/activity/" + a.id + ".png", "comment_count", players.size(), "praise_count", votes,
				"province_id", zone.province == null ? 0 : Long.parseLong(zone.province), "city_id", zone.city == null ? 0 : Long.parseLong(zone.city),
				"start_time", String.valueOf(a.startTime), "end_time", String.valueOf(a.endTime));
	}

	/** The sign-ups of an activity in the order they came, or those that got votes, most voted first. */
	List<Store.Enrolment> enrolments(String activity, boolean voted) {
		List<Store.Enrolment> found = new ArrayList<Store.Enrolment>();
		if (store.enrolments.containsKey(activity)) {
			for (Store.Enrolment enrolment : store.enrolments.get(activity).values()) {
				if (!voted || enrolment.votes > 0) {
					found.add(enrolment);
				}
			}
		}
		if (voted) {
			Collections.sort(found, new Comparator<Store.Enrolment>() {
				public int compare(Store.Enrolment a, Store.Enrolment b) {
					return b.votes - a.votes;
				}
			});
		}
		return found;
	}

	/** The page of an activity: its detail (1708), result (1709), game (1711) or how its votes go (1713). */
	Reply page(String id, String type) {
		Store.Activity a = store.activities.get(id);
		Reply reply = new Reply();
		reply.contentType = "text/html; charset=UTF-8";
		if (a == null) {
			reply.code = 404;
			reply.text = "<html><body><p>No such activity</p></body></html>";
			return reply;
		}
		StringBuilder body = new StringBuilder("<h1>" + html(a.name) + "</h1>");
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		if ("1709".equals(type)) {
			body.append("<p>Result</p><ol>");
			for (Store.Enrolment enrolment : enrolments(id, true)) {
				body.append("<li>").append(html(store.user(enrolment.user).name)).append(": ").append(enrolment.votes).append(" votes</li>");
			}
			body.append("</ol>");
		} else if ("1713".equals(type)) {
			body.append("<p>Votes: ").append((a.attribute & (0x4000 | 0x400000)) == 0 ? "none" : (a.state & 2) == 0 ? "closed" : "open").append("</p>");
		} else {
			body.append("<p>").append(html(a.areaName)).append(", ").append(day.format(new Date(a.startTime))).append(" to ")
					.append(day.format(new Date(a.endTime))).append(", ").append(enrolments(id, false).size()).append(" signed up</p>");
		}
		reply.text = "<html><head><title>" + html(a.name) + "</title></head><body>" + body + "</body></html>";
		return reply;
	}

	static String html(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
