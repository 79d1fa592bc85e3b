/*
 * Turns plain text into SpannableStrings for display. Each bracketed run that equals one of the
 * emoticon names gets an ImageSpan of the drawable at the same index, web links can be added, and
 * a gift picture can be appended. The names and ids are read once into static arrays shared by all
 * callers, while gift pictures sit in a map that setDrawables replaces and buildGiftText reads.
 */
package com.teltano.loochadroid.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.text.util.Linkify;

import com.teltano.loochadroid.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Texts with the app's emoticons: a "[name]" of the emoticon list (R.array.emo_phrase) is
 * shown as its picture (R.drawable.emo_01, ...), web addresses as links, and a live gift as its
 * picture.
 */
public class TextSpanUtil {
	/**
	 * Emoticon edge length in dp; BIG_FACE_DP is used when big is true, and StringUtil.dpToPx
	 * turns both into pixels.
	 */
	private static final int FACE_DP = 20;
	private static final int BIG_FACE_DP = 28;
	/**
	 * Filled on first use and reused after that, so later calls return the same arrays whatever
	 * context they pass; names[i] and resIds[i] describe the same emoticon.
	 */
	private static String[] names;
	private static int[] resIds;
	private static final Map<String, Drawable> giftDrawables = new HashMap<String, Drawable>();

	public static synchronized String[] getEmotionNames(Context context) {
		if (names == null) {
			names = context.getResources().getStringArray(R.array.emo_phrase);
		}
		return names;
	}

	/** The pictures of the emoticons, in the order of their names. */
	public static synchronized int[] getEmotionResIds(Context context) {
		if (resIds == null) {
			String[] n = getEmotionNames(context);
			resIds = new int[n.length];
			for (int i = 0; i < n.length; i++) {
				// Index i maps to the drawable named emo_ plus i+1 in two digits, so i = 0 gives
				// emo_01 and i = 9 gives emo_10; a missing drawable yields id 0, which applyFaces
				// skips.
				resIds[i] = context.getResources().getIdentifier(String.format("emo_%02d", i + 1), "drawable", context.getPackageName());
			}
		}
		return resIds;
	}

	/** The pictures of the live gifts, by gift id. */
	public static void setDrawables(HashMap<String, Drawable> drawables) {
		synchronized (giftDrawables) {
			giftDrawables.clear();
			giftDrawables.putAll(drawables);
		}
	}

	public static ImageSpan createImageSpan(Context context, Drawable drawable) {
		return createImageSpan(context, drawable, false);
	}

	public static ImageSpan createImageSpan(Context context, Drawable drawable, boolean big) {
		int size = StringUtil.dpToPx(context, big ? BIG_FACE_DP : FACE_DP);
		// setBounds changes the drawable passed in, so a shared drawable should be copied first,
		// as buildGiftText does.
		drawable.setBounds(0, 0, size, size);
		return new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM);
	}

	/** Puts the pictures of the emoticons of text onto span, at their places. */
	private static SpannableString applyFaces(SpannableString span, String text, Context context, int sizePx) {
		if (text == null || context == null) {
			return span;
		}
		String[] n = getEmotionNames(context);
		int[] ids = getEmotionResIds(context);
		int start = text.indexOf('[');
		while (start >= 0) {
			int end = text.indexOf(']', start);
			if (end < 0) {
				break;
			}
			// Includes both brackets: text "ab[x]" gives start 2, end 4, name "[x]" and a span
			// from 2 to 5, so span must hold the same characters as text or these offsets miss.
			String name = text.substring(start, end + 1);
			for (int i = 0; i < n.length; i++) {
				if (n[i].equals(name) && ids[i] != 0) {
					Drawable d = context.getResources().getDrawable(ids[i]);
					d.setBounds(0, 0, sizePx, sizePx);
					span.setSpan(new ImageSpan(d, ImageSpan.ALIGN_BOTTOM), start, end + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					break;
				}
			}
			start = text.indexOf('[', end + 1);
		}
		return span;
	}

	public static SpannableString buildSpan(SpannableString span, String text, int faceSize, boolean links) {
		if (span == null) {
			span = new SpannableString(text == null ? "" : text);
		}
		// faceSize is already in pixels here, and the application context is used instead of one
		// from the caller.
		applyFaces(span, text, com.teltano.loochadroid.AppContext.getInstance(), faceSize);
		if (links) {
			Linkify.addLinks(span, Linkify.WEB_URLS);
		}
		return span;
	}

	public static SpannableString toSpannable(String text, Context context, boolean big) {
		SpannableString span = new SpannableString(text == null ? "" : text);
		return applyFaces(span, text, context, StringUtil.dpToPx(context, big ? BIG_FACE_DP : FACE_DP));
	}

	public static SpannableString toSpannable(String text, Context context) {
		return toSpannable(text, context, false);
	}

	public static SpannableString toSpannable(SpannableString span, String text, Context context) {
		if (span == null) {
			return toSpannable(text, context, false);
		}
		return applyFaces(span, text, context, StringUtil.dpToPx(context, FACE_DP));
	}

	/** The web addresses of the text as links. */
	public static SpannableString addLinkSpans(SpannableString span, String text, Context context) {
		Linkify.addLinks(span, Linkify.WEB_URLS);
		return span;
	}

	/** The sender's text followed by the picture of the gift (when it is known). */
	public static SpannableString buildGiftText(Context context, String giftId, String text, boolean big) {
		Drawable gift;
		synchronized (giftDrawables) {
			gift = giftDrawables.get(giftId);
		}
		if (gift == null) {
			return toSpannable(text, context, big);
		}
		SpannableString span = toSpannable(text + " ", context, big);
		// A fresh drawable from the constant state gets its own bounds, leaving the cached gift
		// drawable untouched; the image covers the appended space.
		span.setSpan(createImageSpan(context, gift.getConstantState().newDrawable(), big), span.length() - 1, span.length(),
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return span;
	}
}
