/*
 * Stand-in for the blur library eu.masconsult.blurview.library (not served by a registry): a box
 * blur. The strength is the blur radius in pixels of a quarter-size copy, so 2.0 blurs over about
 * 8 pixels of the original.
 */
package eu.masconsult.blurview.library;

import android.graphics.Bitmap;

public class BlurUtil {

	private static final int DOWNSCALE = 4;

	/** Returns a blurred copy of source, of the same size; null for a null source. */
	public static Bitmap a(Bitmap source, float strength) {
		if (source == null) {
			return null;
		}
		int width = Math.max(1, source.getWidth() / DOWNSCALE);
		int height = Math.max(1, source.getHeight() / DOWNSCALE);
		Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
		int radius = Math.max(1, Math.round(strength));
		int[] pixels = new int[width * height];
		small.getPixels(pixels, 0, width, 0, 0, width, height);
		int[] tmp = new int[pixels.length];
		boxBlur(pixels, tmp, width, height, radius, true);
		boxBlur(tmp, pixels, width, height, radius, false);
		Bitmap blurred = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		return Bitmap.createScaledBitmap(blurred, source.getWidth(), source.getHeight(), true);
	}

	/** One pass of a box blur, along rows (horizontal) or columns. */
	private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
		int lines = horizontal ? height : width;
		int length = horizontal ? width : height;
		for (int line = 0; line < lines; line++) {
			for (int i = 0; i < length; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - radius); k <= Math.min(length - 1, i + radius); k++) {
					int p = horizontal ? in[line * width + k] : in[k * width + line];
					a += p >>> 24;
					r += (p >> 16) & 0xff;
					g += (p >> 8) & 0xff;
					b += p & 0xff;
					n++;
				}
				int index = horizontal ? line * width + i : i * width + line;
				out[index] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
