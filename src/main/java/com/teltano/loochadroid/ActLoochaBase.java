package com.teltano.loochadroid;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.teltano.loochadroid.statistic.StatisticManager;
import com.teltano.loochadroid.statistic.StatisticModelListener;

/**
 * The base of the app's plain screens: each screen is counted as a page while it shows.
 */
public class ActLoochaBase extends FragmentActivity implements StatisticModelListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A screen names its theme by overriding getThemeResId() (ContextThemeWrapper's, public);
		// without an override it answers the theme of the manifest, and setting it again is a no-op.
		int theme = getThemeResId();
		if (theme != 0) {
			setTheme(theme);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		StatisticManager.getInstance().register(this);
	}

	@Override
	protected void onPause() {
		StatisticManager.getInstance().unregister(this);
		super.onPause();
	}

	@Override
	public String getModel() {
		return getClass().getSimpleName();
	}
}
