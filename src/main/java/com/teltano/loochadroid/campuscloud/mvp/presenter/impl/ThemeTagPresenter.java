/*
 * Lists the theme tags cached in the universe-data provider for the logged-in user and opens a
 * topic page for a clicked tag. ThemeTagLoader runs the provider query in loadInBackground and
 * hands the list back through onThemeTagsLoaded, and the loader restarts whenever a change on
 * UNIVERSE_DATA_URI is reported. forceRefresh is set by pull-to-refresh, the theme-refresh
 * broadcast and reconnection, passed into the network sync, and cleared in onNetDataLoadFinished.
 * The receiver and content observer set up in initUIData are released in onDestroy.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheUniverseData;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActLabelTopices;
import com.teltano.loochadroid.campuscloud.appui.ActTopices;
import com.teltano.loochadroid.campuscloud.mvp.model.ThemeDetailService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ThemeMvpPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ThemeMvpView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.ThemeTag;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class ThemeTagPresenter extends BasePresenter3<ThemeMvpView> implements ThemeMvpPresenter<ThemeMvpView> {

    /**
     * Registered in initUIData, then unregistered and nulled in onDestroy, so a repeated onDestroy
     * skips it.
     */
    ConnectivityReceiver connectivityReceiver = new ConnectivityReceiver();

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        return ProcessorFactory.getProcessor(ThemeDetailService.class).syncThemeTags(getPageIndex(), forceRefresh);
    }

    boolean forceRefresh = false;

    /**
     * Hides the loading view only when at least one tag exists, but always hands the list, empty
     * or not, to the view.
     */
    void onThemeTagsLoaded(android.support.v4.content.Loader<List<ThemeTag>> loader, List<ThemeTag> themeTags) {
        destroyLoader(loader.getId());
        if (themeTags.size() > 0) {
            getView().dismissDataLoadingView();
        }
        getView().setThemeTags(themeTags);
    }

    @Override
    public void onItemClick(View view) {
        ThemeTag item = (ThemeTag) view.getTag(R.id.cache_element);
        if (view.getId() == R.id.id_content_area) {
            Intent intent = new Intent();
            if (item.id == 1) {
                intent.setClass(getContext(), ActTopices.class);
            } else {
                intent.setClass(getContext(), ActLabelTopices.class);
            }
            intent.putExtra("cache_element", item);
            CampusActivityManager.startActivity(getContext(), intent);
        }
    }

    @Override
    public void onRefresh() {
        forceRefresh = true;
        refreshData();
        getView().showRefreshing(false);
    }

    @Override
    public void initUIData() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(BroadcastActions.ACTION_THEME_REFRESH);
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getContext().registerReceiver(connectivityReceiver, intentFilter);
        registerContentObserver(ProviderUris.UNIVERSE_DATA_URI);
        super.initUIData();
        restartLoader(R.id.id_theme_tag, null, new ThemeTagLoader(getContext(), this));
    }

    @Override
    protected void onContentChange(Uri uri) {
        // Compares references, so only the same Uri object as ProviderUris.UNIVERSE_DATA_URI
        // triggers a reload.
        if (uri == ProviderUris.UNIVERSE_DATA_URI) {
            restartLoader(R.id.id_theme_tag, null, new ThemeTagLoader(getContext(), this));
        }
    }

    @Override
    public void onDestroy() {
        if (connectivityReceiver != null) {
            getContext().unregisterReceiver(connectivityReceiver);
            connectivityReceiver = null;
        }
        unregisterAllContentObservers();
        super.onDestroy();
    }

    /**
     * Runs the cached-tag query for ThemeTagPresenter and returns the result to it through
     * deliverThemeTags.
     */
    static class ThemeTagLoader extends PresenterLoader {
        public ThemeTagLoader(Context context, ThemeTagPresenter presenter) {
            super(context, presenter);
        }

        public List<ThemeTag> queryThemeTags() {
            // Matches rows whose _type is ThemeTag's class name and whose _user_id is the current
            // user.
            final String fields = "_type=? AND _user_id = ? ";
            String userId = LoochaCookie.getLoochaUserId();
            String[] params = new String[]{ThemeTag.class.getName(), userId};
            Cursor cursor = getContext().getContentResolver().query(ProviderUris.UNIVERSE_DATA_URI, null, fields, params, null);
            List<ThemeTag> data = new ArrayList<>();
            // One CacheUniverseData is reused for every row; after each fromCursor its data field
            // is added, so the list gets one entry per row.
            CacheUniverseData<ThemeTag> item = new CacheUniverseData<>();
            try {
                if (cursor != null && cursor.moveToFirst()) {
                    do {
                        item.fromCursor(cursor, ThemeTag.class);
                        if (item != null) {
                            data.add(item.data);
                        }
                    } while (cursor.moveToNext());
                }
            } finally {
                // The cursor is closed even if reading a row throws.
                if (cursor != null) {
                    cursor.close();
                }
            }
            return data;
        }

        @Override
        public Object loadInBackground() {
            return queryThemeTags();
        }

        /**
         * Does nothing once the presenter is gone.
         */
        public void deliverThemeTags(android.support.v4.content.Loader<List<ThemeTag>> loader, List<ThemeTag> themeTags) {
            if (getPresenter() != null) {
                ((ThemeTagPresenter) getPresenter()).onThemeTagsLoaded(loader, themeTags);
            }
        }

        @Override
        public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
            deliverThemeTags(loader, (List<ThemeTag>) data);
        }
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> data) {
        forceRefresh = false;
        if (TextUtils.equals(data.getStatusCode(), "0")) {
            Integer changeSize = (Integer) data.getEntity();
            if (TextUtils.equals("1", getPageIndex())) {
                if (changeSize == null || changeSize <= 0) {
                    getView().showEmptyView("");
                }
            }
        }
    }

    /**
     * Both actions are ignored while no network is available. A connectivity broadcast forces a
     * refresh only when connected was false, and the theme-refresh broadcast forces one every
     * time; both show the refresh indicator.
     */
    class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean connection = NetworkUtil.isNetworkAvailable(context);
            if (connection) {
                if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                    if (connection && !connected) {
                        forceRefresh = true;
                        refreshData();
                        getView().showRefreshing(true);
                    }
                    connected = connection;
                } else if (TextUtils.equals(action, BroadcastActions.ACTION_THEME_REFRESH)) {
                    forceRefresh = true;
                    refreshData();
                    getView().showRefreshing(true);
                }
            }
        }
    }

    /**
     * Starts false, so the first connectivity broadcast received while a network is available
     * forces a refresh.
     */
    boolean connected = false;
}
