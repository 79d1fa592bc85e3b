/*
 * Stand-in for the blur library eu.masconsult.blurview.library (not served by a registry): the
 * image-loader transformation that blurs a loaded picture with BlurUtil.
 */
package eu.masconsult.blurview.library;

import android.graphics.Bitmap;

import com.teltano.loochadroid.picasso.Transformation;

public class BlurTransformation implements Transformation {

	private final float strength;

	public BlurTransformation(float strength) {
		this.strength = strength;
	}

	@Override
	public Bitmap transform(Bitmap source) {
		Bitmap result = BlurUtil.a(source, strength);
		if (result != source) {
			source.recycle();
		}
		return result;
	}

	@Override
	public String key() {
		return "blur(" + strength + ")";
	}
}
