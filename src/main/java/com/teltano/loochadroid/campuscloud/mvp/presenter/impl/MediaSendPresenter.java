/*
 * Sets up the group chat editor's media panel and sends composed messages to the group stored by
 * setOwnerId. sendMessage adds the editor's @-mention ids to the outgoing elements, hands them to
 * MessageSender, and then notifies the send listener.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;

import com.teltano.loochadroid.cachebean.CacheGroupMsg;
import com.teltano.loochadroid.campuscloud.appui.ActRedPackageSend;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.model.server.IdList;
import com.teltano.loochadroid.ui.view.PMSendEditorView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.mvp.presenter.photo.MediaPresenterBase;
import com.teltano.mvp.view.CommentView2;
import com.teltano.mvp.view.EditorView;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class MediaSendPresenter extends MediaPresenterBase<Context,EditorView> {
    private String ownerId;

    private String userName;

    @Override
    protected void setupMediaTypes() {
        // Clears the existing function items so that repeated setup does not duplicate entries,
        // then refreshes the pages to show the five new ones.
        getView().clearFunctionItems();
        getView().addFunctionItems(new CommentView2.CommentFunction[]{
                CommentView2.CommentFunction.VOICE,
                CommentView2.CommentFunction.PHOTO,
                CommentView2.CommentFunction.VIDEO,
                CommentView2.CommentFunction.MUSIC,
                CommentView2.CommentFunction.REDPACKAGE});
        getView().refreshFunctionPages();
        getView().setAnimationEmojiEnabled(true);
    }

    public void setOwnerId(String id) {
        ownerId = id;
    }

    @Override
    public void openRedPackage() {
        // Passes the owner id as "other_user" and type 2; userName is whatever setUserName last
        // stored, or null.
        Intent intent = new Intent(getContext(), ActRedPackageSend.class);
        intent.putExtra("other_user", ownerId);
        intent.putExtra("name", userName);
        intent.putExtra("type", 2);
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    @Override
    public void sendMessage(List elements, boolean showLoading) {
        CacheGroupMsg info = new CacheGroupMsg();
        info.setOwner_id(ownerId);
        // The cast requires the attached view to be a PMSendEditorView; any other view throws
        // ClassCastException.
        HashMap<String,Long> atList =  ((PMSendEditorView)getView()).getAtListMap();
        // An empty map still adds an empty IdList. The caller's elements list is changed in place.
        if(atList!=null){
            Collection<Long> values = atList.values();
            IdList atStrings = new IdList();
            for(Long id:values){
                atStrings.ids.add(id);
            }
            elements.add(atStrings);
        }
        MessageSender.getInstance().send(info, elements);
        if (sendListener != null) {
            sendListener.onMessageSent();
        }
        // Loading is shown only after the message has been handed off and the listener told.
        if (showLoading) {
            showLoading();
        }
    }

    public void setUserName(String name) {
        userName = name;
    }

}
