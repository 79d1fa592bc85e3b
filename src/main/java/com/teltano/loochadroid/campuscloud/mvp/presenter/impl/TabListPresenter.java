/*
 * Shows a two-tab ranking list for one game type, read from local storage and topped up from the
 * network. Tab 1 reads and loads ranks through RankProcessor; any other tab goes through the
 * GameRankSyncTarget processor keyed by the type as a string. initUIData parses the type from the
 * intent and starts the first local load. Tab changes and content changes on the rank and score
 * URIs rerun the same local load. The loaded cursor goes to the view, and its row count becomes
 * the offset for the next tab-1 network load.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.GameRankSyncTarget;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GameChartsPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.GameScoreChartsView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.RankProcessor;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;

public class TabListPresenter
		extends BasePresenter3<GameScoreChartsView>
		implements GameChartsPresenter<GameScoreChartsView> {
	/**
	 * Starts at 1, which selects the RankProcessor branch in both the local and the network load.
	 */
	private int tabIndex = 1;
	private int type;
	/**
	 * Row count of the last delivered cursor, used as the tab-1 network offset; stays 0 until a
	 * cursor arrives.
	 */
	private int cursorCount = 0;

	@Override
	public int getTabIndex() {
		return tabIndex;
	}

	@Override
	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
		// The local cursor for the new tab is requested before refreshData, so the list shows
		// stored rows while the network refresh runs.
		loadTabData(R.id.local_data);
		refreshData();
	}

	/**
	 * 加载数据
	 */
	private void loadTabData(int id) {
		Bundle bundle = new Bundle();
		// The loader is static and reads its inputs only from this bundle, so type and tab index
		// must both be set here.
		bundle.putInt("type", type);
		bundle.putInt("tab_index", tabIndex);
		restartLoader(id, bundle, new TabCursorLoader(getContext(), this));
	}

	static class TabCursorLoader extends PresenterLoader {

        public TabCursorLoader(Context context, TabListPresenter presenter) {
			super(context, presenter);
		}

		public Cursor loadTabCursor() {
			Bundle bundle = getBundleArgs();
			int tabIndex = bundle.getInt("tab_index");
            int type = bundle.getInt("type");
			// Example: tab 1 with type 5 calls queryRanks(context, 5); tab 2 calls
			// queryByType("5").
			if (tabIndex == 1) {
			return RankProcessor.getInstance().queryRanks(getContext(), type);
			} else {
				return ProcessorFactory.getProcessor(GameRankSyncTarget.class).queryByType(String.valueOf(type));
			}
		}

		public void deliverCursor(Loader<Cursor> loader, Cursor cursor) {
			// With no presenter attached, the cursor is dropped rather than delivered.
			if (getPresenter() != null) {
				((TabListPresenter) getPresenter()).onCursorLoaded(loader, cursor);
			}
		}

		@Override
		public Object loadInBackground() {
			return loadTabCursor();
		}

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			deliverCursor(loader, (Cursor) data);
		}
	}
	
	void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
		// The loader is destroyed once its result is taken, and the next local load starts a fresh
		// one.
		destroyLoader(loader.getId());
		cursorCount = cursor.getCount();
		getView().setListCursor(cursor, true);
	}
	@Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		// Example: on page "0" the offset resets, so loadRanks(context, 0, type) fetches from the
		// start. After a cursor of 20 rows, the next page calls loadRanks(context, 20, type). The
		// other tab passes the page index straight through.
		if (tabIndex == 1) {
			if ("0".equals(getPageIndex())) {
				cursorCount = 0;
			}
			return RankProcessor.getInstance().loadRanks(getContext(), cursorCount, type);
		} else {
			return ProcessorFactory.getProcessor(GameRankSyncTarget.class).syncGameRank(String.valueOf(type),getPageIndex());
		}
	}

	@Override
	public void initUIData() {
		super.initUIData();
		// The "type" extra arrives as a String and is parsed to an int; a missing or non-numeric
		// value throws here, before any load starts.
		type = Integer.parseInt(getContext().getIntent().getExtras().getString("type"));
		loadTabData(R.id.local_data);
		// Changes on either URI reach onContentChange, which reloads the local cursor.
		registerContentObserver(ProviderUris.RANK_URI);
		registerContentObserver(ProviderUris.SCORE_URI);
	}

	@Override
	protected void onContentChange(Uri uri) {
		super.onContentChange(uri);
		loadTabData(R.id.local_data);
	}

	@Override
	public void onDestroy() {
		unregisterAllContentObservers();
		super.onDestroy();

	}
	
	@Override
	public void onNetDataLoadFinished(EntityWrapper<Object> wrapper) {
		// A toast appears only when the HTTP code is -1 or the entity is the Integer -1; other
		// results show nothing here.
		if (wrapper.getHttpCode() == -1 || (wrapper.getEntity()instanceof Integer && (Integer) wrapper.getEntity() == -1)) {
			ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
		}
	}
}
