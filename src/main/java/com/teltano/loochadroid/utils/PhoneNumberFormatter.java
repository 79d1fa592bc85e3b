package com.teltano.loochadroid.utils;

/**
 * Phone numbers of the address book in the plain form of the server: digits only, without the
 * country code 86.
 */
public class PhoneNumberFormatter {
	public static String format(String number) {
		if (number == null) {
			return null;
		}
		String digits = number.replaceAll("[^0-9]", "");
		// For example, "+86 138-0013-8000" gives "8613800138000", 13 digits, and so "13800138000".
		if (digits.startsWith("86") && digits.length() == 13) {
			digits = digits.substring(2);
		}
		return digits;
	}
}
