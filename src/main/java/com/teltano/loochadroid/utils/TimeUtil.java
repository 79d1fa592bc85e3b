package com.teltano.loochadroid.utils;

import android.content.Context;
import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Times for the screens: dates by pattern, times relative to now ("刚刚", "5分钟前", "昨天 12:30"),
 * durations ("03:25") and ages. Times are milliseconds since the epoch.
 */
public class TimeUtil {
	private static final long SECOND = 1000L;
	private static final long MINUTE = 60 * SECOND;
	private static final long HOUR = 60 * MINUTE;
	/**
	 * 86,400,000 ms.
	 */
	private static final long DAY = 24 * HOUR;

	public static String format(long time, String pattern) {
		// A new formatter is made for each call because SimpleDateFormat is not thread-safe; the
		// device's time zone applies.
		return new SimpleDateFormat(pattern, Locale.CHINA).format(new Date(time));
	}

	public static String formatDate(long time, String pattern) {
		return format(time, pattern);
	}

	public static String formatDate(long time) {
		return format(time, "yyyy-MM-dd");
	}

	public static String formatIssueDate(long time) {
		return format(time, "yyyy.MM.dd");
	}

	public static String formatRecordTime(long time) {
		return format(time, "yyyy-MM-dd HH:mm");
	}

	/** "MM-dd HH:mm - MM-dd HH:mm", the end given only when there is one. */
	public static String formatActivityTime(long start, long end) {
		String s = format(start, "MM-dd HH:mm");
		if (end > 0) {
			s += " - " + format(end, "MM-dd HH:mm");
		}
		return s;
	}

	/**
	 * A length under a day as "mm:ss" (or "h:mm:ss" from an hour on); a point in time as
	 * "yyyy-MM-dd HH:mm".
	 */
	public static String formatTime(long time) {
		// Values under a day are taken as lengths, not as points in time.
		if (time < DAY) {
			return formatClock(time);
		}
		return format(time, "yyyy-MM-dd HH:mm");
	}

	public static String formatTime(String time) {
		return formatTime(ConvertUtil.stringToLong(time));
	}

	private static String formatClock(long millis) {
		// Negative lengths show as zero. 3725000 gives "1:02:05", and 65000 gives "01:05".
		long total = Math.max(0, millis) / SECOND;
		long h = total / 3600;
		long m = (total % 3600) / 60;
		long s = total % 60;
		if (h > 0) {
			return String.format(Locale.US, "%d:%02d:%02d", h, m, s);
		}
		return String.format(Locale.US, "%02d:%02d", m, s);
	}

	/** An audio length: 15000 gives 15''; from a minute on 1'05''. */
	public static String formatDuration(long millis) {
		long total = Math.max(0, millis) / SECOND;
		if (total >= 60) {
			// 65000 gives 1'05''; anything under a second gives 0''.
			return (total / 60) + "'" + String.format(Locale.US, "%02d", total % 60) + "''";
		}
		return total + "''";
	}

	/** A wait, rounded up to whole minutes: "10分钟". */
	public static String formatDuration(Context context, long millis) {
		// Rounded up: 1 ms gives "1分钟" and 60001 ms gives "2分钟"; 0 gives "0分钟".
		long minutes = (Math.max(0, millis) + MINUTE - 1) / MINUTE;
		return minutes + "分钟";
	}

	/** The time left: "2天3小时", "3小时5分", "5分". */
	public static String formatRemainTime(long millis) {
		if (millis <= 0) {
			return "0分";
		}
		long days = millis / DAY;
		long hours = (millis % DAY) / HOUR;
		long minutes = (millis % HOUR) / MINUTE;
		// 90061000 ms (1 day 1 h 1 min 1 s) gives "1天1小时"; minutes are dropped once there are
		// days.
		if (days > 0) {
			return days + "天" + hours + "小时";
		}
		if (hours > 0) {
			return hours + "小时" + minutes + "分";
		}
		// Under a minute but above zero still shows as "1分".
		return Math.max(1, minutes) + "分";
	}

	public static String formatRemainTime(Context context, long millis) {
		return formatRemainTime(millis);
	}

	/** The time relative to now, as the lists show it. */
	public static String formatTime(Context context, long time) {
		return formatTime(context, time, true);
	}

	/**
	 * Under a minute "刚刚", under an hour "n分钟前", today "HH:mm", yesterday "昨天 HH:mm", this
	 * year "MM-dd HH:mm", earlier "yyyy-MM-dd"; without the clock (withClock false) the days
	 * before today show their date alone.
	 */
	public static String formatTime(Context context, long time, boolean withClock) {
		long now = System.currentTimeMillis();
		long diff = now - time;
		// Times in the future give a negative diff, skip both checks and are shown by date.
		if (diff >= 0 && diff < MINUTE) {
			return "刚刚";
		}
		if (diff >= 0 && diff < HOUR) {
			return (diff / MINUTE) + "分钟前";
		}
		Calendar today = Calendar.getInstance();
		today.set(Calendar.HOUR_OF_DAY, 0);
		today.set(Calendar.MINUTE, 0);
		today.set(Calendar.SECOND, 0);
		today.set(Calendar.MILLISECOND, 0);
		long startOfToday = today.getTimeInMillis();
		if (time >= startOfToday && time < startOfToday + DAY) {
			return format(time, "HH:mm");
		}
		if (time >= startOfToday - DAY && time < startOfToday) {
			return withClock ? "昨天 " + format(time, "HH:mm") : "昨天";
		}
		Calendar then = Calendar.getInstance();
		then.setTimeInMillis(time);
		// today still holds the current year after being set to midnight.
		if (then.get(Calendar.YEAR) == today.get(Calendar.YEAR)) {
			return format(time, withClock ? "MM-dd HH:mm" : "MM-dd");
		}
		return format(time, "yyyy-MM-dd");
	}

	public static String formatTime(Context context, Long time) {
		// Null counts as the epoch, which gives the "yyyy-MM-dd" form.
		return formatTime(context, time == null ? 0L : time.longValue(), true);
	}

	/**
	 * Full years since the birthday, given in milliseconds or as "yyyy-MM-dd" (or "yyyy/MM/dd");
	 * 0 when there is none.
	 */
	public static int getAge(String birthday) {
		if (TextUtils.isEmpty(birthday)) {
			return 0;
		}
		Date date = null;
		// A string of digits alone is taken as milliseconds, not as a date such as "20000101".
		if (StringUtil.isNumber(birthday)) {
			date = new Date(Long.parseLong(birthday));
		} else {
			String[] patterns = {"yyyy-MM-dd", "yyyy/MM/dd"};
			for (String p : patterns) {
				try {
					// The first pattern that parses wins. parse stops at what it can read, so
					// trailing text is ignored, and a lenient format rolls "2000-13-01" over into
					// the next year.
					date = new SimpleDateFormat(p, Locale.US).parse(birthday);
					break;
				} catch (ParseException e) {
					// try the next pattern
				}
			}
		}
		if (date == null) {
			return 0;
		}
		return getAge(date.getTime());
	}

	/** Full years since the birthday given in milliseconds. */
	public static int getAge(long birthday) {
		Calendar birth = Calendar.getInstance();
		birth.setTimeInMillis(birthday);
		Calendar now = Calendar.getInstance();
		int age = now.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
		// One year less until this year's birthday is reached; a birthday in the future gives 0.
		if (now.get(Calendar.DAY_OF_YEAR) < birth.get(Calendar.DAY_OF_YEAR)) {
			age--;
		}
		return Math.max(0, age);
	}
}
