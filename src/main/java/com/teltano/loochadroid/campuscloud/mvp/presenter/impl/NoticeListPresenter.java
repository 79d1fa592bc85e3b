/*
 * Drives the notice list screen. The base list presenter shows conversations from
 * CONVERSATIONS_URI and pages more notices from NoticeProcessor. initUIData also starts a
 * background LoadConversationsTask and two cursor loaders that fill the two header rows above the
 * list, one for sight-lover notices and one for group notices. Mark-read and clean operations run
 * as CampusCleanTask loaders, and their outcome is reported as a toast in onOperationFinished. The
 * current list is cached through MessageSender in onDestroy.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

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

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActFallInLove;
import com.teltano.loochadroid.campuscloud.appui.ActGroupNotice;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CampusListContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.NoticePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.NoticeView;
import com.teltano.loochadroid.campuscloud.task.CampusCleanTask;
import com.teltano.loochadroid.campuscloud.task.LoadConversationsTask;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.NoticeProcessor;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.service.MessageNoticeManager;
import com.teltano.loochadroid.statistic.SimpleStatisticModel;
import com.teltano.loochadroid.statistic.StatisticManager;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class NoticeListPresenter<V extends NoticeView> extends BaseListPresenter<V>
        implements NoticePresenter<V>, CampusListContract<V> {

    @Override
    public void onLocalDBQueryFinished(Cursor cursor) {
        getView().setCursor(cursor, false);
        // The loading view is hidden as soon as local rows arrive, whatever the network load is
        // doing.
        getView().dismissDataLoadingView();
    }

    @Override
    public Uri getLocalDBQueryUri() {
        return ProviderUris.CONVERSATIONS_URI;
    }

    @Override
    public void initUIData() {
        super.initUIData();
        // LoadConversationsTask runs on the normal executor, so it does not block this call; the
        // two header loaders start right after it.
        LoochaExecutor.getNormal().execute(new LoadConversationsTask());
        restartLoader(R.id.id_sight_love_callback, null, sightLoverCallbacks);
        restartLoader(R.id.id_group_notice_callback, null, groupNoticeCallbacks);
    }

    @Override
    public void onOperationFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> result) {
        // The loader is destroyed before the result is read, so it is not kept after its one
        // result.
        destroyLoader(loader.getId());
        if (result != null) {
            // Status code "0" means success. Any other code is an error, split by HTTP code: -1
            // shows the network-error toast and anything else the generic failure toast. A null
            // result shows no toast at all.
            if (!TextUtils.equals(result.getStatusCode(), "0")) {
                //ERROR
                if (result.getHttpCode() == -1) {
                    ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
                } else {
                    ToastUtil.show(getContext(), R.string.operation_fail, Toast.LENGTH_SHORT, 1);
                }
            } else {
                //success
                ToastUtil.show(getContext(), R.string.operation_success, Toast.LENGTH_SHORT, 1);
            }
        }
    }

    @Override
    public void markNoticesRead() {
        Bundle _args = new Bundle();
        // markNoticesRead and cleanNotices build the same arguments except flag, which is false
        // here and true in cleanNotices. Each uses its own loader id, and this presenter is passed
        // as the task's target.
        _args.putInt("select_type", 0);
        _args.putBoolean("flag", false);
        restartLoader(R.id.id_mark_notices_read, _args, new CampusCleanTask(getContext(), this));
    }

    @Override
    public void cleanNotices() {
        Bundle _args = new Bundle();
        _args.putInt("select_type", 0);
        _args.putBoolean("flag", true);
        restartLoader(R.id.id_clean, _args, new CampusCleanTask(getContext(), this));
    }

    @Override
    public void openFallInLove(String loochaId) {
        // Records a statistic, opens the activity with the notice-origin extras and the given id,
        // then disables notice type 18 in MessageNoticeManager.
        StatisticManager.getInstance().addStatistic(new SimpleStatisticModel("LoveFromNotice"));
        Intent intent = new Intent(getContext(), ActFallInLove.class);
        intent.putExtra("is_from_notice", true);
        intent.putExtra("_from", 3);
        intent.putExtra("ids", loochaId);
        CampusActivityManager.startActivity(getContext(), intent);
        MessageNoticeManager.getInstance().disableTypes(new int[]{18});
    }

    /**
     * Example: userName "admin" with text "meeting moved" gives "admin meeting moved". Text
     * "admin: meeting moved" already starts with the name, so it is returned unchanged. A null or
     * empty userName also returns the text alone. unreadCount and date do not affect the result.
     */
    private String getGroupNoticeName(String userName, String empty, int unreadCount, String date) {
        String result = userName;
        if (!TextUtils.isEmpty(userName) && !empty.startsWith(userName)) {
            result += " " + empty;
        } else {
            result = empty;
        }
        return result;
    }

    private LoaderManager.LoaderCallbacks<Cursor> sightLoverCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
            CursorLoader cursorLoader = new CursorLoader(getContext());
            cursorLoader.setUri(ProviderUris.CONVERSATIONS_URI);
            // Uses selection argument "3" and sorts by _id descending, so the first row has the
            // highest id.
            cursorLoader.setSelectionArgs(new String[]{String.valueOf(3)});
            cursorLoader.setSortOrder("_id DESC");
            return cursorLoader;
        }

        @Override
        public void onLoaderReset(Loader<Cursor> cursorLoader) {

        }

        @Override
        public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {

            String loochaId = "";
            int state = View.GONE;
            String time = null;
            // On an empty cursor the header stays GONE, with an empty id and a null time.
            if (cursor != null && cursor.moveToFirst()) {
                loochaId = cursor.getString(cursor.getColumnIndex("_id"));
                time = cursor.getString(cursor.getColumnIndex("_time"));
                state = View.VISIBLE;
            }
            // The header label is a fixed string resource, not a value from the row.
            String userName =
                    getContext().getString(R.string.str_notice_sight_lover);
            // Passes 0 as the fifth argument; the group-notice header passes 1.
            getView().updateNoticeHeader(state, 0, userName, time, 0,
                    loochaId);
        }
    };
    private LoaderManager.LoaderCallbacks<Cursor> groupNoticeCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int arg0, Bundle arg1) {
            CursorLoader cursorLoader = new CursorLoader(getContext());
            cursorLoader.setUri(ProviderUris.CONVERSATIONS_URI);
            cursorLoader.setSelectionArgs(new String[]{String.valueOf(2)});
            // Sorts by _time descending, so the first row is the most recent group notice.
            cursorLoader.setSortOrder("_time DESC");
            return cursorLoader;
        }

        @Override
        public void onLoaderReset(Loader<Cursor> cursorLoader) {

        }

        @Override
        public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {

            String name = "";
            String text = "";
            int state = View.GONE;
            String time = null;
            if (cursor != null && cursor.moveToFirst()) {
                String userName = cursor.getString(cursor.getColumnIndex("_user_name"));
                text = cursor.getString(cursor.getColumnIndex("_title"));
                time = cursor.getString(cursor.getColumnIndex("_time"));
                state = View.VISIBLE;
                // Combines the title with the sender name through getGroupNoticeName.
                name = getGroupNoticeName(userName, text, 0, time);
            }
            getView().updateNoticeHeader(state, 0, name, time, 1, "");
        }
    };

    private void cacheNoticeList() {
        List datas = getView().getNoticeList();
        if (datas != null && !datas.isEmpty()) {
            // Copies into a new list so later changes to the view's list do not reach the list
            // handed to saveNotices. A null or empty list is not saved.
            List cacheDatas = new ArrayList<>();
            cacheDatas.addAll(datas);
            MessageSender.getInstance().saveNotices(cacheDatas);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Disabling type 2 runs on the normal executor, not on the calling thread.
        LoochaExecutor.getNormal().execute(new Runnable() {

            @Override
            public void run() {
                MessageNoticeManager.getInstance().disableTypes(new int[]{
                        2
                });
            }
        });

    }

    @Override
    public void openGroupNotice() {
        Intent intent = new Intent(getContext(), ActGroupNotice.class);
        CampusActivityManager.startActivity(getContext(), intent);

    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException,
            HttpException, HttpRequestStatusException {
        // Fetches the page given by getPageIndex with notice type "0".
        return NoticeProcessor.getInstance().fetchNoticesByType(getPageIndex(), "0");
    }


    @Override
    public void onDestroy() {
        // Saves the notices before super.onDestroy(), so the view is read before the base
        // teardown.
        cacheNoticeList();
        super.onDestroy();
    }

    @Override
    public String getLocalDBQuerySelection() {
        // With no selection, the list query takes every row of CONVERSATIONS_URI.
        return null;
    }

    @Override
    public String[] getLocalDBQuerySelectionArgs() {
        return null;
    }

}
