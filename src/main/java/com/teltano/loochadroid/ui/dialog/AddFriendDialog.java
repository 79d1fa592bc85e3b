/*
 * Asks the user to confirm a friend request to one user, with an optional short message and a
 * checkbox to send it as a secret request. Views are found in onCreate from a layout that
 * subclasses may replace, and onStart refills them from the stored user and the private settings
 * each time the dialog is shown. A send or cancel click stores a result code and dismisses, so
 * callers read getResultCode, isPlainSend and getMessage after the dialog closes. Both show
 * methods set the result code back to 0, so it describes only the latest showing.
 */
package com.teltano.loochadroid.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.StringUtil;

public class AddFriendDialog extends Dialog implements OnClickListener, OnCheckedChangeListener {
	
	protected LoadableImageView avatar;
	protected TextView nameView;
	protected EditText messageInput;
	protected TextView messageLimit;
	protected Button sendButton;
	protected Button cancelButton;
	protected CheckBox secretCheckBox;
	protected CacheUser user;
	// 0: none, 1: send, 2: cancel, 3: send as secret friend
	protected int resultCode = 0;
	protected int maxMessageLength = 30;

	public AddFriendDialog(Context context) {
		super(context, R.style.TransNoTitleBar);
	}

	public AddFriendDialog(Context context, int theme) {
		super(context, theme);
	}

	protected int getLayoutResId(){
		return com.teltano.loochadroid.campuscloud.R.layout.layout_campus_friends_add_dialog;
	}

	/**
	 * A null user leaves the dialog hidden; otherwise the user is stored before showing so onStart
	 * can fill in the name and avatar.
	 */
	public void showForUser(CacheUser user){
		if(user == null){
			return;
		}
		this.user = user;
		resultCode = 0;
		super.show();
	}

	/**
	 * Shows for whatever user was set before, which may be null; onStart then leaves the name and
	 * avatar as they were.
	 */
	public void showDialog(){
		resultCode = 0;
		super.show();
	}

	/** Sets the user the request goes to; on a dialog already shown, its name and avatar too. */
	public void setUser(CacheUser user){
		this.user = user;
		if(user != null && nameView != null){
			nameView.setText(getContext().getString(getTitleResId(), user.getDisplayName()));
			avatar.load(user.avatar);
		}
	}

	/**
	 * Subclasses can swap the title; the string is formatted with the user's display name as its
	 * one argument.
	 */
	public int getTitleResId(){
		return com.teltano.loochadroid.campuscloud.R.string.add_friends_with_name;
	}
	
	/**
	 * The hint is cleared when the message is disabled, so a disabled input shows nothing.
	 */
	public void setInputHint(){
		if(messageInput != null){
			messageInput.setHint(messageEnabled?getContext().getResources().getString(com.teltano.loochadroid.campuscloud.R.string.campus_friend_add_message):"");
		}
	}
	
	public CacheUser getUser(){
		return user;
	}
	
	/** Whether the request was sent as a plain (non-secret) one. */
	public boolean isPlainSend(){
		// Only code 1 counts: a secret send (3), a cancel (2) or no choice (0) all give false.
		if(resultCode == 1){
			return true;
		}
		return false;
	}

	/***
	 * get message in send box here
	 */
	public String getMessage(){
		// Before onCreate has run there is no input view, so this gives an empty string.
		if(messageInput != null){
			return messageInput.getText().toString();
		}
		return "";
	}

	public int getResultCode(){
		return resultCode;
	}
	
	/**
	 * When non-null, onStart puts this text into the input each time the dialog starts, with the
	 * cursor after it.
	 */
	private String defaultMessage;
	
	protected void onCreate(Bundle savedInstanceState) {
		// The layout comes from getLayoutResId, so a subclass layout must contain the same view
		// ids for the lookups and casts below.
		setContentView(getLayoutResId());
		avatar = (LoadableImageView)findViewById(com.teltano.loochadroid.campuscloud.R.id.id_campus_friend_add_avatar);
		nameView = (TextView)findViewById(com.teltano.loochadroid.campuscloud.R.id.id_campus_friend_add_name);
		messageInput = (EditText)findViewById(com.teltano.loochadroid.campuscloud.R.id.id_campus_message);
		messageInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Runs on every change, including the setText calls in onStart, and shows the
				// current length over 30: typing "hello" gives "5/30".
				messageLimit.setText(s.toString().length()+"/30");
			}
		});
		messageInput.setOnClickListener(this);
		messageLimit = (TextView)findViewById(com.teltano.loochadroid.campuscloud.R.id.id_campus_message_limit);
		sendButton = (Button)findViewById(com.teltano.loochadroid.campuscloud.R.id.id_campus_send);
		secretCheckBox = (CheckBox)findViewById(com.teltano.loochadroid.campuscloud.R.id.id_campus_send_secret_fried);
		cancelButton = (Button)findViewById(com.teltano.loochadroid.campuscloud.R.id.id_campus_cancel);
		// cancelHidden is read only here, once per dialog, so hideCancelButton must be called
		// before the first show to have an effect.
		if(cancelHidden){
			cancelButton.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onStart() {
		// Runs on each showing and rebuilds the view state from the fields, so a dialog reused for
		// another user starts with an empty input.
		super.onStart();
		messageLimit.setText("0/"+maxMessageLength);
		messageInput.setText("");
		if(user != null){
			nameView.setText(getContext().getString(getTitleResId(), user.getDisplayName()));
			avatar.load(user.avatar);
		}
		if(defaultMessage != null){
			messageInput.setText(defaultMessage);
			// Puts the cursor after the prefilled text so typing continues it.
			messageInput.setSelection(messageInput.getText().length());
			
		}
		// With the message disabled the input cannot be edited and the counter is hidden.
		messageInput.setEnabled(messageEnabled);
		if(messageEnabled){
			messageLimit.setVisibility(View.VISIBLE);
		}else{
			messageInput.setHint("");
			messageLimit.setVisibility(View.GONE);
		}
		
		// Custom labels replace the layout's text only when non-empty.
		if(!StringUtil.isEmpty(sendText)){
			sendButton.setText(sendText);
		}
		sendButton.setOnClickListener(this);
		if(!StringUtil.isEmpty(cancelText)){
			cancelButton.setText(cancelText);
		}
		cancelButton.setOnClickListener(this);
		secretCheckBox.setOnCheckedChangeListener(this);
	};
	
	private String sendText;
	private String cancelText;
	private boolean messageEnabled = true;
	private boolean secretChecked = false;
	private boolean cancelHidden = false;
	@Override
	public void onClick(View v) {
		// The dialog is dismissed only after the result code is stored, so anything that reacts to
		// it closing sees the final code; tapping the input just clears its hint.
		switch(v.getId()){
		case com.teltano.loochadroid.campuscloud.R.id.id_campus_message:
			messageInput.setHint("");
			break;
		case com.teltano.loochadroid.campuscloud.R.id.id_campus_send:
			// The checkbox state at click time picks the code: checked gives 3, unchecked gives 1.
			this.resultCode = secretChecked?3:1;
			dismiss();
			break;
		case com.teltano.loochadroid.campuscloud.R.id.id_campus_cancel:
			this.resultCode = 2;
			dismiss();
			break;
		}
	}
	public void hideCancelButton(){
		cancelHidden = true;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton view, boolean checked) {
		// Mirrors the checkbox so the send click can choose between codes 1 and 3.
		secretChecked = checked;
	}
}
