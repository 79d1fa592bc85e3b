/*
 * Draws its label centred over the thumb after the normal seek bar drawing; setText redraws.
 */
package com.teltano.loochadroid.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar that writes a label (such as the chosen distance) above its thumb.
 */
public class MoveBar extends SeekBar {

	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private String text;

	public MoveBar(Context context) {
		this(context, null);
	}

	public MoveBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setColor(0xff666666);
	}

	public void setText(String text) {
		this.text = text;
		invalidate();
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (text != null && getThumb() != null) {
			Rect thumb = getThumb().getBounds();
			// The thumb's bounds are relative to the track, which is drawn shifted by the left
			// padding less the thumb offset, so that shift is added back.
			float x = getPaddingLeft() - getThumbOffset() + thumb.centerX();
			// The baseline sits 4 px above the thumb but never above the text size, so the text
			// stays inside the view.
			float y = Math.max(textPaint.getTextSize(), thumb.top - 4);
			canvas.drawText(text, x, y, textPaint);
		}
	}
}
