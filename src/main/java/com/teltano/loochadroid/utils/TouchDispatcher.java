package com.teltano.loochadroid.utils;

import android.view.MotionEvent;

/**
 * Follows the touches of the screens, so that a screen knows where the finger went down last
 * and whether it moved since.
 */
public class TouchDispatcher {
	private static final TouchDispatcher instance = new TouchDispatcher();
	private float downX;
	private float downY;
	private long downTime;

	public static TouchDispatcher getInstance() {
		return instance;
	}

	/**
	 * Only ACTION_DOWN is kept; moves and ups leave the values alone, so they always hold the
	 * latest down.
	 */
	public void dispatch(MotionEvent event) {
		if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
			// Raw coordinates are on the screen, the same space TouchUtils.isPointInView compares
			// with.
			downX = event.getRawX();
			downY = event.getRawY();
			downTime = event.getEventTime();
		}
	}

	public float getDownX() {
		return downX;
	}

	public float getDownY() {
		return downY;
	}

	public long getDownTime() {
		return downTime;
	}
}
