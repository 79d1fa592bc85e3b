package com.teltano.loochadroid.circle.view;

import com.teltano.mvp.view.BaseView;
import com.teltano.mvp.view.RefreshableView;

/**
 * A circle list screen with pull-to-refresh and a loading footer: its presenter tells it when a
 * refresh or a load of more starts and ends, and when there is nothing more to load.
 */
public interface CircleListView extends BaseView, RefreshableView {
	void onRefreshStarted();

	/**
	 * Lets the footer load again after showNoMoreData, for example when a refresh starts the list
	 * over.
	 */
	void resetNoMoreData();

	void showNoMoreData(String tips);
}
