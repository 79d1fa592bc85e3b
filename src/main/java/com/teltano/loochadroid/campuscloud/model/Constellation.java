package com.teltano.loochadroid.campuscloud.model;

import com.teltano.loochadroid.campuscloud.R;

import java.util.Calendar;

/**
 * The twelve signs of the zodiac. The index is the code the server and the profile keep for a
 * sign; a sign is also worked out from a birthday (milliseconds) by its month and day.
 */
public enum Constellation {
	/**
	 * Months and days are 1-based and both ends are inclusive. The declaration order must match
	 * index, because getNames lists values() in that order.
	 */
	ARIES(0, "白羊座", 3, 21, 4, 19, R.drawable.ic_constellation_aries),
	TAURUS(1, "金牛座", 4, 20, 5, 20, R.drawable.ic_constellation_taurus),
	GEMINI(2, "双子座", 5, 21, 6, 21, R.drawable.ic_constellation_gemini),
	CANCER(3, "巨蟹座", 6, 22, 7, 22, R.drawable.ic_constellation_cancer),
	LEO(4, "狮子座", 7, 23, 8, 22, R.drawable.ic_constellation_leo),
	VIRGO(5, "处女座", 8, 23, 9, 22, R.drawable.ic_constellation_virgo),
	LIBRA(6, "天秤座", 9, 23, 10, 23, R.drawable.ic_constellation_libra),
	SCORPIO(7, "天蝎座", 10, 24, 11, 22, R.drawable.ic_constellation_scorpio),
	SAGITTARIUS(8, "射手座", 11, 23, 12, 21, R.drawable.ic_constellation_sagittarius),
	CAPRICORN(9, "摩羯座", 12, 22, 1, 19, R.drawable.ic_constellation_capricorn),
	AQUARIUS(10, "水瓶座", 1, 20, 2, 18, R.drawable.ic_constellation_aquarius),
	PISCES(11, "双鱼座", 2, 19, 3, 20, R.drawable.ic_constellation_pisces);

	private final int index;
	private final String name;
	private final int startMonth;
	private final int startDay;
	private final int endMonth;
	private final int endDay;
	private final int iconRes;

	Constellation(int index, String name, int startMonth, int startDay, int endMonth, int endDay, int iconRes) {
		this.index = index;
		this.name = name;
		this.startMonth = startMonth;
		this.startDay = startDay;
		this.endMonth = endMonth;
		this.endDay = endDay;
		this.iconRes = iconRes;
	}

	public int getIndex() {
		return index;
	}

	public String getName() {
		return name;
	}

	public int getIconRes() {
		return iconRes;
	}

	/** The sign of a code, or null for a code that is no sign. */
	public static Constellation fromIndex(int index) {
		// Codes outside 0 to 11 give null.
		for (Constellation c : values()) {
			if (c.index == index) {
				return c;
			}
		}
		return null;
	}

	/** The sign of a birthday given in milliseconds. */
	public static Constellation fromBirthday(long birthday) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeInMillis(birthday);
		// Calendar.MONTH counts from 0, hence the +1. The date is read in the device's default
		// time zone.
		int month = calendar.get(Calendar.MONTH) + 1;
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		for (Constellation c : values()) {
			// Capricorn crosses the year's end, so either half matches it: Dec 22 and later, or
			// Jan 19 and earlier.
			if ((month == c.startMonth && day >= c.startDay) || (month == c.endMonth && day <= c.endDay)) {
				return c;
			}
		}
		// The ranges cover every day of the year, so this return is only a default.
		return CAPRICORN;
	}

	/** The names of the signs in index order, with each sign's dates when withDates is set. */
	public static String[] getNames(boolean withDates) {
		Constellation[] all = values();
		String[] names = new String[all.length];
		for (int i = 0; i < all.length; i++) {
			Constellation c = all[i];
			// With dates, Aries reads "白羊座 (3.21-4.19)".
			names[i] = withDates ? c.name + " (" + c.startMonth + "." + c.startDay + "-" + c.endMonth + "." + c.endDay + ")" : c.name;
		}
		return names;
	}
}
