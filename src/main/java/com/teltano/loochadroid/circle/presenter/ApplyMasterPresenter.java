package com.teltano.loochadroid.circle.presenter;

import android.support.v4.app.FragmentActivity;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.circle.view.ApplyMasterView;
import com.teltano.loochadroid.model.server.StationApplyInfo;
import com.teltano.mvp.presenter.IPresenter;

import java.util.ArrayList;

/**
 * Sends an application to be a school's station manager.
 */
public interface ApplyMasterPresenter<V extends ApplyMasterView> extends IPresenter<FragmentActivity, V> {
	/** A menu entry or the protocol link was chosen. */
	void handleAction(int resId);

	/**
	 * applyInfo is changed in place: its school group id is overwritten with the school of this
	 * screen.
	 */
	void submitApply(StationApplyInfo applyInfo, ArrayList<CacheFile> files);
}
