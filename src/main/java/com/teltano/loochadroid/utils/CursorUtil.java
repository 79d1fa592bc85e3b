/*
 * Every getter goes through index(), which folds a missing column and a null cell into -1, so the
 * caller's default covers both; get with a byte array only forwards to getBlob.
 */
package com.teltano.loochadroid.utils;

import android.database.Cursor;

/**
 * Reads a column of a cursor by its name; a missing column or a null value gives the default.
 */
public class CursorUtil {

	private static int index(Cursor cursor, String column) {
		int i = cursor.getColumnIndex(column);
		// isNull is asked only after getColumnIndex found the column, since it gives -1 for an
		// unknown name.
		return i >= 0 && !cursor.isNull(i) ? i : -1;
	}

	public static String get(Cursor cursor, String column, String def) {
		int i = index(cursor, column);
		return i < 0 ? def : cursor.getString(i);
	}

	public static int get(Cursor cursor, String column, int def) {
		int i = index(cursor, column);
		return i < 0 ? def : cursor.getInt(i);
	}

	public static long get(Cursor cursor, String column, long def) {
		int i = index(cursor, column);
		return i < 0 ? def : cursor.getLong(i);
	}

	public static byte[] get(Cursor cursor, String column, byte[] def) {
		return getBlob(cursor, column, def);
	}

	public static byte[] getBlob(Cursor cursor, String column, byte[] def) {
		int i = index(cursor, column);
		return i < 0 ? def : cursor.getBlob(i);
	}
}
