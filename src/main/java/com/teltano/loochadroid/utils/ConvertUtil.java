package com.teltano.loochadroid.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.ImageView;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.CampusSettings;

import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Conversions of the server's string and boxed values (null and bad input give 0 or false),
 * dp and pixels, and a few text checks.
 */
public class ConvertUtil {
	/** Texts that ask to pay or to move the talk elsewhere get the report strip. */
	private static final Pattern REPORT_PATTERN = Pattern.compile(
			"(转账|汇款|打款|银行卡|账号|支付宝|微信号|加微信|加我微信|qq|QQ|扣扣|\\d{6,})");
	private static final Pattern WEB_URL = Pattern.compile("(https?://|www\\.)[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+",
			Pattern.CASE_INSENSITIVE);
	/** Info is shown in the guide only after the app has been installed this long. */
	private static final long INSTALL_DELAY = 3L * 24 * 60 * 60 * 1000;

	public static int stringToInt(String s) {
		return stringToInt(s, 0);
	}

	public static int stringToInt(String s, int def) {
		if (s == null) {
			return def;
		}
		try {
			// "12" gives 12. "12.7" fails here and falls to the double, which truncates: 12, and
			// "-3.9" gives -3.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			try {
				// "1e3" gives 1000. A value too large for int saturates at Integer.MAX_VALUE.
				return (int) Double.parseDouble(s.trim());
			} catch (NumberFormatException e2) {
				return def;
			}
		}
	}

	public static long stringToLong(String s) {
		return stringToLong(s, 0);
	}

	public static long stringToLong(String s, long def) {
		if (s == null) {
			return def;
		}
		try {
			// The same steps as stringToInt, in long: "12.7" gives 12.
			return Long.parseLong(s.trim());
		} catch (NumberFormatException e) {
			try {
				return (long) Double.parseDouble(s.trim());
			} catch (NumberFormatException e2) {
				return def;
			}
		}
	}

	public static double stringToDouble(String s) {
		if (s == null) {
			return 0;
		}
		try {
			return Double.parseDouble(s.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** "true" (any case) or a non-zero number. */
	public static boolean stringToBoolean(String s) {
		return stringToBoolean(s, false);
	}

	public static boolean stringToBoolean(String s, boolean def) {
		// Null or empty gives def. Blank text trims to "", fails the parse, and also gives def.
		if (TextUtils.isEmpty(s)) {
			return def;
		}
		s = s.trim();
		if ("true".equalsIgnoreCase(s)) {
			return true;
		}
		if ("false".equalsIgnoreCase(s)) {
			return false;
		}
		try {
			// "0.0" is false and "2" is true. Text like "yes" gives def.
			return Double.parseDouble(s) != 0;
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static int returnInt(Integer i) {
		return i == null ? 0 : i;
	}

	public static int returnInt(int i) {
		return i;
	}

	public static long returnLong(Long l) {
		return l == null ? 0 : l;
	}

	public static long returnLong(long l) {
		return l;
	}

	public static boolean returnBoolean(Boolean b) {
		return b != null && b;
	}

	public static String returnNotNull(String s) {
		return s == null ? "" : s;
	}

	private static DisplayMetrics metrics() {
		return AppContext.getInstance().getResources().getDisplayMetrics();
	}

	public static int convertDpToPixel(float dp) {
		// Rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 + 0.5, giving 5.
		return (int) (dp * metrics().density + 0.5f);
	}

	public static int convertDpToPixel(int dp) {
		return convertDpToPixel((float) dp);
	}

	public static float convertPixelsToDp(float px, Context context) {
		return px / context.getResources().getDisplayMetrics().density;
	}

	public static void setAlpha(ImageView view, float alpha) {
		if (view != null) {
			view.setAlpha(alpha);
		}
	}

	/** Metres as "800m", or "1.2km" from a kilometre on. */
	public static String getDistanceString(int metres) {
		if (metres < 1000) {
			return metres + "m";
		}
		// 1500 gives "1.5km". Locale.US keeps the dot as the decimal sign on any device.
		return String.format(Locale.US, "%.1fkm", metres / 1000f);
	}

	/** Removes the first line break (CR LF, LF or CR) of the text. */
	public static String deleteCRLFOnce(String s) {
		if (s == null) {
			return null;
		}
		// CR LF is tried first, so it goes as one break: "a\r\nb\nc" becomes "ab\nc".
		return s.replaceFirst("\r\n|\n|\r", "");
	}

	/** The province code given as a number, or that of the user's campus when none is given; -1 when unknown. */
	public static int getProvinceCode(String province) {
		if (TextUtils.isEmpty(province)) {
			return (int) CampusSettings.provinceId;
		}
		// "3.0" gives 3; text that is not a number gives -1.
		return stringToInt(province, -1);
	}

	public static String getReportDesc() {
		return "转账、汇款";
	}

	public static boolean isMatchReportRegx(String text) {
		// find(), not matches(): a hit anywhere in the text counts, such as six digits in a row.
		return !TextUtils.isEmpty(text) && REPORT_PATTERN.matcher(text).find();
	}

	/** The first web address in the text, or null. */
	public static String getWebUrl(String text) {
		if (TextUtils.isEmpty(text)) {
			return null;
		}
		Matcher m = WEB_URL.matcher(text);
		if (m.find()) {
			String url = m.group();
			return url.toLowerCase(Locale.US).startsWith("www.") ? "http://" + url : url;
		}
		return null;
	}

	/** A server path without host gets the host of the app's server. */
	public static String processServerResponseUrl(String url) {
		// Addresses with a scheme, and empty ones, come back unchanged. "a/b" gets a leading slash
		// before the base is prepended.
		if (TextUtils.isEmpty(url) || url.contains("://")) {
			return url;
		}
		return ServerConfig.getInstance().getBaseUrl() + (url.startsWith("/") ? url : "/" + url);
	}

	/** A live stream (rtmp, or an HLS or FLV address) rather than a recorded file. */
	public static boolean isLiveStreaming(String url) {
		if (TextUtils.isEmpty(url)) {
			return false;
		}
		String u = url.toLowerCase(Locale.US);
		// contains(".m3u8") still matches with a query string after it; ".flv" must end the
		// address.
		return u.startsWith("rtmp://") || u.contains(".m3u8") || u.endsWith(".flv");
	}

	public static boolean isOutOfInstallDelay() {
		try {
			Context context = AppContext.getInstance();
			PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
			return System.currentTimeMillis() - info.firstInstallTime > INSTALL_DELAY;
		} catch (Exception e) {
			return false;
		}
	}
}
