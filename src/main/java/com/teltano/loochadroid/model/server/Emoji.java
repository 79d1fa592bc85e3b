/*
 * Describes one emoji image and can parse a new Emoji from a JSON string through parseObjectData,
 * so any BaseContent holder can turn raw content into this type.
 */
package com.teltano.loochadroid.model.server;

import com.teltano.loochadroid.utils.JsonUtil;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Emoji extends BaseContent{
	/**
	 * File-name suffixes for the static and animated forms of an emoji image.
	 */
	public static final String THUMB_APPENDIX = ".png";
	public static final String GIF_APPENDIX = ".gif";
	
	public String id;
	public String name;
	public String src;
	public String height;
	public String width;
	@Override
	public BaseContent parseObjectData(String content) {
		return JsonUtil.getObject(content, Emoji.class);
	}

}
