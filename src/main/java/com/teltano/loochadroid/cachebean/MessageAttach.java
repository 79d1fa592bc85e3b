/*
 * Maps a server attachment (an MAttach subclass) to and from flat "_attach_*" database columns and
 * turns it into a displayable object. parserElement copies the element's non-null fields into this
 * object's public fields. fillContentValues calls it, then writes each non-null field through
 * MessageContent.putContentValuesNotNull. fromCursor reads back whichever of those columns the
 * cursor has. getContentObject switches on the restored type to build either a CacheFile wrapping
 * a SyncFile or the plain message text; ids is filled by parserElement but never written to or
 * read from columns.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.model.FileMetaData;
import com.teltano.loochadroid.model.server.MAttach;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class MessageAttach<T extends MAttach> implements CacheElement<T> {
	public Long type;
	public String id;
	public String m;
	public String src;
	public String width;
	public String height;
	public String duration;
	public String link;
	public String redirect;
	public String title;
	public String name;
	public ArrayList<String> options;
	public String school;
	public Long[] ids;

	@Override
	public ContentValues fillContentValues(ContentValues contentValues, T element) {
		// A passed-in ContentValues is added to and returned; null gets a fresh one.
		if(contentValues==null)contentValues = new ContentValues();
		// Fields already set stay where the element's value is null; a null element leaves every
		// field unchanged before writing.
		parserElement(element);
		MessageContent.putContentValuesNotNull(contentValues,"_attach_type", type);
		MessageContent.putContentValuesNotNull(contentValues,"_attach_id", id);
		MessageContent.putContentValuesNotNull(contentValues,"_attach_m", m);
		MessageContent.putContentValuesNotNull(contentValues,"_attach_src", src);
		MessageContent.putContentValuesNotNull(contentValues,"_attach_width", width);
		MessageContent.putContentValuesNotNull(contentValues,"_attach_height", height);
		MessageContent.putContentValuesNotNull(contentValues,"_attach_duration", duration);
		MessageContent.putContentValuesNotNull(contentValues,"_attach_link", link);
		MessageContent.putContentValuesNotNull(contentValues,"_attach_redirect", redirect);
		MessageContent.putContentValuesNotNull(contentValues,"_attach_title", title);
		MessageContent.putContentValuesNotNull(contentValues,"_attach_name", name);
		if(options != null) {
			// Options are joined with "&#", e.g. ["a","b"] becomes "a&#b"; fromCursor splits on
			// the same token, so an option containing "&#" comes back as two.
			MessageContent.putContentValuesNotNull(contentValues,"_attach_options", TextUtils.join("&#", options));
		}
		MessageContent.putContentValuesNotNull(contentValues,"_attach_school", school);
		return contentValues;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		if(null!=cursor) {
			int pos = 0;
			// getColumnIndex returns -1 for a missing column, and that field then keeps its
			// current value.
			pos = cursor.getColumnIndex("_attach_type");
			if(-1!=pos)this.type = cursor.getLong(pos);
			pos = cursor.getColumnIndex("_attach_id");
			if(-1!=pos)this.id = cursor.getString(pos);
			pos = cursor.getColumnIndex("_attach_m");
			if(-1!=pos)this.m = cursor.getString(pos);
			pos =cursor. getColumnIndex("_attach_src");
			if(-1!=pos)this.src = cursor.getString(pos);
			pos = cursor.getColumnIndex("_attach_width");
			if(-1!=pos)this.width = cursor.getString(pos);
			pos = cursor.getColumnIndex("_attach_height");
			if(-1!=pos)this.height = cursor.getString(pos);
			pos = cursor.getColumnIndex("_attach_duration");
			if(-1!=pos)this.duration = cursor.getString(pos);
			pos = cursor.getColumnIndex("_attach_link");
			if(-1!=pos)this.link = cursor.getString(pos);
			pos = cursor.getColumnIndex("_attach_redirect");
			if(-1!=pos)this.redirect = cursor.getString(pos);
			pos = cursor.getColumnIndex("_attach_title");
			if(-1!=pos)this.title = cursor.getString(pos);
			pos = cursor.getColumnIndex("_attach_name");
			if(-1!=pos)this.name = cursor.getString(pos);
			pos = cursor.getColumnIndex("_attach_options");
			if(-1!=pos){
				String option = cursor.getString(pos);
				// Null or empty text leaves options as it was rather than setting an empty list.
				if(!TextUtils.isEmpty(option)){
					options = new ArrayList<String>(Arrays.asList(option.split("&#")));
				}
			}
			pos = cursor.getColumnIndex("_attach_school");
			if(-1!=pos)this.school = cursor.getString(pos);
		}
	}

	public Object getContentObject() {
		// getContentObject needs type set first, by parserElement or fromCursor. Image, gif,
		// snapchat image and type 3 all build a photo SyncFile; only snapchat images get their own
		// file type.
		if(type==MAttach.ATTACH_IMG || type==MAttach.ATTACH_GIF || type==MAttach.ATTACH_SNAPCHAT_IMG || type==3L){
			SyncFile syncFile = new SyncFile();
			int type_id = SyncFile.TYPE_FILE_PHOTO;
			if(type==MAttach.ATTACH_SNAPCHAT_IMG){
				type_id = SyncFile.TYPE_FILE_SNAPCHAT_IMG;
			}
			syncFile.type = String.valueOf(type_id);
			syncFile.local_uri = src;
			syncFile.uri = src;
			// For sub_uri, link wins; otherwise a src s that FileUtils.isMediaFile rejects becomes
			// s + ".jpg", and an accepted one is used as is.
			if(!TextUtils.isEmpty(src)){
				if(!TextUtils.isEmpty(link)){
					syncFile.sub_uri = link;
				}else {
					if (!FileUtils.isMediaFile(src)) {
						syncFile.sub_uri = src + ".jpg";
					} else {
						syncFile.sub_uri = src;
					}
				}
			}
			syncFile.name = name;
			syncFile.file_id = id;
			FileMetaData fileMetaData = new FileMetaData();
            // Width and height fill both the source size and the thumbnail size.
            fileMetaData.gifFlag = type==MAttach.ATTACH_GIF;
            fileMetaData.srcWidth = ConvertUtil.stringToInt(width);
            fileMetaData.srcHeight = ConvertUtil.stringToInt(height);
            fileMetaData.thumbnailWidth = ConvertUtil.stringToInt(width);
			fileMetaData.thumbnailHeight = ConvertUtil.stringToInt(height);
			syncFile.meta_data = fileMetaData.toJson();
			// local_date is set only when uri names an existing file on disk; any other string
			// leaves it unset.
			if(!TextUtils.isEmpty(syncFile.uri)){
				File file = new File(syncFile.uri);
				if(file.exists()){
					syncFile.local_date = String.valueOf(file.lastModified());
				}
			}
			return new CacheFile(src,syncFile);
		}else if(type==MAttach.ATTACH_VOICE || type==MAttach.ATTACH_AUDIO){
			SyncFile syncFile = new SyncFile();
			int type_id = SyncFile.TYPE_FILE_AUDIO;
			if(type==MAttach.ATTACH_VOICE){
				type_id = SyncFile.TYPE_FILE_VOICE;
			}
			syncFile.type = String.valueOf(type_id);
			syncFile.local_uri = src;
			syncFile.uri = src;
			if(!TextUtils.isEmpty(src)){
				if(!FileUtils.isMediaFile(src)){
					syncFile.sub_uri = src+".jpg";
				}else{
					syncFile.sub_uri = src;
				}
			}
			syncFile.name = name;
			syncFile.file_id = id;
			FileMetaData fileMetaData = new FileMetaData();
			// Duration is parsed as an int here but as a long in the video branch.
			fileMetaData.duration = ConvertUtil.stringToInt(duration);
			syncFile.meta_data = fileMetaData.toJson();
			if(!TextUtils.isEmpty(syncFile.uri)){
				File file = new File(syncFile.uri);
				if(file.exists()){
					syncFile.local_date = String.valueOf(file.lastModified());
				}
			}
			return new CacheFile(src,syncFile);
		}else if(type==MAttach.ATTACH_MSG){
			// A text message yields the m string itself instead of a CacheFile.
			return m;
		}else if(type==MAttach.ATTACH_VIDEO) {
            SyncFile syncFile = new SyncFile();
            syncFile.type = String.valueOf(SyncFile.TYPE_FILE_VIDEO);
            syncFile.local_uri = src;
            syncFile.uri = src;
			if(!TextUtils.isEmpty(src)){
				if(!TextUtils.isEmpty(link)){
					syncFile.sub_uri = link;
				}else if(!FileUtils.isMediaFile(src)){
					syncFile.sub_uri = src+".jpg";
				}else{
					syncFile.sub_uri = src;
				}
			}
            syncFile.name = name;
            syncFile.file_id = id;
            FileMetaData fileMetaData = new FileMetaData();
            fileMetaData.duration = ConvertUtil.stringToLong(duration);
            syncFile.meta_data = fileMetaData.toJson();
			if(!TextUtils.isEmpty(syncFile.uri)){
				File file = new File(syncFile.uri);
				if(file.exists()){
					syncFile.local_date = String.valueOf(file.lastModified());
				}
			}
            return new CacheFile(src,syncFile);
        }
		// Any other type yields null.
		return null;
	}

	@Override
	public boolean parserElement(T element) {
		if(null!=element) {
			// type is copied even when null, unlike the fields below, which keep their previous
			// values when the element's value is null.
			this.type = element.type;
			if(null!=element.id)this.id = element.id;
			if(null!=element.m)this.m = element.m;
			// A null src falls back to localUri; if both are null, the current src stays.
			if(null!=element.src){
				this.src = element.src;
			}else if(element.localUri!=null){
				this.src = element.localUri;
			}
			if(null!=element.width)this.width = element.width;
			if(null!=element.height)this.height = element.height;
			if(null!=element.duration)this.duration = element.duration;
			if(null!=element.link)this.link = element.link;
			if(null!=element.redirect)this.redirect = element.redirect;
			if(null!=element.title)this.title = element.title;
			if(null!=element.name)this.name = element.name;
			if(null!=element.options)this.options = element.options;
			if(null!=element.school)this.school = element.school;
			if(null!=element.ids){
				// The list is copied into a new array, so later changes to element.ids don't reach
				// this array.
				this.ids = new Long[element.ids.size()];
				for(int i=0;i<element.ids.size();i++){
					this.ids[i]=element.ids.get(i);
				}
			}
			// Any non-null element counts as parsed.
			return true;
		}
		return false;
	}

}
