/*
 * Stand-in for the app's servers: the first-sight lovers and the secret crushes (see StandInServer).
 */
package com.teltano.loochadroid.standin;

import java.util.List;
import java.util.Map;

/**
 * First sight: a user saves the photos of their card (save/lover); the cards of the others are
 * read by id (lover/detail, status 2 when the user has none); a user marks another's card as
 * loved (1) or passed (2) once they have photos of their own (else status 8001), and two users
 * that loved each other stand in state 3. Photos are taken as sent: no one reviews them.
 * Secret crushes: a user secretly loves another (relation/care); list 1 holds whom the user loves,
 * list 2 the admirers the user unlocked, each "1" when the love is mutual; the result counts the
 * admirers still locked, and unlocking one costs the price of that action (UNLOCK_PRICE credits, which
 * the app learns from the action prices), which the user must hold.
 * A love is a notice to the loved one (Store.loveNotices); lovers/before lists the lovers of those
 * notices up to the notice id sent, newest first, each "1" until the user marked them.
 */
class LoveFamily extends Family {

	@Override
	void register() {
		String A = StandInServer.API;
		add("POST", A, "/#user_id#/save/lover", "save");
		add("POST", A, "/#user_id#/lover/detail", "detail");
		add("POST", A, "/#user_id#/lover/state", "state");
		add("POST", A, "/#user_id#/lovers/before", "before");
		add("POST", A, "/#user_id#/relation/care/#other_user_id#", "care");
		add("GET", A, "/#user_id#/relation/list/#type#", "relations");
		add("GET", A, "/#user_id#/relation/result", "locked");
		add("POST", A, "/#user_id#/relation/unlock", "unlock");
	}

	/** The price in credits of unlocking an admirer (action 1001 of the action prices). */
	static final long UNLOCK_PRICE = 20;

	/** The prices of the actions that spend credits, as the app's ActionCredit list. */
	static List<Object> actionPrices() {
		List<Object> list = Json.list();
		list.add(Json.obj("id", "1001", "action_type", "1001", "action_name", "unlock relation", "add_credit_min", "0",
				"add_credit_max", "0", "decrease_credit_min", String.valueOf(UNLOCK_PRICE), "decrease_credit_max", String.valueOf(UNLOCK_PRICE)));
		return list;
	}

	@Override
	Reply answer(String name, Call call) {
		Store.User me = me(call);
		if ("before".equals(name)) {
			long before = call.longParam("before", Long.MAX_VALUE);
			int limit = Math.max(1, call.intParam("limit", 12));
			List<Object> users = Json.list();
			int left = 0;
			for (int i = store.loveNotices.size() - 1; i >= 0; i--) {
				Store.Crush notice = store.loveNotices.get(i);
				if (!notice.to.equals(me.id) || Long.parseLong(notice.id) > before) {
					continue;
				}
				if (users.size() == limit) {
					left++;
					continue;
				}
				Map<String, Object> lover = lover(store, me, store.user(notice.from));
				if (Integer.valueOf(0).equals(lover.get("state"))) {
					lover.put("state", 1);
				}
				lover.put("noticeId", notice.id);
				users.add(lover);
			}
			return ok("lovers", Json.obj("users", users, "all", String.valueOf(left == 0), "state", 0));
		}
		if ("save".equals(name)) {
			List<Object> photos = call.bodyList("photos");
			if (photos == null || photos.isEmpty()) {
				store.loverPhotos.remove(me.id);
			} else {
				store.loverPhotos.put(me.id, photos);
			}
			return ok();
		} else if ("care".equals(name)) {
			Store.User other = user(call.var("other_user_id"));
			Store.Crush crush = crush(me.id, other.id);
			if (!Boolean.parseBoolean(call.param("care"))) {
				store.crushes.remove(crush);
				return ok();
			}
			if (other == me) {
				throw refuse(2001);
			}
			if (crush == null) {
				crush = new Store.Crush();
				crush.id = store.nextId();
				crush.from = me.id;
				crush.to = other.id;
				crush.time = Store.now();
				store.crushes.add(crush);
			}
			return ok("relation", relation(crush, other, me));
		} else if ("relations".equals(name)) {
			boolean mine = "1".equals(call.var("type"));
			List<Object> list = Json.list();
			for (Store.Crush crush : store.crushes) {
				if (mine ? crush.from.equals(me.id) : crush.to.equals(me.id) && crush.unlocked) {
					list.add(relation(crush, store.user(mine ? crush.to : crush.from), me));
				}
			}
			int limit = 20;
			int from = Math.min(list.size(), Math.max(0, call.intParam("index", 0)) * limit);
			List<Object> page = Json.list();
			page.addAll(list.subList(from, Math.min(list.size(), from + limit)));
			return ok("relations", Json.obj("relations", page, "count", list.size(), "all", String.valueOf(from + limit >= list.size())));
		} else if ("locked".equals(name)) {
			return ok("response", String.valueOf(locked(me).size()));
		} else if ("unlock".equals(name)) {
			List<Store.Crush> locked = locked(me);
			if (locked.isEmpty()) {
				throw refuse(2001);
			}
			if (call.longParam("credit", -1) != UNLOCK_PRICE) {
				// the app offered another price than the server's: it syncs the prices again
				throw refuse(98);
			}
			if (me.credit < UNLOCK_PRICE) {
				throw refuse(96);
			}
			me.credit -= UNLOCK_PRICE;
			locked.get(0).unlocked = true;
			return ok("response", String.valueOf(me.credit));
		}
		Store.User other = store.user(call.field("otherId"));
		if (other == null || !store.loverPhotos.containsKey(other.id)) {
			throw refuse(2);
		}
		if ("state".equals(name)) {
			if (!store.loverPhotos.containsKey(me.id)) {
				throw refuse(8001);
			}
			int state = Integer.parseInt(call.field("state"));
			if (state != 1 && state != 2) {
				throw refuse(2001);
			}
			Integer before = store.loverStates.put(me.id + ":" + other.id, state);
			if (state == 1 && !Integer.valueOf(1).equals(before)) {
				Store.Crush notice = new Store.Crush();
				notice.id = store.nextId();
				notice.from = me.id;
				notice.to = other.id;
				notice.time = Store.now();
				store.loveNotices.add(notice);
			}
		}
		return ok("lover", lover(store, me, other));
	}

	/** The card of a user as the viewer sees it: the user, the photos, and how the viewer marked it (3 both loved). */
	static Map<String, Object> lover(Store store, Store.User viewer, Store.User user) {
		Integer mine = store.loverStates.get(viewer.id + ":" + user.id);
		Integer theirs = store.loverStates.get(user.id + ":" + viewer.id);
		int state = mine == null ? 0 : mine == 1 && theirs != null && theirs == 1 ? 3 : mine;
		return Json.obj("id", user.id, "userId", user.id, "name", user.name, "gender", String.valueOf(user.gender),
				"avatar", user.avatar, "birthday", GameFamily.data(user).get("birthday"), "schoolName", GameFamily.school(user),
				"online", System.currentTimeMillis() - user.lastSeen < 300000 ? "1" : "0", "lastLogin", user.lastSeen,
				"photos", store.loverPhotos.get(user.id), "flag", 1, "state", state);
	}

	/** The secret crush of one user on another, if any. */
	private Store.Crush crush(String from, String to) {
		for (Store.Crush crush : store.crushes) {
			if (crush.from.equals(from) && crush.to.equals(to)) {
				return crush;
			}
		}
		return null;
	}

	/** The admirers of the user that the user has not unlocked yet, the earliest first. */
	private List<Store.Crush> locked(Store.User me) {
		List<Store.Crush> locked = new java.util.ArrayList<Store.Crush>();
		for (Store.Crush crush : store.crushes) {
			if (crush.to.equals(me.id) && !crush.unlocked) {
				locked.add(crush);
			}
		}
		return locked;
	}

	/** A crush as a line of the lists (the app's Relation): the other user, and "1" when the love is mutual. */
	private Map<String, Object> relation(Store.Crush crush, Store.User other, Store.User me) {
		boolean mutual = crush(me.id, other.id) != null && crush(other.id, me.id) != null;
		return Json.obj("id", crush.id, "user_id", other.id, "name", other.name, "avatar", other.avatar,
				"state", mutual ? "1" : "0", "update", crush.time, "time", crush.time);
	}
}
