/*
 * Draws a fixed-size card of 240 by 48 dp, sized once from the app's display density. The card is
 * a light grey rounded rectangle with the file's name, or its uri when there is no name. The text
 * is cut with an ellipsis to fit and centred vertically. notifyChanged both invalidates the
 * drawable and tells the listener, so a holder that is not the drawable's callback can redraw too.
 */
package com.teltano.loochadroid.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.text.TextPaint;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.model.server.SyncFile;

/**
 * A file (music, document...) inside an editor's text: a rounded card with the file's name. The
 * listener is told when the drawable changes, so the editor redraws it.
 */
public class SyncFileDrawable extends Drawable {

	/** Told when a drawable it shows changed. */
	public interface OnDrawableChangeListener {
		void onDrawableChanged(Drawable drawable);
	}

	private final OnDrawableChangeListener listener;
	private final SyncFile syncFile;
	private final TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final int width;
	private final int height;

	public SyncFileDrawable(OnDrawableChangeListener listener, SyncFile syncFile) {
		this.listener = listener;
		this.syncFile = syncFile;
		// Sizes come from the application's resources, so the card has the same dp size wherever
		// it is shown.
		float density = AppContext.getInstance().getResources().getDisplayMetrics().density;
		width = (int) (240 * density);
		height = (int) (48 * density);
		textPaint.setTextSize(15 * density);
		textPaint.setColor(Color.DKGRAY);
		setBounds(0, 0, width, height);
	}


	/** Tells the listener this drawable changed (its file was updated). */
	public void notifyChanged() {
		// invalidateSelf reaches only the drawable's Callback; the listener covers a holder that
		// keeps the drawable without being that callback.
		invalidateSelf();
		if (listener != null) {
			listener.onDrawableChanged(this);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		return width;
	}

	@Override
	public int getIntrinsicHeight() {
		return height;
	}

	@Override
	public void draw(Canvas canvas) {
		Rect b = getBounds();
		// The corner radius is a sixth of the height, 8 dp for the 48 dp card.
		float r = b.height() / 6f;
		paint.setColor(0xFFF2F2F2);
		canvas.drawRoundRect(new RectF(b), r, r, paint);
		// A null file, or a file with neither name nor uri, falls back to an empty string, so
		// ellipsize never gets null.
		String name = syncFile == null ? "" : (syncFile.name != null ? syncFile.name : syncFile.uri);
		if (name == null) {
			name = "";
		}
		// Padding is a quarter of the height, 12 dp, on each side, and the name is cut to the
		// width left between the two paddings.
		float pad = b.height() / 4f;
		CharSequence shown = TextUtils.ellipsize(name, textPaint, b.width() - 2 * pad, TextUtils.TruncateAt.END);
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		// ascent is negative, so subtracting the mean of ascent and descent puts the text's visual
		// middle on the card's centre line.
		float y = b.exactCenterY() - (fm.ascent + fm.descent) / 2;
		canvas.drawText(shown, 0, shown.length(), b.left + pad, y, textPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		textPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		paint.setColorFilter(cf);
		textPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
