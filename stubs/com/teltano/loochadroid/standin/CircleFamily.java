/*
 * Stand-in for the app's servers: the circle server (circles of a school, their members, join
 * requests and notices, chat, tasks and their reports, the school's station manager, banners and
 * stations) under /circle (see StandInServer).
 */
package com.teltano.loochadroid.standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Circles: made in a school by a user, who owns them and lets others in; members chat and publish tasks in them. */
class CircleFamily extends Family {

	/** The app's privileges of a circle's owner and of its other members (SchoolCommunity's). */
	static final int OWNER = Integer.MAX_VALUE;
	static final int MEMBER = 52;
	/** The privilege of a member the owner made a manager of the circle. */
	static final int ADMIN = 116;
	/** The app's parts of a join request's text (its notice_division_1 and _2): who asks, then the answer. */
	static final String ASKS = " asks to join: ";
	static final String ANSWER = " (answer)";

	/** A circle notice: to whom, about which circle and user, and the notice as the app reads it (CommunityNotice). */
	static class Notice {
		String id;
		String to;
		String from;
		String circle;
		String type;
		String message;
		String time;
		boolean read;
		boolean handled;
	}

	private final List<Notice> notices = new ArrayList<Notice>();

	/** A task published in a circle: what is to be done (its attaches), by how many, for how much each, and who applied. */
	static class Task {
		String id;
		String circle;
		String publisher;
		Object attaches;
		int count;
		int everyPrice;
		long time;
		int state = -1;
		final List<String> applicants = new ArrayList<String>();
		/** Each applicant's part (the app's PERSONAL_STATE_TASK_): 1 applied, 2 not chosen, 0 done, 3 withdrawn. */
		final Map<String, Integer> personal = new HashMap<String, Integer>();
	}

	private final List<Task> tasks = new ArrayList<Task>();
	/** The reports of users of tasks (the app's ComplaintInfo), which the circles' managers would process. */
	private final List<Map<String, Object>> complaints = new ArrayList<Map<String, Object>>();
	/** The privileges set by the owners (circle id and user id to privilege); other members have MEMBER. */
	private final Map<String, Integer> roles = new HashMap<String, Integer>();
	/** The banners of each school (school group id to its banners, as the app reads them: BannerInfo). */
	private final Map<String, List<Map<String, Object>>> banners = new HashMap<String, List<Map<String, Object>>>();
	/** The station manager of each school (school group id to user id): its first applicant. */
	private final Map<String, String> stationManagers = new LinkedHashMap<String, String>();

	@Override
	void register() {
		String C = StandInServer.CIRCLE;
		add("GET", C, "/#user_id#/community/list/#school_group_id#", "list");
		add("GET", C, "/#user_id#/community/self/#school_group_id#", "self");
		add("GET", C, "/#user_id#/community/stations/#school_group_id#", "stations");
		// the user's circles, which the app's group sync lists among the user's groups
		add("GET", StandInServer.API, "/#user_id#/community/list/#enterprise_id#", "mine");
		add("GET", C, "/#user_id#/community/info/#community_id#", "info");
		add("POST", C, "/#user_id#/community/create/#school_group_id#", "create");
		add("POST", C, "/#user_id#/community/update/#community_id#", "update");
		add("POST", C, "/#user_id#/community/join/#community_id#", "join");
		add("POST", C, "/#user_id#/community/quit/#community_id#", "quit");
		add("POST", C, "/#user_id#/community/relieve/#community_id#", "relieve");
		add("GET", C, "/#user_id#/community/members/#community_id#", "members");
		add("POST", C, "/#user_id#/community/member/delete/#community_id#", "removeMember");
		add("GET", C, "/#user_id#/community/messages/#community_id#", "messages");
		add("POST", C, "/#user_id#/community/message/#community_id#", "send");
		add("POST", C, "/#user_id#/community/message/delete/#community_id#", "deleteMessage");
		add("GET", C, "/#user_id#/community/notices", "notices");
		add("POST", C, "/#user_id#/community/notices/read", "done");
		add("GET", C, "/#user_id#/community/banners/#school_group_id#", "banners");
		add("POST", C, "/#user_id#/community/verify/#community_id#", "verify");
		add("POST", C, "/#user_id#/community/notice/reply/#community_id#", "reply");
		add("POST", C, "/#user_id#/community/member/state/#community_id#", "memberState");
		add("POST", C, "/#user_id#/community/station/apply/#school_group_id#", "stationApply");
		add("GET", C, "/#user_id#/community/tasks/#community_id#", "tasks");
		add("GET", C, "/#user_id#/community/tasks/mine/#school_group_id#", "myTasks");
		add("GET", C, "/#user_id#/community/task/#community_id#/#task_id#", "task");
		add("POST", C, "/#user_id#/community/task/publish/#community_id#", "publishTask");
		add("POST", C, "/#user_id#/community/task/apply/#community_id#/#task_id#", "applyTask");
		add("GET", C, "/#user_id#/community/task/receivers/#community_id#/#task_id#", "receivers");
		add("POST", C, "/#user_id#/community/task/complete/#community_id#/#task_id#", "completeTask");
		add("POST", C, "/#user_id#/community/task/repost/#community_id#/#task_id#", "repostTask");
		add("POST", C, "/#user_id#/community/task/delete/#community_id#/#task_id#", "deleteTask");
		add("POST", C, "/#user_id#/community/task/state/#community_id#/#task_id#", "taskState");
		add("POST", C, "/#user_id#/community/task/apply/state/#community_id#/#task_id#", "applyState");
		add("POST", C, "/#user_id#/community/task/deliver/#community_id#/#task_id#", "deliverTask");
		add("POST", C, "/#user_id#/community/complaint/#community_id#/#task_id#", "complaint");
		add("GET", C, "/#user_id#/community/complaint/info/#community_id#/#message_id#", "complaintInfo");
		// the ids left empty, as the test screen (ActDemo) asks: the latest complaint the user may process
		add("GET", C, "/#user_id#/community/complaint/info", "complaintInfo");
		add("POST", C, "/#user_id#/community/complaint/process/#community_id#/#message_id#", "processComplaint");
		add("POST", C, "/#user_id#/community/complaint/process", "processComplaint");
		add("POST", C, "/#user_id#/community/banner/add/#school_group_id#", "addBanner");
		add("POST", C, "/#user_id#/community/banner/delete/#school_group_id#", "deleteBanner");
	}

	private Store.Group circle(String id) {
		Store.Group circle = store.circles.get(id);
		if (circle == null || circle.dismissed) {
			throw refuse(2);
		}
		return circle;
	}

	@Override
	Reply answer(String name, Call call) {
		Store.User me = me(call);
		if ("list".equals(name) || "self".equals(name)) {
			String school = call.var("school_group_id");
			if ("self".equals(name) && !stationManagers.containsKey(school)) {
				// a school without a station manager has no station yet: its users may apply to manage it
				throw refuse(84208);
			}
			List<Store.Group> list = new ArrayList<Store.Group>();
			for (Store.Group circle : store.circles.values()) {
				if (!circle.dismissed && school.equals(circle.schoolGroupId) && ("list".equals(name) || circle.members.containsKey(me.id))) {
					list.add(circle);
				}
			}
			Collections.reverse(list);
			int index = call.intParam("index", 0);
			int limit = call.intParam("limit", 20);
			List<Object> items = Json.list();
			for (int i = index * limit; i < list.size() && ("self".equals(name) || i < (index + 1) * limit); i++) {
				items.add(schoolCommunity(list.get(i), me));
			}
			String manager = stationManagers.get(school);
			return ok("communities", Json.obj("communities", items, "all", String.valueOf((index + 1) * limit >= list.size()),
					"index", String.valueOf(index + 1), "manager", "list".equals(name) ? null : entity(store.user(manager))));
		} else if ("mine".equals(name)) {
			List<Object> items = Json.list();
			for (Store.Group circle : store.circles.values()) {
				if (!circle.dismissed && circle.members.containsKey(me.id)) {
					items.add(schoolCommunity(circle, me));
				}
			}
			return ok("communities", Json.obj("communities", items, "all", "true"));
		} else if ("stations".equals(name)) {
			// the other schools that have circles, with how many each
			Map<String, Integer> counts = new LinkedHashMap<String, Integer>();
			for (Store.Group circle : store.circles.values()) {
				if (!circle.dismissed && !circle.schoolGroupId.equals(call.var("school_group_id"))) {
					Integer count = counts.get(circle.schoolGroupId);
					counts.put(circle.schoolGroupId, count == null ? 1 : count + 1);
				}
			}
			List<Object> schools = Json.list();
			for (Map.Entry<String, Integer> school : counts.entrySet()) {
				schools.add(Json.obj("id", school.getKey(), "name", school.getKey(), "count", school.getValue()));
			}
			return ok("recommendSchools", Json.obj("recommends", schools, "all", "true"));
		} else if ("info".equals(name)) {
			Store.Group circle = circle(call.var("community_id"));
			return ok("community", community(circle, me));
		} else if ("create".equals(name)) {
			Map<String, Object> body = call.body();
			String title = str(body.get("name"));
			if (empty(title)) {
				throw refuse(100);
			}
			for (Store.Group other : store.circles.values()) {
				if (!other.dismissed && title.equals(other.name) && call.var("school_group_id").equals(other.schoolGroupId)) {
					throw refuse(104);
				}
			}
			Store.Group circle = new Store.Group();
			circle.seq = store.next();
			circle.id = String.valueOf(circle.seq);
			circle.owner = me.id;
			circle.time = Store.now();
			circle.schoolGroupId = call.var("school_group_id");
			GroupFamily.edit(circle, body);
			circle.notice = str(body.get("verifyQuestion"));
			if (body.get("logoId") != null && store.files.containsKey(str(body.get("logoId")))) {
				circle.avatar = store.baseUrl + "/file/" + str(body.get("logoId"));
			}
			circle.members.put(me.id, me.name);
			store.circles.put(circle.id, circle);
			String manager = stationManagers.get(circle.schoolGroupId);
			if (manager != null && !manager.equals(me.id)) {
				// the school's station manager reviews it
				notice(manager, me.id, circle, "1", " made the circle " + circle.name);
			}
			return ok("community", community(circle, me));
		} else if ("update".equals(name)) {
			Store.Group circle = circle(call.var("community_id"));
			if (!me.id.equals(circle.owner)) {
				throw refuse(23);
			}
			Map<String, Object> body = call.body();
			GroupFamily.edit(circle, body);
			if (body.containsKey("verifyQuestion")) {
				circle.notice = str(body.get("verifyQuestion"));
			}
			circle.seq = store.next();
			return ok();
		} else if ("join".equals(name)) {
			Store.Group circle = circle(call.var("community_id"));
			if (circle.members.containsKey(me.id)) {
				throw refuse(104);
			}
			if (circle.members.size() >= GroupFamily.MAX_MEMBERS) {
				throw refuse(107);
			}
			if (!circle.requests.add(me.id)) {
				throw refuse(104);
			}
			// the owner decides: the request, with the answer to the circle's question, is the owner's notice
			notice(circle.owner, me.id, circle, "2", ASKS + call.param("message_content", "") + ANSWER);
			return ok();
		} else if ("verify".equals(name)) {
			// the school's station manager reviews a circle made in the school: 2 passes it, 3 fails it (the circle is gone)
			Store.Group circle = circle(call.var("community_id"));
			if (!me.id.equals(stationManagers.get(circle.schoolGroupId))) {
				throw refuse(84209);
			}
			Notice review = null;
			for (Notice notice : notices) {
				if (notice.id.equals(call.param("notice_id")) && me.id.equals(notice.to) && circle.id.equals(notice.circle)
						&& "1".equals(notice.type) && !notice.handled) {
					review = notice;
				}
			}
			String select = call.param("select_type", "");
			if (review == null) {
				throw refuse(2);
			}
			if (!"2".equals(select) && !"3".equals(select)) {
				throw refuse(100);
			}
			review.read = true;
			review.handled = true;
			circle.dismissed = "3".equals(select);
			circle.seq = store.next();
			notice(circle.owner, me.id, circle, "0", ("2".equals(select) ? " passed your circle " : " did not pass your circle ") + circle.name);
			return ok();
		} else if ("reply".equals(name)) {
			// the owner answers a join request: 0 agrees, 2 refuses
			Store.Group circle = circle(call.var("community_id"));
			if (!me.id.equals(circle.owner)) {
				throw refuse(84209);
			}
			Notice request = null;
			for (Notice notice : notices) {
				if (notice.id.equals(call.param("notice_id")) && me.id.equals(notice.to) && circle.id.equals(notice.circle)) {
					request = notice;
				}
			}
			if (request == null || !circle.requests.contains(request.from)) {
				throw refuse(2);
			}
			String select = call.param("select_type", "");
			boolean agree = "0".equals(select);
			if (agree && circle.members.size() >= GroupFamily.MAX_MEMBERS) {
				throw refuse(107);
			}
			circle.requests.remove(request.from);
			request.read = true;
			request.handled = true;
			if (agree) {
				circle.members.put(request.from, store.user(request.from).name);
				circle.seq = store.next();
			}
			notice(request.from, me.id, circle, "0", (agree ? " let you into " : " did not let you into ") + circle.name);
			return ok();
		} else if ("memberState".equals(name)) {
			Store.Group circle = circle(call.var("community_id"));
			if (!me.id.equals(circle.owner)) {
				throw refuse(84209);
			}
			String id = call.param("other_user_id");
			int role = call.intParam("privilege", MEMBER);
			if (!circle.members.containsKey(id) || id.equals(circle.owner) || (role != ADMIN && role != MEMBER)) {
				throw refuse(100);
			}
			roles.put(circle.id + ":" + id, role);
			circle.seq = store.next();
			return ok();
		} else if ("stationApply".equals(name)) {
			// an application to manage the circles of a school; the operators who would review it are not had: its first applicant manages the school
			Map<String, Object> body = call.body();
			if (empty(str(body.get("name"))) || empty(str(body.get("phone")))) {
				throw refuse(100);
			}
			String school = call.var("school_group_id");
			if (me.id.equals(stationManagers.get(school))) {
				throw refuse(104);
			}
			if (!stationManagers.containsKey(school)) {
				stationManagers.put(school, me.id);
			}
			return ok();
		} else if ("quit".equals(name)) {
			Store.Group circle = circle(call.var("community_id"));
			if (me.id.equals(circle.owner)) {
				throw refuse(103);
			}
			if (circle.members.remove(me.id) == null) {
				throw refuse(105);
			}
			circle.seq = store.next();
			return ok();
		} else if ("relieve".equals(name)) {
			Store.Group circle = circle(call.var("community_id"));
			if (!me.id.equals(circle.owner)) {
				throw refuse(23);
			}
			circle.dismissed = true;
			circle.seq = store.next();
			return ok();
		} else if ("members".equals(name)) {
			Store.Group circle = circle(call.var("community_id"));
			List<Object> list = Json.list();
			for (String id : circle.members.keySet()) {
				Store.User user = store.user(id);
				list.add(Json.obj("id", circle.id + "_" + id, "member", entity(user), "group_id", circle.id, "time", circle.time,
						"disable", "false", "privilege", String.valueOf(privilege(circle, user))));
			}
			return ok("gmembers", Json.obj("members", list, "member_count", String.valueOf(list.size()), "all", "true"));
		} else if ("removeMember".equals(name)) {
			Store.Group circle = circle(call.var("community_id"));
			if (!me.id.equals(circle.owner)) {
				throw refuse(23);
			}
			String id = call.param("member_id", call.param("other_user_id"));
			if (id != null && !id.equals(circle.owner)) {
				circle.members.remove(id);
			}
			circle.seq = store.next();
			return ok();
		} else if ("messages".equals(name)) {
			Store.Group circle = circle(call.var("community_id"));
			if (!circle.members.containsKey(me.id)) {
				throw refuse(3000);
			}
			int index = call.intParam("index", 0);
			int limit = call.intParam("limit", 20);
			List<Object> list = Json.list();
			int end = circle.messages.size() - index * limit;
			for (int i = Math.max(0, end - limit); i < end; i++) {
				list.add(messageView(circle, circle.messages.get(i), i + 1));
			}
			// the circle's announcement: the latest of its posts of the circle banner kind (space type 11, message type 6301)
			Store.Space banner = null;
			for (Store.Space space : store.spaces.values()) {
				if (!space.deleted && circle.id.equals(space.owner) && "6301".equals(space.type)) {
					banner = space;
				}
			}
			int open = 0;
			for (Task task : tasks) {
				open += task.circle.equals(circle.id) && task.state == -1 ? 1 : 0;
			}
			return ok("cmessages", Json.obj("messages", list, "all", String.valueOf(end - limit <= 0), "bannerId", banner == null ? null : Long.valueOf(banner.id),
					"bannerMsg", banner == null ? null : banner.title, "taskCount", open));
		} else if ("send".equals(name)) {
			Store.Group circle = circle(call.var("community_id"));
			if (!circle.members.containsKey(me.id)) {
				throw refuse(3000);
			}
			Map<String, Object> sent = AccountFamily.castMap(Json.parse(call.param("message", "{}")));
			Object contents = Json.parse(call.param("contents", "[]"));
			Object attach = sent.get("attach");
			if (attach == null) {
				String text = SpaceFamily.text(contents);
				if (empty(text)) {
					throw refuse(6);
				}
				attach = Json.obj("type", 1, "m", text);
			}
			Store.Message message = new Store.Message();
			message.seq = store.next();
			message.id = String.valueOf(message.seq);
			message.from = me.id;
			message.to = circle.id;
			message.content = Json.obj("attach", attach, "contents", contents);
			message.time = Store.now();
			circle.messages.add(message);
			return ok("response", message.id);
		} else if ("deleteMessage".equals(name)) {
			// the sender or the circle's owner takes a message out of the circle
			Store.Group circle = circle(call.var("community_id"));
			String id = call.param("message_id");
			for (int i = 0; i < circle.messages.size(); i++) {
				Store.Message message = circle.messages.get(i);
				if (message.id.equals(id)) {
					if (!me.id.equals(message.from) && !me.id.equals(circle.owner)) {
						throw refuse(3000);
					}
					circle.messages.remove(i);
					return ok();
				}
			}
			throw refuse(2);
		} else if ("notices".equals(name)) {
			List<Object> list = Json.list();
			for (int i = notices.size() - 1; i >= 0; i--) {
				Notice notice = notices.get(i);
				if (me.id.equals(notice.to)) {
					Store.User from = store.user(notice.from);
					list.add(Json.obj("id", notice.id, "type", notice.type, "message", notice.message, "vid", from.id, "vname", from.name,
							"vavatar", from.avatar, "read", String.valueOf(notice.read || notice.handled), "time", notice.time,
							"updateTime", notice.time, "objId", notice.circle, "communityId", Long.parseLong(notice.circle), "flag", 0));
				}
			}
			return ok("cnotices", Json.obj("notices", list, "all", "true"));
		} else if ("banners".equals(name)) {
			List<Map<String, Object>> list = banners(call.var("school_group_id"));
			List<Object> page = Json.list();
			int index = call.intParam("index", 0);
			for (int i = list.size() - 1 - index * 20; i >= 0 && i > list.size() - 1 - (index + 1) * 20; i--) {
				page.add(list.get(i));
			}
			return ok("bannerList", Json.obj("list", page, "all", String.valueOf((index + 1) * 20 >= list.size())));
		} else if ("publishTask".equals(name)) {
			Store.Group circle = member(call.var("community_id"), me);
			Map<String, Object> body = call.body();
			Task task = new Task();
			task.count = body.get("count") instanceof Number ? ((Number) body.get("count")).intValue() : 0;
			task.everyPrice = body.get("everyPrice") instanceof Number ? ((Number) body.get("everyPrice")).intValue() : 0;
			task.attaches = body.get("attaches");
			if (task.count <= 0 || task.everyPrice <= 0 || !(task.attaches instanceof List) || ((List<?>) task.attaches).isEmpty()) {
				throw refuse(100);
			}
			task.id = store.nextId();
			task.circle = circle.id;
			task.publisher = me.id;
			task.time = System.currentTimeMillis();
			tasks.add(task);
			return ok("response", task.id);
		} else if ("complaintInfo".equals(name) || "processComplaint".equals(name)) {
			// a complaint (its id the "message_id") of a circle that the user owns or manages, which they read and mark
			// processed; without ids, the latest of such complaints
			Map<String, Object> complaint = null;
			for (Map<String, Object> each : complaints) {
				Store.Group circle = store.circles.get(str(each.get("communityId")));
				int privilege = circle == null || circle.dismissed ? -1 : privilege(circle, me);
				if ((privilege == OWNER || privilege == ADMIN) && (call.var("message_id") == null
						|| (each.get("id").equals(call.var("message_id")) && circle.id.equals(call.var("community_id"))))) {
					complaint = each;
				}
			}
			if (complaint == null) {
				throw refuse(2);
			}
			if ("processComplaint".equals(name)) {
				complaint.put("state", 0);
				return ok();
			}
			Map<String, Object> info = new java.util.HashMap<String, Object>(complaint);
			Store.User reporter = store.user(str(complaint.get("userId")));
			Object reported = ((List<?>) complaint.get("idList")).get(0);
			Store.User other = store.user(str(AccountFamily.castMap(reported).get("id")));
			info.put("user", reporter == null ? null : entity(reporter));
			info.put("otherUser", other == null ? null : entity(other));
			return ok("complaintInfo", info);
		} else if ("tasks".equals(name) || "myTasks".equals(name)) {
			// a circle's tasks for its members, or the tasks of the school's circles that the user published or applied for
			String of = "tasks".equals(name) ? member(call.var("community_id"), me).id : null;
			List<Object> list = Json.list();
			for (int i = tasks.size() - 1; i >= 0; i--) {
				Task task = tasks.get(i);
				Store.Group circle = store.circles.get(task.circle);
				boolean in = of != null ? task.circle.equals(of)
						: circle.schoolGroupId.equals(call.var("school_group_id")) && (me.id.equals(task.publisher) || task.applicants.contains(me.id));
				if (in && !circle.dismissed) {
					list.add(taskView(task, me));
				}
			}
			return ok("taskList", Json.obj("list", list, "count", list.size()));
		} else if ("task".equals(name) || "applyTask".equals(name) || "receivers".equals(name) || "complaint".equals(name)
				|| "completeTask".equals(name) || "repostTask".equals(name) || "deleteTask".equals(name) || "deliverTask".equals(name)
				|| "taskState".equals(name) || "applyState".equals(name)) {
			Store.Group circle = member(call.var("community_id"), me);
			Task task = null;
			for (Task each : tasks) {
				if (each.id.equals(call.var("task_id")) && each.circle.equals(call.var("community_id"))) {
					task = each;
				}
			}
			if (task == null) {
				throw refuse(84281);
			}
			boolean publisher = me.id.equals(task.publisher);
			if ("task".equals(name)) {
				return ok("communityTask", taskView(task, me));
			} else if ("deliverTask".equals(name)) {
				// the publisher chooses who does the task, among those who applied
				Object chosen = call.body().get("otherUserIds");
				if (!publisher || task.state != -1) {
					throw refuse(84286);
				}
				if (!(chosen instanceof List) || ((List<?>) chosen).isEmpty()) {
					throw refuse(84285);
				}
				if (((List<?>) chosen).size() > task.count) {
					throw refuse(84283);
				}
				for (Object id : (List<?>) chosen) {
					if (!Integer.valueOf(1).equals(task.personal.get(str(id)))) {
						throw refuse(84285);
					}
				}
				for (String id : task.applicants) {
					if (task.personal.get(id) == 1) {
						task.personal.put(id, ((List<?>) chosen).contains(Long.valueOf(id)) || ((List<?>) chosen).contains(id)
								|| ((List<?>) chosen).contains(Integer.valueOf(id)) ? 1 : 2);
					}
				}
				task.state = 2;
				return ok();
			} else if ("completeTask".equals(name)) {
				// one who was chosen says it is done, and waits for the pay
				if (task.state != 2 || !Integer.valueOf(1).equals(task.personal.get(me.id))) {
					throw refuse(84286);
				}
				task.personal.put(me.id, 0);
				return ok();
			} else if ("taskState".equals(name)) {
				// the publisher pays (0: the task is done) or gives the task up (1)
				String state = call.param("state", "");
				if (!publisher || task.state == 0 || task.state == 1 || (!"0".equals(state) && !"1".equals(state))
						|| ("0".equals(state) && task.state != 2)) {
					throw refuse(84286);
				}
				task.state = Integer.parseInt(state);
				return ok();
			} else if ("applyState".equals(name)) {
				// an applicant withdraws (3) before being chosen
				if (!"3".equals(call.param("state")) || !Integer.valueOf(1).equals(task.personal.get(me.id)) || task.state != -1) {
					throw refuse(84286);
				}
				task.personal.put(me.id, 3);
				return ok();
			} else if ("repostTask".equals(name) || "deleteTask".equals(name)) {
				if (!publisher) {
					throw refuse(84209);
				}
				if ("deleteTask".equals(name)) {
					tasks.remove(task);
					return ok();
				}
				// the task goes into the circle's chat again
				Store.Message message = new Store.Message();
				message.seq = store.next();
				message.id = String.valueOf(message.seq);
				message.from = me.id;
				message.to = circle.id;
				Map<String, Object> attach = AccountFamily.castMap(((List<?>) task.attaches).get(0));
				message.content = Json.obj("attach", Json.obj("type", attach.get("type"), "m", attach.get("m"), "id", task.id,
						"count", attach.get("count"), "price", attach.get("price")), "contents", Json.list());
				message.time = Store.now();
				circle.messages.add(message);
				return ok("response", message.id);
			} else if ("receivers".equals(name)) {
				List<Object> receivers = Json.list();
				for (String id : task.applicants) {
					if (task.personal.get(id) == 3) {
						continue;
					}
					Store.User user = store.user(id);
					receivers.add(Json.obj("id", id, "taskId", task.id, "userId", id, "name", user.name, "avatar", user.avatar, "user", entity(user),
							"communityId", task.circle, "state", task.state));
				}
				return ok("taskReceiveListObj", Json.obj("list", receivers, "count", receivers.size()));
			} else if ("complaint".equals(name)) {
				// a member reports users of the task (the publisher or who took it on), with what happened
				Map<String, Object> body = call.body();
				Object reported = body.get("idList");
				if (empty(str(body.get("desc"))) || !(reported instanceof List) || ((List<?>) reported).isEmpty()) {
					throw refuse(100);
				}
				for (Object user : (List<?>) reported) {
					String id = str(AccountFamily.castMap(user).get("id"));
					if (!id.equals(task.publisher) && !task.personal.containsKey(id)) {
						throw refuse(100);
					}
				}
				complaints.add(Json.obj("id", store.nextId(), "userId", me.id, "communityId", task.circle, "taskId", task.id,
						"desc", body.get("desc"), "idList", reported, "content", body.get("content"), "time", Store.now(), "state", -1));
				return ok();
			}
			if (me.id.equals(task.publisher) || task.state != -1) {
				throw refuse(84286);
			}
			if (task.applicants.contains(me.id) && task.personal.get(me.id) != 3) {
				throw refuse(84287);
			}
			if (!task.applicants.contains(me.id)) {
				task.applicants.add(me.id);
			}
			task.personal.put(me.id, 1);
			return ok();
		} else if ("addBanner".equals(name) || "deleteBanner".equals(name)) {
			// the station manager of the school puts up its banners, each a picture uploaded before
			String school = call.var("school_group_id");
			if (!me.id.equals(stationManagers.get(school))) {
				throw refuse(84209);
			}
			List<Map<String, Object>> list = banners(school);
			if ("deleteBanner".equals(name)) {
				for (int i = 0; i < list.size(); i++) {
					if (str(list.get(i).get("id")).equals(call.param("banner_id"))) {
						list.remove(i);
						return ok();
					}
				}
				throw refuse(2);
			}
			Object content = call.body().get("content");
			String file = content instanceof List && !((List<?>) content).isEmpty()
					? str(AccountFamily.castMap(((List<?>) content).get(0)).get("item")) : null;
			if (file == null || !store.files.containsKey(file)) {
				throw refuse(100);
			}
			list.add(Json.obj("id", store.nextId(), "fileId", file, "imgUrl", store.baseUrl + "/file/" + file, "schoolGroupId", school,
					"title", call.body().get("title")));
			return ok();
		} else if ("done".equals(name)) {
			// the notices the user has read (the app's CommunityNotices)
			Object read = call.body().get("notices");
			for (Object item : read instanceof List ? (List<?>) read : Json.list()) {
				for (Notice notice : notices) {
					if (me.id.equals(notice.to) && notice.id.equals(str(AccountFamily.castMap(item).get("id")))) {
						notice.read = true;
					}
				}
			}
			return ok();
		}
		throw new Refusal(Reply.notFound());
	}

	/** The viewer's privilege in the circle: owner, the one the owner set, member, or -1 (none). */
	private int privilege(Store.Group circle, Store.User viewer) {
		Integer role = roles.get(circle.id + ":" + viewer.id);
		return viewer.id.equals(circle.owner) ? OWNER : !circle.members.containsKey(viewer.id) ? -1 : role == null ? MEMBER : role;
	}

	/** The circle, of which the user is to be a member (84212: not a member). */
	private Store.Group member(String id, Store.User me) {
		Store.Group circle = circle(id);
		if (!circle.members.containsKey(me.id)) {
			throw refuse(84212);
		}
		return circle;
	}

	/** A task as the viewer sees it (the app's CommunityTask): the publisher's id, name and avatar, and the viewer's part in it. */
	private Map<String, Object> taskView(Task task, Store.User viewer) {
		Store.User publisher = store.user(task.publisher);
		List<Object> applicants = Json.list();
		for (String id : task.applicants) {
			if (task.personal.get(id) != 3) {
				applicants.add(entity(store.user(id)));
			}
		}
		Integer part = task.personal.get(viewer.id);
		int personal = viewer.id.equals(task.publisher) ? 4 : part == null ? -1 : part;
		return Json.obj("taskId", task.id, "id", publisher.id, "name", publisher.name, "avatar", publisher.avatar, "communityId", task.circle,
				"count", task.count, "everyPrice", task.everyPrice, "attaches", task.attaches, "time", task.time, "state", task.state,
				"personalState", personal, "applyNum", applicants.size(), "applyUserIds", applicants, "choiceNum", chosen(task));
	}

	/** How many the publisher chose to do the task. */
	private static int chosen(Task task) {
		int n = 0;
		for (String id : task.applicants) {
			Integer part = task.personal.get(id);
			if (task.state != -1 && (part == 0 || part == 1)) {
				n++;
			}
		}
		return n;
	}

	private List<Map<String, Object>> banners(String school) {
		List<Map<String, Object>> list = banners.get(school);
		if (list == null) {
			list = new ArrayList<Map<String, Object>>();
			banners.put(school, list);
		}
		return list;
	}

	/** Keeps a notice to a user about a circle, from another user. */
	private void notice(String to, String from, Store.Group circle, String type, String message) {
		Notice notice = new Notice();
		notice.id = store.nextId();
		notice.to = to;
		notice.from = from;
		notice.circle = circle.id;
		notice.type = type;
		notice.message = message;
		notice.time = Store.now();
		notices.add(notice);
	}

	/** A circle in a school's list (the app's SchoolCommunity). */
	private Map<String, Object> schoolCommunity(Store.Group circle, Store.User viewer) {
		Store.User owner = store.user(circle.owner);
		Store.Message last = circle.messages.isEmpty() ? null : circle.messages.get(circle.messages.size() - 1);
		return Json.obj("id", circle.id, "memberCount", String.valueOf(circle.members.size()), "name", circle.name,
				"enterpriseId", circle.id, "ownerId", circle.owner, "userId", circle.owner, "userName", owner == null ? null : owner.name,
				"desc", circle.description, "logo", circle.avatar, "messageId", last == null ? null : last.id,
				"message", last == null ? null : SpaceFamily.text(AccountFamily.castMap(last.content).get("contents")),
				"maxMember", String.valueOf(GroupFamily.MAX_MEMBERS), "lastFloor", String.valueOf(circle.messages.size()),
				"privilege", String.valueOf(privilege(circle, viewer)),
				"verify", circle.notice == null ? "0" : "1");
	}

	/** A circle (the app's Community). */
	private Map<String, Object> community(Store.Group circle, Store.User viewer) {
		Store.User owner = store.user(circle.owner);
		return Json.obj("id", circle.id, "user_id", circle.owner, "owner_id", circle.owner, "school_group_id", circle.schoolGroupId,
				"name", circle.name, "description", circle.description, "disabled", String.valueOf(circle.dismissed),
				"time", circle.time, "update_time", String.valueOf(circle.seq), "enterprise_id", "1", "type", circle.type,
				"logo", circle.avatar, "member_count", String.valueOf(circle.members.size()),
				"max_member", String.valueOf(GroupFamily.MAX_MEMBERS), "manager", owner == null ? null : entity(owner),
				"verifyQuestion", circle.notice, "privilege", privilege(circle, viewer),
				"qrcode", "circle" + circle.id, "receiveMsg", 1);
	}

	/** A circle's chat message (the app's CommunityMessage: its sender, attach and floor). */
	private Map<String, Object> messageView(Store.Group circle, Store.Message message, int floor) {
		Store.User user = store.user(message.from);
		Map<String, Object> content = AccountFamily.castMap(message.content);
		return Json.obj("id", user.id, "name", user.name, "avatar", user.avatar, "messageId", message.id, "time", message.time,
				"communityId", circle.id, "attach", content.get("attach"), "floor", floor, "disabled", 0);
	}
}
