/*
 * Jackson-mapped activity response that extends BaseServerResponse with optional payloads for
 * activity info, users, home HTML, new activities, realtime info, relations, reward, adverts,
 * scissors info and group recommendations. Only the keys present in the JSON are filled, and every
 * other field stays null.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.model.server.campus.ActivityInfo;
import com.teltano.loochadroid.model.server.campus.ActivityNewInfo;
import com.teltano.loochadroid.model.server.campus.ActivityNewInfoes;
import com.teltano.loochadroid.model.server.campus.ActivityNewUser;
import com.teltano.loochadroid.model.server.campus.ActivityRealtimeInfo;
import com.teltano.loochadroid.model.server.campus.ActivityUserInfoes;
import com.teltano.loochadroid.model.server.campus.AdvertInfoes;
import com.teltano.loochadroid.model.server.campus.GroupRecommends;
import com.teltano.loochadroid.model.server.campus.HomeHtmls;
import com.teltano.loochadroid.model.server.campus.TelecomPwdAdvertInfoes;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ServerResponseCampusActivity extends BaseServerResponse {


	/**
	 * 智通 全局spsever响应信息
	 */
	public static final long			serialVersionUID	= 3291948068441816682L;
	
	/**
	 * A single activity; users holds its participant list.
	 */
	public ActivityInfo 			info;
	
	public ActivityUserInfoes		users;
	
	public HomeHtmls				homeHtmls;
	
	public ActivityNewInfo activityNewInfo;
	public ActivityNewInfoes activityNewInfoes;
	public ActivityNewUser activityNewUser;
	
	public ActivityRealtimeInfo realtimeInfo;
	
	/**
	 * Reuses the same Relations type, whose getList can return null.
	 */
	public Relations relations;
	
	/**
	 * Reward keeps its type as text; compare it with String.valueOf of Reward's TYPE_ constants.
	 */
	public Reward reward; //打赏

	public TelecomPwdAdvertInfoes telecomAdverts;

	public ScissorsInfo scissorsInfo;
	
	public GroupRecommends groupRecommends;
	public AdvertInfoes advertInfoes; //广告

}
