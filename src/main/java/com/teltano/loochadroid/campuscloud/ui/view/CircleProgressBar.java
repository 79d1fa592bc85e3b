/*
 * Draws a ring progress indicator: a full background circle with a progress arc over it, both
 * starting at twelve o'clock and stroked in the same width. Width, colors and range come from XML
 * attributes with defaults, and setProgress redraws.
 */
package com.teltano.loochadroid.campuscloud.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.teltano.loochadroid.campuscloud.R;

public class CircleProgressBar extends View {

    private Paint paint;
    /**
     * Default stroke is twice the 1dp dimension, used when the XML gives no stroke width.
     */
    private int strokeWidth = 2 * getResources().getDimensionPixelOffset(R.dimen.dimen_1_dp);
    private int backgroundColor;
    private int progressColor;
    private int maxProgress = 100;
    private int progress = 0;
    private RectF arcRect;

    public CircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttrs(context, attrs);
    }

    private void initAttrs(Context context, AttributeSet attrs) {
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.CircleProgressBar);
        if (arr != null) {
            // Attributes are read by index, so indexes 0 to 4 must match the order of the
            // CircleProgressBar styleable.
            this.strokeWidth = arr.getDimensionPixelOffset(0, strokeWidth);

            this.backgroundColor = getResources().getColor(arr.getResourceId(1,
                    R.color.theme_color_background));
            this.progressColor = getResources().getColor(arr.getResourceId(2, R.color.black));
            this.maxProgress = arr.getInteger(3, 100);
            this.progress = arr.getInteger(4, 0);

            arr.recycle();
        }

        paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        paint.setAntiAlias(true);
        paint.setStrokeWidth(strokeWidth);
        paint.setStyle(Paint.Style.STROKE);

        arcRect = new RectF();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // The ring fits a square of the smaller side, placed at the top-left of the view.
        if (width != height) {
            int min = Math.min(width, height);
            width = height = min;
        }

        paint.setColor(backgroundColor);
        arcRect.left = strokeWidth / 2 + strokeWidth / 2;
        arcRect.top = strokeWidth / 2 + strokeWidth / 2;
        arcRect.right = width - strokeWidth / 2;
        arcRect.bottom = height - strokeWidth / 2;
        canvas.drawArc(arcRect, -90, 360, false, paint);

        paint.setColor(progressColor);
        // Sweep is the progress fraction of a full turn, drawn clockwise from the top, and the
        // float math avoids integer truncation. Example: progress 25 of 100 sweeps 90 degrees.
        canvas.drawArc(arcRect, -90, (1.0f * progress / maxProgress) * 360, false, paint);
    }

    public void setMaxProgress(int maxProgress) {
        // Does not redraw, so the new range shows on the next draw, for example after setProgress.
        this.maxProgress = maxProgress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        // postInvalidate lets progress be set from a background thread.
        postInvalidate();
    }
}
