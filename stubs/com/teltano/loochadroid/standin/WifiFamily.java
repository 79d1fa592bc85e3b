/*
 * Stand-in for the app's servers: the devices online with the user's campus internet account
 * (see StandInServer).
 */
package com.teltano.loochadroid.standin;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The campus internet account's online devices: the list ("status") and the kick-off of one
 * device by its id ("qrCodeId"), its wan and bras address; and the free experience of the
 * telecom Wi-Fi ("exp"), one a user, on the device of its QR code id, for EXPERIENCE_MS; the
 * user's binding to the carrier's Wi-Fi account, its password ("telecom/pwd") and the check of a
 * carrier hotspot ("qrcode"), which gives the bound user a record of the device and the password;
 * a user without a binding is refused with 25007; the carrier's offers on the telecom password
 * page ("telecom/adverts"), with when they last changed and the "out" the app sent back; taking
 * an offer's job ("apply/job"): done for a bound user once (8), then told it was taken (9); an
 * unbound user is told the account is wrong (10), a job no offer holds is the server's error (12).
 */
class WifiFamily extends Family {
	static final long EXPERIENCE_MS = 30 * 60 * 1000L;

	@Override
	void register() {
		String A = StandInServer.API;
		add("GET", A, "/#user_id#/wifi/status", "status");
		add("DELETE", A, "/#user_id#/wifi/kickoff", "kickoff");
		add("GET", A, "/#user_id#/wifi/telecom/exp/#qrCodeId#", "experience");
		add("GET", A, "/#user_id#/wifi/telecom/pwd", "password");
		add("GET", A, "/#user_id#/wifi/binding", "binding");
		add("GET", A, "/#user_id#/wifi/qrcode", "check");
		add("GET", A, "/#user_id#/telecom/adverts", "adverts");
		add("POST", A, "/#user_id#/apply/job", "job");
	}

	@Override
	Reply answer(String name, Call call) {
		Store.User me = me(call);
		if ("adverts".equals(name)) {
			List<Map<String, Object>> adverts = new ArrayList<Map<String, Object>>();
			for (Map<String, Object> advert : store.telecomAdverts) {
				Map<String, Object> mine = new HashMap<String, Object>(advert);
				mine.put("status", String.valueOf(store.takenJobs.contains(me.id + ":" + advert.get("jobId"))));
				adverts.add(mine);
			}
			return ok("telecomAdverts", Json.obj("time", store.telecomAdvertsTime, "out", call.longParam("out", 0), "adverts", adverts));
		}
		if ("job".equals(name)) {
			String job = call.param("job");
			boolean offered = false;
			for (Map<String, Object> advert : store.telecomAdverts) {
				offered |= advert.get("jobId").equals(job);
			}
			String result = !offered ? "12" : !store.telecomWifi.containsKey(me.id) ? "10" : store.takenJobs.add(me.id + ":" + job) ? "8" : "9";
			return ok("response", result);
		}
		if ("experience".equals(name)) {
			return experience(me, call.var("qrCodeId"));
		}
		if ("password".equals(name) || "binding".equals(name) || "check".equals(name)) {
			String password = store.telecomWifi.get(me.id);
			if (password == null) {
				throw refuse(25007);
			}
			if ("binding".equals(name)) {
				return ok();
			}
			String id = "check".equals(name) ? store.nextId() : me.id;
			return ok("telecomWifiRes", Json.obj("id", id, "code", 1, "password", password));
		}
		List<Map<String, Object>> devices = store.wifiOnlines.get(me.id);
		if (devices == null) {
			devices = new ArrayList<Map<String, Object>>();
		}
		if ("kickoff".equals(name)) {
			String id = call.param("qrCodeId");
			for (Iterator<Map<String, Object>> it = devices.iterator(); it.hasNext();) {
				Map<String, Object> device = it.next();
				if (device.get("id").equals(id) && (empty(call.param("wanip")) || call.param("wanip").equals(device.get("wanIp")))) {
					it.remove();
					return ok();
				}
			}
			throw refuse(1);
		}
		return ok("wifiOnlines", Json.obj("onlines", new ArrayList<Object>(devices), "time", System.currentTimeMillis()));
	}

	/** The user's experience on this device, taken now if the user has none: its password and the time left (ms). */
	Reply experience(Store.User me, String qrCodeId) {
		Map<String, Object> experience = store.wifiExperiences.get(me.id);
		if (experience == null) {
			experience = Json.obj("id", qrCodeId, "password", String.valueOf(100000 + store.random.nextInt(900000)),
					"start", System.currentTimeMillis());
			store.wifiExperiences.put(me.id, experience);
		} else if (!experience.get("id").equals(qrCodeId)) {
			// the one experience of the user was taken on another device
			throw refuse(60019);
		}
		long left = Math.max(0, EXPERIENCE_MS - (System.currentTimeMillis() - (Long) experience.get("start")));
		return ok("telecomWifiRes", Json.obj("id", qrCodeId, "code", 1, "password", experience.get("password"), "time", String.valueOf(left)));
	}
}
