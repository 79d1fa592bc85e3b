/*
 * Stand-in for the app's servers: live rooms (publish, start, finish, the lists of rooms, who
 * watches them, their chats and gifts), the anchors' applications, their fans and complaints of
 * rooms, and what a share of a room (by its qrcode) carries. The streams themselves go to the streaming stand-ins (see StandInServer).
 */
package com.teltano.loochadroid.standin;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Live rooms. States as the app's VideoRoom: 0 normal, 1 started, 2 booked, 4 finished, 32 the
 * anchor left.
 */
class LiveFamily extends Family {

	static final int START = 1;
	static final int ORDER = 2;
	static final int FINISHED = 4;
	static final int LEAVE = 32;

	/** The chats of each room, in the order of their floors (1, 2, ...). */
	private final Map<String, List<Map<String, Object>>> chats = new HashMap<String, List<Map<String, Object>>>();
	/** The users approved as anchors: their applications, complete. */
	private final Map<String, Map<String, Object>> applications = new HashMap<String, Map<String, Object>>();
	/** Who follows each anchor, in the order they began. */
	private final Map<String, Set<String>> followers = new HashMap<String, Set<String>>();
	/** The gifts sent in rooms: giver, anchor, room and money, in the order sent. */
	private final List<String[]> rewards = new ArrayList<String[]>();
	/** The picture of each live gift, once asked for: its stored file. */
	private final Map<String, Store.StoredFile> giftPictures = new HashMap<String, Store.StoredFile>();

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
		add("GET", A, "/#user_id#/live/anchor/info", "anchorSelf");
		add("GET", A, "/#user_id#/live/other/anchor/info/#other_id#", "anchor");
		add("POST", A, "/#user_id#/live/chat/token/#room_id#", "chat");
		add("POST", A, "/#user_id#/live/anchor/apply", "apply");
		add("GET", A, "/#user_id#/live/fans/list", "fans");
		add("GET", A, "/#user_id#/live/favor/list", "favors");
		add("GET", A, "/#user_id#/live/rewards", "rewards");
		add("POST", A, "/#user_id#/live/anchor/state/#anchor_id#/#state#", "follow");
		add("POST", A, "/#user_id#/live/complain", "complain");
		add("POST", A, "/#user_id#/live/share/info", "shareInfo");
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
		if ("shareInfo".equals(name)) {
			// the key is the room's qrcode ("live" and its id): its title (its part of type 12), anchor and viewers
			String key = call.param("key", "");
			Store.LiveRoom room = room(key.startsWith("live") ? key.substring(4) : key);
			Store.User anchor = store.user(room.anchor);
			String title = anchor.name;
			for (Object part : (List<?>) Json.parse(room.cover)) {
				if (part instanceof Map && "12".equals(str(((Map<?, ?>) part).get("type")))) {
					title = str(((Map<?, ?>) part).get("message"));
				}
			}
			return ok("shareInfo", Json.obj("key", key, "title", title, "desc", anchor.name, "image", anchor.avatar,
					"link", store.baseUrl + StandInServer.WEB + "/share/live/" + room.id, "count", String.valueOf(room.viewers.size())));
		} else if ("publish".equals(name)) {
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
		} else if ("anchorSelf".equals(name)) {
			// who never applied is offered the application (93008)
			if (!applications.containsKey(me.id)) {
				throw refuse(93008);
			}
			return ok("anchorInfo", anchor(me));
		} else if ("anchor".equals(name)) {
			Store.User anchor = call.var("other_id") != null ? user(call.var("other_id")) : me;
			return ok("anchorInfo", anchor(anchor));
		} else if ("gifts".equals(name)) {
			List<Object> gifts = Json.list();
			for (String[] commodity : GiftFamily.COMMODITIES) {
				if (!"0".equals(commodity[3])) {
					gifts.add(Json.obj("id", Long.parseLong(commodity[0]), "cost", Integer.parseInt(commodity[4]), "name", commodity[1],
							"url", store.baseUrl + "/file/" + giftPicture(commodity).id));
				}
			}
			return ok("videoGiftList", Json.obj("list", gifts, "time", "0", "all", "true"));
		} else if ("ads".equals(name)) {
			// the operator has put up no live adverts
			return ok("advertInfoes", Json.obj("infos", Json.list(), "time", Long.parseLong(Store.now())));
		} else if ("floor".equals(name)) {
			// the chats after the floor the app has, and the room's viewers and state
			Store.LiveRoom room = room(call.var("room_id"));
			List<Map<String, Object>> all = chats(room.id);
			int after = Math.max(0, Math.min(call.intParam("floor", 0), all.size()));
			List<Object> users = Json.list();
			for (String id : room.viewers) {
				users.add(entity(store.user(id)));
			}
			Set<String> fans = followers.get(room.anchor);
			return ok("videoChatFloor", Json.obj("list", new ArrayList<Object>(all.subList(after, all.size())), "floor", String.valueOf(all.size()),
					"v", room.seq * 1000 + all.size() + 1, "pNum", room.viewers.size(), "users", users, "favorNum", fans == null ? 0 : fans.size(),
					"vState", room.state));
		} else if ("chat".equals(name)) {
			return chat(me, room(call.var("room_id")), call.body());
		} else if ("apply".equals(name)) {
			// a complete application (papers, photos and a video) makes the user an anchor
			Map<String, Object> body = call.body();
			int missing = none(body.get("passportContent")) ? 93001 : none(body.get("beautyContent")) ? 93002 : none(body.get("videoContent")) ? 93003 : 0;
			if (missing != 0) {
				throw refuse(missing);
			}
			applications.put(me.id, body);
			return ok();
		} else if ("follow".equals(name)) {
			Store.User anchor = user(call.var("anchor_id"));
			if (anchor.id.equals(me.id)) {
				throw refuse(6);
			}
			if ("1".equals(call.var("state"))) {
				fans(anchor.id).add(me.id);
			} else {
				fans(anchor.id).remove(me.id);
			}
			return ok();
		} else if ("fans".equals(name) || "favors".equals(name)) {
			// my fans, or the anchors I follow (with their last room)
			List<Object> list = Json.list();
			if ("fans".equals(name)) {
				for (String id : fans(me.id)) {
					list.add(favor(store.user(id), me, fans(id).contains(me.id)));
				}
			} else {
				for (Map.Entry<String, Set<String>> anchor : followers.entrySet()) {
					if (anchor.getValue().contains(me.id)) {
						list.add(favor(me, store.user(anchor.getKey()), true));
					}
				}
			}
			return ok("videoFavorInfoList", Json.obj("list", list, "index", String.valueOf(list.size()), "all", "true"));
		} else if ("rewards".equals(name)) {
			// who gave the anchor gifts, each with the sum given, the most first
			String anchor = call.param("otherId", me.id);
			Map<String, long[]> given = new LinkedHashMap<String, long[]>();
			for (String[] reward : rewards) {
				if (reward[1].equals(anchor)) {
					long[] sum = given.get(reward[0]);
					if (sum == null) {
						given.put(reward[0], sum = new long[2]);
					}
					sum[0] += Long.parseLong(reward[3]);
					sum[1] = Long.parseLong(reward[4]);
				}
			}
			List<Map.Entry<String, long[]>> givers = new ArrayList<Map.Entry<String, long[]>>(given.entrySet());
			java.util.Collections.sort(givers, new java.util.Comparator<Map.Entry<String, long[]>>() {
				@Override
				public int compare(Map.Entry<String, long[]> a, Map.Entry<String, long[]> b) {
					return Long.compare(b.getValue()[0], a.getValue()[0]);
				}
			});
			List<Object> list = Json.list();
			for (Map.Entry<String, long[]> giver : givers) {
				Store.User user = store.user(giver.getKey());
				list.add(Json.obj("id", Long.parseLong(user.id), "name", user.name, "avatar", user.avatar, "gender", user.gender,
						"time", giver.getValue()[1], "money", giver.getValue()[0]));
			}
			return ok("rewardlist", Json.obj("rewards", list, "index", String.valueOf(list.size()), "all", "true"));
		} else if ("complain".equals(name)) {
			Store.LiveRoom room = room(call.param("roomId"));
			Map<String, Object> body = call.body();
			if (empty(str(body.get("type_id")))) {
				throw refuse(6);
			}
			store.roomComplaints.add(Json.obj("room", room.id, "user", me.id, "types", str(body.get("type_id")), "contents", body.get("contents")));
			return ok();
		}
		throw new Refusal(Reply.notFound());
	}

	/**
	 * A chat sent to the room (the app's VideoChat) takes the next floor. A gift (giftId) is paid
	 * from the giver's wallet to the anchor: it must be a live gift at its price, signed with the
	 * wallet's password, and within the balance.
	 */
	private Reply chat(Store.User me, Store.LiveRoom room, Map<String, Object> chat) {
		String giftId = str(chat.get("giftId"));
		if (!empty(giftId) && !"null".equals(giftId)) {
			String[] gift = null;
			for (String[] commodity : GiftFamily.COMMODITIES) {
				if (commodity[0].equals(giftId) && !"0".equals(commodity[3])) {
					gift = commodity;
				}
			}
			if (gift == null) {
				throw refuse(93016);
			}
			long count = Long.parseLong(str(chat.get("num")));
			long total = Long.parseLong(gift[4]) * count;
			if (!String.valueOf(total).equals(str(chat.get("total")))) {
				throw refuse(93017);
			}
			Map<String, Object> signed = new HashMap<String, Object>(chat);
			try {
				store.wallet.checkSign(me, signed, "userId=" + me.id + "&sendType=" + str(chat.get("sendType")) + "&count=" + count
						+ "&total=" + total + "&otherId=" + room.anchor);
			} catch (Refusal wrong) {
				throw refuse(84012);
			}
			if (total > me.balance) {
				throw refuse(84009);
			}
			Store.User anchor = store.user(room.anchor);
			me.balance -= total;
			anchor.balance += total;
			store.wallet.bill(me, -total, 1, gift[1]);
			store.wallet.bill(anchor, total, 2, gift[1]);
			rewards.add(new String[] { me.id, anchor.id, room.id, String.valueOf(total), String.valueOf(System.currentTimeMillis()) });
			chat.put("giftName", gift[1]);
			chat.put("giftUrl", store.baseUrl + "/file/" + giftPicture(gift).id);
		} else if (empty(str(chat.get("message")))) {
			throw refuse(6);
		}
		List<Map<String, Object>> all = chats(room.id);
		chat.put("user", entity(me));
		chat.put("floor", String.valueOf(all.size() + 1));
		chat.remove("sign");
		all.add(chat);
		return ok("videoChat", Json.obj("floor", chat.get("floor")));
	}

	private List<Map<String, Object>> chats(String room) {
		List<Map<String, Object>> list = chats.get(room);
		if (list == null) {
			chats.put(room, list = new ArrayList<Map<String, Object>>());
		}
		return list;
	}

	private Set<String> fans(String anchor) {
		Set<String> set = followers.get(anchor);
		if (set == null) {
			followers.put(anchor, set = new LinkedHashSet<String>());
		}
		return set;
	}

	private static boolean none(Object contents) {
		return !(contents instanceof List) || ((List<?>) contents).isEmpty();
	}

	/** A follow (the app's VideoFavorInfo): the fan, the anchor and the anchor's last room. */
	private Map<String, Object> favor(Store.User fan, Store.User anchor, boolean followed) {
		Store.LiveRoom last = null;
		for (Store.LiveRoom room : store.liveRooms.values()) {
			if (anchor.id.equals(room.anchor)) {
				last = room;
			}
		}
		return Json.obj("id", fan.id + "_" + anchor.id, "user", entity(fan), "otherUser", entity(anchor), "userId", Long.parseLong(fan.id),
				"attentState", followed ? 1 : 0, "lastRoomId", last == null ? null : Long.parseLong(last.id),
				"state", last == null ? 0 : last.state, "pNum", last == null ? 0 : last.viewers.size(),
				"startTime", last == null ? null : Long.parseLong(last.time), "mContents", last == null ? null : Json.parse(last.cover));
	}

	/** The gift's picture: a square of one colour, made and kept as a file when first asked for. */
	private Store.StoredFile giftPicture(String[] gift) {
		Store.StoredFile file = giftPictures.get(gift[0]);
		if (file == null) {
			BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
			java.awt.Graphics2D g = image.createGraphics();
			g.setColor(new Color(Integer.parseInt(gift[0]) * 0x2f1b37 & 0xffffff));
			g.fillRect(0, 0, 64, 64);
			g.dispose();
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			try {
				ImageIO.write(image, "png", png);
			} catch (java.io.IOException e) {
				throw new IllegalStateException(e);
			}
			file = new Store.StoredFile();
			file.id = store.nextId();
			file.name = gift[1] + ".png";
			file.type = "3";
			file.contentType = "image/png";
			file.data = png.toByteArray();
			file.time = Store.now();
			store.files.put(file.id, file);
			giftPictures.put(gift[0], file);
		}
		return file;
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
		long[] sums = new long[4];
		for (String[] reward : rewards) {
			int i = reward[0].equals(anchor.id) ? 0 : reward[1].equals(anchor.id) ? 2 : -1;
			if (i >= 0) {
				sums[i] += Long.parseLong(reward[3]);
				sums[i + 1]++;
			}
		}
		int favors = 0;
		for (Set<String> fans : followers.values()) {
			favors += fans.contains(anchor.id) ? 1 : 0;
		}
		return Json.obj("id", Integer.parseInt(anchor.id), "user", Json.obj("id", anchor.id, "name", anchor.name,
				"avatar", anchor.avatar, "sex", String.valueOf(anchor.gender)), "lastRoomId", last == null ? null : Long.parseLong(last.id),
				"favorCount", favors, "hisCount", rooms, "followerCount", fans(anchor.id).size(), "moneySent", sums[0],
				"moneyReceive", sums[2], "giftSent", sums[1], "giftReceive", sums[3], "state", state);
	}

	/** A room as the app's VideoRoom: its anchor, state, viewers and the address of its stream. */
	Map<String, Object> view(Store.LiveRoom room, Store.User viewer) {
		Store.User anchor = store.user(room.anchor);
		return Json.obj("id", Long.parseLong(room.id), "user", Json.obj("id", anchor.id, "name", anchor.name, "avatar", anchor.avatar,
				"sex", String.valueOf(anchor.gender)), "url", "rtmp://" + StandInServer.HOST + ":1935/live/" + room.id,
				"maxMember", 1000, "startTime", Long.parseLong(room.time), "pNum", room.viewers.size(),
				"favorState", fans(anchor.id).contains(viewer.id) ? 1 : 0, "totalGift", totalGift(room), "state", room.state,
				"historyUrl", room.state == FINISHED ? "http://" + StandInServer.HOST + ":1935/live/" + room.id + ".m3u8" : null, "qrcode", "live" + room.id, "recomState", 0, "content", Json.parse(room.cover),
				"messageId", Long.parseLong(room.id));
	}

	/** The money of the gifts given in the room. */
	private long totalGift(Store.LiveRoom room) {
		long total = 0;
		for (String[] reward : rewards) {
			total += reward[2].equals(room.id) ? Long.parseLong(reward[3]) : 0;
		}
		return total;
	}
}
