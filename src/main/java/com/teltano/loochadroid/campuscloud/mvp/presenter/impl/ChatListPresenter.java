/*
 * Drives a chat list screen. It fetches a page of personal messages from the network through
 * PersonalMessageProcessor, then queries the local personal-message table grouped by the other
 * party and passes the cursor to the view. The base list presenter combines the hooks here (page
 * index, query uri, selection, sort order) into its load cycle. On first UI setup it may ask
 * whether to import phone contacts. onResume and onPause bracket the screen's visibility around
 * the ID_BASE_2 notifications and notice type 11.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.NewFriendsPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.NewFriendsView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ContactInviteProcessor;
import com.teltano.loochadroid.provider.processor.PersonalMessageProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.service.MessageNoticeManager;
import com.teltano.loochadroid.service.NotifyManager;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;

public class ChatListPresenter extends BaseListPresenter<NewFriendsView> implements
		NewFriendsPresenter<NewFriendsView> {

	@Override
	public Object doNetDataLoadingTask() throws ConnectException,
			HttpException, HttpRequestStatusException {
		// The base class gives the page index as a string, so it is converted before the sync
		// call; the second argument fixes the message type to "1".
		int iPageIndex = ConvertUtil.stringToInt(getPageIndex());
		return ProcessorFactory
				.getInstance(PersonalMessageProcessor.class)
				.syncMessagesByType(iPageIndex, String.valueOf(1));
	}

	@Override
	public Uri getLocalDBQueryUri() {
		return ProviderUris.PERSONAL_MESSAGE;
	}

	@Override
	public String getLocalDBQuerySelection() {
		// The always-true "1 = 1" lets a GROUP BY travel inside the selection clause, so the
		// cursor holds one row per _other_id rather than one per message.
		return "1 = 1 GROUP BY _other_id";
	}

	@Override
	public String getLocalDBQuerySortOrder() {
		return "_time DESC";
	}

	@Override
	public String[] getLocalDBQuerySelectionArgs() {
		return null;
	}

	@Override
	public void initUIData() {
		super.initUIData();
		// The prompt appears only while the per-user flag need_notify_contacts is set and contacts
		// are not already being posted. The flag defaults to true and is stored under
		// "user_setting_" plus the user id.
		if(PreferenceUtil.getBoolean(AppContext.getInstance() ,"need_notify_contacts" , "user_setting_" + LoochaCookie.getLoochaUserId() , true) && !LoochaCookie.postContacts) {
			new CustomDialog.Builder(getContext())
					.setTitle(R.string.menu_dialog_default_title)
					.setContentText(R.string.new_contacts_toips)
					.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
						public void onClick(android.content.DialogInterface dialogInterface, int i) {
							// Accepting sets postContacts first, so the check below is true and
							// the import starts in the background. The preference is not written
							// here, but postContacts being true keeps the prompt condition false.
							LoochaCookie.setPostContacts(true);
							ContactInviteProcessor.getInstance().saveChangeFlag(true);
							if (LoochaCookie.postContacts) {
								ContactInviteProcessor.getInstance().importPhoneContactsAsync();
							}
							dialogInterface.dismiss();
						}
					}).setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
				public void onClick(android.content.DialogInterface dialogInterface, int i) {
					ContactInviteProcessor.getInstance().saveChangeFlag(false);
					LoochaCookie.setPostContacts(false);
					// Declining also writes the preference false, so this user is not asked again.
					PreferenceUtil.putBoolean(AppContext.getInstance() ,"need_notify_contacts",false, "user_setting_" + LoochaCookie.getLoochaUserId());
					dialogInterface.dismiss();
				}
			}).create().show();
		}
	}
	
	@Override
	public void onLocalDBQueryFinished(Cursor cursor) {
		
		// The cursor is handed to the view with the flag false.
		getView().setFriendsCursor(cursor, false);
	}
	
	public ChatListPresenter(){
	}

    @Override
    public void onResume() {
        // ID_BASE_2 notifications are cancelled and flagged before super.onResume, so none stay up
        // while the list is on screen.
        NotifyManager.getInstance().cancelNotifications(new int[]{NotifyManager.INotification.ID_BASE_2});
        NotifyManager.getInstance().addFlag(NotifyManager.INotification.ID_BASE_2, null);
        super.onResume();
        MessageNoticeManager.getInstance().disableTypes(new int[]{11});
    }

    @Override
	public void onPause() {
        MessageNoticeManager.getInstance().disableTypes(new int[]{11});
		// Leaving the screen marks notice messages read; after super.onPause it drops the
		// ID_BASE_2 flag and cancels those notifications again.
		ProcessorFactory.getInstance(PersonalMessageProcessor.class).markNoticeMessagesRead();
		super.onPause();
        NotifyManager.getInstance().removeFlag(NotifyManager.INotification.ID_BASE_2, null);
        NotifyManager.getInstance().cancelNotifications(new int[]{NotifyManager.INotification.ID_BASE_2});
	}
}
