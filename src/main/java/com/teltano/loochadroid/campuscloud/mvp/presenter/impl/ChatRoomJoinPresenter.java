/*
 * Joins a chat room that arrives as a serialized "chat_room_info" extra on the launching intent.
 * initUIData reads that room, keeps its QR code, starts observing the chat-room content URI and
 * shows the room. Tapping the add button shows a progress dialog and restarts a loader; the
 * loader's bundle carries the owner id and the QR code, and the loader calls joinByQrcode. The
 * loader's onLoadFinished passes the result to onJoinFinished, which either opens the chat room
 * and finishes this screen or shows a toast chosen by status code. initUIData must run before any
 * click, because onViewClick and openChatRoom read chatRoomInfo and qrCode.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActChatRoom;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatRoomService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatRoomJoinPresenterContract;
import com.teltano.loochadroid.campuscloud.mvp.view.ChatRoomJoinView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.ChatRoomInfo;
import com.teltano.loochadroid.provider.ProviderUris;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;

public class ChatRoomJoinPresenter extends BasePresenter2<ChatRoomJoinView> implements ChatRoomJoinPresenterContract<ChatRoomJoinView> {


    /**
     * Set in initUIData from the intent extra, then read by the click handler, the content
     * observer callback and openChatRoom.
     */
    ChatRoomInfo chatRoomInfo;
    /**
     * Copied from chatRoomInfo at init and sent to the join loader under the "qrcode" bundle key.
     */
    String qrCode;
    @Override
    public void initUIData() {
        chatRoomInfo=(ChatRoomInfo)getContext().getIntent().getSerializableExtra("chat_room_info");
        qrCode = chatRoomInfo.qrCode;
        // Registering here makes changes under the chat-room URI reach onContentChange, which
        // redraws the room.
        registerContentObserver(ProviderUris.CHAT_ROOM_URI);
        getView().showChatRoomInfo(chatRoomInfo);
    }

    @Override
    protected void onContentChange(Uri uri) {
        // Redraws the stored room for the chat-room URI; the null check covers a callback arriving
        // while chatRoomInfo is unset.
        if(uri == ProviderUris.CHAT_ROOM_URI){
            LogUtil2.log("onContentChange", new Object[]{uri.toString()});
            if(chatRoomInfo!=null) {
                getView().showChatRoomInfo(chatRoomInfo);
            }
        }
    }

    @Override
    public void onViewClick(int vId) {
        switch (vId) {
            case R.id.id_add:
                // The dialog stays up until onJoinFinished dismisses it, whatever the outcome.
                showInteractingProgressDialog("", true);
                Bundle bundle = new Bundle();
                bundle.putString("group_Id", chatRoomInfo.ownerId);
                bundle.putString("qrcode", qrCode);
                // The bundle keys "group_Id" and "qrcode" must match what joinChatRoom reads back;
                // onJoinFinished destroys this loader id once the result arrives.
                restartLoader(R.id.load_data, bundle, new JoinChatRoomLoader(getContext(), this));
                break;
            default:
                break;
        }
    }

    public void openChatRoom() {
        // 加入成功后,进入讨论组
        Intent intent = new Intent(getContext(), ActChatRoom.class);
        // String.valueOf turns a null owner id or name into the text "null" rather than failing.
        intent.putExtra("group_Id", String.valueOf(chatRoomInfo.ownerId));
        intent.putExtra("group_name", String.valueOf(chatRoomInfo.name));
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
        // Finishing the join screen keeps it out of the back stack behind the chat room.
        getContext().finish();

    }

    /**
     * Static nested class, so it reaches the presenter only through getPresenter(), which it
     * receives via the super constructor.
     */
    static class JoinChatRoomLoader extends HTTPDataLoader {
        public JoinChatRoomLoader(Context context, ChatRoomJoinPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Integer doHTTPDataLoadingTask() throws ConnectException, HttpException,
                HttpRequestStatusException {
            return joinChatRoom();
        }

        /**
         * Reads the two bundle keys set in onViewClick and returns the Integer result of
         * joinByQrcode.
         */
        public Integer joinChatRoom() throws ConnectException, HttpException,
                HttpRequestStatusException {
            Bundle args = getBundleArgs();
            String ownerId = args.getString("group_Id");
            String qrCode = args.getString("qrcode");
            return ProcessorFactory.getProcessor(ChatRoomService.class).joinByQrcode(ownerId, qrCode);
        }

        @Override
        public void onLoadFinished(Loader loader,
                                   EntityWrapper data) {
            super.onLoadFinished(loader, data);
            // Skips the callback when no presenter is attached any more.
            if (getPresenter() != null) {
                ((ChatRoomJoinPresenter) getPresenter()).onJoinFinished(loader, data);
            }

        }
    }

    public void onJoinFinished(Loader<EntityWrapper<Integer>> loader, EntityWrapper<Integer> data) {
        // Cleanup runs before branching, so both success and failure leave no dialog and no live
        // loader.
        dismissInteractingProgressDialog();
        destroyLoader(loader.getId());
        // Success needs both HTTP 200 and status "0"; for example HTTP 200 with status "104" falls
        // through and shows the already-a-member toast.
        if (data.getHttpCode() == 200
                && "0".equals(data.getStatusCode())) {
            openChatRoom();
        } else {
            if ("2".equals(data.getStatusCode())) {
                ToastUtil.show(getContext(), R.string.chat_room_not_exist, Toast.LENGTH_SHORT);
            } else if ("104".equals(data.getStatusCode())){
                ToastUtil.show(getContext(), R.string.chat_room_is_member, Toast.LENGTH_SHORT);
            } else if (String.valueOf(107).equals(data.getStatusCode())) {
                ToastUtil.show(getContext(), R.string.chat_room_member_full, Toast.LENGTH_SHORT);
            } else {
                // Any other status, including a null one, gets the generic join-failure message.
                ToastUtil.show(getContext(), R.string.chat_room_add_error, Toast.LENGTH_SHORT);
            }
        }
    }
}
