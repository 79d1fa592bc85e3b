/*
 * Stand-in for the app's servers: one request as the stand-in server reads it (see StandInServer).
 */
package com.teltano.loochadroid.standin;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A request: its method and path, the values of the path, the parameters (of the query string,
 * a form or the text parts of a multipart body), the files of a multipart body, a JSON body, and
 * the user of its Basic authorization (mobile:password), if it has one.
 */
public class Call {
	static final Charset UTF8 = Charset.forName("UTF-8");

	String method;
	String path;
	final Map<String, String> vars = new HashMap<String, String>();
	final Map<String, String> params = new HashMap<String, String>();
	final Map<String, Upload> files = new HashMap<String, Upload>();
	Object json;
	String range;
	String authMobile;
	String authPassword;
	Store.User user;
	boolean authFailed;
	/** The login of this user was since made on another device (its session cookie is an older one). */
	boolean signedInElsewhere;

	/** A file part of a multipart body. */
	static class Upload {
		String fileName;
		String contentType;
		byte[] data;
	}

	static Call read(HttpExchange exchange, Store store) throws IOException {
		Call call = new Call();
		call.method = exchange.getRequestMethod();
		String uri = exchange.getRequestURI().getRawPath();
		call.path = URLDecoder.decode(uri, "UTF-8");
		if (call.path.length() > 1 && call.path.endsWith("/")) {
			call.path = call.path.substring(0, call.path.length() - 1);
		}
		parseForm(exchange.getRequestURI().getRawQuery(), call.params);
		byte[] body = readAll(exchange.getRequestBody());
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (body.length > 0 && type != null) {
			String lower = type.toLowerCase();
			if (lower.startsWith("application/x-www-form-urlencoded")) {
				parseForm(new String(body, UTF8), call.params);
			} else if (lower.startsWith("multipart/")) {
				parseMultipart(body, type, call);
			} else if (lower.startsWith("application/json")) {
				call.json = Json.parse(new String(body, UTF8));
			}
		}
		call.range = exchange.getRequestHeaders().getFirst("Range");
		String auth = exchange.getRequestHeaders().getFirst("Authorization");
		if (auth != null && auth.startsWith("Basic ")) {
			String pair = new String(java.util.Base64.getDecoder().decode(auth.substring(6).trim()), UTF8);
			int colon = pair.indexOf(':');
			call.authMobile = colon < 0 ? pair : pair.substring(0, colon);
			call.authPassword = colon < 0 ? "" : pair.substring(colon + 1);
			synchronized (store) {
				Store.User user = store.userByMobile(call.authMobile);
				if (user != null && user.password.equals(call.authPassword) && !user.disabled) {
					call.user = user;
					user.lastSeen = System.currentTimeMillis();
					String session = cookie(exchange.getRequestHeaders().getFirst("Cookie"), "session");
					call.signedInElsewhere = session != null && user.session != null && session.startsWith(user.id + ".")
							&& !session.equals(user.session);
				}
			}
			// The login and sign-up requests judge their own credentials.
			call.authFailed = call.user == null && !isAccountPath(call.path);
		}
		return call;
	}

	/** The value of a cookie of the Cookie header, or null. */
	private static String cookie(String header, String name) {
		if (header != null) {
			for (String pair : header.split(";")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
					return pair.substring(eq + 1).trim();
				}
			}
		}
		return null;
	}

	static boolean isAccountPath(String path) {
		return path.equals("/login") || path.equals("/login/open/id") || path.equals("/recommend/user");
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		in.close();
		return out.toByteArray();
	}

	static void parseForm(String text, Map<String, String> into) throws IOException {
		if (text == null || text.length() == 0) {
			return;
		}
		for (String pair : text.split("&")) {
			if (pair.length() == 0) {
				continue;
			}
			int eq = pair.indexOf('=');
			String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
			String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
			into.put(name, value);
		}
	}

	/** Splits a multipart body at its boundary: text parts become parameters, file parts uploads. */
	static void parseMultipart(byte[] body, String type, Call call) {
		int b = type.indexOf("boundary=");
		if (b < 0) {
			return;
		}
		String boundary = type.substring(b + 9);
		if (boundary.indexOf(';') >= 0) {
			boundary = boundary.substring(0, boundary.indexOf(';'));
		}
		boundary = boundary.replace("\"", "").trim();
		byte[] delimiter = ("--" + boundary).getBytes(UTF8);
		int pos = indexOf(body, delimiter, 0);
		while (pos >= 0) {
			int start = pos + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break;
			}
			start += 2;
			int next = indexOf(body, delimiter, start);
			if (next < 0) {
				break;
			}
			int headerEnd = indexOf(body, "\r\n\r\n".getBytes(UTF8), start);
			if (headerEnd < 0 || headerEnd > next) {
				break;
			}
			String headers = new String(body, start, headerEnd - start, UTF8);
			int dataStart = headerEnd + 4;
			int dataEnd = next - 2;
			byte[] data = new byte[Math.max(0, dataEnd - dataStart)];
			System.arraycopy(body, dataStart, data, 0, data.length);
			String name = headerValue(headers, "name");
			String fileName = headerValue(headers, "filename");
			if (name != null) {
				if (fileName != null) {
					Upload upload = new Upload();
					upload.fileName = fileName;
					upload.data = data;
					for (String line : headers.split("\r\n")) {
						if (line.toLowerCase().startsWith("content-type:")) {
							upload.contentType = line.substring(13).trim();
						}
					}
					call.files.put(name, upload);
				} else {
					call.params.put(name, new String(data, UTF8));
				}
			}
			pos = next;
		}
	}

	private static String headerValue(String headers, String key) {
		String token = " " + key + "=\"";
		int i = headers.indexOf(token);
		if (i < 0) {
			token = ";" + key + "=\"";
			i = headers.indexOf(token);
		}
		if (i < 0) {
			return null;
		}
		int end = headers.indexOf('"', i + token.length());
		return end < 0 ? null : headers.substring(i + token.length(), end);
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	String var(String name) {
		return vars.get(name);
	}

	String param(String name) {
		return params.get(name);
	}

	String param(String name, String fallback) {
		String value = params.get(name);
		return value == null || value.length() == 0 ? fallback : value;
	}

	int intParam(String name, int fallback) {
		try {
			return Integer.parseInt(params.get(name).trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	long longParam(String name, long fallback) {
		try {
			return Long.parseLong(params.get(name).trim());
		} catch (Exception e) {
			return fallback;
		}
	}

	/** The JSON body as an object (an empty one when there is none). */
	@SuppressWarnings("unchecked")
	Map<String, Object> body() {
		return json instanceof Map ? (Map<String, Object>) json : new HashMap<String, Object>();
	}

	/** A value of the JSON body, else the parameter of that name. */
	String field(String name) {
		Object value = body().get(name);
		return value != null ? String.valueOf(value) : params.get(name);
	}

	@SuppressWarnings("unchecked")
	List<Object> bodyList(String name) {
		Object value = body().get(name);
		return value instanceof List ? (List<Object>) value : null;
	}
}
