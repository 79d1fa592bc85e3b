/*
 * Stand-in for the app's servers: personal messages between users (sending, the user's message
 * list, conversations, read marks, deletes) and the user's notices (see StandInServer).
 */
package com.teltano.loochadroid.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Personal messages and notices. */
class ChatFamily extends Family {

	@Override
	void register() {
		String A = StandInServer.API;
		add("POST", A, "/send/personal/message", "send");
		add("POST", A, "/send/accost/chat", "send");
		add("GET", A, "/#user_id#/personal/messages/#enterprise_id#", "messages");
		add("GET", A, "/#user_id#/personal/messages/by/type", "messages");
		add("GET", A, "/#user_id#/conversation/messages/#enterprise_id#/#friend_id#", "conversation");
		add("POST", A, "/#user_id#/personal/messages/read", "read");
		add("POST", A, "/#user_id#/conversation/read/#enterprise_id#/#friend_id#", "readConversation");
		add("POST", A, "/#user_id#/conversation/read/#game_id#/#enterprise_id#/#friend_id#", "readConversation");
		add("POST", A, "/#user_id#/clear/conversation/#enterprise_id#/#friend_id#", "clear");
		add("POST", A, "/#user_id#/delete/personal/message/#pm_id#", "delete");
		add("POST", A, "/#user_id#/personal/message/option/#other_user_id#/#message_id#", "option");
		add("POST", A, "/#user_id#/personal/message/feedback/#pm_id#", "option");
		add("POST", A, "/#user_id#/chat/request/#other_user_id#", "chatRequest");
		add("POST", A, "/#user_id#/block/gp/user/#other_id#", "gpBlock");
		add("POST", A, "/notices", "notices");
		add("POST", A, "/#user_id#/notices/read/all", "done");
		add("POST", A, "/#user_id#/notices/read/by/type", "done");
		add("POST", A, "/#user_id#/notices/delete", "done");
	}

	@Override
	Reply answer(String name, Call call) {
		Store.User me = me(call);
		if ("send".equals(name)) {
			return send(me, call);
		} else if ("messages".equals(name)) {
			String type = call.param("message_type");
			List<Store.Message> mine = new ArrayList<Store.Message>();
			for (Store.Message message : store.personalMessages) {
				if (involves(message, me) && (type == null || type.equals(message.type))) {
					mine.add(message);
				}
			}
			return messagesPage(me, mine, call, true);
		} else if ("conversation".equals(name)) {
			String other = call.var("friend_id");
			String type = call.param("message_type");
			List<Store.Message> mine = new ArrayList<Store.Message>();
			for (Store.Message message : store.personalMessages) {
				if (involves(message, me) && other.equals(otherOf(message, me)) && (type == null || type.equals(message.type))) {
					mine.add(message);
				}
			}
			return messagesPage(me, mine, call, false);
		} else if ("read".equals(name)) {
			List<Object> pairs = call.bodyList("idList");
			if (pairs != null) {
				for (Object pair : pairs) {
					markRead(me, str(AccountFamily.castMap(pair).get("server")), null, Long.MAX_VALUE);
				}
			}
			return ok();
		} else if ("gpBlock".equals(name)) {
			// "block" 1 blocks the other user in the anonymous chats, 0 lifts it; the blocker is the
			// path's user (the signed-in user, or the visitor account they chat as).
			store.relation(user(call.var("user_id")).id, user(call.var("other_id")).id).gpBlocked = "1".equals(call.param("block"));
			return ok();
		} else if ("readConversation".equals(name)) {
			markRead(me, null, call.var("friend_id"), call.longParam("before", Long.MAX_VALUE));
			return ok();
		} else if ("clear".equals(name)) {
			String other = call.var("friend_id");
			long before = call.longParam("before", Long.MAX_VALUE);
			String type = call.param("message_type");
			for (Store.Message message : store.personalMessages) {
				if (involves(message, me) && other.equals(otherOf(message, me)) && message.seq <= before
						&& (type == null || type.equals(message.type))) {
					message.deletedFor.add(me.id);
				}
			}
			return ok();
		} else if ("delete".equals(name)) {
			Store.Message message = find(me, call.var("pm_id"));
			message.deletedFor.add(me.id);
			return ok();
		} else if ("option".equals(name)) {
			Store.Message message = find(me, call.var("message_id") != null ? call.var("message_id") : call.var("pm_id"));
			return ok("personalMessage", view(message, me));
		} else if ("chatRequest".equals(name)) {
			Store.User other = user(call.var("other_user_id"));
			store.deliver(me.id, other.id, "2", contents("0", call.param("message", "")));
			return ok();
		} else if ("notices".equals(name)) {
			return ok("notices", Json.obj("notices", notices(me, call.param("type", "0")), "after", call.param("after", "0"),
					"before", call.param("before", "0"), "all", "true"));
		} else if ("done".equals(name)) {
			return ok();
		}
		throw new Refusal(Reply.notFound());
	}

	/**
	 * The user's notices of the kind asked ("0" all, "2" the groups' notices, types 10 to 50, "3" the loves): the
	 * group notices sent to the user (messages of type "200", whose one part names the notice's type
	 * and the group), as the app's Notice with the group as its GroupNotice.
	 */
	private List<Object> notices(Store.User me, String kind) {
		List<Object> list = Json.list();
		for (Store.Message message : store.personalMessages) {
			if (!me.id.equals(message.to) || !"200".equals(message.type)) {
				continue;
			}
			Map<String, Object> part = AccountFamily.castMap(((List<?>) message.content).get(0));
			int type = Integer.parseInt(str(part.get("type")));
			Store.Group group = store.groups.get(str(part.get("message")));
			Store.User from = user(message.from);
			if (group != null && ("0".equals(kind) || "2".equals(kind) && type >= 10 && type <= 50)) {
				list.add(Json.obj("id", message.id, "type", String.valueOf(type), "user_id", from.id, "user_name", from.name,
						"avatar", from.avatar, "time", message.time, "enterprise_id", "1", "read", String.valueOf(message.read),
						"object_data", Json.write(Json.obj("id", group.id, "name", group.name, "logo", group.avatar, "verify", "0"))));
			}
		}
		// "3" the first-sight loves of the user (type 300), each from its lover
		for (Store.Crush love : store.loveNotices) {
			if (me.id.equals(love.to) && ("0".equals(kind) || "3".equals(kind))) {
				Store.User from = user(love.from);
				list.add(Json.obj("id", love.id, "type", "300", "user_id", from.id, "user_name", from.name, "avatar", from.avatar,
						"time", love.time, "enterprise_id", "1", "read", "false"));
			}
		}
		return list;
	}

	static boolean involves(Store.Message message, Store.User user) {
		return (user.id.equals(message.from) || user.id.equals(message.to)) && !message.deletedFor.contains(user.id);
	}

	static String otherOf(Store.Message message, Store.User user) {
		return user.id.equals(message.from) ? message.to : message.from;
	}

	private Store.Message find(Store.User me, String id) {
		for (Store.Message message : store.personalMessages) {
			if (message.id.equals(id) && involves(message, me)) {
				return message;
			}
		}
		throw refuse(19);
	}

	private void markRead(Store.User me, String id, String other, long before) {
		for (Store.Message message : store.personalMessages) {
			if (me.id.equals(message.to) && message.seq <= before && (id == null || id.equals(message.id))
					&& (other == null || other.equals(message.from))) {
				message.read = true;
			}
		}
	}

	/** A message's contents of one part: its type and text. */
	static List<Object> contents(String type, String text) {
		List<Object> list = Json.list();
		list.add(Json.obj("type", type, "message", text));
		return list;
	}

	/**
	 * The message (the app's MessageSent: type, content, receivers) goes to each receiver; the
	 * answer pairs each receiver with the new message's id (status 3: the receiver refuses it).
	 */
	private Reply send(Store.User me, Call call) {
		Map<String, Object> sent = call.body();
		List<Object> receivers = call.bodyList("receivers");
		if (receivers == null || receivers.isEmpty()) {
			throw refuse(6);
		}
		String type = str(sent.get("type")) == null ? call.param("cp", "0") : str(sent.get("type"));
		List<Object> pairs = Json.list();
		String last = null;
		for (Object receiver : receivers) {
			String to = str(receiver);
			Store.User other = store.user(to);
			if (other == null) {
				pairs.add(Json.obj("relative", to, "status", "1", "time", Store.now()));
				continue;
			}
			if (store.relation(to, me.id).blocked) {
				pairs.add(Json.obj("relative", to, "status", "3", "time", Store.now()));
				continue;
			}
			Store.Message message = store.deliver(me.id, to, type, sent.get("content"));
			last = message.id;
			pairs.add(Json.obj("server", message.id, "relative", to, "time", message.time, "status", "0"));
		}
		return ok("recordidlist", Json.obj("idList", pairs, "after", last));
	}

	private Reply messagesPage(Store.User me, List<Store.Message> messages, Call call, boolean forward) {
		List<Marked> marked = new ArrayList<Marked>();
		for (final Store.Message message : messages) {
			marked.add(new MarkedMessage(message));
		}
		Page<Marked> page = page(marked, call, 20, forward);
		List<Object> list = Json.list();
		for (Marked item : page.items) {
			list.add(view(((MarkedMessage) item).message, me));
		}
		return ok("pmessages", page.marks(Json.obj("messages", list)));
	}

	static class MarkedMessage implements Marked {
		final Store.Message message;

		MarkedMessage(Store.Message message) {
			this.message = message;
		}

		@Override
		public long mark() {
			return message.seq;
		}
	}

	/** A message as one of its two users sees it (the app's PersonalMessage). */
	Map<String, Object> view(Store.Message message, Store.User viewer) {
		boolean sent = viewer.id.equals(message.from);
		Store.User other = store.user(sent ? message.to : message.from);
		return Json.obj("message", message.id, "time", message.time, "other", other == null ? null : other.id,
				"message_type", message.type, "delete", String.valueOf(message.deletedFor.contains(viewer.id)),
				"read", String.valueOf(sent || message.read), "dir", String.valueOf(sent), "mobile", other != null && store.areFriends(viewer.id, other.id) ? other.mobile : null,
				"entity", other == null ? null : entity(other), "enterprise_id", "1", "content", message.content, "status", 0);
	}
}
