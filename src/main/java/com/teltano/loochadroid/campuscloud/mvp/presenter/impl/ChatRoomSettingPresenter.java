/*
 * Drives a group chat settings screen: it reads the group id and an optional cached room from the
 * launching intent, loads the room row and its members from local provider queries, and pushes
 * them to the view. Taps open edit, QR code, search and friend-picker screens, or toggle stick and
 * no-disturb, using request codes 61, 12 and 1003 that onActivityResult matches. Rename, nickname,
 * quit and member removal run through ChatRoomActionLoader, selected by an action number, and
 * invites run through MembersInviteLoader. Each loader result comes back to an onXxx callback
 * here, which destroys the loader by id and then updates the view or shows a failure toast.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheChatRoom;
import com.teltano.loochadroid.cachebean.CacheChatRoomMember;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActChatRoomForSearch;
import com.teltano.loochadroid.campuscloud.appui.ActGroupChatRoomQrCode;
import com.teltano.loochadroid.campuscloud.mvp.view.ChatRoomSettingsView;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatMemberService;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatRoomMessageProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatRoomService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatRoomSettingsPresenter;
import com.teltano.loochadroid.campuscloud.ui.ActCampusChatRoomFriendsSelect;
import com.teltano.loochadroid.campuscloud.ui.ActChatRoomNameEdit;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.RecordIDList;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.tasks.PresenterLoader;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class ChatRoomSettingPresenter extends BasePresenter2<ChatRoomSettingsView> implements ChatRoomSettingsPresenter<ChatRoomSettingsView>{

	/**
	 * Room shown on screen, taken from the intent or from RoomInfoLoader; it can stay null when
	 * neither yields a row, and the member loads that read its manager only run when it is set.
	 */
	private CacheChatRoom room;
	/**
	 * Title text passed to the view with or without the no-disturb icon; set through
	 * setMemberInfo.
	 */
	private String title;
	/**
	 * Nickname typed in the edit screen, kept from onActivityResult until onNicknameSaved shows it
	 * after the server accepts it.
	 */
	private String nickname;
	/**
	 * Group name typed in the edit screen, kept until onGroupNameSaved applies it to the view and
	 * to room.
	 */
	private String groupName;
	/**
	 * Group id from the launching intent's "group_Id" extra; every loader bundle and settings
	 * lookup here is keyed by it.
	 */
	String groupId ;
	

	@Override
	public void onNoDisturbChanged() {
		refreshNoDisturbIcon();
	}


	@Override
	public void onSettingClick(int id, String data) {
		// Each case logs a statistics event first, then acts; ids not listed are ignored.
		switch(id){
		
		case R.id.id_group_chat_name :
			StatisticsAgentUtil.onEvent(getContext(), "E_10_9_3");
			Intent intent = new Intent(getContext(),ActChatRoomNameEdit.class);
			// The edit screen is capped at 40 characters for the group name and 8 for the
			// nickname; its result returns under request code 61, which onActivityResult turns
			// into action 3.
			intent.putExtra("editLimit", 40);
			intent.putExtra("from", "chatroom");
			intent.putExtra("data", data);
			intent.putExtra("title", getContext().getString(R.string.modify_chatroom_name));
			intent.putExtra("emptyTip", getContext().getString(R.string.chat_room_name_can_not_empty));
			CampusActivityManager.startActivityForResultWithCheck(getContext(), intent, 61);
			break; 
		case R.id.id_group_chat_my_nickname:
			StatisticsAgentUtil.onEvent(getContext(), "E_10_9_7");
			Intent myNickNameIntent = new Intent(getContext(),ActChatRoomNameEdit.class);
			// Request code 12 makes onActivityResult start action 4 with the returned name.
			myNickNameIntent.putExtra("editLimit", 8);
			myNickNameIntent.putExtra("from", "nickname");
			myNickNameIntent.putExtra("data", data);
			myNickNameIntent.putExtra("title", getContext().getString(R.string.modify_nickname));
			myNickNameIntent.putExtra("emptyTip", getContext().getString(R.string.chat_room_name_can_not_empty));
			CampusActivityManager.startActivityForResultWithCheck(getContext(), myNickNameIntent, 12);
			break;
		case R.id.id_group_chat_qrcode:
			StatisticsAgentUtil.onEvent(getContext(), "E_10_9_4");
			Intent qrCodeIntent = new Intent(getContext(),ActGroupChatRoomQrCode.class);
			qrCodeIntent.putExtra("cachechatroom",room);
			CampusActivityManager.startActivityWithCheck(getContext(), qrCodeIntent);
			break;
		case R.id.id_group_chat_stick :
			StatisticsAgentUtil.onEvent(getContext(), "E_10_9_5");
			refreshStickState();
			break;
		case R.id.id_group_chat_no_disturb  :
			StatisticsAgentUtil.onEvent(getContext(), "E_10_9_6");
			// The view receives the inverse of the stored no-disturb flag for this group, so a
			// stored true is shown as false.
			refreshNoDisturbState();
			break;
		case R.id.id_group_chat_clear_record  : 
			StatisticsAgentUtil.onEvent(getContext(), "E_10_9_9");
			showClearRecordDialog();
			break;
		case R.id.id_group_chat_query_record  :
			StatisticsAgentUtil.onEvent(getContext(), "E_10_9_8");
			Intent searchIntent = new Intent(getContext(), ActChatRoomForSearch.class);
			// The search screen gets the id of the loaded room, not the intent's groupId, so room
			// must be non-null here.
			searchIntent.putExtra("group_Id", String.valueOf(room.getId()));
			searchIntent.putExtra("need_show", true);
			CampusActivityManager.startActivityWithCheck(getContext(), searchIntent);
			break;
		case R.id.id_campus_setting_logout :
			StatisticsAgentUtil.onEvent(getContext(), "E_10_9_10");
			// The progress dialog stays up until onRecordsCleared dismisses it when the quit
			// request ends.
			showInteractingProgressDialog(R.string.please_wait);
			Bundle bundle = new Bundle();
			bundle.putString("group_Id", groupId);
			restartLoader(R.id.id_campus_setting_logout, bundle,  new ChatRoomActionLoader(getContext(), this, 5 ));//退出群组
			
			break;
		default:
			break;
		}
	}
	


	@Override
	public void removeMember(CacheChatRoomMember chatRoomMember){
		//显示loadingdialog
				showInteractingProgressDialog(R.string.please_wait);
				// Action 7 serializes the whole member into the bundle so the loader can send its
				// uId and return the same object for onMemberRemoved to remove from the view.
				Bundle bundle = new Bundle();
				bundle.putString("group_Id", groupId);
				bundle.putSerializable("cache_element", chatRoomMember);
				restartLoader(R.id.delete, bundle, new ChatRoomActionLoader(getContext(), this, 7));//删除群成员
	}
	
	/**
	 * Takes RoomInfoLoader's result; first is the loader's tag, true only for the load started by
	 * initUIData, so the member list is queried once here, and later content-change reloads only
	 * refresh the room. A null room leaves the view untouched.
	 */
	@SuppressWarnings("unchecked")
	void onRoomLoaded (Loader<CacheChatRoom>loader, CacheChatRoom room, boolean first){
		destroyLoader(loader.getId());
		this.room = room;
		if(this.room !=null){
			getView().showRoom(this.room);
			if(first){
				Bundle bundle = new Bundle();
				bundle.putString("group_Id", groupId);
				// The manager's publisher_id lets MembersLoader move that member to the top of the
				// list.
				bundle.putString("id", this.room.manager.publisher_id);
				restartLoader(R.id.id_query_chat_room_member, bundle, new MembersLoader(getContext(),this));
			}
		}
	}
	/**
	 * Status code "0" means success; only then is the pending nickname shown.
	 */
	@SuppressWarnings("unchecked")
	public void onNicknameSaved(Loader<EntityWrapper<Object>> loader, EntityWrapper<Object> entityWrapper ){
		destroyLoader(loader.getId());
		if("0".equals(entityWrapper.getStatusCode())){
			getView().showMyNickname(nickname);
		}else{//返回失败的话,就提示失败
			ToastUtil.show(getContext(), getContext().getString(R.string.modify_personal_name_fail), Toast.LENGTH_SHORT);
		}
	}
	/**
	 * A null list, meaning the query found no rows, leaves the view as it was; otherwise each
	 * member whose uId matches the logged-in user supplies the nickname shown for "me".
	 */
	@SuppressWarnings("unchecked")
	void onMembersLoaded(Loader<List<CacheChatRoomMember>>loader, List<CacheChatRoomMember> members){
		destroyLoader(loader.getId());
		if(members==null)
			return;
		for(CacheChatRoomMember member:members){
			if(TextUtils.equals(String.valueOf(member.getuId()), LoochaCookie.getLoochaUserId())){
				getView().showMyNickname(member.nick);
			}
		}
		getView().updateMembers(members,false);
	}
	/**
	 * A missing wrapper or any status other than "0" only toasts; on success the members the
	 * loader kept from its bundle are passed to the view with true.
	 */
	void onMembersInvited(Loader<EntityWrapper<RecordIDList>>loader, EntityWrapper<RecordIDList> succIds,   ArrayList<CacheChatRoomMember> members){
		destroyLoader(loader.getId());
		if(succIds == null || !TextUtils.equals("0", succIds.getStatusCode())){
			ToastUtil.show(getContext(), getContext().getString(R.string.add_chat_room_friend_fail), Toast.LENGTH_SHORT);
			return;
		}
			getView().updateMembers(members,true);
	}
	/** 将成员从此群组中移除的结果 **/
	public void onMemberRemoved(Loader<EntityWrapper<Object>> loader, EntityWrapper<Object> entityWrapper){
		// Removal is the only action here besides quitting that shows a progress dialog, so it is
		// dismissed before checking the result; the entity is the member returned by action 7.
		dismissInteractingProgressDialog();
		destroyLoader(loader.getId());
		if("0".equals(entityWrapper.getStatusCode()) && entityWrapper.getEntity() instanceof CacheChatRoomMember){
			getView().removeMember((CacheChatRoomMember)entityWrapper.getEntity());
		}else{
			ToastUtil.show(getContext(), getContext().getString(R.string.delete_chat_room_friend_fail), Toast.LENGTH_SHORT);
		}
		
	}
	/** 修改群名的结果 **/
	public void onGroupNameSaved(Loader<EntityWrapper<Object>> loader, EntityWrapper<Object> entityWrapper ){
		destroyLoader(loader.getId());
		// The view shows the new name even when it is empty, but room.name is overwritten only
		// with a non-empty name.
		if("0".equals(entityWrapper.getStatusCode())){
			getView().setRoomName(groupName);
			if(!TextUtils.isEmpty(groupName))
			room.name = groupName;
		}else{//返回失败的话,就提示失败
			ToastUtil.show(getContext(), getContext().getString(R.string.modify_chat_room_name_fail), Toast.LENGTH_SHORT);
		}		
	}
	
	/**退出群组的结果**/
	public void onRecordsCleared(Loader<EntityWrapper<Object>> loader, EntityWrapper<Object> entityWrapper){
		//取消progressdialog
		dismissInteractingProgressDialog();
		destroyLoader(loader.getId());
		// The status code is parsed as a number: 0 closes the screen with a true result, a
		// positive code shows the quit error toast, and a negative value does nothing further.
		int nCode = ConvertUtil.stringToInt(entityWrapper.getStatusCode());
		if(nCode==0){//退出成功
			getView().finishWithResult(true);
		}else if(nCode>0){
				ToastUtil.show(getContext(), R.string.clear_and_quit_error, Toast.LENGTH_SHORT);
		}

	}
	
	/**
	 * Runs one of four server calls chosen by action: 3 renames the group, 4 sets my nickname, 5
	 * calls dismissGroup, 7 removes one member; all read "group_Id" from the bundle.
	 */
	static class ChatRoomActionLoader extends HTTPDataLoader<Object, ChatRoomSettingPresenter>{

		private int action;
		public ChatRoomActionLoader(Context context, ChatRoomSettingPresenter presenter,int action) {
			super(context, presenter);
			this.action = action;
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException,
				HttpException, HttpRequestStatusException {
			if(action == 3){//修改群名称
				Bundle bundle = getBundleArgs();
				String name = bundle.getString("name");
				String group_Id = bundle.getString("group_Id");
				// Example: a room whose stored name is empty and a new name that is also empty
				// returns null before renameGroup, so no request is sent.
				if(TextUtils.isEmpty(ProcessorFactory.getProcessor(ChatRoomService.class).getRoomName(group_Id)) && TextUtils.isEmpty(name)){
					//如果本地原来没有名字,现在也要设置一个空的名字上去的话,就返回,不提交了
					return null;
				}
				ProcessorFactory.getProcessor(ChatRoomService.class).renameGroup(group_Id, name);
			}else if(action == 5){//退出群组
				Bundle bundle = getBundleArgs();
				String group_Id = bundle.getString("group_Id");
				ProcessorFactory.getProcessor(ChatRoomService.class).dismissGroup(group_Id);//退出群组
			}else if(action == 7){
				Bundle bundle = getBundleArgs();
				String group_Id = bundle.getString("group_Id");
				CacheChatRoomMember chatRoomMember = (CacheChatRoomMember)bundle.getSerializable("cache_element");
				ArrayList<String> users  = new ArrayList<String>();
				users.add(chatRoomMember.uId);
				ProcessorFactory.getProcessor(ChatRoomService.class).removeMembers(group_Id, users);//删除群成员
				// Only action 7 returns a value, so its wrapper's entity is the removed member;
				// the other actions return null.
				return chatRoomMember;
			}else if(action == 4){				
				Bundle bundle = getBundleArgs();
				String name = bundle.getString("name");
				String group_Id = bundle.getString("group_Id");
				ProcessorFactory.getProcessor(ChatRoomService.class).updateNickname(group_Id, name);//修改我的昵称
			}
			return null;
		}			
		/**
		 * The base class handles the result first, then the same action number picks the presenter
		 * callback; other numbers get no callback.
		 */
		@Override
		public void onLoadFinished(Loader<EntityWrapper<Object>> loader,
				EntityWrapper<Object> o) {
			super.onLoadFinished(loader, o);
			if(action == 5){//退出群组
				getPresenter().onRecordsCleared(loader, o);
			}else if(action  == 7){
				getPresenter().onMemberRemoved(loader,o);
			}else if(action == 4){
				getPresenter().onNicknameSaved(loader, o);
			}else if(action == 3){
				getPresenter().onGroupNameSaved(loader, o);
			}
		}
	}
	/**
	 * Sends the members in the "members" bundle entry to addMembers for the "group" id, keeping
	 * that list in a field so onLoadFinished can hand it to onMembersInvited.
	 */
	static class MembersInviteLoader extends HTTPDataLoader{
		ArrayList<CacheChatRoomMember> members;
		public MembersInviteLoader(Context context, ChatRoomSettingPresenter presenter) {
			super(context,presenter);
		}
		public RecordIDList inviteMembers() throws ConnectException,HttpException, HttpRequestStatusException {
			members=(ArrayList<CacheChatRoomMember>)getBundleArgs().getSerializable("members");
			String groupId = getBundleArgs().getString("group");
			List<String> users = new ArrayList<String>();
			// Only each member's uId is sent to the server.
			for (int i=0;i<members.size();i++){
				CacheChatRoomMember member = members.get(i);
				users.add(member.uId);
			}
			return ProcessorFactory.getProcessor(ChatRoomService.class).addMembers(groupId, users);
		}
		
		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException,
				HttpException, HttpRequestStatusException {
			return inviteMembers();
		}
		
		@Override
		public void onLoadFinished(Loader loader, EntityWrapper wrapper) {
			super.onLoadFinished(loader, wrapper );
			((ChatRoomSettingPresenter)getPresenter()).onMembersInvited(loader, wrapper, members);
		}
	}
	
	/**
	 * Reads the group's members from the local member table on a background thread and hands the
	 * list to onMembersLoaded.
	 */
	static class MembersLoader extends PresenterLoader{

		public MembersLoader( Context context, ChatRoomSettingPresenter presenter) {
			super(context, presenter);
		}

		public List<CacheChatRoomMember> loadMembers(){
			String group_Id = this.getBundleArgs().getString("group_Id");
			String myUid = this.getBundleArgs().getString("id");
			Cursor cursor = null;
			try{
				cursor = ProcessorFactory.getProcessor(ChatMemberService.class).queryMembers(group_Id);
				// An empty cursor falls through to return null, which onMembersLoaded treats as
				// nothing to show.
				if(cursor!=null && cursor.moveToFirst()){
					List<CacheChatRoomMember> members = new ArrayList<CacheChatRoomMember>();
					do{
						CacheChatRoomMember member = new CacheChatRoomMember();
						member.fromCursor(cursor);
						// The member whose uId equals the "id" argument is inserted at index 0.
						// Example: rows A, B, C where B matches give [B, A, C].
						if(TextUtils.equals(myUid, String.valueOf(member.getuId()))){
							members.add(0, member);
						}else{
						    members.add(member);
						}
					}while(cursor.moveToNext());
					return members;
				}
			}finally{
				// The cursor is closed in finally whether the list is returned or an exception is
				// thrown.
				if(cursor!=null && !cursor.isClosed()){
					cursor.close();
				}
			}
			return null;
		}

		@SuppressWarnings("unchecked")
		public void onMembersLoaded(Loader<List<CacheChatRoomMember>> loader, List<CacheChatRoomMember> members){
			((ChatRoomSettingPresenter)getPresenter()).onMembersLoaded(loader,members);
		}

		@Override
		public Object loadInBackground() {
			return loadMembers();
		}
		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onMembersLoaded((Loader<List<CacheChatRoomMember>>)loader, (List<CacheChatRoomMember>)data);
		}
	};
	/**
	 * Loads the room row by group id from the local store; tag carries the bundle's "tag" flag so
	 * onRoomLoaded knows whether this is the first load.
	 */
	static class RoomInfoLoader extends PresenterLoader{

		public boolean tag;
		public RoomInfoLoader( Context context, ChatRoomSettingPresenter presenter) {
			super(context, presenter);
		}

		public CacheChatRoom loadRoom(){
			String group_Id = this.getBundleArgs().getString("group_Id");
			// Set here on the background thread and read later in onRoomLoaded.
			tag = this.getBundleArgs().getBoolean("tag");
			Cursor cursor = null;
			try{
				cursor = ProcessorFactory.getProcessor(ChatRoomService.class).queryById(group_Id);
				if(cursor!=null && cursor.moveToFirst()){
					CacheChatRoom room = new CacheChatRoom();
					room.fromCursor(cursor);
					return room;
				}
			}finally{
				if(cursor!=null && !cursor.isClosed()){
					cursor.close();
				}
			}
			return null;
		}

		@SuppressWarnings("unchecked")
		public void onRoomLoaded(Loader<CacheChatRoom> loader, CacheChatRoom room){
			((ChatRoomSettingPresenter)getPresenter()).onRoomLoaded(loader, room, tag);
		}

		@Override
		public Object loadInBackground() {
			return loadRoom();
		}
		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onRoomLoaded((Loader<CacheChatRoom>)loader, (CacheChatRoom) data);
		}
	};
	
	/**
	 * Registers for changes to both room and member URIs, then shows the room from the intent
	 * right away and loads its members, or, when the intent carries no room, loads the room first
	 * with tag true so members follow in onRoomLoaded.
	 */
	@Override
	public void initUIData() {
		super.initUIData();
		registerContentObserver(ProviderUris.CHAT_ROOMS_URI);
		registerContentObserver(ProviderUris.CHAT_ROOM_MEMBERS_URI);
		groupId = getContext().getIntent().getStringExtra("group_Id");
		room = (CacheChatRoom) getContext().getIntent().getSerializableExtra("group");
		if(room != null){
			getView().showRoom(room);
			Bundle bundle = new Bundle();
			bundle.putString("group_Id", groupId);
			bundle.putString("id", room.manager.publisher_id);
			restartLoader(R.id.id_query_chat_room_member, bundle, new MembersLoader(getContext(),this));	
		}else{
			Bundle bundle = new Bundle();
			bundle.putString("group_Id", groupId);
			bundle.putBoolean("tag", true);
			initLoader(R.id.id_query_chat_room, bundle, new RoomInfoLoader(getContext(),this));
		}
		// The title starts with a count of 1 from the group_chat_info format.
		setMemberInfo(getContext().getString(R.string.group_chat_info, 1));			
	}	    
	/**
	 * Stores the title, then redraws it so the no-disturb icon state is kept.
	 */
	@Override
	public void setMemberInfo(String content){
		 title = content;
		 refreshNoDisturbIcon();
	}
		
	private void refreshNoDisturbState(){
		boolean noDisturb = CampusSettings.isChatRoomNoDisturb(groupId);
		getView().setNoDisturb(!noDisturb);
	}
	
	private void refreshStickState(){
		// The stick flag is read from settings by groupId and passed to the view as stored.
		boolean isTop = CampusSettings.isChatRoomStick(groupId);
		getView().setTopStick(isTop);
	}
	/**
	 * Opens the friend picker with the current member ids to exclude; a null list opens nothing.
	 */
	@Override
	public void addMembers(List<CacheChatRoomMember> members) {
		if(members ==null){
			return;
		}
		Intent intent = new Intent(getContext(), ActCampusChatRoomFriendsSelect.class);
		intent.putExtra("group_Id", groupId);
		intent.putExtra("hide_my_chat_room", true);
		ArrayList<String> existFriendIds = new ArrayList<String>();
		if(members != null && !members.isEmpty())	
		for(CacheChatRoomMember member:members){
			// Only members with a non-empty avatar are counted as existing friends.
			if(!TextUtils.isEmpty(member.avatar))
			existFriendIds.add(String.valueOf(member.getuId()));
		}

		intent.putStringArrayListExtra("exist_friend_ids", existFriendIds);
		// The picker may choose up to 100 minus the existing ones. Example: 30 counted members
		// leave 70 selectable.
		intent.putExtra("friend_choice_mode", 100-existFriendIds.size());
		CampusActivityManager.startActivityForResultWithCheck(getContext(), intent, 1003);
	}


	/** 点击清空聊天记录按钮后,弹出这个 对话框**/
	public void showClearRecordDialog(){
		// Confirming deletes this group's local conversation through ChatRoomMessageProcessor;
		// cancelling just dismisses the dialog.
		CustomDialog confirm = new CustomDialog.Builder(getContext())
		.setTitle(R.string.reminder)
		.setContentText(R.string.confirm_del)
		.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {				
				ProcessorFactory.getProcessor(ChatRoomMessageProcessor.class).deleteConversation(groupId,false);
			}
		})
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		})
		.create();
		confirm.show();
	}

	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK, and request codes other than 61, 1003 and 12, are ignored.
		if(resultCode == Activity.RESULT_OK){
			if(requestCode == 61){
				//修改群名称
				groupName = data.getStringExtra("name");
				Bundle bundle = new Bundle();
				bundle.putString("name", groupName);
				bundle.putString("group_Id", groupId);
				restartLoader(R.id.id_modify_group_name, bundle, new ChatRoomActionLoader(getContext(), this, 3));
			}else if(requestCode == 1003){//邀请好友加入本群
				// The picker's "id" list is forwarded under the "members" key that
				// MembersInviteLoader reads.
				ArrayList<String> idList= (ArrayList<String>)data.getSerializableExtra("id");
				Bundle bundle = new Bundle();
				bundle.putString("group", groupId);
				bundle.putSerializable("members", idList);
				restartLoader(R.id.id_invite_more, bundle,  new MembersInviteLoader(getContext(),this));
			}else if(requestCode == 12){//修改我的昵称
				// Kept in nickname so onNicknameSaved can show it after success.
				nickname = data.getStringExtra("name");
				Bundle bundle = new Bundle();
				bundle.putString("name", nickname);
				bundle.putString("group_Id", groupId);
				restartLoader(R.id.load_data, bundle, new ChatRoomActionLoader(getContext(), this, 4));
			}	
		}
	}
	
	/**更新免打扰图标**/
	public void refreshNoDisturbIcon(){
		// With notifications on for the group the title has no icon; otherwise the no_disturbing
		// drawable is drawn next to it.
		if(CampusSettings.isNotifyEnabled(groupId)){
			getView().showTitle(title, 0, 0);
		}else{
			getView().showTitle(title, 0, R.drawable.no_disturbing);
		}
			
	}
	@Override
	protected void onContentChange(Uri uri) {
		super.onContentChange(uri);
		// Uris are compared by identity with the constants registered in initUIData; a room change
		// reloads the room with tag false, so members are not queried again.
		if (uri == ProviderUris.CHAT_ROOMS_URI) {
			Bundle bundle = new Bundle();
			bundle.putString("group_Id", groupId);
			bundle.putBoolean("tag", false);
			initLoader(R.id.id_query_chat_room, bundle, new RoomInfoLoader(getContext(),this));
		} else if (uri == ProviderUris.CHAT_ROOM_MEMBERS_URI && room!=null) {
			// Member changes reload the list only once room is known, because the manager id comes
			// from it.
			Bundle bundle = new Bundle();
			bundle.putString("group_Id", groupId);
			bundle.putString("id", room.manager.publisher_id);
			restartLoader(R.id.id_query_chat_room_member, bundle,  new MembersLoader(getContext(),this));	
			return;
		}
	}
}
