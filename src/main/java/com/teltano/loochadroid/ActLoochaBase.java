/*
 * Applies each screen's theme and title-bar choice before the window is built. While the screen is
 * resumed, it registers the screen with StatisticManager and brackets the page with onPageStart
 * and onPageEnd.
 */
package com.teltano.loochadroid;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.teltano.loochadroid.statistic.StatisticManager;
import com.teltano.loochadroid.statistic.StatisticModelListener;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

/**
 * The base of the app's plain screens: each screen is counted as a page while it shows. A screen
 * names its statistics page by overriding getPageId (null: the page isn't counted).
 */
public class ActLoochaBase extends FragmentActivity implements StatisticModelListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// A screen names its theme by overriding getThemeResId() (declared below, public);
		// without an override it answers 0 and the theme of the manifest stays.
		int theme = getThemeResId();
		if (theme != 0) {
			setTheme(theme);
		}
		// requestWindowFeature must run before any content is set, so the theme and this request
		// both come ahead of super.onCreate.
		if (!isBaseFeatureEnabled()) {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (!isBaseFeatureEnabled()) {
			return;
		}
		// Registration happens after super.onResume and is undone in onPause before super.onPause,
		// so the two calls stay paired for each visible period.
		StatisticManager.getInstance().register(this);
		String pageId = getPageId();
		if (pageId != null) {
			StatisticsAgentUtil.onPageStart(this, pageId);
		}
	}

	@Override
	protected void onPause() {
		if (isBaseFeatureEnabled()) {
			String pageId = getPageId();
			if (pageId != null) {
				StatisticsAgentUtil.onPageEnd(this, pageId);
			}
			StatisticManager.getInstance().unregister(this);
		}
		super.onPause();
	}

	@Override
	public String getModel() {
		// The statistics model name is the screen's simple class name.
		return getClass().getSimpleName();
	}

	/**
	 * Whether the screen takes part in the app's common features: the window's title bar and the
	 * page statistics. False for the screens that only host a dialog or forward to another one.
	 */
	protected boolean isBaseFeatureEnabled() {
		return true;
	}

	public String getPageId() {
		return null;
	}

	public int getThemeResId() {
		return 0;
	}
}
