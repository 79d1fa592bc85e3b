/*
 * Cursor adapter for the friend-related personal messages list. newView builds a
 * FriendRequestHolder for each row and makes the adapter the row's click listener. bindView reads
 * the message and four optional state columns from the cursor, picks the message text and the
 * label and enabled state of the action button, then stores the message in view tags. Tapping the
 * button leads to respondToMessage. For a received request it sends an accept through
 * MessageSender behind a progress dialog, and FriendResponseCallback then dismisses that dialog,
 * deletes the message and shows a toast. For any other message it opens the shared add-friend
 * dialog, and onDismiss sends a request task based on the dialog's result. The pending friend id,
 * the two lazily created dialogs and uiHandler are shared across these calls.
 */
package com.teltano.loochadroid.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CachePersonalMessage;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.PMContent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.service.DeleteCallback;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.model.FriendResponse;
import com.teltano.loochadroid.model.server.PersonalMessage;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.ui.controls.task.SendCloseFriendRequestTask;
import com.teltano.loochadroid.ui.controls.task.SendFriendRequestTask;
import com.teltano.loochadroid.ui.adapter.holder.MessageItemHolder;
import com.teltano.loochadroid.ui.dialog.AddFriendWithVoiceDialog;
import com.teltano.loochadroid.ui.dialog.CustomProgressDialog;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterNewFreinds extends CacheElementCursorAdapter<CachePersonalMessage> implements OnDismissListener,
		OnClickListener {

	/**
	 * Id of the user the add-friend dialog is open for. respondToMessage sets it before the dialog
	 * is shown, and onDismiss reads it to address the request, because the dialog callback has no
	 * other way to know the target.
	 */
	private String pendingFriendId;
	/**
	 * Created once on first use by getAddFriendDialog and then reused for every row. Each
	 * dismissal of it goes to onDismiss.
	 */
	private AddFriendWithVoiceDialog addFriendDialog;
	/**
	 * Built on the thread that constructs the adapter. FriendResponseCallback posts its dialog and
	 * toast work here, so that work runs on this thread's looper.
	 */
	protected Handler uiHandler = new Handler();
	/**
	 * Spinner shared by the response path and the request path. It stays null until
	 * getProgressDialog first runs, and FriendResponseCallback checks for that null.
	 */
	CustomProgressDialog progressDialog;
	public AdapterNewFreinds(Context context) {
		super(context, R.layout.layout_new_friends_item);
	}

	/**
	 * Offers only the delete entry, and passes the message in the Intent extras under the key
	 * cachePersonalMessage. A null message shows no menu and returns false.
	 */
	@Override
	public boolean showContextMenu(CachePersonalMessage cachePersonalMessage,Integer position){
		if(cachePersonalMessage != null){
			Intent data = new Intent();
			data.putExtra("cachePersonalMessage", cachePersonalMessage);
			ArrayList<Integer> selections = new ArrayList<Integer>();
			selections.add(R.string.menu_personal_message_delete);
			ContextMenuHelper.showMenu(mContext, selections, mContext.getString(com.teltano.loochadroid.R.string.reminder), data);
			return true;
		}
		return false;
	}
	/**
	 * 判断该类型是否为好友请求消息 (messageType=0, extraType=4 or 36 for SMS).
	 * 
	 * @see #isFriendResponseType
	 */
	public boolean isFriendRequestType(int messageType, int extraType) {
		// For example, (0, 36) and (0, 4) are requests, while (0, 5) is not. Any messageType other
		// than 0 is never a request.
		return messageType == 0
				&& (extraType == 4 || extraType == 36);
	}

	/**
	 * Person responses a friend request.<br />
	 * messageType=0 and extraType=5 (37 for SMS) means remote person has accepted your friend request<br />
	 * 
	 * @see #isFriendRequestType 判断该类型是否为好友请求消息
	 */
	public boolean isFriendResponseType(int messageType, int extraType) {
		// The extraType sets here and in isFriendRequestType do not overlap, so a message matches
		// at most one of the two checks.
		return messageType == 0
				&& (extraType == 5 || extraType == 37);
	}

	@Override
	public void bindView(View paramView, Context paramContext, Cursor paramCursor) {
		// A new object is built for each bind because it is stored as a view tag below and read
		// back on click. Sharing one object would make every row point at the same message.
		CachePersonalMessage cachePersonalMessage = new CachePersonalMessage();
		cachePersonalMessage.fromCursor(paramCursor);
		int position = paramCursor.getPosition();
		PMContent content = cachePersonalMessage.message_content;
		int extraType = cachePersonalMessage.getExtraType();
		String textMessage = content.text_message;
		// Each state defaults to 0 when its column is missing, because getColumnIndex returns -1.
		// A cursor without these joined columns therefore renders every row as having no relation.
		int friendState = 0, userState = 0,closeFriendState = 0,closeUserState = 0;
		int index = paramCursor.getColumnIndex("_friend_state");
		if(index > -1){
			int tmp = paramCursor.getInt(index);
			friendState = tmp;
		}
		index = paramCursor.getColumnIndex("_user_state");
		if(index > -1){
			int tmp = paramCursor.getInt(index);
			userState = tmp;
		}
		index = paramCursor.getColumnIndex("_close_friend_state");
		if(index > -1){
			int tmp = paramCursor.getInt(index);
			closeFriendState = tmp;
		}
		index = paramCursor.getColumnIndex("_close_user_state");
		if(index > -1){
			int tmp = paramCursor.getInt(index);
			closeUserState = tmp;
		}
		CacheUser user = new CacheUser(cachePersonalMessage.otherId, cachePersonalMessage.otherName,cachePersonalMessage.otherAvatar);
		String userName = user.getDisplayName();
		// The holder was attached in newView, so this assumes paramView was created by newView.
		FriendRequestHolder holder = (FriendRequestHolder) paramView.getTag();
		holder.avatar.setCacheUser(user);
		holder.nameView.setText(user.name);
		CampusHelper.setVerifyName(holder.nameView, user.getUserId());
		// The voice group is hidden first because rows are recycled. Only a friend request with a
		// non-empty voice_url turns it back on.
		holder.contentHolder.setVoiceGroupVisibility(View.GONE);
		if (isFriendRequestType(cachePersonalMessage.getMessageType(), extraType)) {
			if(!TextUtils.isEmpty(content.voice_url)){
				holder.contentHolder.setVoiceGroupVisibility(View.VISIBLE);
				holder.contentHolder.bindVoice(content.voice_url, content.voice_duration, new MessageItemHolder.VoiceIconSet(com.teltano.loochadroid.R.drawable.ic_message_item_voice_play_my_space, com.teltano.loochadroid.R.drawable.ic_message_item_voice_stop_my_space));
			}
			// A sent request shows a fixed label. A received request with no text uses a template
			// filled with the sender's display name. A received request with text shows a request
			// label followed by that text.
			if (cachePersonalMessage.send) {
				holder.messageView.setText(
						extraType == 36 ? R.string.send_sms_request : R.string.send_friend_request);
			} else if (TextUtils.isEmpty(textMessage)) {
				holder.messageView.setText(mContext.getString(extraType == 36 ? R.string.receiver_sms_request
						: R.string.receiver_friend_request, userName));
			} else {
				StringBuilder msg = new StringBuilder();
				msg.append(mContext.getString(extraType == 36 ? R.string.get_sms_request
						: R.string.get_friend_request));
				msg.append(textMessage);
				holder.messageView.setText(msg.toString());
			}
			// The button starts gray. Only the branches that enable it switch it to the green
			// background with white text.
			holder.arrowButton.setBackgroundResource(com.teltano.loochadroid.R.drawable.theme_button_gray);
			holder.arrowButton.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			if (cachePersonalMessage.send) {
				holder.arrowButton.setText(R.string.friend_ver);
				holder.arrowButton.setEnabled(false);
			}else{
				// SMS requests (36) are judged by the close-friend columns, and other requests by
				// the regular columns plus user.relation. Example with extraType 4: friendState 2
				// and userState 2 gives friend_has_add, disabled; userState 1 gives friend_ignore,
				// disabled; userState 0 gives the enabled green friend_accept button.
				if(extraType == 36){
					if( (closeFriendState == 2 && closeUserState == 2)){
						holder.arrowButton.setText(R.string.friend_has_add);
						holder.arrowButton.setTextColor(mContext.getResources().getColor(R.color.text_gray));
						holder.arrowButton.setEnabled(false);
					}else if(closeUserState == 3){
						holder.arrowButton.setText(R.string.friend_ignore);
						holder.arrowButton.setTextColor(mContext.getResources().getColor(R.color.text_gray));
						holder.arrowButton.setEnabled(false);
					}else{
						holder.arrowButton.setBackgroundResource(com.teltano.loochadroid.R.drawable.theme_button_green);
						holder.arrowButton.setTextColor(mContext.getResources().getColor(com.teltano.loochadroid.R.color.white));
						holder.arrowButton.setText(R.string.friend_accept);
						holder.arrowButton.setEnabled(true);
					}
				}else{
					if( (friendState == 2 && userState == 2) || user.relation == 3 ){
						holder.arrowButton.setText(R.string.friend_has_add);
						holder.arrowButton.setTextColor(mContext.getResources().getColor(R.color.text_gray));
						holder.arrowButton.setEnabled(false);
					}else if(userState == 1){
						holder.arrowButton.setText(R.string.friend_ignore);
						holder.arrowButton.setTextColor(mContext.getResources().getColor(R.color.text_gray));
						holder.arrowButton.setEnabled(false);
					}else{
						holder.arrowButton.setBackgroundResource(com.teltano.loochadroid.R.drawable.theme_button_green);
						holder.arrowButton.setTextColor(mContext.getResources().getColor(com.teltano.loochadroid.R.color.white));
						holder.arrowButton.setText(R.string.friend_accept);
						holder.arrowButton.setEnabled(true);
					}
				}
			}
		} else if (isFriendResponseType(cachePersonalMessage.getMessageType(), extraType)) {
			if (TextUtils.isEmpty(textMessage)) {
				String message = "";
				if (cachePersonalMessage.send) {
					message = mContext.getString(
							extraType == 37 ? R.string.send_sms_response_accepted
									: R.string.send_friend_response_accepted, userName);
				} else {
					message = mContext.getString(
							extraType == 37 ? R.string.receiver_sms_response_accepted
									: R.string.receiver_friend_response_accepted, userName);
				}
				holder.messageView.setText(message);
			} else {
				holder.messageView.setText(textMessage);
			}
			holder.arrowButton.setText(R.string.friend_has_add);
			holder.arrowButton.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			holder.arrowButton.setEnabled(false);
		} else {
			if (TextUtils.isEmpty(textMessage)) {
				holder.messageView.setText("");
			} else if (textMessage.indexOf("(") != -1) {
				int open = textMessage.indexOf("(") + 1;
				int close = textMessage.indexOf(")", open);
				String phoneNum = textMessage
						.substring(open, close == -1 ? textMessage.length() : close);
				holder.messageView.setText(mContext.getString(R.string.phone_friends, phoneNum));
			} else if (textMessage.startsWith(String.valueOf(1))) {
				holder.messageView.setText(mContext.getString(R.string.from_tencent));
			} else if (textMessage.startsWith(String.valueOf(2))) {
				holder.messageView.setText(mContext.getString(R.string.from_sina));
			} else if (textMessage.startsWith(String.valueOf(3))) {
				holder.messageView.setText(mContext.getString(R.string.from_renren));
			}
			// The checks run in order, so "added" wins over "pending" (friend_ver), which wins
			// over "ignored". For example, closeFriendState 1 with userState 1 shows friend_ver,
			// not friend_ignore.
			if( (friendState == 2 && userState == 2) 
					|| user.relation == 3 
					|| (closeFriendState == 2 && closeUserState == 2)){
				holder.arrowButton.setText(R.string.friend_has_add);
				holder.arrowButton.setTextColor(mContext.getResources().getColor(R.color.text_gray));
				holder.arrowButton.setEnabled(false);
			}else if(closeFriendState == 1 || userState == 2){
				holder.arrowButton.setText(R.string.friend_ver);
				holder.arrowButton.setTextColor(mContext.getResources().getColor(R.color.text_gray));
				holder.arrowButton.setEnabled(false);
			} else if(closeUserState == 3 || userState == 1){
				holder.arrowButton.setText(R.string.friend_ignore);
				holder.arrowButton.setTextColor(mContext.getResources().getColor(R.color.text_gray));
				holder.arrowButton.setEnabled(false);
			}else{
				holder.arrowButton.setBackgroundResource(com.teltano.loochadroid.R.drawable.theme_button_green);
				holder.arrowButton.setText(R.string.friend_add);
				holder.arrowButton.setTextColor(mContext.getResources().getColor(com.teltano.loochadroid.R.color.white));
				holder.arrowButton.setEnabled(true);
			}
		}
		// The message and cursor position go into keyed tags on the group, next to the holder that
		// newView stored as the group's plain tag. onClick reads the message back from the
		// button's cache_element tag.
		holder.group.setTag(com.teltano.loochadroid.circle.R.id.cache_element, cachePersonalMessage);
		holder.group.setTag(com.teltano.loochadroid.R.id.position, position);
		holder.arrowButton.setTag(com.teltano.loochadroid.circle.R.id.cache_element, cachePersonalMessage);
		holder.dividerView.setVisibility(View.VISIBLE);
	}

	@Override
	public View newView(Context paramContext, Cursor paramCursor, ViewGroup paramViewGroup) {
		// The superclass inflates the row. All findViewById lookups happen once here, so bindView
		// only works through the holder.
		View view = super.newView(paramContext, paramCursor, paramViewGroup);
		FriendRequestHolder holder = new FriendRequestHolder();
		holder.group = view.findViewById(R.id.id_loocha_friends_item_group);
		holder.avatar = (UserAvatarView) view.findViewById(R.id.id_loocha_friends_item_avatar);
		holder.contentHolder = new MessageItemHolder(ViewGroup.LayoutParams.MATCH_PARENT,view,paramContext);
		holder.nameView = (TextView) view.findViewById(R.id.id_loocha_friends_item_name);
		holder.messageView = (TextView) view.findViewById(R.id.id_loocha_friends_item_message);
		holder.arrowButton = (TextView) view.findViewById(R.id.id_loocha_friends_item_arrow);
		holder.dividerView = view.findViewById(R.id.id_loocha_friends_group_divider);
		holder.avatar.setEnabled(true);
		// The adapter is the listener for every row, and onClick tells the group and the button
		// apart by view id.
		holder.group.setOnClickListener(this);
		holder.group.setOnLongClickListener(this);
		holder.arrowButton.setOnClickListener(this);
		// The group also carries the holder because onClick receives the group view and has to
		// reach the avatar through it.
		holder.group.setTag(holder);
		view.setTag(holder);
		return view;
	}

	@Override
	public void onClick(View paramView) {
		// A tap anywhere on the row is forwarded as a click on the avatar view.
		if (paramView.getId() == R.id.id_loocha_friends_item_group) {// click avatar
			FriendRequestHolder holder = (FriendRequestHolder) paramView.getTag();
			holder.avatar.performClick();
		} else if (paramView.getId() == R.id.id_loocha_friends_item_arrow) {// click add friend btn
			StatisticsAgentUtil.onEvent(mContext, "E_12_2_1");
			// The tag was set in bindView. A null tag is handled by respondToMessage returning
			// early.
			respondToMessage((CachePersonalMessage) paramView.getTag(com.teltano.loochadroid.circle.R.id.cache_element));
		}
	}

	/**
	 * respond to others friend message.
	 * 
	 * @param cachePersonalMessage
	 */
	private void respondToMessage(CachePersonalMessage cachePersonalMessage) {
		// Without an other-party id there is no one to respond to, so nothing is sent.
		if (cachePersonalMessage == null || TextUtils.isEmpty(cachePersonalMessage.otherId)) {
			return;
		}
		// A request is accepted directly. The PersonalMessage describes the message to delete
		// after the result comes back. The FriendResponse carries state 2 in smsState for SMS
		// requests (36) and in state for all other requests.
		if (isFriendRequestType(cachePersonalMessage.getMessageType(),
				cachePersonalMessage.getExtraType())) {
			PersonalMessage message = new PersonalMessage();
			message.message = cachePersonalMessage.messageId;
			message.message_type = String.valueOf(cachePersonalMessage.getMessageType());
			message.other = cachePersonalMessage.otherId;
			message.entity = new UserEntity(cachePersonalMessage.otherId,cachePersonalMessage.otherName);
			message.enterprise_id = "1";
			message.status = cachePersonalMessage.getStatus();
			FriendResponse response = new FriendResponse();
			response.friendId = cachePersonalMessage.otherId;
			if(cachePersonalMessage.getExtraType() == 36){
				response.smsState = 2;
			}else{
				response.state = 2;
			}
			sendFriendResponse(response, message);
		} else {
			// Every other message type opens the add-friend dialog. The target id is kept in
			// pendingFriendId because onDismiss only receives the dialog.
			pendingFriendId = cachePersonalMessage.otherId;
			CacheUser relation = new CacheUser(cachePersonalMessage.otherId,cachePersonalMessage.otherName,cachePersonalMessage.otherAvatar);
			getAddFriendDialog().reset();
			getAddFriendDialog().showForUser(relation);
		}
	}

	/**
	 * Send a friend response message. 发送回复好友请求的消息
	 * 
	 * @param response
	 */
	private void sendFriendResponse(FriendResponse response, PersonalMessage message) {
		// With a network, the spinner is shown before the call so that FriendResponseCallback can
		// dismiss it. Without one, the user gets only a toast and no request is made.
		if (NetworkUtil.isNetworkAvailable(mContext)) {
			getProgressDialog().show();
			MessageSender.getInstance().respondToFriend(response, null, new FriendResponseCallback(message));
		} else {
			ToastUtil.show(mContext, mContext.getString(com.teltano.loochadroid.R.string.network_error_try_later), Toast.LENGTH_SHORT);
		}
	}

	/**
	 * Lazily builds the single dialog and registers this adapter as its dismiss listener, so every
	 * close, whatever its result, goes through onDismiss.
	 */
	private AddFriendWithVoiceDialog getAddFriendDialog() {
		if (addFriendDialog == null) {
			addFriendDialog = new AddFriendWithVoiceDialog(mContext);
			addFriendDialog.create();
			addFriendDialog.setOnDismissListener(AdapterNewFreinds.this);
		}
		return addFriendDialog;
	}

	/**
	 * Every caller goes through this lazy getter except FriendResponseCallback, which reads the
	 * field directly.
	 */
	CustomProgressDialog getProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new CustomProgressDialog(mContext);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setMessage(mContext.getString(R.string.please_wait));
		}
		return progressDialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Result 1 sends a regular friend request with relation 0, the dialog's message and its
		// voice files. Result 3 sends a close-friend request to pendingFriendId with only the
		// voice files. Any other result sends nothing.
		switch (getAddFriendDialog().getResultCode()) {
		case 1:
			new FriendRequestTask(pendingFriendId, 0, getAddFriendDialog().getMessage(), getAddFriendDialog().getVoiceFiles())
					.send();
			break;
		case 3:
			(new SendCloseFriendRequestTask(getAddFriendDialog().getVoiceFiles())).send(new String[]{pendingFriendId});
			break;
		}
	}

	/**
	 * Views of one row, looked up once in newView and stored as the tag of both the row and its
	 * group.
	 */
	static class FriendRequestHolder {
		public View group;
		public UserAvatarView avatar;
		public MessageItemHolder contentHolder;
		public TextView nameView;
		public TextView messageView;
		public TextView arrowButton;
		public View dividerView;
	}

	/**
	 * Receives the server result of an accept. It carries the PersonalMessage that is deleted for
	 * certain result codes.
	 */
	private class FriendResponseCallback implements DeleteCallback {

		private PersonalMessage message;

		public FriendResponseCallback(PersonalMessage message) {
			this.message = message;
		}

		/**
		 * delete this message.
		 */
		public void deleteFriend() {
			// The single message is wrapped in a list because deleteMessages takes a list. A null
			// message is skipped.
			if (message != null) {
				List<PersonalMessage> messages = new ArrayList<PersonalMessage>();
				messages.add(message);
				MessageSender.getInstance().deleteMessages(messages);
			}
		}

		@Override
		public void onResult(final int code) {
			// All UI work is posted to uiHandler so it runs on the looper of the thread that
			// created the adapter, whatever thread onResult is called on.
			uiHandler.post(new Runnable() {
				@Override
				public void run() {
					// The message is deleted only when the progress dialog exists and the code is
					// 0 or 25103.
					if (progressDialog != null) {
						progressDialog.dismiss();
						if (code == 0 || code == 25103) {
							deleteFriend();
						}
					}
					// Code 25103 gets its own toast, -1 gets the failure toast, and every other
					// code, including any unlisted nonzero one, gets the success toast.
					if (code == 25103) {
						ToastUtil.show(mContext, R.string.friend_delete_error, Toast.LENGTH_SHORT, 1);
					} else if (code == -1) {
						ToastUtil.show(mContext, R.string.confirm_fail, Toast.LENGTH_SHORT, 1);
					} else {
						ToastUtil.show(mContext, R.string.confirm_success, Toast.LENGTH_SHORT, 1);
					}
				}
			});
		}
	}

	/**
	 * friends request.
	 */
	public class FriendRequestTask extends SendFriendRequestTask {

		/**
		 * relation is passed straight to SendFriendRequestTask. onDismiss always passes 0.
		 */
		public FriendRequestTask(String paramString,int relation,String memo,ArrayList<Object> audiofiles) {
			super(paramString,relation,memo,audiofiles);
		}

		/**
		 * Runs the parent's completion with the result, then hides the shared spinner.
		 */
		protected void onFinished(Boolean paramBoolean) {
			super.onPostExecute(paramBoolean);
			getProgressDialog().dismiss();
		}

		@Override
		protected void onPostExecute(Object paramObject) {
			// The result must be a Boolean, otherwise this cast throws ClassCastException.
			onFinished((Boolean) paramObject);
		}

		@Override
		protected void onPreExecute() {
			// The spinner is shown only if it is not already up, so it is never shown twice.
			if (!getProgressDialog().isShowing())
				getProgressDialog().show();
			super.onPreExecute();
		}
	}

}
