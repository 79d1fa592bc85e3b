package com.teltano.loochadroid.circle.presenter;

import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.teltano.loochadroid.circle.view.CircleExamineView;
import com.teltano.mvp.presenter.IPresenter;

/**
 * A manager's review of a request about a circle: accept, refuse, or contact who asked.
 */
public interface CircleExaminePresenter<V extends CircleExamineView> extends IPresenter<FragmentActivity, V> {
	/**
	 * Handles a click on accept, refuse or contact; the view tells which one.
	 */
	void onViewClick(View view);
}
