/*
 * Models a friend relationship between user and friend, with each side's state held as a numeric
 * string in ustate and fstate. The static helpers test int states passed in, while the instance
 * checks parse the string fields, so both fields must hold integers before those checks run. The
 * STATE_ constants give the values compared.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Friend extends BaseServerEntity {

	public String user;
	public String friend;
	public String ustate;
	public String fstate;
	public String time = "";

	public String alias;
	public String name;
	public String mobile;
	public String fsmsstate;
	public String verifyState;
	public String profile;
	public String avatar;
	public String flag;
	public String to;

	public String level;

	public String update;
	public String usmsstate;

	public static final int STATE_DUMMY = -1;
	public static final int STATE_DELETE = 0;
	public static final int STATE_IGNORE = 1;
	public static final int STATE_ACCEPT = 2;
	public static final int ADMIN_LEVEL_CAMPUS = 0;
	public static final int ADMIN_LEVEL_GAME = 1;
	public static final int CAMPUS_ADMIN_FLAG = 1;

	public static final int STATE_SMS_INIT = 0;
	public static final int STATE_SMS_PADDING = 1;
	public static final int STATE_SMS_ACCEPT = 2;
	public static final int STATE_SMS_REJECT = 3;

	/**
	 * E.g. ustate 0 with fstate 1 returns true; ustate 2 with fstate 2 returns false.
	 */
	public static boolean isCloseFriendRequestRelationship(int ustate,int fstate){
		return ustate == STATE_DELETE && fstate == STATE_IGNORE;
	}

	public static boolean isCloseFriendRelationship(int ustate,int fstate){
		return ustate== STATE_ACCEPT && fstate == STATE_ACCEPT;
	}

	public Friend(String friend,String name,String avatar,String alias){
		this.friend = friend;
		this.name = name;
		this.avatar = avatar;
		this.alias = alias;
	}

	public Friend(){

	}

	@Override
	@JsonIgnore
	public String getDisabled() {
		return "false";
	}

	@JsonIgnore
	public boolean isDeleteRelationship(){
		// Integer.parseInt throws NumberFormatException if either field is null or not a number.
		return Integer.parseInt(ustate) == STATE_DELETE && Integer.parseInt(fstate) == STATE_DELETE;
	}

	@JsonIgnore
	public boolean isFriendRelationship(){
		return Integer.parseInt(ustate) == STATE_ACCEPT && Integer.parseInt(fstate) == STATE_ACCEPT;
	}

	@JsonIgnore
	public boolean isDeleteCloseFriend() {
		return deleteCloseFriend;
	}

	@JsonIgnore
	public void setDeleteCloseFriend(boolean deleteCloseFriend) {
		this.deleteCloseFriend = deleteCloseFriend;
	}

	/**
	 * Set through setDeleteCloseFriend; the accessors are excluded from JSON, but the public field
	 * itself carries no annotation.
	 */
	public boolean deleteCloseFriend;




}
