/*
 * Stand-in for the app's servers: chat rooms (group chats of friends: create, members, names,
 * QR codes, their messages) (see StandInServer).
 */
package com.teltano.loochadroid.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Chat rooms. A room's members read its messages; the app syncs them all "after" a mark. */
class ChatRoomFamily extends Family {

	@Override
	void register() {
		String A = StandInServer.API;
		add("POST", A, "/#user_id#/chat/room/create", "create");
		add("GET", A, "/#user_id#/chat/room/list", "list");
		add("POST", A, "/#user_id#/chat/room/add/members/#group_id#", "addMembers");
		add("POST", A, "/#user_id#/chat/room/remove/members/#group_id#", "removeMembers");
		add("POST", A, "/#user_id#/chat/room/rename/#group_id#", "rename");
		add("POST", A, "/#user_id#/chat/room/dismiss/#group_id#", "dismiss");
		add("POST", A, "/#user_id#/chat/room/member/name/#group_id#", "nick");
		add("POST", A, "/chat/room/members", "members");
		add("POST", A, "/#user_id#/send/chat/room/message/#group_id#", "send");
		add("GET", A, "/#user_id#/query/chat/room/messages", "messages");
		add("GET", A, "/#user_id#/chat/room/info/by/qrcode/#qrcode#", "qrInfo");
		add("POST", A, "/#user_id#/chat/room/join/by/qrcode/#qrcode#", "qrJoin");
		add("POST", A, "/#user_id#/chat/room/sync/#group_id#", "seen");
		add("POST", A, "/#user_id#/chat/room/received/#group_id#", "seen");
	}

	private Store.Group room(String id, Store.User me) {
		Store.Group room = store.chatRooms.get(id);
		if (room == null || room.dismissed) {
			throw refuse(2);
		}
		if (me != null && !room.members.containsKey(me.id)) {
			throw refuse(3000);
		}
		return room;
	}

	private Store.Group byQrCode(String qrcode) {
		for (Store.Group room : store.chatRooms.values()) {
			if (!room.dismissed && qrcode.equals(room.qrcode)) {
				return room;
			}
		}
		throw refuse(2);
	}

	/** The ids of the body (the app's IdList). */
	private List<String> ids(Call call) {
		List<String> ids = new ArrayList<String>();
		List<Object> list = call.bodyList("ids");
		if (list != null) {
			for (Object id : list) {
				if (store.user(str(id)) != null) {
					ids.add(str(id));
				}
			}
		}
		return ids;
	}

	@Override
	Reply answer(String name, Call call) {
		Store.User me = me(call);
		if ("create".equals(name)) {
			List<String> ids = ids(call);
			if (ids.isEmpty()) {
				throw refuse(6);
			}
			Store.Group room = new Store.Group();
			room.seq = store.next();
			room.id = String.valueOf(room.seq);
			room.owner = me.id;
			room.time = Store.now();
			room.qrcode = "room" + room.id;
			room.members.put(me.id, "");
			StringBuilder title = new StringBuilder(me.name);
			for (String id : ids) {
				room.members.put(id, "");
				title.append(", ").append(store.user(id).name);
			}
			room.name = title.toString();
			store.chatRooms.put(room.id, room);
			return ok("tempGroup", view(room));
		} else if ("list".equals(name)) {
			List<Marked> mine = new ArrayList<Marked>();
			for (Store.Group room : store.chatRooms.values()) {
				if (room.members.containsKey(me.id) || room.requests.contains("was:" + me.id)) {
					mine.add(new GroupFamily.MarkedGroup(room));
				}
			}
			if (!call.params.containsKey("after")) {
				call.params.put("after", "0");
			}
			Page<Marked> page = page(mine, call, 50, true);
			List<Object> list = Json.list();
			for (Marked item : page.items) {
				list.add(view(((GroupFamily.MarkedGroup) item).group));
			}
			return ok("chatRooms", page.marks(Json.obj("rooms", list)));
		} else if ("addMembers".equals(name)) {
			Store.Group room = room(call.var("group_id"), me);
			List<Object> pairs = Json.list();
			for (String id : ids(call)) {
				room.members.put(id, "");
				room.requests.remove("was:" + id);
				pairs.add(Json.obj("server", id, "relative", room.id, "time", Store.now(), "status", "0"));
			}
			room.seq = store.next();
			return ok("recordidlist", Json.obj("idList", pairs));
		} else if ("removeMembers".equals(name)) {
			Store.Group room = room(call.var("group_id"), me);
			if (!me.id.equals(room.owner)) {
				throw refuse(23);
			}
			for (String id : ids(call)) {
				if (!id.equals(room.owner) && room.members.remove(id) != null) {
					room.requests.add("was:" + id);
				}
			}
			room.seq = store.next();
			return ok();
		} else if ("rename".equals(name)) {
			Store.Group room = room(call.var("group_id"), me);
			String title = call.param("name");
			if (empty(title)) {
				throw refuse(6);
			}
			room.name = title;
			room.seq = store.next();
			return ok();
		} else if ("dismiss".equals(name)) {
			Store.Group room = room(call.var("group_id"), me);
			if (me.id.equals(room.owner)) {
				for (String member : room.members.keySet()) {
					room.requests.add("was:" + member);
				}
				room.members.clear();
				room.dismissed = true;
			} else {
				room.members.remove(me.id);
				room.requests.add("was:" + me.id);
			}
			room.seq = store.next();
			return ok();
		} else if ("nick".equals(name)) {
			Store.Group room = room(call.var("group_id"), me);
			room.members.put(me.id, call.param("name"));
			room.seq = store.next();
			return ok();
		} else if ("members".equals(name)) {
			return members(me, call);
		} else if ("send".equals(name)) {
			Store.Group room = room(call.var("group_id"), me);
			Map<String, Object> body = call.body();
			Object parts = body.get("mContents");
			if (!(parts instanceof List) || ((List<?>) parts).isEmpty()) {
				throw refuse(6);
			}
			Store.Message message = new Store.Message();
			message.seq = store.next();
			message.id = String.valueOf(message.seq);
			message.from = me.id;
			message.to = room.id;
			message.content = Json.copy(parts);
			message.time = Store.now();
			room.messages.add(message);
			return ok("chatRoomMessage", messageView(room, message));
		} else if ("messages".equals(name)) {
			List<Marked> mine = new ArrayList<Marked>();
			for (Store.Group room : store.chatRooms.values()) {
				if (room.members.containsKey(me.id)) {
					for (Store.Message message : room.messages) {
						mine.add(new ChatFamily.MarkedMessage(message));
					}
				}
			}
			if (!call.params.containsKey("after")) {
				call.params.put("after", "0");
			}
			Page<Marked> page = page(mine, call, 50, true);
			List<Object> list = Json.list();
			for (Marked item : page.items) {
				Store.Message message = ((ChatFamily.MarkedMessage) item).message;
				list.add(messageView(store.chatRooms.get(message.to), message));
			}
			return ok("chatRoomMessages", page.marks(Json.obj("messages", list)));
		} else if ("qrInfo".equals(name)) {
			Store.Group room = byQrCode(call.var("qrcode"));
			List<Object> entities = Json.list();
			for (String id : room.members.keySet()) {
				entities.add(entity(store.user(id)));
			}
			return ok("chatRoomInfo", Json.obj("memberCount", String.valueOf(room.members.size()), "ownerId", room.id,
					"name", room.name, "qrCode", room.qrcode, "isMember", room.members.containsKey(me.id), "entitys", entities));
		} else if ("qrJoin".equals(name)) {
			Store.Group room = byQrCode(call.var("qrcode"));
			room.members.put(me.id, "");
			room.requests.remove("was:" + me.id);
			room.seq = store.next();
			return ok("response", room.id);
		} else if ("seen".equals(name)) {
			room(call.var("group_id"), me);
			return ok();
		}
		throw new Refusal(Reply.notFound());
	}

	/** The members of the rooms that the body asks for (the app's ChatMemberIds: ownerId, time). */
	private Reply members(Store.User me, Call call) {
		List<Object> members = Json.list();
		List<Object> asked = call.bodyList("ids");
		if (asked != null) {
			for (Object id : asked) {
				Map<String, Object> ask = AccountFamily.castMap(id);
				Store.Group room = store.chatRooms.get(str(ask.get("ownerId")));
				if (room == null || !room.members.containsKey(me.id)) {
					continue;
				}
				for (Map.Entry<String, String> member : room.members.entrySet()) {
					Store.User user = store.user(member.getKey());
					members.add(Json.obj("owner", Long.parseLong(room.id), "uId", Long.parseLong(user.id), "name", user.name,
							"nick", member.getValue(), "avatar", user.avatar, "time", Long.parseLong(room.time),
							"update", room.seq, "disabled", false));
				}
			}
		}
		return ok("chatRoomMembers", Json.obj("members", members, "all", "true"));
	}

	/** A room as the app's Group (tempGroup, chatRooms). */
	Map<String, Object> view(Store.Group room) {
		Store.User owner = store.user(room.owner);
		return Json.obj("id", room.id, "user_id", room.owner, "owner_id", room.owner, "name", room.name,
				"disabled", String.valueOf(room.dismissed), "time", room.time, "update_time", String.valueOf(room.seq),
				"enterprise_id", "1", "type", "2", "member_count", String.valueOf(room.members.size()), "max_member", "100",
				"qrcode", room.qrcode, "manager", owner == null ? null : entity(owner));
	}

	/** A room's message as the app's ChatRoomMessage. */
	Map<String, Object> messageView(Store.Group room, Store.Message message) {
		Store.User user = store.user(message.from);
		return Json.obj("id", Long.parseLong(message.id), "userId", Long.parseLong(message.from),
				"nickName", room.members.get(message.from), "time", Long.parseLong(message.time), "userName", user.name,
				"avatar", user.avatar, "mContents", message.content, "ownerId", Long.parseLong(room.id), "status", 0);
	}
}
