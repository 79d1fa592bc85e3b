/*
 * Caches a news item as a database row. parserElement merges the non-null fields of a server
 * NewsContents into this bean, and fillContentValues calls it before writing the bean's fields
 * into ContentValues under underscore-prefixed column names. fromCursor reads those same columns
 * back. The full image list is stored as one serialized blob, while the first image's URL and size
 * also get their own columns. Realtime info and small-classify data go through nested cache beans
 * that share the same ContentValues and Cursor.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.codec.blob.BlobDeserializer;
import com.teltano.loochadroid.model.server.campus.NewsContents;
import com.teltano.loochadroid.model.server.campus.NewsImage;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CacheNewsContents implements CacheElement<NewsContents> {
	private static final long serialVersionUID = 9004403661662628487L;
	public String id;
	public String title;
	public String content;
	public String image_url;
	private Integer image_w;
	private Integer image_h;
	private Integer imageCount;
	/**
	 * Starts as an empty holder, and getBrowseContents calls isEmpty on it directly; fromCursor
	 * only swaps in a non-null decoded value.
	 */
	public NewsImageContent images = new NewsImageContent();
	public String time;
	public CacheRealtimeInfo realtimeInfo = new CacheRealtimeInfo();
	public CacheSmallClassify cacheSmallClassify;
	private Integer messageType;

	public CacheNewsContents() {
		super();
		// Created here because fillContentValues and fromCursor dereference it without a null
		// check.
		cacheSmallClassify = new CacheSmallClassify();
	}

	@Override
	public ContentValues fillContentValues(ContentValues values, NewsContents element) {
		if (values == null) {
			values = new ContentValues();
		}
		// The element is merged into the current state first, so the row holds the new object's
		// non-null fields plus whatever the bean already had; a null element skips the merge and
		// writes the bean as it stands.
		parserElement(element);
		MessageContent.putContentValuesNotNull(values, "_id", id);
		MessageContent.putContentValuesNotNull(values, "_message_type", messageType);
		MessageContent.putContentValuesNotNull(values, "_title", title);
		MessageContent.putContentValuesNotNull(values, "_content", content);
		MessageContent.putContentValuesNotNull(values, "_image_url", image_url);
		MessageContent.putContentValuesNotNull(values, "_image_w", image_w);
		MessageContent.putContentValuesNotNull(values, "_image_h", image_h);
		MessageContent.putContentValuesNotNull(values, "_image_count", imageCount);
		// The blob is added only when there is at least one image, so an empty list puts no
		// _images_buf entry into the values.
		if (images != null && !images.isEmpty()) {
			MessageContent.putContentValuesNotNull(values, "_images_buf", BlobDeserializer.serialize(images));
		}
		MessageContent.putContentValuesNotNull(values, "_time", time);
		// Local write time in milliseconds since the epoch, kept apart from the server time string
		// in _time.
		MessageContent.putContentValuesNotNull(values, "_LOCAL_TIME", System.currentTimeMillis());
		// The realtime info adds its own columns into this same values object.
		realtimeInfo.fillContentValues(values, null);
		MessageContent.putContentValuesNotNull(values, "_classify_id", cacheSmallClassify.id);
		MessageContent.putContentValuesNotNull(values, "_type", cacheSmallClassify.type);
		MessageContent.putContentValuesNotNull(values, "_name", cacheSmallClassify.name);
		MessageContent.putContentValuesNotNull(values, "_template", cacheSmallClassify.template);
		MessageContent.putContentValuesNotNull(values, "_subscribe", cacheSmallClassify.subcribe);
		return values;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		// A null cursor leaves the bean unchanged.
		if (cursor == null) {
			return;
		}
		// Each column is applied only when getColumnIndex finds it (it returns -1 when absent), so
		// a query that projects fewer columns leaves the other fields at their current values.
		int columnIndex = cursor.getColumnIndex("_id");
		if (columnIndex != -1) {
			id = cursor.getString(columnIndex);
		}
		columnIndex = cursor.getColumnIndex("_message_type");
		if (columnIndex != -1) {
			setMessageType(cursor.getInt(columnIndex));
		}
		columnIndex = cursor.getColumnIndex("_title");
		if (columnIndex != -1) {
			title = cursor.getString(columnIndex);
		}
		columnIndex = cursor.getColumnIndex("_content");
		if (columnIndex != -1) {
			content = cursor.getString(columnIndex);
		}
		columnIndex = cursor.getColumnIndex("_image_url");
		if (columnIndex != -1) {
			image_url = cursor.getString(columnIndex);
		}
		columnIndex = cursor.getColumnIndex("_image_w");
		if (columnIndex != -1) {
			setImage_w(cursor.getInt(columnIndex));
		}
		columnIndex = cursor.getColumnIndex("_image_h");
		if (columnIndex != -1) {
			setImage_h(cursor.getInt(columnIndex));
		}
		columnIndex = cursor.getColumnIndex("_image_count");
		if (columnIndex != -1) {
			setImageCount(cursor.getInt(columnIndex));
		}
		columnIndex = cursor.getColumnIndex("_time");
		if (columnIndex != -1) {
			time = cursor.getString(columnIndex);
		}
		columnIndex = cursor.getColumnIndex("_images_buf");
		if (columnIndex != -1) {
			// A blob that fails to decode, or decodes to null, is ignored and the previous image
			// holder is kept; the separate first-image columns are still read.
			try {
				NewsImageContent im = BlobDeserializer.deserialize(cursor.getBlob(columnIndex), NewsImageContent.class);
				if (im != null) {
					images = im;
				}
			} catch (Exception e) {
			}
		}
		realtimeInfo.fromCursor(cursor);
		cacheSmallClassify.fromCursorPre(cursor);
		// Read after fromCursorPre, so the _classify_id value is the one left in
		// cacheSmallClassify.id.
		columnIndex = cursor.getColumnIndex("_classify_id");
		if (columnIndex != -1) {
			cacheSmallClassify.id = cursor.getLong(columnIndex);
		}
	}

	/**
	 * Builds the display order title, then each image, then content, skipping empty text; for
	 * example, a title, two images and empty content give three entries: the title string and two
	 * NewsImage objects.
	 */
	public List<Object> getBrowseContents() {
		List<Object> ret = new ArrayList<Object>();
		if (!TextUtils.isEmpty(title)) {
			ret.add(title);
		}
		if (!images.isEmpty()) {
			ret.addAll(images.allimg);
		}
		if (!TextUtils.isEmpty(content)) {
			ret.add(content);
		}
		return ret;
	}

	public int getMessageType() {
		return ConvertUtil.returnInt(messageType);
	}

	@Override
	public boolean parserElement(NewsContents object) {
		if (object == null) {
			return false;
		}
		if (object.getId() != null) {
			id = object.getId();
		}
		if (object.cid != null) {
			setMessageType(ConvertUtil.stringToInt(object.cid));
		}
		if (object.title != null) {
			title = object.title;
		}
		if (object.content != null) {
			content = object.content;
		}
		if (object.addtime != null) {
			time = object.addtime;
		}
		if (object.realtimeInfo != null) {
			realtimeInfo.parserElement(object.realtimeInfo);
		}
		// The image columns change only for a non-empty list; with three images, imageCount
		// becomes 3 and image_url, width and height come from index 0.
		if (object.allimg != null && !object.allimg.isEmpty()) {
			List<NewsImage> allImgs = object.allimg;
			// The holder keeps a reference to the server object's list, not a copy.
			images.setAllimg(allImgs);
			setImageCount(allImgs.size());
			if (!allImgs.isEmpty()) {
				NewsImage newsImage = allImgs.get(0);
				image_url = newsImage.img;
				setImage_w(ConvertUtil.stringToInt(newsImage.img_w));
				setImage_h(ConvertUtil.stringToInt(newsImage.img_h));
			}
		}
		if (object.smallClassify != null) {
			cacheSmallClassify.parserElement(object.smallClassify);
		}
		return true;
	}

	public void setImage_w(int image_w) {
		this.image_w = image_w;
	}

	public void setImage_h(int image_h) {
		this.image_h = image_h;
	}

	public void setMessageType(int messageType) {
		this.messageType = messageType;
	}

	public void setImageCount(int imageCount) {
		this.imageCount = imageCount;
	}

	/**
	 * Wraps the image list so it can be stored as a single blob; isEmpty treats a null list and an
	 * empty list alike.
	 */
	public static class NewsImageContent implements Serializable {
		private static final long serialVersionUID = 2275583150711444483L;
		public List<NewsImage> allimg;

		public boolean isEmpty() {
			return allimg == null || allimg.isEmpty();
		}

		public void setAllimg(List<NewsImage> allimg) {
			this.allimg = allimg;
		}
	}
}
