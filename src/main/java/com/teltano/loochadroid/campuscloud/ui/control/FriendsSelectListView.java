/*
 * Friend list whose selection state, choice limit and already-present ids are owned by a
 * FriendsSelectPresenter; this view reads them while binding rows and passes the presenter's
 * notify callbacks on to one FriendSelectView listener. Callbacks that arrive while no listener is
 * set are dropped.
 */
package com.teltano.loochadroid.campuscloud.ui.control;

import android.content.Context;
import android.util.AttributeSet;

import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.FriendListBase;
import com.teltano.loochadroid.campuscloud.mvp.view.FriendSelectView;
import com.teltano.loochadroid.campuscloud.mvp.view.FriendsSelectView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.FriendsSelectPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.FriendsSelectPresenterImpl;

import java.util.List;

public class FriendsSelectListView extends FriendListBase<FriendsSelectView, FriendsSelectPresenter<FriendsSelectView>> implements FriendsSelectView {

    private FriendSelectView listener;

    public FriendsSelectListView(Context context) {
        super(context);
    }

    public FriendsSelectListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FriendsSelectListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void notifyFriendSelected(CacheFriend friend) {
        if (listener != null) {
            listener.onFriendSelected(friend);
        }
    }


    @Override
    public void notifyFriendsLoaded(List<CacheFriend> friendList) {
        if (listener != null) {
            listener.onFriendsSelected(friendList);
        }
    }

    @Override
    public void notifyFriendRemoved(CacheFriend friend) {
        if (listener != null) {
            listener.onFriendDeselected(friend);
        }
    }

    public void selectFriend(CacheFriend friend) {
        getPresenter().selectFriend(friend);
    }

    public List<String> getExistenceList() {
        return getPresenter().getExistenceList();
    }

    @Override
    protected FriendsSelectPresenter<FriendsSelectView> getFriendListPresenter() {
        return new FriendsSelectPresenterImpl();
    }

    /**
     * Rules are applied in order. An official user is disabled when the presenter forbids
     * officials, and binding stops there. With a choice limit of 1, rows are only enabled or
     * disabled by whether the id already exists. Otherwise a check box is shown: an existing id
     * gets the unusable drawable and is disabled, e.g. friend 42 already in the existence list
     * with limit 3; other rows show checked or normal from isSelected.
     */
    @Override
    protected void bindFriendItem(FriendListBase.ViewHolder holder, CacheFriend friend) {
        super.bindFriendItem(holder, friend);
        if (!getPresenter().canSelectOfficial() && friend.getCacheUser().isOfficial) {
            holder.itemView.setEnabled(false);
            return;
        }
        if (getPresenter().getChoiceLimit() == 1) {//单选
            // The id is turned into a String because the presenter's existence list holds string
            // ids.
            if (getPresenter().isExisting(String.valueOf(friend.getFriend_id()))) {
                holder.itemView.setEnabled(false);
            } else {
                holder.itemView.setEnabled(true);
            }
        } else {
            holder.checkView.setVisibility(VISIBLE);
            if (getPresenter().isExisting(String.valueOf(friend.getFriend_id()))) {
                holder.itemView.setEnabled(false);
                holder.checkView.setBackgroundResource(R.drawable.bg_check_buzzing_unuse);
            } else {
                holder.itemView.setEnabled(true);
                holder.checkView.setBackgroundResource(getPresenter().isSelected(friend) ? R.drawable.bg_check_buzzing_checked : R.drawable.bg_check_buzzing_normal);
            }
        }
    }


    public List<CacheFriend> getSelectedFriends() {
        return getPresenter().getSelectedFriends();
    }

    /**
     * A limit of 1 switches rows to single-choice binding without check boxes; any other value
     * shows them.
     */
    public void setChoiceLimit(int number) {
        getPresenter().setChoiceLimit(number);
    }

    public void setOnSampleSelectedListener(FriendSelectView listener) {
        this.listener = listener;
    }
}
