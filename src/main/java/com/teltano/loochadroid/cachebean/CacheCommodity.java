/*
 * Maps a sellable item between three forms: the server `Commodity` model, the fields of this
 * object, and a database row built as `ContentValues` or read back from a `Cursor`.
 * `parserElement` merges server data into the fields. `fillContentValues` runs that merge and then
 * writes every non-null field. `fromCursor` restores the fields, leaving the animation blob raw
 * until `getAnimationMetadata` parses it. The embedded `CacheCondition` always takes part in the
 * same three steps, so its columns live in the same row. The `ICommodity` methods derive their
 * display values from two `type` ranges, 0–10 and 21–30.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.model.server.Commodity;
import com.teltano.loochadroid.model.server.campus.AnimationMetadata;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.CursorUtil;
import com.teltano.loochadroid.utils.JsonUtil;

public class CacheCommodity implements CacheElement<Commodity>,ICommodity {
	public String id;
	private Integer type;
	private Integer gtype;
	public String name;
	private Long time;
	private Long update_time;
	public String src;
	public Integer attribute;
	public String default_desc;
	/**
	 * Raw `_data` blob from the cursor, held unparsed until `getAnimationMetadata` turns it into
	 * `animation_data` and sets it back to null.
	 */
	@Deprecated
	private byte[] bufData;
	private AnimationMetadata animation_data;
	/**
	 * Created with the object and never replaced, so it can be filled and read without a null
	 * check.
	 */
	public CacheCondition condition = new CacheCondition();
	/**
	 * Derived in `parserElement` from the animation data, not copied from a server field of the
	 * same name.
	 */
	public String cover;
	public String self_bg;
	public String self_credit;
	
	@Override
	public ContentValues fillContentValues(ContentValues values, Commodity object) {
		if(values == null){
			values = new ContentValues();
		}
		// Merging first means null fields of `object` keep their earlier values, and a null
		// `object` just writes the current fields.
		parserElement(object);

		MessageContent.putContentValuesNotNull(values, "_id",id);
		MessageContent.putContentValuesNotNull(values, "_name",name);
		MessageContent.putContentValuesNotNull(values, "_type",type);
		MessageContent.putContentValuesNotNull(values, "_gtype",gtype);
		MessageContent.putContentValuesNotNull(values, "_time",time);
		MessageContent.putContentValuesNotNull(values, "_update_time",update_time);
		MessageContent.putContentValuesNotNull(values, "_src",src);
		MessageContent.putContentValuesNotNull(values, "_cover",cover);
		MessageContent.putContentValuesNotNull(values, "_attribute",attribute);
		MessageContent.putContentValuesNotNull(values, "_default_desc", default_desc);
		MessageContent.putContentValuesNotNull(values, "_self_bg", self_bg);
		MessageContent.putContentValuesNotNull(values, "_self_credit", self_credit);
		// `_data` is written only from parsed metadata, so a value still held only in `bufData` is
		// not part of these values.
		if(animation_data != null) {
			MessageContent.putContentValuesNotNull(values, "_data", JsonUtil.getJsonByte(animation_data,"UTF-8"));
		}
		// Null makes the condition write its current fields, which `parserElement` above has
		// already refreshed from the same `Commodity`.
		condition.fillContentValues(values, null);
		return values;
	}
	
	@Override
	public void fromCursor(Cursor cursor) {
		if (cursor != null) {
			int index = -1 ;
			if ( (index = cursor.getColumnIndex("_id")) != -1) {
				id = cursor.getString(index);
			}
			if ( (index = cursor.getColumnIndex("_type")) != -1) {
				type = cursor.getInt(index);
			}
			if ( (index = cursor.getColumnIndex("_gtype")) != -1) {
				gtype = cursor.getInt(index);
			}
			if ( (index = cursor.getColumnIndex("_name")) != -1) {
				name = cursor.getString(index);
			}
			if ( (index = cursor.getColumnIndex("_time")) != -1) {
				time = cursor.getLong(index);
			}
			if ( (index = cursor.getColumnIndex("_update_time")) != -1) {
				update_time = cursor.getLong(index);
			}
			if ( (index = cursor.getColumnIndex("_src")) != -1) {
				src = cursor.getString(index);
			}
			if ( (index = cursor.getColumnIndex("_cover")) != -1) {
				cover = cursor.getString(index);
			}
			if ( (index = cursor.getColumnIndex("_default_desc")) != -1) {
				default_desc = cursor.getString(index);
			}
			if ( (index = cursor.getColumnIndex("_attribute")) != -1) {
				attribute = cursor.getInt(index);
			}
			if ( (index = cursor.getColumnIndex("_self_bg")) != -1) {
				self_bg = cursor.getString(index);
			}
			if ( (index = cursor.getColumnIndex("_self_credit")) != -1) {
				self_credit = cursor.getString(index);
			}
			// The current buffer is passed as the fallback argument, and the blob is kept as bytes
			// until the metadata is asked for.
			bufData = CursorUtil.getBlob(cursor, "_data", bufData);
			condition.fromCursor(cursor);
		}
	}

	/**
	 * Parses `bufData` as UTF-8 JSON on first use and caches the result. If parsing throws, the
	 * trace is printed, the buffer is kept and null is returned, so the next call tries again.
	 */
	public AnimationMetadata getAnimationMetadata(){
		if(animation_data != null) {
			return animation_data;
		}
		if(bufData != null){
			try {
				animation_data = JsonUtil.getByteObject(bufData, AnimationMetadata.class,"UTF-8");
				bufData = null;
				return animation_data;
			} catch (Exception e) {
				e.printStackTrace();
			} 
		}
		return null;
	}
	/**
	 * A null argument is ignored, so existing metadata can't be cleared through this setter.
	 */
	public void setAnimationMetadata(AnimationMetadata animationMetadata) {
		if(animationMetadata != null) {
			animation_data = animationMetadata;
		}
	}
	
	/**
	 * `type` is boxed and stays null until set; `ConvertUtil` turns it into the primitive returned
	 * here, as do the other getters below.
	 */
	public int getType() {
		return  ConvertUtil.returnInt(type);
	}

	public void setType(int type) {
		this.type = type;
	}
	public int getGType() {
		return  ConvertUtil.returnInt(gtype);
	}
	public long getTime() {
		return  ConvertUtil.returnLong(time);
	}

	public long getUpdateTime() {
		return  ConvertUtil.returnLong(update_time);
	}
	public int getAttribute() {
		return ConvertUtil.returnInt(attribute);
	}
	@Override
	public boolean parserElement(Commodity object) {
		if(object != null){
			if(object.getId() != null) {
				id = object.getId();
			}
			if(object.name != null) {
				 name = object.name;
			}
			if(object.type != null){
				type = ConvertUtil.stringToInt(object.type);
			}
			if(object.gtype != null){
				gtype=ConvertUtil.stringToInt(object.gtype);
			}
			if(object.time != null) {
				time = ConvertUtil.stringToLong(object.time);
			}
			if(object.update_time != null) {
				update_time = ConvertUtil.stringToLong(object.update_time);
			}
			if(object.src != null) {
				src = object.src;
			}
			if(object.animation_data != null) {
				animation_data = object.animation_data;
				// Example: with an empty `gifCover` and `frameSrc` "f.png", `cover` becomes
				// "f.png". A non-empty `gifCover` wins.
				cover = TextUtils.isEmpty(object.animation_data.gifCover)?object.animation_data.frameSrc:object.animation_data.gifCover;
			}
			if(object.default_desc != null) {
				default_desc = object.default_desc;
			}
			if(object.attribute != null) {
				attribute = ConvertUtil.stringToInt(object.attribute);
			}
			if(object.self_bg != null) {
				self_bg = object.self_bg;
			}
			if(object.self_credit != null) {
				self_credit = object.self_credit;
			}
			// The condition reads its requirement fields from the same `Commodity`, so one merge
			// updates both objects.
			condition.parserElement(object);
			return true;
		}
		return false;
	}
	@Override
	public String getCredit() {
		return condition.need_credit;
	}
	/**
	 * Traces: a `type` of 5 gives 2, 25 gives 1, and 15 or -1 gives 0. `getContent` and `getTitle`
	 * split on the same two ranges.
	 */
	@Override
	public int getCType() {
		int type = getType();
		if(0 <= type && type <=10 ){
			return 2;
		}else if(21 <= type && type <= 30){
			return 1;
		}
		return 0;
	}
	@Override
	public String getContent() {
		int type = getType();
		if(0 <= type && type <=10 ){
			return name;
		}else if(21 <= type && type <= 30){
			// Falls back to `src` when no cover was derived, e.g. when the animation data had no
			// `gifCover` or `frameSrc`.
			return TextUtils.isEmpty(cover)?src:cover;
		}
		return "";
	}
	@Override
	public String getTitle() {
		int type = getType();
		if(0 <= type && type <=10 ){
			return "Buy";
		}else if(21 <= type && type <= 30){
			return name;
		}
		return "";
	}
	
	@Override
	public int getStyle() {
		// Only 2 and 23 give style 1; these are one value in each of the two `type` ranges.
		int type = getType();
		if(2 == type || 23 == type){
			return 1;
		}
		return 0;
	}
	@Override
	public int getCreditIcon() {
		return R.drawable.ic_credit_cost;
	}
}
