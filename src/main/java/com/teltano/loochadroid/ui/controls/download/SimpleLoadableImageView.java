package com.teltano.loochadroid.ui.controls.download;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A LoadableImageView for plain pictures in lists and banners: it loads the picture as it is,
 * without a thumbnail stage.
 */
public class SimpleLoadableImageView extends LoadableImageView {

	/**
	 * Both constructors pass straight through, so all behaviour comes from LoadableImageView.
	 */
	public SimpleLoadableImageView(Context context) {
		super(context);
	}

	public SimpleLoadableImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
