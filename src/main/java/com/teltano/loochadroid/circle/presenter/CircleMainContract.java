/*
 * Presenter contract for a school's circle page; it takes view clicks and opens the notices.
 */
package com.teltano.loochadroid.circle.presenter;

import android.view.View;

import com.teltano.loochadroid.circle.view.CircleView;
import com.teltano.mvp.presenter.BasePresenter;

/**
 * A school's circle page.
 */
public interface CircleMainContract<V extends CircleView> extends BasePresenter<V> {
	void onViewClick(View v);

	void openNotices();
}
