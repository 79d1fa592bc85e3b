package com.teltano.loochadroid;

/**
 * The forms that the account screens accept.
 */
public class AppConstants {
	/** A mobile number, or an account name of 4 to 32 letters, digits or underscores. */
	public static final String accountPattern = "^1\\d{10}$|^[0-9A-Za-z_]{4,32}$";
	/**
	 * Shares the rule in BroadcastActions, so changing it there changes both.
	 */
	public static final String passwordPattern = BroadcastActions.PASSWORD_REGEX;
}
