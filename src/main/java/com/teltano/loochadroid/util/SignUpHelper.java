package com.teltano.loochadroid.util;

import android.content.Context;
import android.content.Intent;

import com.teltano.loochadroid.campuscloud.appui.ActTemplateJudgeSignUp;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplateActivitySignUp;

/**
 * Signs up for a campus activity: as a player (type 0 with an original work, 1 with a repeated
 * one) or as a judge (2), on the sign-up screen of that role.
 */
public class SignUpHelper {
	public static void signUp(Context context, String activityId, String name, String poster, int cost, int type) {
		// Only type 2 opens the judge screen. Any other value, not only 0 and 1, opens the player
		// screen.
		Intent intent = new Intent(context, type == 2 ? ActTemplateJudgeSignUp.class : ActCampusTemplateActivitySignUp.class);
		intent.putExtra("activity_id", activityId);
		intent.putExtra("activity_title", name);
		intent.putExtra("poster", poster);
		intent.putExtra("cost", cost);
		// The type goes as a String extra, while the cost goes as an int.
		intent.putExtra("type", String.valueOf(type));
		CampusActivityManager.startActivityWithCheck(context, intent);
	}
}
