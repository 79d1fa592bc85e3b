/*
 * Backs a paged list of a live room's members. Each page load asks the fans service to fetch page
 * getPageIndex(), but the task returns nothing to the view. The view is filled only from the local
 * query on URI_LIVE_FANS, which has no selection, so the network task feeds the database and the
 * cursor feeds the list. initUIData reads the room info and the member count from the launch
 * intent and shows the count, and tapping a row opens that user's profile.
 */
package com.teltano.loochadroid.live.mvp.presenter.impl;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.live.cache.VideoFavorElement;
import com.teltano.loochadroid.live.mvp.presenter.FansManagerPresenter;
import com.teltano.loochadroid.live.mvp.service.LiveFansService;
import com.teltano.loochadroid.live.mvp.view.FansManagerView;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;

public class LiveMemberListPresenter extends BaseListPresenter<FansManagerView> implements FansManagerPresenter<FansManagerView> {

    /**
     * Both are read from the launch intent in initUIData. memberCount stays null when the extra is
     * absent, and that null is still passed to showFansCount.
     */
    String chatRoomInfo, memberCount;

    @Override
    public void openUserProfile(VideoFavorElement userInfo) {

        // Only the id, name and avatar carry over to the profile screen, which gets them under the
        // "cache_user" extra.
        CacheUser cacheUser = new CacheUser(userInfo.userId, userInfo.userName, userInfo.avatar);
        Intent intent = new Intent(getContext(), ActivityRouter.getInstance().getUserProfileActivity());
        intent.putExtra("cache_user", cacheUser);
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // The fetched page is not returned: onNetDataLoadFinished does nothing, so rows reach the
        // view only through the local cursor query.
        ProcessorFactory.getProcessor(LiveFansService.class).loadFans(getPageIndex());
        return null;
    }

    @Override
    public Uri getLocalDBQueryUri() {
        return ProviderUris.URI_LIVE_FANS;
    }

    @Override
    public String getLocalDBQuerySelection() {
        return null;
    }

    @Override
    public String[] getLocalDBQuerySelectionArgs() {
        // An empty array goes with the null selection, so the query covers every row under the
        // fans URI.
        return new String[0];
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> data) {
    }

    @Override
    public void onLocalDBQueryFinished(Cursor data) {
        // A null or empty cursor leaves the view untouched, so a list already on screen is not
        // cleared.
        if (data != null && data.getCount() > 0) {
            getView().showCursor(data);
        }
    }


    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if (intent != null) {
            chatRoomInfo = intent.getStringExtra("chat_room_info");
            memberCount = intent.getStringExtra("count");
        }
        getView().showFansCount(memberCount);
    }

}
