/*
 * Shows the small classifies whose large classify id is -1, split into hot and normal groups, and
 * opens an editor for the one the user picks. initUIData creates both lists, then starts a network
 * loader that syncs small classifies through ClassifyProcessor and a CursorLoader over the local
 * small-classify table. The cursor callback refills the shared lists and hands both to the view.
 * selectClassify starts the next activity with the classify's fields as extras, logs a statistics
 * event and finishes the current screen.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.cachebean.CacheSmallClassify;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.ClassifyProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ClassifySelectPresenterContract;
import com.teltano.loochadroid.campuscloud.mvp.view.ClassifySelectView;
import com.teltano.loochadroid.campuscloud.ui.ActSendTuCao;
import com.teltano.loochadroid.campuscloud.ui.ActThemeTopicEditor;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class ClassifySelectPresenter extends BasePresenter2<ClassifySelectView> implements
		ClassifySelectPresenterContract<ClassifySelectView> {
	/**
	 * Both lists are created in initUIData and refilled in place by the cursor callback, so
	 * initUIData must run before any load finishes.
	 */
	List<CacheSmallClassify> hotClassifies;
	List<CacheSmallClassify> normalClassifies;

	LoaderManager.LoaderCallbacks<Cursor> localCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			CursorLoader loader = new CursorLoader(getContext());
			loader.setUri(ProviderUris.SMALL_CLASSIFY_URI);
			loader.setSelection("_large_classify_id=?");
			loader.setSelectionArgs(new String[] { "-1" });
			// Rows come in ascending server order and keep that order within each group.
			loader.setSortOrder("_server_order ASC");
			return loader;
		}

		@Override
		public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
			// A null or empty cursor leaves both lists and the view as they were, so earlier
			// results stay on screen.
			if (data != null && data.getCount() > 0 && data.moveToFirst()) {
				hotClassifies.clear();
				normalClassifies.clear();
				do {
					CacheSmallClassify classify = new CacheSmallClassify();
					classify.fromCursor(data);
					// Types 2, 3 and 4 are dropped and appear in neither group.
					if (classify.type == 2 || classify.type == 3 || classify.type == 4) {
					} else {
						// A hot value of 0 means normal, any other value hot; a null hot is
						// treated as hot.
						if (classify.hot != null && classify.hot == 0) {
							normalClassifies.add(classify);
						} else {
							hotClassifies.add(classify);
						}
					}

				} while (data.moveToNext());
				getView().setClassifies(hotClassifies, normalClassifies);
			}

		}

		@Override
		public void onLoaderReset(Loader<Cursor> loader) {

		}
	};

	@Override
	public void selectClassify(CacheSmallClassify classify) {
		if (classify != null) {
			Intent intent = new Intent();
			// Ids are compared as strings, so a null id becomes "null" and matches neither 1 nor
			// 23; for example id 23 opens ActThemeTopicEditor and id 7 opens ActSendTuCao.
			if (TextUtils.equals(String.valueOf(classify.id), String.valueOf(1))
					|| TextUtils.equals(String.valueOf(classify.id), String.valueOf(23))) {
				intent.setClass(getContext(), ActThemeTopicEditor.class);
			} else {
				intent.setClass(getContext(), ActSendTuCao.class);
			}
			if (classify != null) {
				intent.putExtra("_template", classify.template);// 模板
			}
			// A null id is sent as -1 in both the tag and smallclassify_id extras.
			intent.putExtra("tag", classify.id != null ? classify.id : -1);
			intent.putExtra("need_jump", true);
			intent.putExtra("smallclassify_id", classify.id != null ? classify.id : -1);
			intent.putExtra("type", classify.type);
			CampusActivityManager.startActivityWithCheck(getContext(), intent);
			// The event follows the same hot rule as the list split: hot 0 logs one event, while
			// any other value or a null hot logs the other.
			if (classify.hot != null && classify.hot == 0) {
				StatisticsAgentUtil.onEvent(getContext(), "E_36_6_2");
			} else {
				StatisticsAgentUtil.onEvent(getContext(), "E_36_6_1");
			}
			// Finishing here removes the selection screen, so backing out of the editor does not
			// return to it.
			getContext().finish();
		}
	}

	@Override
	public void initUIData() {
		super.initUIData();
		hotClassifies = new ArrayList<CacheSmallClassify>();
		normalClassifies = new ArrayList<CacheSmallClassify>();
		// The two loaders use different ids, so the sync and the local query run side by side; if
		// the provider notifies the small-classify URI after the sync, the CursorLoader reloads
		// and the callback refills the lists.
		restartLoader(R.id.id_load_cache_data, null, new ClassifyCacheLoader(getContext(), this));
		restartLoader(R.id.local_data, null, localCallbacks);
	}

	static class ClassifyCacheLoader extends HTTPDataLoader {

		public ClassifyCacheLoader(Context context, ClassifySelectPresenter presenter) {
			super(context, presenter);
		}

		/**
		 * Returns null, because the work is the sync call itself; its exceptions propagate to
		 * HTTPDataLoader.
		 */
		public Void refreshCache() throws ConnectException, HttpException, HttpRequestStatusException {
			ProcessorFactory.getProcessor(ClassifyProcessor.class).syncSmallClassifies();
			return null;
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return refreshCache();
		}
	}
}
