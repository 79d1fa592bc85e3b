/*
 * Community record whose fields, including privilege and verify, are all kept as strings.
 */
package com.teltano.loochadroid.model.server;

public class SchoolCommunity extends BaseServerEntity {
	/**
	 * Values for the verify field: 1 waiting, 2 passed, 3 failed.
	 */
	public static final int VERIFY_COMMUNITY_WAIT = 1;
	public static final int VERIFY_COMMUNITY_PASS = 2;
	public static final int VERIFY_COMMUNITY_FAIL = 3;
	/**
	 * Privilege levels rise from user (0x34) to admin (0x74) to owner (Integer.MAX_VALUE), so once
	 * privilege is parsed as a number, a comparison can order the roles.
	 */
	public static final int PRIVILEGE_GROUP_USER = 0x34;
	public static final int PRIVILEGE_GROUP_ADMIN = 0x74;
	public static final int PRIVILEGE_GROUP_OWNER = Integer.MAX_VALUE;
	public String memberCount;
	public String name;
	public String enterpriseId;
	public String allTask;
	public String atFloor;
	public String finishTask;
	public String ownerId;
	public String userId;
	public String userName;
	public String desc;
	public String logo;
	public String message;
	public String messageId;
	public String maxMember;
	public String lastFloor;
	public String readFloor;
	public String privilege;
	public String verify;
}
