/*
 * Holds the selection state of a friend picker built on the base friend list presenter. initUIData
 * reads the preset ids and the limit from the intent before the base setup runs, so the list is
 * first drawn with them in place. Each change to selectedFriends is reported to the view one
 * friend at a time, as removed or selected, and is followed by refresh. This keeps the view in
 * step with the list held here.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;

import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.campuscloud.mvp.presenter.FriendsSelectPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.FriendsSelectView;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks friends from the friend list. The screen's intent names the friends that are there
 * already ("exist_friend_ids", not pickable) and how many may be picked ("friend_choice_mode");
 * with a limit of one a tap picks that friend, otherwise a tap toggles the friend.
 */
public class FriendsSelectPresenterImpl extends BaseFriendListPresenter<FriendsSelectView> implements FriendsSelectPresenter<FriendsSelectView> {
    /**
     * Integer.MAX_VALUE means no limit until the intent or setChoiceLimit sets one. A value of 1
     * switches onFriendClick to single-pick mode.
     */
    private int choiceLimit = Integer.MAX_VALUE;
    /**
     * Holds friend ids as strings, so every lookup first turns the numeric friend id into a string
     * with String.valueOf.
     */
    private List<String> existenceList = new ArrayList<String>();
    /** The picked friends; the screen's strip shows this very list. */
    private final List<CacheFriend> selectedFriends = new ArrayList<CacheFriend>();

    @Override
    public void initUIData() {
        Intent intent = getContext().getIntent();
        if (intent != null) {
            ArrayList<String> existing = intent.getStringArrayListExtra("exist_friend_ids");
            if (existing != null) {
                existenceList = existing;
            }
            if (intent.hasExtra("friend_choice_mode")) {
                choiceLimit = intent.getIntExtra("friend_choice_mode", choiceLimit);
            }
        }
        super.initUIData();
    }

    /** Official accounts cannot be picked. */
    @Override
    public boolean canSelectOfficial() {
        return false;
    }

    @Override
    public int getChoiceLimit() {
        return choiceLimit;
    }

    @Override
    public void setChoiceLimit(int number) {
        choiceLimit = number;
    }

    @Override
    public List<String> getExistenceList() {
        return existenceList;
    }

    @Override
    public boolean isExisting(String friendId) {
        return existenceList.contains(friendId);
    }

    @Override
    public List<CacheFriend> getSelectedFriends() {
        return selectedFriends;
    }

    @Override
    public boolean isSelected(CacheFriend friend) {
        return indexOf(friend) >= 0;
    }

    private int indexOf(CacheFriend friend) {
        for (int i = 0; i < selectedFriends.size(); i++) {
            // Compares on getFriend_id rather than on the CacheFriend instances themselves.
            if (selectedFriends.get(i).getFriend_id() == friend.getFriend_id()) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Toggles the friend; a friend that was there already, or one over the limit, is not picked.
     */
    @Override
    public void selectFriend(CacheFriend friend) {
        int index = indexOf(friend);
        if (index >= 0) {
            CacheFriend removed = selectedFriends.remove(index);
            getView().notifyFriendRemoved(removed);
        } else if (!isExisting(String.valueOf(friend.getFriend_id())) && selectedFriends.size() < choiceLimit) {
            selectedFriends.add(friend);
            getView().notifyFriendSelected(friend);
        }
        getView().refresh();
    }

    @Override
    public void onFriendClick(CacheFriend cacheFriend) {
        if (choiceLimit == 1) {
            if (isExisting(String.valueOf(cacheFriend.getFriend_id()))) {
                return;
            }
            // Single-pick mode removes and reports every earlier pick one by one, so after the tap
            // the list holds only this friend. Tapping the friend already picked removes it and
            // adds it again; it does not deselect it.
            while (!selectedFriends.isEmpty()) {
                getView().notifyFriendRemoved(selectedFriends.remove(0));
            }
            selectedFriends.add(cacheFriend);
            getView().notifyFriendSelected(cacheFriend);
            getView().refresh();
        } else {
            // Any other limit falls through to toggling. That includes 0 or a negative value from
            // the intent, where the size check blocks every add.
            selectFriend(cacheFriend);
        }
    }
}
