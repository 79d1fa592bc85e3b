package com.teltano.loochadroid.picasso;

import android.graphics.Bitmap;

/**
 * Changes a loaded bitmap (rounds its corners, blurs it); key tells the change apart in the
 * memory cache.
 */
public interface Transformation {
	/** The changed bitmap; the source is recycled when a new one is returned. */
	Bitmap transform(Bitmap source);

	/**
	 * Must differ between transformations with different output, or the memory cache mixes their
	 * bitmaps.
	 */
	String key();
}
