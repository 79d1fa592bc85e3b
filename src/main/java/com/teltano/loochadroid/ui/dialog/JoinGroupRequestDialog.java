/*
 * Reuses the voice-capable add-friend dialog as a request to join a group. The voice controls are
 * hidden, the avatar shows a group image, and the heading and input hint are replaced.
 */
package com.teltano.loochadroid.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.teltano.loochadroid.campuscloud.R;

public class JoinGroupRequestDialog extends AddFriendWithVoiceDialog {
	private String avatarUrl;
	private String joinMessage;
	
	public JoinGroupRequestDialog(Context context) {
		super(context);
	}

	/**
	 * Stores the avatar URL and message before showing the dialog, so that onStart, which runs on
	 * show, can put them into the name view and the avatar.
	 */
	public void showRequest(String avatarUrl, String joinMessage){
		this.avatarUrl = avatarUrl;
		this.joinMessage = joinMessage;
		super.show();
	}
	
	@Override
	public void setInputHint() {
		if(messageInput != null){
			messageInput.setHint(getContext().getResources().getString(R.string.group_request_verify));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		avatar.setDefaultImage(com.teltano.loochadroid.R.drawable.ic_group_default);
		avatar.setBrokenImage(com.teltano.loochadroid.R.drawable.ic_group_default);
		avatar.setImageRotate(0f);
		avatar.setVisibility(View.VISIBLE);
		addVoiceButton.setVisibility(View.GONE);
		voiceGroup.setVisibility(View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		nameView.setText(getContext().getString(R.string.group_join_request, joinMessage));
		avatar.load(avatarUrl);
	}
}
