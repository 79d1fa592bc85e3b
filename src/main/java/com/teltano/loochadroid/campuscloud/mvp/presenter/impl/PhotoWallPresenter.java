/*
 * Presenter for a photo wall that mixes a local cursor over cached personal photos, filtered by
 * sortType and gender, with network pages built from sort type, gender, school, tag id, distance
 * and coordinates. Filter calls (switchTab, updateFilter, search, searchByTag, setDistance) update
 * these fields and then call refreshData, or reloadData when the local cursor must also restart.
 * For sort types 3, 4 and 5 the network response is sent straight to the view; otherwise the view
 * is filled from the local cursor. Page indexes are kept per "sortType_gender" key. initUIData
 * wires up the tag loader, the refresh broadcast and location tracking, and onDestroy undoes them.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CachePersonalPhoto;
import com.teltano.loochadroid.cachebean.CachePhotoTag;
import com.teltano.loochadroid.campuscloud.ActCampusRegisterAndLogin;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActPersonalPhotoDetail;
import com.teltano.loochadroid.campuscloud.mvp.model.PhotoTagService;
import com.teltano.loochadroid.campuscloud.mvp.model.PhotoService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PhotoWallContract;
import com.teltano.loochadroid.campuscloud.mvp.view.PhotoWallView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.PhotoInfo;
import com.teltano.loochadroid.model.server.campus.PhotoInfos;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.statistic.SimpleStatisticModel;
import com.teltano.loochadroid.statistic.StatisticManager;
import com.teltano.loochadroid.ui.controls.waterfall.PersonalPhotoGridCell;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.loochadroid.utils.location.LocationTracker;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PhotoWallPresenter extends BaseListPresenter<PhotoWallView> implements PhotoWallContract<PhotoWallView>, LocationTracker.LocationListener {

	/**
	 * Set from the view's list each time a cell opens the detail screen. Being static, it outlives
	 * this presenter instance.
	 */
	public static ArrayList<CachePersonalPhoto> personalPhotos;
	/**
	 * Starts at 10. It is copied into distance when a location arrives, and reset to 0 together
	 * with distance when the no-location dialog is confirmed.
	 */
	int moveBarPosition;
	int distance;
	String latitude;
	String longitude;
	private List<CachePhotoTag> allTags;
	private List<CachePhotoTag> maleTags;
	private String school;
	private long tagId;
	/**
	 * Maps a "sortType_gender" key such as "2_1" to the index the server returned with the last
	 * page for that key.
	 */
	private Map<String, String> pageIndexes;
	private RefreshReceiver receiver;
	/**
	 * Checked by the location timer so no dialog is built after onDestroy.
	 */
	boolean destroyed;
	/**
	 * Guarded by the presenter's monitor. It is true from the moment onClick launches the detail
	 * screen until onActivityResult, and while true it blocks further cells from opening.
	 */
	private boolean refreshing;
	private CountDownTimer locationTimer;
	private View lastClickedView;
	private LoaderManager.LoaderCallbacks<Cursor> tagLoaderCallbacks;
	// sort types: 1 hottest, 2 newest, 3 school, 4 tag, 5 name
	private int sortType = 2;
	/**
	 * Holds the last of sort types 1 or 2, so that leaving a tag or school search can return to
	 * it.
	 */
	private int lastSortType = 2;
	/**
	 * 2 is the default; 1 selects maleTags for the tag bar.
	 */
	private int gender = 2;

	public PhotoWallPresenter() {
		moveBarPosition = 10;
		pageIndexes = new HashMap<String, String>();
		allTags = new ArrayList<CachePhotoTag>();
		maleTags = new ArrayList<CachePhotoTag>();
		destroyed = false;
		refreshing = false;
		tagLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

			@Override
			public Loader<Cursor> onCreateLoader(int option, Bundle bundle) {
				CursorLoader loader = new CursorLoader(getContext());
				loader.setUri(ProviderUris.PHOTO_TAG_URI);
				return loader;
			}

			public void handleTagCursor(Loader<Cursor> loader, Cursor data) {
				List<CachePhotoTag> entity = new ArrayList<CachePhotoTag>();
				if (data != null && data.moveToFirst()) {
					entity.clear();

					do {
						CachePhotoTag cacheTag = new CachePhotoTag();
						cacheTag.fromCursor(data);
						entity.add(cacheTag);
					} while (data.moveToNext());
					// Passing a null loader makes handleTags skip its destroyLoader; the cursor
					// loader is destroyed just below instead.
					handleTags(null, entity);
				}
				// Runs even when the cursor is empty, in which case the tag bar keeps whatever it
				// already shows.
				destroyLoader(loader.getId());
			}

			@Override
			public void onLoaderReset(Loader<Cursor> loader) {

			}

			@Override
			public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
				handleTagCursor(loader, data);
			}
		};
	}



	/**
	 * Example: key "2_1" stores "17". With nextPage true the result is "0" if getPageIndex() is
	 * "0" or nothing is stored, otherwise "17". With nextPage false the stored value, possibly
	 * null, is returned as is.
	 */
	private String resolvePageIndex(boolean nextPage) {
		// page indexes are tracked per sort type and gender
		String key = sortType + "_" + gender;
		String result = pageIndexes.get(key);
		if (nextPage && ("0".equals(getPageIndex()) || result == null)) {
			result = "0";
		}
		return result;
	}

	/**
	 * The cursor restarts first so that local rows follow the new sortType and gender before the
	 * network refresh.
	 */
	private void reloadData() {
		restartCursorLoaderCallback();
		refreshData();
	}

	@Override
	public int getGenderFilter() {
		// Reports the opposite value: gender 2 gives 1, and any other value gives 2. The result is
		// also pushed to the view.
		int result = 2;
		if (gender == 2) {
			result = 1;
		}
		getView().setGender(result);
		return result;
	}

	@Override
	public void setDistance(int distance) {
		// Acts only on a change. A nonzero distance with no coordinates yet only shows a toast,
		// though the new distance stays stored. Zero, or known coordinates, triggers a refresh.
		if (this.distance != distance) {
			StatisticsAgentUtil.onEvent(getContext(), "E_18_1_5");
            StatisticManager.getInstance().addStatistic(new SimpleStatisticModel("PhotoWallDistanceSearch"));
			this.distance = distance;
			moveBarPosition = this.distance;
			if (this.distance != 0 && (TextUtils.isEmpty(latitude) || TextUtils.isEmpty(longitude))) {
				ToastUtil.show(getContext(), R.string.get_no_postion, Toast.LENGTH_SHORT, 1);
			} else {
				refreshData();
			}

		}
	}

	@Override
	public void searchByTag(long tagId) {
        StatisticManager.getInstance().addStatistic(new SimpleStatisticModel("PhotoWallTagSearch"));
		getView().setTagBarVisibility(View.GONE);
		this.tagId = tagId;
		// Remember 1 or 2 before switching to sort type 4. A tagId of 0 restores that type and
		// leaves the tag bar hidden.
		if (this.sortType == 2 || this.sortType == 1) {
			this.lastSortType = this.sortType;
		}
		if (0L == tagId) {
			this.sortType = this.lastSortType;
		} else {
			getView().setTagBarVisibility(View.VISIBLE);
			this.sortType = 4;
		}
		refreshData();
	}

	/**
	 * Both lists always start with an "all" entry, even when tags is null or empty; buildTagLists
	 * clears them and re-adds that entry itself.
	 */
	void handleTags(Loader<EntityWrapper<List<CachePhotoTag>>> loader, List<CachePhotoTag> tags) {
		if (null != loader) {
			destroyLoader(loader.getId());
		}
		CachePhotoTag allct = new CachePhotoTag();
		allct.name = getContext().getString(R.string.league_all);
		allTags.clear();
		maleTags.clear();
		allTags.add(allct);
		maleTags.add(allct);

		if (null != tags && !tags.isEmpty()) {
			buildTagLists(tags);
		}
		getView().setTags(gender == 1 ? maleTags : allTags);
	}

	@Override
	public void onLocationReceived(GeoLocation geoLocation) {
		dismissInteractingProgressDialog();
		if (geoLocation != null) {
			distance = moveBarPosition;
			getView().setMoveBar(moveBarPosition);
			latitude = String.valueOf(geoLocation.latitude);
			longitude = String.valueOf(geoLocation.longitude);
			refreshData();
		} else {
			new CustomDialog.Builder(getContext()).setTitle(R.string.alert_title).setContentText(R.string.get_no_postion)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							moveBarPosition = distance = 0;
							getView().setMoveBar(moveBarPosition);
							refreshData();
						}
					}).create().show();
		}
	}

	@Override
	public void loadMorePhotos() {
		loadMoreData();
	}

	@Override
	public void loadTags() {

		// The return value is unused here. The tags shown come from the PHOTO_TAG_URI cursor
		// loader, which onContentChange restarts.
		ProcessorFactory.getProcessor(PhotoTagService.class).requestPhotoTags(1);
	}

	public void buildTagLists(List<CachePhotoTag> entity) {
		if (entity != null && entity.size() > 0) {
			CachePhotoTag allct = new CachePhotoTag();
			allct.name = getContext().getString(R.string.league_all);
			allTags.clear();
			maleTags.clear();
			allTags.add(allct);
			maleTags.add(allct);

			for (CachePhotoTag item : entity) {
				// Example: a tag with gender "1" goes only into maleTags; a tag with any other
				// value goes only into allTags.
				if (item.gender.equals("1")) {
					maleTags.add(item);
				} else {
					allTags.add(item);
				}
			}
		}
	}

	public void setRefreshing(boolean refreshing) {
		synchronized (PhotoWallPresenter.this) {
			this.refreshing = refreshing;
		}
	}

	@Override
	public boolean search(String school, int sortType) {
        SimpleStatisticModel model = null;
        if (sortType == 3) {
            model = new SimpleStatisticModel("PhotoWallSchoolSearch");
        } else if (sortType == 5) {
            model = new SimpleStatisticModel("PhotoWallNameSearch");
        }

        if (model != null) {
            StatisticManager.getInstance().addStatistic(model);
        }

		getView().setTagBarVisibility(View.GONE);
		// Only a school argument that differs from the stored one leads to a refresh and returns
		// true; otherwise nothing is reloaded.
		if (this.school != school) {
			this.school = school;
			if (this.sortType == 2 || this.sortType == 1) {
				this.lastSortType = this.sortType;
			}
			this.sortType = sortType;
			refreshData();
			return true;
		}
		return false;
	}

	@Override
	public boolean switchTab(int sortType) {
        SimpleStatisticModel model = null;
        if (sortType == 2) {
            model = new SimpleStatisticModel("PhotoWallNewest");
        } else if (sortType == 1) {
            model = new SimpleStatisticModel("PhotoWallHottest");
        }

        if (model != null) {
            StatisticManager.getInstance().addStatistic(model);
        }
		getView().setTagBarVisibility(View.GONE);
		// Both sortType and lastSortType take the new tab, and reloadData restarts the cursor
		// because the local query filters by sortType.
		if (this.sortType != sortType) {
			this.sortType = sortType;
			this.lastSortType = sortType;
			reloadData();
			return true;
		}
		return false;
	}

	@Override
	public void startLocating() {
		showInteractingProgressDialog(R.string.wait_for_location);
		LocationTracker.getInstance().startUpdates();
		if (null != locationTimer) {
			locationTimer.cancel();
		}
		// Total time and tick interval are both 10 seconds, so only onFinish matters. It reports a
		// failure only if no coordinates have arrived by then.
		locationTimer = new CountDownTimer(10 * 1000, 10 * 1000) {
			@Override
			public void onTick(long millisUntilFinished) {

			}

			@Override
			public void onFinish() {
				if (!destroyed && (TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude))) {
					dismissInteractingProgressDialog();
					new CustomDialog.Builder(getContext()).setTitle(R.string.alert_title).setContentText(R.string.get_no_postion)
							.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog, int which) {
									moveBarPosition = distance = 0;
									getView().setMoveBar(moveBarPosition);
									refreshData();
								}
							}).create().show();
				}
			}
		};
		locationTimer.start();
	}

	@Override
	public boolean updateFilter(int gender) {
		getView().setTagBarVisibility(View.GONE);
		if (this.gender != gender) {
			this.gender = gender;
			getView().setTags(gender == 1 ? maleTags : allTags);
			// A gender change drops any school or tag sort back to the last 1 or 2 sort type.
			sortType = lastSortType;
			reloadData();
			return true;
		}
		return false;
	}

	public boolean isRefreshing() {
		synchronized (PhotoWallPresenter.this) {
			return refreshing;
		}
	}

	@Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		// Network loads always ask for the next page, which falls back to "0" when this key has no
		// stored index.
		String pageIndex = resolvePageIndex(true);
		return ProcessorFactory.getProcessor(PhotoService.class).fetchPhotoInfos(sortType, gender, school, String.valueOf(tagId), distance, latitude, longitude, pageIndex);
	}

	@Override
	public void onLocationFailed(int errorCode) {
		dismissInteractingProgressDialog();
		PreferenceUtil.showToast(getContext().getString(R.string.can_not_get_location), 0, 1);
	}

	@Override
	public String getLocalDBQuerySelection() {
		return "_type=? AND _photo_gender=?";
	}

	@Override
	public String[] getLocalDBQuerySelectionArgs() {
		// The order of these arguments matches the placeholders in getLocalDBQuerySelection.
		return new String[] { String.valueOf(sortType), String.valueOf(gender) };
	}

	@Override
	public Uri getLocalDBQueryUri() {
		return ProviderUris.PERSONAL_PHOTO_URI;
	}

	@Override
	public void initUIData() {
		super.initUIData();
		getView().setTags(gender == 1 ? maleTags : allTags);

		initLoader(R.id.query_photo_tag, null, tagLoaderCallbacks);
		loadTags();

		registerContentObserver(ProviderUris.PHOTO_TAG_URI);
		receiver = new RefreshReceiver();
		IntentFilter filters = new IntentFilter();
		filters.addAction(BroadcastActions.ACTION_PHOTO_REFRESH);
		getContext().registerReceiver(receiver, filters);

		// The listener is added before startLocating starts updates, so those updates can reach
		// onLocationReceived.
		LocationTracker.getInstance().addListener(PhotoWallPresenter.this);

		startLocating();

	}

	@Override
	protected boolean needLoadNetDataOnStart() {
		// No automatic network load happens; refreshes come from the location callbacks, the
		// filter calls and the refresh broadcast.
		return false;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		setRefreshing(false);
		// Any result clears refreshing. Request code 60 matches onClick's launch and also clears
		// lastClickedView, so the same cell can open again.
		if (requestCode == 60) {
			lastClickedView = null;
		}
	}

	@Override
	public void onClick(View v) {
		if (v instanceof PersonalPhotoGridCell) {
			PersonalPhotoGridCell cell = (PersonalPhotoGridCell) v;
			if (!LoochaCookie.isLoginPass()) {
				CampusActivityManager.startActivityWithCheck(getContext(), new Intent(getContext(), ActCampusRegisterAndLogin.class));
			} else if (v != lastClickedView) {
				lastClickedView = v;
				StatisticsAgentUtil.onEvent(getContext(), "E_18_1_1");
				CachePersonalPhoto cachePersonalPhoto = cell.getCachePersonalPhoto();
				if (cachePersonalPhoto != null && !isRefreshing() && cell.isPhotoLoaded()) {
					int[] location = new int[2];
					v.getLocationOnScreen(location);
					Rect rect = new Rect();
					getContext().getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
					// Example: a cell at screen y 300 with a status bar of 75 gives originViewY
					// 225.
					int statusBarHeight = rect.top;

					Bundle bundle = new Bundle();
					bundle.putParcelable("personalPhoto", cachePersonalPhoto);
					bundle.putInt("originViewX", location[0]);
					bundle.putInt("originViewY", location[1] - statusBarHeight);

					bundle.putInt("originViewWidth", v.getWidth());
					bundle.putInt("originViewHeight", v.getHeight());
					bundle.putInt("statusHeight", statusBarHeight);
					personalPhotos = getView().getPersonalPhotos();
					bundle.putInt("mType", sortType);
					bundle.putInt("mGender", gender);
					bundle.putString("mSchool", school);
					bundle.putString("mTagId", String.valueOf(tagId));
					bundle.putInt("mDistance", distance);
					bundle.putString("mLat", latitude);
					bundle.putString("mLon", longitude);
					// The bundle carries every field doNetDataLoadingTask sends, together with the
					// stored page index, which is not forced to "0" here.
					bundle.putString("index", resolvePageIndex(false));
					bundle.putBoolean("fromPm", false);

					Intent intent = new Intent(getContext(), ActPersonalPhotoDetail.class);
					intent.putExtras(bundle);
					CampusActivityManager.startActivityForResultWithCheck(getContext(), intent, 60);
					setRefreshing(true);
				} else {
					lastClickedView = null;
					ToastUtil.show(getContext(), R.string.get_no_photo_for_wait, Toast.LENGTH_SHORT);
				}
			}
		}
	}

	@Override
	protected void onContentChange(Uri uri) {
		// Only changes to the tag URI restart the tag loader, here under R.id.id_photo_tag.
		if (uri == ProviderUris.PHOTO_TAG_URI) {
			restartLoader(R.id.id_photo_tag, null, tagLoaderCallbacks);
		}
	}

	@Override
	public void onDestroy() {
		// Set before anything else, so a timer firing during teardown shows no dialog. Any
		// exception from removeListener is ignored.
		destroyed = true;
		if (null != locationTimer) {
			locationTimer.cancel();
			locationTimer = null;
		}
		if (null != receiver) {
			getContext().unregisterReceiver(receiver);
			receiver = null;
		}
		try {
			LocationTracker.getInstance().removeListener(PhotoWallPresenter.this);
		} catch (Exception e) {
		}
		super.onDestroy();
	}

	@Override
	public void onLocalDBQueryFinished(Cursor cursor) {
		// Sort types 3, 4 and 5 skip the cache entirely. For the rest, rows with a zero width or
		// height are dropped, and the loading view is dismissed only when at least one row exists.
		if (sortType != 3 && sortType != 4 && sortType != 5) {
			List<CachePersonalPhoto> entity = new ArrayList<CachePersonalPhoto>();
			if (cursor != null && cursor.moveToFirst()) {
				getView().dismissDataLoadingView();
				do {
					CachePersonalPhoto scpp = new CachePersonalPhoto();
					scpp.fromCursor(cursor);

					if (scpp.getSrcWidth() != 0 && scpp.getSrcHeight() != 0) {
						entity.add(scpp);
					}

				} while (cursor.moveToNext());
			}
			getView().setPhotos(entity, false);
		}

	}

	@Override
	public void onNetDataLoadFinished(EntityWrapper<Object> data) {
		super.onNetDataLoadFinished(data);

		// The new index is stored before the checks. A response counts as the first page when
		// getPageIndex() is "0" or the key had no index yet; in that case the cursor restarts and
		// the view is told the first page loaded.
		if (data.getEntity() != null) {
			PhotoInfos photoInfos = (PhotoInfos) data.getEntity();
			String key = sortType + "_" + gender;
			String previousIndex = pageIndexes.get(key);
			pageIndexes.put(key, photoInfos.getIndex());
			boolean nextPage = true;
			if ("0".equals(getPageIndex()) || previousIndex == null) {
				nextPage = false;
				restartCursorLoaderCallback();
				getView().onFirstPageLoaded();
			}

			if (sortType == 3 || sortType == 4 || sortType == 5) {
				List<CachePersonalPhoto> sourceItems = new ArrayList<CachePersonalPhoto>();
				if (photoInfos.getList() != null) {
					List<PhotoInfo> items = photoInfos.getList();
					for (PhotoInfo item : items) {
						CachePersonalPhoto scpp = new CachePersonalPhoto();
						scpp.parserElement(item);
						sourceItems.add(scpp);
					}
				}

				getView().setPhotos(sourceItems, nextPage);
			}

			if (photoInfos.getList() == null || photoInfos.getList().size() <= 0) {
				getView().showNoMoreData(null);
			}
		} else {
			// A null entity on page "0" clears the view with an empty list before no-more-data is
			// shown.
			if ("0".equals(getPageIndex())) {
				List<CachePersonalPhoto> sourceItems = new ArrayList<CachePersonalPhoto>();
				getView().setPhotos(sourceItems, false);
			}

			getView().showNoMoreData(null);
		}
	}

	/**
	 * On ACTION_PHOTO_REFRESH it reloads tags, the network page and the local cursor.
	 */
	class RefreshReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.equals(action, BroadcastActions.ACTION_PHOTO_REFRESH)) {
				loadTags();
				refreshData();
				restartCursorLoaderCallback();
			}
		}
	}
}
