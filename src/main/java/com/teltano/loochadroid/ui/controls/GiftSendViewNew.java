/*
 * Vertical panel for sending a gift to one user. showGift fills in the gift's name, animation,
 * condition text and default message. The recipient comes either from setCacheUser or from a
 * friend picker whose result arrives through handleActivityResult, and is held in cacheUser.
 * Tapping send passes that recipient and the message to the registered GiftSendListener. While a
 * send is pending, the send button shows a spinner and stays disabled until the next showGift call
 * restores it.
 */
package com.teltano.loochadroid.ui.controls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.model.server.campus.AnimationMetadata;
import com.teltano.loochadroid.ui.controls.download.GiftLoadableImageView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 新版送礼物界面
 *
 */
public class GiftSendViewNew extends LinearLayout implements View.OnClickListener {

	private GiftLoadableImageView giftImage;
	private TextView honoraryName;
	private TextView giftTarget;
	private EditText giftMessage;
	private Button sendButton;
	private Button cancelButton;

	private TextView honoraryCondition;

	/**
	 * Receives send and cancel events; when it is null, send only switches the button to its
	 * sending state and cancel does nothing.
	 */
	private GiftSendListener giftListener;
	/**
	 * Gift recipient; null until setCacheUser or a friend-picker result provides one. sendGift
	 * refuses to proceed while it is null or has an empty userId.
	 */
	private CacheUser cacheUser;

	/**
	 * Spinner for the send button; sendGift starts it and showGift stops it.
	 */
	com.aviary.android.feather.graphics.AnimatedRotateDrawable loadingDrawable = new com.aviary.android.feather.graphics.AnimatedRotateDrawable(getResources(), R.drawable.ic_progress_small);

	public GiftSendViewNew(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		// Inflates straight into this LinearLayout (attachToRoot true), so the findViewById calls
		// below search this view's own children.
		LayoutInflater.from(getContext()).inflate(R.layout.layout_campus_gift_send, this, true);
		setOrientation(LinearLayout.VERTICAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
		int padding = getContext().getResources().getDimensionPixelSize(R.dimen.padding_large);
		setPadding(padding, 0, padding, 0);
		giftImage = (GiftLoadableImageView) findViewById(R.id.id_ani_gift);
		honoraryName = (TextView)findViewById(R.id.id_honorary_name);
		giftTarget = (TextView)findViewById(R.id.id_gift_target);
		giftMessage = (EditText) findViewById(R.id.id_gift_message);

		sendButton = (Button) findViewById(R.id.id_campus_gift_send_desc);
		cancelButton = (Button) findViewById(R.id.id_campus_gift_cancel);

		honoraryCondition = (TextView) findViewById(R.id.id_honorary_condition);

		giftTarget.setOnClickListener(this);
		sendButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		// Placeholder prompt until a recipient is chosen; setCacheUser or handleActivityResult
		// replaces it with the display name.
		giftTarget.setText(R.string.send_gift_friend_select);
	}

	private void sendGift() {
		// Without a recipient the user only gets a toast, and nothing is sent.
		if(cacheUser == null || TextUtils.isEmpty(cacheUser.userId)) {
			ToastUtil.show(getContext(), R.string.send_gift_friend_select_toast, Toast.LENGTH_SHORT, 1);
			return;
		}
		String msg = giftMessage.getText().toString().trim();
		// An empty or whitespace-only message falls back to the hint, which showGift set to the
		// default message, so an untouched field sends the default text.
		if (TextUtils.isEmpty(msg)) {
			msg = giftMessage.getHint().toString().trim();
		}
		// The button goes into a disabled, spinning sending state before the listener runs, and
		// stays that way until showGift is called again.
		sendButton.setText(R.string.sending_gift);
		sendButton.setCompoundDrawablesWithIntrinsicBounds(loadingDrawable, null, null, null);
		sendButton.setEnabled(false);
		loadingDrawable.start();
		if (giftListener != null) {
			giftListener.onSend(this.cacheUser, msg);
		}
	}

	/**
	 * nameFromType 2 gets the special colour and icon, and any other value the plain style.
	 * canChat chooses between an enabled send button and a disabled one labelled with the
	 * putOnTextRes string resource.
	 */
	public void showGift(int nameFromType, String nameText, String animationId, AnimationMetadata metadata, CharSequence conditionText, String defaultMsg, boolean canChat, int putOnTextRes) {
		this.honoraryName.setText(nameText);
		if(nameFromType == 2){
			honoraryName.setTextColor(getContext().getResources().getColor(R.color.honorary_remind_name_special));
			honoraryName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_honorary_special, 0, 0, 0);
		}else{
			honoraryName.setTextColor(getContext().getResources().getColor(R.color.honorary_remind_name));
			honoraryName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		}

		// Clears the previous animation before loading the new one, so a reused panel does not
		// keep the old gift.
		this.giftImage.restore();
		this.giftImage.loadAnimationMetadata(metadata, animationId);
		this.honoraryCondition.setText(conditionText);
		this.giftMessage.setHint(defaultMsg == null ? "" : defaultMsg);

		this.sendButton.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		if(canChat){
			sendButton.setText(R.string.send_gift_btn);
			sendButton.setEnabled(true);
		}else{
			sendButton.setText(putOnTextRes);
			sendButton.setEnabled(false);
		}

		loadingDrawable.stop();
	}

	/**
	 * Returns true only when request code 19 brings a non-empty friend list, and only the first
	 * friend is taken. Missing data, an empty list or another code returns false and keeps the
	 * current recipient.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {

		if(requestCode == 19 && data != null){
			Serializable listStr = data.getSerializableExtra("chat_friend_list");
			List<CacheFriend> list = listStr != null ? (ArrayList<CacheFriend>)listStr : null;
			if(list == null || list.isEmpty()){
				return false;
			}
			cacheUser = list.get(0).getCacheUser();
			giftTarget.setText(cacheUser.getDisplayName());
			return true;
		}
		return false;
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_gift_target:
			CampusActivityManager.startFriendChoiceForResult((Activity) getContext(), 1, null, false, false);
			break;
		case R.id.id_campus_gift_cancel:

			if (this.giftListener != null) {
				this.giftListener.onCancel();
			}
			break;
		case R.id.id_campus_gift_send_desc:
			sendGift();
			break;
		}
	}

	/**
	 * A non-null user becomes a fixed recipient whose target text is no longer clickable, so the
	 * picker cannot replace it. A null argument is ignored.
	 */
	public void setCacheUser(CacheUser cacheUser) {
		if(cacheUser != null){
			this.cacheUser = cacheUser;
			giftTarget.setText(cacheUser.getDisplayName());
			giftTarget.setClickable(false);
		}
	}

	public interface GiftSendListener {
		void onSend(CacheUser user, String msg);

		void onCancel();
	}

	public void setOnGiftClickListener(GiftSendListener listener) {
		this.giftListener = listener;
	}
}
