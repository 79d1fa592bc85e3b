package com.teltano.loochadroid.picasso;

import android.graphics.Bitmap;

/**
 * Told how the load of an image into a view ended.
 */
public interface PicassoCallback {
	void onSuccess(String url, Bitmap bitmap);

	void onError();
}
