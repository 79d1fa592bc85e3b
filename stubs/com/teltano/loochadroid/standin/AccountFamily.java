/*
 * Stand-in for the app's servers: accounts (sign-up, login, verify codes, passwords, visitors),
 * the user's own profile and settings, and the device's sync (see StandInServer).
 */
package com.teltano.loochadroid.standin;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/** Accounts and profiles. */
class AccountFamily extends Family {

	@Override
	void register() {
		String A = StandInServer.API;
		add("POST", A, "/verify/code", "verifyCode");
		add("POST", A, "/verify/code/alt", "verifyCode");
		add("POST", A, "/recommend/user", "recommendUser");
		add("POST", A, "/login", "login");
		add("POST", A, "/login/open/id", "loginOpenId");
		add("POST", A, "/register/mobile", "registerMobile");
		add("POST", A, "/reset/password", "resetPassword");
		add("POST", A, "/#user_id#/verify/reset/code", "verifyResetCode");
		add("POST", A, "/change/password", "changePassword");
		add("POST", A, "/register/visitor", "registerVisitor");
		add("POST", A, "/share/token", "done");
		add("POST", A, "/share/result", "keep");
		add("POST", A, "/#user_id#/share/report", "keep");
		add("POST", A, "/#user_id#/function/stat", "keep");
		add("POST", A, "/#user_id#/advert/stats", "done");
		add("GET", A, "/#user_id#/get/wuxi/user", "wuxiUser");
		add("GET", A, "/#user_id#/user/active", "userActive");
		add("POST", A, "/#user_id#/guide/pages", "guidePages");
		add("GET", A, "/#user_id#/server/sync", "serverSync");
		add("GET", A, "/wifi/testing", "wifiTesting");
		add("GET", A, "/#user_id#/my/student/profile/#student_id#", "profile");
		add("GET", A, "/#user_id#/student/profile/#student_id#", "profile");
		add("POST", A, "/#user_id#/student/update", "updateStudent");
		add("POST", A, "/#user_id#/update/avatar/#avatar_id#", "updateAvatar");
		add("POST", A, "/#user_id#/update/student/name", "updateName");
		add("POST", A, "/#user_id#/update/gender", "updateGender");
		add("POST", A, "/#user_id#/update/signature", "updateSignature");
		add("POST", A, "/#user_id#/verify/photo", "verifyPhoto");
		add("GET", A, "/#user_id#/user/settings", "settings");
		add("POST", A, "/#user_id#/hide/open/gps", "hideGps");
		add("POST", A, "/#user_id#/update/user/setting", "updateSetting");
		add("POST", A, "/#user_id#/modify/mobile", "modifyMobile");
		add("POST", A, "/#user_id#/nearby/users", "nearby");
		add("POST", A, "/#user_id#/nearby/lovers", "nearbyLovers");
		add("GET", A, "/#user_id#/user/level/info", "levelInfo");
		add("POST", A, "/#user_id#/user/credit/count/#other_user_id#", "creditCount");
		add("GET", A, "/#user_id#/visit/#other_user_id#", "visit");
		add("POST", A, "/#user_id#/add/visitor/#other_user_id#", "remind");
		add("POST", A, "/#user_id#/remove/visitor/#other_user_id#", "unremind");
		add("GET", A, "/#user_id#/query/login/order/users", "reminded");
		add("GET", A, "/#user_id#/query/gp/member", "member");
		add("GET", A, "/#user_id#/home/guide", "done");
		add("POST", A, "/#user_id#/feedback", "keep");
		add("GET", A, "/#user_id#/message/ranks", "ranks");
		add("GET", A, "/#user_id#/app/infos", "appInfos");
		add("GET", A, "/#user_id#/student/realtime/info/#student_id#", "realtimeInfo");
	}

	/**
	 * The users whose log-ins each user asked to be reminded of (the profile's remind), by the
	 * other's id; one taken back stays, removed, so that the user's sync removes it too.
	 */
	private final Map<String, Map<String, Reminder>> reminders = new java.util.HashMap<String, Map<String, Reminder>>();

	static class Reminder implements Marked {
		String other;
		String time;
		long seq;
		boolean removed;

		@Override
		public long mark() {
			return seq;
		}
	}

	/** The settings of each user (setting id to value; "1" is on). */
	private final Map<String, Map<Integer, String>> settings = new java.util.HashMap<String, Map<Integer, String>>();

	@Override
	Reply answer(String name, Call call) {
		if ("verifyCode".equals(name)) {
			return verifyCode(call);
		} else if ("recommendUser".equals(name)) {
			return call.body().containsKey("mobile") ? signUp(call) : recommendUsers(call);
		} else if ("login".equals(name)) {
			return login(call, false);
		} else if ("loginOpenId".equals(name)) {
			return login(call, true);
		} else if ("registerMobile".equals(name)) {
			return registerMobile(call);
		} else if ("resetPassword".equals(name)) {
			Store.User user = checkedCode(call, true);
			user.password = call.field("password");
			return ok();
		} else if ("verifyResetCode".equals(name)) {
			checkedCode(call, true);
			return ok();
		} else if ("changePassword".equals(name)) {
			Store.User user = me(call);
			String password = call.field("password");
			if (empty(password)) {
				throw refuse(18);
			}
			user.password = password;
			return ok();
		} else if ("registerVisitor".equals(name)) {
			return registerVisitor(call);
		} else if ("done".equals(name)) {
			return ok();
		} else if ("keep".equals(name)) {
			Map<String, Object> item = Json.obj("path", call.path, "user", call.user == null ? null : call.user.id, "time", Store.now());
			item.putAll(call.params);
			if (call.json != null) {
				item.put("body", call.json);
			}
			store.kept.add(item);
			return ok();
		} else if ("wifiTesting".equals(name)) {
			// on a hotspot not yet signed in to, the testing page too is redirected to its portal
			return HotspotGateway.isRunning() ? Reply.redirect(HotspotGateway.portalPage("127.0.0.1")) : ok();
		} else if ("realtimeInfo".equals(name)) {
			return ok("studentRealtimeInfo", realtimeInfo(user(call.var("student_id")), me(call)));
		} else if ("appInfos".equals(name)) {
			return appInfos(call);
		} else if ("wuxiUser".equals(name)) {
			me(call);
			return ok("response", "0");
		} else if ("userActive".equals(name)) {
			return userActive(me(call));
		} else if ("guidePages".equals(name)) {
			me(call);
			return ok("pages", Json.obj("list", Json.copy(store.guidePages), "all", "true"));
		} else if ("serverSync".equals(name)) {
			return serverSync(call);
		} else if ("profile".equals(name)) {
			me(call);
			return ok("student", student(user(call.var("student_id")), call.user));
		} else if ("updateStudent".equals(name)) {
			return updateStudent(me(call), call);
		} else if ("updateAvatar".equals(name)) {
			Store.User user = me(call);
			Store.StoredFile file = store.files.get(call.var("avatar_id"));
			if (file == null) {
				throw refuse(2);
			}
			user.avatar = store.baseUrl + "/file/" + file.id;
			user.savatar = user.avatar;
			user.update = store.next();
			return ok("gpMember", member(user));
		} else if ("updateName".equals(name)) {
			Store.User user = me(call);
			user.name = call.param("name", user.name);
			user.update = store.next();
			return ok();
		} else if ("updateGender".equals(name)) {
			Store.User user = me(call);
			user.gender = call.intParam("gender", user.gender);
			user.update = store.next();
			return ok();
		} else if ("updateSignature".equals(name)) {
			Store.User user = me(call);
			user.signature = call.param("signature");
			user.update = store.next();
			if (!empty(user.signature)) {
				// a new signature is also a post of the user's space (a signature, message type 1000)
				Store.Space space = new Store.Space();
				space.seq = store.next();
				space.id = String.valueOf(space.seq);
				space.owner = user.id;
				space.publisher = user.id;
				space.type = "1000";
				List<Object> parts = Json.list();
				parts.add(Json.obj("type", "0", "message", user.signature));
				space.content = parts;
				space.title = user.signature;
				space.time = Store.now();
				store.spaces.put(space.id, space);
			}
			return ok();
		} else if ("verifyPhoto".equals(name)) {
			// the real name with the two pictures of the student card (the app's VerifyData), sent for review
			Store.User user = me(call);
			Map<String, Object> data = call.body();
			if (empty(str(data.get("name"))) || empty(str(data.get("school"))) || empty(str(data.get("birthday")))
					|| !store.files.containsKey(str(data.get("fileId"))) || !store.files.containsKey(str(data.get("fileId1")))) {
				throw refuse(100);
			}
			user.realName = str(data.get("name"));
			user.verifyState = 1;
			user.update = store.next();
			return ok();
		} else if ("settings".equals(name)) {
			return ok("userSettingInfo", Json.obj("settings", settingsOf(me(call))));
		} else if ("hideGps".equals(name)) {
			settingsOf(me(call)).put(2, "1".equals(call.param("disabled")) ? "1" : "0");
			return ok();
		} else if ("updateSetting".equals(name)) {
			int type = call.intParam("type", 0);
			if (type <= 0) {
				throw refuse(18);
			}
			settingsOf(me(call)).put(type, call.param("text"));
			return ok();
		} else if ("modifyMobile".equals(name)) {
			return modifyMobile(me(call), call);
		} else if ("nearbyLovers".equals(name)) {
			return nearbyLovers(me(call), call);
		} else if ("nearby".equals(name)) {
			return nearby(me(call), call);
		} else if ("levelInfo".equals(name)) {
			Store.User user = me(call);
			return ok("levelInfo", Json.obj("level", String.valueOf(level(user)), "next_level_credit",
					String.valueOf((level(user) + 1) * 100), "add_credit_sum", String.valueOf(user.credit)));
		} else if ("creditCount".equals(name)) {
			me(call);
			Store.User other = user(call.var("other_user_id"));
			return ok("creditCount", credit(other));
		} else if ("ranks".equals(name)) {
			return ranks(me(call), call);
		} else if ("member".equals(name)) {
			return ok("gpMember", member(me(call)));
		} else if ("visit".equals(name)) {
			Store.User owner = user(call.var("other_user_id"));
			if (me(call) != owner) {
				owner.visits++;
				// the visitor of the owner's space, at this last visit
				if (!store.spaceVisits.containsKey(owner.id)) {
					store.spaceVisits.put(owner.id, new java.util.LinkedHashMap<String, String>());
				}
				store.spaceVisits.get(owner.id).remove(me(call).id);
				store.spaceVisits.get(owner.id).put(me(call).id, Store.now());
			}
			return ok();
		} else if ("remind".equals(name) || "unremind".equals(name)) {
			Store.User other = user(call.var("other_user_id"));
			if (!reminders.containsKey(me(call).id)) {
				reminders.put(me(call).id, new java.util.HashMap<String, Reminder>());
			}
			Reminder reminder = reminders.get(me(call).id).get(other.id);
			boolean reminded = reminder != null && !reminder.removed;
			if ("remind".equals(name) ? reminded : !reminded) {
				// a user already reminded of (2010), or not reminded of (2011)
				throw refuse(reminded ? 2010 : 2011);
			}
			reminder = new Reminder();
			reminder.other = other.id;
			reminder.time = Store.now();
			reminder.seq = store.next();
			reminder.removed = reminded;
			reminders.get(me(call).id).put(other.id, reminder);
			return ok();
		} else if ("reminded".equals(name)) {
			List<Reminder> mine = new java.util.ArrayList<Reminder>();
			if (reminders.containsKey(me(call).id)) {
				mine.addAll(reminders.get(me(call).id).values());
			}
			Page<Reminder> page = page(mine, call, 20, true);
			List<Object> list = Json.list();
			for (Reminder reminder : page.items) {
				Map<String, Object> visitor = entity(store.user(reminder.other));
				visitor.put("switch_value", "1");
				visitor.put("time", reminder.time);
				visitor.put("disabled", String.valueOf(reminder.removed));
				list.add(visitor);
			}
			return ok("loginOrderUsers", page.marks(Json.obj("list", list)));
		}
		throw new Refusal(Reply.notFound());
	}

	/**
	 * The account moves to the body's mobile: its password must be the account's, the mobile
	 * must have no account and its code must be the one sent to it (type 4).
	 */
	private Reply modifyMobile(Store.User me, Call call) {
		String mobile = call.field("mobile");
		if (!me.password.equals(call.field("password"))) {
			throw refuse(2005);
		}
		if (store.userByMobile(mobile) != null) {
			throw refuse(2000);
		}
		if (!store.checkCode(mobile, call.field("code"))) {
			throw refuse(2003);
		}
		// the account signs in with its new mobile from now on
		store.usersByMobile.remove(me.mobile);
		store.usersByMobile.put(mobile, me);
		me.mobile = mobile;
		me.update = store.next();
		return ok("user", account(me));
	}

	/**
	 * The request's place ("lng", "lat") becomes the user's; the answer is the other users whose
	 * place is known, of the gender asked ("gender" 0 any), nearest first, with their distance in
	 * metres (the app's UsersNearBy).
	 */
	private Reply nearby(Store.User me, Call call) {
		me.lng = Double.parseDouble(call.param("lng", "0"));
		me.lat = Double.parseDouble(call.param("lat", "0"));
		me.located = true;
		int gender = call.intParam("gender", 0);
		java.util.List<Object[]> found = new java.util.ArrayList<Object[]>();
		for (Store.User user : store.users.values()) {
			if (user != me && user.located && !user.visitor && (gender == 0 || user.gender == gender)) {
				found.add(new Object[] { distance(me, user), user });
			}
		}
		java.util.Collections.sort(found, new java.util.Comparator<Object[]>() {
			@Override
			public int compare(Object[] a, Object[] b) {
				return Double.compare((Double) a[0], (Double) b[0]);
			}
		});
		java.util.List<Object> list = Json.list();
		for (Object[] pair : found) {
			Store.User user = (Store.User) pair[1];
			Map<String, Object> view = entity(user);
			view.put("signature", user.signature);
			view.put("x", String.valueOf(user.lng));
			view.put("y", String.valueOf(user.lat));
			view.put("distance", String.valueOf(Math.round((Double) pair[0])));
			view.put("sex", user.gender);
			view.put("time", user.time);
			list.add(view);
		}
		return ok("usersNearBy", Json.obj("users", list, "all", "true"));
	}

	/**
	 * The users with first-sight photos of the other gender than the one sent (any, when it is "0"),
	 * nearest first when both places are known, as the app's FirstSightLovers; "limit" bounds them.
	 */
	private Reply nearbyLovers(Store.User me, Call call) {
		int gender = call.intParam("gender", 0);
		double lng = parse(call.param("lng"));
		double lat = parse(call.param("lat"));
		final Store.User here = new Store.User();
		here.lng = lng;
		here.lat = lat;
		java.util.List<Store.User> found = new java.util.ArrayList<Store.User>();
		for (Store.User user : store.users.values()) {
			if (user != me && !user.visitor && (gender == 0 || user.gender != gender) && store.loverPhotos.containsKey(user.id)) {
				found.add(user);
			}
		}
		final boolean located = lng != 0 || lat != 0;
		java.util.Collections.sort(found, new java.util.Comparator<Store.User>() {
			@Override
			public int compare(Store.User a, Store.User b) {
				if (a.located != b.located) {
					return a.located ? -1 : 1;
				}
				return located && a.located ? Double.compare(distance(here, a), distance(here, b)) : 0;
			}
		});
		int limit = call.intParam("limit", 12);
		java.util.List<Object> users = Json.list();
		for (Store.User user : found.subList(0, Math.min(limit, found.size()))) {
			users.add(LoveFamily.lover(store, me, user));
		}
		return ok("lovers", Json.obj("users", users, "all", String.valueOf(found.size() <= limit), "state", 0));
	}

	private static double parse(String value) {
		try {
			return value == null ? 0 : Double.parseDouble(value);
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** The great-circle distance between two users' places, in metres. */
	static double distance(Store.User a, Store.User b) {
		double dLat = Math.toRadians(b.lat - a.lat);
		double dLng = Math.toRadians(b.lng - a.lng);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(a.lat)) * Math.cos(Math.toRadians(b.lat)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** The users by their credits, most first (the app's UserRanks), and the user's own place. */
	private Reply ranks(Store.User me, Call call) {
		java.util.List<Store.User> all = new java.util.ArrayList<Store.User>();
		for (Store.User user : store.users.values()) {
			if (!user.visitor) {
				all.add(user);
			}
		}
		java.util.Collections.sort(all, new java.util.Comparator<Store.User>() {
			@Override
			public int compare(Store.User a, Store.User b) {
				return Long.compare(b.credit, a.credit);
			}
		});
		java.util.List<Object> users = Json.list();
		for (int i = 0; i < all.size() && i < call.intParam("limit", 50); i++) {
			Store.User user = all.get(i);
			users.add(Json.obj("id", user.id, "name", user.name, "avatar", user.avatar, "verifyState", "0",
					"gender", String.valueOf(user.gender), "praiseNum", String.valueOf(user.credit), "update_time", String.valueOf(user.update)));
		}
		// the posts of the rank asked (the app's MessageRanks; rank "8", the double rank, ranks the double posts,
		// message type 13; another rank the posts of its own number as message type), most praised first
		String type = "8".equals(call.param("type", "0")) ? "13" : call.param("type", "0");
		java.util.List<Store.Space> posts = new java.util.ArrayList<Store.Space>();
		for (Store.Space space : store.spaces.values()) {
			if (!space.deleted && space.groupId == null && space.classifyId == null && space.type.equals(type)) {
				posts.add(space);
			}
		}
		java.util.Collections.sort(posts, new java.util.Comparator<Store.Space>() {
			@Override
			public int compare(Store.Space a, Store.Space b) {
				return b.praises.size() - a.praises.size();
			}
		});
		int limit = call.intParam("limit", 20);
		int from = call.intParam("index", 0) * limit;
		SpaceFamily spaces = new SpaceFamily();
		spaces.store = store;
		java.util.List<Object> messages = Json.list();
		for (int i = from; i < posts.size() && i < from + limit; i++) {
			Map<String, Object> view = spaces.view(posts.get(i), me, false);
			// its rank order (12): highest for the first, as the app lists a rank area by it, highest first
			view.put("messageInfo", Json.obj("12", String.valueOf(posts.size() - i)));
			messages.add(view);
		}
		return ok("userranks", Json.obj("type", call.param("type", "0"), "sum", all.size(), "self_rank",
				String.valueOf(all.indexOf(me) + 1), "time", Store.now(), "users", users),
				"messageRanks", Json.obj("type", call.param("type", "0"), "sum", posts.size(), "time", Store.now(), "messages", messages));
	}

	/** The user as a chat member (the app's GpMember). */
	static Map<String, Object> member(Store.User user) {
		return Json.obj("name", user.name, "userId", user.id, "anonymous", user.visitor, "avatar", user.avatar,
				"gender", user.gender, "disabled", user.disabled);
	}

	/** Level 1 up to 100 credits, then one more each 100. */
	static int level(Store.User user) {
		return (int) (user.credit / 100) + 1;
	}

	static Map<String, Object> credit(Store.User user) {
		return Json.obj("all_credit", String.valueOf(user.credit), "now_credit", "", "add_credit_sum", String.valueOf(user.credit),
				"level", String.valueOf(level(user)), "count", String.valueOf(user.credit));
	}

	private Map<Integer, String> settingsOf(Store.User user) {
		Map<Integer, String> map = settings.get(user.id);
		if (map == null) {
			map = new TreeMap<Integer, String>();
			map.put(1, "1");
			map.put(2, "0");
			map.put(3, "1");
			settings.put(user.id, map);
		}
		return map;
	}

	/**
	 * Type 0 (sign-up) and 4 (a new mobile) need a mobile without an account, 1 (password reset)
	 * one with an account. There is no SMS here: the answer carries the code.
	 */
	private Reply verifyCode(Call call) {
		String mobile = call.param("mobile");
		int type = call.intParam("type", 0);
		if (empty(mobile) || !mobile.matches("\\d{5,15}")) {
			throw refuse(17);
		}
		boolean exists = store.userByMobile(mobile) != null;
		if ((type == 0 || type == 4) && exists) {
			throw refuse(2000);
		}
		if (type == 1 && !exists) {
			throw refuse(2001);
		}
		String code = store.issueCode(mobile);
		return ok("verifyCode", Json.obj("code", code, "cityId", "0"));
	}

	/** The account of the body's mobile, when its code is the one that was sent to it. */
	private Store.User checkedCode(Call call, boolean mustExist) {
		String mobile = call.field("mobile");
		Store.User user = store.userByMobile(mobile);
		if (mustExist && user == null) {
			throw refuse(2001);
		}
		if (!store.checkCode(mobile, call.field("code"))) {
			throw refuse(2003);
		}
		return user;
	}

	/** Sign-up: the body is the new user (mobile, password, name, and the code sent to the mobile). */
	private Reply signUp(Call call) {
		String mobile = call.field("mobile");
		String password = call.field("password");
		if (store.userByMobile(mobile) != null) {
			throw refuse(2000);
		}
		if (!store.checkCode(mobile, call.field("code"))) {
			throw refuse(2003);
		}
		if (empty(password)) {
			throw refuse(18);
		}
		Store.User user = store.addUser(mobile, password, call.field("name"));
		user.credit = 100;
		store.verifyCodes.remove(mobile);
		Store.User recommender = store.userByMobile(call.param("recommend_mobile"));
		if (recommender != null) {
			recommender.credit += 10;
		}
		return ok("user", account(user));
	}

	/** The users the signed-in user may know: those not yet asked, newest first. */
	private Reply recommendUsers(Call call) {
		Store.User me = me(call);
		java.util.List<Object> list = Json.list();
		java.util.List<Store.User> all = new java.util.ArrayList<Store.User>(store.users.values());
		java.util.Collections.reverse(all);
		for (Store.User user : all) {
			if (!user.id.equals(me.id) && !user.visitor && store.relation(me.id, user.id).state == 0) {
				list.add(Json.obj("id", user.id, "user", entity(user), "state", 0));
			}
		}
		return ok("recommendUsers", Json.obj("recommends", list, "all", "true"));
	}

	/** The login: Basic mobile:password; 401 for a wrong one, "User is disabled" for a disabled one. */
	private Reply login(Call call, boolean openId) {
		Store.User user = store.userByMobile(call.authMobile);
		if (user == null && openId && !empty(call.authMobile) && call.authMobile.contains("_")) {
			user = store.addUser(call.authMobile, call.authPassword, null);
		}
		if (user == null || !user.password.equals(call.authPassword)) {
			return Reply.unauthorized("Unauthorized");
		}
		if (user.disabled) {
			return Reply.unauthorized("User is disabled");
		}
		Map<String, Object> account = account(user);
		account.put("last_login_time", Store.now());
		// the accounts (mobiles) bound to the user, which the wallet's code requests sign in with
		java.util.List<Object> names = Json.list();
		for (Map.Entry<String, Store.User> bound : store.usersByMobile.entrySet()) {
			if (bound.getValue() == user) {
				names.add(bound.getKey());
			}
		}
		account.put("account_names", names);
		// each login is a new session: a device that signed in before is told so at its next request
		user.session = user.id + "." + store.next();
		Reply reply = ok("user", account);
		reply.cookie = "session=" + user.session + "; Path=/";
		return reply;
	}

	/** Binds a real mobile (with the code sent to it) to the account of the login. */
	private Reply registerMobile(Call call) {
		Store.User user = me(call);
		String mobile = call.param("mobile");
		Store.User owner = store.userByMobile(mobile);
		if (owner != null && owner != user) {
			throw refuse(469);
		}
		if (!store.checkCode(mobile, call.param("code"))) {
			throw refuse(2003);
		}
		store.usersByMobile.put(mobile, user);
		user.update = store.next();
		return ok();
	}

	/** A visitor account for this device: its name is "10_" and the device id, its password the body's. */
	private Reply registerVisitor(Call call) {
		String device = call.param("server_did", "");
		String mobile = "10_" + device;
		Store.User user = store.userByMobile(mobile);
		if (user == null) {
			user = store.addUser(mobile, call.field("password"), null);
			user.visitor = true;
			user.gender = call.intParam("gender", 0);
		}
		return ok("response", user.id);
	}

	/** What the user's page counts now: level and credits, visits, the praises of the user's space, and the viewer's friendship. */
	private Map<String, Object> realtimeInfo(Store.User user, Store.User viewer) {
		int praises = 0;
		boolean praised = false;
		for (Store.Space space : store.spaces.values()) {
			if (!space.deleted && user.id.equals(space.owner)) {
				praises += space.praises.size();
				praised |= space.praises.contains(viewer.id);
			}
		}
		Store.Relation relation = store.relations.get(viewer.id + ":" + user.id);
		return Json.obj("user_id", user.id, "level", String.valueOf(level(user)), "credit_sum", String.valueOf(user.credit),
				"add_credit_sum", String.valueOf(user.credit), "next_level_credit", String.valueOf((level(user) + 1) * 100),
				"visit_count", String.valueOf(user.visits), "praise_count", String.valueOf(praises), "praise_flag", praised ? "1" : "0",
				"relationId", relation != null && relation.state == 2 ? relation.id : null);
	}

	/** The apps of the list's type, newest first, a page of "limit" before "before" (when given). */
	private Reply appInfos(Call call) {
		me(call);
		String type = call.param("type");
		long before = call.longParam("before", 0);
		int limit = call.intParam("limit", 24);
		java.util.List<Object> infos = Json.list();
		boolean all = true;
		long last = 0;
		for (int i = store.appInfos.size() - 1; i >= 0; i--) {
			Map<String, Object> info = store.appInfos.get(i);
			long mark = (Long) info.get("mark");
			if ((empty(type) || type.equals(info.get("type"))) && (before <= 0 || mark < before)) {
				if (infos.size() == limit) {
					all = false;
					break;
				}
				infos.add(Json.copy(info));
				last = mark;
			}
		}
		String first = infos.isEmpty() ? "0" : String.valueOf(((Map<?, ?>) infos.get(0)).get("mark"));
		return ok("appInfos", Json.obj("infos", infos, "all", String.valueOf(all), "before", String.valueOf(last), "after", first));
	}

	private Reply userActive(Store.User me) {
		int pm = 0;
		for (Store.Message message : store.personalMessages) {
			if (me.id.equals(message.to) && !message.read && !message.deletedFor.contains(me.id)) {
				pm++;
			}
		}
		int friend = 0;
		for (Store.Relation relation : store.relations.values()) {
			if (me.id.equals(relation.to) && relation.state == 2 && store.relation(me.id, relation.from).state == 0) {
				friend++;
			}
		}
		return ok("userActive", Json.obj("notice", 0, "pm", pm, "friend", friend, "tempGroup", 0, "groupMessage", 0,
				"groupSelf", 0, "gpChat", 0, "tmpGroupMessage", 0, "communityNotice", 0, "communityMessage", 0));
	}

	/** The device's settings: its id (given on the first sync) and the server's time. */
	private Reply serverSync(Call call) {
		String did = call.param("did");
		if (empty(did)) {
			did = call.param("device_id");
		}
		if (empty(did) || !store.devices.containsKey(did)) {
			did = "d" + store.nextId();
			store.devices.put(did, Store.now());
		}
		// setting 21 (SysSettingInfo.WIFI_TESTING_URL): the page the Wi-Fi check asks for, here
		return ok("deviceId", did, "netTime", System.currentTimeMillis(), "maxAccounts", 5,
				"sysSettingInfo", Json.obj("setting", Json.obj("21", store.baseUrl + "/wifi/testing")));
	}

	/** A user's profile (the app's Student): public data for all, the private data for the user. */
	static Map<String, Object> student(Store.User user, Store.User viewer) {
		Map<String, Object> data = user.data == null ? Json.obj("gender", user.gender) : (Map<String, Object>) castMap(Json.parse(user.data));
		data.put("gender", user.gender);
		Map<String, Object> student = Json.obj("id", user.id, "user_id", user.id, "name", user.name, "avatar", user.avatar,
				"savatar", user.savatar, "audio_url", user.audioUrl, "signature", user.signature, "data", Json.write(data),
				"level", String.valueOf(level(user)), "credit_sum", String.valueOf(user.credit), "verifyState", user.verifyState,
				"visible", "1", "time", user.time, "update_time", String.valueOf(user.update), "school_group_id", user.schoolGroupId,
				"realName", viewer == user ? user.realName : null, "privilege", String.valueOf(user.privilege));
		if (viewer == user) {
			student.put("login_mobile", user.mobile);
			student.put("pdata", Json.write(Json.obj("mobile", user.mobile, "realName", user.realName)));
		}
		return student;
	}

	@SuppressWarnings("unchecked")
	static Map<String, Object> castMap(Object value) {
		return value instanceof Map ? (Map<String, Object>) value : Json.obj();
	}

	/** The profile the user edited (the app's CacheStudent as JSON in "student"). */
	private Reply updateStudent(Store.User user, Call call) {
		Map<String, Object> student = castMap(Json.parse(call.param("student", "{}")));
		if (!empty(str(student.get("name")))) {
			user.name = str(student.get("name"));
		}
		if (student.get("gender") instanceof Number) {
			user.gender = ((Number) student.get("gender")).intValue();
		}
		user.signature = str(student.get("signature"));
		user.realName = str(student.get("real_name"));
		if (!empty(str(student.get("avatar"))) && !str(student.get("avatar")).startsWith("/")) {
			user.avatar = str(student.get("avatar"));
			user.savatar = str(student.get("savatar"));
		}
		if (!empty(str(student.get("audio_url")))) {
			user.audioUrl = str(student.get("audio_url"));
		}
		java.util.List<Object> schools = Json.list();
		if (!empty(str(student.get("school")))) {
			schools.add(Json.obj("type", String.valueOf(Math.max(1, student.get("topEduType") instanceof Number ? ((Number) student.get("topEduType")).intValue() : 1)),
					"school_name", student.get("school"), "school_serverId", student.get("school_server_id"),
					"depart_name", student.get("faculty"), "depart_server_id", student.get("faculty_server_id"),
					"depart_class_name", student.get("school_class"), "year", student.get("school_year")));
		}
		if (!empty(str(student.get("school_group_id")))) {
			user.schoolGroupId = str(student.get("school_group_id"));
		}
		user.data = Json.write(Json.obj("gender", user.gender, "sdatas", schools, "birthday", student.get("birthday"),
				"birth_province", student.get("birth_province"), "birth_city", student.get("birth_city")));
		user.update = store.next();
		return ok();
	}
}
