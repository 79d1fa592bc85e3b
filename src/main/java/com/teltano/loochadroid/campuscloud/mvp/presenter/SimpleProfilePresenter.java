package com.teltano.loochadroid.campuscloud.mvp.presenter;

import com.teltano.loochadroid.campuscloud.mvp.view.ProfileView;
import com.teltano.loochadroid.model.server.Friend;

/**
 * The profile screen's presenter: the profile card's actions plus the screen's menu (block,
 * delete, alias, complain, add request). Its view is a ProfileView (SimpleProfileView extends it).
 */
public interface SimpleProfilePresenter<V> extends ProfilePresenter<ProfileView> {
    void complain();
    /**
     * deleteFriend and modifyAlias take the Friend model, not the ChatFriend used by the card's
     * methods.
     */
    void deleteFriend(Friend friend);
    void loadUser(String userId);
    void modifyAlias(Friend friend);
    void requestAdd();
    void toggleBlock();
}
