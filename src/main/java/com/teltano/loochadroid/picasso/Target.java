package com.teltano.loochadroid.picasso;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * Gets the image that a request loads: first its placeholder, then the bitmap or the error.
 */
public interface Target {
	/**
	 * Called first, with the placeholder, or null under noPlaceholder; a memory hit skips it.
	 */
	void onPrepareLoad(Drawable placeHolderDrawable);

	void onBitmapLoaded(Drawable placeHolderDrawable, Bitmap loadedBitmap, Picasso.LoadedFrom from);

	void onBitmapFailed(Drawable errorDrawable);

	/** A target that wants only the bitmap: it keeps the bitmap loaded last. */
	abstract class BitmapTarget implements Target {
		/**
		 * Null until a load succeeds; a later failure keeps the last bitmap.
		 */
		public Bitmap bitmap;

		@Override
		public void onBitmapLoaded(Drawable placeHolderDrawable, Bitmap loadedBitmap, Picasso.LoadedFrom from) {
			bitmap = loadedBitmap;
		}

		@Override
		public void onPrepareLoad(Drawable placeHolderDrawable) {
		}

		@Override
		public void onBitmapFailed(Drawable errorDrawable) {
		}
	}
}
