/*
 * Maps a News item to database column values and back. fillContentValues fills the fields through
 * parserElement and writes thirteen columns. fromCursor reads back whichever of those columns it
 * finds, covering all of them except _sequence. parserElement merges the server item into the
 * existing fields rather than replacing them, skipping empty values.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.model.server.campus.News;
import com.teltano.loochadroid.model.server.campus.SpaceRealtimeInfo;

public class CacheNews implements CacheElement<News> {

	public String id;
	public String sequence;
	public String type;
	public String title;
	public String image;
	public String time;
	/**
	 * Medium and small image sizes, kept as nullable Integer so parserElement can tell an absent
	 * size from zero. They map to _m_width, _m_height, _s_width and _s_height.
	 */
	public Integer md_w;
	public Integer md_h;
	public Integer sm_w;
	public Integer sm_h;
	public String summary;
	public String cid;
	public String smid;
	/**
	 * Not set, written or read by any method of this class.
	 */
	public SpaceRealtimeInfo realtimeInfo;

	@Override
	public ContentValues fillContentValues(ContentValues contentValues, News news) {
		if (contentValues == null) {
			contentValues = new ContentValues();
		}
		// A false result from a null news is ignored, so the fields from any earlier call are
		// written unchanged.
		this.parserElement(news);
		MessageContent.putContentValuesNotNull(contentValues, "_id", id);
		MessageContent.putContentValuesNotNull(contentValues, "_sequence", sequence);
		MessageContent.putContentValuesNotNull(contentValues, "_type", type);
		MessageContent.putContentValuesNotNull(contentValues, "_title", title);
		MessageContent.putContentValuesNotNull(contentValues, "_image", image);
		MessageContent.putContentValuesNotNull(contentValues, "_time", time);
		MessageContent.putContentValuesNotNull(contentValues, "_m_width", md_w);
		MessageContent.putContentValuesNotNull(contentValues, "_m_height", md_h);
		MessageContent.putContentValuesNotNull(contentValues, "_s_width", sm_w);
		MessageContent.putContentValuesNotNull(contentValues, "_s_height", sm_h);
		MessageContent.putContentValuesNotNull(contentValues, "_summary", summary);
		MessageContent.putContentValuesNotNull(contentValues, "_c_id", cid);
		MessageContent.putContentValuesNotNull(contentValues, "_sm_id", smid);
		return contentValues;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		if (cursor == null)
			return;

		int index = -1;

		// _sequence is not read here, so after a load, sequence keeps whatever value it held
		// before, null on a new object.
		index = cursor.getColumnIndex("_id");
		if (index != -1) {
			id = cursor.getString(index);
		}
		index = cursor.getColumnIndex("_type");
		if (index != -1) {
			type = cursor.getString(index);
		}
		index = cursor.getColumnIndex("_title");
		if (index != -1) {
			title = cursor.getString(index);
		}
		index = cursor.getColumnIndex("_image");
		if (index != -1) {
			image = cursor.getString(index);
		}
		index = cursor.getColumnIndex("_time");
		if (index != -1) {
			time = cursor.getString(index);
		}
		index = cursor.getColumnIndex("_m_width");
		if (index != -1) {
			md_w = cursor.getInt(index);
		}
		index = cursor.getColumnIndex("_m_height");
		if (index != -1) {
			md_h = cursor.getInt(index);
		}
		index = cursor.getColumnIndex("_s_width");
		if (index != -1) {
			sm_w = cursor.getInt(index);
		}
		index = cursor.getColumnIndex("_s_height");
		if (index != -1) {
			sm_h = cursor.getInt(index);
		}
		index = cursor.getColumnIndex("_summary");
		if (index != -1) {
			summary = cursor.getString(index);
		}
		index = cursor.getColumnIndex("_c_id");
		if (index != -1) {
			cid = cursor.getString(index);
		}
		index = cursor.getColumnIndex("_sm_id");
		if (index != -1) {
			smid = cursor.getString(index);
		}
	}

	@Override
	public boolean parserElement(News news) {
		if (news != null) {
			// id is always copied, even when null or empty, unlike the other strings.
			id = news.getId();
			if (!TextUtils.isEmpty(news.sequence)) {
				sequence = news.sequence;
			}
			if (!TextUtils.isEmpty(news.type)) {
				type = news.type;
			}
			if (!TextUtils.isEmpty(news.title)) {
				title = news.title;
			}
			if (!TextUtils.isEmpty(news.image)) {
				image = news.image;
			}

			if (!TextUtils.isEmpty(news.time)) {
				time = news.time;
			}
			// A size of 0 is copied, because only null is skipped.
			if (news.md_w != null) {
				md_w = news.md_w;
			}
			if (news.md_h != null) {
				md_h = news.md_h;
			}
			if (news.sm_w != null) {
				sm_w = news.sm_w;
			}
			if (news.sm_h != null) {
				sm_h = news.sm_h;
			}
			// summary uses a null check instead of isEmpty, so an empty summary does replace a
			// stored one, while an empty title does not.
			if (news.summary != null) {
				summary = news.summary;
			}
			if (!TextUtils.isEmpty(news.cid)) {
				cid = news.cid;
			}
			if (!TextUtils.isEmpty(news.smid)) {
				smid = news.smid;
			}
			return true;
		}
		return false;
	}
}
