/*
 * Stand-in for pl.droidsonroids.gif.newversion.GifDrawableNew, a newer GIF drawable beside the
 * served android-gif-drawable's GifDrawable. The app only tests drawables against this type.
 */
package pl.droidsonroids.gif.newversion;

import android.graphics.drawable.Drawable;

public abstract class GifDrawableNew extends Drawable {
}
