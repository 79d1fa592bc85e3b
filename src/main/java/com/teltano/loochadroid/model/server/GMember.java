/*
 * Models one member of a group: the member's UserEntity, group and school, timestamps and a
 * privilege value kept as a string. Most int constants are bit flags and level ranges for
 * privileges. The base entity's disabled property is routed to the disable field, which
 * getDisabled keeps out of JSON output.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.UserEntity;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class GMember extends BaseServerEntity {

	public static final long serialVersionUID = -3502682478740627047L;

	public static final int VISIABLE_NO = 0;
	public static final int VISIABLE_YES = 1;


	public final static String ROLE_LOOCHA_MANAGER = "loocha manager";
	public static final String ROLE_GROUP_CREATOR = "creator";

	public static final Boolean inGroup = false;
	public static final Boolean outGroup = true;

	public static final int NORMAL_MEMBER = 0;
	public static final int NEW_MEMBER = 0x01;

	/**
	 * 0x07 is READ | PUBLIC | COMMENT, that is 0x01 + 0x02 + 0x04.
	 */
	public static final int PRIVILEGE_DEFAULT = 0x07;

	/**
	 * 0x7FFFFFFF is Integer.MAX_VALUE, so every non-sign bit is set and any positive flag mask
	 * tests as fully present.
	 */
	public static final int PRIVILEGE_GROUP_OWNER = 0x7FFFFFFF;
	/**
	 * 0x34 is 0x20 + 0x10 + 0x04; the admin value 0x74 adds 0x40 to it.
	 */
	public static final int PRIVILEGE_GROUP_MEMBER = 0x34;
	public static final int PRIVILEGE_GROUP_ADMIN = 0x74;

	public static final int PRIVILEGE_READ = 0x0001;
	public static final int PRIVILEGE_PUBLIC = 0x0002;
	public static final int PRIVILEGE_COMMENT = 0x0004;

	public static final int PRIVILEGE_DELETE = 0x0010;
	/**
	 * 0x1F sets the low five bits, covering 0x01 through 0x10.
	 */
	public static final int PRIVILEGE_MANAGER = 0x001F;

	public static final int LVL_LOOCHA_MANAGER = 0x001F;

	/**
	 * Consecutive level ranges meet at shared endpoints: activity 0 to 12, manager 12 to 16,
	 * creator 16 to 20, loocha manager 20 to 27.
	 */
	public static final int LVL_GROUP_CREATOR_MIN = 16;
	public static final int LVL_GROUP_CREATOR_MAX = 20;
	public static final int LVL_GROUP_MANAGER_MIN = 12;
	public static final int LVL_GROUP_MANAGER_MAX = 16;
	public static final int LVL_GROUP_ACTIVITY_MIN = 0;
	public static final int LVL_GROUP_ACTIVITY_MAX = 12;
	public static final int LVL_LOOCHA_GROUP_MANAGER_MIN = 20;
	public static final int LVL_LOOCHA_GROUP_MANAGER_MAX = 27;

	public static final int VAL_ACTIVITY_JOIN = 0x02;
	public static final int VAL_ACTIVITY_QUIT = 0x04;
	public static final int VAL_ACTIVITY_SUBJECT = 0x08;
	public static final int VAL_ACTIVITY_SCORES = 0x10;
	public static final int VAL_ACTIVITY_MESSAGE = 0x20;
	public static final int VAL_ACTIVITY_SHARE = 0x40;
	public static final int VAL_ACTIVITY_BROADCAST = 0x80;
	public static final int VAL_ACTIVITY_MAX = 0x1000;
	public static final int VAL_ACTIVITY_MIN = 0;

	public static final int VAL_GROUP_ADD_USER = 0x2000;
	public static final int VAL_GROUP_DEL_USER = 0x4000;

	public static final int VAL_GROUP_ELEVATED = 0x8000;

	public static final int VAL_GROUP_MANAGER_MIN = 0x1000;
	public static final int VAL_GROUP_MANAGER_MAX = 0x10000;

	/**
	 * The bits are distinct, so the sum equals their OR: 0x02 + 0x04 + 0x20 + 0x40 = 0x66.
	 */
	public static final int VAL_DEFAULT = VAL_ACTIVITY_JOIN + VAL_ACTIVITY_QUIT
			+ VAL_ACTIVITY_MESSAGE + VAL_ACTIVITY_SHARE;

	/**
	 * Campus flags are single bits from 0x0002 up to 0x1000, which equals
	 * PRIVILEGE_CAMPUS_LIMIT_MAX.
	 */
	public static final int PRIVILEGE_CAMPUS_JOIN = 0x0002;
	public static final int PRIVILEGE_CAMPUS_QUIT = 0x0004;
	public static final int PRIVILEGE_CAMPUS_CURRICULUM_SCHEDULE = 0x0008;
	public static final int PRIVILEGE_CAMPUS_MESSAGE = 0x0020;
	public static final int PRIVILEGE_CAMPUS_SHARE = 0x0040;
	public static final int PRIVILEGE_CAMPUS_ANNOUNCEMENT = 0x0080;
	public static final int PRIVILEGE_CAMPUS_DELETE = 0x0100;
	public static final int PRIVILEGE_CAMPUS_ADD_USER = 0x0200;
	public static final int PRIVILEGE_CAMPUS_DELETE_USER = 0x0400;
	public static final int PRIVILEGE_CAMPUS_EDIT_GROUP_INFO = 0x0800;
	public static final  int PRIVILEGE_CAMPUS_MODIFY_PRIVILEGE = 0x1000;
	public static final int PRIVILEGE_CAMPUS_LIMIT_MAX = 0x1000;
	public static final int PRIVILEGE_CAMPUS_LIMIT_MIN = 0x0000;

	public UserEntity member;

	public String disable;

	public String group_id;

	public String school_name;

	public String time;

	public String update_time;

	public String privilege;

	public GMember() {
	}

	/**
	 * Writes to disable so that setDisabled and getDisabled share one field.
	 */
	@Override
	public void setDisabled(String disabled) {
		this.disable = disabled;
	}

	@Override
	@JsonIgnore
	public String getDisabled() {
		return disable;
	}



}
