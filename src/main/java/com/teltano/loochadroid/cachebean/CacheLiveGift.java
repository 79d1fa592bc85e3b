/*
 * Converts a LiveGift into database column values and back. fillContentValues copies the gift into
 * this object's fields through parserElement, then writes id, name, price and the bitmap as PNG
 * bytes. fromCursor reads the same columns and decodes the image blob into a scaled Bitmap. The
 * public fields are the state shared by both directions.
 */
package com.teltano.loochadroid.cachebean;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;

import com.teltano.loochadroid.live.model.server.LiveGift;
import com.teltano.loochadroid.utils.BitmapSaver;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class CacheLiveGift implements CacheElement<LiveGift> {

	public String id;
	public String name;
	public String price;
	public Bitmap bitmap;

	@Override
	public ContentValues fillContentValues(ContentValues contentValues, LiveGift liveGift) {
		if (contentValues == null) {
			contentValues = new ContentValues();
		}
		// The boolean result is ignored, so a null gift leaves the fields from any earlier call in
		// place, and those older values are written.
		this.parserElement(liveGift);
		MessageContent.putContentValuesNotNull(contentValues, "_id", id);
		MessageContent.putContentValuesNotNull(contentValues, "_name", name);
		MessageContent.putContentValuesNotNull(contentValues, "_price", price);
		ByteArrayOutputStream bStream = new ByteArrayOutputStream();
		try {
			if(bitmap != null){
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, bStream);
				bStream.close();
				// The recycled Bitmap is the same object parserElement took from the LiveGift, so
				// neither this object nor the gift may draw it after this call.
				bitmap.recycle();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// With no bitmap, or if compression failed, this stores whatever bytes were written,
		// possibly an empty array.
		MessageContent.putContentValuesNotNull(contentValues, "_drawable", bStream.toByteArray());

		return contentValues;
	}

	@Override
	public void fromCursor(Cursor cursor) {
		if (cursor == null)
			return;

		int index = -1;

		index = cursor.getColumnIndex("_id");
		if (index != -1) {
			id = cursor.getString(index);
		}

		index = cursor.getColumnIndex("_name");
		if (index != -1) {
			name = cursor.getString(index);
		}

		index = cursor.getColumnIndex("_price");
		if (index != -1) {
			price = cursor.getString(index);
		}
		index = cursor.getColumnIndex("_drawable");
		if (index != -1) {
			byte[] blob = cursor.getBlob(index);
			if (blob != null) {
				try {
					// decode the stored image scaled to a 60dp square
					int wPixel = ConvertUtil.convertDpToPixel(60.0F);
					bitmap = BitmapSaver.decodeScaled(blob, wPixel, wPixel);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean parserElement(LiveGift liveGift) {
		if (liveGift != null) {
			id = liveGift.getId();
			name = liveGift.name;
			price = liveGift.price;
			bitmap = liveGift.bitmap;
			return true;
		}
		return false;
	}
}
