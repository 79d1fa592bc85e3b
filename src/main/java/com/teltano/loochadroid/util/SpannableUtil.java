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
		SpannableString span = new SpannableString(TextUtils.isEmpty(markup) ? "" : Html.fromHtml(markup));
		Linkify.addLinks(span, Linkify.WEB_URLS);
		return span;
	}

	public static SpannableString parseSpans(String markup) {
		return toSpannable(markup);
	}

	public static SpannableString parseContent(String markup) {
		return toSpannable(markup);
	}

	public static SpannableString parseAtText(String markup) {
		return toSpannable(markup);
	}

	public static SpannableString parseMarkup(String markup) {
		return toSpannable(markup);
	}

	public static SpannableString parseSpannable(String markup) {
		return toSpannable(markup);
	}

	public static SpannableString getLinkSpannable(String markup) {
		return toSpannable(markup);
	}

	public static SpannableString toLinkSpannable(String markup) {
		return toSpannable(markup);
	}

	/** The text of the markup, null for null. */
	public static String toPlainText(String markup) {
		if (markup == null) {
			return null;
		}
		return Html.fromHtml(markup).toString();
	}

	public static String stripMarkup(String markup) {
		return toPlainText(markup);
	}
}
