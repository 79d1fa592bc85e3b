package com.teltano.loochadroid.ui.dialog;

import android.content.Context;

import com.teltano.loochadroid.campuscloud.R;

/**
 * avatarUrl and userName are never set in this class, so title and avatar get null unless set some
 * other way.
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
		nameView.setText(getContext().getString(R.string.group_invite_request, userName));
		avatar.load(avatarUrl);
	}
}
