/*
 * Extends the cached comment with a list of referenced ids and an integer flag. Each override
 * calls the superclass first and then adds its own columns, "_ref_ids" as one comma-joined string
 * and "_flag".
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.model.server.campus.TopicComment;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.util.Arrays;
import java.util.List;

public class CacheThemeComment extends CacheComment<TopicComment, MessageContent> {

	private static final long serialVersionUID = -6764077256284463373L;
	public static final long TAG_TOPICE = 1;

	public CacheThemeComment() {
		super();
	}

	public CacheThemeComment(CacheSpaceBase cacheSpace) {
		super(cacheSpace);
	}

	public List<String> ref_ids;

	/* "anonymous": 是否是匿名 */
	public String anonymous;

	private Integer flag;

	/**
	 * The id list is joined with commas, so ["a","b"] is stored as "a,b". When the list is null
	 * the "_ref_ids" column is left out.
	 */
	@Override
	public ContentValues fillContentValues(ContentValues values, TopicComment modelBase) {
		ContentValues contentValues = super.fillContentValues(values, modelBase);
		if (ref_ids != null) {
			MessageContent.putContentValuesNotNull(contentValues, "_ref_ids", TextUtils.join(",", ref_ids));
		}
		MessageContent.putContentValuesNotNull(contentValues, "_flag", flag);
		return contentValues;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		if(cursor == null){
			return;
		}
		super.fromCursor(cursor);
		int nColumnIndex;
		nColumnIndex = cursor.getColumnIndex("_ref_ids");
		if (nColumnIndex != -1) {
			String value = cursor.getString(nColumnIndex);
			if (value != null) {
				// Arrays.asList returns a fixed-size list, so adding to ref_ids later throws
				// UnsupportedOperationException.
				ref_ids = Arrays.asList(value.split(","));
			}
		}
		nColumnIndex = cursor.getColumnIndex("_flag");
		if (nColumnIndex != -1) {
			setFlag(cursor.getInt(nColumnIndex));
		}
	}

	public int getFlag() {
		return ConvertUtil.returnInt(flag);
	}

	@Override
	protected MessageContent newMessage_content() {
		return new MessageContent(true);
	}

	/**
	 * The extra fields are read only when the superclass parse succeeds. In that case flag is set
	 * from the model, and ref_ids is replaced only when the model's string is non-null.
	 */
	@Override
	public boolean parserElement(TopicComment modelBase) {
		if (super.parserElement(modelBase)) {
			if (modelBase.ref_ids != null) {
				ref_ids = Arrays.asList(modelBase.ref_ids.split(","));
			}
			setFlag(modelBase.flag);
			return true;
		}
		return false;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	/**
	 * getExtraInfo creates an empty ExtraInfo when none exists, so messageType can still be null
	 * here.
	 */
	@Override
	public void setUploadInfo(CacheSpaceBase cacheSpace) {
		super.setUploadInfo(cacheSpace);
		if (cacheSpace instanceof CacheThemeDetail) {
			spaceInfo.messageType = ((CacheThemeDetail) cacheSpace).getExtraInfo().messageType;
		}
	}
}
