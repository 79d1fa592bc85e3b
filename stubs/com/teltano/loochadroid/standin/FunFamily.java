/*
 * Stand-in for the app's servers: the funny tests, the cover people and the school pages' posts
 * (see StandInServer).
 */
package com.teltano.loochadroid.standin;

import java.util.List;
import java.util.Map;

/**
 * Funny tests: the ones the operator put up, newest first, as the app's space messages of type 7
 * (a test part, type 33, with the test's page); a user's answer is kept and comes back as the
 * test's result part (type 34). A test counts the users that took it.
 * Cover people: the users the operator put on the cover, the latest issue first (status 2 when
 * there is none), each with the issue's picture and the user's profile.
 * School pages (meme): the secretary's answers (types 40001609, 40001610) and the other posts
 * (secondary: all but 40001609) of a school group, newest first, paged by how many came before.
 * Adverts: all those the operator put up, with the time they last changed.
 */
class FunFamily extends Family {

	@Override
	void register() {
		String A = StandInServer.API;
		add("GET", A, "/#user_id#/funny/tests", "tests");
		add("GET", A, "/#user_id#/funny/test/answer/#test_id#", "answer");
		add("POST", A, "/#user_id#/cover/list", "covers");
		add("POST", A, "/#user_id#/cover/info", "cover");
		add("GET", A, "/#user_id#/meme/answer/#schoolId#", "memeAnswers");
		add("GET", A, "/#user_id#/meme/secondary/#school_id#", "memeSecondary");
		add("GET", A, "/#user_id#/advert/infos", "adverts");
	}

	@Override
	Reply answer(String name, Call call) {
		Store.User me = me(call);
		if ("tests".equals(name)) {
			Page<Store.FunnyTest> page = page(store.funnyTests, call, 20, false);
			List<Object> list = Json.list();
			for (Store.FunnyTest test : page.items) {
				list.add(message(test, me));
			}
			return ok("myspace", page.marks(Json.obj("messages", list)));
		} else if ("adverts".equals(name)) {
			// the app replaces its adverts with those the answer holds: all that the operator put up
			List<Object> infos = Json.list();
			infos.addAll(store.adverts);
			return ok("advertInfoes", Json.obj("infos", infos, "time", store.advertsTime));
		} else if ("memeAnswers".equals(name) || "memeSecondary".equals(name)) {
			boolean answers = "memeAnswers".equals(name);
			String school = answers ? call.var("schoolId") : call.var("school_id");
			List<Object> memes = Json.list();
			for (int i = store.memes.size() - 1; i >= 0; i--) {
				Map<String, Object> meme = store.memes.get(i);
				int type = (Integer) meme.get("mType");
				if (school.equals(meme.get("schoolGroupId")) && (answers ? type == 40001609 || type == 40001610 : type != 40001609)) {
					memes.add(meme);
				}
			}
			int from = Math.min(memes.size(), Math.max(0, call.intParam("index", 0)));
			int to = Math.min(memes.size(), from + 20);
			List<Object> page = Json.list();
			page.addAll(memes.subList(from, to));
			return ok("mmSchoolHome", Json.obj("messages", page, "index", String.valueOf(to), "all", String.valueOf(to >= memes.size())));
		} else if ("covers".equals(name) || "cover".equals(name)) {
			List<Object> covers = Json.list();
			for (int i = store.covers.size() - 1; i >= 0; i--) {
				Map<String, Object> cover = store.covers.get(i);
				if ("covers".equals(name) || cover.get("userId").equals(call.param("user_id"))) {
					covers.add(cover(cover));
				}
			}
			if (covers.isEmpty()) {
				throw refuse(2);
			}
			if ("cover".equals(name)) {
				return ok("cover", covers.get(0));
			}
			int from = Math.min(covers.size(), Math.max(0, call.intParam("index", 0)));
			int to = Math.min(covers.size(), from + Math.max(1, call.intParam("limit", 20)));
			List<Object> page = Json.list();
			page.addAll(covers.subList(from, to));
			return ok("covers", Json.obj("coverInfos", page, "index", String.valueOf(to), "all", String.valueOf(to >= covers.size())));
		}
		Store.FunnyTest test = null;
		for (Store.FunnyTest each : store.funnyTests) {
			test = each.id.equals(call.var("test_id")) ? each : test;
		}
		String answer = call.param("answer");
		if (test == null || empty(answer)) {
			throw refuse(2001);
		}
		test.answers.put(me.id, answer);
		return ok("spacemessage", message(test, me));
	}

	/** A test as the user sees it: its part, the user's result once answered, and how many took it. */
	static Map<String, Object> message(Store.FunnyTest test, Store.User viewer) {
		List<Object> parts = Json.list();
		parts.add(Json.obj("type", "33", "item", test.id, "object_data",
				Json.write(Json.obj("title", test.title, "url", test.url, "logo", test.logo, "cover", test.logo))));
		String answer = test.answers.get(viewer.id);
		if (answer != null) {
			parts.add(Json.obj("type", "34", "item", test.id, "object_data", Json.write(Json.obj("title", answer, "url", test.url))));
		}
		Map<String, Object> content = Json.obj("publisher", "0", "time", test.time, "content", parts, "update", test.time);
		return Json.obj("id", test.id, "space_type", "0", "message_type", "7", "enterprise_id", "1", "owner", "0",
				"content", content, "realtimeInfo", Json.obj("share_count", "0", "commendation_count", String.valueOf(test.answers.size()),
						"comment_count", "0", "share_flag", answer != null ? "1" : "0", "commendation_flag", "0", "disabled", "false"));
	}

	/** A cover as the app's CoverInfo: the issue with its picture, and the user it shows. */
	private Map<String, Object> cover(Map<String, Object> cover) {
		Store.User user = store.user((String) cover.get("userId"));
		List<Object> photos = store.loverPhotos.get(user.id);
		return Json.obj("id", cover.get("issue"), "issue", cover.get("issue"), "issueTime", cover.get("time"), "userId", Long.parseLong(user.id),
				"name", user.name, "avatar", user.avatar, "gender", user.gender, "schoolName", GameFamily.school(user),
				"coverimg", Json.obj("id", user.id, "pos", 1, "src", cover.get("picture")), "zoneimgs", photos == null ? Json.list() : photos);
	}
}
