/*
 * Draws a resource drawable inside text as a square whose side is the font's ascent-to-descent
 * height, centred vertically in the line. getSize sizes one cached drawable and reports the
 * paint's own font metrics. draw later paints that same instance at the bounds getSize gave it, so
 * the layout pass that calls getSize has to come before drawing.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * A gender icon in a line of text, scaled to the text's height and centred on it; a user of no
 * known gender (icon id 0) gets an empty space.
 */
public class GenderIconSpan extends ImageSpan {

    /**
     * Cached because the bounds set in getSize must stay on the very object that draw later
     * paints.
     */
    private Drawable mDrawable;

    public GenderIconSpan(Context context, int iconId) {
        super(context, iconId);
    }

    private Drawable getCachedDrawable() {
        if (mDrawable == null) {
            mDrawable = getDrawable();
        }
        return mDrawable;
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        Paint.FontMetricsInt metrics = paint.getFontMetricsInt();
        // ascent is negative, so the side is the full text height: ascent -30 and descent 8 give a
        // 38 by 38 icon.
        int size = metrics.descent - metrics.ascent;
        Drawable drawable = getCachedDrawable();
        if (drawable != null) {
            drawable.setBounds(0, 0, size, size);
        }
        // Copying the paint's metrics into fm keeps the line exactly as tall as plain text, so the
        // span neither grows nor shrinks it.
        if (fm != null) {
            fm.ascent = metrics.ascent;
            fm.descent = metrics.descent;
            fm.top = metrics.top;
            fm.bottom = metrics.bottom;
        }
        return size;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        Drawable drawable = getCachedDrawable();
        if (drawable == null) {
            return;
        }
        // save and restore keep the translate from shifting whatever is drawn on the canvas after
        // this span.
        canvas.save();
        // Centres the icon between top and bottom: top 0, bottom 50 and a 38-pixel icon give
        // transY 6, and odd leftovers round down by integer division.
        int transY = top + (bottom - top - drawable.getBounds().height()) / 2;
        canvas.translate(x, transY);
        drawable.draw(canvas);
        canvas.restore();
    }
}
