package com.teltano.loochadroid.campuscloud.service;

import android.content.Intent;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.mvp.model.GroupDataSource;
import com.teltano.loochadroid.net.ConnectionService;
import com.teltano.loochadroid.provider.processor.ChatProcessorApi;
import com.teltano.loochadroid.provider.processor.FriendProcessor;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatRoomService;
import com.teltano.loochadroid.provider.processor.PersonalMessageProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.service.LoochaBaseService;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

/**
 * The campus background service: once a user is signed in (at login, at boot, when a screen
 * comes back) it brings the local data up to date with the server - friends, chats, personal
 * messages and groups.
 */
public class CampusCloudService extends LoochaBaseService {

    public static final String ACTION_LOGIN_SUCCESS = "com.teltano.loochadroid.intent.action.LOGIN_SUCCESS";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The base class handles the start first, and its result is returned unchanged.
        int result = super.onStartCommand(intent, flags, startId);
        // The login screens tell the service that a user signed in (CampusProfilePresenter.finishLogin).
        if (intent != null && ACTION_LOGIN_SUCCESS.equals(intent.getAction())) {
            LoochaCookie.setLoginPass(true);
            // The push connection signs in again, as the user who signed in.
            ConnectionService.getInstance().restart();
        }
        // This runs on every start, and CampusServiceHelper starts the service on each screen
        // resume, so the sync is asked for often. The intent may be null when the system restarts
        // the service, so the check rests on the kept login flag and not on the intent.
        if (LoochaCookie.isLoginPass()) {
            // The refreshes reach the server, so they run on the executor and not on the main
            // thread that calls onStartCommand.
            LoochaExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    syncUserData();
                }
            });
        }
        return result;
    }

    /**
     * The syncs run one after another on a single executor thread: friends, chats, personal
     * messages, groups and then chat rooms.
     */
    private void syncUserData() {
        ProcessorFactory.getProcessor(FriendProcessor.class).throttledRefresh(1);
        ProcessorFactory.getProcessor(ChatProcessorApi.class).throttledRefresh(1);
        ProcessorFactory.getProcessor(PersonalMessageProcessor.class).throttledRefresh(1);
        ProcessorFactory.getProcessor(GroupDataSource.class).syncGroups(false, 1);
        ((NewBaseProcessor) ProcessorFactory.getProcessor(ChatRoomService.class)).throttledRefresh(1);
    }
}
