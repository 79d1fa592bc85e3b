/*
 * Stand-in for the app's servers: live rooms (publish, start, finish, the lists of rooms, who
 * watches them). The streams themselves go to the streaming stand-ins (see StandInServer).
 */
package com.teltano.loochadroid.standin;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Live rooms. States as the app's VideoRoom: 0 normal, 1 started, 2 booked, 4 finished, 32 the
 * anchor left.
 */
class LiveFamily extends Family {

	static final int START = 1;
	static final int ORDER = 2;
	static final int FINISHED = 4;
	static final int LEAVE = 32;

	@Override
	void register() {
		String A = StandInServer.API;
		add("POST", A, "/#user_id#/live/room/publish", "publish");
		add("GET", A, "/#user_id#/live/room/#room_id#", "room");
		add("POST", A, "/#user_id#/live/room/start/#room_id#", "start");
		add("POST", A, "/#user_id#/live/room/state/#room_id#", "state");
		add("POST", A, "/#user_id#/live/room/finish/#room_id#", "finish");
		add("POST", A, "/#user_id#/live/room/leave/#room_id#", "leave");
		add("GET", A, "/#user_id#/live/room/list", "list");
		add("GET", A, "/#user_id#/live/rooms", "rooms");
		add("GET", A, "/#user_id#/live/user/rooms", "userRooms");
		add("GET", A, "/#user_id#/live/online/users/#room_id#", "online");
		add("GET", A, "/#user_id#/live/chat/floor/#room_id#", "floor");
		add("GET", A, "/#user_id#/live/my/anchor/info", "anchor");
		add("GET", A, "/#user_id#/live/gifts", "gifts");
		add("GET", A, "/#user_id#/live/ads", "ads");
		add("GET", A, "/#user_id#/live/anchor/info", "anchor");
		add("GET", A, "/#user_id#/live/other/anchor/info/#other_id#", "anchor");
	}

	private Store.LiveRoom room(String id) {
		Store.LiveRoom room = store.liveRooms.get(id);
		if (room == null) {
			throw refuse(2);
		}
		return room;
	}

	@Override
	Reply answer(String name, Call call) {
		Store.User me = me(call);
		if ("publish".equals(name)) {
			Map<String, Object> body = call.body();
			Object parts = body.get("content");
			if (!(parts instanceof List) || ((List<?>) parts).isEmpty()) {
				throw refuse(6);
			}
			Store.LiveRoom room = new Store.LiveRoom();
			room.seq = store.next();
			room.id = String.valueOf(room.seq);
			room.anchor = me.id;
			room.state = body.get("state") instanceof Number ? ((Number) body.get("state")).intValue() : 0;
			room.cover = Json.write(parts);
			room.time = body.get("startTime") != null ? str(body.get("startTime")) : Store.now();
			store.liveRooms.put(room.id, room);
			return ok("videoRoom", view(room, me));
		} else if ("room".equals(name)) {
			Store.LiveRoom room = room(call.var("room_id"));
			if (room.state == START && !me.id.equals(room.anchor)) {
				room.viewers.add(me.id);
			}
			return ok("videoRoom", view(room, me));
		} else if ("start".equals(name) || "state".equals(name) || "finish".equals(name)) {
			Store.LiveRoom room = room(call.var("room_id"));
			if (!me.id.equals(room.anchor)) {
				throw refuse(23);
			}
			room.state = "start".equals(name) ? START : "finish".equals(name) ? FINISHED : call.intParam("state", room.state);
			if (room.state != START) {
				room.viewers.clear();
			}
			room.seq = store.next();
			return ok("videoRoom", view(room, me));
		} else if ("leave".equals(name)) {
			Store.LiveRoom room = room(call.var("room_id"));
			room.viewers.remove(me.id);
			return ok();
		} else if ("list".equals(name) || "rooms".equals(name) || "userRooms".equals(name)) {
			List<Marked> rooms = new ArrayList<Marked>();
			for (final Store.LiveRoom room : store.liveRooms.values()) {
				boolean wanted = "userRooms".equals(name) ? me.id.equals(room.anchor) : (room.state == START || room.state == ORDER);
				if (wanted) {
					rooms.add(new Marked() {
						@Override
						public long mark() {
							return room.seq;
						}

						@Override
						public String toString() {
							return room.id;
						}
					});
				}
			}
			SpaceFamily.indexAsBefore(call);
			Page<Marked> page = page(rooms, call, 10, false);
			List<Object> list = Json.list();
			for (Marked item : page.items) {
				list.add(view(store.liveRooms.get(item.toString()), me));
			}
			return ok("videoRoomObj", page.marks(Json.obj("list", list, "type", call.intParam("type", 0))));
		} else if ("online".equals(name)) {
			Store.LiveRoom room = room(call.var("room_id"));
			List<Object> users = Json.list();
			for (String id : room.viewers) {
				Store.User user = store.user(id);
				users.add(Json.obj("id", user.id, "ownerId", Long.parseLong(room.anchor), "roomId", Long.parseLong(room.id), "state", 0,
						"user", Json.obj("id", user.id, "name", user.name, "avatar", user.avatar, "sex", String.valueOf(user.gender))));
			}
			return ok("videoRoomRealTimeUser", Json.obj("list", users, "pNum", room.viewers.size(), "favorNum", 0, "all", "true"));
		} else if ("anchor".equals(name)) {
			Store.User anchor = call.var("other_id") != null ? user(call.var("other_id")) : me;
			return ok("anchorInfo", anchor(anchor));
		} else if ("gifts".equals(name)) {
			List<Object> gifts = Json.list();
			for (String[] commodity : GiftFamily.COMMODITIES) {
				if (!"0".equals(commodity[3])) {
					gifts.add(Json.obj("id", Long.parseLong(commodity[0]), "cost", Integer.parseInt(commodity[4]), "name", commodity[1], "url", ""));
				}
			}
			return ok("videoGiftList", Json.obj("list", gifts, "time", "0", "all", "true"));
		} else if ("ads".equals(name)) {
			// the operator has put up no live adverts
			return ok("advertInfoes", Json.obj("infos", Json.list(), "time", Long.parseLong(Store.now())));
		} else if ("floor".equals(name)) {
			room(call.var("room_id"));
			return ok("videoChatFloor", Json.obj("list", Json.list(), "floor", ""));
		}
		throw new Refusal(Reply.notFound());
	}

	/**
	 * An anchor (the app's AnchorInfo) with the state of the last room: 0 none, 1 live or left a
	 * while (the anchor resumes it), 2 booked, 4 finished.
	 */
	Map<String, Object> anchor(Store.User anchor) {
		Store.LiveRoom last = null;
		int rooms = 0;
		for (Store.LiveRoom room : store.liveRooms.values()) {
			if (anchor.id.equals(room.anchor)) {
				last = room;
				rooms++;
			}
		}
		int state = last == null ? 0 : last.state == ORDER ? 2 : last.state == FINISHED ? 4 : 1;
		return Json.obj("id", Integer.parseInt(anchor.id), "user", Json.obj("id", anchor.id, "name", anchor.name,
				"avatar", anchor.avatar, "sex", String.valueOf(anchor.gender)), "lastRoomId", last == null ? null : Long.parseLong(last.id),
				"favorCount", 0, "hisCount", rooms, "followerCount", 0, "moneySent", 0, "moneyReceive", 0, "giftSent", 0,
				"giftReceive", 0, "state", state);
	}

	/** A room as the app's VideoRoom: its anchor, state, viewers and the address of its stream. */
	Map<String, Object> view(Store.LiveRoom room, Store.User viewer) {
		Store.User anchor = store.user(room.anchor);
		return Json.obj("id", Long.parseLong(room.id), "user", Json.obj("id", anchor.id, "name", anchor.name, "avatar", anchor.avatar,
				"sex", String.valueOf(anchor.gender)), "url", "rtmp://" + StandInServer.HOST + ":1935/live/" + room.id,
				"maxMember", 1000, "startTime", Long.parseLong(room.time), "pNum", room.viewers.size(), "favorState", 0,
				"totalGift", 0, "state", room.state, "qrcode", "live" + room.id, "recomState", 0, "content", Json.parse(room.cover),
				"messageId", Long.parseLong(room.id));
	}
}
