/*
 * Hosts a LocationPositionControl for picking a group position under a fixed title. Destroy, pause
 * and resume are passed to the control after the base class has handled each one.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.ui.controls.LocationPositionControl;

public class ActCampusLocationPosition extends ActSlidingBase {

    private LocationPositionControl positionControl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.select_group_position);
        // The control is inflated before setBody, so the body receives a filled view.
        positionControl = new LocationPositionControl(this);
        positionControl.inflateContent(this);
        setBody(positionControl);
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
        // Guarded because onCreate may not have built the control yet.
        if (positionControl != null) {
            positionControl.destroy();
        }
	}

	@Override
	protected void onPause() {
		super.onPause();
        if (positionControl != null) {
            positionControl.pause();
        }
	}

	@Override
	protected void onResume() {
		super.onResume();
        if (positionControl != null) {
            positionControl.resume();
        }
	}
}
