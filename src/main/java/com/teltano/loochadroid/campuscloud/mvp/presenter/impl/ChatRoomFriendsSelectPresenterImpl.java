/*
 * Lets the user pick chat room members and creates a room from them. initUIData reads the room id
 * and whether to hide the entry to the user's rooms. A commit collects the view's selected
 * members, shows a progress dialog and starts CreateLoader. CreateLoader calls the chat room
 * service on the loader thread and hands the result to onChatRoomCreated, which always dismisses
 * the dialog.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.Loader;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheChatRoomMember;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActMyChatRoomList;
import com.teltano.loochadroid.campuscloud.mvp.model.ChatRoomService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatRoomFriendsSelectPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ChatRoomFriendsSelectIView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.Group;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

/**
 * The chat room member picker: for an existing chat room (the intent's "group_Id") the screen
 * returns the picked members itself; otherwise committing creates a chat room with them.
 */
public class ChatRoomFriendsSelectPresenterImpl extends BasePresenter2<ChatRoomFriendsSelectIView>
        implements ChatRoomFriendsSelectPresenter<ChatRoomFriendsSelectIView> {
    /**
     * The intent's "group_Id", null when the extra is absent; it is handed out through
     * getChatRoomId, and the create path does not use it.
     */
    private String chatRoomId;

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        // Stays false when there is no intent, so the entry is shown by default.
        boolean hideMyChatRooms = false;
        if (intent != null) {
            chatRoomId = intent.getStringExtra("group_Id");
            hideMyChatRooms = intent.getBooleanExtra("hide_my_chat_room", false);
        }
        getView().setMyChatRoomVisible(!hideMyChatRooms);
    }

    @Override
    public String getChatRoomId() {
        return chatRoomId;
    }

    /**
     * The chat room list entry opens the user's chat rooms; the commit button (its argument is the
     * number picked) creates the chat room.
     */
    @Override
    public void handleClick(int id) {
        if (id == R.id.id_my_chat_room_list) {
            CampusActivityManager.startActivityWithCheck(getContext(), new Intent(getContext(), ActMyChatRoomList.class));
            return;
        }
        // Member ids and the list of display names are built in one pass; picking Ann and Bob
        // gives the names "Ann, Bob".
        ArrayList<String> memberIds = new ArrayList<String>();
        StringBuilder names = new StringBuilder();
        for (CacheChatRoomMember member : getView().getSelectedMembers()) {
            memberIds.add(member.uId);
            // The separator is left out before the first name.
            names.append(names.length() == 0 ? "" : ", ").append(member.getDisplayName());
        }
        // When nothing is picked the tap does nothing: no dialog appears and no request is sent.
        if (memberIds.isEmpty()) {
            return;
        }
        showInteractingProgressDialog(R.string.pm_sending);
        android.os.Bundle args = new android.os.Bundle();
        args.putStringArrayList("members", memberIds);
        args.putString("names", names.toString());
        // The loader reads both values back from these args; restarting under the same id replaces
        // any earlier create request.
        restartLoader(R.id.id_button_submit, args, new CreateLoader(getContext(), this));
    }

    /**
     * Dismisses the dialog first in every case. A null wrapper, or a wrapper without a Group,
     * counts as failure and shows a toast; otherwise the view gets the new room's id.
     */
    void onChatRoomCreated(EntityWrapper<Group> result) {
        dismissInteractingProgressDialog();
        Group group = result == null ? null : result.getEntity();
        if (group == null) {
            ToastUtil.show(getContext(), R.string.group_create_fail, Toast.LENGTH_SHORT);
        } else {
            getView().onChatRoomCreated(group.getId());
        }
    }

    /**
     * A static nested class, so it keeps no hidden reference to the outer presenter; it reaches
     * the presenter only through the base loader.
     */
    static class CreateLoader extends HTTPDataLoader<Group, ChatRoomFriendsSelectPresenterImpl> {
        CreateLoader(Context context, ChatRoomFriendsSelectPresenterImpl presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            List<String> members = getBundleArgs().getStringArrayList("members");
            // Runs on the loader's background thread; network and status exceptions propagate out
            // of this method to the base loader.
            return ProcessorFactory.getProcessor(ChatRoomService.class).createChatRoom(members, getBundleArgs().getString("names"));
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Group>> loader, EntityWrapper<Group> data) {
            ChatRoomFriendsSelectPresenterImpl presenter = getPresenter();
            // The presenter can be gone by the time the request ends; in that case the result is
            // dropped.
            if (presenter != null) {
                // Destroyed before the result is handled, so the LoaderManager does not deliver
                // the same result a second time.
                presenter.destroyLoader(loader.getId());
                presenter.onChatRoomCreated(data);
            }
        }
    }
}
