package com.teltano.loochadroid.campuscloud.model;

/**
 * One user of a campus activity's result list: signed up (type 0) or a player (other types).
 */
public class ActivityMember {
	public String activityId;
	public String userId;
	public String avatar;
	public String name;
	public String verifyState;
	/**
	 * 0 means signed up; any other value means a player.
	 */
	public int type;

	public String getUserId() {
		return userId;
	}
}
