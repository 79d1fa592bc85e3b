/*
 * Sends messages into a circle chat from the shared media editor and supports mentioning members.
 * openMemberSelector opens the member screen; its result adds each picked name to mentionedUserIds
 * and writes an "@name" tag into the text. On send, the tags still present in the text decide
 * which user ids go with the message. sendMessage then builds a CircleMembersRequest for targetId
 * and hands it to MessageSender. setTargetId must be called before sending, since the request, the
 * member selector and the red package screen all use it.
 */
package com.teltano.loochadroid.circle.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.circle.ActCircleMembers;
import com.teltano.loochadroid.circle.cache.CircleMembersRequest;
import com.teltano.loochadroid.circle.view.CircleChatEditorView;
import com.teltano.loochadroid.model.server.GoodsItem;
import com.teltano.loochadroid.model.server.MAttach;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.mvp.presenter.photo.MediaPresenterBase;
import com.teltano.mvp.view.CommentView2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CircleSendEditorPresenter extends MediaPresenterBase<Context, CircleChatEditorView>{
	private String targetId;
	private String targetName;

	/**
	 * Maps each display name picked in the member selector to its user id. Entries stay for the
	 * life of the presenter, so a later message can mention any earlier pick.
	 */
	private Map<String, Long> mentionedUserIds = new HashMap<String, Long>();
	/**
	 * Refilled from mentionedUserIds on every send and attached to the request in sendMessage.
	 */
	private List<Long> selectedUserIds = new ArrayList<Long>();

	@Override
	protected void setupMediaTypes() {
        // Clearing first keeps a repeated setup from adding the function items twice.
        getView().clearFunctionItems();
        getView().addFunctionItems(new CommentView2.CommentFunction[]{CommentView2.CommentFunction.VOICE, CommentView2.CommentFunction.PHOTO, CommentView2.CommentFunction.VIDEO,
				CommentView2.CommentFunction.MUSIC, CommentView2.CommentFunction.REDPACKAGE});
        getView().refreshFunctionPages();
        getView().setAnimationEmojiEnabled(true);
    }

    public void setTargetId(String targetId) {
		this.targetId = targetId;
	}

	@Override
	public void send(String content, Set<GoodsItem> photoItems) {
		// Rebuilt on every send, a user counts as mentioned only if the text holds "@", the name
		// and a non-breaking space. A plain space or an edited name drops the mention.
		selectedUserIds.clear();
		for(String userName : mentionedUserIds.keySet()){
			if(content.contains("@"+userName + '\u00A0' )){
				selectedUserIds.add(mentionedUserIds.get(userName));
			}
		}
		// The mention list is ready before the base send runs.
		super.send(content, photoItems);
	}

	@Override
	public void sendMessage(List photoItem, boolean bPhotoEdit) {
		CircleMembersRequest request = new CircleMembersRequest();
		// targetId is the circle id; it stays null if setTargetId was never called.
		request.communityId = targetId;
		// A text goes as the message's own attachment, the text kind.
		for (Object item : photoItem) {
			if (item instanceof String) {
				// If several strings are present, the last one becomes the message text.
				request.circleMessage.type = MAttach.ATTACH_MSG;
				request.circleMessage.m = (String) item;
			}
		}
		// The mention list is attached only when at least one mention matched, leaving the request
		// untouched otherwise.
		if(!selectedUserIds.isEmpty()){
			request.setMentionedUserIds(selectedUserIds);
		}
        MessageSender.getInstance().send(request,photoItem);
		// The base class photo set is emptied once the request is handed to the sender.
		if (photos!=null){
			photos.clear();
		}
        // The send is finished here only for edited photos; other paths rely on the base class to
        // finish.
        if(bPhotoEdit) {
            finishSending();
        }
	}

	public void setTargetName(String targetName) {
		this.targetName = targetName;
	}

	@Override
	public void openRedPackage() {
		Class<?> cls = ActivityRouter.getInstance().getChatActivity();
		Intent intent = new Intent(getContext(), cls);
		intent.putExtra("other_user", String.valueOf(targetId));
		intent.putExtra("name", targetName);
		intent.putExtra("type", 5);
		getContext().startActivity(intent);
	}


	public void openMemberSelector() {
		Intent intent = new Intent(this.getContext(), ActCircleMembers.class);
		intent.putExtra("is_chat", true);
		// The circle id travels under the "enterprise_id" key.
		intent.putExtra("enterprise_id",targetId);
		((Activity) getContext()).startActivityForResult(intent, 85);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 85 belongs to openMemberSelector. The result list is read without a null
		// check, so a missing "cacheContent" extra would fail in the loop.
		if(resultCode == Activity.RESULT_OK && requestCode == 85){
			if(data!=null){
				final ArrayList<CacheUser> users = ( ArrayList<CacheUser>)data.getSerializableExtra("cacheContent");
				StringBuilder sb =new StringBuilder();
				for(CacheUser user :users){
					// Two members with the same display name overwrite each other, so only the
					// last id is kept for that name.
					mentionedUserIds.put(user.getDisplayName(),ConvertUtil.stringToLong(user.getUserId()));
					// Each name is written as "@", the name and a non-breaking space, the pattern
					// that send looks for.
					sb.append('@').append(user.getDisplayName()).append('\u00A0');
				}
				// All picked names go to the view in one append, in the order of the returned
				// list.
				getView().appendText(sb.toString());
			}
		}
	}

}
