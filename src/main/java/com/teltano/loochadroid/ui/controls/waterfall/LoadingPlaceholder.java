/*
 * Serves as the Picasso target for one grid cell and paints either a spinner or the loaded image.
 * Until an image arrives, drawLoading paints a loading bitmap spun about its centre and keeps
 * asking the view to redraw. Once onBitmapLoaded hands over a drawable, drawDrawable paints it
 * stretched to the cell. The view is held only weakly, and invalidations from the loaded drawable
 * reach it through the Drawable callback. cancelLoad drops the pending request and the drawable,
 * and release drops the loading bitmap.
 */
package com.teltano.loochadroid.ui.controls.waterfall;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.View;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.picasso.Picasso;
import com.teltano.loochadroid.picasso.Target;

import java.lang.ref.WeakReference;

public class LoadingPlaceholder implements Drawable.Callback, Target {
    /** 内容视图 **/
    private WeakReference<View> viewRef;
    /** 正在加载的图片 **/
    private Bitmap mLoadingBitmap;
    private Paint mLoadingPainter;
    /** 加载完成的Drawable **/
    private Drawable drawable;
    /** 正在加载的图片的矩阵 **/
    private Matrix matrix;
    private long startTime;

    public LoadingPlaceholder(View view) {
        viewRef = new WeakReference<>(view);
        // Takes the first element of what get() returns as the spinner bitmap.
        mLoadingBitmap = Picasso.getInstance().load(R.drawable.loading).get().first;
        mLoadingPainter = new Paint();
        mLoadingPainter.setAntiAlias(true);
        mLoadingPainter.setFilterBitmap(true);

        matrix = new Matrix();
        // Start of the spin; drawLoading measures elapsed time from here.
        startTime = SystemClock.uptimeMillis();
    }

    public void cancelLoad() {
        Picasso.getInstance().cancelRequest(this);
        // The field is cleared before the callback, so the old drawable can no longer push
        // invalidations to this object.
        Drawable old = drawable;
        drawable = null;
        if (old != null) {
            old.setCallback(null);
        }
    }

    /**
     * Returns false while nothing has loaded, which tells the caller to draw the spinner instead.
     */
    public final boolean drawDrawable(Canvas canvas, int width, int height) {
        if (drawable != null) {
            drawable.setBounds(0, 0, width, height);
            drawable.draw(canvas);
            return true;
        }
        return false;
    }

    protected void invalidateView() {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.get().invalidate();
        }
    }

    public final void drawLoading(Canvas canvas, int width, int height) {
        if (mLoadingBitmap != null) {
            int bitWidth = mLoadingBitmap.getWidth();
            int bitHeight = mLoadingBitmap.getHeight();
            // Centres the bitmap in the cell; a 200x300 cell with an 80x80 bitmap gives the offset
            // (60, 110).
            float x = (width - bitWidth) / 2.0f;
            float y = (height - bitHeight) / 2.0f;
            canvas.save();
            canvas.translate(x, y);
            long current = SystemClock.uptimeMillis() - startTime;
            // One full turn every 2000 ms: 500 ms elapsed gives 360*500/2000 = 90 degrees. The
            // arithmetic is in long before the float conversion, so the angle moves in whole
            // degrees.
            float degrees = 360L * (current % 2000L) / 2000L;
            matrix.setRotate(degrees, bitWidth / 2.0f, bitHeight / 2.0f);
            canvas.drawBitmap(mLoadingBitmap, matrix, mLoadingPainter);
            canvas.restore();
        }
        // Invalidating on every draw, even without a bitmap, makes the view draw again and keeps
        // the spinner turning.
        invalidateView();
    }

    public void release() {
        mLoadingBitmap = null;
        if (drawable != null) {
            drawable.setCallback(null);
        }
    }

    @Override
    public void invalidateDrawable(Drawable who) {
        // Only invalidations from the drawable currently held reach the view; ones from older
        // drawables are ignored.
        if (who == drawable) {
            invalidateView();
        }
    }

    @Override
    public void scheduleDrawable(Drawable who, Runnable what, long when) {

    }

    @Override
    public void unscheduleDrawable(Drawable who, Runnable what) {

    }

    @Override
    public void onBitmapLoaded(Drawable drawable, Bitmap bitmap, Picasso.LoadedFrom from) {
        // A null drawable leaves the current state untouched, so the spinner keeps showing.
        // Setting the callback lets invalidateDrawable forward the drawable's own redraw requests.
        if (drawable != null) {
            this.drawable = drawable;
            drawable.setCallback(this);
            drawable.setVisible(true, true);
            invalidateView();
        }
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }
}
