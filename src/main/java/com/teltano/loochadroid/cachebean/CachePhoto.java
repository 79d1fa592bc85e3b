/*
 * Cached space message of the photo kind, fixed to type 4 and subtype 1603, whose content class
 * adds the large-image URL to the inherited message content. PhotoContent fills its URLs and
 * thumbnail size from an uploaded SyncFile and stores the extra URL alongside the base columns.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.model.FileMetaData;
import com.teltano.loochadroid.model.server.MContent;
import com.teltano.loochadroid.model.server.SpaceMessage;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.utils.JsonUtil;

import java.util.List;

public class CachePhoto extends CacheSendSMsg<SpaceMessage, CachePhoto.PhotoContent> {
	private static final long serialVersionUID = 3546265983172260095L;

	/**
	 * Must stay in step with the type and subtype pair the constructor passes to super.
	 */
	public static boolean isCommonType(int type, int subtype) {
		if (4 == type && 1603 == subtype) {
			return true;
		}
		return false;
	}

	public CachePhoto() {
		super(4, 1603);
	}

	/**
	 * Same as the default constructor, plus upload bookkeeping built with the given flag.
	 */
	public CachePhoto(boolean forInsertToDB) {
		this();
		uploadInfo = new CacheSpaceBase.UploadInfo(forInsertToDB);
	}

	public static class PhotoContent extends MessageContent {
		private static final long serialVersionUID = -3621979873905722826L;
		public String photo_url;// 图片的大图地址,这个字段对于多张图片的消息来说就没有了

		@Override
		protected void parserPhoto(SyncFile syncFile) {
			if (getPhoto_count() == 0) {// 如果不是发送多张图片
				thumb_1_url = syncFile.sub_uri;
				photo_url = syncFile.uri;
				// 修正缩略图的尺寸信息
				if (isNeedThumbSizeInfo() && !TextUtils.isEmpty(syncFile.meta_data)) {
					// Thumbnail dimensions come from the JSON meta_data; if parsing yields null,
					// the existing sizes stay.
					FileMetaData data = JsonUtil.getObject(syncFile.meta_data, FileMetaData.class);
					if (data != null) {
						setThumb_1_w(data.thumbnailWidth);
						setThumb_1_h(data.thumbnailHeight);
					}
				}
			}
		}

		/**
		 * Every photo content starts with photo filtering on and keeping a second thumbnail off.
		 */
		public PhotoContent() {
			setPhotoFilterOn(true);
			setKeepDoubleThumb(false);
		}

		@Override
		public ContentValues fillContentValues(ContentValues cv, List<MContent> contents) {
			// Base columns are written first, then _photo_url, which fromCursor reads back after
			// super.fromCursor.
			cv = super.fillContentValues(cv, contents);
			MessageContent.putContentValuesNotNull(cv, "_photo_url", photo_url);
			return cv;
		}

		@Override
		public void fromCursor(Cursor cursor) {
			if (cursor != null) {
				super.fromCursor(cursor);
				int columnIndex = cursor.getColumnIndex("_photo_url");
				if (columnIndex != -1) {
					photo_url = cursor.getString(columnIndex);
				}
			}
		}

	}

	@Override
	public PhotoContent newMessageContent() {
		return new PhotoContent();
	}

	@Override
	public boolean isSpecialSubject() {
		return true;
	}
}
