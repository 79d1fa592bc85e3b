package com.teltano.loochadroid.utils;

import android.content.Context;
import android.hardware.Camera;
import android.view.OrientationEventListener;

/**
 * Follows how the phone is held while the camera shows: at each quarter turn the camera is told
 * the rotation of the pictures it takes (for a screen locked in portrait, the camera sensor being
 * turned 90 degrees), and focuses again. release() stops it.
 */
public class CameraOrientationListener extends OrientationEventListener {

	private static final String TAG = "CameraOrientation";

	private Camera camera;
	/**
	 * -1 matches no quarter, so the first known reading is always applied.
	 */
	private int lastQuarter = -1;

	public CameraOrientationListener(Context context, Camera camera) {
		super(context);
		this.camera = camera;
		if (canDetectOrientation()) {
			enable();
		}
	}

	/** The quarter turn (0, 90, 180, 270) nearest to this orientation in degrees. */
	public static int quarterOf(int orientation) {
		// Input is 0..359: 44 gives 0, 45 gives 90, and 350 gives 360 % 360 = 0.
		return ((orientation + 45) / 90 * 90) % 360;
	}

	@Override
	public void onOrientationChanged(int orientation) {
		if (orientation == ORIENTATION_UNKNOWN || camera == null) {
			return;
		}
		int quarter = quarterOf(orientation);
		// Only a change of quarter reaches the camera, not every small tilt.
		if (quarter == lastQuarter) {
			return;
		}
		lastQuarter = quarter;
		try {
			Camera.Parameters parameters = camera.getParameters();
			// Adds the sensor's 90 degrees: quarter 0 gives 90, quarter 270 gives 0.
			parameters.setRotation((90 + quarter) % 360);
			camera.setParameters(parameters);
			camera.autoFocus(null);
		} catch (RuntimeException e) {
			// the camera was released meanwhile, or does not focus
			LogUtil2.warn(TAG, "orientation not applied: ", e);
		}
	}

	public void release() {
		disable();
		camera = null;
	}
}
