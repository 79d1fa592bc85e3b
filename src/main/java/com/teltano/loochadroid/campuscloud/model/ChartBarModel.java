package com.teltano.loochadroid.campuscloud.model;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * One bar of a bar chart: it stands at x with the given width and height on the chart's base line
 * (chartHeight from the top).
 */
public class ChartBarModel {
	public int x;
	public int width;
	public int height;
	public int chartHeight;

	public void draw(Canvas canvas, Paint paint) {
		// Canvas y grows downward, so the top is chartHeight - height; for example, 200 and 50
		// draw from 150 to 200.
		canvas.drawRect(x, chartHeight - height, x + width, chartHeight, paint);
	}
}
