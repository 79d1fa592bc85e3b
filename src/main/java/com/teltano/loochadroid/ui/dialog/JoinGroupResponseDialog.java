/*
 * Turns the add-friend dialog into a review of a group join request with agree, refuse and ignore
 * buttons. showResponse stores the notice and texts and opens the dialog, and onStart fills the
 * views from them. Each of the three buttons records a ResponseAction and dismisses, so the caller
 * reads getResponseResult after the dialog closes. The result stays DEFAULT until one of those
 * buttons is tapped.
 */
package com.teltano.loochadroid.ui.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.model.server.Notice;

public class JoinGroupResponseDialog extends AddFriendWithVoiceDialog {
	private String groupName;
	private String userName;
	private String verifyMessage;
	private Notice notice;
	private Button ignoreButton;
	private Button agreeButton;
	private Button refuseButton;
	private ResponseAction responseResult = ResponseAction.DEFAULT;
	
	public JoinGroupResponseDialog(Context context) {
		super(context);
	}

	public void showResponse(Notice notice, String groupName, String userName, String verifyMessage){
		this.notice = notice;
		this.groupName = groupName;
		this.userName = userName;
		this.verifyMessage = verifyMessage;
		super.show();
	}
	
	public ResponseAction getResponseResult() {
		return responseResult;
	}

	public String getVerifyMessage() {
		return verifyMessage;
	}
	
	public Notice getNotice(){
		return this.notice;
	}

	@Override
	public void onClick(View v) {
		// Clicks from any other view fall through to the add-friend dialog's own handling.
		switch (v.getId()) {
		case R.id.id_join_group_refuse_bt:
			this.responseResult = ResponseAction.REFUSE;
			this.dismiss();
			break;
		case R.id.id_join_group_ignore_bt:
			this.responseResult = ResponseAction.IGNORE;
			this.dismiss();
			break;
		case R.id.id_join_group_agree_bt:
			this.responseResult = ResponseAction.AGREE;
			this.dismiss();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Hides the add-friend button row while keeping its space, since the view is INVISIBLE
		// rather than GONE, and shows the response row in its place.
		findViewById(R.id.id_add_friend_button_region).setVisibility(View.INVISIBLE);
		findViewById(R.id.id_join_group_response_button_region).setVisibility(View.VISIBLE);
		ignoreButton = (Button)findViewById(R.id.id_join_group_ignore_bt);
		ignoreButton.setOnClickListener(this);
		agreeButton = (Button)findViewById(R.id.id_join_group_agree_bt);
		agreeButton.setOnClickListener(this);
		refuseButton = (Button)findViewById(R.id.id_join_group_refuse_bt);
		refuseButton.setOnClickListener(this);
		addVoiceButton.setVisibility(View.GONE);
		voiceGroup.setVisibility(View.GONE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		sendButton.setText(getContext().getString(R.string.group_examine_accept));
		cancelButton.setText(getContext().getString(R.string.group_examine_refuse));
		ignoreButton.setVisibility(View.VISIBLE);
		// The input shows the group name and is disabled, and the length counter is hidden, so the
		// field can only be read here.
		messageInput.setText(this.groupName);
		messageInput.setEnabled(false);
		messageLimit.setVisibility(View.INVISIBLE);
		// notice must be set, as showResponse does, before the dialog starts, because its avatar
		// and user name are read here.
		avatar.load(notice.getAvatar());
		nameView.setText(getContext().getString(R.string.group_join_response, notice.getUser_name(), userName));
	}
	
	public enum ResponseAction{
		AGREE,
		REFUSE,
		IGNORE,
		DEFAULT
	}
}
