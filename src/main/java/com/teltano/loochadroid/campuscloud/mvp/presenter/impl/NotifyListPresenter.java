/*
 * Lists notifications from the local provider only. There is no network load and no selection, and
 * rows are sorted by _top_up and then by _time, both descending. Logged-out visitors with an
 * anonymous id read VISITOR_NOTIFIES; everyone else reads NOTIFIES. onResume cancels notifications
 * ID_BASE_1 and ID_BASE_3 and adds their flags, and onPause removes those flags and cancels both
 * again.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ConversationsPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ConversationsView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.service.NotifyManager;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;

public class NotifyListPresenter extends BaseListPresenter<ConversationsView> implements ConversationsPresenter<ConversationsView> {

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // Returns null because this list has no network source; needLoadNetDataOnStart is false as
        // well.
        return null;
    }

    @Override
    public String getLocalDBQuerySelection() {
        return null;
    }

    @Override
    public String[] getLocalDBQuerySelectionArgs() {
        return null;
    }

    @Override
    public String getLocalDBQuerySortOrder() {
        return "_top_up DESC, _time DESC";
    }

    @Override
    public Uri getLocalDBQueryUri() {
        // The visitor URI needs both conditions; a logged-out user without an anonymous id still
        // gets NOTIFIES.
        if (!LoochaCookie.isLoginPass() && !TextUtils.isEmpty(LoochaCookie.getVisitorAnonymousId())) {
            return ProviderUris.VISITOR_NOTIFIES;
        }
        return ProviderUris.NOTIFIES;
    }

    @Override
    protected boolean needLoadNetDataOnStart() {
        return false;
    }

    @Override
    public void onLocalDBQueryFinished(Cursor result) {
        // A null or empty result shows the no-data state, and the cursor, even a null one, is
        // still swapped into the view.
        if (result == null || result.getCount() <= 0) {
            getView().showNoData(null);
        }

        getView().swapCursor(result, false);
    }

    @Override
    public void onPause() {
        super.onPause();
        // super.onPause runs first; then both flags are removed and the two notification ids are
        // cancelled.
        NotifyManager.getInstance().removeFlag(NotifyManager.INotification.ID_BASE_1, null);
        NotifyManager.getInstance().removeFlag(NotifyManager.INotification.ID_BASE_3, null);
        NotifyManager.getInstance().cancelNotifications(new int[]{NotifyManager.INotification.ID_BASE_1, NotifyManager.INotification.ID_BASE_3});
    }

    @Override
    public void onResume() {
        // Pending notifications are cancelled and both flags are added before super.onResume runs.
        NotifyManager.getInstance().cancelNotifications(new int[]{NotifyManager.INotification.ID_BASE_1, NotifyManager.INotification.ID_BASE_3});
        NotifyManager.getInstance().addFlag(NotifyManager.INotification.ID_BASE_1, null);
        NotifyManager.getInstance().addFlag(NotifyManager.INotification.ID_BASE_3, null);
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /** The main list shows every category. */
    @Override
    public int getViewMode() {
        return 0;
    }
}
