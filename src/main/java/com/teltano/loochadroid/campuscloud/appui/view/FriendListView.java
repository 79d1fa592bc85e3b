/*
 * Friend list screen that puts a search entry and a panel of clickable entries above the
 * alphabetical list from FriendListBase. Both header views are built inside addHeaderViews, which
 * runs from the base constructor. Each click on them is forwarded as a view id to the
 * FriendListPresenterImpl created in getFriendListPresenter. The presenter updates the panel
 * through setNewFriends and the visibility setters. Statistics are registered on resume and
 * unregistered on pause.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ListView;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.listener.AppListListener;
import com.teltano.loochadroid.campuscloud.appui.view.listener.BadgeAware;
import com.teltano.loochadroid.campuscloud.mvp.view.FriendListViewDisplay;
import com.teltano.loochadroid.campuscloud.mvp.presenter.FriendListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.FriendListPresenterImpl;
import com.teltano.loochadroid.drawing.Cleanable;
import com.teltano.loochadroid.drawing.Resettable;
import com.teltano.loochadroid.statistic.StatisticModelListener;
import com.teltano.loochadroid.ui.view.async.AsyncView;

public class FriendListView extends FriendListBase<FriendListViewDisplay, FriendListPresenter<FriendListViewDisplay>>
        implements OnClickListener, OnScrollListener, AppListListener, BadgeAware, FriendListViewDisplay, Cleanable,
        StatisticModelListener, AsyncView {
    /**
     * Has reset called on each scroll callback this view receives.
     */
    private Resettable invalidateListener;
    /**
     * These panel views are assigned in getFunctionView during the base constructor; they have no
     * initializers, since an initializer would run afterwards and reset them to null.
     */
    private View newFriendsEmpty;
    private View newFriendsPanel;
    private View buzzingFriendsView;
    private View chatRoomListView;
    private View recommendView;

    public FriendListView(Context context) {
        super(context);
    }

    public FriendListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void clean() {
        // Scrolls to the first list position, the search header.
        this.getListView().setSelection(0);
    }

    @Override
    public void onRefresh() {
        reload();
    }

    @Override
    public void onStatisticsUpdate() {

    }

    @Override
    protected int addHeaderViews(ListView listView) {
        // The search header goes first, then the function panel; the returned 2 must match the
        // number of headers added here.
        listView.addHeaderView(getSearchView());
        listView.addHeaderView(getFunctionView());
        return 2;
    }

    @Override
    public void setNewFriends(String[] avatars, String total) {
        // A null avatar array or a total of "0" shows the empty entry instead of the panel.
        if (avatars == null || TextUtils.equals(total, "0")) {
            newFriendsPanel.setVisibility(GONE);
            newFriendsEmpty.setVisibility(VISIBLE);
        } else {
            if (avatars.length <= 0) {
                newFriendsPanel.setVisibility(GONE);
                newFriendsEmpty.setVisibility(VISIBLE);
            } else {
                UserAvatarView image1 = (UserAvatarView) newFriendsPanel.findViewById(R.id.id_image1);
                UserAvatarView image2 = (UserAvatarView) newFriendsPanel.findViewById(R.id.id_image2);
                UserAvatarView image3 = (UserAvatarView) newFriendsPanel.findViewById(R.id.id_image3);
                UserAvatarView image4 = (UserAvatarView) newFriendsPanel.findViewById(R.id.id_image4);
                TextView unreadView = (TextView) newFriendsPanel.findViewById(R.id.id_unread);
                // All four slots are hidden first and then the first n are shown; two avatars fill
                // image1 and image2 and leave image3 and image4 hidden, while avatars past the
                // fourth are ignored.
                image1.setVisibility(View.GONE);
                image2.setVisibility(View.GONE);
                image3.setVisibility(View.GONE);
                image4.setVisibility(View.GONE);
                if (avatars.length > 3) {
                    image4.setVisibility(View.VISIBLE);
                    image4.setAvatar(avatars[3].trim());
                }
                if (avatars.length > 2) {
                    image3.setVisibility(View.VISIBLE);
                    image3.setAvatar(avatars[2].trim());
                }
                if (avatars.length > 1) {
                    image2.setVisibility(View.VISIBLE);
                    image2.setAvatar(avatars[1].trim());
                }
                if (avatars.length > 0) {
                    image1.setVisibility(View.VISIBLE);
                    image1.setAvatar(avatars[0].trim());
                }
                unreadView.setText(total);
                newFriendsEmpty.setVisibility(GONE);
                newFriendsPanel.setVisibility(VISIBLE);
            }
        }
    }

    @Override
    protected FriendListPresenter<FriendListViewDisplay> getFriendListPresenter() {
        return new FriendListPresenterImpl();
    }

    public View getFunctionView() {
        // Inflated without a parent because ListView attaches it as a header; the panel views are
        // kept in fields for later updates.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_friend_list_function, null);
        this.newFriendsPanel = view.findViewById(R.id.id_new_friends);
        newFriendsEmpty = view.findViewById(R.id.id_new);
        buzzingFriendsView = view.findViewById(R.id.id_buzzing_friends);
        chatRoomListView = view.findViewById(R.id.id_my_chat_room_list);
        recommendView = view.findViewById(R.id.id_recommend);
        newFriendsPanel.setOnClickListener(this);
        newFriendsEmpty.setOnClickListener(this);
        buzzingFriendsView.setOnClickListener(this);
        chatRoomListView.setOnClickListener(this);
        recommendView.setOnClickListener(this);
        view.setClickable(true);
        return view;
    }

    @Override
    public String getPageName() {
        return "P_12_1";
    }

    public View getSearchView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_friend_list_search_view, null);
        view.setOnClickListener(this);
        return view;
    }

    @Override
    public void onClick(View v) {
        // Every header click, whichever part, reaches the presenter only as a view id.
        getPresenter().onViewClick(v.getId());
    }

    @Override
    public void onPause() {
        // Statistics are unregistered before the base pause and registered after the base resume,
        // so the two hooks mirror each other.
        unregisterStatistics();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        registerStatistics();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (this.invalidateListener != null)
            this.invalidateListener.reset();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void setBackground(int resource) {
        // The int is passed as a color value, not as a resource id.
        getListView().setBackgroundColor(resource);
    }

    @Override
    public void setChatRoomVisibility(int visibility) {
        this.chatRoomListView.setVisibility(visibility);
    }

    @Override
    public void setContactFriendVisibility(int visibility) {
        if (recommendView != null) {
            recommendView.setVisibility(visibility);
        }
    }

    @Override
    public void setInvalidateListener(Resettable invalidateListener) {
        this.invalidateListener = invalidateListener;
    }
}
