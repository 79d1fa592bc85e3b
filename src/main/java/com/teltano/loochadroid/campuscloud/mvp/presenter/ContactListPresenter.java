package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.model.server.AddressBookContact;
import com.teltano.mvp.presenter.IPresenter;

public interface ContactListPresenter<V> extends IPresenter<FragmentActivity, V> {
    void inviteContact(AddressBookContact contact);
    void loadContacts();
    void sendFriendRequest(Object arg0, Object arg1, boolean arg2);
}
