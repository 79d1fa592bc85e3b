/*
 * Carries upload metadata for a binary file (byte length, duration, source and thumbnail size, GIF
 * flag) and writes it out as a flat JSON object by hand through toJson. Jackson skips unknown keys
 * when reading it back.
 */
package com.teltano.loochadroid.model;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

/** 
* @ClassName: FileMetaData 
* @Description: 图片文件元数据，用于图片上传
*/
@JsonIgnoreProperties(ignoreUnknown = true)
public class FileMetaData implements Serializable{
	/**
	 * 图片的二进制数组长度
	 */
	public long fileSize;
	/**
	 * 时长
	 */
	public long duration;
	/**
	 * 缩略图的宽度，默认为-1
	 */
	public int thumbnailWidth = -1;
	/**
	 * 缩略图的高度，默认为-1
	 */
	public int thumbnailHeight = -1;
	/**
	 * 原图片宽度
	 */
	public int srcWidth;
	/**
	 * 原图片高度
	 */
	public int srcHeight;
	
	public	boolean gifFlag;
	
	public static final int MICRO_VIDEO_WIDTH = 320;
	public static final int MICRO_VIDEO_HEIGHT = 240;
	
	/**
	 * Keys always come out in this fixed order. With the defaults the thumbnail values print as
	 * -1, e.g. {"fileSize":0,"duration":0,"thumbnailWidth":-1,...,"gifFlag":false}.
	 */
	public String toJson(){
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append("\"fileSize\"" + ":" + fileSize);
		sb.append(",\"duration\"" + ":" + duration);
		sb.append(",\"thumbnailWidth\"" + ":" + thumbnailWidth);
		sb.append(",\"thumbnailHeight\"" + ":" + thumbnailHeight);
		sb.append(",\"srcWidth\"" + ":" + srcWidth);
		sb.append(",\"srcHeight\"" + ":" + srcHeight);
		sb.append(",\"gifFlag\"" + ":" + gifFlag);
		sb.append("}");
		return sb.toString();
	}
	
	public static final long serialVersionUID = 5889944273593624550L;
}
