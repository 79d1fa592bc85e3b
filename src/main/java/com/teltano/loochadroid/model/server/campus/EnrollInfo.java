/*
 * Holds a contest enrolment: photo, video and music as SpaceMessage items, plus text fields.
 * activityId and template carry @JsonIgnore, so they never appear in the JSON.
 */
package com.teltano.loochadroid.model.server.campus;

import com.teltano.loochadroid.model.server.SpaceMessage;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/**
 * 参赛提交 <br/>
 * activityId:活动id<br/>
 * photo:报名照片<br/>
 * video:报名视频<br/>
 * music:报名视频使用音乐<br/>
 * music_name:报名视频使用音乐名称<br/>
 * template:报名视频模板<br/>
 * declaration:参赛宣言<br/>
 * mobile:电话<br/>
 * */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EnrollInfo {
	@JsonIgnore
	public String activityId;
	
	public SpaceMessage photo;
	
	public SpaceMessage video;
	
	public SpaceMessage music;
	
	public String music_name;
	@JsonIgnore
	public int template;
	
	public String declaration;
	
	public String mobile;
}
