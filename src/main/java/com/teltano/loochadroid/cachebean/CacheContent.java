/*
 * Wraps one piece of server `Content` for the local cache. It combines timestamps, a publisher, a
 * typed message body and a JSON-encoded `ExtraContent` into one row. `parserElement` spreads the
 * server object over these parts, and `fillContentValues` merges first and then has each part
 * write its own columns into the shared `ContentValues`. `fromCursor` reverses that for all parts.
 * The publisher part is included only while `isPublisherOn()` is true.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;

import com.teltano.loochadroid.model.server.Content;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.CursorUtil;
import com.teltano.loochadroid.utils.JsonUtil;

import java.io.Serializable;

public class CacheContent<E extends MessageContent> implements CacheElement<Content> {
	private static final long serialVersionUID = -716194516199191110L;
	public CachePublisher publisher;
	public E message_content;
	private Long create_time;
	private Long update_time;
	private boolean isPublisherOn = true;//是否同时处理发布者
	/**
	 * Stored as a UTF-8 JSON blob in `_extra_content`; it stays null until `getExtraContent`
	 * creates it or a cursor supplies it.
	 */
	private ExtraContent extra;
	
	public static class ExtraContent implements Serializable{
		private static final long serialVersionUID = 6839008817909249232L;
		String mine;
		public String schoolName;
		/**
		 * `mine` keeps the server's string form and is turned into a boolean through `ConvertUtil`
		 * on each call.
		 */
		public boolean isMine() {
			return ConvertUtil.stringToBoolean(mine);
		}
	}

	public CacheContent(){}
	
	public CacheContent(E messageContent) {
		this(messageContent,true);
	}
	
	public CacheContent(E messageContent,boolean isPublisherOn) {
		if (isPublisherOn()) {
			publisher = new CachePublisher();
		}
		message_content = messageContent;
		this.isPublisherOn = isPublisherOn;
	}

	/**
	 * Copies the timestamps and re-parses the other object's raw contents into this object's own
	 * body instead of taking its body object.
	 */
	public void copyContent(CacheContent another) {
		setCreate_time(another.getCreate_time());
		setUpdate_time(another.getUpdate_time());
		message_content.parserElement(another.message_content.getContents());
		if(isPublisherOn()&&another.isPublisherOn()){
			// The publisher is shared by reference, so later changes through either object show in
			// both.
			publisher = another.publisher;
		}
	}

	@Override
	public ContentValues fillContentValues(ContentValues values, Content object) {
		if (values == null) {
			values = new ContentValues();
		}
		// Merging first lets null server fields keep their cached values, and a null `object`
		// writes the current state unchanged.
		parserElement(object);

		MessageContent.putContentValuesNotNull(values, "_create_time", create_time);
		MessageContent.putContentValuesNotNull(values, "_update_time", update_time);

		message_content.fillContentValues(values, null);
		if (isPublisherOn()) {
			publisher.fillContentValues(values, null);
		}
		// The extra blob is written only once something created `extra`, so rows without extra
		// data get no `_extra_content` entry here.
		if(extra!=null){
			MessageContent.putContentValuesNotNull(values, "_extra_content", JsonUtil.getJsonByte(extra,"UTF-8"));
		}
		return values;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		if (cursor != null) {
			int index = -1;
			if ((index = cursor.getColumnIndex("_create_time")) != -1) {
				setCreate_time(cursor.getLong(index));
			}
			if ((index = cursor.getColumnIndex("_update_time")) != -1) {
				setUpdate_time(cursor.getLong(index));
			}

			// With the publisher off, publisher columns are neither read here nor written by
			// `fillContentValues`.
			if (isPublisherOn()) {
				publisher.fromCursor(cursor);
			}
			message_content.fromCursor(cursor);
			// If the blob fails to parse, the trace is printed and any earlier `extra` is kept.
			byte[] bufData = CursorUtil.getBlob(cursor,"_extra_content",null);
			if(bufData !=null){
				try {
					this.extra = JsonUtil.getByteObject(bufData, ExtraContent.class,"UTF-8");
				} catch (Exception e) {
					e.printStackTrace();
				} 
			}
		}
	}

	public long getCreate_time() {
		return ConvertUtil.returnLong(create_time);
	}

	public void setCreate_time(long create_time) {
		this.create_time = create_time;
	}

	public long getUpdate_time() {
		return ConvertUtil.returnLong(update_time);
	}

	public void setUpdate_time(long update_time) {
		this.update_time = update_time;
	}

	@Override
	public boolean parserElement(Content object) {
		if (object != null) {
			if (object.time != null) {
				setCreate_time(ConvertUtil.stringToLong(object.time));
			}
			if (object.update != null) {
				setUpdate_time(ConvertUtil.stringToLong(object.update));
			}
			if (isPublisherOn()) {
				// The flat `publisher`, `name` and `avatar` fields of the server object are packed
				// into a `UserEntity`, so the publisher can be filled by its own parser.
				UserEntity publisher = new UserEntity(object.publisher, object.name, object.avatar);
				this.publisher.parserElement(publisher);
			}
			message_content.parserElement(object.content);
			// `ExtraContent` is created only when the server sent `mine` or `schoolName`.
			if(object.mine!=null){
				getExtraContent().mine = object.mine;
			}
			if (object.schoolName != null) {
				getExtraContent().schoolName = object.schoolName;
			}
			return true;
		}
		return false;
	}

	protected boolean isPublisherOn() {
		return isPublisherOn;
	}
	
	/**
	 * Creates the holder on first access, so callers can set fields on it without a null check.
	 */
	public ExtraContent getExtraContent(){
		if(extra == null){
			extra = new ExtraContent();
		}
		return extra;
	}
}
