/*
 * Looks up a group member from a user id and this device's server id, then stores it in
 * LoochaCookie before the presenter is told. doHTTPDataLoadingTask runs in the background and
 * returns the member. processFinishedResult then hands the wrapped result to a UserInfoPresenter
 * or a ChatTrickCallbacks.
 */
package com.teltano.loochadroid.campuscloud.task;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatMessageProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatTrickCallbacks;
import com.teltano.loochadroid.campuscloud.mvp.presenter.UserInfoPresenter;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.ServerSetting;
import com.teltano.loochadroid.model.server.campus.GpMember;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;

import java.net.ConnectException;

/**
 * Fetches the anonymous-chat member of a user ("userId", a visitor's id when
 * "is_visitor_anony_user") and keeps it in the slot of the login state, for the main and the
 * anonymous login screens.
 */
public class UserInfoLoader extends HTTPDataLoader<GpMember, Object> {

    public UserInfoLoader(Context context, Object presenter) {
        super(context, presenter);
    }

    @Override
    public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        Bundle args = getBundleArgs();
        // A missing flag reads as false, so the lookup is for a regular user unless the caller
        // sets it.
        boolean visitor = args.getBoolean("is_visitor_anony_user");
        GpMember member = ProcessorFactory.getProcessor(ChatMessageProcessor.class)
                .queryGpMember(args.getString("userId"), ServerSetting.getServerDeviceId(), visitor);
        // A null result leaves both stored members as they were and is still returned to the
        // presenter.
        if (member != null) {
            // The login state at the moment of the call picks the slot: a logged-in user's member
            // goes to setAnonymousMemberForUser, otherwise it goes to setAnonymousMember.
            if (LoochaCookie.isLoginPass()) {
                LoochaCookie.setAnonymousMemberForUser(member);
            } else {
                LoochaCookie.setAnonymousMember(member);
            }
        }
        return member;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void processFinishedResult(Loader loader, EntityWrapper data) {
        Object presenter = getPresenter();
        // Other presenter types get no callback, though the member has already been stored.
        if (presenter instanceof UserInfoPresenter) {
            ((UserInfoPresenter) presenter).handleGpMemberResult(loader, data);
        } else if (presenter instanceof ChatTrickCallbacks) {
            ((ChatTrickCallbacks) presenter).onGpMemberLoaded(loader, data);
        }
    }
}
