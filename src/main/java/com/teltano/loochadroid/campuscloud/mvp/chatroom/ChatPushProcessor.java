package com.teltano.loochadroid.campuscloud.mvp.chatroom;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheChatRoomMember;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.chatroom.IChatPushProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatMemberService;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatRoomMessageProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatRoomService;
import com.teltano.loochadroid.model.server.ServerEntity;
import com.teltano.loochadroid.model.server.campus.ChatPush;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class ChatPushProcessor extends NewBaseProcessor implements
		IChatPushProcessor {

	public ChatPush parsePush(String value) {
		// Reads the push from its JSON with the parent's parseServerEntity, because this class's
		// loadEntity and getEntity both delegate back to parsePush, so calling either one here
		// would recurse without end.
		ChatPush push = (ChatPush) parseServerEntity(value);
		dispatchPush(push);
		return push;
	}

	// Hands the push to the chat room or member processor depending on its type
	private void dispatchPush(ChatPush push) {
		// A push that failed to parse is not dispatched, and parsePush then returns null.
		if (push == null)
			return;
		int type = push.type;
		List<Long> chatIds = new ArrayList<Long>(1);
		chatIds.clear();
		// Types not handled below are ignored. Member-related types (1, 3, 5, 7) go to the member
		// processor and room-related types (2, 4, 6, 9) go to the room processor, each with a
		// single-element list holding the owner id.
		switch (type) {
		case 1:
		{
			chatIds.add(push.ownerId);
			ProcessorFactory.getProcessor(ChatMemberService.class).addMembersAsync(chatIds, push,false);
		}
			break;
		case 2:
			chatIds.add(push.ownerId);
			ProcessorFactory.getProcessor(ChatRoomService.class).scheduleSync(chatIds, push);
			break;
		case 3:
		{
			chatIds.add(push.ownerId);
			ProcessorFactory.getProcessor(ChatMemberService.class).addMembersAsync(chatIds, push,false);
		}
			break;
		case 4:
			chatIds.add(push.ownerId);
			ProcessorFactory.getProcessor(ChatRoomService.class).scheduleSync(chatIds, push);
			break;
		case 5:
		{
			chatIds.add(push.ownerId);
			ProcessorFactory.getProcessor(ChatMemberService.class).addMembersAsync(chatIds, push,false);
		}
			break;
		case 6:
		{
			// The push's name is replaced with the display name of the room's manager before the
			// room processor sees it; a manager not stored here (its room or its member row not
			// synced yet) leaves the pushed name.
			String userId = String.valueOf(push.ownerId);
			chatIds.add(push.ownerId);
			String managerValue = ProcessorFactory.getProcessor(ChatRoomService.class).getPublisherId(userId);
			CacheChatRoomMember member = ProcessorFactory.getProcessor(ChatMemberService.class).getMember(push.ownerId,ConvertUtil.stringToLong(managerValue));
			if(!TextUtils.isEmpty(member.getDisplayName())){
				push.name = member.getDisplayName();
			}
			ProcessorFactory.getProcessor(ChatRoomService.class).scheduleSync(chatIds, push);
		}
			break;
		case 7:
		{
			chatIds.add(push.ownerId);
			// The name is filled from the first listed member only, and only when the list is
			// non-empty and that member is stored here; otherwise the pushed name is kept.
			if(push.ids != null && !push.ids.isEmpty()){
				CacheChatRoomMember member = ProcessorFactory.getProcessor(ChatMemberService.class).getMember(push.ownerId,push.ids.get(0));
				if(!TextUtils.isEmpty(member.getDisplayName())){
					push.name = member.getDisplayName();
				}
			}
			ProcessorFactory.getProcessor(ChatMemberService.class).addMembersAsync(chatIds, push,false);
		}
			break;
		case 8:
		{
			// A rename does not go through handlePush. It updates the stored room name and then
			// adds a prompt message to the room.
			String value = String.valueOf(push.ownerId);
			ProcessorFactory.getProcessor(ChatRoomService.class).saveGroupTitle(value,
					push.name);
			// An empty new name is shown with the delete wording, and any other name with the
			// modify wording.
			String prefix = TextUtils.isEmpty(push.name)?
					AppContext.getInstance().getString(R.string.chat_room_del_name):AppContext.getInstance().getString(R.string.chat_room_modify_name);
			String mid = prefix + push.name;
			String text = null;
			// When the current user made the change, the text starts with "you". Otherwise it
			// starts with the member's display name, or nothing if that member is not found.
			if(TextUtils.equals(push.userId, LoochaCookie.getLoochaUserId())){
				text = AppContext.getInstance().getString(R.string.str_you) + mid;
			}else{
				CacheChatRoomMember member = ProcessorFactory.getProcessor(ChatMemberService.class).getMember(push.ownerId,Long.parseLong(push.userId));
				String mate = "";
				if(member != null){
					mate = member.getDisplayName();
				}
				text = mate + mid;
			}
			ProcessorFactory.getProcessor(ChatRoomMessageProcessor.class).addLocalMessage(value, text,
					Long.parseLong(push.time));
		}
			break;
		case 9:
		{
			chatIds.add(push.ownerId);
			// The push name is taken from the locally stored room name before it is handled.
			push.name = ProcessorFactory.getProcessor(ChatRoomService.class).getRoomName(String.valueOf(push.ownerId));
			ProcessorFactory.getProcessor(ChatRoomService.class).scheduleSync(chatIds, push);
		}
			break;
		case 10:
		{
			// Only the stored member name changes, and no handler is notified.
			ProcessorFactory.getProcessor(ChatMemberService.class).updateNickname(push.ownerId, Long.parseLong(push.userId),push.name);
		}
			break;
		}
	}

	@Override
	protected Class<ChatPush> getEntityClass() {
		return ChatPush.class;
	}

	@Override
	public boolean isCacheable() {
		return false;
	}

	@Override
	public String getTableName() {
		return null;
	}

	@Override
	public ServerEntity loadEntity(String value) {
		return parsePush(value);
	}

	@Override
	public Object getEntity(String s) {
		return parsePush(s);
	}

	public void saveChatPush(ChatPush sysPush, SQLiteDatabase db)
			throws Exception {

	}

	@Override
	public void saveEntityToDb(ServerEntity serverEntity, SQLiteDatabase db)
			throws Exception {
		saveChatPush((ChatPush) serverEntity, db);
	}
}
