/*
 * Stand-in for the app's servers: the first-sight lovers (see StandInServer).
 */
package com.teltano.loochadroid.standin;

import java.util.List;
import java.util.Map;

/**
 * First sight: a user saves the photos of their card (save/lover); the cards of the others are
 * read by id (lover/detail, status 2 when the user has none); a user marks another's card as
 * loved (1) or passed (2) once they have photos of their own (else status 8001), and two users
 * that loved each other stand in state 3. Photos are taken as sent: no one reviews them.
 */
class LoveFamily extends Family {

	@Override
	void register() {
		String A = StandInServer.API;
		add("POST", A, "/#user_id#/save/lover", "save");
		add("POST", A, "/#user_id#/lover/detail", "detail");
		add("POST", A, "/#user_id#/lover/state", "state");
	}

	@Override
	Reply answer(String name, Call call) {
		Store.User me = me(call);
		if ("save".equals(name)) {
			List<Object> photos = call.bodyList("photos");
			if (photos == null || photos.isEmpty()) {
				store.loverPhotos.remove(me.id);
			} else {
				store.loverPhotos.put(me.id, photos);
			}
			return ok();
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
			store.loverStates.put(me.id + ":" + other.id, state);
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
}
