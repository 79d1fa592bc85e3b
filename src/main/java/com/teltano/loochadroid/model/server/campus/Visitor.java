/*
 * User who visited, praised or applied, extending UserEntity with vote, type, switch, tag, time
 * and profile fields. It can be built from an ActivityUserEntity. It reports its disabled state as
 * the server's text, which defaults to "false".
 */
package com.teltano.loochadroid.model.server.campus;

import android.text.TextUtils;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties (ignoreUnknown = true)
public class Visitor extends UserEntity {

	// The known values for visitorTag.
	public final static String TAG_VISITOR = "visitor";
	public final static String TAG_PRAISED = "praised";
	public final static String TAG_ACTIVITY_PRAISED = "activity_praised";
    public final static String TAG_ACTIVITY_NORMAL_APPLY = "activity_normal_apply";


    public final static int SWITCH_OFF = 0;
    public final static int SWITCH_LOGIN_ON = 1;
    public final static int SWITCH_DISTANCE_ON = 2;



	public String vote_count;
	public String vote_compete_record_id;

    public String disabled;

	/**
	 * 空用户 0 拥抱 1 访客 2 漂流瓶访客 3
	 */
	public String type;

	
	/**
	 * 1 | 0:同一天 大于1：不同天
	 */
	public String switch_value;

	/** visitor | praised | activity_praised  */
	public String visitorTag;
	
	@Deprecated
	public String ower_id;
	@Deprecated
	public Integer flag;

	public String time;

    public String birthday;

    public int gender;

    public String school;

    public Visitor(){}

	public Visitor(ActivityUserEntity activityUserEntity) {
		// Passes id and name to the UserEntity constructor, then copies the rest;
		// activity_record_id lands in vote_compete_record_id. Gender, birthday, school, type and
		// the switch fields keep their defaults.
		super(activityUserEntity.id, activityUserEntity.name);
		this.avatar = activityUserEntity.avatar;
		this.enterprise_id = activityUserEntity.enterprise_id;
		this.verifyState = activityUserEntity.verifyState;
		this.vote_count = activityUserEntity.vote_count;
		this.vote_compete_record_id = activityUserEntity.activity_record_id;
		this.time = activityUserEntity.time;
	}

	@Override
	public String getDisabled() {
        // Null or empty disabled text becomes "false". Any other text, such as "true", is returned
        // as received.
        if(TextUtils.isEmpty(disabled)){
            return "false";
        }
		return disabled;
	}

}
