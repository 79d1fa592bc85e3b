/*
 * Loads nearby users from RecommendStudentProcessor for the current location and a gender filter,
 * removes the current user, and shows the rest in the view. initUIData sets the last known
 * location and a starting filter from the user's own profile before loading. setGender changes the
 * filter and reloads. Through the page cache, nearbyUsers keeps the shown list so a restored
 * screen can display it at once.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.campuscloud.mvp.view.NearbyUserView2;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.UserNearBy;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.location.GeoLocation;
import com.teltano.mvp.presenter.photo.BasePresenter;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class NearbyUserPresenter2 extends BasePresenter3<NearbyUserView2> implements com.teltano.loochadroid.campuscloud.mvp.presenter.NearbyUserPresenter2<NearbyUserView2> {
	private GeoLocation location;
	private int genderType = 0;
	private List<UserNearBy> nearbyUsers;

	/**
	 * A null location is ignored, so the last known one is kept.
	 */
	private void setLocation(GeoLocation geoLocation) {
		if (geoLocation != null) {
			this.location = geoLocation;
		}
	}

	@Override
	public GeoLocation getLocation() {
		return location;
	}

	@Override
	protected boolean needPageDataCache() {
		return true;
	}

	@Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		// Without a location, 0 is sent for both latitude and longitude.
		return ProcessorFactory.getInstance(RecommendStudentProcessor.class).getNearbyUsers(genderType, location == null ? 0 : location.latitude, location == null ? 0 : location.longitude, 1, 0);
	}

	@Override
	protected void fillDataInCurrentPresenter() {
		// A null or empty list from the view is not copied, so the field keeps its earlier users.
		if (getView().getNearbyUsers() != null && getView().getNearbyUsers().size() > 0) {
			nearbyUsers = getView().getNearbyUsers();
		}
	}

	@Override
	public void onNetDataLoadFinished(EntityWrapper<Object> entityWrapper) {
		// Results are used only with status code "0" and a non-null entity; otherwise the view is
		// left as it is.
		if (entityWrapper == null || !"0".equals(entityWrapper.getStatusCode()) || entityWrapper.getEntity() == null) {
			return;
		}
		List<UserNearBy> filterUserNearBys = new ArrayList<UserNearBy>();
		List<UserNearBy> users = (List<UserNearBy>) entityWrapper.getEntity();
		String currentUserId = LoochaCookie.getLoochaUserId();
		// The current user is dropped from the results by id.
		for (UserNearBy user : users) {
			if (!TextUtils.equals(currentUserId, user.getId())) {
				filterUserNearBys.add(user);
			}
		}
		// On page "0", an empty filtered result shows an empty list with the flag true plus a
		// no-data toast, and a non-empty one passes false. Later pages always pass true.
		if ("0".equals(getPageIndex())) {
			if (filterUserNearBys.size() == 0) {
				getView().showUsers(new ArrayList<UserNearBy>(), true);
				ToastUtil.show(getContext(), R.string.str_no_data, Toast.LENGTH_SHORT, 1);
			} else {
				getView().showUsers(filterUserNearBys, false);
			}
		} else {
			getView().showUsers(filterUserNearBys, true);
		}
	}

	@Override
	public void onPageCacheRestored(BasePresenter presentable) {
		NearbyUserPresenter2 nearbyUserPresenter2 = (NearbyUserPresenter2) presentable;
		if (nearbyUserPresenter2 != null && nearbyUserPresenter2.nearbyUsers != null && nearbyUserPresenter2.nearbyUsers.size() > 0) {
			getView().dismissDataLoadingView();
			getView().showUsers(nearbyUserPresenter2.nearbyUsers, false);
		}
	}

	@Override
	public void initUIData() {
		super.initUIData();
		setLocation(GeoLocation.getLastLocation());
		CacheStudent student = CampusSettings.getSelfStudent();
		if (student == null) {
			genderType = 0;
		} else {
			// Own gender 1 queries with 2 and own gender 2 with 1; any other value, or no profile,
			// uses 0.
			switch (student.gender) {
			case 1:
				genderType = 2;
				break;
			case 2:
				genderType = 1;
				break;
			default:
				genderType = 0;
				break;
			}
		}
		getView().applyGender(genderType);
	}

	@Override
	public void setGender(int genderType) {
		StatisticsAgentUtil.onEvent(getContext(), "E_26_6_1");
		this.genderType = genderType;
		// The loading view is shown, then the data is reloaded with the new filter.
		getView().showDataLoading(null);
		refreshData();
	}

	/** The list shows the users as the newest registered (1). */
	@Override
	public int getDisplayType() {
		return 1;
	}
}
