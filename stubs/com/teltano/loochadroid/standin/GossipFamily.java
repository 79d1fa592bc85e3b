/*
 * Stand-in for the app's servers: anonymous chat (gossip): pairing the users who wait for a
 * partner, the anonymous messages between two users and their photos seen once (see StandInServer).
 */
package com.teltano.loochadroid.standin;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

/**
 * Anonymous chat. A user asks for a partner (gossip): a user already waiting becomes theirs, and
 * learns of it at their next ask; with no one waiting the asker waits (status 7004, and the app
 * asks again) until someone comes or they cancel. The users of the path are the signed-in users
 * or the visitor accounts they chat as.
 */
class GossipFamily extends Family {

	/** No partner is waiting yet. */
	static final int NO_PARTNER = 7004;

	/** The users waiting for a partner, first come first paired. */
	private final List<String> waiting = new ArrayList<String>();
	/** A waiting user who was paired: the partner they get at their next ask. */
	private final Map<String, String> paired = new HashMap<String, String>();
	/** The anonymous messages: "from" sent "to" the content (the app's MContent list). */
	private final List<Store.Message> chats = new ArrayList<Store.Message>();
	/** The photos seen once (their messages) that their receiver has seen. */
	private final Set<String> burnt = new HashSet<String>();

	@Override
	void register() {
		String A = StandInServer.API;
		add("POST", A, "/#user_id#/gossip", "gossip");
		add("POST", A, "/#user_id#/cancel/gossip", "cancel");
		add("POST", A, "/#user_id#/send/gp/chat/#other_id#", "send");
		add("GET", A, "/#user_id#/gp/chat/query", "query");
		add("GET", A, "/#user_id#/query/snapchat/img/#chatId#", "snapchat");
		add("POST", A, "/#user_id#/delete/snapchat/img/#chatId#", "burn");
		add("GET", A, "/fuzzy/#name#", "fuzzy");
	}

	@Override
	Reply answer(String name, Call call) {
		if ("fuzzy".equals(name)) {
			return fuzzy(call.var("name"));
		}
		me(call);
		Store.User asker = user(call.var("user_id"));
		if ("gossip".equals(name)) {
			String partner = paired.remove(asker.id);
			if (partner == null) {
				for (String id : waiting) {
					if (!id.equals(asker.id)) {
						partner = id;
						break;
					}
				}
				if (partner == null) {
					if (!waiting.contains(asker.id)) {
						waiting.add(asker.id);
					}
					throw refuse(NO_PARTNER);
				}
				waiting.remove(partner);
				waiting.remove(asker.id);
				paired.put(partner, asker.id);
			}
			return ok("gpMember", AccountFamily.member(user(partner)));
		} else if ("cancel".equals(name)) {
			waiting.remove(asker.id);
			return ok();
		} else if ("send".equals(name)) {
			Store.User other = user(call.var("other_id"));
			Object content = empty(call.param("chat")) ? null : Json.parse(call.param("chat"));
			if (!(content instanceof List) || ((List<?>) content).isEmpty()) {
				throw refuse(6);
			}
			Store.Message message = new Store.Message();
			message.seq = store.next();
			message.id = String.valueOf(message.seq);
			message.from = asker.id;
			message.to = other.id;
			message.content = content;
			message.time = Store.now();
			chats.add(message);
			return ok("chat", view(message, asker));
		} else if ("query".equals(name)) {
			List<Marked> mine = new ArrayList<Marked>();
			for (Store.Message message : chats) {
				if (asker.id.equals(message.from) || asker.id.equals(message.to)) {
					mine.add(new ChatFamily.MarkedMessage(message));
				}
			}
			Page<Marked> page = page(mine, call, 20, true);
			List<Object> list = Json.list();
			for (Marked item : page.items) {
				list.add(view(((ChatFamily.MarkedMessage) item).message, asker));
			}
			return ok("chats", page.marks(Json.obj("chats", list)));
		} else if ("snapchat".equals(name) || "burn".equals(name)) {
			Store.Message message = null;
			for (Store.Message chat : chats) {
				if (chat.id.equals(call.var("chatId")) && (asker.id.equals(chat.from) || asker.id.equals(chat.to))) {
					message = chat;
				}
			}
			Map<String, Object> attach = message == null ? null : attach(message.content);
			if (attach == null || !Long.valueOf(16384).equals(attach.get("type"))) {
				throw refuse(7018);
			}
			boolean receiver = asker.id.equals(message.to);
			if ("burn".equals(name)) {
				if (receiver) {
					burnt.add(message.id);
				}
				return ok();
			}
			if (receiver && burnt.contains(message.id)) {
				// the receiver has seen it already
				throw refuse(7018);
			}
			return ok("response", attach.get("uri"));
		}
		throw new Refusal(Reply.notFound());
	}

	/** A photo seen once as it shows before it is opened: shrunk to a few pixels, so the app's view blurs it. */
	private Reply fuzzy(String name) {
		Store.StoredFile file = store.files.get(name.replace(".jpg", ""));
		if (file == null) {
			return Reply.notFound();
		}
		Reply reply = new Reply();
		reply.contentType = file.contentType;
		reply.raw = file.data;
		try {
			BufferedImage photo = ImageIO.read(new ByteArrayInputStream(file.data));
			if (photo != null) {
				BufferedImage small = new BufferedImage(8, Math.max(1, 8 * photo.getHeight() / photo.getWidth()), BufferedImage.TYPE_INT_RGB);
				small.createGraphics().drawImage(photo, 0, 0, small.getWidth(), small.getHeight(), null);
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				ImageIO.write(small, "png", out);
				reply.contentType = "image/png";
				reply.raw = out.toByteArray();
			}
		} catch (java.io.IOException e) {
			// not a picture this can read: it goes as it is
		}
		return reply;
	}

	/** A message as one of its two users sees it (the app's GpChat). */
	private Map<String, Object> view(Store.Message message, Store.User viewer) {
		boolean sent = viewer.id.equals(message.from);
		Store.User other = store.user(sent ? message.to : message.from);
		Map<String, Object> attach = attach(message.content);
		if (attach.remove("uri") != null && !(burnt.contains(message.id) && !sent)) {
			// a photo seen once shows blurred until its receiver has seen it, then not at all
			attach.put("src", store.baseUrl + "/fuzzy/" + attach.get("id"));
		}
		return Json.obj("id", message.id, "userId", viewer.id, "otherId", other.id, "otherName", other.name,
				"otherAvatar", other.avatar, "uAvatar", viewer.avatar, "time", message.time, "read", String.valueOf(sent),
				"direction", String.valueOf(sent), "status", 0, "attach", attach);
	}

	/** The first part of the content as the app's MAttach: a text (1), or a file by its kind. */
	private static Map<String, Object> attach(Object content) {
		Map<String, Object> part = AccountFamily.castMap(((List<?>) content).get(0));
		if (String.valueOf(0).equals(str(part.get("type")))) {
			return Json.obj("type", 1, "m", part.get("message"));
		}
		Object data = part.get("object_data");
		Map<String, Object> file = AccountFamily.castMap(data instanceof String ? Json.parse((String) data) : data);
		String kind = str(file.get("type"));
		if ("1000".equals(kind)) {
			// a photo seen once: its picture (uri) is given only when asked for (snapchat)
			return Json.obj("type", 16384L, "src", "", "uri", file.get("uri"), "id", file.get("file_id"), "name", file.get("name"));
		}
		// the kinds of the app's files: 6 a voice, 4 music, 5 a video, else a picture
		long type = "6".equals(kind) ? 256 : "4".equals(kind) ? 16 : "5".equals(kind) ? 8 : 2;
		return Json.obj("type", type, "src", file.get("uri"), "id", file.get("file_id"), "name", file.get("name"));
	}
}
