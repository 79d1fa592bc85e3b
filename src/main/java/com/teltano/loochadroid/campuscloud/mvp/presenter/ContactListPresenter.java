package com.teltano.loochadroid.campuscloud.mvp.presenter;

import android.support.v4.app.FragmentActivity;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.model.server.AddressBookContact;
import com.teltano.mvp.presenter.IPresenter;

import java.util.ArrayList;

/**
 * The presenter of the address book page (ActNewFriends): loads the contacts, invites those not
 * on the app and sends friend requests to those on it.
 */
public interface ContactListPresenter<V> extends IPresenter<FragmentActivity, V> {
    void inviteContact(AddressBookContact contact);

    void loadContacts();

    /**
     * Takes a CacheUser rather than an AddressBookContact. The message, the attachments as Objects
     * and the close-friend flag go with the request.
     */
    void sendFriendRequest(CacheUser user, String message, ArrayList<Object> attachments, boolean addCloseFriend);
}
