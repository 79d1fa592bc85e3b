/*
 * Lets the user pick friends for a chat room, built on ActFriendSelectBase, with a count button in
 * the title that commits the pick. onCommitClick decides what happens: with no selection it shows
 * a toast, with no chat room id from the presenter it hands the count to the presenter's
 * handleClick, and with a room id it returns the picks as chat-room members. onChatRoomCreated
 * returns a new room id, and it also opens the room when the caller asked for no result.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheChatRoomMember;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatRoomFriendsSelectPresenter;
import com.teltano.loochadroid.campuscloud.ui.control.FriendsSelectListView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ChatRoomFriendsSelectPresenterImpl;
import com.teltano.loochadroid.campuscloud.mvp.view.ChatRoomFriendsSelectIView;
import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.util.CampusActivityManager;

import java.util.ArrayList;

@FeatureFlags(enabled = true)
public class ActCampusChatRoomFriendsSelect extends ActFriendSelectBase<ChatRoomFriendsSelectIView, ChatRoomFriendsSelectPresenter<ChatRoomFriendsSelectIView>, FriendsSelectListView> implements
		View.OnClickListener, ChatRoomFriendsSelectIView {

	private TextView myChatRoomList;

	/**
	 * A separate hook that createPresenter uses, so a subclass can swap the presenter without
	 * overriding the base factory.
	 */
	protected ChatRoomFriendsSelectPresenter<ChatRoomFriendsSelectIView> createChatRoomPresenter() {
		return new ChatRoomFriendsSelectPresenterImpl();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String title = getString(R.string.chat_room);
		setTitleText((CharSequence) title);
		// The count button starts with 0 formatted into the commit_count string.
		addTitleButton(R.id.id_count, getString(R.string.commit_count, 0));
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_chatroom_friends_select;
	}

	@Override
	protected void initViews() {
		super.initViews();
		myChatRoomList = (TextView) findViewById(R.id.id_my_chat_room_list);
		myChatRoomList.setOnClickListener(this);
	}

	@Override
	public void returnSelectedMembers() {
		// A result is set only when the presenter has a room id; otherwise the screen finishes
		// without setting one.
		if (!TextUtils.isEmpty(getPresenter().getChatRoomId())) {
			Intent data = new Intent();
			data.putExtra("id", getSelectedMembers());
			setResult(RESULT_OK, data);
		}
		finish();
	}

	@Override
	public void onCommitClick(int count) {
		if (getSelectedFriends().isEmpty()) {
			Toast.makeText(this, R.string.select_chat_room_friends,Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(getPresenter().getChatRoomId())) {
			// handleClick also receives view ids from onClick, but here it gets the selection
			// count instead.
			getPresenter().handleClick(count);
		} else {
			returnSelectedMembers();
		}
	}

	/** The title's count button commits the pick. */
	@Override
	public void onActionSelected(int id) {
		if (id == R.id.id_count) {
			onCommitClick(getSelectedFriends().size());
		}
	}

	@Override
	public ArrayList<CacheChatRoomMember> getSelectedMembers() {
		ArrayList<CacheChatRoomMember> resultList = new ArrayList<CacheChatRoomMember>();
		for (CacheFriend cacheFriend : getSelectedFriends()) {
			CacheChatRoomMember cacheChatRoomMember = new CacheChatRoomMember();
			// Each friend becomes a member with its numeric id as a string in uId, its name and
			// avatar copied, and its alias used as nick.
			cacheChatRoomMember.uId = String.valueOf(cacheFriend.getFriend_id());
			cacheChatRoomMember.name = cacheFriend.name;
			cacheChatRoomMember.avatar = cacheFriend.avatar;
			cacheChatRoomMember.nick = cacheFriend.alias;
			resultList.add(cacheChatRoomMember);
		}
		return resultList;
	}

	@Override
	public void onClick(View v) {
		// Every click, including the one on the my-chat-room text, goes to the presenter as a view
		// id.
		getPresenter().handleClick(v.getId());
	}

	@Override
	protected int getStubLayoutId() {
		return R.layout.layout_friends_select_view;
	}

	@Override
	protected ChatRoomFriendsSelectPresenter<ChatRoomFriendsSelectIView> createPresenter() {
		return createChatRoomPresenter();
	}

	@Override
	protected int getEditTextId() {
		return R.id.id_search_content;
	}

	@Override
	protected int getListViewId() {
		return R.id.id_image_list;
	}

	@Override
	public void setMyChatRoomVisible(boolean ownerChatRoom) {
		myChatRoomList.setVisibility(ownerChatRoom ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onChatRoomCreated(String mChatRoomId) {
		Intent data = new Intent();
		data.putExtra("group_Id", mChatRoomId);
		setResult(RESULT_OK, data);
		// A caller that asked for no result (the main popup) gets the new room opened here.
		if (getCallingActivity() == null) {
			Intent room = new Intent(this, ActivityRouter.getInstance().getChatRoomActivity());
			room.putExtra("group_Id", mChatRoomId);
			CampusActivityManager.startActivityWithCheck(this, room);
		}
		// The result is set before finish so that it reaches the caller.
		finish();
	}
}
