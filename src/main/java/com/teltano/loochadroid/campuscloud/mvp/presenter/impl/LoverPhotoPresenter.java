/*
 * Presenter for a screen that edits the current user's lover photo album. It loads the user's
 * lover record, uploads picked images into photo slots, and saves the photo list. Each step runs
 * in a nested HTTPDataLoader subclass: doHTTPDataLoadingTask does the work in the background, and
 * onLoadFinished passes the EntityWrapper to a presenter callback that updates the view and
 * destroys the loader. Picking an image takes two calls: setTargetImage records the tapped slot,
 * then onActivityResult takes the chosen file and starts an upload for that slot.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.FallInLovePersonalInfoPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.FallInLovePersonalInfoView;
import com.teltano.loochadroid.campuscloud.ui.ActCampusMyProfile;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.FirstSightLover;
import com.teltano.loochadroid.model.server.LoverPhoto;
import com.teltano.loochadroid.provider.processor.FirstSightLoverService;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.service.CacheFileConverter;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.widget.CacheFileWidget;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.ArrayList;

/**
 * 恋人相册
 */
public class LoverPhotoPresenter extends BasePresenter2<FallInLovePersonalInfoView> implements FallInLovePersonalInfoPresenter<FallInLovePersonalInfoView> {

	/**
	 * Slot chosen through setTargetImage, with -1 meaning none. onActivityResult resets it to -1
	 * once it has used it.
	 */
	private int pendingViewId = -1;

	public static class FirstSightLoverLoader extends HTTPDataLoader {

		public FirstSightLoverLoader(Context context, LoverPhotoPresenter presenter) {
			super(context, presenter);
		}

		public FirstSightLover loadFirstSightLover() throws ConnectException, HttpException, HttpRequestStatusException {
			// The lover record is looked up by the logged-in user's id, taken from LoochaCookie.
			return ProcessorFactory.getProcessor(FirstSightLoverService.class).getLoverById(LoochaCookie.getLoochaUserId());
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return loadFirstSightLover();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper data) {
			// The presenter callback destroys this loader and dismisses the progress dialog
			// started in initUIData.
			super.onLoadFinished(loader, data);
			((LoverPhotoPresenter) getPresenter()).onLoverLoaded(loader, data);
		}
	}

	static class CacheFileLoader extends HTTPDataLoader {
		/**
		 * Written by addCacheFile during the load and read in onLoadFinished, so the result goes
		 * back to the slot that started the upload. It is -1 when the bundle has no "view_id".
		 */
		int viewId;

		public CacheFileLoader(Context context, LoverPhotoPresenter presenter) {
			super(context, presenter);
		}

		public CacheFile addCacheFile() throws ConnectException, HttpException, HttpRequestStatusException {
			Bundle args = getBundleArgs();
			viewId = args.getInt("view_id", -1);
			CacheFile cacheFile = (CacheFile) args.getSerializable("CacheFile");
			// A conversion failure is only printed, so the unconverted CacheFile is still returned
			// and shown.
			try {
				ArrayList<CacheFile> cacheFiles = new ArrayList<CacheFile>();
				cacheFiles.add(cacheFile);
				CacheFileConverter.convert(cacheFiles, false);
			} catch (Exception e) {
				e.printStackTrace();
			}

			return cacheFile;
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return addCacheFile();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper data) {
			super.onLoadFinished(loader, data);
			// No callback is made when no presenter is attached.
			if (getPresenter() != null) {
				((LoverPhotoPresenter) getPresenter()).showCacheFile(loader, data, viewId);
			}
		}
	}

	/**
	 * The status code is not checked here. The entity is shown at viewId, the index that
	 * uploadPhoto got when it first added the file with the flag set to true.
	 */
	private void showCacheFile(final Loader<EntityWrapper<CacheFile>> loader, final EntityWrapper<CacheFile> data, int viewId) {
		destroyLoader(loader.getId());
		CacheFile result = data.getEntity();
		if (result != null && getView() != null) {
			CacheFileWidget cacheFileWidget = new CacheFileWidget(result, false);
			getView().indexOfPhoto(cacheFileWidget, viewId);
		}
	}

	static class LoverPhotoSaveLoader extends HTTPDataLoader {
		public LoverPhotoSaveLoader(Context context, LoverPhotoPresenter presenter) {
			super(context, presenter);
		}

		public Void savePhotos() throws ConnectException, HttpException, HttpRequestStatusException {
			// The list is read under "upload_percent", the key that savePhotos writes it under.
			// The new FirstSightLover sent to saveLover has only its photos field set.
			ArrayList<LoverPhoto> photos = (ArrayList<LoverPhoto>) getBundleArgs().getSerializable("upload_percent");
			FirstSightLover lover = new FirstSightLover();
			lover.photos = photos;
			ProcessorFactory.getProcessor(FirstSightLoverService.class).saveLover(lover);
			return null;
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return savePhotos();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper data) {
			super.onLoadFinished(loader, data);
			((LoverPhotoPresenter) getPresenter()).onPhotosSaved(loader, data);
		}
	}

	public void onLoverLoaded(Loader<EntityWrapper<FirstSightLover>> loader, EntityWrapper<FirstSightLover> data) {
		// Any status other than "0" shows null to the view instead of the entity.
		if (TextUtils.equals(data.getStatusCode(), "0")) {
			getView().showLoverInfo(data.getEntity());
		} else {
			getView().showLoverInfo(null);
		}
		destroyLoader(loader.getId());
		dismissInteractingProgressDialog();
	}

	@Override
	public void uploadPhoto(CacheFile cacheFile, int viewId) {
		// The index returned by the view is used both as the loader's "view_id" and as an offset
		// to the loader id, so each slot gets its own loader. For example, slot 2 uses
		// R.id.id_add_cache_file + 2.
		int id = getView().indexOfPhoto(new CacheFileWidget(cacheFile, true), viewId);
		Bundle args = new Bundle();
		args.putSerializable("CacheFile", cacheFile);
		args.putInt("view_id", id);
		restartLoader(R.id.id_add_cache_file + id, args, new CacheFileLoader(getContext(), LoverPhotoPresenter.this));
	}

	@Override
	public void savePhotos(ArrayList<LoverPhoto> photos) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("upload_percent", photos);
		initLoader(R.id.id_save, bundle, new LoverPhotoSaveLoader(getContext(), this));
		// The dialog stays up until onPhotosSaved dismisses it.
		showInteractingProgressDialog(R.string.pm_sending);
	}


	@Override
	public void setTargetImage(int viewId) {
		this.pendingViewId =viewId;
	}

	public void onPhotosSaved(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
		destroyLoader(loader.getId());
		if (TextUtils.equals(data.getStatusCode(), "0")) {
			// The result is set to RESULT_OK only on success. The activity finishes in every
			// branch, so the screen closes even after a failed save.
			getContext().setResult(Activity.RESULT_OK);
			ToastUtil.show(getContext(), getContext().getString(R.string.str_photo_save_success), Toast.LENGTH_SHORT, 1);
		} else if (TextUtils.equals(data.getStatusCode(), "8003")) {//封面图未设置
			ToastUtil.show(getContext(), getContext().getString(R.string.str_lack_fall_in_love_cover), Toast.LENGTH_SHORT, 1);
		} else {
			ToastUtil.show(getContext(), getContext().getString(R.string.str_photo_save_fail), Toast.LENGTH_SHORT, 1);
		}
		getContext().finish();
		dismissInteractingProgressDialog();
	}


	@Override
	public void initUIData() {
		super.initUIData();
		// The progress dialog is dismissed in onLoverLoaded once the lover record arrives.
		initLoader(R.id.id_account_safe, null, new FirstSightLoverLoader(getContext(), LoverPhotoPresenter.this));
		showInteractingProgressDialog(R.string.music_loading);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			// Only request codes 5 and 1 are handled, and only the first file of
			// "_result_file_list" is uploaded.
			if ((requestCode == 5) || (requestCode == 1)) {
				if (data != null) {
					ArrayList<CacheFile> cacheFiles = (ArrayList<CacheFile>) data.getSerializableExtra("_result_file_list");
					if (cacheFiles != null && !cacheFiles.isEmpty()) {
						CacheFile cacheFile = cacheFiles.get(0);
						// The slot is copied and cleared before the upload. A later result that
						// arrives without a new setTargetImage call is then uploaded with slot -1.
						int tempPendingViewId = pendingViewId;
						pendingViewId = -1;
						uploadPhoto(cacheFile, tempPendingViewId);
					}
				}
			}
		}
	}

	@Override
	public void onViewClick(int viewId) {
		if (viewId == R.id.id_edit) {
			// An edit click logs a statistics event and then opens the profile screen through
			// startActivityWithCheck.
			StatisticsAgentUtil.onEvent(getContext(), "E_15_5_4");
			Intent intent = new Intent(getContext(), ActCampusMyProfile.class);
			CampusActivityManager.startActivityWithCheck(getContext(), intent);
		}
	}

}
