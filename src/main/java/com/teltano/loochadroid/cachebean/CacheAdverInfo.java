/*
 * Caches one advert: parserElement copies an AdvertInfo and shortens its description,
 * fillContentValues writes the fields as ContentValues columns, and fromCursor reads them back.
 * The list of advert users has no column type of its own, so it is wrapped in an AdvertUserHolder
 * and stored as a single string through BlobDeserializer, then decoded from that string when read.
 * The IAdData getters expose the cached values, and getType turns the raw bit flags into one
 * category code.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.teltano.codec.blob.BlobDeserializer;
import com.teltano.loochadroid.model.server.campus.AdvertInfo;
import com.teltano.loochadroid.model.server.campus.AdvertUser;
import com.teltano.loochadroid.model.server.campus.AdvertUserHolder;

import java.util.List;

public class CacheAdverInfo implements CacheElement<AdvertInfo>,IAdData {
	public String icon;
	public String id;
	public String name;
	public long remainTime;
	public String refId;
	public String redirect;
	public int type;
	public String background;
	public String description;
	public List<AdvertUser> users;

	/**
	 * ASCII and full-width punctuation that may end a description; parserElement strips at most
	 * one of these before adding the ellipsis.
	 */
	String[] endStr = new String[] { ",", ":", "!", "?", ";", "。", "，", "：", "！","？", "；" };

	@Override
	public ContentValues fillContentValues(ContentValues values, AdvertInfo data) {
		if (values == null) {
			values = new ContentValues();
		}

		// The fields are refreshed from data before anything is written, so the row reflects data
		// rather than earlier state.
		parserElement(data);
		MessageContent.putContentValuesNotNull(values, "_id", id);
		MessageContent.putContentValuesNotNull(values, "_name", name);
		MessageContent.putContentValuesNotNull(values, "_icon", icon);
		// Key names here must match those read in fromCursor exactly, spelling included.
		MessageContent.putContentValuesNotNull(values, "_reamin_time", remainTime);
		MessageContent.putContentValuesNotNull(values, "_ref_id", refId);
		MessageContent.putContentValuesNotNull(values, "_redirect", redirect);
		MessageContent.putContentValuesNotNull(values, "_type", String.valueOf(type));
		MessageContent.putContentValuesNotNull(values, "_background", background);
		MessageContent.putContentValuesNotNull(values, "_description", description);
		// The users list is wrapped in a holder so the whole list serializes into one column
		// value.
		AdvertUserHolder userHolder = new AdvertUserHolder();
		userHolder.users = users;
		MessageContent.putContentValuesNotNull(values, "_users", BlobDeserializer.serialize(userHolder));
		return values;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		if (cursor != null) {
			int columnIndex;
			if ((columnIndex = cursor.getColumnIndex("_id")) != -1) {
				id = cursor.getString(columnIndex);
			}
			if ((columnIndex = cursor.getColumnIndex("_name")) != -1) {
				name = cursor.getString(columnIndex);
			}
			if ((columnIndex = cursor.getColumnIndex("_icon")) != -1) {
				icon = cursor.getString(columnIndex);
			}
			if ((columnIndex = cursor.getColumnIndex("_reamin_time")) != -1) {
				remainTime = cursor.getLong(columnIndex);
			}
			if ((columnIndex = cursor.getColumnIndex("_ref_id")) != -1) {
				refId = cursor.getString(columnIndex);
			}
			if ((columnIndex = cursor.getColumnIndex("_redirect")) != -1) {
				redirect = cursor.getString(columnIndex);
			}
			if ((columnIndex = cursor.getColumnIndex("_type")) != -1) {
				type = cursor.getInt(columnIndex);
			}
			if ((columnIndex = cursor.getColumnIndex("_background")) != -1) {
				background = cursor.getString(columnIndex);
			}
			if ((columnIndex = cursor.getColumnIndex("_description")) != -1) {
				description = cursor.getString(columnIndex);
			}
			// A decoding failure is only printed, leaving users at its previous value instead of
			// aborting the read.
			if ((columnIndex = cursor.getColumnIndex("_users")) != -1) {
				String userStr = cursor.getString(columnIndex);
				try {
					AdvertUserHolder userHolder = BlobDeserializer.deserialize(userStr, AdvertUserHolder.class);
					users = userHolder.users;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean parserElement(AdvertInfo data) {
		id = data.getId();
		name = data.name;
		icon = data.icon;
		remainTime = data.remainTime;
		refId = data.refId;
		redirect = data.redirect;
		type = data.type;
		background = data.background;
		users = data.users;
		// Trims, drops one trailing punctuation mark, trims again and appends an ellipsis: "Join
		// us now! " becomes "Join us now…"; an all-space desc becomes just "…". An empty or null
		// desc leaves description unchanged.
		if (!TextUtils.isEmpty(data.desc)) {
			String desc = data.desc.trim();
			for (String endChar : endStr) {
				if (desc.endsWith(endChar) && !TextUtils.isEmpty(desc)) {
					desc = desc.substring(0, (desc.length() - 1)).trim();
					break;
				}
			}
			description = desc + "…";
		}
		// Always reports success, since every field is copied unconditionally.
		return true;
	}

	@Override
	public String toString() {
		return "{type:" + type + ",name:" + name + "}";
	}

	@Override
	public String getBackground() {
		return background;
	}

	@Override
	public String getRefId() {
		return refId;
	}

	@Override
	public String getIcon() {
		return icon;
	}

	@Override
	public long getRemainTime() {
		return remainTime;
	}

	/**
	 * -1（错误广告） 0（类型未识别或者无推广频道）1（广场）2(学校)3（省份）4(全国)
	 */
	@Override
	public int getType() {
		// The 2048 bit is checked first, so it wins over any other bit: 2052 gives -1.
		if ((type & 2048) > 0) {
			return -1;
		}

		// Remaining bits are tested in the order 1, 4, 32, 64 and the first set one decides: 5
		// (bits 1 and 4) gives 1, while 2, with none of these bits, gives 0.
		if ((type & 1) > 0) {
			return 1;
		}else if((type & 4) > 0) {
			return 2;
		}else if((type & 32) > 0) {
			return 3;
		}else if ((type & 64) > 0) {
			return 4;
		}
		return 0;
	}
}
