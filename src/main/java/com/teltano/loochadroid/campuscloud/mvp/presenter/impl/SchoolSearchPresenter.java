/*
 * Returns a school picked by the user to the calling activity. The school can come from a list of
 * nearby schools, a server search by name, or a chain of type, province, optional city and school
 * screens. Location callbacks from LocationTracker start NearbySchoolLoader, and throttled
 * keystrokes start SchoolGroupLoader. Both loaders query NewsSearchService over HTTP and report
 * back to showNearbySchools and showSearchResults. The shared searching flag decides which list
 * stays on screen and whether picking a result first asks for a school type. The picked school
 * goes back as the extras "school" and "school_server_id", and the activity finishes.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.SchoolSearchView;
import com.teltano.loochadroid.campuscloud.mvp.model.NewsSearchService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SchoolSearchContract;
import com.teltano.loochadroid.campuscloud.ui.ActCampusCitySelect;
import com.teltano.loochadroid.campuscloud.ui.ActCampusProvinceSelect;
import com.teltano.loochadroid.campuscloud.ui.ActCampusSchoolSelect;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.City;
import com.teltano.loochadroid.model.server.campus.Province;
import com.teltano.loochadroid.model.server.campus.School;
import com.teltano.loochadroid.model.server.campus.SchoolNew;
import com.teltano.loochadroid.model.server.campus.SchoolNews;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.loochadroid.utils.location.LocationTracker;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class SchoolSearchPresenter extends BasePresenter2<SchoolSearchView> implements SchoolSearchContract<SchoolSearchView>,
		LocationTracker.LocationListener {
	/**
	 * Registered as a listener in initUIData and unregistered in onDestroy, so releaseLocation
	 * needs initUIData to have run first.
	 */
	LocationTracker locationHelper;
	/**
	 * True while a non-empty keyword is active. Clearing the text resets it.
	 */
	boolean searching = false;
	/**
	 * Time of the last search sent; it is null until the first one.
	 */
	Long lastSearchTime = null;
	/**
	 * Holds delayed searches. Each keystroke and onDestroy clear it.
	 */
	Handler searchHandler = new Handler();
	/**
	 * False from the start of a location request until a location arrives. It decides between the
	 * locating view and the nearby view when the keyword is cleared.
	 */
	boolean locationReady;
	double latitude;
	double longitude;
	/**
	 * When the intent carries both "lat" and "lng", those coordinates replace every received
	 * location in loadNearbySchools.
	 */
	boolean hasFixedLocation = false;
	/**
	 * Built on first use and then reused.
	 */
	CustomDialog typeDialog;
	/**
	 * Kept from the province result so the city step can pass it on to the school screen.
	 */
	String provinceId;
	/**
	 * Sent as the "type" extra to the school screen. The middle button sets 3, the college button
	 * sets 5, and the choice dialog sets 5, 4 or 3.
	 */
	int schoolType = 3;

	@Override
	public void initUIData() {
		super.initUIData();
		// Both extras must be present; if either is missing, the device location is used.
		if (getContext().getIntent().hasExtra("lat") && getContext().getIntent().hasExtra("lng")) {
			hasFixedLocation = true;
			latitude = getContext().getIntent().getDoubleExtra("lat", 0);
			longitude = getContext().getIntent().getDoubleExtra("lng", 0);
		}
		locationHelper = LocationTracker.getInstance();
		locationHelper.addListener(this);
		// A location is requested even when the coordinates are fixed, because only
		// onLocationReceived starts the nearby load.
		LocationTracker.getInstance().requestLocation();
	}

	/**
	 * Asks the tracker for a new location, which through onLocationReceived reloads the nearby
	 * schools.
	 */
	public void stopLocating() {
		LocationTracker.getInstance().requestLocation();
	}

	@Override
	public void onClickView(int id) {
		switch (id) {
			case R.id.id_back:
				getContext().finish();
				break;
			case R.id.id_setting:
				Intent intent = new Intent();
				// Opens the system location settings with request code 1. That result falls into
				// the final else branch of onActivityResult.
				intent.setAction("android.settings.LOCATION_SOURCE_SETTINGS");
				CampusActivityManager.startActivityForResultWithCheck(getContext(), intent, 1);
				break;
			case R.id.id_school_search_another:
				showTypeDialog();
				break;
		}
	}

	@Override
	public void onLocationStarted(int style) {
		// During an active search, the search list stays on screen instead of the locating view.
		if (!searching) {
			getView().showLocating();
		}
		locationReady = false;
	}

	@Override
	public void onLocationReceived(GeoLocation loc) {
		// The nearby load starts before locationReady is set.
		loadNearbySchools(loc.latitude, loc.longitude);
		locationReady = true;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Screen chain: 13 is province, which goes straight to school (14) when provinCity is set
		// and to city (27) otherwise. 27 leads to school (14). 14 returns the school to the
		// caller. 51 passes its result through unchanged.
		if (Activity.RESULT_OK == resultCode) {
			if (51 == requestCode) {
				getContext().setResult(resultCode, data);
				getContext().finish();
			} else if (13 == requestCode) {
				Province mCurrentProvince = (Province) data.getSerializableExtra("province");
				if (mCurrentProvince != null && mCurrentProvince.getId() != null) {
					provinceId = mCurrentProvince.getId();
					if (mCurrentProvince.provinCity) {
						Intent intent = new Intent(getContext(), ActCampusSchoolSelect.class);
						intent.putExtra("title", getContext().getString(R.string.search_school));
						intent.putExtra("province", provinceId);
						intent.putExtra("type", schoolType);
						getContext().startActivityForResult(intent, 14);
					} else {
						Intent intent = new Intent(getContext(), ActCampusCitySelect.class);
						intent.putExtra("province", provinceId);
						intent.putExtra("title", getContext().getString(R.string.search_school));
						CampusActivityManager.startActivityForResultWithCheck(getContext(), intent, 27);
					}
				}
			} else if (27 == requestCode) {
				City mCurrentCity = (City) data.getSerializableExtra("city");
				if (mCurrentCity != null && !TextUtils.isEmpty(mCurrentCity.getId())) {
					Intent intent = new Intent(getContext(), ActCampusSchoolSelect.class);
					intent.putExtra("title", getContext().getString(R.string.search_school));
					intent.putExtra("province", provinceId);
					intent.putExtra("city", mCurrentCity.getId());
					intent.putExtra("type", schoolType);
					CampusActivityManager.startActivityForResultWithCheck(getContext(), intent, 14);
				}
			} else if (14 == requestCode) {
				// A school without an id is ignored, and the screen stays open.
				School mCurrentSchool = (School) data.getSerializableExtra("school");
				if (mCurrentSchool != null && mCurrentSchool.getId() != null) {
					Intent searchIntent = new Intent();
					searchIntent.putExtra("school", mCurrentSchool.name);
					searchIntent.putExtra("school_server_id", mCurrentSchool.getId());
					getContext().setResult(Activity.RESULT_OK, searchIntent);
					getContext().finish();
				}
			} else {
				stopLocating();
			}
		}
		// Every result, successful or not, ends with a new location request.
		stopLocating();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any pending delayed search so it cannot run after the screen is gone.
		searchHandler.removeCallbacksAndMessages(null);
		releaseLocation();
	}

	private void releaseLocation() {
		locationHelper.stopUpdates();
		locationHelper.removeListener(this);
	}

	@Override
	public void onSearchTextChanged(final String keyword) {
		// Each keystroke cancels the previous delayed search, so only the latest keyword waits.
		searchHandler.removeCallbacksAndMessages(null);
		if (TextUtils.isEmpty(keyword)) {
			searching = false;
			if (!locationReady) {
				getView().showLocating();
			} else {
				getView().showNearbyView();
			}
		} else {
			// at most one search request per 200 ms; a keyword typed sooner is searched 200 ms later
			// unless another one replaces it
			if (lastSearchTime == null || System.currentTimeMillis() - lastSearchTime > 200) {
				searching = true;
				lastSearchTime = System.currentTimeMillis();
				searchSchools(keyword);
			} else {
				// Example: a search is sent at t=0, and a keystroke at t=150 is scheduled for
				// t=350. A further keystroke at t=300 cancels that run and schedules its own
				// keyword for t=500.
				searchHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						lastSearchTime = System.currentTimeMillis();
						searchSchools(keyword);
					}
				}, 200);
			}
		}
	}

	private void searchSchools(String keyword) {
		// Set here as well because the delayed path calls this method without setting the flag
		// first.
		searching = true;
		if(NetworkUtil.isNetworkAvailable(getContext())){
			Bundle bundle = new Bundle();
			// The key "school" must match what SchoolGroupLoader reads back.
			bundle.putString("school", keyword);
			restartLoader(R.id.id_school_group, bundle, new SchoolGroupLoader(getContext(), this));
		}else{
			// With no network, only a toast is shown and the previous results stay.
			ToastUtil.show(getContext(),R.string.network_error_try_later, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Runs the name search as an HTTPDataLoader task and hands the result back to the presenter
	 * that created it.
	 */
	static class SchoolGroupLoader extends HTTPDataLoader {
		public SchoolGroupLoader(Context context, SchoolSearchPresenter loadListener) {
			super(context, loadListener);
		}

		public SchoolNews querySchoolGroup() throws ConnectException, HttpException, HttpRequestStatusException {
			Bundle bundle = getBundleArgs();
			String school = bundle.getString("school");
			return ProcessorFactory.getProcessor(NewsSearchService.class).searchByName(school);
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return querySchoolGroup();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper data) {
			super.onLoadFinished(loader, data);
			((SchoolSearchPresenter) getPresenter()).showSearchResults(loader, data);
		}
	}

	/**
	 * Runs the nearby search as an HTTPDataLoader task and hands the result back to the presenter
	 * that created it.
	 */
	static class NearbySchoolLoader extends HTTPDataLoader {
		public NearbySchoolLoader(Context context, SchoolSearchPresenter loadListener) {
			super(context, loadListener);
		}

		public SchoolNews queryNearbySchools() throws ConnectException, HttpException, HttpRequestStatusException {
			Bundle bundle = getBundleArgs();
			// The keys "Latitude" and "longitude" must match what loadNearbySchools stores. A
			// missing key reads back as 0.0.
			Double lat = bundle.getDouble("Latitude");
			Double lon = bundle.getDouble("longitude");
			return ProcessorFactory.getProcessor(NewsSearchService.class).searchNearby(lat, lon);
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return queryNearbySchools();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper data) {
			super.onLoadFinished(loader, data);
			((SchoolSearchPresenter) getPresenter()).showNearbySchools(loader, data);
		}
	}

	private void loadNearbySchools(double lat, double lanti) {
		if(NetworkUtil.isNetworkAvailable(getContext())){
			Bundle bundle = new Bundle();
			// Fixed coordinates from the intent override the arguments passed in.
			if (hasFixedLocation) {
				bundle.putDouble("Latitude", latitude);
				bundle.putDouble("longitude", longitude);
			} else {
				bundle.putDouble("Latitude", lat);
				bundle.putDouble("longitude", lanti);
			}
			restartLoader(R.id.id_school_area, bundle, new NearbySchoolLoader(getContext(), this));
		}else{
			ToastUtil.show(getContext(),R.string.network_error_try_later, Toast.LENGTH_SHORT);
		}
		
	}

	private void showNearbySchools(Loader<EntityWrapper<SchoolNews>> loader, EntityWrapper<SchoolNews> data) {
		destroyLoader(loader.getId());
		// Only status code "0" is handled; a null wrapper or any other code leaves the view
		// unchanged.
		if (data != null && TextUtils.equals(data.getStatusCode(), "0")) {
			SchoolNews news = data.getEntity();
			if (news == null) {
				getView().showNoData("");
				return;
			}
			getView().showNearbyList(news.docs, false);
			// The nearby list is refreshed even during a search, but the view only switches to it
			// when no search is active.
			if (!searching) {
				getView().showNearbyView();
			}
		}
	}

	private void showSearchResults(Loader<EntityWrapper<SchoolNews>> loader, EntityWrapper<SchoolNews> data) {
		destroyLoader(loader.getId());
		// Only status code "0" updates the search list. The loading indicator below is hidden in
		// every case, including failures.
		if (data != null && TextUtils.equals(data.getStatusCode(), "0")) {
			SchoolNews news = data.getEntity();
			if (news != null) {
				getView().showSearchList(news.docs, false);
			}
		}
		if (searching) {
			getView().hideSearchLoading();
		}
	}

	private LoaderManager.LoaderCallbacks<Cursor> suggestLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
		private String searchText;

		@Override
		public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
			CursorLoader loader = new CursorLoader(getContext());
			loader.setUri(ProviderUris.SCHOOL_SEARCH_URI);
			loader.setSelectionArgs(new String[] {null, null, null, bundle.getString("searchtext")});
			searchText = bundle.getString("searchtext");
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			onSuggestLoadFinished(loader, cursor);
		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {

		}

		public void onSuggestLoadFinished(Loader<Cursor> loader, Cursor cursor) {
			List<SchoolNew> schools = new ArrayList<SchoolNew>();
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						String id = cursor.getString(cursor.getColumnIndex("_id"));
						String schoolName = cursor.getString(cursor.getColumnIndex("_name"));
						SchoolNew item = new SchoolNew();
						item.setId(id);
						item.schoolName = schoolName;
						item.locate = schoolName.indexOf(searchText) + ",";
						schools.add(item);
					} while (cursor.moveToNext() && schools.size() < 10);
				}
				if (searching) {
					getView().hideSearchLoading();
				}
			}
			getView().showSearchList(schools, false);
		}
	};

	@Override
	public void finishWithSchool(boolean selectType, SchoolNew info) {
		String schoolName = info.schoolName;
		String schoolId = info.schoolId;
		if (searching && selectType) {
			showSchoolTypeChoice();
		} else {
			Intent searchIntent = new Intent();
			searchIntent.putExtra("school", schoolName);
			searchIntent.putExtra("school_server_id", schoolId);
			getContext().setResult(Activity.RESULT_OK, searchIntent);
			getContext().finish();
		}
	}

	private void showTypeDialog() {
		if (typeDialog == null) {
			// Both buttons set schoolType and open province selection with request code 13, which
			// starts the onActivityResult chain.
			CustomDialog.Builder builder = new CustomDialog.Builder(getContext()).centerTitle().setTitle(R.string.school_type)
					.setTitleColor(0xFF000000).removeTitleIcon().setNegativeButton(R.string.campus_search_middle, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							schoolType = 3;
							Intent intent = new Intent(getContext(), ActCampusProvinceSelect.class);
							intent.putExtra("title", getContext().getString(R.string.search_school));
							CampusActivityManager.startActivityForResultWithCheck(getContext(), intent, 13);
						}
					}).setPositiveButton(R.string.type_college, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							schoolType = 5;
							Intent intent = new Intent(getContext(), ActCampusProvinceSelect.class);
							intent.putExtra("title", getContext().getString(R.string.search_school));
							CampusActivityManager.startActivityForResultWithCheck(getContext(), intent, 13);
						}
					});
			typeDialog = builder.create();
		}
		typeDialog.show();
	}

	private void showSchoolTypeChoice() {
		// Built again on every call, with the first item preselected. Choice indexes map 0→5, 1→4
		// and 2→3, and any other index keeps the current schoolType.
		CustomDialog.Builder builder = new CustomDialog.Builder(getContext()).setTitle(R.string.school_type);
		String[] types = new String[] {getContext().getString(R.string.type_college), getContext().getString(R.string.type_technical_school),
				getContext().getString(R.string.campus_search_middle)
		};
		builder.setChoiceItems(types, 0, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialogInterface, int i) {
				dialogInterface.dismiss();
				switch (i) {
					case 0:
						schoolType = 5;
						break;
					case 1:
						schoolType = 4;
						break;
					case 2:
						schoolType = 3;
						break;
					default:
						break;
				}
				Intent intent = new Intent(getContext(), ActCampusProvinceSelect.class);
				intent.putExtra("title", getContext().getString(R.string.search_school));
				CampusActivityManager.startActivityForResultWithCheck(getContext(), intent, 13);
			}
		});
		builder.create().show();
	}
}
