/*
 * Stand-in for the app's servers: JSON in and out (Jackson 1.x, as the app reads it).
 */
package com.teltano.loochadroid.standin;

import org.codehaus.jackson.map.ObjectMapper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Reads and writes the JSON texts of the stand-in server, and builds its objects. */
class Json {
	private static final ObjectMapper mapper = new ObjectMapper();

	static Object parse(String text) {
		try {
			return mapper.readValue(text, Object.class);
		} catch (Exception e) {
			return null;
		}
	}

	static String write(Object value) {
		try {
			return mapper.writeValueAsString(value);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** An object of the pairs key, value, key, value... (a null value is left out). */
	static Map<String, Object> obj(Object... pairs) {
		Map<String, Object> map = new LinkedHashMap<String, Object>();
		for (int i = 0; i + 1 < pairs.length; i += 2) {
			if (pairs[i + 1] != null) {
				map.put(String.valueOf(pairs[i]), pairs[i + 1]);
			}
		}
		return map;
	}

	static List<Object> list() {
		return new ArrayList<Object>();
	}

	/** A copy of a JSON value that the store keeps apart from what it hands out. */
	static Object copy(Object value) {
		return value == null ? null : parse(write(value));
	}
}
