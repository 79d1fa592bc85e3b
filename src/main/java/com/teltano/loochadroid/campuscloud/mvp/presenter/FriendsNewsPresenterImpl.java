/*
 * Feeds the base list presenter a provider query and no network work. Loading on start is off and
 * the network task returns null, so the view only ever shows what the space message provider
 * already holds. The query's cursor goes straight to the view, and the cover click starts an
 * activity through the router with a check.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.campuscloud.mvp.view.FriendsNewsView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;

/**
 * The news of the user's friends: the space posts of the friends, newest first, from the local
 * store; the cover opens the user's own space.
 */
public class FriendsNewsPresenterImpl extends BaseListPresenter<FriendsNewsView> implements FriendsNewsPresenter<FriendsNewsView> {

    @Override
    protected boolean needLoadNetDataOnStart() {
        return false;
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        return null;
    }

    @Override
    public Uri getLocalDBQueryUri() {
        return ProviderUris.SPACE_MESSAGE;
    }

    @Override
    public String getLocalDBQuerySelection() {
        // The subquery keeps messages whose _owner appears as a _friend_id; a message from a user
        // not in _friends is left out, and no arguments are bound.
        return "_owner IN (SELECT _friend_id FROM _friends)";
    }

    @Override
    public String[] getLocalDBQuerySelectionArgs() {
        return null;
    }

    @Override
    public String getLocalDBQuerySortOrder() {
        return "_create_time DESC";
    }

    @Override
    public void onLocalDBQueryFinished(Cursor cursor) {
        getView().showFeeds(cursor, false);
    }

    @Override
    public void onCoverClicked() {
        CampusActivityManager.startActivityWithCheck(getContext(), new Intent(getContext(), ActivityRouter.getInstance().getMySpaceActivity()));
    }
}
