package com.teltano.loochadroid.campuscloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.campuscloud.R;

import java.util.ArrayList;

/**
 * The friend choice (CampusActivityManager.startFriendChoice and its kin): the friend picker whose
 * commit hands the picked friends back to its caller as "chat_friend_list", at most as many as the
 * caller put under "friend_choice_mode".
 */
public class ActFriendChoice extends ActCampusChatRoomFriendsSelect {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getIntent().getStringExtra("title");
		// A missing or empty "title" extra falls back to the select-friends string.
		setTitleText((CharSequence) (TextUtils.isEmpty(title) ? getString(R.string.select_friends) : title));
	}

	/** The user's chat rooms are no choice here. */
	@Override
	public void setMyChatRoomVisible(boolean ownerChatRoom) {
		// The argument is ignored; false is always passed on.
		super.setMyChatRoomVisible(false);
	}

	@Override
	public void onCommitClick(int count) {
		// With nothing picked, the toast shows and the picker stays open.
		if (getSelectedFriends().isEmpty()) {
			Toast.makeText(this, R.string.select_friends, Toast.LENGTH_SHORT).show();
			return;
		}
		// The friends are copied into an ArrayList so the extra is put as a Serializable.
		setResult(RESULT_OK, new Intent().putExtra("chat_friend_list", new ArrayList<CacheFriend>(getSelectedFriends())));
		finish();
	}
}
