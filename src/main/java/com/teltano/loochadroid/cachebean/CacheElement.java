/*
 * Contract for cached beans: parserElement loads fields from a source object, fillContentValues
 * writes a row, fromCursor reads one back.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public interface CacheElement<T> extends Serializable {
	public static final String DELIMITER_COMMA = ",";

	public boolean parserElement(T t);

	public ContentValues fillContentValues(ContentValues contentValues, T t);

	public void fromCursor(Cursor cursor);
}
