/*
 * Presents a classify's theme list that can switch between featured messages and all messages. The
 * featured flag, set by visibility changes and by setEssenceMode, picks which processor
 * doNetDataLoadingTask calls for a page. The local-database query methods select cache rows for
 * the inherited classifyId with _type 0, newest _up first. A second loader, started in initUIData,
 * reads the same kind of rows with _best=1 from FEATURED_BEST_URI and passes them to the view.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import com.teltano.loochadroid.campuscloud.mvp.view.ThemeListView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ThemeListContract;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.CacheSpeakMessageProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.MessageService;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;

import java.net.ConnectException;

public class FeaturedCachePresenter extends ThemeMessageListPresenterImpl implements ThemeListContract<ThemeListView>
		 {

	/**
	 * Read by doNetDataLoadingTask to choose the data source; false until visibility or essence
	 * mode sets it.
	 */
	private boolean featured = false;

	@Override
	public void onVisibilityChanged(boolean isVisible) {
		// The flag follows visibility, and a refresh runs only when the view already has a cursor
		// with zero rows; a null cursor does not trigger one.
		featured = isVisible;
		if (getView().getRefreshLayout().getCursor() != null && getView().getRefreshLayout().getCursor().getCount() == 0) {
			refreshData();
		}
	}

	@Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		if (featured) {
			// Both sources get the same page index and classifyId.
			return ProcessorFactory.getProcessor(CacheSpeakMessageProcessor.class).
					loadPage(getPageIndex(), classifyId);
		} else {
			return ProcessorFactory.getProcessor(MessageService.class).fetchClassifySpeaks(getPageIndex(), classifyId);
		}
	}

	@Override
	public String getLocalDBQuerySelection() {
		return "_tag_id=? AND _type=?";
	}

	@Override
	public String[] getLocalDBQuerySelectionArgs() {
		// The two values fill the two placeholders of getLocalDBQuerySelection in order:
		// classifyId for _tag_id, then 0 for _type.
		return new String[]{String.valueOf(classifyId), String.valueOf(0)};
	}

	@Override
	public String getLocalDBQuerySortOrder() {
		return "_up DESC";
	}

	@Override
	public Uri getLocalDBQueryUri() {
		return ProviderUris.CACHE_URI;
	}

	/**
	 * Callbacks for the featured loader, kept apart from the base class's local query.
	 */
	private LoaderManager.LoaderCallbacks<Cursor> cursorCallbacks = new LoaderManager.LoaderCallbacks() {
		public void onCursorLoaded(Loader<Cursor> loader, Cursor cursor) {
			// A null or empty cursor is ignored, so the view keeps what it shows.
			if (cursor != null && cursor.moveToFirst()) {
				// Differs from onLocalDBQueryFinished only in the last argument, true here and
				// false there.
				getView().changeCursor(cursor, false, true);
			}
		}

		@Override
		public Loader<Cursor> onCreateLoader(int id, Bundle args) {
			CursorLoader cursorLoader = new CursorLoader(getContext());
			cursorLoader.setUri(ProviderUris.FEATURED_BEST_URI);
			// Same filter as the local query, plus _best=1, and read from a different URI.
			cursorLoader.setSelection("_tag_id=? AND _type=? AND _best=1");
			cursorLoader.setSelectionArgs(new String[]{String.valueOf(classifyId), String.valueOf(0)});
			cursorLoader.setSortOrder("_up DESC")
			;
			return cursorLoader;
		}

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onCursorLoaded(loader, (Cursor) data);
		}

		@Override
		public void onLoaderReset(Loader loader) {
		}
	};

	@Override
	public void onLocalDBQueryFinished(Cursor cursor) {
		if (cursor != null && cursor.moveToFirst()) {
			getView().changeCursor(cursor, false, false);
		}
	}

	@Override
	public void initUIData() {
		super.initUIData();
		// Restarting under id_load_cache_data replaces any loader already running under that id.
		restartLoader(R.id.id_load_cache_data, null, cursorCallbacks);
	}

	/** Essence mode lists the featured topics only; the list is loaded again. */
	@Override
	public void setEssenceMode(boolean essence) {
		// The flag is set before refreshData so that the reload uses the new source.
		featured = essence;
		refreshData();
	}
}
