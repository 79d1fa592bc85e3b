/*
 * Sends a viewer's chat message to a live room and reports the outcome. sendComment checks the
 * text, builds a VideoChat from the logged-in student, packs it with the room id into a Bundle and
 * restarts a loader. SendChatLoader reads that Bundle and passes the chat to
 * LiveService.getChatToken, then hands the result back to handleChatResult. On status "0" the chat
 * is broadcast locally; on 93011 a toast is shown. initUIData must run first so roomId is read
 * from the launching intent.
 */
package com.teltano.loochadroid.live.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActLiveComplain;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.live.mvp.presenter.ChatPresenter;
import com.teltano.loochadroid.live.mvp.presenter.LiveChatContract;
import com.teltano.loochadroid.live.mvp.model.LiveService;
import com.teltano.loochadroid.live.mvp.view.LiveChatView;
import com.teltano.loochadroid.live.model.server.VideoChat;
import com.teltano.loochadroid.model.server.campus.UserInfo;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;

public class LiveChatPresenter extends BasePresenter2<LiveChatView> implements LiveChatContract<LiveChatView>, ChatPresenter<LiveChatView> {

    /**
     * Keeps the chat it sent in a field so onLoadFinished can return that same object to the
     * presenter.
     */
    static class SendChatLoader extends HTTPDataLoader {
        VideoChat chat;
        public SendChatLoader(Context context, LiveChatPresenter presenter) {
            super(context, presenter);
        }

        public Void doSendChat() throws ConnectException, HttpException, HttpRequestStatusException {

            // The Bundle keys read here must match the ones sendComment writes.
            Bundle bundle=getBundleArgs();
            String roomid=bundle.getString("chat_room_info");
            chat = (VideoChat) bundle.getSerializable("message_content");
            ProcessorFactory.<LiveService>getProcessor(LiveService.class).getChatToken(roomid, chat);
            return null;
        }
        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return doSendChat();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper entityWrapper) {

            super.onLoadFinished(loader, entityWrapper);
            ((LiveChatPresenter)getPresenter()).handleChatResult(loader,entityWrapper,chat);
        }
    }

    /**
     * Null until initUIData runs, and it stays null if the intent has no "room_id" extra.
     */
    String roomId;

    private void handleChatResult(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> entityWrapper, VideoChat chat) {
        // The loader is destroyed before the result is checked, on every path, including a null
        // wrapper.
        destroyLoader(loader.getId());

        // A null wrapper, or any status other than "0" and 93011, ends here with no feedback to
        // the user.
        if (null != entityWrapper) {
            if(TextUtils.equals("0",entityWrapper.getStatusCode())){
                Intent intent = new Intent();
                intent.setAction(BroadcastActions.LIVE_CHAT_MESSAGE);
                // The broadcast carries the chat built on this device, not data returned by the
                // server.
                intent.putExtra("content", chat);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }
            else if(TextUtils.equals(String.valueOf(93011),entityWrapper.getStatusCode())){
                ToastUtil.show(getContext(),R.string.pk_accept_error_gag,Toast.LENGTH_SHORT,1);
                return;
            }
        }

    }

    @Override
    public void initUIData() {
        super.initUIData();
        // getIntent() is called on getContext(), so the context must be the hosting Activity.
        Intent intent=getContext().getIntent();
        if(intent!=null){
            roomId=intent.getStringExtra("room_id");
        }

    }

    @Override
    public void openComplaint() {
        Intent complainIntent=new Intent(getContext(),ActLiveComplain.class);
        complainIntent.putExtra("room_id",roomId);
        CampusActivityManager.startActivity(getContext(), complainIntent);
    }

    @Override
    public void sendComment(String message) {
        // An empty or null message only shows a prompt toast; no request is made.
        if (TextUtils.isEmpty(message)) {
            ToastUtil.show(getContext(), R.string.input_live_text, Toast.LENGTH_SHORT, 1);
            return;
        }
        // The logged-in student is used without a null check.
        CacheStudent loginStudent = CampusSettings
                .getSelfStudent();
        UserInfo fromUser = new UserInfo();
        fromUser.id = loginStudent.user_id;
        fromUser.avatar = loginStudent.avatar;
        fromUser.name = loginStudent.name;
        VideoChat chat = new VideoChat();
        chat.user = fromUser;
        chat.message = message;
        Bundle bundle=new Bundle();
        bundle.putString("chat_room_info",roomId);
        bundle.putSerializable("message_content",chat);
        // Uses the fixed loader id id_live_send_chat, which handleChatResult destroys once the
        // result arrives.
        restartLoader(R.id.id_live_send_chat, bundle, new SendChatLoader(getContext(), this));
    }
}
