/*
 * Builds and sends a space message from an editor screen. initUIData either takes a ready message
 * from the intent or creates one from the extras, then calls handleIntent so subclasses can read
 * more. publish and send both pass the editor's elements to MessageSender, with the home flag from
 * setShowHome, then close the screen without waiting for the send to finish.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.RichMediaPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.RichMediaView;
import com.teltano.loochadroid.service.MessageSender;
import com.teltano.loochadroid.service.SendCallback;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts what a rich media editor holds (text parts, files, the mentioned friends) as a space
 * message: the intent's "cache_element", or one of the intent's space and message type owned by
 * its "owner_id" (the user by default). The screen closes with RESULT_OK.
 */
public class RichMediaPresenterImpl extends BasePresenter2<RichMediaView> implements RichMediaPresenter<RichMediaView> {
    /**
     * Set once in initUIData and sent as it is; send dereferences it, so initUIData must run
     * before any send.
     */
    protected CacheSpaceMessage message;
    /** Whether the message is also shown on the home page (the editor's "choice_for_home" box). */
    protected boolean showHome;

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if (intent != null && intent.getSerializableExtra("cache_element") instanceof CacheSpaceMessage) {
            message = (CacheSpaceMessage) intent.getSerializableExtra("cache_element");
        } else {
            message = new CacheSpaceMessage(false);
            String ownerId = intent == null ? null : intent.getStringExtra("owner_id");
            message.setOwner_id(TextUtils.isEmpty(ownerId) ? LoochaCookie.getLoochaUserId() : ownerId);
            if (intent != null) {
                message.setSpace_type(ConvertUtil.stringToInt(intent.getStringExtra("space_type")));
                message.setMessage_type(ConvertUtil.stringToInt(intent.getStringExtra("message_type")));
            }
        }
        handleIntent();
    }

    /** Editors that start from shared content read it from the intent here. */
    protected void handleIntent() {
    }

    @Override
    public void publish(ArrayList elements) {
        send(elements);
    }

    @Override
    public void send(List elements) {
        // A null or empty list only raises a toast and keeps the screen open, so the user can add
        // content and try again.
        if (elements == null || elements.isEmpty()) {
            ToastUtil.show(getContext(), R.string.no_content_to_send, Toast.LENGTH_SHORT, 1);
            return;
        }
        // showHome is copied onto the message at send time, so the last setShowHome call before
        // sending is the one that counts.
        message.extraInfo.setHome(showHome);
        // A fresh SendCallback is made for each send. The activity result and finish follow
        // straight away, not when the send completes.
        MessageSender.getInstance().sendMessage(message, elements, new SendCallback());
        getContext().setResult(Activity.RESULT_OK);
        getContext().finish();
    }

    @Override
    public void setShowHome(boolean showHome) {
        this.showHome = showHome;
    }
}
