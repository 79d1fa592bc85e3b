package com.teltano.loochadroid.ui.dialog;

import android.content.Context;

import com.teltano.loochadroid.campuscloud.R;

/**
 * avatarUrl and userName are taken from the user that the dialog is shown for.
 */
public class InviteGroupDialog extends AddFriendDialog {
	private String avatarUrl;
	private String userName;
	
	public InviteGroupDialog(Context context) {
		super(context);
	}

	@Override
	protected void onStart() {
		super.onStart();
		if (user != null) {
			userName = user.getDisplayName();
			avatarUrl = user.avatar;
		}
		nameView.setText(getContext().getString(R.string.group_invite_request, userName));
		avatar.load(avatarUrl);
	}
}
