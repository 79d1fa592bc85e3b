/*
 * Lists the participants of the activity passed in the intent extra "_activities_info". Bit 0x4000
 * of the activity's attribute selects a SpecialParticipantsControl when set and a list-only
 * YoungParticipantsControl when clear. The chosen control gets the activity's ids and receives
 * this screen's pause, resume and destroy calls. A successful result for request code 0 refreshes
 * the participant data.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.teltano.loochadroid.cachebean.CacheActivityNewInfo;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.provider.processor.ActivityProcessor;
import com.teltano.loochadroid.service.SntpTimeService;
import com.teltano.loochadroid.ui.controls.SpecialParticipantsControl;
import com.teltano.loochadroid.ui.controls.YoungParticipantsControl;

public class ActCampusYoungParticipants extends ActCampusThirdParent {

	private YoungParticipantsControl youngControl;
	private SpecialParticipantsControl specialControl;
	private CacheActivityNewInfo activityInfo;
    private boolean justForList = false;

	@Override
	protected void initControl() {
		// Only one of the two controls is ever built per instance, and the null checks below stop
		// repeated calls from rebuilding it.
		if (activityInfo != null && (activityInfo.attribute & 0x4000L) != 0) {
            boolean isOnlyEnter =(activityInfo.attribute & 0x400000L) != 0;
			if (specialControl == null) {
				specialControl = new SpecialParticipantsControl(this);
				specialControl.inflateContent(this);
				// The first flag is true while the SNTP time has not passed endTime: with endTime
				// 1000, a time of 1000 gives true and 1001 gives false.
				specialControl.updateAdapterState(SntpTimeService.getInstance().currentTime() <= activityInfo.endTime,isOnlyEnter);
				if (activityInfo != null) {
					specialControl.setActivityId(String.valueOf(activityInfo.id));
					specialControl.setActivityGroupId(String.valueOf(activityInfo.groupId));
				}
				setBodyView(specialControl);
			}
		} else {
			if (youngControl == null) {
				youngControl = new YoungParticipantsControl(this);
                youngControl.setJustForList(justForList);
				youngControl.inflateContent(this);
				if (activityInfo != null)
					youngControl.setActivityIds(String.valueOf(activityInfo.groupId), String.valueOf(activityInfo.id));
				setBodyView(youngControl);
			}
		}
	}

	@Override
	protected View initHeader() {
		getTitleBar().setTitleText(R.string.young_par_list);
		return null;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 0:
				// A refresh happens only when the special control is in use, since the young
				// control has no handler here.
				if (specialControl != null && activityInfo != null) {
					ActivityProcessor.getInstance().refreshParticipants(String.valueOf(activityInfo.id));
				}
				break;
			default:
				break;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Intent intent = getIntent();
		if (intent == null || !intent.hasExtra("_activities_info")) {
			finish();
		}
		activityInfo = (CacheActivityNewInfo) intent.getSerializableExtra("_activities_info");
        // This is true exactly when the young branch of initControl will run. Both fields are set
        // before super.onCreate, so they are already in place if the parent's creation calls
        // initControl.
        justForList = activityInfo!=null && (activityInfo.attribute & 0x4000L)==0;
		super.onCreate(savedInstanceState);
		getWindow().setSoftInputMode(android.view.WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
	}

	@Override
	protected void onDestroy() {
		// Controls are torn down before the superclass destroy, the reverse of pause and resume,
		// which call super first.
		if (specialControl != null) {
			specialControl.onDestroy();
		}
		if (youngControl != null) {
			youngControl.onDestroy();
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		if (specialControl != null) {
			specialControl.onPause();
		}
		if (youngControl != null) {
			youngControl.onPause();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if (specialControl != null) {
			specialControl.onResume();
		}
		if (youngControl != null) {
			youngControl.onResume();
		}
	}
}
