/*
 * Caches a top-level classification, just an id and a name, between the server LargeClassify model
 * and database rows, and exposes the name through ActCampusSubcribe.Nameable.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;

import com.teltano.loochadroid.campuscloud.appui.ActCampusSubcribe;
import com.teltano.loochadroid.model.server.campus.LargeClassify;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.util.List;

public class CacheLargeClassify implements CacheElement<LargeClassify> , ActCampusSubcribe.Nameable {

	public Long id;
	public String name;

	@Override
	public ContentValues fillContentValues(ContentValues values, LargeClassify element) {
		if (values == null) {
			values = new ContentValues();
		}
		// The element is merged in first, so the columns carry the merged id and name.
		parserElement(element);
		MessageContent.putContentValuesNotNull(values, "_id",id);
		MessageContent.putContentValuesNotNull(values, "_name",name);
		return values;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		if (cursor != null) {
			int index;
			if ((index = cursor.getColumnIndex("_id")) != -1) {
				id = cursor.getLong(index);
			}
			if ((index = cursor.getColumnIndex("_name")) != -1) {
				this.name = cursor.getString(index);
			}
		}
	}

	@Override
	public boolean parserElement(LargeClassify element) {
		if (element != null) {
			if (element.getId() != null) {
				// The server id is a string, converted to a Long through ConvertUtil.stringToLong
				// before it is stored.
				id = ConvertUtil.stringToLong(element.getId());
			}
			if (element.name != null){
				this.name = element.name;
			}
		}
		// Returns false whether or not anything was copied.
		return false;
	}

	public List<CacheSmallClassify> getSmallClassify() {
		return null;
	}

	public Long getId() {
		return id;
	}

	@Override
	public String getName() {
		return name;
	}
}
