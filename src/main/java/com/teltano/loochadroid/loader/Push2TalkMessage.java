package com.teltano.loochadroid.loader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One packet of the push-to-talk signalling between two users: who sent it, to whom, the text,
 * and the port (the kind of packet: Push2TalkManagerInterface.PEER_*) it is meant for. Packets
 * travel as JSON through the push connection.
 */
public class Push2TalkMessage {
	public String fromUserId;
	public String toUserId;
	public String message;
	public int dstPort;
	/**
	 * Kept as an int and sent under "nodelay".
	 */
	public int tcpNoDelay;

	/**
	 * Fields stay null and 0, and port 0 matches no PEER_* value.
	 */
	public Push2TalkMessage() {
	}

	public Push2TalkMessage(String fromUserId, String toUserId, String message, int dstPort, int tcpNoDelay) {
		this.fromUserId = fromUserId;
		this.toUserId = toUserId;
		this.message = message;
		this.dstPort = dstPort;
		this.tcpNoDelay = tcpNoDelay;
	}

	public String toJson() {
		JSONObject o = new JSONObject();
		try {
			// A null field leaves its key out of the JSON text.
			o.put("from", fromUserId);
			o.put("to", toUserId);
			o.put("message", message);
			o.put("port", dstPort);
			o.put("nodelay", tcpNoDelay);
		} catch (JSONException e) {
			// put only throws for a null key, and these keys are constants.
			throw new IllegalStateException(e);
		}
		return o.toString();
	}

	/** The packet in this JSON text, or null when the text is not a push-to-talk packet. */
	public static Push2TalkMessage fromJson(String json) {
		if (json == null) {
			return null;
		}
		try {
			JSONObject o = new JSONObject(json);
			// A "port" key marks a push-to-talk packet; any other JSON gives null.
			if (!o.has("port")) {
				return null;
			}
			// A missing from, to or message reads as null. A missing or non-numeric nodelay reads
			// as 0.
			return new Push2TalkMessage(o.optString("from", null), o.optString("to", null), o.optString("message", null),
					o.optInt("port"), o.optInt("nodelay"));
		} catch (JSONException e) {
			return null;
		}
	}
}
