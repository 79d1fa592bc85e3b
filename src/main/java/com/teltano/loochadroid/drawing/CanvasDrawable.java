/*
 * Contract for objects that render themselves onto an Android Canvas passed in by the caller.
 */
package com.teltano.loochadroid.drawing;

import android.graphics.Canvas;

public interface CanvasDrawable {
	
	public void draw(Canvas c);

}
