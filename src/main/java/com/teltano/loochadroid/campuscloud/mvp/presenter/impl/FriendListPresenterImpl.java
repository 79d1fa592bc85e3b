/*
 * Turns clicks on the friends tab into screen launches. onViewClick maps a clicked view id to an
 * activity class. onFriendClick opens a friend's profile, passing that friend's cached user and
 * id. Every launch goes through CampusActivityManager.startActivityWithCheck.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActBuzzingFriends;
import com.teltano.loochadroid.campuscloud.appui.ActMyChatRoomList;
import com.teltano.loochadroid.campuscloud.appui.ActMyFriendsSearch;
import com.teltano.loochadroid.campuscloud.mvp.presenter.FriendListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.FriendListViewDisplay;
import com.teltano.loochadroid.campuscloud.ui.ActNewFriendsList;
import com.teltano.loochadroid.util.CampusActivityManager;

/**
 * The friends tab: the friend list (a tap opens the friend's profile) and the entries above it:
 * new friends, buzzing friends, my chat rooms, recommended users and the friend search.
 */
public class FriendListPresenterImpl extends BaseFriendListPresenter<FriendListViewDisplay> implements FriendListPresenter<FriendListViewDisplay> {

    @Override
    public void onViewClick(int viewId) {
        Class<?> target;
        // Two different view ids lead to the same new-friends screen.
        if (viewId == R.id.id_new_friends || viewId == R.id.id_new) {
            target = ActNewFriendsList.class;
        } else if (viewId == R.id.id_buzzing_friends) {
            target = ActBuzzingFriends.class;
        } else if (viewId == R.id.id_my_chat_room_list) {
            target = ActMyChatRoomList.class;
        } else if (viewId == R.id.id_recommend) {
            // The recommend screen's class is resolved through ActivityRouter at click time, not
            // fixed here.
            target = ActivityRouter.getInstance().getRecommendActivity();
        } else {
            // Any id not matched above falls through to the friend search, so a clickable view
            // added without its own branch opens that screen.
            target = ActMyFriendsSearch.class;
        }
        CampusActivityManager.startActivityWithCheck(getContext(), new Intent(getContext(), target));
    }

    @Override
    public void onFriendClick(CacheFriend cacheFriend) {
        Intent intent = new Intent(getContext(), ActivityRouter.getInstance().getUserProfileActivity());
        intent.putExtra("cache_user", cacheFriend.getCacheUser());
        // The id travels as a String under "userId" via String.valueOf, so the receiving screen
        // must read it as a string extra.
        intent.putExtra("userId", String.valueOf(cacheFriend.getFriend_id()));
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }
}
