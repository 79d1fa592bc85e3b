/*
 * Presenter contract for the screen that edits and saves one circle's introduction.
 */
package com.teltano.loochadroid.circle.presenter;

import android.support.v4.app.FragmentActivity;

import com.teltano.loochadroid.circle.view.CircleProfileEditView;
import com.teltano.mvp.presenter.IPresenter;

/**
 * Saves a circle's introduction.
 */
public interface ProfileEditPresenter<V extends CircleProfileEditView> extends IPresenter<FragmentActivity, V> {
	/**
	 * Saves the given text as the circle's introduction.
	 */
	void saveDescription(String description);
}
