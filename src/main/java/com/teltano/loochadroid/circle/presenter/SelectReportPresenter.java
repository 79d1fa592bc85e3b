/*
 * Presenter contract for choosing the users who receive a task, then reporting the chosen list.
 */
package com.teltano.loochadroid.circle.presenter;

import android.support.v4.app.FragmentActivity;

import com.teltano.loochadroid.circle.view.SelectReportView;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.mvp.presenter.IPresenter;

import java.util.ArrayList;

/**
 * Picks the receivers of a task to report.
 */
public interface SelectReportPresenter<V extends SelectReportView> extends IPresenter<FragmentActivity, V> {
	/**
	 * Reports the whole list chosen on the screen; the list is built by the caller.
	 */
	void reportSelectedUsers(ArrayList<UserEntity> list);
}
