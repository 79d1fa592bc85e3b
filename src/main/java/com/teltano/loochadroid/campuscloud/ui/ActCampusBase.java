/*
 * Makes every screen that extends it close when a broadcast with the action "<package
 * name>.ExitApplication" arrives, and plays a window transition when it opens and when it
 * finishes. onCreate registers the receiver and applies the enter pair, finish applies the exit
 * pair, onDestroy unregisters, and onResume reports to CampusServiceHelper.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.teltano.loochadroid.ActLoochaBase;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.service.CampusServiceHelper;

public class ActCampusBase extends ActLoochaBase {

	protected static String TAG = ActCampusBase.class.getSimpleName();

	private BroadcastReceiver exitReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is created and registered at most once per instance, and onDestroy undoes
		// this registration.
		if (exitReceiver == null) {
			exitReceiver = new BroadcastReceiver() {

				@Override
				public void onReceive(Context context, Intent intent) {
					ActCampusBase.this.finish();
				}
			};
			IntentFilter filter = new IntentFilter();
			// The action is built from the package name, so one broadcast finishes every open
			// instance of any subclass.
			filter.addAction(getApplicationContext().getPackageName() + ".ExitApplication");
			registerReceiver(exitReceiver, filter);
		}
		applyEnterAnimation();
	}

	@Override
	protected void onDestroy() {
		if (exitReceiver != null) {
			unregisterReceiver(exitReceiver);
		}
		super.onDestroy();
	}

	private void applyEnterAnimation() {
		int[] animation = getEnterAnimation();
		// Each pair is passed to overridePendingTransition as enter then exit; a subclass that
		// returns null from the getter keeps the default transition.
		if (animation != null)
			overridePendingTransition(animation[0], animation[1]);
	}

	private void applyExitAnimation() {
		int[] animation = getExitAnimation();
		if (animation != null)
			overridePendingTransition(animation[0], animation[1]);
	}

	protected int[] getEnterAnimation() {
		return new int[] { R.anim.anim_window_in, R.anim.anim_window_out };

	}

	protected int[] getExitAnimation() {
		return new int[] { R.anim.anim_window_close_in,
				R.anim.anim_window_close_out };
	}

	@Override
	public void finish() {
		super.finish();
		// The exit pair is applied right after super.finish(), which is when Android picks the
		// closing transition.
		applyExitAnimation();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// let the service layer know an activity came to the foreground
		CampusServiceHelper.onActivityResume();
	}

}
