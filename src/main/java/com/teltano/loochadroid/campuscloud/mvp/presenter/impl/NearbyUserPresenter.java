/*
 * Loads nearby users for the view. initUIData takes the last known location, sets the target sex
 * from the logged-in student and starts a CursorLoader that shows cached UserNearBy rows. For the
 * NEAREST search type, doNetDataLoadingTask asks the server for users around the stored location.
 * onNetDataLoadFinished then shows that list or an empty one. search, changeGender and
 * setSearchType change the shared state (location, targetSex, searchType, pageIndex) and then call
 * refreshData.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.cachebean.CacheUniverseData;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.BuzzingPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.NearbyFriendPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.NearbyFriendView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.UserNearBy;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.controls.task.SendCloseFriendRequestTask;
import com.teltano.loochadroid.ui.controls.task.SendFriendRequestTask;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class NearbyUserPresenter extends BasePresenter3<NearbyFriendView> implements NearbyFriendPresenter<NearbyFriendView>,BuzzingPresenter<NearbyFriendView> {

	private static final String TAG = NearbyUserPresenter.class.getSimpleName();
	private SearchType searchType = SearchType.NEAREST;
	private GeoLocation location;
	/**
	 * Zero is what updateTargetSex sets when there is no usable gender; the cursor filter also
	 * compares against this exact value.
	 */
	private int targetSex = 0;
	private int defaultPage = 0;
	private int sexMale = 1;
	private int sexFemale = 2;
	/**
	 * Reset to defaultPage by search and not changed elsewhere in this class.
	 */
	int pageIndex = defaultPage;
	/**
	 * Created with the presenter, so it posts to the looper of the constructing thread;
	 * doNetDataLoadingTask routes its view work through it.
	 */
	private Handler handler = new Handler();
	private boolean hasLoaded = false;
	private boolean pendingRefresh;
	/**
	 * Set even when no location was obtained, so doNetDataLoadingTask can tell a failed lookup
	 * apart from one not yet tried.
	 */
	private boolean locationRequested = false;

	/**
	 * A null location keeps the previous one but still marks that a lookup was made.
	 */
	private void applyLocation(GeoLocation geoLocation) {
		if (geoLocation != null) {
			this.location = geoLocation;
		}
		locationRequested = true;
	}

	@Override
	public GeoLocation getLocation(){
		return location;
	}


	@Override
	public void changeGender(int targetSex){
		this.targetSex = targetSex;
		// Clearing the list first keeps users of the old sex filter off screen while the new query
		// runs.
		getView().showNearbyUsers(new ArrayList<>(),false);
		refreshData();
	}

	/**
	 * The search type as the list adapter takes it: 0 nearest, 1 newest (its DISPLAY_NEW_PERSON).
	 */
	@Override
	public int getSearchType() {
		return searchType.ordinal();
	}

	/**
	 * Sends a friend request (or a close friend request) with the typed note to a listed user.
	 */
	@Override
	public void sendFriendRequest(CacheUser user, String message, boolean addCloseFriend) {
		if (addCloseFriend) {
			new SendCloseFriendRequestTask(message, null).send(user.userId);
		} else {
			new SendFriendRequestTask(user.userId, 0, message, null).send();
		}
	}

	@Override
	public void setSearchType(SearchType searchType){
		this.searchType = searchType;
		refreshData();
	}

	@Override
	public void search(GeoLocation geoLocation, boolean needRefreshData) {
		// pendingRefresh is true only when no location was stored before this call. refreshData
		// therefore runs only then, and only if needRefreshData is set. Later calls just store the
		// new location and reset pageIndex.
		if (location == null) {
			pendingRefresh = true;
		} else {
			pendingRefresh = false;
		}
		applyLocation(geoLocation);
		pageIndex = defaultPage;
		if (pendingRefresh && needRefreshData) {
			refreshData();
		}
	}

	@Override
	public void onDataLoaded(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
		destroyLoader(loader.getId());
	}

	@Override
	public void initUIData() {
		super.initUIData();
		// Location and target sex are set before the cursor query starts, because the cursor
		// filter reads targetSex.
		applyLocation(GeoLocation.getLastLocation());
		updateTargetSex();
		restartLoader(R.id.id_query_classify_topic, null, loaderCallbacks);

	}

	@Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		Object result = null;
		switch (searchType){
			case NEAREST:
				if (location != null){
					// Passes targetSex, the stored coordinates and the fixed arguments 2 and 0.
					result = ProcessorFactory.getInstance(RecommendStudentProcessor.class).getNearbyUsers(targetSex,location.latitude,location.longitude, 2, 0);
				}else if (locationRequested) {
					// When a lookup was made but no location exists, the toast and the empty list
					// are posted through handler rather than done here, and result stays null.
					handler.post(new Runnable() {
						@Override
						public void run() {
							ToastUtil.show(getContext(), R.string.can_not_get_location, Toast.LENGTH_SHORT, 1);
							getView().showNearbyUsers(new ArrayList<>(), false);
						}
					});
				}
				break;
			// Other search types return null without a server query.
			default:
				break;
		}
		return result;
	}

	@Override
	public void onNetDataLoadFinished(EntityWrapper<Object> data) {
		if ( data == null){
			return;
		}
		// Status "0" with a non-empty list shows it with the flag false. An empty list shows
		// nothing, with the flag true and a "no data" toast. Any other status shows an empty list
		// with the flag true.
		if ("0".equals(data.getStatusCode()) && data.getEntity() != null){
			List datas = (List)data.getEntity();
			if (datas != null&& datas.size() > 0 ) {
				getView().showNearbyUsers((List) data.getEntity(),false);
			} else {
				getView().showNearbyUsers(new ArrayList<>(),true);
				ToastUtil.show(getContext(), R.string.str_no_data, Toast.LENGTH_SHORT, 1);
			}
		}else{
			getView().showNearbyUsers(new ArrayList<>(),true);
		}
	}


	// Looks for users of the opposite sex to the logged-in student.
	private void updateTargetSex() {
		CacheStudent cacheStudent = CampusSettings.getSelfStudent();
		if (cacheStudent == null) {
			targetSex = 0;
			return;
		}
		// For example, a student with gender 1 gets targetSex 2 and gender 2 gets 1. Any other
		// gender gives 0, as does having no student at all.
		switch (cacheStudent.gender) {
			case 0:
				targetSex = 0;
				break;
			case 1:
				targetSex = sexFemale;
				break;
			case 2:
				targetSex = sexMale;
				break;
			default:
				targetSex = 0;
				break;
		}
	}

	private LoaderManager.LoaderCallbacks<Cursor> loaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			CursorLoader cursorLoader = new CursorLoader(getContext());
			cursorLoader.setUri(ProviderUris.UNIVERSE_DATA_URI);
			// Selects rows whose type is UserNearBy's class name and which belong to the logged-in
			// user id.
			cursorLoader.setSelection("_type=? AND _user_id = ? ");
			cursorLoader.setSelectionArgs(new String[]{UserNearBy.class.getName(), LoochaCookie.getLoochaUserId()});
			return cursorLoader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			onCursorLoaded(loader, data);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {

		}

		private void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
			List topicList = new ArrayList<>();
			// A single CacheUniverseData is reused, and fromCursor fills it from each row as a
			// UserNearBy.
			CacheUniverseData cacheElement = new CacheUniverseData();
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						cacheElement.fromCursor(cursor, UserNearBy.class);
						// Rows must match targetSex exactly, so with targetSex 0 only rows whose
						// sex is 0 are kept.
						if (cacheElement.data != null && ((UserNearBy) cacheElement.data).sex == targetSex) {
							topicList.add(cacheElement.data);
						}
					} while (cursor.moveToNext());
				}
				// An empty match leaves the view untouched rather than clearing what is already
				// shown.
				if (topicList.size() > 0) {
					getView().showNearbyUsers(topicList, false);
				}
			}
		}
	};


    /** A visitor reminder was removed (DeleteBuzzingLoader). */
    @Override
    public void onDeleteBuzzingFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
        destroyLoader(loader.getId());
    }
}
