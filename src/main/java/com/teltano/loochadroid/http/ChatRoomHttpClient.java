/*
 * syncRoom and reportReceived both lead into post, which does nothing when no user is logged in.
 * Otherwise post builds a path map with user_id and group_id on the calling thread and queues one
 * request on LoochaExecutor. The caller never waits and never sees an error, because any exception
 * from HttpRequests is caught and logged with the address's name.
 */
package com.teltano.loochadroid.http;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.server.campus.ChatRoomMessage;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The chat room notices the app sends the server without waiting for them: the room was synced
 * here (ApiUrls.CHAT_ROOM_SYNC), a message was received (ApiUrls.CHAT_ROOM_RECEIVED). They go in
 * the background, as the signed-in user; a failure is only logged (the server sends again what
 * was not acknowledged).
 */
public class ChatRoomHttpClient {

	private static final String TAG = "ChatRoomHttpClient";
	/**
	 * Created eagerly and holding no state, so every caller shares this one instance.
	 */
	private static final ChatRoomHttpClient instance = new ChatRoomHttpClient();

	public static ChatRoomHttpClient getInstance() {
		return instance;
	}

	public void syncRoom(long roomId) {
		post(ApiUrls.CHAT_ROOM_SYNC, roomId, null);
	}

	public void reportReceived(ChatRoomMessage message) {
		// A null message sends nothing. Otherwise its id goes in a message_id parameter, and its
		// ownerId, not a room id, fills group_id.
		if (message == null) {
			return;
		}
		ParamSendEntity id = new ParamSendEntity();
		id.setParaName("message_id");
		id.setContenBody(String.valueOf(message.id));
		List<ParamEntity> params = new ArrayList<ParamEntity>();
		params.add(id);
		post(ApiUrls.CHAT_ROOM_RECEIVED, message.ownerId, params);
	}

	private void post(final UrlConstant url, long roomId, final List<ParamEntity> params) {
		if (!LoochaCookie.isLoginPass()) {
			return;
		}
		// Filled here rather than inside run, so the user id sent is the one logged in when post
		// was called, even if the task runs later.
		final Map<String, String> path = new HashMap<String, String>();
		path.put("user_id", LoochaCookie.getLoochaUserId());
		path.put("group_id", String.valueOf(roomId));
		LoochaExecutor.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				try {
					HttpRequests.sendJsonWithParams(url, path, null, params);
				} catch (Exception e) {
					LogUtil2.warn(TAG, url + " not sent: " + e);
				}
			}
		});
	}
}
