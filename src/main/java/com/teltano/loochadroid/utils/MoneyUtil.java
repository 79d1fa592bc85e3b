package com.teltano.loochadroid.utils;

/**
 * Money amounts, in fen.
 */
public class MoneyUtil {
	/** 1500 gives "15.00". */
	public static String formatMoney(long fen) {
		// The formatting, rounding included, is StringUtil's.
		return StringUtil.formatMoney(fen);
	}
}
