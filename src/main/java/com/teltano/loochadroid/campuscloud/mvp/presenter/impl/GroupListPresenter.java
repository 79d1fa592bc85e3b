/*
 * Presenter for a group list screen that fills three lists. The user's own groups come from the
 * local store through a background loader. A verified-groups list comes from the network.
 * Recommended groups come from a location-based request that is paged by an "after" cursor.
 * initUIData registers for group changes, loads the local groups, reads the GPS-prompt preference
 * and then calls checkLocationProvider, which starts location tracking, may show a GPS prompt and
 * starts the network loader. Each location fix is stored and followed by refreshData;
 * doNetDataLoadingTask reads that stored location, and onNetDataLoadFinished merges each returned
 * page into groupsData.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.location.LocationManager;
import android.net.Uri;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.GroupDataSource;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GroupListPresenterIml;
import com.teltano.loochadroid.campuscloud.mvp.view.GroupListView;
import com.teltano.loochadroid.campuscloud.ui.ActNewGroupSearch;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.Group;
import com.teltano.loochadroid.model.server.Groups;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.loochadroid.utils.location.LocationTracker;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class GroupListPresenter extends BasePresenter3<GroupListView> implements GroupListPresenterIml<GroupListView>, LocationTracker.LocationListener {

	/**
	 * Recommended groups gathered across pages; its after value is the cursor sent when the next
	 * page is requested.
	 */
	private Groups groupsData;
	/**
	 * Last location fix. It stays null until onLocationReady, and doNetDataLoadingTask returns
	 * null while it is null.
	 */
	private GeoLocation location;
	boolean gpsEnabled = false;
	boolean locating = false; // 是否正在定位
	/**
	 * Suppresses the GPS prompt: it starts from the stored preference in initUIData and becomes
	 * true once the prompt is closed.
	 */
	boolean gpsDialogDismissed;

	/**
	 * Called on init and on each URI_GROUPS change, so the user's own groups follow the database.
	 */
	private void loadMyGroups() {
		restartLoader(R.id.id_query_my_groups, null, new LocalGroupsLoader(getContext(), this));
	}

	private void checkLocationProvider() {
		startLocationUpdates();
		try {
			LocationManager locationMgr = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
			// isProviderEnabled can throw SecurityException; the catch below turns that into a
			// permission toast.
			gpsEnabled = locationMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
			getView().updateLocationState(gpsEnabled, locating);

			// The prompt appears only when GPS is off and neither the preference nor an earlier
			// dismissal has suppressed it.
			if (!gpsEnabled && !gpsDialogDismissed) {
				View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_gps_dialog_body_new, null);
				CheckBox checkBox = (CheckBox) view.findViewById(R.id.id_check);
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Writes the preference that initUIData reads into gpsDialogDismissed;
						// checked means later screens skip the prompt.
						PreferenceUtil.putBoolean(getContext(), "store_not_show_gps_dialog", isChecked);
					}
				});
				// Runs after the listener is attached, so if this changes the box's state, the
				// preference is stored as true without any tap.
				checkBox.setChecked(true);
				CustomDialog dlg = new CustomDialog.Builder(getContext()).setTitle(R.string.alert_title).addContentView(view).setPositiveButton(R.string.start_gps, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						openLocationSettings();
					}
				}).setNegativeButton(R.string.ok, null).create();
				// Dismissal covers both buttons and the back key, so any way of closing the prompt
				// sets the flag.
				dlg.setOnDismissListener(new DialogInterface.OnDismissListener() {
					@Override
					public void onDismiss(DialogInterface dialog) {
						gpsDialogDismissed = true;
					}
				});
				dlg.show();
			}

			// The verified-groups request starts whether or not GPS is on.
			restartLoader(R.id.id_cache_data, null, new NetworkGroupsLoader(getContext(), this));
			startLocationUpdates();
		} catch (Exception exception) {
			// Only a permission failure is shown to the user; any other exception is just printed.
			if (exception instanceof SecurityException) {
				ToastUtil.show(getContext(), getContext().getString(com.teltano.loochadroid.campuscloud.R.string.please_open_location_permission_for_hi_student, getContext().getString(R.string.app_name)), Toast.LENGTH_SHORT, 1);
			}
			exception.printStackTrace();
		}
	}

	private void startLocationUpdates() {
		LocationTracker.getInstance().addListener(this);
		LocationTracker.getInstance().startUpdates();
	}

	@Override
	public void openGroupSearch() {
		if (!NetworkUtil.isNetworkAvailable(getContext())) {
			ToastUtil.show(getContext(), getContext().getResources().getString(R.string.network_error_try_later), Toast.LENGTH_SHORT);
			return;
		}
		StatisticsAgentUtil.onEvent(getContext(), "E_15_9_2");
		Intent intent = new Intent(getContext(), ActNewGroupSearch.class);
		CampusActivityManager.startActivity(getContext(), intent);
	}

	/**
	 * Page "0" clears the list before appending, so a refresh replaces it and later pages grow it.
	 * For example, 10 groups on page "0" and 10 on the next give 20. The after cursor moves only
	 * when data has a group list. Every call rebuilds the whole CacheGroup list and passes it to
	 * the view.
	 */
	private void updateGroups(Groups data) {
		if (groupsData == null) {
			groupsData = new Groups();
			groupsData.groups = new ArrayList<Group>();
		}
		if (TextUtils.equals(getPageIndex(), "0")) {
			groupsData.groups.clear();
		}
		if (data != null && data.groups != null) {
			groupsData.groups.addAll(data.groups);
			groupsData.setAfter(data.getAfter());
		}
		List<CacheGroup> temp = new ArrayList<CacheGroup>();
		for (Group group : groupsData.groups) {
			temp.add(new CacheGroup(group));
		}
		getView().showNearbyGroups(temp);
	}

	/**
	 * The loader is destroyed first, so the next restartLoader with this id creates a fresh one.
	 */
	void onNetworkGroupsLoaded(Loader<EntityWrapper<List<CacheGroup>>> loader, EntityWrapper<List<CacheGroup>> entityWrapper) {
		destroyLoader(loader.getId());
		getView().showNetworkGroups(entityWrapper.getEntity());
	}

	void onLocalGroupsLoaded(Loader<List<CacheGroup>> loader, List<CacheGroup> data) {
		destroyLoader(loader.getId());
		getView().showMyGroups(data);
	}

	static class NetworkGroupsLoader extends HTTPDataLoader {

		public NetworkGroupsLoader(Context context, GroupListPresenter presenter) {
			super(context, presenter);
		}

		public List<CacheGroup> loadGroupsFromNetwork() throws ConnectException, HttpException, HttpRequestStatusException {
			// Every argument is fixed, so each run asks for the same verified-group list.
			return ProcessorFactory.getProcessor(GroupDataSource.class).loadGroupsByStatus("0", "", "0", "", String.valueOf(true), String.valueOf(Group.LEAGUE_VERIFY_GROUP));
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return loadGroupsFromNetwork();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper data) {
			super.onLoadFinished(loader, data);
			// The presenter can be absent by the time loading finishes; the result is then
			// dropped.
			if (getPresenter() != null) {
				((GroupListPresenter) getPresenter()).onNetworkGroupsLoaded(loader, data);
			}
		}
	}

	static class LocalGroupsLoader extends PresenterLoader {

		public LocalGroupsLoader(Context context, GroupListPresenter presenter) {
			super(context, presenter);
		}

		/**
		 * Queries type "1" with the verify-group constant as the selection. A row managed by the
		 * current user is inserted at index 0, so managed groups lead the list, in reverse cursor
		 * order among themselves. Returns null when the cursor is null or empty or the query
		 * throws.
		 */
		public List<CacheGroup> loadGroupsFromLocal() {
			String selection = null;
			String argg = null;
			int verify_group = Group.LEAGUE_VERIFY_GROUP;
			selection = String.valueOf(verify_group);
			List<CacheGroup> groups = new ArrayList<CacheGroup>();
			Cursor cursor = null;
			try {
				String type = "1";
				cursor = ProcessorFactory.getProcessor(GroupDataSource.class).queryGroupCursor(type, selection, argg);
				if (cursor != null && cursor.moveToFirst()) {
					do {
						CacheGroup group = new CacheGroup();
						group.fromCursor(cursor);
						if (!TextUtils.equals(group.managerId, LoochaCookie.getLoochaUserId())) {
							groups.add(group);
						} else {
							groups.add(0, group);
						}
					} while (cursor.moveToNext());
					return groups;
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// The finally block closes the cursor on the early return as well as on failure.
				if (cursor != null && !cursor.isClosed()) {
					cursor.close();
				}
			}
			return null;
		}

		public void deliverLocalGroups(Loader<List<CacheGroup>> loader, List<CacheGroup> groups) {
			((GroupListPresenter) getPresenter()).onLocalGroupsLoaded(loader, groups);
		}

		@Override
		public Object loadInBackground() {
			return loadGroupsFromLocal();
		}

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			deliverLocalGroups(loader, (List<CacheGroup>) data);
		}
	}

	@Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		if (location == null) {
			return null;
		}
		String after = "0";
		// Only a page other than "0" resumes from the stored after value; page "0" always sends
		// "0".
		if (!TextUtils.equals(getPageIndex(), "0") && groupsData != null && !TextUtils.isEmpty(groupsData.getAfter())) {
			after = groupsData.getAfter();
		}
		String type_tag = String.valueOf(0);
		String lat = String.valueOf(location.latitude);
		String lng = String.valueOf(location.longitude);
		String district = null;
		// Page size of 10 groups.
		String limit = String.valueOf(10);
		try {
			return ProcessorFactory.getProcessor(GroupDataSource.class).recommendGroups(after, type_tag, lat, lng, district, limit);
		} catch (Exception e) {
			if (e instanceof ConnectException) {
				throw (ConnectException) e;
			} else if (e instanceof HttpException) {
				throw (HttpException) e;
			} else if (e instanceof HttpRequestStatusException) {
				throw (HttpRequestStatusException) e;
			}
		}
		return null;
	}

	@Override
	public void onLocationReady(GeoLocation geoLocation) {
		// Every fix sets locating to true, refreshes the location indicator and reloads the
		// recommendations.
		locating = true;
		getView().updateLocationState(gpsEnabled, locating);

		this.location = geoLocation;
		refreshData();
	}

	@Override
	public void openLocationSettings() {
		Intent gpsSettingsIntent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		// Request code 73 is the one onActivityResult checks to re-read the GPS state.
		CampusActivityManager.startActivityForResult(getContext(), gpsSettingsIntent, 73);
	}

	@Override
	public void stopLocating(int times) {
		// Detaching the listener stops later fixes from triggering refreshData.
		LocationTracker.getInstance().stopUpdates();
		LocationTracker.getInstance().removeListener(this);

		locating = false;
		getView().updateLocationState(gpsEnabled, locating);
	}

	@Override
	public void onNetDataLoadFinished(EntityWrapper<Object> data) {
		// Only status code "0" changes the list; a null or failed result leaves it as it was.
		if (data != null && TextUtils.equals(data.getStatusCode(), "0")) {
			updateGroups((Groups) data.getEntity());
			if (data.getEntity() != null && TextUtils.equals(((Groups) data.getEntity()).getAll(), "true")) {
			}
		}
	}

	@Override
	public void initUIData() {
		super.initUIData();
		registerContentObserver(ProviderUris.URI_GROUPS);
		loadMyGroups();
		// Read before checkLocationProvider, which depends on it to decide whether to prompt.
		gpsDialogDismissed = PreferenceUtil.getBoolean(getContext(), "store_not_show_gps_dialog");
		checkLocationProvider();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 73: {
			try {
				LocationManager locationMgr = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
				boolean enabled = locationMgr.isProviderEnabled(LocationManager.GPS_PROVIDER);
				// The state is updated when GPS is now on or was off before. If it was on and is
				// now off, gpsEnabled stays true.
				if (enabled || !gpsEnabled) {
					gpsEnabled = enabled;
					getView().updateLocationState(gpsEnabled, locating);
					// Tracking is restarted only when no fix has arrived since the last stop.
					if (!locating) {
						startLocationUpdates();
					}
				}
			} catch (Exception exception) {
				if (exception instanceof SecurityException) {
					ToastUtil.show(getContext(), getContext().getString(com.teltano.loochadroid.campuscloud.R.string.please_open_location_permission_for_hi_student, getContext().getString(R.string.app_name)), Toast.LENGTH_SHORT, 1);
				}
				exception.printStackTrace();
			}
		}
			break;
		}
		// The base class sees every request code, including 73.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onContentChange(Uri uri) {
		if (uri == ProviderUris.URI_GROUPS) {
			loadMyGroups();
		}
	}

	@Override
	public void onDestroy() {
		// Stops tracking and detaches, so the tracker holds no reference to this presenter after
		// destroy.
		LocationTracker.getInstance().stopUpdates();
		LocationTracker.getInstance().removeListener(this);
		unregisterAllContentObservers();
		super.onDestroy();
	}

}
