package com.teltano.loochadroid.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Gets the image that a request loads: first its placeholder, then the bitmap or the error.
 */
public interface Target {
	void onPrepareLoad(Drawable placeHolderDrawable);

	void onBitmapLoaded(Drawable placeHolderDrawable, Bitmap loadedBitmap, Picasso.LoadedFrom from);

	void onBitmapFailed(Drawable errorDrawable);

	/** A target that wants only the bitmap. */
	abstract class BitmapTarget implements Target {
		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
		}
	}
}
