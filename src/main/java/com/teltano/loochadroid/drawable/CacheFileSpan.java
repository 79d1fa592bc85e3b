package com.teltano.loochadroid.drawable;

import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

import com.teltano.loochadroid.cachebean.CacheFile;

/**
 * The picture that stands for a file in an editor's text: the text under it is the file's local
 * path, the span keeps the file.
 */
public class CacheFileSpan extends ImageSpan {

	private final CacheFile cacheFile;
	private final Drawable drawable;

	public CacheFileSpan(Drawable drawable, CacheFile cacheFile) {
		// ALIGN_BOTTOM lines the picture's bottom up with the bottom of the text line, not with
		// the baseline.
		super(drawable, ImageSpan.ALIGN_BOTTOM);
		this.drawable = drawable;
		this.cacheFile = cacheFile;
	}

	public CacheFile getCacheFile() {
		return cacheFile;
	}

	/**
	 * ImageSpan sizes and draws from this drawable's bounds, so it must have its bounds set before
	 * the span is used.
	 */
	@Override
	public Drawable getDrawable() {
		return drawable;
	}
}
