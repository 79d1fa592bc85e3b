/*
 * User entry in a ranking list. It adds school, department, gender, birthday, boy and girl counts,
 * praise count and update time to UserEntity.
 */
package com.teltano.loochadroid.model.server.campus;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class UserRank extends UserEntity {

	/**
	 * Ranking kinds: praise 0, gift 1, space message 2, credit 3, sent message 4 and rank PK 6; no
	 * constant here has the value 5.
	 */
	public static final int TYPE_PRAISE = 0;
	public static final int TYPE_GIFT = 1;
	public static final int TYPE_SPACE_MESSAGE = 2;
	public static final int TYPE_CREDIT = 3;
    public static final int TYPE_SEND_MESSAGE = 4;
	/** 排行榜 PK */
	public static final int TYPE_RANK_PK= 6;
	public String school_name;
	public String depart_name;
	public String gender;
	public String birthday;
	public String boy_count;
	public String girl_count;
	public String praiseNum;
    public String update_time;
}
