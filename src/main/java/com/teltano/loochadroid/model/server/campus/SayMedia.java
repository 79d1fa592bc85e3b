/*
 * Media attachment of a post, read from JSON; its Integer type is compared against the MEDIA_TYPE_
 * codes, and photos lists the individual pictures.
 */
package com.teltano.loochadroid.model.server.campus;

import java.io.Serializable;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SayMedia implements Serializable {
	/**
	 * The codes are not in declaration order: photo is 3, audio 4, video 5 and voice 6.
	 */
	public static final int MEDIA_TYPE_VOICE = 6;
	public static final int MEDIA_TYPE_PHOTO = 3;
	public static final int MEDIA_TYPE_AUDIO = 4;
    public static final int MEDIA_TYPE_VIDEO = 5;


	public String name;
	@Deprecated
	public String message;
	public String url;
	public String srcH;
	public String srcW;
	public Integer type;
	public String duration;
	public Integer pCount;// 图片个数
	@Deprecated
	public Integer photoCount;
	public List<SayPhoto> photos;
}
