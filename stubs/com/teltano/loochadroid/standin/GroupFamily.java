/*
 * Stand-in for the app's servers: groups (create, edit, the user's groups, members, join, quit,
 * invite, dismiss, search, the tags a new group is filed under, the hot groups recommended to a
 * user: the most members first, of those the user is not in). Their messages are posts (SpaceFamily) (see StandInServer).
 */
package com.teltano.loochadroid.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Groups: the owner manages them; the members post to them. */
class GroupFamily extends Family {

	static final int MAX_MEMBERS = 500;

	/** The tags the server offers for a new group: id and name. */
	static final String[][] TAGS = { { "2", "Sports" }, { "3", "Music" }, { "4", "Study" }, { "5", "Games" }, { "6", "Travel" } };

	@Override
	void register() {
		String A = StandInServer.API;
		add("POST", A, "/#user_id#/group/create/#enterprise_id#", "create");
		add("POST", A, "/#user_id#/group/info/#group_id#/#enterprise_id#", "info");
		add("GET", A, "/#user_id#/group/list/#enterprise_id#", "list");
		add("GET", A, "/#user_id#/other/user/groups/#other_user_id#/#enterprise_id#", "otherList");
		add("GET", A, "/#user_id#/group/members/#enterprise_id#/#group_id#", "members");
		add("POST", A, "/#user_id#/group/join/#group_id#/#enterprise_id#", "join");
		add("POST", A, "/#user_id#/group/join/request/#group_id#/#enterprise_id#", "joinRequest");
		add("POST", A, "/#user_id#/group/request/response/#group_id#/#enterprise_id#/#notice_id#", "requestResponse");
		add("POST", A, "/#user_id#/group/invite/#enterprise_id#/#group_id#", "invite");
		add("POST", A, "/#user_id#/group/invite/response/#enterprise_id#/#group_id#/#notice_id#", "inviteResponse");
		add("POST", A, "/#user_id#/group/notice/#group_id#/#enterprise_id#/#notice_id#", "notice");
		add("POST", A, "/#user_id#/group/quit/#group_id#/#enterprise_id#", "quit");
		add("POST", A, "/#user_id#/group/dismiss/#group_id#/#enterprise_id#", "dismiss");
		add("POST", A, "/#user_id#/group/members/remove/#enterprise_id#/#group_id#", "remove");
		add("GET", A, "/#user_id#/group/search/#enterprise_id#", "search");
		add("GET", A, "/#user_id#/group/search/by/school/#enterprise_id#", "search");
		add("GET", A, "/#user_id#/group/page/#enterprise_id#", "search");
		add("GET", A, "/#user_id#/group/recommend", "search");
		add("GET", A, "/#user_id#/group/own/tags", "tags");
		add("GET", A, "/#user_id#/group/recommends/#enterprise_id#", "recommends");
	}

	/** The group of this id (404 status 2 when there is none or it was dismissed). */
	static Store.Group group(Store store, String id) {
		Store.Group group = store.groups.get(id);
		if (group == null || group.dismissed) {
			throw refuse(2);
		}
		return group;
	}

	@Override
	Reply answer(String name, Call call) {
		Store.User me = me(call);
		if ("create".equals(name)) {
			Map<String, Object> body = call.body();
			String groupName = str(body.get("name"));
			if (empty(groupName) || groupName.trim().length() < 2) {
				throw refuse(100);
			}
			if (groupName.length() > 30) {
				throw refuse(101);
			}
			Store.Group group = new Store.Group();
			group.seq = store.next();
			group.id = String.valueOf(group.seq);
			group.owner = me.id;
			group.time = Store.now();
			edit(group, body);
			group.members.put(me.id, me.name);
			store.groups.put(group.id, group);
			return ok("group", view(group, me));
		} else if ("info".equals(name)) {
			Store.Group group = group(store, call.var("group_id"));
			Map<String, Object> body = call.body();
			if (!body.isEmpty()) {
				if (!me.id.equals(group.owner)) {
					throw refuse(23);
				}
				edit(group, body);
				group.seq = store.next();
			}
			return ok("group", view(group, me));
		} else if ("list".equals(name) || "otherList".equals(name)) {
			Store.User owner = "list".equals(name) ? me : user(call.var("other_user_id"));
			List<Marked> mine = new ArrayList<Marked>();
			for (Store.Group group : store.groups.values()) {
				if (group.members.containsKey(owner.id) || (group.dismissed && group.requests.contains("was:" + owner.id))) {
					mine.add(new MarkedGroup(group));
				}
			}
			return ok("groups", groupsPage(mine, me, call, true));
		} else if ("members".equals(name)) {
			Store.Group group = group(store, call.var("group_id"));
			List<Object> list = Json.list();
			for (Map.Entry<String, String> member : group.members.entrySet()) {
				Store.User user = store.user(member.getKey());
				if (user != null) {
					list.add(Json.obj("id", group.id + "_" + user.id, "member", entity(user), "group_id", group.id,
							"time", group.time, "update_time", String.valueOf(group.seq), "disable", "false",
							"privilege", user.id.equals(group.owner) ? "1" : "0"));
				}
			}
			return ok("gmembers", Json.obj("members", list, "member_count", String.valueOf(list.size()), "all", "true"));
		} else if ("join".equals(name)) {
			Store.Group group = group(store, call.var("group_id"));
			if ("1".equals(group.type) && !group.requests.contains("invited:" + me.id)) {
				throw refuse(3002);
			}
			addMember(group, me);
			return ok("group", view(group, me));
		} else if ("joinRequest".equals(name)) {
			Store.Group group = group(store, call.var("group_id"));
			if (group.members.containsKey(me.id)) {
				throw refuse(104);
			}
			group.requests.add(me.id);
			return ok("group", view(group, me));
		} else if ("requestResponse".equals(name)) {
			Store.Group group = group(store, call.var("group_id"));
			if (!me.id.equals(group.owner)) {
				throw refuse(23);
			}
			String asker = group.requests.contains(call.var("notice_id")) ? call.var("notice_id") : call.field("id");
			if (asker == null || !group.requests.remove(asker)) {
				throw refuse(106);
			}
			if ("true".equals(call.field("accept"))) {
				addMember(group, user(asker));
			}
			return ok("group", view(group, me));
		} else if ("invite".equals(name)) {
			Store.Group group = group(store, call.var("group_id"));
			if (!group.members.containsKey(me.id)) {
				throw refuse(3000);
			}
			List<Object> pairs = call.bodyList("idList");
			if (pairs != null) {
				for (Object pair : pairs) {
					Store.User invited = store.user(str(AccountFamily.castMap(pair).get("server")));
					if (invited != null && !group.members.containsKey(invited.id)) {
						group.requests.add("invited:" + invited.id);
						store.deliver(me.id, invited.id, "200", ChatFamily.contents("13", group.id));
					}
				}
			}
			return ok();
		} else if ("notice".equals(name)) {
			// the group that a notice to the user is about, as the user sees it
			return ok("group", view(group(store, call.var("group_id")), me));
		} else if ("inviteResponse".equals(name)) {
			Store.Group group = group(store, call.var("group_id"));
			if (!group.requests.remove("invited:" + me.id)) {
				throw refuse(106);
			}
			addMember(group, me);
			return ok("group", view(group, me));
		} else if ("quit".equals(name)) {
			Store.Group group = group(store, call.var("group_id"));
			if (me.id.equals(group.owner)) {
				throw refuse(103);
			}
			if (group.members.remove(me.id) == null) {
				throw refuse(105);
			}
			group.seq = store.next();
			return ok();
		} else if ("dismiss".equals(name)) {
			Store.Group group = group(store, call.var("group_id"));
			if (!me.id.equals(group.owner)) {
				throw refuse(23);
			}
			for (String member : group.members.keySet()) {
				group.requests.add("was:" + member);
			}
			group.members.clear();
			group.dismissed = true;
			group.seq = store.next();
			return ok();
		} else if ("remove".equals(name)) {
			Store.Group group = group(store, call.var("group_id"));
			if (!me.id.equals(group.owner)) {
				throw refuse(23);
			}
			List<Object> pairs = call.bodyList("idList");
			if (pairs != null) {
				for (Object pair : pairs) {
					String id = str(AccountFamily.castMap(pair).get("server"));
					if (!group.owner.equals(id)) {
						group.members.remove(id);
					}
				}
			}
			group.seq = store.next();
			return ok();
		} else if ("search".equals(name)) {
			String q = call.param("q", "");
			List<Marked> found = new ArrayList<Marked>();
			for (Store.Group group : store.groups.values()) {
				if (!group.dismissed && (group.name.contains(q) || group.id.equals(q) || group.tags.contains(q))) {
					found.add(new MarkedGroup(group));
				}
			}
			SpaceFamily.indexAsBefore(call);
			return ok("groups", groupsPage(found, me, call, false));
		} else if ("recommends".equals(name)) {
			List<Store.Group> hot = new ArrayList<Store.Group>();
			for (Store.Group group : store.groups.values()) {
				if (!group.dismissed && !group.members.containsKey(me.id)) {
					hot.add(group);
				}
			}
			java.util.Collections.sort(hot, new java.util.Comparator<Store.Group>() {
				@Override
				public int compare(Store.Group a, Store.Group b) {
					return b.members.size() - a.members.size();
				}
			});
			List<Object> list = Json.list();
			for (Store.Group group : hot.subList(0, Math.min(hot.size(), Math.max(1, call.intParam("limit", 10))))) {
				list.add(Json.obj("groupId", Long.parseLong(group.id), "name", group.name, "logo", group.avatar, "desc", group.description,
						"mCount", String.valueOf(group.members.size()), "score", group.members.size(), "type", group.type));
			}
			return ok("groupRecommends", Json.obj("groups", list));
		} else if ("tags".equals(name)) {
			int limit = call.intParam("limit", 0);
			if (limit <= 0) {
				limit = TAGS.length;
			}
			List<Object> list = Json.list();
			for (String[] tag : TAGS) {
				if (list.size() < limit) {
					list.add(Json.obj("id", tag[0], "name", tag[1], "logo", ""));
				}
			}
			return ok("groupOwnTags", Json.obj("list", list, "all", String.valueOf(list.size() == TAGS.length)));
		}
		throw new Refusal(Reply.notFound());
	}

	private void addMember(Store.Group group, Store.User user) {
		if (group.members.containsKey(user.id)) {
			throw refuse(104);
		}
		if (group.members.size() >= MAX_MEMBERS) {
			throw refuse(107);
		}
		group.members.put(user.id, user.name);
		group.seq = store.next();
	}

	/** The fields of the app's Group that the owner sets. */
	static void edit(Store.Group group, Map<String, Object> body) {
		if (!empty(str(body.get("name")))) {
			group.name = str(body.get("name"));
		}
		if (body.containsKey("description")) {
			group.description = str(body.get("description"));
		}
		if (body.containsKey("signature")) {
			group.notice = str(body.get("signature"));
		}
		if (!empty(str(body.get("logo")))) {
			group.avatar = str(body.get("logo"));
		}
		if (!empty(str(body.get("type")))) {
			group.type = str(body.get("type"));
		}
		if (body.get("tags") instanceof List) {
			group.tags.clear();
			for (Object tag : (List<?>) body.get("tags")) {
				group.tags.add(str(tag));
			}
		}
		if (!empty(str(body.get("school_group_id")))) {
			group.schoolGroupId = str(body.get("school_group_id"));
		}
	}

	static class MarkedGroup implements Marked {
		final Store.Group group;

		MarkedGroup(Store.Group group) {
			this.group = group;
		}

		@Override
		public long mark() {
			return group.seq;
		}
	}

	private Map<String, Object> groupsPage(List<Marked> groups, Store.User me, Call call, boolean forward) {
		Page<Marked> page = page(groups, call, 50, forward);
		List<Object> list = Json.list();
		for (Marked item : page.items) {
			list.add(view(((MarkedGroup) item).group, me));
		}
		return page.marks(Json.obj("groups", list));
	}

	/** A group as the app's Group. */
	Map<String, Object> view(Store.Group group, Store.User viewer) {
		Store.User owner = store.user(group.owner);
		return Json.obj("id", group.id, "user_id", group.owner, "owner_id", group.owner, "school_group_id", group.schoolGroupId,
				"name", group.name, "description", group.description, "signature", group.notice, "disabled", String.valueOf(group.dismissed),
				"time", group.time, "update_time", String.valueOf(group.seq), "enterprise_id", "1", "type", group.type, "verify", "0",
				"logo", group.avatar, "member_count", String.valueOf(group.members.size()), "max_member", String.valueOf(MAX_MEMBERS),
				"qrcode", group.qrcode, "tags", new ArrayList<String>(group.tags), "manager", owner == null ? null : entity(owner), "privilege",
				viewer.id.equals(group.owner) ? "1" : group.members.containsKey(viewer.id) ? "0" : "-1");
	}
}
