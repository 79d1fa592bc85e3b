/*
 * Drives a contact-invite screen: it reads address-book contacts in the background, uploads them
 * as the logged-in user's address book, and only after a successful upload queries the local
 * contacts provider and hands the cursor to the view. Loader ids keep the stages apart: R.id.tags
 * for the address-book read, R.id.update for the upload, and R.id.head for the cursor query.
 * Inviting one contact goes through a confirmation dialog, then an upload of that single number on
 * R.id.id_invite_more, and on success the SMS composer. Friend requests run through two task
 * fields, one per kind, which onDestroy cancels.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ContactListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ContactListView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.AddressBookContact;
import com.teltano.loochadroid.model.server.Invite;
import com.teltano.loochadroid.model.server.UserMobile;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.InviteProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.loochadroid.ui.controls.task.SendCloseFriendRequestTask;
import com.teltano.loochadroid.ui.controls.task.SendFriendRequestTask;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.async.BaseAsyncTask;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class ContactInvitePresenter extends BasePresenter2<ContactListView> implements ContactListPresenter<ContactListView> {

    /**
     * Cursor callbacks for the contact list, started only from onContactsUploaded after a
     * successful upload, so the provider is queried after the server has accepted the address
     * book.
     */
    protected LoaderManager.LoaderCallbacks<Cursor> contactsLoaderCallbacks = new LoaderManager.LoaderCallbacks<Cursor>() {
        @Override
        public Loader<Cursor> onCreateLoader(int id, Bundle args) {
            CursorLoader loader = new CursorLoader(getContext());
            loader.setUri(ProviderUris.CONTACTS_URI);
            // Both placeholders are filled from the next line: rows whose _tel is the user's own
            // number and rows whose _status equals "1" (String.valueOf(0x01)) are left out.
            loader.setSelection("_tel != ? AND _status != ?");
            loader.setSelectionArgs(new String[]{LoochaCookie.getUserMobile(), String.valueOf(0x01)});
            // Higher _status values come first, and within each status names are ordered with
            // Android's locale-aware LOCALIZED collation.
            loader.setSortOrder("_status DESC,_name COLLATE LOCALIZED");
            return loader;
        }

        // The cursor goes straight to the view and is not closed here; the CursorLoader keeps
        // ownership and closes it when it is replaced or reset.
        public void onContactsLoaded(Loader<Cursor> loader, Cursor cursor) {
            showContacts(cursor);
        }

        @Override
        public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
            onContactsLoaded(loader, cursor);
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    };

    @Override
    public void loadContacts() {
        // First step of the chain. The contact list appears only after the upload that this load
        // triggers succeeds, and nothing further happens if the user is not logged in.
        initLoader(R.id.tags, null, new ContactInvitePresenter.AddressBookLoader(getContext(), this));
    }

    /**
     * Background read of the contacts to upload. It is typed to this presenter so the finish
     * callback can pass the list back through getPresenter().
     */
    static class AddressBookLoader extends PresenterLoader<List<AddressBookContact>, ContactInvitePresenter> {
        public AddressBookLoader(Context context,
                                 ContactInvitePresenter presenter) {
            super(context, presenter);
        }

        public List<AddressBookContact> loadContactsFromDb() {
            // Called from loadInBackground, so the InviteProcessor query runs off the main thread.
            return ProcessorFactory.get(InviteProcessor.class).getContactsToAdd(getContext());
        }

        public void onAddressBookLoaded(Loader<List<AddressBookContact>> loader, List<AddressBookContact> models) {
            // Without a logged-in session the list is dropped: no upload starts, the R.id.tags
            // loader is not destroyed, and the contact cursor is never queried.
            boolean logined = LoochaCookie.isLoginPass();
            if (logined)
                getPresenter().uploadAddressBook(models);
        }

        @Override
        public List<AddressBookContact> loadInBackground() {
            return loadContactsFromDb();
        }

        @Override
        public void onLoadFinished(Loader<List<AddressBookContact>> loader, List<AddressBookContact> data) {
            onAddressBookLoaded(loader, data);
        }
    }

    protected void showContacts(Cursor cursor) {
        ContactListView addressBookView = getView();
        addressBookView.showContacts(cursor);
    }

    /**
     * Sends an invite for the single mobile passed in the loader's bundle and reports back to
     * onInviteSmsFinished.
     */
    static class InviteSmsLoader extends HTTPDataLoader {

        /**
         * Filled from the bundle in sendInviteSms and read again in onLoadFinished, so the result
         * callback can address the SMS to the same number.
         */
        String mobile = "";

        public InviteSmsLoader(Context context,
                               ContactInvitePresenter presenter) {
            super(context, presenter);
        }

        public Boolean sendInviteSms() throws ConnectException, HttpException, HttpRequestStatusException {
            mobile = getBundleArgs().getString("mobile");
            Invite invite = new Invite();
            invite.user = LoochaCookie.getLoochaUserId();
            // Capacity 1 because each invite carries exactly one mobile. The Boolean returned by
            // uploadInvite is what onInviteSmsFinished reads back as the entity.
            invite.mobiles = new ArrayList<String>(1);
            invite.mobiles.add(mobile);
            return ProcessorFactory.get(InviteProcessor.class)
                    .uploadInvite(invite);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return sendInviteSms();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper wrapper) {
            super.onLoadFinished(loader, wrapper);
            ContactInvitePresenter presenter = (ContactInvitePresenter) getPresenter();
            presenter.onInviteSmsFinished(loader, wrapper, mobile);
        }
    }

    void onInviteSmsFinished(Loader<EntityWrapper<Boolean>> loader, EntityWrapper<Boolean> wrapper, String mobile) {
        // The finished loader is destroyed and the progress dialog opened in inviteContact is
        // closed before any outcome is checked.
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
        // A null wrapper closes the dialog but shows no message.
        if (wrapper != null) {
            // A null or false entity counts as failure. Status code "-1" gets the network-error
            // toast, and any other status gets the generic invite_fail toast.
            if (wrapper.getEntity() == null || !wrapper.getEntity()) {
                if (TextUtils.equals(wrapper.getStatusCode(), "-1")) {
                    ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
                    return;
                }
                ToastUtil.show(getContext(), R.string.invite_fail, Toast.LENGTH_SHORT);
            } else {
                // On success this opens the SMS composer addressed to the same number, with the
                // invite text preset in sms_body.
                Intent sendIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + mobile));
                sendIntent.putExtra("sms_body", getContext().getString(R.string.contact_invite_content));
                CampusActivityManager.startActivityWithCheck(getContext(), sendIntent);
            }
        }
    }

    protected void onContactsUploaded(EntityWrapper<Void> wrapper, boolean success) {
        // The upload loader is destroyed on both outcomes. On failure nothing else runs, so the
        // contact cursor is not loaded.
        destroyLoader(R.id.update);

        if (success) {
            initLoader(R.id.head, null, contactsLoaderCallbacks);
        }
    }

    @Override
    public void inviteContact(final AddressBookContact contact) {
        try {
            // Only building and showing the dialog are inside the try, and a failure there becomes
            // the invitation_send_failed toast. The click handler runs later, and its errors
            // arrive through onInviteSmsFinished.
            CustomDialog.Builder builder = new CustomDialog.Builder(getContext());
            builder.setTitle(R.string.alert_title).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This progress dialog is closed in onInviteSmsFinished.
                    showInteractingProgressDialog(R.string.request_handling);
                    Bundle args = new Bundle();
                    args.putString("mobile", contact.tel);
                    // restartLoader under the same id lets a second invitation run with its new
                    // mobile bundle instead of reusing the previous load.
                    restartLoader(R.id.id_invite_more, args, new InviteSmsLoader(getContext(),
                            ContactInvitePresenter.this));
                }
            }).setNegativeButton(R.string.cancel, null).setContentText(R.string.contact_invite_toast).create().show();
        } catch (Exception e) {
            ToastUtil.show(getContext(), R.string.invitation_send_failed, Toast.LENGTH_SHORT);
        }
    }

    /**
     * At most one task of each kind is tracked. A new task replaces the field only after the
     * previous one reached FINISHED, and onDestroy cancels whichever are still live.
     */
    private SendFriendRequestTask friendRequestTask;
    private SendCloseFriendRequestTask closeFriendRequestTask;

    @Override
    public void sendFriendRequest(CacheUser user, String action_from,
                                   ArrayList<Object> targets, boolean addCloseFriend) {
        // Close-friend and normal requests are guarded separately, so one of each may be in flight
        // at the same time.
        if (addCloseFriend) {
            if (
                    closeFriendRequestTask != null
                            &&
                            closeFriendRequestTask.getStatus()
                                    != BaseAsyncTask.TaskStatus.FINISHED) {
                // The earlier request has not reached FINISHED, so the user is told and this call
                // is ignored rather than queued.
                ToastUtil.show(
                        AppContext.getInstance(),
                        R.string.sending_close_friend_req, Toast.LENGTH_SHORT);
                return;
            }
            closeFriendRequestTask = new SendCloseFriendRequestTask(action_from,
                    targets);
            closeFriendRequestTask.send(user.userId);
        } else {
            if (
                    friendRequestTask != null
                            &&
                            friendRequestTask.getStatus() != BaseAsyncTask.TaskStatus.FINISHED) {
                ToastUtil.show(AppContext.getInstance(),
                        R.string.friend_request_sending, Toast.LENGTH_SHORT);
                return;
            }
            // The normal request takes the user id in its constructor, while the close-friend task
            // takes it in send().
            friendRequestTask = new SendFriendRequestTask(user.userId, 0, action_from, targets);
            friendRequestTask.send();
        }
    }

    /**
     * Converts each contact to a UserMobile (name and tel), wraps the list in an Invite for the
     * logged-in user and starts the upload. contacts must not be null, because size() is called
     * before the try; an empty list still uploads an empty address book.
     */
    public void uploadAddressBook(List<AddressBookContact> contacts) {
        Invite invite = new Invite();
        invite.key = "";
        invite.user = LoochaCookie.getLoochaUserId();
        List<UserMobile> addressBook = new ArrayList<>(contacts.size());
        for (AddressBookContact contact : contacts) {
            UserMobile mobile = new UserMobile();
            mobile.name = contact.name;
            mobile.mobile = contact.tel;
            addressBook.add(mobile);
        }
        invite.addressBook = addressBook;
        try {
            Bundle invitationData = new Bundle();
            invitationData.putSerializable("invite", invite);
            // The address-book read is finished once its list is in hand, so its loader is
            // released before the upload starts.
            destroyLoader(R.id.tags);
            initLoader(R.id.update, invitationData, new InviteUploadLoader(getContext(),
                    this));
        } catch (Exception e) {
            // Only failures in preparing the bundle or starting the loader land here; the upload's
            // own result arrives in InviteUploadLoader.onLoadFinished.
            dismissInteractingProgressDialog();
            e.printStackTrace();
        }
    }

    static class InviteUploadLoader extends HTTPDataLoader {

        public InviteUploadLoader(Context context,
                                  ContactInvitePresenter presenter) {
            super(context, presenter);
        }

        public Void uploadInvite() throws ConnectException,
                HttpException, HttpRequestStatusException {
            // The Invite comes back from the bundle set in uploadAddressBook. The method returns
            // null, so success is judged only from the wrapper's codes.
            Invite invitation = (Invite) getBundleArgs().getSerializable(
                    "invite");
            ProcessorFactory.get(InviteProcessor.class)
                    .uploadInvite(invitation);
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return uploadInvite();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper wrapper) {
            super.onLoadFinished(loader, wrapper);
            ContactInvitePresenter presenter = (ContactInvitePresenter) getPresenter();
            // Without a presenter the result is dropped and the upload loader is not destroyed
            // from here.
            if (presenter != null) {
                // Success needs all three: a wrapper, an HTTP code other than -1, and status code
                // "0". For example, HTTP 200 with status "5" is reported as a failure.
                if (wrapper == null || wrapper.getHttpCode() == -1 ||
                        !TextUtils.equals(wrapper.getStatusCode(), "0")) {
                    presenter.onContactsUploaded(wrapper, false);
                } else {
                    presenter.onContactsUploaded(wrapper, true);
                }
            }
        }
    }

    @Override
    public void initUIData() {
        super.initUIData();
    }

    @Override
    public void onDestroy() {
        // Each live task is cancelled with interruption allowed, and its field is cleared before
        // the base class tears down. A task already cancelled is left as it is.
        if (
                friendRequestTask != null
                        &&
                        !friendRequestTask.isCancelled()) {
            friendRequestTask.cancel(true);
            friendRequestTask = null;
        }
        if (
                closeFriendRequestTask != null
                        &&
                        !closeFriendRequestTask.isCancelled()) {
            closeFriendRequestTask.cancel(true);
            closeFriendRequestTask = null;
        }
        super.onDestroy();
    }
}
