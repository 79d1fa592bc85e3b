package com.teltano.loochadroid.campuscloud.model;

/**
 * The values a third-party app is started with: the user's token for it, the app's client id and
 * version, whether it must update, the link and the position of the user, and this app's package.
 */
public class LaunchParams {
	public String clientId;
	/**
	 * "force" tells whether the started app must update.
	 */
	public String force;
	public String hostPackageName;
	public String lat;
	public String lng;
	public String link;
	public String token;
	public String version;
}
