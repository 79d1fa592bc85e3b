/*
 * Represents a contest entrant as the server's JSON supplies it, keyed by activity_user_id. Vote,
 * rank, judging and per-media upload counts are mostly stored as strings. The upload methods parse
 * those strings with ConvertUtil, change or sum them, and write them back as strings.
 * ActivityDetailProcessor decides which media counts a given activity type involves.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.provider.processor.ActivityDetailProcessor;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.HashUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TelecomUser implements ServerEntity<String> {

	public static final int JUDGE_FLAG_CAN_NOT_JUDGE = 0;
	public static final int JUDGE_FLAG_NOT_JUDGE = 1;
	public static final int JUDGE_FLAG_HAS_JUDGE = 2;

	public String activity_id;
	public String school_name;
	public String activity_user_id;
	public String round;
	public String show_name;
	public String gender;
	public UserEntity entity;
	public String declaration;
	public long enroll_time;
	public String rank;
	public String vote_count;
	public String level;
	public String attribute;
	public String count1;
	public String count2;

	public String activity_type;
	public String music_name;
	public String music_message_id;
	public String music_share_count;
	public String gift_count;

	public String follow_count;
	public String follow_flag;
	public String activity_vote_flag;
	public String music_count;
	public String leave_count;
	public String judgeFlag; // 为2是表示已评审，0：不能评审，1：可以评审
	public String judgedCount;//评审进度 为3时 表示已经评审完成
	public String image_count;
	public String video_count;
	public String area_name;
	public String depart_name;
	public Integer isOriginal; // 判断是否为用户原创作品
	public Integer credits ; // 用户能获取的信用积分 由后台控制
	public String activity_round;

	@Override
	public boolean equals(Object o) {
		// Two users are compared by id when this one has an id. When both ids are null the
		// entities decide, and two null entities count as equal. A null id here against a non-null
		// id there gives false.
		if ((o instanceof TelecomUser)) {
			if (getId() != null)
				return this.getId().equals(((TelecomUser) o).getId());
			if (((TelecomUser) o).getId() == null) {
				if (entity == null)
					return ((TelecomUser) o).entity == null;
				return this.entity.equals(((TelecomUser) o).entity);
			}
		}
		return false;
	}

	public int getCredits(){
		return ConvertUtil.returnInt(credits);
	}
	/**
	 * 键值
	 */
	@Override
	public String getId() {
		// The key that equals compares first.
		return activity_user_id;
	}

	@Override
	public String getDisabled() {
		// Always returns the text false.
		return String.valueOf(false);
	}

	/**
	 * Activity type 2 counts music only. Other types add up each media count whose category
	 * ActivityDetailProcessor reports; a type that is both music and image sums both.
	 */
	public int getUploadCount(int activityType) {
		int count = 0;
		if (activityType == 2) {
			count = ConvertUtil.stringToInt(music_count);
		} else {
			// These are separate if tests, unlike the else-if chain in plusUploadCount, so a type
			// that is both image and video adds both counts; for example "1" and "4" give 5.
			if (ActivityDetailProcessor.isMusicTemplate(activityType)) {
				count += ConvertUtil.stringToInt(music_count);
			}
			if (ActivityDetailProcessor.isImageTemplate(activityType)) {
				count += ConvertUtil.stringToInt(image_count);
			}
			if (ActivityDetailProcessor.isVideoTemplate(activityType)) {
				count += ConvertUtil.stringToInt(video_count);
			}
		}
		return count;
	}
	
	public void plusUploadCount(int activityType){
		// Only the first matching category is bumped, in music, image, video order, so a type that
		// is both music and image raises music_count alone; for example "4" becomes "5".
		if(ActivityDetailProcessor.isMusicTemplate(activityType)){
			music_count = String.valueOf(ConvertUtil.stringToInt(music_count)+1);
		}else if(ActivityDetailProcessor.isImageTemplate(activityType)){
			image_count = String.valueOf(ConvertUtil.stringToInt(image_count)+1);
		}else if(ActivityDetailProcessor.isVideoTemplate(activityType)){
			video_count = String.valueOf(ConvertUtil.stringToInt(video_count)+1);
		}
	}
	
	public void minusUploadCount(int activityType){
		// Mirrors plusUploadCount in the same order and has no floor, so a count of "0" becomes
		// "-1".
		if(ActivityDetailProcessor.isMusicTemplate(activityType)){
			music_count = String.valueOf(ConvertUtil.stringToInt(music_count)-1);
		}else if(ActivityDetailProcessor.isImageTemplate(activityType)){
			image_count = String.valueOf(ConvertUtil.stringToInt(image_count)-1);
		}else if(ActivityDetailProcessor.isVideoTemplate(activityType)){
			video_count = String.valueOf(ConvertUtil.stringToInt(video_count)-1);
		}
	}
	
	/**
	 * 是否是原创用户
	 */
	public boolean isOriginal(){
		// True only when isOriginal unwraps to exactly 1; any other value means not original.
		if(ConvertUtil.returnInt(isOriginal)==1){
			return true;
		}
		return false;
	}
	
	@Override
	public int hashCode() {
		int result = 23;
		HashUtil.hash(result, activity_user_id);
		HashUtil.hash(result, entity);
		return result;
	}
}
