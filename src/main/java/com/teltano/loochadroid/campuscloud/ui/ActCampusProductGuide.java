/*
 * Shows a guide layout for 1.5 seconds, then opens the main screen and closes itself. The delay
 * runs on a Handler created with the activity. jumpTask is set by field initialisation, which
 * finishes before onCreate posts it.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActNewMain;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.LogUtil2;

/**
 * Product Guide Page.
 */
public class ActCampusProductGuide extends Activity {

	private Handler handler = new Handler();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_campus_product_guide);
		handler.postDelayed(jumpTask, 1500);
		// Zero resources turn off the transition animation for this screen's entrance.
		overridePendingTransition(0, 0);
	}
	
	private Runnable jumpTask = new Runnable() {
		public void run() {
			jumpToMainPage();
		}
	};
	
	/**
	 * Start main activity and finish this.
	 */
	void jumpToMainPage() {
		LogUtil2.log("guide", "jumpToMainPage");
		Intent intent = new Intent(ActCampusProductGuide.this, ActNewMain.class);
		// Both boolean flags go to ActNewMain, and finish() then removes the guide from the back
		// stack.
		intent.putExtra("from_temp_guide", true);
		intent.putExtra("from_temp_guide_2", true);
		CampusActivityManager.startActivity(this, intent);
		finish();
	}
}
