/*
 * Updates the chat member's avatar through ChatMessageProcessor and stores the returned GpMember
 * as the anonymous member in LoochaCookie. Whether the user is logged in decides which cookie
 * setter is used. loadGpMember reads its inputs from the bundle arguments and is called by
 * doHTTPDataLoadingTask. onLoadFinished forwards the result to ChatTrickCallbacks through
 * onGpMemberLoaded.
 */
package com.teltano.loochadroid.campuscloud.task;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatMessageProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatTrickCallbacks;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.GpMember;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;

import java.net.ConnectException;

public class GpMemberLoader extends HTTPDataLoader<GpMember,ChatTrickCallbacks> {

	public GpMemberLoader(Context context, ChatTrickCallbacks presenter) {
		super(context, presenter);
	}

	@Override
	public GpMember doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		return loadGpMember();
	}

	@Override
	public void onLoadFinished(Loader<EntityWrapper<GpMember>> loader, EntityWrapper<GpMember> entity) {
		super.onLoadFinished(loader, entity);
		getPresenter().onGpMemberLoaded(loader, entity);
	}

	public GpMember loadGpMember() throws ConnectException, HttpException, HttpRequestStatusException {
		Bundle args = getBundleArgs();
		String user_avatar = args.getString("user_avatar");
		// The flag defaults to false when the "is_visitor_anony_user" key is absent.
		boolean is_vistor_anony_user = args.getBoolean("is_visitor_anony_user");
		ChatMessageProcessor processor = ProcessorFactory.getProcessor(ChatMessageProcessor.class);
		GpMember gpMember = processor.updateAvatar(user_avatar,is_vistor_anony_user);
        // A null member leaves the cookie untouched but is still returned to the caller.
        if(gpMember != null) {
            // Which setter runs depends only on the login state checked at this moment, not on the
            // visitor flag read above.
            if(LoochaCookie.isLoginPass()) { //登录用户
                LoochaCookie.setAnonymousMemberForUser(gpMember);
            } else {
                LoochaCookie.setAnonymousMember(gpMember);
            }
        }
		return gpMember;
	}
}
