/*
 * Stand-in for the app's servers: the devices online with the user's campus internet account
 * (see StandInServer).
 */
package com.teltano.loochadroid.standin;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * The campus internet account's online devices: the list ("status") and the kick-off of one
 * device by its id ("qrCodeId"), its wan and bras address.
 */
class WifiFamily extends Family {

	@Override
	void register() {
		String A = StandInServer.API;
		add("GET", A, "/#user_id#/wifi/status", "status");
		add("DELETE", A, "/#user_id#/wifi/kickoff", "kickoff");
	}

	@Override
	Reply answer(String name, Call call) {
		Store.User me = me(call);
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
}
