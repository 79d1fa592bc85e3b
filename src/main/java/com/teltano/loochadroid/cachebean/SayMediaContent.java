/*
 * Converts a SayMedia into flat photo, audio and video columns for a database row and reads those
 * columns back. parserElement copies fields from a SayMedia and keeps the object.
 * fillContentValues runs it first, then writes each field plus the whole object as JSON bytes.
 * fromCursor reads the columns back but holds the JSON blob undecoded, and getMediaContent decodes
 * it on first use. Photo and audio slots are filled only while empty, so a reused instance keeps
 * values from earlier parses.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.model.server.campus.SayMedia;
import com.teltano.loochadroid.model.server.campus.SayPhoto;
import com.teltano.loochadroid.utils.JsonUtil;

import java.io.Serializable;

/**
 * ClassName:SayMediaContent
 */
public class SayMediaContent implements CacheElement<SayMedia> , Serializable {

	/**
	 * media content
	 * */
	public String photo_1_url;
	public String photo_2_url;
	public String photo_3_url;
	public String photo_4_url;
	public String photo_1_w;
	public String photo_1_h;
	public String audio_1_url;
	public String audio_1_duration;
	public String video_1_url;
	public String video_1_duration;

	public String srcH;
	public String srcW;
	public String name;
	public Integer mediaType;

	/**
	 * Raw JSON bytes from the _media_buf column, waiting for getMediaContent; cleared after the
	 * first decode attempt.
	 */
	private byte[] contentBytes;
	/**
	 * Media object set by parserElement or decoded by getMediaContent; only written to _media_buf
	 * when non-null.
	 */
	private SayMedia contents;

	
	@Override
	public ContentValues fillContentValues(ContentValues values,SayMedia val){
		// A null argument is allowed; a new ContentValues is built and returned instead.
		if (values == null) {
			values = new ContentValues();
		}
		// Must run before the puts so the fields reflect val; with a null val it returns false and
		// the current field values are written unchanged.
		parserElement(val);
		
		MessageContent.putContentValuesNotNull(values, "_photo_1_url", photo_1_url);
		MessageContent.putContentValuesNotNull(values, "_photo_2_url", photo_2_url);
		MessageContent.putContentValuesNotNull(values, "_photo_3_url", photo_3_url);
		MessageContent.putContentValuesNotNull(values, "_photo_4_url", photo_4_url);
		MessageContent.putContentValuesNotNull(values, "_photo_1_w", photo_1_w);
		MessageContent.putContentValuesNotNull(values, "_photo_1_h", photo_1_h);
		MessageContent.putContentValuesNotNull(values, "_audio_1_url", audio_1_url);
		MessageContent.putContentValuesNotNull(values, "_audio_1_duration", audio_1_duration);
		MessageContent.putContentValuesNotNull(values, "_video_1_url", video_1_url);
		MessageContent.putContentValuesNotNull(values, "_video_1_duration", video_1_duration);
		MessageContent.putContentValuesNotNull(values, "_src_h", srcH);
		MessageContent.putContentValuesNotNull(values, "_src_w", srcW);
		MessageContent.putContentValuesNotNull(values, "_play_name", name);
		MessageContent.putContentValuesNotNull(values, "_media_type", mediaType);
		if (contents != null){
			MessageContent.putContentValuesNotNull(values,"_media_buf",JsonUtil.getJsonByte(contents, "UTF-8"));
		}
		return values;
	}
	
	@Override
	public void fromCursor(Cursor cursor){
		// A null cursor leaves every field as it was; each column is optional, and an index of -1
		// skips that field.
		if (cursor != null) {
			int index = -1;
			if ((index = cursor.getColumnIndex("_photo_1_url")) != -1) {
				photo_1_url = cursor.getString(index);
			}
			if ((index = cursor.getColumnIndex("_photo_2_url")) != -1) {
				photo_2_url = cursor.getString(index);
			}
			if ((index = cursor.getColumnIndex("_photo_3_url")) != -1) {
				photo_3_url = cursor.getString(index);
			}
			if ((index = cursor.getColumnIndex("_photo_4_url")) != -1) {
				photo_4_url = cursor.getString(index);
			}
			if ((index = cursor.getColumnIndex("_photo_1_w")) != -1) {
				photo_1_w = cursor.getString(index);
			}
			if ((index = cursor.getColumnIndex("_photo_1_h")) != -1) {
				photo_1_h = cursor.getString(index);
			}
			if ((index = cursor.getColumnIndex("_video_1_url")) != -1) {
				video_1_url = cursor.getString(index);
			}
			if ((index = cursor.getColumnIndex("_video_1_duration")) != -1) {
				video_1_duration = cursor.getString(index);
			}
			if ((index = cursor.getColumnIndex("_audio_1_url")) != -1) {
				audio_1_url = cursor.getString(index);
			}
			if ((index = cursor.getColumnIndex("_audio_1_duration")) != -1) {
				audio_1_duration = cursor.getString(index);
			}
			if ((index = cursor.getColumnIndex("_media_buf")) != -1) {
				// The blob is kept raw here and only decoded when getMediaContent is called.
				contentBytes = cursor.getBlob(index);
			}
			if ((index = cursor.getColumnIndex("_src_h")) != -1) {
				srcH = cursor.getString(index);
			}
			if ((index = cursor.getColumnIndex("_src_w")) != -1) {
				srcW = cursor.getString(index);
			}
			if ((index = cursor.getColumnIndex("_play_name")) != -1) {
				name = cursor.getString(index);
			}
			if ((index = cursor.getColumnIndex("_media_type")) != -1) {
				mediaType = cursor.getInt(index);
			}
		}
	}

	/**
	 * Decodes the stored blob at most once: the bytes are dropped in finally whether decoding
	 * works or not, so a failed decode is printed, not retried, and the earlier contents value is
	 * returned.
	 */
	public SayMedia getMediaContent(){
		if (contentBytes != null){
			try {
				contents = JsonUtil.getByteObject(contentBytes, SayMedia.class, "UTF-8");
			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				contentBytes = null;
			}
		}
		return contents;
	}
	@Override
	public boolean parserElement(SayMedia value) {
		if (value == null){
			return false;
		}
		// With a null type no column field changes, but the object is still kept and true
		// returned.
		if (value.type != null) {
			mediaType = value.type;
			if (value.type == SayMedia.MEDIA_TYPE_VIDEO) {
					video_1_url = value.url;
					video_1_duration = value.duration;
					srcH = value.srcH;
					srcW = value.srcW;
					// The video's thumbnail URL is its own URL plus "_s", e.g. "clip.mp4" gives
					// "clip.mp4_s", sized with the video's source width and height.
					photo_1_url = value.url + "_s";
					photo_1_w = value.srcW;
					photo_1_h = value.srcH;
			} else {
				if (value.photos != null){
					// Photos fill slots 1 to 4 in order, skipping slots already set; only slot 1
					// keeps a size, and a fifth photo ends the loop.
					for (SayPhoto photo : value.photos){
						if (TextUtils.isEmpty(photo_1_url)){
							photo_1_url = photo.src;
							photo_1_w = photo.srcW;
							photo_1_h = photo.srcH;
						} else if (TextUtils.isEmpty(photo_2_url)){
							photo_2_url = photo.src;
						} else if (TextUtils.isEmpty(photo_3_url)){
							photo_3_url = photo.src;
						} else if (TextUtils.isEmpty(photo_4_url)){
							photo_4_url = photo.src;
						} else{
							break;
						}
					}
				}
				// For any non-video type, the media's own url, duration and name go to the audio
				// slot unless it is already set.
				if (TextUtils.isEmpty(audio_1_url)) {
					audio_1_url = value.url;
					audio_1_duration = value.duration;
					name = value.name;
				}
			}
		}
		contents = value;
		return true;
	}
	
}
