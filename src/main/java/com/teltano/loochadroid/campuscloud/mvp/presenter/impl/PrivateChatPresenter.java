/*
 * Runs a one-to-one chat screen. It reads the peer from the launching intent and pages that peer's
 * stored messages through a raw cursor loader. It pulls older history from the server through the
 * base list presenter's network task and saves the unsent editor text as a draft on pause.
 * pageIndex and previousPageIndex drive paging: onMessagesLoaded compares the cursor size with
 * pageIndex times the page size to decide whether to sync from the network, and records the first
 * and last message times that the sync, read-marking and clearing steps rely on. Separate HTTP
 * loaders send answer options and chat or accost requests, and share handleErrorCode for non-zero
 * status codes. initUIData must run first, because it sets friendUserId and registers the
 * send-error receiver that onDestroy unregisters.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheConversation;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.ChatFriend;
import com.teltano.loochadroid.cachebean.MessageContent;
import com.teltano.loochadroid.cachebean.UniverseDataCollection;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActChatRoom;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatActionCallbacks;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PrivateChatCallbacks;
import com.teltano.loochadroid.campuscloud.mvp.view.PrivateChatView;
import com.teltano.loochadroid.campuscloud.task.EditMsgLoadTask;
import com.teltano.loochadroid.campuscloud.task.ForwardMessageTask;
import com.teltano.loochadroid.campuscloud.ui.ActCampusChatRoomFriendsSelect;
import com.teltano.loochadroid.database.DatabaseManager;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.service.DeleteCallback;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.model.server.MessageSent;
import com.teltano.loochadroid.model.server.campus.EditMsg;
import com.teltano.loochadroid.model.server.campus.PMEditMsg;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.PersonalMessageProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.UniverseDataProcessor;
import com.teltano.loochadroid.provider.processor.friend.QueryLimits;
import com.teltano.loochadroid.service.NotifyManager;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.loochadroid.ui.controls.task.SendCloseFriendRequestTask;
import com.teltano.loochadroid.ui.controls.task.SendFriendRequestTask;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.view.PMSendEditorView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.DraftManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.AsyncTasks;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.NotificationUtils;
import com.teltano.loochadroid.utils.TextSpanUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;
import com.teltano.mvp.presenter.base.BaseListPresenter;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the list presenter and as both chat callback interfaces; the view type only has to be a
 * PrivateChatView, whose onCursorLoaded, setUser, getEditorView and hint methods are called here.
 */
public class PrivateChatPresenter<V extends PrivateChatView> extends BaseListPresenter<V> implements ChatActionCallbacks<V>, PrivateChatCallbacks<V> {

	private static final String logTag = PrivateChatPresenter.class.getSimpleName();
	/**
	 * Peer id, set in initUIData from the intent; while it is empty, restartMessageLoader and
	 * doNetDataLoadingTask return without querying.
	 */
	protected String friendUserId;
	/**
	 * Starts at -1, so the first setChatType call always applies; the value goes as a string to
	 * the sync and read-mark calls and picks the category when clearing.
	 */
	private int chatType = -1;
	/**
	 * Count of pages to show, starting at 1; the local query limit is pageIndex times
	 * QueryLimits.pageSize, so with a page size of 20, page 3 reads the newest 60 messages.
	 */
	private int pageIndex = 1;
	/**
	 * Page index of the last delivered cursor; a network sync is triggered only when pageIndex has
	 * grown past it, so reloading the same page does not sync again.
	 */
	private int previousPageIndex = 0;
	protected boolean needsReload = false;
	/**
	 * Times of the newest and oldest message in the last cursor, or null when it was empty;
	 * firstMessageTime anchors the history sync, lastMessageTime the read mark and clearing.
	 */
	protected String lastMessageTime = null;
	protected String firstMessageTime = null;

	static class MessageCursorLoader extends PresenterLoader {

		public MessageCursorLoader(Context context, PrivateChatPresenter presenter) {
			super(context, presenter);
		}

		/**
		 * Queries the user's database directly rather than through the content provider, because
		 * the paging needs a LIMIT subquery.
		 */
		public Cursor queryMessages() {
			String friendId = getBundleArgs().getString("friendUserId");
			int index = getBundleArgs().getInt("page_index");
			// The inner query keeps the newest index*pageSize rows for this peer, newest first;
			// the outer query reorders that window oldest first. With index 2 and page size 20,
			// the newest 40 rows come back in ascending time, ending with the latest message.
			String sort_limitSubQuery = "(SELECT "
					+ "*"
					+ " FROM "
					+ "_personal_messages"
					+ " WHERE "
					+ "_other_id=? AND _message_type IN (?,?) AND _extra_mcontent_type <>? AND _extra_mcontent_type <>? ORDER BY "
					+ "_time DESC LIMIT " + index * QueryLimits.pageSize + ") ";
			SQLiteDatabase db = DatabaseManager.forUser(LoochaCookie.getLoochaUserId()).getReadableDatabase();
			String query = "SELECT " + "*" + " FROM " + sort_limitSubQuery + " ORDER BY " + "_time" + " ASC ";
			// Arguments follow the placeholders in order: the peer id, the two allowed message
			// types, then the two excluded content types. These are the same values
			// getLocalDBQuerySelectionArgs returns.
			Cursor result = db.rawQuery(query, new String[] { friendId, String.valueOf(0),
					String.valueOf(2), String.valueOf(4),
					String.valueOf(36) });
			return result;
		}

		/**
		 * A cursor that arrives with no presenter attached is dropped rather than delivered.
		 */
		public void deliverCursor(Loader<Cursor> loader, Cursor cursor) {
			if (getPresenter() != null) {
				((PrivateChatPresenter) getPresenter()).onMessagesLoaded(loader, cursor);
			}
		}

		@Override
		public Object loadInBackground() {
			return queryMessages();
		}

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			deliverCursor(loader, (Cursor) data);
		}
	}

	void onMessagesLoaded(Loader<Cursor> loader, Cursor cursor) {

		// Each page query is one-shot; later database changes reach the screen through
		// onContentChange, which starts a new loader.
		destroyLoader(loader.getId());
		// Example with page size 20: pageIndex 3, previousPageIndex 2, and 45 rows is fewer than
		// 60 stored, so older messages are fetched from the network. Page 1, a full window, or a
		// repeat of the same page just ends the refresh.
		if (cursor != null && pageIndex != 1 && cursor.getCount() < pageIndex * QueryLimits.pageSize
				&& pageIndex > previousPageIndex) {
			// The overrides below remap refreshData to local paging and loadMoreData to the base
			// refresh, so the base loadMoreData is reachable only through super here.
			super.loadMoreData();
		} else {
			onRefreshCompleted();
		}
		previousPageIndex = pageIndex;
		// Both times are reset before reading, so an empty cursor leaves them null and
		// clearConversation then shows its no-message toast.
		firstMessageTime = null;
		lastMessageTime = null;
		if (cursor != null) {
            if(cursor.moveToFirst()){
                firstMessageTime = cursor.getString(cursor.getColumnIndex("_time"));
            }
            if(cursor.moveToLast()){
                lastMessageTime = cursor.getString(cursor.getColumnIndex("_time"));
            }
		}
		getView().onCursorLoaded(cursor, false);
	}

	/* Update Status */
	static class FriendStateLoader extends HTTPDataLoader {

		public FriendStateLoader(Context context, PrivateChatPresenter presenter) {
			super(context, presenter);
		}

		/**
		 * Reads the peer id under the key userId, which loadTrickIfNotLoaded sets; the method
		 * returns nothing, and the status code reaches onFriendActionFinished in the wrapper.
		 */
		public Void updateFriendState() throws ConnectException, HttpException, HttpRequestStatusException {
			String friendId = getBundleArgs().getString("userId");
			// A friend is sent a chat request and anyone else an accost request, so the request
			// follows friendship on every load.
			if (ProcessorFactory.getProcessor(FriendProcessor.class).hasAlias(friendId)) {
				ProcessorFactory.getProcessor(PersonalMessageProcessor.class).requestChat(friendId);
			} else {
				ProcessorFactory.getProcessor(PersonalMessageProcessor.class).requestAccost(friendId);
			}
			return null;
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return updateFriendState();
		}

		@Override
		public void processFinishedResult(Loader loader, EntityWrapper result) {
			if (getPresenter() != null) {
				((PrivateChatPresenter) getPresenter()).onFriendActionFinished(loader, result);
			}
		}
	}

	/**
	 * Built on the first matching broadcast and kept, so later failures show the same dialog again
	 * instead of building a new one.
	 */
	CustomDialog sendErrorDialog;
	/**
	 * Acts only on broadcasts whose friendUserId extra equals this screen's peer, so failures in
	 * other chats are ignored.
	 */
	private BroadcastReceiver sendErrorReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (BroadcastActions.ACTION_PM_SEND_ERROR.equals(intent.getAction())) {

				/**
				 * 只在单聊处理服务端发回的消息
				 */
				if (getChatType() == 0) {
					String sendFriendId = intent.getStringExtra("friendUserId");
					if ((sendFriendId != null) && (sendFriendId.equals(friendUserId))) {
						if (sendErrorDialog == null) {
							CustomDialog.Builder builder = new CustomDialog.Builder(getContext()).setTitle(R.string.menu_dialog_default_title)
									.setContentText(R.string.pm_send_error_message);
							builder.setPositiveButton(R.string.do_action, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// Sends a friend request to the peer with no description or
									// tags; it is not stored in friendRequestTask, so the
									// in-flight check in sendFriendRequest does not cover it.
									new SendFriendRequestTask(friendUserId, 0, null, null).send();
								}
							}).setNegativeButton(R.string.not_doing, null);
							sendErrorDialog = builder.create();
						}
						sendErrorDialog.show();
					}
				}
			}
		};
	};

	private SendFriendRequestTask friendRequestTask;
	private SendCloseFriendRequestTask groupRequestTask;

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (data != null) {
			if (requestCode == 7 && resultCode == Activity.RESULT_OK) {
				// 单聊转发
				ArrayList<CacheFriend> friends = (ArrayList<CacheFriend>) data
						.getSerializableExtra("chat_friend_list");
				MessageContent messageContent = (MessageContent) data.getSerializableExtra("message_content");
				int conversation = data.getIntExtra("conversation", 0);
				if (friends != null && !friends.isEmpty()) {
					// For these two conversation kinds the raw content items go to
					// ForwardMessageTask; any other kind resends the content list as a new private
					// message.
					if (conversation == 9
							|| conversation == 10) {
						new ForwardMessageTask(friends, messageContent.mMContents).execute(1, new Void[0]);
					} else {
						if (messageContent != null) {
							List<Object> messageList = messageContent.getContentList();
							if (!messageList.isEmpty()) {
								forwardMessageToFriends(friends, messageList);
							}
						}
					}
				}
			}else if(requestCode == 63){
				String groupId = data.getStringExtra("group_Id");
				if(!TextUtils.isEmpty(groupId)){
					Intent intent = new Intent(getContext(), ActChatRoom.class);
					intent.putExtra("group_Id", groupId);
					CampusActivityManager.startActivityWithCheck(getContext(), intent);
					// The private chat activity is finished once the chosen room is opened.
					getContext().finish();
				}
			}
		}
	}

    /**
     * Builds a single MessageSent with every selected friend as a receiver, so one send reaches
     * all of them. Status 0 shows a success toast, -1 a network error toast, and any other code is
     * silent.
     */
    public static void forwardMessageToFriends(ArrayList<CacheFriend> selectedFriends, List<Object> list) {
        MessageSent sent = new MessageSent();
        sent.type = 0;
        for (CacheFriend friend : selectedFriends) {
            sent.enterpriseId = "1";
            sent.addReceiver(String.valueOf(friend.getFriend_id()));
        }
        if (!sent.receivers.isEmpty() && !list.isEmpty()) {
            MessageSender.getInstance().sendMessage(sent, list, new DeleteCallback() {
                @Override
                public void onResult(int statusCode) {
                    Context context = AppContext.getInstance();
                    if (statusCode == 0) {
                        ToastUtil.show(context, context.getString(R.string.message_forward_success), Toast.LENGTH_SHORT);
                        return;
                    } else if (statusCode == -1) {
                        ToastUtil.show(context, context.getString(R.string.network_error_try_later), Toast.LENGTH_SHORT);
                    }
                }

                public void onSendProgress(int progress) {
                }
            });
        }
        // The caller's list is emptied on return whether or not a send was requested.
        list.clear();
    }

	@Override
	public void onNewIntent(Intent intent) {
		getView().onCursorLoaded(null, false);
		restartMessageLoader();
	}

	@Override
	public void selectFriendsForChatRoom(String id) {
		// The current peer is passed as already selected; the picked room comes back to
		// onActivityResult under request 63.
		ArrayList<String> idsArray = new ArrayList<String>();
		idsArray.add(id);
		Intent intent = new Intent(getContext(), ActCampusChatRoomFriendsSelect.class);
		intent.putStringArrayListExtra("exist_friend_ids", idsArray);
		intent.putExtra("hide_my_chat_room", true);
		intent.putExtra("from_personal_chat", true);
		intent.putExtra("friend_choice_mode", 100);
		CampusActivityManager.startActivityForResultWithCheck((Activity) getContext(), intent, 63);
	}

	@Override
	public String[] getLocalDBQuerySelectionArgs() {
		return new String[] { friendUserId, String.valueOf(0),
				String.valueOf(2), String.valueOf(4),
				String.valueOf(36) };
	};

	@Override
	public String getLocalDBQuerySelection() {
		return "_other_id=? AND _message_type IN (?,?) AND _extra_mcontent_type <>? AND _extra_mcontent_type <>? ";
	}

	@Override
	public Uri getLocalDBQueryUri() {
		return ProviderUris.URI_PERSONAL_MESSAGES;
	};

	@Override
	public String getLocalDBQuerySortOrder() {
		return "_time ASC ";
	}

	/**
	 * 清空当前会话
	 */
	@Override
	public void clearConversation() {
		// A null lastMessageTime means the last load found no messages, so there is nothing to
		// clear.
		if (lastMessageTime != null) {
			CustomDialog.Builder builder = new CustomDialog.Builder(getContext()).setTitle(R.string.alert_title).setContentText(R.string.if_clear_all_pm);
			builder.setPositiveButton(R.string.clear_up, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					CacheConversation conversation = new CacheConversation();
					conversation.id = friendUserId;
					// The category follows the chat type: type 0 keeps 0, and any other type maps
					// to 7.
					conversation.category = getChatType() == 0 ? 0
							: 7;
					// The newest loaded message time is sent with the conversation to be deleted.
					conversation.setTime(ConvertUtil.stringToLong(lastMessageTime));
					List<CacheConversation> conversations = new ArrayList<CacheConversation>();
					conversations.add(conversation);
					MessageSender.getInstance().deleteConversations(conversations);
				}
			}).setNegativeButton(R.string.cancel, null);
			builder.create().show();
		} else {
			ToastUtil.show(AppContext.getInstance(), R.string.delete_all_with_no_message, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * 获取当前是单聊还是陌生人聊天
	 */
	@Override
	public int getChatType() {
		return chatType;
	}

	/**
	 * 设置当前是单聊还是陌生人聊天
	 */
	@Override
	public void setChatType(int type) {
		// Setting the same type again is a no-op, so it does not trigger a reload.
		if (chatType != type) {
			chatType = type;
			getView().updateChatType(chatType);
			restartMessageLoader();
		}
	}

	@Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		// Returns 0 without a request when no peer is known; otherwise it syncs the base class's
		// page with the oldest loaded message time as anchor.
		if (TextUtils.isEmpty(friendUserId)) {
			return 0;
		}
		PersonalMessageProcessor messageProcessor = ProcessorFactory.getProcessor(PersonalMessageProcessor.class);
		return messageProcessor.syncConversation(getPageIndex(), friendUserId, firstMessageTime, String.valueOf(getChatType()));
	}

	protected void syncReadStatus() {
		// Skipped when there is no peer, no loaded message, or the time is "0". It runs on an
		// executor thread from onResume and on the calling thread from onPause.
		if (!TextUtils.isEmpty(friendUserId) && !TextUtils.isEmpty(lastMessageTime) && !"0".equals(lastMessageTime)) {
			PersonalMessageProcessor messageProcessor = ProcessorFactory.getProcessor(PersonalMessageProcessor.class);
			messageProcessor.markAsRead(friendUserId, lastMessageTime, String.valueOf(getChatType()));
		}
	}

	@Override
	public void onDestroy() {
		unregisterAllContentObservers();
		// initUIData can return before registering the receiver, so the IllegalArgumentException
		// from unregistering is caught and logged.
		try {
			getContext().unregisterReceiver(sendErrorReceiver);
		} catch (IllegalArgumentException e) {
			LogUtil2.log(logTag, "receiver was not registered");
		}
		super.onDestroy();
	}

	@Override
	public void refreshData() {
		// Each call widens the local window by one page; pageIndex has no upper bound.
		pageIndex++;
		restartMessageLoader();
	}

	private void restartMessageLoader() {
		if (TextUtils.isEmpty(friendUserId)) {
			return;
		}
		Bundle localBundle = new Bundle();
		localBundle.putString("friendUserId", friendUserId);
		localBundle.putInt("page_index", pageIndex);
		// Restarting under the same loader id replaces any query still running for an older page.
		restartLoader(R.id.id_query_token, localBundle, new MessageCursorLoader(getContext(), this));
	}

	@Override
	public void loadMoreData() {
		super.refreshData();
	}

	@Override
	public void onViewReady() {
	}

	@Override
	public void onResume() {
		super.onResume();
        // Runs on a background executor. It cancels this notification id, adds the peer id as a
        // flag on that id (onPause removes it), marks messages read, and clears chat
        // notifications.
        LoochaExecutor.getNormal().execute(new Runnable() {
            @Override
            public void run() {
                NotifyManager.getInstance().cancelNotifications(new int[] { NotifyManager.INotification.ID_BASE_1 });
                NotifyManager.getInstance().addFlag(NotifyManager.INotification.ID_BASE_1, friendUserId);
                syncReadStatus();
                NotificationUtils.getInstance().clearChatNotification();
            }

        });
	}

	@Override
	public void onPause() {
		// Marks messages read, then saves the editor text twice: as a PMEditMsg collection for
		// this peer, which EditMsgLoadTask restores, and through DraftManager keyed by the peer
		// id.
		syncReadStatus();
		String editText = getView().getEditorView().getEditText();
		PMEditMsg editMsg = new PMEditMsg();
		editMsg.message = editText;
		UniverseDataCollection<EditMsg> dataCollection = new UniverseDataCollection<EditMsg>();
		dataCollection.userId = friendUserId;
		dataCollection.type = PMEditMsg.class.getName();
		dataCollection.dataList = new ArrayList<EditMsg>();
		dataCollection.dataList.add(editMsg);
		ProcessorFactory.getProcessor(UniverseDataProcessor.class).saveCollection(dataCollection, "", null, null, null,
				1, null);
        DraftManager.getInstance().saveDraft(String.valueOf(0),friendUserId,editText);
        LoochaExecutor.getNormal().execute(new Runnable() {
            @Override
            public void run() {
                NotifyManager.getInstance().removeFlag(NotifyManager.INotification.ID_BASE_1, friendUserId);
                NotifyManager.getInstance().cancelNotifications(new int[] { NotifyManager.INotification.ID_BASE_1 });
            }
        });
		super.onPause();
	};

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saving pageIndex lets a recreated screen reload the same number of pages; restore falls
		// back to 1 when the key is missing.
		outState.putInt("page_index", pageIndex);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		pageIndex = savedInstanceState.getInt("page_index", 1);
	}

	@Override
	protected void onContentChange(Uri uri) {
		// Only the personal-messages uri restarts the query; changes reported for other uris are
		// ignored.
		if (uri == getLocalDBQueryUri()) {
			restartMessageLoader();
		}
	}

	@Override
	public void onLocalDBQueryFinished(Cursor cursor) {
	}

	@Override
	public void onInnerStart() {
		// Triggers the network refresh on start unless one already ran; when the base class asks
		// for a single auto refresh, refreshLoaded is set so later starts skip it.
		if (!refreshLoaded && needLoadNetDataOnStart()) {
			super.refreshData();
		}
		if (needAutoRefreshDataOnlyOnce()) {
			refreshLoaded = true;
		}
	}

	@Override
	public void onEditMsgRestored(Loader<EditMsg> loader, EditMsg editMsg) {
		destroyLoader(loader.getId());
		PMSendEditorView sendEditorView = getView().getEditorView();
		// The draft is restored only into an empty editor, so text typed before this loader
		// finishes is kept.
		if (editMsg != null && editMsg.message != null && TextUtils.isEmpty(sendEditorView.getEditText())) {
			sendEditorView.setEditText(TextSpanUtil.toSpannable(editMsg.message, getContext()));
		}
	}

	/* Send Response */
	@Override
	public void sendMessageResponse(String messageId, String selectedForItems) {
		// Runs the option send on a loader keyed by id_response; onResponseFinished handles the
		// status code.
		Bundle param = new Bundle();
		param.putString("userId", friendUserId);
		param.putString("message_id", messageId);
		param.putString("option", selectedForItems);
		restartLoader(R.id.id_response, param, new ResponseLoader(getContext(), this));
	}

	static class ResponseLoader extends HTTPDataLoader {
		public ResponseLoader(Context context, PrivateChatPresenter presenter) {
			super(context, presenter);
		}

		public Void sendResponse() throws ConnectException, HttpException, HttpRequestStatusException {
			Bundle param = getBundleArgs();
			String friendId = param.getString("userId");
			String messageId = param.getString("message_id");
			String selectedForItems = param.getString("option");
			PersonalMessageProcessor messageProcessor = ProcessorFactory.getProcessor(PersonalMessageProcessor.class);
			messageProcessor.sendMessageOption(friendId, messageId, selectedForItems);
			return null;
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return sendResponse();
		}

		@Override
		public void processFinishedResult(Loader loader, EntityWrapper result) {
			if (getPresenter() != null) {
				((PrivateChatPresenter) getPresenter()).onResponseFinished(loader, result);
			}
		}
	}

	/**
	 * Returns true for the six codes it shows a toast for and false for any other; both callers
	 * ignore the result. Code 4003 also removes the peer from friends, and 4009 picks its text by
	 * whether chatType is 2.
	 */
	boolean handleErrorCode(String statusCode) {
		if (TextUtils.equals(statusCode, "7013")) { // 圈子问题不足
			ToastUtil.show(AppContext.getInstance(), R.string.no_enough_trick_questions, Toast.LENGTH_SHORT, 1);
			return true;
		} else if (TextUtils.equals(statusCode, "4010")) { // 已经有未被回答的问题
			ToastUtil.show(AppContext.getInstance(), R.string.have_unanswered_question, Toast.LENGTH_SHORT, 1);
			return true;
		} else if (TextUtils.equals(statusCode, "4009")) { // 超出提问次数限制
			int res = R.string.pm_trick_reach_max;
			if (getChatType() == 2) {
				res = R.string.accost_trick_reach_max;
			}
			ToastUtil.show(AppContext.getInstance(), res, Toast.LENGTH_SHORT, 1);
			return true;
		} else if (TextUtils.equals(statusCode, "4003")) { // 已经不是好友，需要更新好友状态
			ProcessorFactory.getProcessor(FriendProcessor.class).removeFriendAsync(friendUserId);
			int res = R.string.pm_send_error_message;
			ToastUtil.show(AppContext.getInstance(), res, Toast.LENGTH_SHORT, 1);
			return true;
		} else if (TextUtils.equals(statusCode, "4006")) { // 问题已经被回答
			ToastUtil.show(AppContext.getInstance(), R.string.u_answered_question, Toast.LENGTH_SHORT, 1);
			return true;
		} else if (TextUtils.equals(statusCode, "4004")) { // 问题不能被回答
			ToastUtil.show(getContext(), R.string.cannot_answer_trick, Toast.LENGTH_SHORT, 1);
			return true;
		}
		return false;
	}

	void onResponseFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> result) {
		destroyLoader(loader.getId());
		// Status "0" means success and notifies the view; any other code goes to handleErrorCode.
		if (TextUtils.equals(result.getStatusCode(), "0")) {
			getView().onResponseSent();
		} else {
			String statusCode = result.getStatusCode();
			handleErrorCode(statusCode);
		}
	}

	/* Update Friend */
	void onFriendActionFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> result) {
		destroyLoader(loader.getId());
		// Handles the result in the same way as onResponseFinished, so a successful chat or accost
		// request also calls onResponseSent.
		if (TextUtils.equals(result.getStatusCode(), "0")) {
			getView().onResponseSent();
		} else {
			String statusCode = result.getStatusCode();
			handleErrorCode(statusCode);
		}
	}

	@Override
	public void loadTrickIfNotLoaded() {
		// Starts FriendStateLoader only when no loader exists under id_trick; since
		// onFriendActionFinished destroys it, a later call can run it again.
		android.support.v4.app.LoaderManager manager = getContext().getSupportLoaderManager();
		Loader<Object> loader = manager.getLoader(R.id.id_trick);
		if (loader == null) {
			Bundle param = new Bundle();
			param.putString("userId", friendUserId);
			restartLoader(R.id.id_trick, param, new FriendStateLoader(getContext(), this));
		}
	}

	@Override
	public void sendFriendRequest(CacheUser user, String description, ArrayList<Object> tags, boolean addAsGroup) {
        // Keeps one request in flight per kind: while the stored task is not finished, a second
        // call shows a toast and sends nothing.
        if (addAsGroup) {
            if (groupRequestTask != null && groupRequestTask.getStatus() != AsyncTasks.BaseAsyncTask.TaskStatus.FINISHED) {
                ToastUtil.show(AppContext.getInstance(), R.string.sending_close_friend_req, Toast.LENGTH_SHORT);
                return;
            }
            groupRequestTask = new SendCloseFriendRequestTask(description, tags);
            groupRequestTask.send(new String[] { user.userId });
        } else {
            if (friendRequestTask != null && friendRequestTask.getStatus() != AsyncTasks.BaseAsyncTask.TaskStatus.FINISHED) {
                ToastUtil.show(AppContext.getInstance(), R.string.friend_request_sending, Toast.LENGTH_SHORT);
                return;
            }
            friendRequestTask = new SendFriendRequestTask(user.userId, 0, description, tags);
            friendRequestTask.send();
        }
	}

	@Override
	public void initUIData() {
		super.initUIData();
		// The peer comes from the first source that yields one: a cache_user extra, then a
		// chat_friend extra, then the plain userId, name and avatar extras.
		CacheUser friendUser = null;
		FragmentActivity activity = getContext();
		Intent intent = activity.getIntent();
		if (intent != null) {
			if (intent.hasExtra("cache_user")) {
				friendUser = (CacheUser) intent.getSerializableExtra("cache_user");
				if (friendUser != null) {
					friendUserId = friendUser.userId;
				}
			}
			if (friendUser == null && intent.hasExtra("chat_friend")) {
				ChatFriend chatFriend = (ChatFriend) (intent.getSerializableExtra("chat_friend"));
				if (chatFriend != null) {
					friendUser = chatFriend.getCacheUser();
					friendUserId = chatFriend.friendId;
				}
			}
			if (null == friendUser) {
				friendUserId = intent.getStringExtra("userId");
				String name = intent.getStringExtra("name");
				String avatar = intent.getStringExtra("avatar");
				friendUser = new CacheUser(friendUserId, name, avatar);
			}
			// With no id, the method returns before the receiver, the observer and the draft
			// loader are set up, and onDestroy finds the receiver unregistered.
			if (TextUtils.isEmpty(friendUserId)) {
				LogUtil2.log(logTag, "user id is empty!!!");
				return;
			}
			// The visitor hint shows for visitor ids or when the unread count stored for the peer
			// is odd.
			if (LoochaCookie.isVisitorId(friendUserId) || LoochaCookie.getUnreadCount(friendUserId) % 2 == 1) {
				getView().showVisitorHint();
			}
			getView().setUser(friendUser);
		}
		IntentFilter filter = new IntentFilter(BroadcastActions.ACTION_PM_SEND_ERROR);
		getContext().registerReceiver(sendErrorReceiver, filter);
		// 观察会话变化
		registerContentObserver(getLocalDBQueryUri());
		Bundle args = new Bundle();
		args.putString("type", PMEditMsg.class.getName());
		args.putString("userId", friendUserId);
		// initLoader is used rather than restartLoader, so an existing draft loader under this id
		// is reused and is not run again.
		initLoader(R.id.id_edit_msg_restore, args, new EditMsgLoadTask(getContext(), this, PMEditMsg.class));
	}
}
