/*
 * Runs an activities screen that shows how many activities exist at each level and a list of
 * advertised activities. initUIData registers a content observer on the activities URI, pushes a
 * count cursor built from levelCounts, and restarts a loader that reads flagged activities from
 * the local repository. Every later content change repeats the cursor and loader steps. The
 * network task refreshes the repository and fetches the level-count map, which
 * onNetDataLoadFinished stores before rebuilding the cursor. Loaded advertises come back through
 * onAdvertisesLoaded, which destroys the loader and hands the list to the view.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheActivityNewInfo;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActActivitiesContentCluster;
import com.teltano.loochadroid.campuscloud.mvp.model.ActivityCursorRepository;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ActivitiesPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ActivitiesView;
import com.teltano.loochadroid.campuscloud.ui.ActCampusYoungPre;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.Advertise;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivityAdvertisePresenter extends BasePresenter3<ActivitiesView> implements ActivitiesPresenter<ActivitiesView> {

	/**
	 * Level-to-count map from the last successful network load; it stays null until then, so the
	 * cursor shows "0" for levels 4 and 3 and omits levels 2 and 1.
	 */
	private Map<Integer, Integer> levelCounts;

	/**
	 * Falls back to "0" when the map is null or lacks the level, e.g. the map {4=7} gives "7" for
	 * level 4 and "0" for level 3.
	 */
	private String countForLevel(Map<Integer, Integer> levelCounts, int level) {
		int count = 0;
		if (levelCounts != null && levelCounts.containsKey(level)) {
			count = levelCounts.get(level);
		}
		return String.valueOf(count);
	}

	private void showLevelCounts() {

		// Rows run from level 4 down to 1, and the capacity of 4 matches the most rows that can be
		// added. Ids are fixed per level, not renumbered: the map {4=2, 1=5} yields rows (1,4,2),
		// (2,3,0), (4,1,5), with id 3 skipped.
		MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_level", "_count" }, 4);
		cursor.addRow(new String[] { "1", String.valueOf(4), countForLevel(levelCounts, 4) });
		cursor.addRow(new String[] { "2", String.valueOf(3), countForLevel(levelCounts, 3) });
		// levels 2 and 1 are only listed when they have entries
		if (!TextUtils.equals(countForLevel(levelCounts, 2), "0")) {
			cursor.addRow(new String[] { "3", String.valueOf(2), countForLevel(levelCounts, 2) });
		}
		if (!TextUtils.equals(countForLevel(levelCounts, 1), "0")) {
			cursor.addRow(new String[] { "4", String.valueOf(1), countForLevel(levelCounts, 1) });
		}
		getView().setCursor(cursor);

	}

	/**
	 * Reads advertised activities from the local repository in loadInBackground and returns the
	 * result to the presenter in onLoadFinished.
	 */
	static class AdvertiseLoader extends PresenterLoader {

		public AdvertiseLoader(Context context, ActivityAdvertisePresenter presenter) {
			super(context, presenter);
		}

		/**
		 * Wraps each cursor row as an Advertise whose data is the cached activity and whose logo
		 * is copied from it. The result is null, not an empty list, when the cursor has no rows or
		 * any exception occurs, so the view must accept null. The finally block closes the cursor
		 * on every path, including the early returns.
		 */
		public List<Advertise> queryAdvertises() {
			List<Advertise> advertises = new ArrayList<Advertise>();
			Cursor cursor = null;
			try {
				cursor = ProcessorFactory.getModel(ActivityCursorRepository.class).queryFlagCursor(String.valueOf(2));
				// A null cursor would throw here and be caught below, which also yields null.
				if (!cursor.moveToFirst())
					return null;
				do {
					CacheActivityNewInfo activityInfo = new CacheActivityNewInfo();
					activityInfo.fromCursor(cursor);
					Advertise advertise = new Advertise();
					advertise.data = activityInfo;
					advertise.logo = activityInfo.logo;
					advertises.add(advertise);
				} while (cursor.moveToNext());
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			} finally {
				if (cursor != null)
					cursor.close();
			}
			return advertises;
		}

		@Override
		public Object loadInBackground() {
			return queryAdvertises();
		}

		public void deliverAdvertises(Loader<List<Advertise>> loader, List<Advertise> advertises) {
			((ActivityAdvertisePresenter) getPresenter()).onAdvertisesLoaded(loader, advertises);
		}

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			// Unchecked cast; data is passed on as-is, including null.
			deliverAdvertises(loader, (List) data);
		}

	}

	void onAdvertisesLoaded(Loader<List<Advertise>> loader, List<Advertise> advertises) {
		// The finished loader is removed before the list, possibly null, reaches the view.
		destroyLoader(loader.getId());
		getView().setAdvertise(advertises);
	}

	@Override
	public void openGroupPage(CacheActivityNewInfo info) {
		Intent intent = new Intent();
		intent.setClass(getContext(), ActCampusYoungPre.class);
		intent.putExtra("group_Id", String.valueOf(info.groupId));
		CampusActivityManager.startActivityWithCheck(getContext(), intent);

	}

	@Override
	public void openActivityCluster(String level, boolean bSwitch) {
		Intent intent = new Intent();
		intent.setClass(getContext(), ActActivitiesContentCluster.class);
		intent.putExtra("level", level);
		intent.putExtra("switch", bSwitch);
		CampusActivityManager.startActivityWithCheck(getContext(), intent);
	}

	@Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		ProcessorFactory.getModel(ActivityCursorRepository.class).refreshNewInfoes();
		return ProcessorFactory.getModel(ActivityCursorRepository.class).loadActivityCounts();
	}

	@Override
	public void initUIData() {
		super.initUIData();
		registerContentObserver(ProviderUris.ACTIVITIES_URI);
		showLevelCounts();
		// The observer is registered before the first query, so changes made after this point
		// trigger onContentChange, which reloads both the counts and the advertises.
		restartLoader(R.id.id_query_activities_from_db, null, new AdvertiseLoader(getContext(), this));

	}

	@Override
	protected void onContentChange(Uri selfChange) {
		super.onContentChange(selfChange);
		// Rebuilds the counts from the cached map only; no network request is made here.
		showLevelCounts();
		restartLoader(R.id.id_query_activities_from_db, null, new AdvertiseLoader(getContext(), this));

	}

	@Override
	public void onNetDataLoadFinished(EntityWrapper<Object> entityWrapper) {

		// The entity is cast unchecked to an Integer-to-Integer map. A wrapper with HTTP code -1
		// shows a network-error toast, and any other failure is ignored, so the previous counts
		// stay on screen.
		if (entityWrapper != null && entityWrapper.getEntity() != null) {
			levelCounts = (Map<Integer, Integer>) entityWrapper.getEntity();
			showLevelCounts();
		} else if (entityWrapper != null && entityWrapper.getHttpCode() == -1) {
			ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
			return;
		}
	}

}
