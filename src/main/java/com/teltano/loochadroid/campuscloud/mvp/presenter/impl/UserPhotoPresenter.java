/*
 * Lists the photos published by one user, newest first, from the local PHOTOS_URI table. It pages
 * more from PhotoListRequest using the same id and NewBaseProcessor.PAGE_SIZE. The id defaults to
 * the logged-in user and can be replaced by the "userId" intent extra. A picked image returned to
 * onActivityResult is uploaded through MessageSender.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CachePhoto;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.mvp.model.PhotoListRequest;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PhotoPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.PhotoView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class UserPhotoPresenter extends BaseListPresenter<PhotoView<Cursor>>
        implements PhotoPresenter<PhotoView<Cursor>>{

	/**
	 * Set when the presenter is constructed; initUIData may replace it.
	 */
	private String userId = LoochaCookie.getLoochaUserId();

	@Override
	public void onLocalDBQueryFinished(Cursor cursor) {
		getView().setCursor(cursor,false);
	}

	@Override
	public Object doNetDataLoadingTask() throws ConnectException,
			HttpException, HttpRequestStatusException {
		return ProcessorFactory.getProcessor(PhotoListRequest.class)
                .queryPhotoList(getPageIndex(), userId, NewBaseProcessor.PAGE_SIZE);
	}

	@Override
	public String getLocalDBQuerySelection() {
		return "_publisher_id = ?";
	}

	@Override
	public String[] getLocalDBQuerySelectionArgs() {
		return new String[]{userId};
	}

	@Override
	public Uri getLocalDBQueryUri() {
		return ProviderUris.PHOTOS_URI;
	}

	@Override
	public String getLocalDBQuerySortOrder (){
		return "_create_time DESC";
	}

	@Override
	public void initUIData() {
		Intent intent = getContext().getIntent();
		// Read before super.initUIData(), so the id is settled before the base setup runs and
		// before the view receives it. An intent without the extra keeps the default.
		if(intent != null && intent.hasExtra("userId")){
			userId = intent.getStringExtra("userId");
		}
		super.initUIData();
		getView().setUserId(userId);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(resultCode == Activity.RESULT_OK){
			switch(requestCode){
				// Acts only on request code 6 with RESULT_OK; any other code or result is ignored.
				case 6:
					@SuppressWarnings("unchecked")
					ArrayList<String> files = (ArrayList<String>) data.getSerializableExtra("_result_file_list");
					if(files != null && !files.isEmpty()){
						List<String> uriList = new ArrayList<>();
						// Only the first returned file is uploaded, even when the list holds more.
						// The photo's owner is set to the school group id, and null is passed as
						// the third argument.
						uriList.add(files.get(0));
						CachePhoto cachePhoto = new CachePhoto(false);
						cachePhoto.setOwner_id(CampusSettings.getSchoolGroupId());
						MessageSender.getInstance().uploadPhotos(cachePhoto,uriList, null);
					}
					break;
			}
		}
	}
}
