/*
 * Stand-in for the GifView library (com.ant.liao.GifView, not served by a registry): a view that
 * plays a GIF resource. On Android 9 and later the resource is decoded as an animated drawable and
 * started; before that its first frame is shown.
 */
package com.ant.liao;

import android.content.Context;
import android.graphics.ImageDecoder;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.io.IOException;

public class GifView extends ImageView {

	/** COVER shows the first frame until decoding is done; the others wait for or stream the decoding. */
	public enum GifImageType {
		WAIT_FINISH, SYNC_DECODER, COVER
	}

	private GifImageType imageType = GifImageType.SYNC_DECODER;

	public GifView(Context context) {
		super(context);
	}

	public GifView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GifView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setGifImageType(GifImageType type) {
		imageType = type;
	}

	public void setGifImage(int resId) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			if (imageType == GifImageType.COVER) {
				setImageResource(resId);
			}
			try {
				Drawable drawable = ImageDecoder.decodeDrawable(ImageDecoder.createSource(getResources(), resId));
				setImageDrawable(drawable);
				if (drawable instanceof Animatable) {
					((Animatable) drawable).start();
				}
			} catch (IOException e) {
				setImageResource(resId);
			}
		} else {
			setImageResource(resId);
		}
	}
}
