/*
 * Loads one complaint, opens its pictures in the photo gallery and sends the processed mark, with
 * each request running in a static HTTPDataLoader that reports back to the presenter. The circle
 * and message ids read from the intent in initUIData are copied into a Bundle for every request,
 * so the loaders take them from their arguments rather than from the presenter. Each result
 * handler destroys its loader before looking at the status code, and only status "0" counts as
 * success.
 */
package com.teltano.loochadroid.circle.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.circle.R;
import com.teltano.loochadroid.circle.presenter.ReportDetailPresenter;
import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.circle.view.ReportDetailView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.ComplaintInfo;
import com.teltano.loochadroid.model.server.SyncFile;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.ActPhotoGallery;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

/**
 * One complaint of a circle ("enterprise_id", its message "message_id"): read, its pictures
 * shown, and marked processed by a manager.
 */
public class ReportDetailPresenterImpl extends BasePresenter2<ReportDetailView> implements ReportDetailPresenter<ReportDetailView> {
	/**
	 * Set once in initUIData and reused by confirmProcess; both stay null if the screen had no
	 * intent.
	 */
	String enterpriseId;
	String messageId;

	@Override
	public void initUIData() {
		super.initUIData();
		Intent intent = getContext().getIntent();
		if (intent != null) {
			enterpriseId = intent.getStringExtra("enterprise_id");
			messageId = intent.getStringExtra("message_id");
			Bundle bundle = new Bundle();
			bundle.putString("enterprise_id", enterpriseId);
			bundle.putString("message_id", messageId);
			// The complaint is fetched only when an intent exists; without one the screen stays
			// empty.
			restartLoader(R.id.id_report_des, bundle, new ComplaintLoader(getContext(), this));
		}
	}

	private void onComplaintLoaded(Loader<EntityWrapper<ComplaintInfo>> loader, EntityWrapper<ComplaintInfo> data) {
		destroyLoader(loader.getId());
		// A failed request or a missing entity shows nothing and raises no message.
		if (data != null && TextUtils.equals(data.getStatusCode(), String.valueOf(0)) && data.getEntity() != null) {
			getView().showComplaintInfo(data.getEntity());
		}
	}

	@Override
	public void showFileMenu(SyncFile syncFile, List<Object> contents, int startLocationX, int startLocationY, int startViewWidth, int startViewHeight) {
		ArrayList<CacheFile> cacheFileList = new ArrayList<CacheFile>();
		int index = 0;
		for (Object content : contents) {
			SyncFile image = (SyncFile) content;
			// Only entries of type 3 reach the gallery, and index counts within that filtered
			// list: for [A type 3, B type 2, C type 3] with C tapped, the list is [A, C] and
			// pic_index is 1. A tapped file that is not found leaves index at 0.
			if (ConvertUtil.stringToInt(image.type) == 3) {
				cacheFileList.add(CacheFile.createLocalCacheFile(image.local_uri, 3, null));
				if (TextUtils.equals(image.file_id, syncFile.file_id)) {
					index = cacheFileList.size() - 1;
				}
			}
		}
		// With no type 3 entries the gallery is not opened.
		if (!cacheFileList.isEmpty()) {
			Intent intent = new Intent(getContext(), ActPhotoGallery.class);
			intent.putExtra("cacheFileList", cacheFileList);
			intent.putExtra("pic_index", index);
			intent.putExtra("scaleStartX", startLocationX);
			intent.putExtra("scaleStartY", startLocationY);
			intent.putExtra("scaleStartViewWidth", startViewWidth);
			intent.putExtra("scaleStartViewHeight", startViewHeight);
			getContext().startActivity(intent);
		}
	}

	@Override
	public void confirmProcess() {
		// The dialog shown here is dismissed in onProcessed on success and failure alike.
		showInteractingProgressDialog(R.string.str_process_now);
		Bundle bundle = new Bundle();
		bundle.putString("enterprise_id", enterpriseId);
		bundle.putString("message_id", messageId);
		restartLoader(R.id.id_confirm, bundle, new ProcessLoader(getContext(), this));
	}

	private void onProcessed(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
		destroyLoader(loader.getId());
		dismissInteractingProgressDialog();
		if (data != null && TextUtils.equals(data.getStatusCode(), String.valueOf(0))) {
			PreferenceUtil.showToast(getContext().getString(R.string.str_process_success));
			// On success the confirm button is turned off; any other status, or no data, only
			// shows the failure toast.
			getView().updateConfirmButton(false);
		} else {
			PreferenceUtil.showToast(getContext().getString(R.string.str_process_fail));
		}
	}

	static class ComplaintLoader extends HTTPDataLoader<ComplaintInfo, ReportDetailPresenterImpl> {
		public ComplaintLoader(Context context, ReportDetailPresenterImpl presenter) {
			super(context, presenter);
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			Bundle args = getBundleArgs();
			return ProcessorFactory.getProcessor(CommunityProcessor.class).getComplaint(args.getString("enterprise_id"), args.getString("message_id"));
		}

		@Override
		public void onLoadFinished(Loader<EntityWrapper<ComplaintInfo>> loader, EntityWrapper<ComplaintInfo> data) {
			super.onLoadFinished(loader, data);
			ReportDetailPresenterImpl presenter = getPresenter();
			// The result is passed on only while getPresenter() returns a presenter.
			if (presenter != null) {
				presenter.onComplaintLoaded(loader, data);
			}
		}
	}

	static class ProcessLoader extends HTTPDataLoader<Void, ReportDetailPresenterImpl> {
		public ProcessLoader(Context context, ReportDetailPresenterImpl presenter) {
			super(context, presenter);
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			Bundle args = getBundleArgs();
			ProcessorFactory.getProcessor(CommunityProcessor.class).processComplaint(args.getString("enterprise_id"), args.getString("message_id"));
			// Returns null because the loader's result type is Void.
			return null;
		}

		@Override
		public void onLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
			super.onLoadFinished(loader, data);
			ReportDetailPresenterImpl presenter = getPresenter();
			if (presenter != null) {
				presenter.onProcessed(loader, data);
			}
		}
	}
}
