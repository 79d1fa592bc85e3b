/*
 * Draws the source through a clamped bitmap shader into a new ARGB_8888 bitmap of the same size,
 * as one rounded rectangle, and then recycles the source.
 */
package com.teltano.loochadroid.ui.controls.download;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.teltano.loochadroid.picasso.Transformation;

/**
 * Image-loader transformation that rounds a picture's corners with the given radius in pixels.
 */
public class RoundedCornerTransform implements Transformation {

	private final float radius;

	public RoundedCornerTransform(float radius) {
		this.radius = radius;
	}

	public RoundedCornerTransform(int radius) {
		this((float) radius);
	}

	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
		new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
		if (result != source) {
			// The source is recycled here, so callers must not use it after transform returns.
			source.recycle();
		}
		return result;
	}

	@Override
	public String key() {
		// Distinct radii give distinct keys; a radius of 8 gives rounded(8.0).
		return "rounded(" + radius + ")";
	}
}
