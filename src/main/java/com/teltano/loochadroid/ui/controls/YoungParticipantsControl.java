package com.teltano.loochadroid.ui.controls;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The participants of an activity that is not a special one: the same searchable list, tied to
 * the activity's group. A list that is only for viewing offers no choosing or voting.
 */
public class YoungParticipantsControl extends SpecialParticipantsControl {

	/**
	 * Takes effect only in setActivityIds, so it must be set before the ids are.
	 */
	private boolean justForList;

	public YoungParticipantsControl(Context context) {
		super(context);
	}

	public YoungParticipantsControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setJustForList(boolean justForList) {
		this.justForList = justForList;
	}

	public void setActivityIds(String groupId, String activityId) {
		setActivityGroupId(groupId);
		setActivityId(activityId);
		// Applied only here. Flipping justForList afterwards changes nothing until the ids are set
		// again.
		if (justForList) {
			updateAdapterState(false, false);
		}
	}
}
