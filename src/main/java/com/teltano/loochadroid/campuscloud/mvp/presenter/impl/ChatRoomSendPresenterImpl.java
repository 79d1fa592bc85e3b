/*
 * Chat room editor presenter: setGroupId and setGroupName must come before sending, because
 * sendMessage stamps each new CacheChatRoomMessage with them and hands it, with the elements, to
 * MessageSender. The panel offers voice, photo, video and music, plus animated emoji.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;

import com.teltano.loochadroid.cachebean.CacheChatRoomMessage;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.mvp.presenter.photo.MediaPresenterBase;
import com.teltano.mvp.view.CommentPanel;
import com.teltano.mvp.view.EditorView;

import java.util.List;

/**
 * The editor presenter of a chat room: what is written, recorded or picked goes to the room
 * (setGroupId) as a chat room message.
 */
public class ChatRoomSendPresenterImpl extends MediaPresenterBase<Context, EditorView> {
    /**
     * 0 until setGroupId is called; it becomes the message's owner id.
     */
    private long groupId;
    private String groupName;

    public void setGroupId(long groupId) {
        this.groupId = groupId;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    @Override
    protected void setupMediaTypes() {
        // Clears first so that the four functions replace any earlier ones instead of being added
        // after them.
        getView().clearFunctionItems();
        getView().addFunctionItems(CommentPanel.CommentFunction.VOICE, CommentPanel.CommentFunction.PHOTO,
                CommentPanel.CommentFunction.VIDEO, CommentPanel.CommentFunction.MUSIC);
        getView().refreshFunctionPages();
        getView().setAnimationEmojiEnabled(true);
    }

    @Override
    public void sendMessage(List elements, boolean showLoading) {
        CacheChatRoomMessage message = new CacheChatRoomMessage();
        message.setOwnerId(groupId);
        message.groupName = groupName;
        MessageSender.getInstance().send(message, elements);
        // sendListener is optional; without one the message is still sent.
        if (sendListener != null) {
            sendListener.onMessageSent();
        }
    }
}
