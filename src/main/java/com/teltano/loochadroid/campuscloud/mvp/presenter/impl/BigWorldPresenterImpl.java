/*
 * Drives a classify page that has a header and two lists. initUIData reads the classify id from
 * the intent and starts the classify loader, whose row fills the header and the subscribed state.
 * The base list presenter pages this classify's messages from the network and shows them from the
 * local message table. The hot posts come from a second cursor loader that is started at most
 * once. classifyId is shared by every query and must be set before any loader is created.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import com.teltano.loochadroid.campuscloud.mvp.presenter.BigWorldPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GroupTypePresenter;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheSmallClassify;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCircleAnnounceDetail;
import com.teltano.loochadroid.campuscloud.mvp.model.ClassifyMessageService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SmallClassifyPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SubscribeResultPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.BigWorldView;
import com.teltano.loochadroid.campuscloud.task.GroupTypeSelectLoader;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;

public class BigWorldPresenterImpl extends BaseListPresenter<BigWorldView> implements SubscribeResultPresenter<BigWorldView>, SmallClassifyPresenter<BigWorldView>, GroupTypePresenter<BigWorldView>, BigWorldPresenter<BigWorldView> {
	/**
	 * Read from the intent extra "infoId"; the header, hot-post and message queries and the
	 * network request all use it.
	 */
	String classifyId;
	String groupId;
	/**
	 * Set from the intent and never cleared, so the header shows subscribed even when the cached
	 * row says otherwise.
	 */
	boolean subscribed;
	/**
	 * The cached row of the classify, null until the classify loader delivers a row; the
	 * announcement click is ignored while it is null.
	 */
	CacheSmallClassify classify;
	/**
	 * Guards loadOnce so the hot-post loader is started a single time per presenter; after that
	 * the CursorLoader keeps its own results.
	 */
	private boolean firstLoad = true;
	/**
	 * Passed to the network request on every page load and overwritten by each onResumeRefresh
	 * call.
	 */
	private boolean fromUserRefresh;

	private LoaderManager.LoaderCallbacks<Cursor> classifyCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			CursorLoader loader = new CursorLoader(getContext());
			loader.setUri(ProviderUris.SMALL_CLASSIFY_URI);
			loader.setSelection("_id =? ");
			loader.setSelectionArgs(new String[]{classifyId});
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			onClassifyLoaded(loader, data);
		}

		@Override
		public void onLoaderReset(Loader loader) {

		}
	};

	/**
	 * Binds the header from the first row only; a null or empty cursor leaves the header and the
	 * subscribed state as they were.
	 */
	public void onClassifyLoaded(Loader<Cursor> loader, Cursor cursor) {
		if (cursor != null && cursor.moveToFirst()) {
			classify = new CacheSmallClassify();
			classify.fromCursor(cursor);
			// The first argument is true only when the id is exactly "1".
			getView().bindHeaderInfo(TextUtils.equals(classifyId, "1"),
					classify.name,
					classify.des,
					String.valueOf(classify.scount),
					String.valueOf(classify.mcount),
					classify.icon,
					classify.background);
			getView().setHeaderInfo(String.valueOf(classify.vCount),
					String.valueOf(classify.mcount),
					classify.des,
					classify.announceMessage);
			// Either the cached row (subcribe equal to 1) or the intent flag marks the page
			// subscribed; this code never clears the mark. The null check avoids unboxing a
			// missing value.
			if ((classify.subcribe != null && classify.subcribe == 1) || subscribed) {
				getView().setSubscribed();
			}
		}
	}

	@Override
	public void handleClick(View v) {
		if (v.getId() == R.id.id_subscription) {
			Bundle bundle = new Bundle();
			bundle.putLong("group_Id", ConvertUtil.stringToLong(classifyId));
			bundle.putInt("select_type", 1);
			restartLoader(R.id.id_subcribe_smallclassify, bundle, new GroupTypeSelectLoader(getContext(), this));
		} else if (v.getId() == R.id.id_text && classify != null) {
			Intent intent = new Intent(getContext(), ActCircleAnnounceDetail.class);
			intent.putExtra("message_id", String.valueOf(classify.announceId));
			intent.putExtra("owner_id", "0");
			CampusActivityManager.startActivityWithCheck(getContext(), intent);
			StatisticsAgentUtil.onEvent(getContext(), "E_36_7_4");
		}

	}

	private void loadOnce() {
		if (firstLoad) {
			// Null args are enough, since the announce loader reads classifyId from the field when
			// it is created.
			restartLoader(R.id.id_cache_data, null, announceCallbacks);
			firstLoad = false;
		}
	}

	/**
	 * The page switched between its two lists: the second shows the classify's hot posts, which
	 * the announce loader keeps; the first is the paged message list, loaded again.
	 */
	@Override
	public void switchTab(boolean second) {
		if (second) {
			loadOnce();
		} else {
			refreshData();
		}
	}

	@Override
	public void onResumeRefresh(boolean fromUser) {
		// Stored before any refresh, so the next network page load carries it.
		this.fromUserRefresh = fromUser;
		if (fromUser) {
			loadOnce();
		}
        // Reloads the message list only when the adapter exists and is empty; a null adapter, or
        // one that has rows, skips the reload.
        if(getView().getCurrentAdapter() != null && getView().getCurrentAdapter().getCount() == 0) {
            refreshData();
        }
    }

	@Override
	public void onGroupTypeSaved(Loader loader, EntityWrapper wrapper) {
		// The finished loader is dropped before its result is handled, so the LoaderManager holds
		// no stale subscription request.
		destroyLoader(loader.getId());
		// Only status "0" counts as success; any other status, including null, shows the failure
		// toast.
		if (TextUtils.equals(wrapper.getStatusCode(), "0")) {
			getView().setSubscribed();
			ToastUtil.show(getContext(), R.string.str_subcribe_sucess, Toast.LENGTH_SHORT, 1);
		} else
			ToastUtil.show(getContext(), R.string.str_action_failed, Toast.LENGTH_SHORT, 1);
	}

	/**
	 * Hot posts reach the view with true as the second swapCursor argument, and the paged messages
	 * with false; a null cursor is skipped.
	 */
	public void onAnnounceLoaded(Loader<Cursor> loader, Cursor cursor) {
		if (cursor != null) {
			getView().swapCursor(cursor, true);
		}
	}

	LoaderManager.LoaderCallbacks<Cursor> announceCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			CursorLoader loader = new CursorLoader(getContext());
			loader.setUri(ProviderUris.CLASSIFY_ANNOUNCE_URI);
			// Only this classify's rows that have _hot = 1 are hot posts.
			loader.setSelection("_small_classify_id =? and _hot = 1 ");
			loader.setSelectionArgs(new String[]{classifyId});
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			onAnnounceLoaded(loader, data);
		}

		@Override
		public void onLoaderReset(Loader loader) {

		}
	};

	@Override
	public Uri getLocalDBQueryUri() {
		return ProviderUris.CLASSIFY_MESSAGE_URI;
	}

	@Override
	public String getLocalDBQuerySelection() {
		return "_small_classify_id =?";
	}

	@Override
	public String[] getLocalDBQuerySelectionArgs() {
		// The same single argument as the header and hot-post queries, so one classify id filters
		// all three.
		return new String[]{classifyId};
	}

	@Override
	public void onLocalDBQueryFinished(Cursor cursor) {
		getView().swapCursor(cursor, false);
	}

	@Override
	public Object doNetDataLoadingTask()
			throws ConnectException, HttpException, HttpRequestStatusException {
		// Takes the page index from the base list presenter and adds whether the refresh came from
		// the user; the value handed back is always null.
		ProcessorFactory.getProcessor(ClassifyMessageService.class).loadSpeakMessages(getPageIndex(), classifyId, fromUserRefresh);
		return null;
	}

	@Override
	public void onNetDataLoadFinished(EntityWrapper<Object> entityWrapper) {
		super.onNetDataLoadFinished(entityWrapper);
		if (entityWrapper != null && TextUtils.equals(entityWrapper.getStatusCode(), String.valueOf(0))) {
		}
	}

	@Override
	public void initUIData() {
		super.initUIData();
		// getContext() is an activity here, so its launching intent carries the page parameters.
		Intent intent = getContext().getIntent();
		if (intent != null) {
			classifyId = intent.getStringExtra("infoId");
			subscribed = intent.getBooleanExtra("is_subscription", false);
			if (subscribed) {
				getView().setSubscribed();
			}
			// Without a "group_Id" extra, the school group id from the settings is used.
			if (!intent.hasExtra("group_Id"))
				groupId = CampusSettings.getSchoolGroupId();
			else
				groupId = intent.getStringExtra("group_Id");
			// Started last, after classifyId is set, because the classify loader's query reads
			// that field when the loader is created.
			restartLoader(R.id.id_schoolmate_content, null, classifyCallbacks);
		}
	}
}
