package com.teltano.loochadroid.util;

import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.util.Linkify;

/**
 * Texts of the server with markup (simple HTML: bold, colours, links): as spans to show, or as
 * their plain text.
 */
public class SpannableUtil {

	public static SpannableString toSpannable(String markup) {
		// Null or empty markup gives an empty span, without parsing.
		SpannableString span = new SpannableString(TextUtils.isEmpty(markup) ? "" : Html.fromHtml(markup));
		// Web addresses written out in the text are turned into links.
		Linkify.addLinks(span, Linkify.WEB_URLS);
		return span;
	}

	/** The text of the markup, null for null. */
	public static String toPlainText(String markup) {
		if (markup == null) {
			return null;
		}
		// Empty markup gives an empty string.
		return Html.fromHtml(markup).toString();
	}
}
