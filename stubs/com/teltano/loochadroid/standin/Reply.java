/*
 * Stand-in for the app's servers: one answer of the stand-in server (see StandInServer).
 */
package com.teltano.loochadroid.standin;

import java.util.Map;

/**
 * An answer: the HTTP code and a JSON body in the app's form {"status": "0", ...} ("0" is
 * success, another status the server's error code), or raw bytes of a file.
 */
class Reply {
	int code = 200;
	String contentType = "application/json; charset=UTF-8";
	Map<String, Object> body;
	byte[] raw;
	String text;
	String range;
	String location;
	String cookie;

	byte[] bytes() {
		if (raw != null) {
			return raw;
		}
		if (text != null) {
			return text.getBytes(Call.UTF8);
		}
		return body == null ? new byte[0] : Json.write(body).getBytes(Call.UTF8);
	}

	static Reply json(Map<String, Object> body) {
		Reply reply = new Reply();
		reply.body = body;
		return reply;
	}

	/** The app's error form: the answer carries a status other than "0" (and a message). */
	static Reply status(int code, String status) {
		Reply reply = json(Json.obj("status", status));
		reply.code = code;
		return reply;
	}

	/** What an unknown path gets: HTTP 404, which the app takes as an HttpException. */
	static Reply notFound() {
		Reply reply = status(404, "404");
		reply.body.put("response", "not found");
		return reply;
	}

	/** Bad credentials: HTTP 401 with the reason as its text (the login reads it). */
	static Reply unauthorized(String reason) {
		Reply reply = new Reply();
		reply.code = 401;
		reply.contentType = "text/plain; charset=UTF-8";
		reply.text = reason;
		return reply;
	}

	/** A redirect (302) to another address, as a hotspot's gateway answers before its user signs in. */
	static Reply redirect(String location) {
		Reply reply = new Reply();
		reply.code = 302;
		reply.location = location;
		return reply;
	}
}
