/*
 * Lists address-book contacts, each with an add button, and handles inviting them or sending
 * friend requests. onCreate sets a ContactInvitePresenter, attaches a cursor adapter and calls
 * loadContacts. loadContacts asks for confirmation on the first read, and the presenter returns
 * results as a cursor through showContacts. The add button acts on the contact's status: "0" sends
 * an invite, "2" opens the add-friend dialog, and "1" does nothing. Closing that dialog with
 * result 1 or 3 sends the friend request.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.widget.ResourceCursorAdapter;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ContactListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ContactInvitePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ContactListView;
import com.teltano.loochadroid.model.server.AddressBookContact;
import com.teltano.loochadroid.provider.processor.ContactInviteProcessor;
import com.teltano.loochadroid.ui.dialog.AddFriendWithVoiceDialog;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.mvp.presenter.IPresenter;

public class ActNewFriends extends ActSlidingBase<ContactListPresenter<ContactListView>>
		implements DialogInterface.OnDismissListener, View.OnClickListener, ContactListView {
	private ContactAdapter adapter;
	private AddFriendWithVoiceDialog addFriendDialog;

	/**
	 * Created once on first use. Its dismiss listener is this screen, so onDismiss can read the
	 * dialog's result.
	 */
	private AddFriendWithVoiceDialog getAddFriendDialog() {
		if (addFriendDialog == null) {
			addFriendDialog = new AddFriendWithVoiceDialog(this);
			addFriendDialog.create();
			addFriendDialog.setOnDismissListener(this);
		}
		return addFriendDialog;
	}

	@Override
	public void showContacts(Cursor cursor) {
		// changeCursor replaces the adapter's cursor and refreshes the list.
		adapter.changeCursor(cursor);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_add) {
			// Checks the network before acting on a tap, and shows a toast instead when offline.
			if (!NetworkUtil.isNetworkAvailable(this)) {
				ToastUtil.show(this, getString(R.string.network_error_try_later), Toast.LENGTH_SHORT);
				return;
			}
			// bindView stored this contact on the button, so the tap acts on that row's contact.
			AddressBookContact contact = (AddressBookContact) v.getTag(R.id.id_friend);
			if (TextUtils.equals(contact.status, "0")) {
				getPresenter().inviteContact(contact);
			} else if (TextUtils.equals(contact.status, "2")) {
				CacheUser cacheUser = new CacheUser(contact.getId(), contact.name, contact.avatar);
				// The dialog is shown first and then given its user. getAddFriendDialog returns
				// the same instance both times.
				getAddFriendDialog().showDialog();
				getAddFriendDialog().setUser(cacheUser);
			} else if (TextUtils.equals(contact.status, "1")) {
				return;
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBodyLayout(R.layout.layout_address_book_list);
		setTitleRes(R.string.new_friends);
		// Set before the adapter is built, because the adapter takes getPresenter() and newView
		// registers each avatar's presenter with it.
		setPresenter(new ContactInvitePresenter());
		ListView list = (ListView) findViewById(R.id.content);
		adapter = new ContactAdapter(this, this, getPresenter());
		list.setDividerHeight(0);
		list.setAdapter(adapter);
		loadContacts();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		if (dialog == addFriendDialog) {
			switch (addFriendDialog.getResultCode()) {
				case 1:
					// Result 1 sends the request with false and result 3 with true, and both pass
					// any recorded voice files. Other results send nothing.
					getPresenter().sendFriendRequest(addFriendDialog.getUser(), addFriendDialog.getMessage(), addFriendDialog.getVoiceFiles(), false);
					break;
				case 3:
					getPresenter().sendFriendRequest(addFriendDialog.getUser(), addFriendDialog.getMessage(), addFriendDialog.getVoiceFiles(), true);
					break;
			}
		}
	}

	public void loadContacts() {
		// When the processor's change flag is set, contacts are reloaded straight away without the
		// consent prompt.
		if (ContactInviteProcessor.getInstance().isChangeFlagSet()) {
			getPresenter().loadContacts();
			return;
		}
		SharedPreferences sp = this.getSharedPreferences("loocha_preference.xml", Context.MODE_PRIVATE);
		final SharedPreferences.Editor editor = sp.edit();
		// Defaults to true, so the first visit asks before reading the address book. Only OK
		// stores false.
		boolean isLoadContact = sp.getBoolean("isLoadContact", true);
		if (!isLoadContact) {
			getPresenter().loadContacts();
			return;
		}
		// Ask once before reading the address book
		new CustomDialog.Builder(this)
				.setTitle(R.string.alert_title)
				.setContentText(R.string.read_contact_info)
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Cancel closes the screen without loading. The flag stays true,
								// so the prompt appears again next time.
								finish();
							}
						})
				.setPositiveButton(R.string.ok,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								getPresenter().loadContacts();
								editor.putBoolean("isLoadContact", false);
								editor.commit();
							}
						}).create().show();
	}

	static class ContactViewHolder {
		UserAvatarView avatarView;
		TextView nameView;
		Button addButton;
		View divider;
	}

	static class ContactAdapter extends ResourceCursorAdapter implements View.OnClickListener {
		private Context context;
		private View.OnClickListener clickListener;
		private int avatarPadding;
		private IPresenter presenter;

		public ContactAdapter(Context context, View.OnClickListener listener, IPresenter presenter) {
			// Starts with no cursor, so the list is empty until showContacts supplies one.
			super(context, R.layout.layout_search_friend_item, null);
			this.context = context;
			clickListener = listener;
			avatarPadding = StringUtil.dpToPx(context, 6);
			this.presenter = presenter;
		}

		@Override
		public void bindView(View view, Context context, Cursor cursor) {
			ContactViewHolder holder = (ContactViewHolder) view.getTag();
			AddressBookContact contact = AddressBookContact.fromCursor(cursor);
			// The last row hides its divider so no line shows below the list.
			if (cursor.isLast()) {
				holder.divider.setVisibility(View.INVISIBLE);
			} else {
				holder.divider.setVisibility(View.VISIBLE);
			}

			// Only statuses "1" and "2" get a CacheUser and a clickable avatar. Other rows clear
			// the avatar's user and disable clicks.
			if (TextUtils.equals(contact.status, "2")
					|| TextUtils.equals(contact.status, "1")) {
				CacheUser cacheUser = new CacheUser(contact.contactId, contact.name, contact.avatar);
				holder.avatarView.setCacheUser(cacheUser);
				holder.avatarView.setClickable(true);
			} else {
				holder.avatarView.setCacheUser(null);
				holder.avatarView.setClickable(false);
			}
			if (!StringUtil.isEmpty(contact.name)) {
				holder.nameView.setText(contact.name);
			}
			// Tags the button with this row's contact for ActNewFriends.onClick to read.
			holder.addButton.setTag(R.id.id_friend, contact);
		}

		@Override
		public View newView(Context context, Cursor cursor, ViewGroup parent) {
			View view = super.newView(context, cursor, parent);
			ContactViewHolder holder = (ContactViewHolder) view.getTag();
			// Builds the holder only for a view without a tag. Each new avatar's presenter is
			// added as a sub-presenter of the screen's presenter.
			if (holder == null) {
				holder = new ContactViewHolder();
				holder.avatarView = UserAvatarView.fromView(view);
				holder.nameView = (TextView) view.findViewById(R.id.id_name);
				holder.addButton = (Button) view.findViewById(R.id.id_add);
				holder.divider = view.findViewById(R.id.id_divider);
				holder.addButton.setOnClickListener(clickListener);
				view.setTag(holder);
				presenter.addSubPresenter(holder.avatarView.getPresenter());
			}
			// A tap on the row itself is forwarded to the avatar.
			view.setOnClickListener(this);
			return view;
		}

		@Override
		public void onClick(View v) {
			// A row tap behaves like an avatar tap, which only does something for rows whose
			// avatar was made clickable in bindView.
			ContactViewHolder holder = (ContactViewHolder) v.getTag();
			if (holder != null) {
				holder.avatarView.performClick();
			}
		}
	}

}
