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
	 * Stores the values before show so onStart can put them on the title and avatar.
	 */
	public void showRequest(String avatarUrl, String joinMessage){
		this.avatarUrl = avatarUrl;
		this.joinMessage = joinMessage;
		super.show();
	}
	
	@Override
	public void setInputHint() {
		if(verifyInput != null){
			verifyInput.setHint(getContext().getResources().getString(R.string.group_request_verify));
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		avatarView.setDefaultImage(com.teltano.loochadroid.R.drawable.ic_group_default);
		avatarView.setBrokenImage(com.teltano.loochadroid.R.drawable.ic_group_default);
		// Rotation is reset to 0 so the group icon is drawn upright.
		avatarView.setImageRotate(0f);
		avatarView.setVisibility(View.VISIBLE);
		voiceRecordView.setVisibility(View.GONE);
		voicePlayView.setVisibility(View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		titleView.setText(getContext().getString(R.string.group_join_request, joinMessage));
		avatarView.load(avatarUrl);
	}
}
