package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.model.server.AddressBookContact;
import com.teltano.mvp.presenter.IPresenter;
import java.util.ArrayList;

public interface IContactInvitePresenter<V> extends IPresenter<FragmentActivity, V> {
    void inviteContact(AddressBookContact contact);
    void loadAddressBook();
    void sendFriendRequests(String action_from, ArrayList<Object> targets, boolean addCloseFriend);
}
