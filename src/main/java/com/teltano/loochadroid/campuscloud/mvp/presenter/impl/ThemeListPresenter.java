/*
 * Backs a theme list screen from two loaders: a cursor loader reads cached themes of _type 2 from
 * ProviderUris.THEME_URI, oldest first, and hands them to the view as CacheTheme objects. An HTTP
 * loader calls syncThemeTop to refresh the header data. initUIData starts both loaders.
 * refreshThemes re-runs only the header sync, at most once every 30 seconds. Clicks open a topic
 * or a tucao detail screen depending on the theme's tag.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.cachebean.CacheTheme;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActTopicDetail;
import com.teltano.loochadroid.campuscloud.appui.ActTuCaoDetail;
import com.teltano.loochadroid.campuscloud.mvp.model.ThemeDetailService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ThemeListPresenterBase;
import com.teltano.loochadroid.campuscloud.mvp.view.ThemeListView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.BaseCursorLoader;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class ThemeListPresenter extends BasePresenter2<ThemeListView> implements ThemeListPresenterBase<ThemeListView> {

    /**
     * Starts at 0, so the first refreshThemes call always passes the 30-second check. initUIData
     * does not update it.
     */
    long lastRefreshTime;
    static class ThemeCursorLoader extends BaseCursorLoader {
        public ThemeCursorLoader(Context context, ThemeListPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            CursorLoader result = new CursorLoader(getContext());
            result.setSelection("_type = ? ");
            result.setSelectionArgs(new String[]{String.valueOf(2)});
            result.setSortOrder("_time ASC ");
            result.setUri(ProviderUris.THEME_URI);
            return result;
        }

        public void deliverCursor(Loader<Cursor> loader,Cursor data) {
            ((ThemeListPresenter)getPresenter()).onThemesLoaded(loader,data);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
            deliverCursor(loader, data);
        }

        @Override
        public void onLoaderReset(Loader<Cursor> loader) {
        }
    }

    /**
     * The Cursor belongs to the CursorLoader, so it is read here but not closed.
     */
    void onThemesLoaded(Loader<Cursor> loader,Cursor data){
        List<CacheTheme> lstResult = new ArrayList<CacheTheme>();
        // A null or empty cursor still produces an empty list for the view, which clears any
        // earlier results.
        if(data!=null&&data.moveToFirst()){
            do {
                CacheTheme cacheTheme = new CacheTheme();
                cacheTheme.fromCursor(data);
                lstResult.add(cacheTheme);
            } while (data.moveToNext());
        }
        getView().setResultData(lstResult);
    }

    @Override
    public void onThemeClick(CacheTheme theme) {
        if (theme.getTagId() == 1) {//话题
            Intent intent = new Intent(getContext(), ActTopicDetail.class);
            intent.putExtra("message_id", theme.messageId);
            intent.putExtra("_from", 6);
            // topic_type is 0 for classifyId "1" and 1 for "23"; any other classifyId leaves the
            // extra unset.
            if(TextUtils.equals(theme.classifyId,"1")){
                intent.putExtra("topic_type", 0);
            }else if(TextUtils.equals(theme.classifyId,"23")){
                intent.putExtra("topic_type", 1);
            }
            CampusActivityManager.startActivityWithCheck(getContext(), intent);
        } else {// 校园吐槽贴
            Intent intent = new Intent(getContext(), ActTuCaoDetail.class);
            intent.putExtra("message_id", theme.messageId);
            intent.putExtra("_from", 6);
            CampusActivityManager.startActivityWithCheck(getContext(), intent);
        }
    }

    /** The page's loading turns the header's scrolling off and on through this. */
    @Override
    public void setHeadAutoScroll(boolean headAutoScroll) {
        getView().setAutoScroll(headAutoScroll);
    }

    @Override
    public void refreshThemes(boolean forceRefresh) {
        long currentTime = System.currentTimeMillis();
        // Example: with the last refresh at t=100000 ms, a call at t=120000 is skipped because
        // 20000 ≤ 30000, even when forceRefresh is true; a call at t=130001 runs.
        if((currentTime - lastRefreshTime) > 30000){
            lastRefreshTime = currentTime;
            Bundle bundle = new Bundle();
            bundle.putBoolean("force_refresh_theme_head",forceRefresh);
            // restartLoader drops any header load still running under this id and starts a new one
            // with the new argument.
            restartLoader(R.id.id_scroll_head,bundle,new ThemeHeadLoader(getContext(),this));
        }
    }

    @Override
    public void initUIData() {
        super.initUIData();
        Bundle bundle = new Bundle();
        bundle.putBoolean("force_refresh_theme_head",false);
        restartLoader(R.id.id_scroll_head,bundle,new ThemeHeadLoader(getContext(),this));
        restartLoader(R.id.id_theme_top,null,new ThemeCursorLoader(getContext(),this));
    }

    static class ThemeHeadLoader extends HTTPDataLoader<Integer, ThemeListPresenter> {
        public ThemeHeadLoader(Context context, ThemeListPresenter presenter) {
            super(context, presenter);
        }

        public Integer loadHeadData() throws ConnectException, HttpException, HttpRequestStatusException {
            boolean force_refresh = getBundleArgs().getBoolean("force_refresh_theme_head", false);
            // Whenever the network is available the sync is forced, so the caller's flag only
            // matters offline. Offline with false stays false; online it is always true.
            force_refresh = NetworkUtil.isNetworkAvailable(getContext())|| force_refresh;
            ThemeDetailService service = ProcessorFactory.get(ThemeDetailService.class);
            return service.syncThemeTop(force_refresh);
        }

        @Override
        public Integer doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadHeadData();
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Integer>> loader, EntityWrapper<Integer> data) {
            super.onLoadFinished(loader, data);
            if(getPresenter()!=null){
                // The Integer result is not passed on here; the loader is destroyed so the next
                // restart under this id begins clean. The null check covers a presenter that is no
                // longer attached.
                getPresenter().destroyLoader(loader.getId());
            }
        }
    }
}
