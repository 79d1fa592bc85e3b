/*
 * Describes one action that can add or remove credit, as sent by the server, with its type, its
 * name and the minimum and maximum amounts, all kept as strings and read from JSON with unknown
 * keys ignored. The TYPE_* integer constants fall into separate ranges: 0 to 3, 60 to 62, 1000 to
 * 1006, 1100 to 1105, and 1500.
 */
package com.teltano.loochadroid.model.server;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ActionCredit extends BaseServerEntity{
	/**
	 * Held as a String while the TYPE_* constants are ints, so comparing this value with them
	 * needs a numeric parse first.
	 */
	public String action_type;
	public String action_name;
	public String add_credit_min;
	public String add_credit_max;
	public String decrease_credit_min;
	public String decrease_credit_max;
	public String time;
	public String update_time;

	/**
	 * Zero, the default value of an int, stands for an unknown type.
	 */
	public static final int TYPE_UNKNOW = 0;
	public static final int TYPE_DIG_MESSAGE = 1;
	public static final int TYPE_DIG_NEWS = 2;
	public static final int TYPE_UPDATE_AVATAR = 3;

	public static final int TYPE_TOP_HOME_PAGE = 1000;
	public static final int TYPE_UNLOCK_RELATION = 1001;
	public static final int TYPE_BUY_TREASURE_CHEST_GOLD = 1002;
	public static final int TYPE_BUY_TREASURE_CHEST_SILVER = 1003;
	public static final int TYPE_BUY_TREASURE_CHEST_COPPER = 1004;
	public static final int TYPE_REFRESH_MARECOMMEND_USER = 1005;
	public static final int TYPE_CREATE_HOMEPAGE_ACTIVITY = 1006;
	public static final int TYPE_RECEIVE_TREASURE_CHEST_COPPER = 60;
	public static final int TYPE_RECEIVE_TREASURE_CHEST_SILVER = 61;
	public static final int TYPE_RECEIVE_TREASURE_CHEST_GOLD = 62;

	/**
	 * The numeric suffix of each name rises with its code, from 30 at 1100 to 500 at 1105.
	 */
	public static final int TYPE_GROUP_PROMOTE_MEMBER_LIMIT_30 = 1100;
	public static final int TYPE_GROUP_PROMOTE_MEMBER_LIMIT_50 = 1101;
	public static final int TYPE_GROUP_PROMOTE_MEMBER_LIMIT_80 = 1102;
	public static final int TYPE_GROUP_PROMOTE_MEMBER_LIMIT_120 = 1103;
	public static final int TYPE_GROUP_PROMOTE_MEMBER_LIMIT_200 = 1104;
	public static final int TYPE_GROUP_PROMOTE_MEMBER_LIMIT_500 = 1105;


	public static final int TYPE_RECEIVE_ALL_MESSAGE_CREDIT = 1500;


}
