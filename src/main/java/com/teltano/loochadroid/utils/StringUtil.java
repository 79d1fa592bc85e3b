package com.teltano.loochadroid.utils;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String helpers: emptiness checks, money in fen, dp conversion, truncation, and the marker
 * character that stands for an image (or ends an @name) inside a message text.
 */
public class StringUtil {

	/** Marks the place of an attached image in a message text, and ends an @name. */
	public static final String SEPARATOR = "\u2005";
	/**
	 * All these names are the one character U+2005 (four-per-em space); a text split or stripped
	 * by one of them is split or stripped by all.
	 */
	public static final String IMAGE_SEPARATOR = SEPARATOR;
	public static final String SPAN_PLACEHOLDER = SEPARATOR;
	public static final String PLACEHOLDER = SEPARATOR;
	/** The marker as it is stripped from a text before the text is copied. */
	public static final String SPECIAL_MARK = SEPARATOR;
	public static final String SPECIAL_CHAR = SEPARATOR;
	public static final String HIDDEN_TEXT_MARK = SEPARATOR;
	public static final String STRIP_PATTERN = SEPARATOR;

	/**
	 * Six digits with a first digit other than 0: "100000" passes, "012345" fails.
	 */
	private static final Pattern ZIP_CODE = Pattern.compile("^[1-9]\\d{5}$");

	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	/** True when every one of the strings is empty. */
	public static boolean isEmpty(String... strings) {
		// With no strings at all, this is true.
		return isAllEmpty(strings);
	}

	public static boolean isAllEmpty(String... strings) {
		// A null array counts as all empty.
		if (strings == null) {
			return true;
		}
		for (String s : strings) {
			if (!isEmpty(s)) {
				return false;
			}
		}
		return true;
	}

	public static boolean isAnyEmpty(String... strings) {
		if (strings == null) {
			return true;
		}
		for (String s : strings) {
			if (isEmpty(s)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isNullOrEmpty(String s) {
		// Blank text, and the word "null" in any letter case, also count as empty.
		return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
	}

	public static boolean isNotEmpty(String s) {
		return !isEmpty(s);
	}

	public static boolean isBlank(String s) {
		return s == null || s.trim().length() == 0;
	}

	public static String nullToEmpty(String s) {
		return s == null ? "" : s;
	}

	public static boolean isNumber(String s) {
		if (isEmpty(s)) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			// Character.isDigit also accepts non-ASCII digits, such as full-width ones; signs and
			// decimal points fail.
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/** A decimal number, with an optional sign and fraction. */
	public static boolean isNumeric(String s) {
		return !isEmpty(s) && s.matches("^[-+]?\\d+(\\.\\d+)?$");
	}

	public static boolean isValidZipCode(String s) {
		return s != null && ZIP_CODE.matcher(s).matches();
	}

	public static long parseLong(String s) {
		try {
			// Null, blank, overflowing or non-numeric input gives 0.
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	/** Yuan as typed ("12.5") to fen (1250); 0 when it is no number. */
	public static long parseMoney(String yuan) {
		try {
			// Rounds toward zero: "12.345" gives 1234, "-1.5" gives -150.
			return new BigDecimal(yuan.trim()).movePointRight(2).setScale(0, BigDecimal.ROUND_DOWN).longValue();
		} catch (Exception e) {
			return 0;
		}
	}

	/** Fen to yuan with two decimals: 1500 gives "15.00". */
	public static String formatMoney(long fen) {
		// Negative amounts keep their sign: -5 gives "-0.05".
		return BigDecimal.valueOf(fen).movePointLeft(2).setScale(2, BigDecimal.ROUND_DOWN).toPlainString();
	}

	/** Counts of ten thousand and more as "1.2万". */
	public static String formatNumber(long number) {
		if (number >= 10000) {
			// Cut, not rounded: 19999 gives "1.9万", 10000 gives "1.0万".
			return new BigDecimal(number).movePointLeft(4).setScale(1, BigDecimal.ROUND_DOWN).toPlainString() + "万";
		}
		return String.valueOf(number);
	}

	public static String formatNumber(Integer number) {
		return formatNumber(number == null ? 0L : number.longValue());
	}

	public static String formatNumber(String number) {
		return formatNumber(parseLong(number));
	}

	/** An issue number with at least three digits: "7" gives "007". */
	public static String formatIssue(String issue) {
		long n = parseLong(issue);
		// Longer numbers keep all their digits ("1234"); no number gives "000".
		return String.format(Locale.US, "%03d", n);
	}

	/** The number in value, or def when there is none; values above max stay above it. */
	public static int convertValue(String value, int max, int def) {
		if (isEmpty(value)) {
			return def;
		}
		try {
			return Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** Ranks above 999 show as "999+". */
	public static String formatValue(int value) {
		// 999 itself still shows as "999".
		return value > 999 ? "999+" : String.valueOf(value);
	}

	public static String formatTime(int hours, int minutes, int seconds) {
		return String.format(Locale.US, "%02d:%02d:%02d", hours, minutes, seconds);
	}

	/**
	 * Cuts s to at most max characters, with the suffix in place of what is cut; when
	 * countSuffix is set the suffix counts within max.
	 */
	public static String ellipsize(String s, int max, String suffix, boolean countSuffix) {
		if (s == null || s.length() <= max) {
			return s;
		}
		if (suffix == null) {
			suffix = "";
		}
		// ("abcdef", 4, "...") gives "a..." with countSuffix set and "abcd..." without it; a
		// suffix longer than max is left standing alone.
		int keep = countSuffix ? Math.max(0, max - suffix.length()) : max;
		return s.substring(0, keep) + suffix;
	}

	public static int dpToPx(Context context, float dp) {
		// Adding 0.5 before the cast rounds positive sizes to the nearest pixel: 1.5 px becomes 2.
		return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) + 0.5f);
	}

	/** Escapes the LIKE wildcards with '/', so that "... LIKE ? ESCAPE '/'" matches them literally. */
	public static String escapeLike(String s) {
		// "/" is doubled first, so the escapes added next are not doubled again: "5%_a/b" gives
		// "5/%/_a//b".
		return s.replace("/", "//").replace("%", "/%").replace("_", "/_");
	}

	/** Removes the spaces and line breaks at both ends, full-width ones included. */
	public static String trimSpace(String s) {
		if (s == null) {
			return null;
		}
		int start = 0;
		int end = s.length();
		// Unlike String.trim, this removes the full-width space U+3000 and keeps other control
		// characters.
		while (start < end && isSpace(s.charAt(start))) {
			start++;
		}
		while (end > start && isSpace(s.charAt(end - 1))) {
			end--;
		}
		return s.substring(start, end);
	}

	private static boolean isSpace(char c) {
		return c == ' ' || c == '\u3000' || c == '\t' || c == '\n' || c == '\r';
	}

	/** Line breaks and runs of blanks to single spaces. */
	public static String normalize(String s) {
		if (s == null) {
			return null;
		}
		// Line breaks become spaces first, so the second pass merges them with the blanks around
		// them: "a\r\n  b" gives "a b".
		return s.replaceAll("[\\r\\n\\t]+", " ").replaceAll(" {2,}", " ");
	}

	/** Windows line breaks to '\n' and three or more line breaks to two. */
	public static String normalizeText(String s) {
		if (s == null) {
			return null;
		}
		// "\r\n" is replaced before a lone "\r", so one Windows line break does not become two.
		return s.replace("\r\n", "\n").replace('\r', '\n').replaceAll("\n{3,}", "\n\n");
	}

	/** The text of an HTML fragment. */
	public static String toPlainText(String html) {
		if (TextUtils.isEmpty(html)) {
			return html;
		}
		return Html.fromHtml(html).toString();
	}

	/** The texts inside each <tag ...>...</tag> of the page, with the entities decoded. */
	public static List<String> extractTagContents(CharSequence page, String tag, String charset) {
		List<String> result = new ArrayList<String>();
		if (page == null || TextUtils.isEmpty(tag)) {
			return result;
		}
		// The optional group needs whitespace after the tag name, so tag "a" does not match
		// "<abbr>". The lazy body ends each match at the first closing tag, so nested tags of the
		// same name are cut early.
		Matcher m = Pattern.compile("<" + Pattern.quote(tag) + "(?:\\s[^>]*)?>(.*?)</" + Pattern.quote(tag) + ">",
				Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(page);
		while (m.find()) {
			// Entities are decoded, inner markup is dropped and both ends are trimmed.
			result.add(Html.fromHtml(m.group(1)).toString().trim());
		}
		return result;
	}
}
