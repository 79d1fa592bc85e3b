/*
 * Parses text into a JSONObject and throws JSONException on invalid input.
 */
package com.zalvilio.utils;

import org.json.JSONException;
import org.json.JSONObject;

public class Strings {

	public static JSONObject stringToJson(String text) throws JSONException {
		return new JSONObject(text);
	}
}
