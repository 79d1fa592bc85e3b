package com.teltano.loochadroid.utils;

import android.view.View;

/**
 * Whether a point of the screen lies on a view.
 */
public class TouchUtils {
	public static boolean isPointInView(View view, int x, int y) {
		if (view == null) {
			return false;
		}
		int[] location = new int[2];
		view.getLocationOnScreen(location);
		// Right and bottom edges are outside: a view 100 wide at x 20 covers x 20 to 119.
		return x >= location[0] && x < location[0] + view.getWidth() && y >= location[1] && y < location[1] + view.getHeight();
	}
}
