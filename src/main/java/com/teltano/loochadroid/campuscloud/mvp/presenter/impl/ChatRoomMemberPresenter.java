/*
 * Drives a live-room member list: it pages through online users, merges them with chat
 * participants, opens user profiles and toggles whether a user may post. initUIData reads the room
 * id, owner id and room from the launching intent and creates userList, so it must run before
 * showChatUsers or any network result. doNetDataLoadingTask fetches one page of online users
 * filtered by keyword. onNetDataLoadFinished drops the owner, then merges with userList on the
 * first page or removes duplicates on later pages. A posting toggle goes through a confirmation
 * dialog and UserSilenceLoader, whose success result reaches applyUserState to update the view.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSimpleProfile;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatRoomPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ChatRoomMemberView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.live.model.server.VideoChat;
import com.teltano.loochadroid.live.model.server.VideoRoom;
import com.teltano.loochadroid.live.model.server.VideoRoomRealTimeUser;
import com.teltano.loochadroid.live.model.server.VideoRoomUser;
import com.teltano.loochadroid.live.mvp.model.LiveService;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class ChatRoomMemberPresenter extends BasePresenter3<ChatRoomMemberView> implements ChatRoomPresenter<ChatRoomMemberView> {

	VideoRoom room;
	/**
	 * Search keyword; when it is empty, results are filtered and merged with chat users, otherwise
	 * shown unchanged.
	 */
	String keyword;
	VideoRoomRealTimeUser onlineUsers;
	String roomId;
	/**
	 * Room owner id, used as each chat user's ownerId and excluded from the unfiltered listing.
	 */
	String userId;
	/**
	 * Users taken from the chat, replaced wholesale by showChatUsers and merged into first-page
	 * results.
	 */
	List<VideoRoomUser> userList;

	@Override
	public void openUserProfile(VideoRoomUser user) {
		// The logged-in user's own entry opens a screen through startActivityByCode with code 5
		// instead of the simple profile.
		if (LoochaCookie.isLoginPass() && TextUtils.equals(LoochaCookie.getLoochaUserId(), user.user.id)) {
			CampusHelper.startActivityByCode(getContext(), 5);
			return;
		}
		Intent intent = new Intent(getContext(), ActSimpleProfile.class);
		intent.putExtra("cache_user", new CacheUser(user.user.id, user.user.name, user.user.avatar));
		CampusActivityManager.startActivityWithCheck(getContext(), intent);

	}

	@Override
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * Any state other than "1" is shown as 0, e.g. "1" gives 1 and "0" or null gives 0.
	 */
	private void applyUserState(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data, String id, String newState) {
		destroyLoader(loader.getId());
		int state = 0;
		state = TextUtils.equals(newState, "1") ? 1 : 0;
		getView().updateUserState(id, state);
	}

	@Override
	public void confirmSilenceToggle(final String user, final int newState, final boolean isAdmin) {

		// Toggling the current user or the room owner silently does nothing.
		if (TextUtils.equals(LoochaCookie.getLoochaUserId(), user)) {
			return;
		}
		if (TextUtils.equals(userId, user)) {
			return;
		}
		int title = R.string.string_loocha_exit_application_title;
		// newState 1 asks to disallow posting; any other value asks to allow it.
		int message = newState == 1 ? R.string.sure_to_disallow_user_to_post : R.string.sure_to_allow_user_to_post;
		CustomDialog.Builder dialog = new CustomDialog.Builder(this.getContext());
		dialog.setTitle(title).setContentText(message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				// These keys are read back by executeSilenceRequest; the end time is always 0.
				Bundle bundle = new Bundle();
				bundle.putString("other_id", user);
				bundle.putString("state", String.valueOf(newState));
				bundle.putString("chat_room_info", roomId);
				bundle.putLong("end_time", 0);
				bundle.putBoolean("is_admin", isAdmin);
				restartLoader(R.id.id_live_silence, bundle, new UserSilenceLoader(getContext(), ChatRoomMemberPresenter.this));

			}
		}).setNegativeButton(R.string.cancel, null);
		dialog.create().show();
	}

	static class UserSilenceLoader extends HTTPDataLoader {

		public UserSilenceLoader(Context context, ChatRoomMemberPresenter presenter) {
			super(context, presenter);
		}

		/**
		 * isAdmin chooses between setApplyState and setRoomState with the same arguments. The
		 * method returns null because the outcome is read from the wrapper's status code.
		 */
		public Void executeSilenceRequest() throws ConnectException, HttpException, HttpRequestStatusException {
			Bundle bundle = getBundleArgs();
			String user = bundle.getString("other_id");
			String state = bundle.getString("state");
			String chatRoomInfo = bundle.getString("chat_room_info");
			long endTime = bundle.getLong("end_time");
			boolean isAdmin = bundle.getBoolean("is_admin");
			if (isAdmin) {
				ProcessorFactory.getProcessor(LiveService.class).setApplyState(chatRoomInfo, user, endTime, state);
			} else {
				ProcessorFactory.getProcessor(LiveService.class).setRoomState(chatRoomInfo, user, endTime, state);
			}
			return null;
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return executeSilenceRequest();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper data) {
			super.onLoadFinished(loader, data);
			// Only status "0" updates the view; codes "93006", "93010", "1" and "6" show a toast,
			// and any other code is ignored.
			if (TextUtils.equals(data.getStatusCode(), "0")) {
				((ChatRoomMemberPresenter) getPresenter()).applyUserState(loader, data, getBundleArgs().getString("other_id"), getBundleArgs().getString("state"));
			} else if (TextUtils.equals(data.getStatusCode(), "93006")) {
				// 无权限进行此操作
				ToastUtil.show(getContext(), R.string.str_live_error_noability, Toast.LENGTH_SHORT);
				return;
			} else if (TextUtils.equals(data.getStatusCode(), "93010")) {
				// 用户不存在/已删除
				ToastUtil.show(getContext(), R.string.user_not_exist_or_deleted, Toast.LENGTH_SHORT);
				return;
			} else if (TextUtils.equals(data.getStatusCode(), "1")) {
				// 禁言操作失败
				ToastUtil.show(getContext(), R.string.str_store_operation_fail, Toast.LENGTH_SHORT);
				return;
			} else if (TextUtils.equals(data.getStatusCode(), "6")) {
				ToastUtil.show(getContext(), R.string.str_store_operation_fail, Toast.LENGTH_SHORT);
				return;
			}
		}

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onLoadFinished(loader, (EntityWrapper) data);
		}
	}

	@Override
	public void showChatUsers(List<VideoChat> chatUsers) {
		// Each chat user becomes a room user with state 0, ownerId and roomId parsed from the
		// string ids, and userList keeps these entries for later merges. The view receives true,
		// the same flag used for pages after the first.
		userList.clear();
		for (VideoChat chatUser : chatUsers) {
			VideoRoomUser roomUser = new VideoRoomUser();
			roomUser.user = chatUser.user;
			roomUser.state = 0;
			roomUser.ownerId = ConvertUtil.stringToLong(userId);
			roomUser.roomId = ConvertUtil.stringToLong(roomId);
			userList.add(roomUser);
		}
		getView().setLookers(userList, true);

	}

	@Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {

		return ProcessorFactory.getProcessor(LiveService.class).getOnlineUsers(roomId, keyword, getPageIndex());
	}

	@Override
	public void onNetDataLoadFinished(EntityWrapper<Object> entityWrapper) {
		// A null wrapper or any non-"0" status leaves the list unchanged.
		if (entityWrapper == null || !TextUtils.equals(entityWrapper.getStatusCode(), "0")) {
			return;
		}
		if (TextUtils.isEmpty(keyword)) {
			VideoRoomRealTimeUser entity = (VideoRoomRealTimeUser) entityWrapper.getEntity();
			if (entity == null || entity.getList() == null)
				return;
			List<VideoRoomUser> list = new ArrayList<VideoRoomUser>();
			for (VideoRoomUser roomUser : entity.list) {
				if (!TextUtils.equals(roomUser.user.id, userId))
					list.add(roomUser);
			}
			// first page: prepend chat users the server list lacks; later pages: drop chat users already shown
			if (TextUtils.equals(getPageIndex(), "0")){
				addMissingUsers(list);
			} else {
				removeExistingUsers(list);
			}
			// The flag is false only for page "0", so the first page is passed differently from
			// later pages.
			getView().setLookers(list,!TextUtils.equals(getPageIndex(), "0"));
		} else {
			VideoRoomRealTimeUser entity = (VideoRoomRealTimeUser) entityWrapper.getEntity();
			if (entity == null || entity.getList() == null)
				return;
			getView().setLookers(entity.getList(), !TextUtils.equals(getPageIndex(), "0"));
		}
	}

	/**
	 * Each chat user whose id is absent from the page is inserted at index 0, so missing users end
	 * up in reverse order. For example, userList [A, D] and page [C] gives [A, C], then [D, A, C].
	 */
	private void addMissingUsers(List<VideoRoomUser> list) {
		for (VideoRoomUser roomUser : userList){
			boolean found = false;
			for (VideoRoomUser roomUser1:list){
				if (TextUtils.equals(roomUser.user.id,roomUser1.user.id)) {
					found = true;
				}
			}
			if (!found){
				list.add(0,roomUser);
			}
		}
	}

	/**
	 * Drops page entries whose user id matches any chat user, since those users were already added
	 * with the first page.
	 */
	private void removeExistingUsers(List<VideoRoomUser> list) {
		for (VideoRoomUser roomUser : userList){
			for (int i = 0; i < list.size(); i++){
				if (TextUtils.equals(list.get(i).user.id,roomUser.user.id)){
					list.remove(i);
				}
			}
		}
	}

	@Override
	public void initUIData() {
		super.initUIData();
		// If no owner id is passed, it falls back to the room's user id. The lists are recreated
		// on every call, which discards earlier chat users.
		Intent intent = getContext().getIntent();
		if (intent != null) {
			this.roomId = getContext().getIntent().getStringExtra("room_id");
			this.userId = getContext().getIntent().getStringExtra("userId");
			this.room = (VideoRoom) getContext().getIntent().getSerializableExtra("cacheContent");
			if (TextUtils.isEmpty(userId) && room != null) {
				userId = this.room.user.getId();
			}
		}
		this.onlineUsers = new VideoRoomRealTimeUser();
		this.onlineUsers.list = new ArrayList<VideoRoomUser>();
		this.userList = new ArrayList<VideoRoomUser>();

	}

	@Override
	public void refreshData() {
		// Clears the shown list before the base class reloads the data.
		getView().setLookers(null, false);
		super.refreshData();
	}
}
