/*
 * Runs a one-to-one anonymous chat. initUIData resolves the peer and own ids from the intent,
 * closes the screen when there is no peer, starts the draft restore and registers the
 * upload-status receiver. Messages come only from the local chat table for that peer, in time
 * order. Block, trick, answer, agree and avatar upload each run as a Loader under their own
 * resource id. Each Loader calls ChatMessageProcessor and passes the reply to a presenter method,
 * which destroys the loader and turns the status code into a view update or a toast. The visitor
 * anonymous id selects both the request path and the chat table.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheGpChat;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.ChatFriend;
import com.teltano.loochadroid.cachebean.UniverseDataCollection;
import com.teltano.loochadroid.campuscloud.ActCampusRegisterAndLogin;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActAnonymousMain;
import com.teltano.loochadroid.campuscloud.appui.ActComplain;
import com.teltano.loochadroid.campuscloud.appui.ActNewMain;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatMessageProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatActionCallbacks;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatAvatarCallbacks;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatTrickCallbacks;
import com.teltano.loochadroid.campuscloud.mvp.view.AnonymousChatView;
import com.teltano.loochadroid.campuscloud.task.EditMsgLoadTask;
import com.teltano.loochadroid.campuscloud.task.GpMemberLoader;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.GpChat;
import com.teltano.loochadroid.model.server.campus.EditMsg;
import com.teltano.loochadroid.model.server.campus.GpChatEditMsg;
import com.teltano.loochadroid.model.server.campus.GpMember;
import com.teltano.loochadroid.provider.processor.ChatProcessorApi;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.UniverseDataProcessor;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.service.NotifyManager;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.view.PMSendEditorView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.DraftManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;
import java.util.ArrayList;

public class AnonymousChatPresenter extends BaseListPresenter<AnonymousChatView> implements ChatActionCallbacks<AnonymousChatView>, ChatTrickCallbacks<AnonymousChatView>, ChatAvatarCallbacks<AnonymousChatView>{

	private static final String TAG = AnonymousChatPresenter.class.getSimpleName();
	/**
	 * Set by initUIData; it keys the local query, the draft, the notification flag and the
	 * arguments of every loader.
	 */
	protected String peerUserId;
	/**
	 * Taken from the intent and may be absent; it is compared with the visitor anonymous id to
	 * choose the anonymous paths.
	 */
	protected String myUserId;
	/**
	 * The time of the newest loaded message, as a string; null until the first cursor has a row.
	 */
	protected String lastTime = null;
	/**
	 * initUIData may return before it registers the receiver, so onDestroy unregisters only when
	 * this is set.
	 */
	private boolean receiverRegistered = false;

	/**
	 * Shows the block dialog when an upload status broadcast arrives; only status "7008" leads to
	 * a dialog, other statuses are ignored by showBlockDialog.
	 */
	BroadcastReceiver uploadStatusReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (TextUtils.equals(action, BroadcastActions.ACTION_UPLOAD_STATUS)) {
				String uploadStatus = intent.getStringExtra("upload_status");
				showBlockDialog(uploadStatus);
			}
		}
	};

	/**
	 * Called from both onPause and onResume, so the read mark follows the newest loaded message
	 * whenever the screen appears or leaves.
	 */
	protected void saveChatState() {
		// Persists the last message time only when both user ids are known and a real time was
		// seen; "0" and empty mean no message was loaded, so writing them would overwrite a stored
		// time with nothing.
		if (!TextUtils.isEmpty(peerUserId) && !TextUtils.isEmpty(lastTime) && !"0".equals(lastTime) && !TextUtils.isEmpty(myUserId)) {
			ProcessorFactory.getProcessor(ChatProcessorApi.class).markMessageRead(myUserId, peerUserId, lastTime);
		}
	}

    @Override
    public void onOptionSelected(int id) {
        switch (id) {
            case R.id.id_block:
                // The loader reads both ids to choose between the anonymous and the normal request
                // path.
                Bundle args = new Bundle();
                args.putString("userId", peerUserId);
                args.putString("my_user_id", myUserId);
                // initLoader reuses an existing loader with the same id, so a second block tap
                // while one is still registered does not toggle the state again.
                initLoader(R.id.id_block, args, new BlockUserLoader(getContext(), this));
                break;
            case R.id.id_enter:
				// Opens the main screen and finishes the chat; onPause still runs, so the draft is
				// saved.
				Intent i = new Intent(getContext(), ActNewMain.class);
				CampusActivityManager.startActivityWithCheck(getContext(),i);
				getContext().finish();
                break;
            case R.id.id_match:
                StatisticsAgentUtil.onEvent(getContext(), "E_10_6_3");
                // Opens ActAnonymousMain with the rematch extra set to true, then finishes this
                // chat.
                Intent goAnonymous=new Intent(getContext(), ActAnonymousMain.class);
                goAnonymous.putExtra("rematch",true);
                CampusActivityManager.startActivityWithCheck(getContext(), goAnonymous);
                getContext().finish();
                break;
            case R.id.id_trick:
                // The trick request starts only if no trick loader is active, so repeated taps
                // while one is running do not send a second trick.
                Loader trickLoader = getContext().getSupportLoaderManager().getLoader(R.id.id_trick);
                if (trickLoader == null) {
                    Bundle trickArgs = new Bundle();
                    trickArgs.putString("userId", peerUserId);
                    trickArgs.putString("my_user_id", myUserId);
                    initLoader(R.id.id_trick, trickArgs, new TrickLoader(getContext(), this));
                }
                break;
            case R.id.id_user_forbid:
                StatisticsAgentUtil.onEvent(getContext(), "E_10_6_4");
                // Opens the complaint screen with the peer id and symbol 2; the chat stays open
                // below it.
                Intent intent = new Intent(getContext(), ActComplain.class);
                intent.putExtra("userId", peerUserId);
                intent.putExtra("symbol", 2);
                CampusActivityManager.startActivityWithCheck(getContext(), intent);
                break;
            case R.id.id_campus_register:
                // The registration screen opens on top of the chat without finishing it.
                Intent registerAndLogin=new Intent(getContext(),ActCampusRegisterAndLogin.class);
                CampusActivityManager.startActivityWithCheck(getContext(),registerAndLogin);
                break;
        }
    }

	@Override
	public void onGpMemberLoaded(Loader loader, EntityWrapper data) {
		// The loader is destroyed first so the same id can be started again for the next upload.
		destroyLoader(loader.getId());
		// Only status "0" does anything, so a failed upload ends without a message. A success
		// without a member still shows the toast.
		if (data != null && TextUtils.equals(data.getStatusCode(), "0")) {
			GpMember member = (GpMember) data.getEntity();
			if (member != null) {
				// The returned avatar is cached for member.userId with no chat id, before the view
				// is told.
				ProcessorFactory.getProcessor(ChatProcessorApi.class).cacheLastMessage(member.userId, member.avatar, null);
				getView().onAvatarUploaded();
			}
			ToastUtil.show(getContext(), R.string.upload_student_card_successful, Toast.LENGTH_SHORT, 1);
		}
	}

	@Override
	public void onEditMsgRestored(Loader<EditMsg> loader, EditMsg data) {
		destroyLoader(loader.getId());
		PMSendEditorView wrapper = getView().getEditorView();
		// A restored draft is put in only when the editor is still empty, so text typed before the
		// load finishes is not overwritten.
		if (data != null && data.message != null && TextUtils.isEmpty(wrapper.getEditText())) {
			wrapper.setEditText(data.message);
		}
	}

	@Override
	public void onAvatarRequest(CacheGpChat cachefriend) {
		Bundle args = new Bundle();
		args.putSerializable("cacheFriend", cachefriend);
		// The visitor flag is the opposite of the login check: a logged-in user sends false.
		if (LoochaCookie.isLoginPass()) {
			args.putBoolean("is_visitor_anony_user", false);
		} else {
			args.putBoolean("is_visitor_anony_user", true);
		}
		// restartLoader is used so each call sends a new request even if an earlier loader with
		// this id still exists.
		restartLoader(R.id.id_agree_apply, args, new AgreeApplyLoader(getContext(), this));
	}

	@Override
	public void updateAvatar(String avatar) {
		Bundle args = new Bundle();
		args.putString("user_avatar", avatar);
		if (LoochaCookie.isLoginPass()) {
			args.putBoolean("is_visitor_anony_user", false);
		} else {
			args.putBoolean("is_visitor_anony_user", true);
		}
		// restartLoader sends each upload as a new request; the reply arrives in onGpMemberLoaded.
		restartLoader(R.id.id_anony_avatar, args, new GpMemberLoader(getContext(), this));
	}

	@Override
	public void sendResponse(String messageId, String response) {
		Bundle args = new Bundle();
		args.putString("friendUserId", peerUserId);
		args.putString("message_id", messageId);
		args.putString("option", response);
		args.putString("my_user_id", myUserId);
		// initLoader keeps a loader that is still registered, so a second answer sent before the
		// first finishes is dropped.
		initLoader(R.id.id_response, args, new ResponseLoader(getContext(), this));
	}

	/**
	 * Status "0" tells the view the answer was accepted, "7004" shows a toast, "7008" opens the
	 * block dialog, and any other code is ignored.
	 */
	void onResponseFinished(Loader<EntityWrapper<GpChat>> loader, EntityWrapper<GpChat> data) {
		destroyLoader(loader.getId());
		// data is dereferenced without a null check; the loader is expected to always hand back a
		// wrapper.
		if (TextUtils.equals(data.getStatusCode(), "0")) {
			getView().onRequestSucceeded();
		} else if (TextUtils.equals(data.getStatusCode(), "7004")) {// 用户已经回答
			ToastUtil.show(AppContext.getInstance(), R.string.u_answered_question, Toast.LENGTH_SHORT, 1);
		} else if (TextUtils.equals(data.getStatusCode(), "7008")) {
			showBlockDialog(data.getStatusCode());
		}
	}


	/**
	 * Only status "7008" leads to a dialog; confirming it reruns the block loader, which toggles
	 * the block state and so lifts the block.
	 */
	void showBlockDialog(String inputStatus){
		if (TextUtils.equals(inputStatus, "7008")) {
			new CustomDialog.Builder(getContext()).setTitle(R.string.alert_title).setContentText(R.string.u_block_other_cant_send_msg).setPositiveButton(R.string.enable_message, new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					Bundle args = new Bundle();
					args.putString("userId", peerUserId);
					args.putString("my_user_id", myUserId);
					// Unlike the initLoader call in onOptionSelected, restartLoader here forces a
					// new toggle even if a block loader is still registered.
					restartLoader(R.id.id_block, args, new BlockUserLoader(getContext(),AnonymousChatPresenter.this));
				}
			}).setNegativeButton(R.string.cancel, null).create().show();
		}
	}

	void onTrickFinished(Loader<EntityWrapper<GpChat>> loader, EntityWrapper<GpChat> data) {
		destroyLoader(loader.getId());
		// Trick codes are handled the same way; codes not listed below are ignored.
		if (TextUtils.equals(data.getStatusCode(), "0")) {
			getView().onRequestSucceeded();
		} else if (TextUtils.equals(data.getStatusCode(), "7013")) {
			// not enough tricks
			ToastUtil.show(AppContext.getInstance(), R.string.no_enough_trick_questions, Toast.LENGTH_SHORT, 1);
		} else if (TextUtils.equals(data.getStatusCode(), "7009")) {
			ToastUtil.show(AppContext.getInstance(), R.string.not_receive_message, Toast.LENGTH_SHORT, 1);
		} else if (TextUtils.equals(data.getStatusCode(), "7001") || TextUtils.equals(data.getStatusCode(), "7005")) {
			// has trick question
			ToastUtil.show(AppContext.getInstance(), R.string.have_unanswered_question, Toast.LENGTH_SHORT, 1);
		} else if (TextUtils.equals(data.getStatusCode(), "7002")) {
			// reach trick max
			String avatar = ProcessorFactory.getProcessor(ChatMessageProcessor.class).getAvatar(myUserId, null);
			// An empty avatar or one under "/avatar/" counts as no uploaded avatar, so the user is
			// asked to upload one instead of being told the limit was reached.
			if (TextUtils.isEmpty(avatar) || (!TextUtils.isEmpty(avatar) && avatar.startsWith("/avatar/"))) {
				getView().showUploadAvatarTip(getContext().getString(R.string.str_upload_avatar_match));
			} else {
				ToastUtil.show(AppContext.getInstance(), R.string.trick_reach_max, Toast.LENGTH_SHORT, 1);
			}
		} else if (TextUtils.equals(data.getStatusCode(), "7008")) {
			showBlockDialog(data.getStatusCode());
		}
	}

	public void onBlockUserFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
		destroyLoader(loader.getId());
		// Any other status leaves the view's block state unchanged.
		if (TextUtils.equals(data.getStatusCode(), "0")) {
			// The view is refreshed from the stored block set, which the loader already updated,
			// instead of from the server reply.
			getView().setBlocked(LoochaCookie.hasGroupItem("anony_block_user_set", this.peerUserId, myUserId));
        }
    }

    @Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		// There is no network list load; the chat comes only from the local table.
		return null;
	}

	@Override
	public String getLocalDBQuerySelection() {
		// Rows are matched by the peer id alone, which getLocalDBQuerySelectionArgs supplies.
		return "_mid=?";
	}

	@Override
	public String[] getLocalDBQuerySelectionArgs() {
		return new String[] { peerUserId };
	}

	@Override
	public String getLocalDBQuerySortOrder() {
		return "_time ASC ";
	}

	@Override
	public Uri getLocalDBQueryUri() {
		// The visitor anonymous user reads chats from a separate table.
		if (TextUtils.equals(myUserId, LoochaCookie.getVisitorAnonymousId())) {
			return ProviderUris.VISITOR_GP_CHAT_URI;
		}
		return ProviderUris.GP_CHAT_URI;
	}

	@Override
	public void initUIData() {
		super.initUIData();
		Intent intent = getContext().getIntent();
        if (intent != null) {
            CacheUser user = null;
            // A cache_user extra that deserializes to null falls through to the next source.
            if (intent.hasExtra("cache_user")) {
                user = (CacheUser)intent.getSerializableExtra("cache_user");
                if(user != null){
					peerUserId = user.userId;
				}
            }
            // The peer is taken from the first source present: "cache_user", then "chat_friend",
            // then the plain "userId"/"name"/"avatar" extras.
            if(user == null){
				if(intent.hasExtra("chat_friend")) {
					ChatFriend friend = (ChatFriend)intent.getSerializableExtra("chat_friend");
					if (friend != null) {
						user = friend.getCacheUser();
						peerUserId = friend.friendId;
					}
				}
			}
			if(user == null){
				// This last fallback always builds a user, but its id may be null; the empty check
				// below then closes the screen.
				peerUserId = intent.getStringExtra("userId");
				String peerName = intent.getStringExtra("name");
				String peerAvatar = intent.getStringExtra("avatar");
				user = new CacheUser(peerUserId, peerName, peerAvatar);
			}
            myUserId = intent.getStringExtra("my_user_id");
            // peerUserId is finally taken from the chosen user, so a "chat_friend" whose friendId
            // differs from its cache user ends up with the cache user's id.
            peerUserId = user.userId;
            // Without my_user_id, the view is given no own id.
            if (!TextUtils.isEmpty(myUserId)) {
                getView().setMyUserId(myUserId);
            }
            getView().setPeerUser(user);
        }
		// Without a peer id the local query and draft keys have nothing to match, so the screen
		// closes.
		if (TextUtils.isEmpty(peerUserId)) {
			LogUtil2.log(TAG, "user id is empty!!!");
			getContext().finish();
			return;
		}

		Bundle args = new Bundle();
		// The draft is looked up by type name, peer id and own id; the result reaches
		// onEditMsgRestored.
		args.putString("type", GpChatEditMsg.class.getName());
		args.putString("userId", peerUserId);
		args.putString("my_user_id", myUserId);
		// initLoader keeps a restore loader already registered under this id instead of starting
		// another.
		initLoader(R.id.id_edit_msg_restore, args, new EditMsgLoadTask(getContext(), this, GpChatEditMsg.class));

		// register broadcast
		IntentFilter filter = new IntentFilter();
		filter.addAction(BroadcastActions.ACTION_UPLOAD_STATUS);
		// Registered here and unregistered in onDestroy only if this point was reached.
		getContext().registerReceiver(uploadStatusReceiver,	filter);
		receiverRegistered = true;
	}

	@Override
	public void onDestroy() {
		if (receiverRegistered) {
			getContext().unregisterReceiver(uploadStatusReceiver);
			receiverRegistered = false;
		}
		super.onDestroy();
	}

	@Override
	public void onLocalDBQueryFinished(Cursor result) {
		// The cursor is in ascending time order, so the last row is the newest message and gives
		// lastTime.
		if (result != null && result.moveToLast()) {
			// fromCursor reads the row the cursor was moved to, which is the last one.
			CacheGpChat chat = new CacheGpChat();
			chat.fromCursor(result);
			lastTime = String.valueOf(chat.getTime());
			// The avatars of both sides are cached against the chat id of the newest message.
			ProcessorFactory.getProcessor(ChatProcessorApi.class).cacheLastMessage(chat.otherMid, chat.otherAvatar, chat.chatId);
			ProcessorFactory.getProcessor(ChatProcessorApi.class).cacheLastMessage(chat.myMid, chat.myAvatar, chat.chatId);
		}
		// The view gets the cursor even when it is null or empty.
		getView().onCursorLoaded(result, false);
	}

	@Override
	public void onPause() {
		saveChatState();
		// The editor text is saved as it is, including empty text, into both stores below.
		String editContent = getView().getEditorView().getEditText();
		GpChatEditMsg msg = new GpChatEditMsg();
		msg.message = editContent;
		UniverseDataCollection<GpChatEditMsg> dataCollection = new UniverseDataCollection<GpChatEditMsg>();
		dataCollection.userId = peerUserId;
		dataCollection.type = GpChatEditMsg.class.getName();
		dataCollection.dataList = new ArrayList<GpChatEditMsg>();
		dataCollection.dataList.add(msg);
		// The draft is written to two stores: DraftManager under key "10" and the universe data
		// table under the peer id.
		DraftManager.getInstance().saveDraft(String.valueOf(10), peerUserId, editContent);
		// Stored with myUserId as owner and 1 and "" among the fixed arguments, so each account
		// keeps its own copy of the draft.
		ProcessorFactory.getProcessor(UniverseDataProcessor.class).saveCollection(dataCollection, "", null, null, null, 1, null, myUserId);
		super.onPause();
		// On pause, the open-chat flag for this peer is cleared, so new messages from the peer
		// raise notifications again.
		LoochaExecutor.getNormal().execute(new Runnable() {
			@Override
			public void run() {
				NotifyManager.getInstance().removeFlag(NotifyManager.INotification.ID_BASE_4, peerUserId);
				NotifyManager.getInstance().cancelNotifications(new int[] { NotifyManager.INotification.ID_BASE_4 });
			}
		});
		ChatProcessorApi processor = ProcessorFactory.getProcessor(ChatProcessorApi.class);
		// The cached values for both ids are read and passed, together with the ids, to
		// updateAvatars.
		String peerChatState = processor.getCachedValue(peerUserId);
		String myChatState = processor.getCachedValue(myUserId);
		processor.updateAvatars(peerUserId, myUserId, peerChatState, myChatState);
	}

	@Override
	public void onResume() {
		// While the chat is shown, its notifications are cancelled and the peer is flagged as
		// open.
		LoochaExecutor.getNormal().execute(new Runnable() {
			@Override
			public void run() {
				NotifyManager.getInstance().cancelNotifications(new int[] { NotifyManager.INotification.ID_BASE_4 });
				NotifyManager.getInstance().addFlag(NotifyManager.INotification.ID_BASE_4, peerUserId);
			}
		});
		// The peer is set as the current chat before the base resume runs.
		ProcessorFactory.getProcessor(ChatProcessorApi.class).setCurrentUserId(peerUserId);
		super.onResume();
		// Runs after the query, so lastTime may still be null on first resume and nothing is saved
		// then.
		saveChatState();
	}

	@Override
	public void onSaveInstanceState(Bundle args) {
		super.onSaveInstanceState(args);
		// Keeps the user id so the screen can be rebuilt with the same account.
		if (myUserId != null) {
			args.putString("my_user_id", myUserId);
		}
	}

	/**
	 * Each static loader reaches the presenter through getPresenter and skips the callback when it
	 * is null.
	 */
	static class ResponseLoader extends HTTPDataLoader<GpChat, AnonymousChatPresenter> {

		public ResponseLoader(Context context, AnonymousChatPresenter presenter) {
			super(context, presenter);
		}

		public GpChat requestResponse() throws ConnectException, HttpException, HttpRequestStatusException {
			Bundle args = getBundleArgs();
			String friendId = args.getString("friendUserId");
			String messageId = args.getString("message_id");
			String response = args.getString("option");
			boolean isAnonymousUser = false;
			String myUserId = args.getString("my_user_id");
			// The visitor anonymous id selects the anonymous request path.
			if (TextUtils.equals(myUserId, LoochaCookie.getVisitorAnonymousId())) {
				isAnonymousUser = true;
			}
			// Sends the peer id, the message id and the chosen option; the reply's status code is
			// handled in onResponseFinished.
			return ProcessorFactory.getProcessor(ChatMessageProcessor.class).sendChatOption(friendId, messageId, response, isAnonymousUser);
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return requestResponse();
		}

		@Override
		public void processFinishedResult(Loader loader, EntityWrapper data) {
			if (getPresenter() != null) {
				getPresenter().onResponseFinished(loader, data);
			}
		}
	}

	static class TrickLoader extends HTTPDataLoader<GpChat, AnonymousChatPresenter> {

		public TrickLoader(Context context, AnonymousChatPresenter presenter) {
			super(context, presenter);
		}

		public GpChat requestTrick() throws ConnectException, HttpException, HttpRequestStatusException {
			String userId = getBundleArgs().getString("userId");
			String myUserId = getBundleArgs().getString("my_user_id");
			boolean isAnonymousUser = false;
			if (TextUtils.equals(myUserId, LoochaCookie.getVisitorAnonymousId())) {
				isAnonymousUser = true;
			}
			// A trick request is a createChat call with the peer id and the own id; the reply is
			// handled in onTrickFinished.
			return ProcessorFactory.getProcessor(ChatMessageProcessor.class).createChat(userId, myUserId, isAnonymousUser);
		}

		@Override
		public Object doHTTPDataLoadingTask()
				throws ConnectException, HttpException,
				HttpRequestStatusException {
			return requestTrick();
		}

		@Override
		public void processFinishedResult(Loader loader, EntityWrapper data) {
			if (getPresenter() != null) {
				getPresenter().onTrickFinished(loader, data);
			}
		}
	}

	static class AgreeApplyLoader extends HTTPDataLoader<GpChat, AnonymousChatPresenter> {

		public AgreeApplyLoader(Context context, AnonymousChatPresenter presenter) {
			super(context, presenter);
		}

		public GpChat requestAgreeApply() throws ConnectException, HttpException, HttpRequestStatusException {
			Bundle args = getBundleArgs();
			CacheGpChat cachefriend = (CacheGpChat) args.getSerializable("cacheFriend");
			// The visitor flag was set by onAvatarRequest from the login check.
			boolean isAnonymousUser = args.getBoolean("is_visitor_anony_user");
			return ProcessorFactory.getProcessor(ChatMessageProcessor.class).agreeChat(cachefriend, isAnonymousUser);
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return requestAgreeApply();
		}

		/**
		 * The reply is passed to no presenter method here; after the base handling, the loader is
		 * destroyed.
		 */
		@Override
		public void onLoadFinished(Loader loader, EntityWrapper data) {
			super.onLoadFinished(loader, data);
			// Destroyed so the next agree can start a fresh request under the same id.
			getPresenter().destroyLoader(loader.getId());
		}
	}

	static class BlockUserLoader extends HTTPDataLoader<Void, AnonymousChatPresenter> {

        public BlockUserLoader(Context context, AnonymousChatPresenter presenter) {
            super(context, presenter);
        }

        public Void saveBlockState() throws ConnectException, HttpException, HttpRequestStatusException {
            String userId = getBundleArgs().getString("userId");
            String myUserId = getBundleArgs().getString("my_user_id");
            boolean isAnonymousUser = false;
            if (TextUtils.equals(myUserId, LoochaCookie.getVisitorAnonymousId())) {
                isAnonymousUser = true;
            }
            // Toggles the block state: a peer already in the set is sent 0 to unblock, otherwise 1
            // to block; the local set changes only if the request did not throw.
            int block_i = LoochaCookie.hasGroupItem("anony_block_user_set", userId, myUserId) ? 0 : 1;
            ProcessorFactory.getProcessor(ChatMessageProcessor.class).setBlockUser(userId, String.valueOf(block_i), isAnonymousUser);
            if (block_i == 1) {
                // Block entries are keyed by both the peer id and the own id, so each account
                // keeps its own block set.
                LoochaCookie.addGroupItem("anony_block_user_set", userId, myUserId);
            } else {
                LoochaCookie.removeGroupItem("anony_block_user_set", userId, myUserId);
            }
            // Returns null, so onBlockUserFinished reads only the status code.
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return saveBlockState();
        }

        @Override
        public void processFinishedResult(Loader loader, EntityWrapper data) {
            if (getPresenter() != null) {
                getPresenter().onBlockUserFinished(loader, data);
            }
        }
    }
}
