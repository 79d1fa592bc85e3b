package com.teltano.loochadroid.circle.presenter;

import android.support.v4.app.FragmentActivity;

import com.teltano.loochadroid.circle.view.CircleDetailView;
import com.teltano.mvp.presenter.IPresenter;

/**
 * One circle's details: its settings, and joining, quitting or dissolving it.
 */
public interface CircleDetailContract<V extends CircleDetailView> extends IPresenter<FragmentActivity, V> {
	/** The join type: 0 anyone may join, 2 no one. */
	void setCircleRole(int role);

	/** Whether the user receives the circle's messages (1) or not (0). */
	void setCircleType(int type);

	/**
	 * Handles a click on one of the detail screen's buttons, told apart by the view id.
	 */
	void onButtonClick(int viewId);
}
