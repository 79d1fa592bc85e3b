/*
 * Models a candidate user with photos, profile fields and a state code. parserAllPhotoUrls lazily
 * builds and caches the list of photo URLs, picking the cover photo along the way.
 */
package com.teltano.loochadroid.model.server;

import java.util.ArrayList;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class FirstSightLover extends BaseServerEntity {

	public static final int  STATE_NEW = 0;
	public static final int  STATE_LOVE = 1;
	public static final int  STATE_HATE = 2;
	public static final int  STATE_BOTH_LOVE = 3;

	public static final int  STATE_NOT_PASS = 2;
	public static final int  STATE_PASS = 1;

	public ArrayList<LoverPhoto> photos;
	public LoverPhoto coverPhoto;
	public ArrayList<String> allUrls;

	public String schoolName;
	public String name;
	public String gender;
	public String online;
	public String birthday;
	public String avatar;
	public long lastLogin;
	public String noticeId;
	public Integer flag;
	public String userId;
	public Integer state;
	/**
	 * A cached empty list is rebuilt on each call; the first photo with pos 1 becomes the cover
	 * only if no cover is set yet.
	 */
	public ArrayList<String> parserAllPhotoUrls(){
		if(allUrls != null && allUrls.size() > 0){
			return allUrls;
		}
		allUrls = new ArrayList<>();
		if(photos == null || photos.size() == 0){
			return allUrls;
		}
		for(LoverPhoto photo : photos){
			if(photo.pos == 1 && coverPhoto == null){
				coverPhoto = photo;
			}
			allUrls.add(photo.src);
		}
		return allUrls;
	}

	/**
	 * position must be a valid index and photos must be non-null.
	 */
	public void setCoverPhoto(int position){
		coverPhoto = photos.get(position);
	}
}
