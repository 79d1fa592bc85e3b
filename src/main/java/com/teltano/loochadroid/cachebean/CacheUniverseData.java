/*
 * Holds one value decoded from the cursor's "_data" blob with BlobDeserializer. fromCursor returns
 * true only when the blob exists, decodes without an exception and yields a non-null value.
 */
package com.teltano.loochadroid.cachebean;

import android.database.Cursor;

import com.teltano.codec.blob.BlobDeserializer;

public class CacheUniverseData<DATA>  {
	public DATA data;

	@SuppressWarnings({"unchecked"})
    public boolean fromCursor(Cursor cursor,Class<DATA> clazz) {
		// The parameter data shadows the field, so the decoded value is assigned through
		// this.data.
		byte[] data = cursor.getBlob(cursor.getColumnIndex("_data"));
		if(data != null){// 数据库中有缓存
			try {
				this.data = BlobDeserializer.deserialize(data,clazz);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
			if(this.data != null){
				return true;
			}
		}
		return false;
	}
}
