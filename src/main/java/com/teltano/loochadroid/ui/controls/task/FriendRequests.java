package com.teltano.loochadroid.ui.controls.task;

import android.text.TextUtils;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.http.HttpRequests;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The request that the friend tasks send: the path values, and the body fields that are set.
 */
class FriendRequests {

	/** Sends to url; true when the server answered 200. */
	static boolean send(UrlConstant url, Map<String, String> pathValues, String[] bodyNames, Object[] bodyValues) {
		// Adds the signed-in user's id to the caller's map, so that map is changed.
		pathValues.put("user_id", LoochaCookie.getLoochaUserId());
		List<ParamEntity> body = new ArrayList<ParamEntity>();
		try {
			for (int i = 0; i < bodyNames.length; i++) {
				// Null values and values whose string is empty are left out, so an unset memo or
				// an empty list sends no field. bodyValues must be at least as long as bodyNames.
				if (bodyValues[i] != null && !TextUtils.isEmpty(String.valueOf(bodyValues[i]))) {
					ParamEntity entity = new ParamSendEntity();
					entity.setParaName(bodyNames[i]);
					entity.setContenBody(String.valueOf(bodyValues[i]));
					body.add(entity);
				}
			}
			return HttpRequests.sendWithList(url, pathValues, body).getStatusCode() == 200;
		} catch (Exception e) {
			// Any failure, a too short bodyValues included, reads as not sent.
			return false;
		}
	}

	/** The ids of items (users, or objects whose string is the id), joined with commas. */
	static String join(List<?> items) {
		// Null stays null and an empty list gives "", and send drops both. Example: [3, 5, 8]
		// gives "3,5,8".
		if (items == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder();
		for (Object item : items) {
			if (sb.length() > 0) {
				sb.append(',');
			}
			sb.append(item);
		}
		return sb.toString();
	}
}
