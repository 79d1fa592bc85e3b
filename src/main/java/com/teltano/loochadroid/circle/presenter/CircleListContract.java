/*
 * Presenter contract for a station manager's list of a school's circles: react to clicks, confirm
 * deleting a circle, and open a circle's chat.
 */
package com.teltano.loochadroid.circle.presenter;

import android.view.View;

import com.teltano.loochadroid.circle.cache.CircleItem;
import com.teltano.loochadroid.circle.view.SchoolManageView;
import com.teltano.mvp.presenter.BasePresenter;

/**
 * A station manager's list of the school's circles.
 */
public interface CircleListContract<V extends SchoolManageView> extends BasePresenter<V> {
	void onClick(View view);

	/**
	 * Deletion goes through a confirmation first, not straight to the server.
	 */
	void showDeleteConfirm(CircleItem circleItem);

	void openCircleChat(CircleItem item);
}
