/*
 * Presenter contract for one complaint's detail: opening a menu for one of its files, and
 * confirming that the complaint has been processed.
 */
package com.teltano.loochadroid.circle.presenter;

import android.support.v4.app.FragmentActivity;

import com.teltano.loochadroid.circle.view.ReportDetailView;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.mvp.presenter.IPresenter;

import java.util.List;

/**
 * One complaint: its pictures, and marking it processed.
 */
public interface ReportDetailPresenter<V extends ReportDetailView> extends IPresenter<FragmentActivity, V> {
	/**
	 * The four ints give the tapped view's starting position and size, as their names say;
	 * contents is the list the file belongs to.
	 */
	void showFileMenu(SyncFile syncFile, List<Object> contents, int startLocationX, int startLocationY, int startViewWidth, int startViewHeight);

	void confirmProcess();
}
