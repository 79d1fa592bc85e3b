/*
 * Drives a list of recommended users for one type string. loadUsers stores the type, and every
 * load, refresh or load-more restarts a single loader that fetches one batch of up to BATCH users.
 * The finished result is pushed to the view, which either replaces or appends to what it shows.
 * The stored type is copied into the loader's bundle, so loadUsers must run before refresh or
 * loadMore. Tapping a user opens the profile activity given by ActivityRouter.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.mvp.view.MemeUserDisplay;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MemeUserPresenter;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.RecommendUser;
import com.teltano.loochadroid.model.server.RecommendUsers;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.mvp.presenter.photo.BasePresenter;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

/**
 * The strip of recommended users: loads a batch of users of the chosen type from the server,
 * appends another batch when the strip is scrolled to its end, and opens a tapped user's profile.
 */
public class MemeUserPresenterImpl extends BasePresenter<Context, MemeUserDisplay> implements MemeUserPresenter<MemeUserDisplay> {
    /** The users of one batch. */
    private static final int BATCH = 20;

    /**
     * Set only by loadUsers; refresh and loadMore reuse it, so before any loadUsers call they send
     * a null type.
     */
    private String type;

    @Override
    public void loadUsers(String type) {
        this.type = type;
        load(false);
    }

    @Override
    public void refresh() {
        load(false);
    }

    @Override
    public void loadMore() {
        load(true);
    }

    /**
     * The loader id is always this presenter's hashCode, so a new load restarts any pending one
     * instead of running beside it. append travels in the bundle so that onLoadFinished knows how
     * to show the result.
     */
    private void load(boolean append) {
        Bundle args = new Bundle();
        args.putString("type", type);
        args.putBoolean("append", append);
        restartLoader(hashCode(), args, new UsersLoader(getContext(), this));
    }

    void onUsersLoaded(EntityWrapper<RecommendUsers> result, boolean append) {
        RecommendUsers users = result == null ? null : result.getEntity();
        // A null result, a null entity or null recommends all become an empty list, so the view
        // always gets a non-null list.
        List<RecommendUser> list = users == null || users.recommends == null ? new ArrayList<RecommendUser>() : users.recommends;
        // A fresh load scrolls back to the top before the list is replaced; appends keep the
        // current position.
        if (!append) {
            getView().resetScrollPosition();
        }
        getView().showUsers(list, append);
    }

    @Override
    public void onUserClick(int type, CacheUser cacheUser) {
        if (cacheUser == null) {
            return;
        }
        Intent intent = new Intent(getContext(), ActivityRouter.getInstance().getUserProfileActivity());
        intent.putExtra("cache_user", cacheUser);
        intent.putExtra("userId", cacheUser.userId);
        intent.putExtra("type", type);
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    static class UsersLoader extends HTTPDataLoader<RecommendUsers, MemeUserPresenterImpl> {
        UsersLoader(Context context, MemeUserPresenterImpl presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            // The request never depends on append: every call passes the numeric arguments 0, 0
            // and BATCH, so append only changes how the view shows the result.
            return ProcessorFactory.getProcessor(RecommendStudentProcessor.class).getRecommendUsers(
                    LoochaCookie.isVisitorAccount(), getBundleArgs().getString("type"), 0, 0, BATCH);
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<RecommendUsers>> loader, EntityWrapper<RecommendUsers> data) {
            MemeUserPresenterImpl presenter = getPresenter();
            // Results that arrive after the presenter or its view is gone are dropped.
            if (presenter != null && presenter.getView() != null) {
                presenter.onUsersLoaded(data, getBundleArgs().getBoolean("append"));
            }
        }
    }
}
