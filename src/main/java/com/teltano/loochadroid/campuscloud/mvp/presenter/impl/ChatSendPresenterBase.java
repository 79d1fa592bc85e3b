package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;

import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SendEditorCallback;
import com.teltano.loochadroid.campuscloud.ui.ActCampusPushToTalk;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.model.server.MessageSent;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.mvp.presenter.photo.MediaPresenterBase;
import com.teltano.mvp.view.CommentPanel;
import com.teltano.mvp.view.EditorView;

import java.util.ArrayList;
import java.util.List;

/**
 * The editor presenter of a one-to-one chat: the users it sends to (targetUsers), the functions it
 * offers (setupAttachTypes) and the sending of text, files and recordings (sendFiles; a recording
 * is sent with isRecording set). An editor that is a SendEditorCallback sends its card and its
 * one-time picture through onSendButtonClick and onAttachButtonClick.
 */
public class ChatSendPresenterBase extends MediaPresenterBase<Context, EditorView> {
    /**
     * Holds its own copy: setTargetUsers copies the given users, so later changes to the caller's
     * list do not reach it.
     */
    protected final List<CacheUser> targetUsers = new ArrayList<CacheUser>();
    private int messageType;

    public void setTargetUsers(List<CacheUser> users) {
        targetUsers.clear();
        // A null list leaves no targets, so nothing can be sent.
        if (users != null) {
            targetUsers.addAll(users);
        }
    }

    @Override
    protected void setupMediaTypes() {
        setupAttachTypes();
    }

    /** Puts the editor's functions on its panel: a chat also offers push-to-talk with its friend. */
    protected void setupAttachTypes() {
        getView().clearFunctionItems();
        getView().addFunctionItems(CommentPanel.CommentFunction.VOICE, CommentPanel.CommentFunction.PHOTO, CommentPanel.CommentFunction.PTT,
                CommentPanel.CommentFunction.POSITION);
        getView().refreshFunctionPages();
    }

    @Override
    protected ArrayList<CacheUser> getReceivers() {
        // A fresh copy, so a caller cannot change the targets through it.
        return new ArrayList<CacheUser>(targetUsers);
    }

    @Override
    public void sendMessage(List elements, boolean showLoading) {
        sendFiles(elements, showLoading);
    }

    /** Sends the elements to the target users; isRecording is set for a recording. */
    public void sendFiles(List files, boolean isRecording) {
        MessageSent sent = new MessageSent();
        // 0 (friend) unless setMessageType set another type.
        sent.type = messageType;
        for (CacheUser user : targetUsers) {
            sent.enterpriseId = "1";
            sent.addReceiver(user.userId);
        }
        // Without receivers or content nothing is sent. The listener is not told and the input is
        // kept.
        if (sent.receivers.isEmpty() || files == null || files.isEmpty()) {
            return;
        }
        MessageSender.getInstance().sendMessage(sent, files, null);
        if (sendListener != null) {
            sendListener.onMessageSent();
        }
        // Only a recording clears the editor here.
        if (isRecording) {
            resetInput();
        }
    }

    /** The type of the messages sent: 0 to a friend, 2 to a stranger. */
    public void setMessageType(int type) {
        messageType = type;
    }

    /** Clears the editor after a send. */
    public void resetInput() {
        // Drops the picked photos and the recorded voice before the view resets.
        photos.clear();
        voiceFile = null;
        getView().reset();
    }

    @Override
    public void selectVCard() {
        // Only an editor that is a SendEditorCallback sends a card; otherwise nothing happens.
        if (this instanceof SendEditorCallback) {
            ((SendEditorCallback) this).onSendButtonClick();
        }
    }

    /** The panel's push-to-talk calls the friend of the chat on the talk screen (type 1: calling). */
    @Override
    public void startPtt() {
        // With no target user nothing opens. Only the first target is called.
        if (!targetUsers.isEmpty()) {
            Intent intent = new Intent(getContext(), ActCampusPushToTalk.class);
            intent.putExtra("Type", 1);
            intent.putExtra("FriendId", targetUsers.get(0).userId);
            CampusActivityManager.startActivityWithCheck(getContext(), intent);
        }
    }

    @Override
    public void takeSnapImage() {
        // An editor that is a SendEditorCallback handles the one-time picture itself; any other
        // editor uses the base capture.
        if (this instanceof SendEditorCallback) {
            ((SendEditorCallback) this).onAttachButtonClick();
        } else {
            super.takeSnapImage();
        }
    }
}
