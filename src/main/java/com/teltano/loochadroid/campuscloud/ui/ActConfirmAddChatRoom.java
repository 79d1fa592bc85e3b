/*
 * Shows a chat room's name, member count and avatar so the user can confirm joining it, with
 * ChatRoomJoinPresenter as the presenter. The presenter supplies the room through
 * showChatRoomInfo. A tap on the add button is forwarded to it as a view id. In onCreate the views
 * are bound before the presenter is set, so the view fields are already assigned by the time the
 * presenter is attached.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.view.ChatRoomJoinView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatRoomJoinPresenterContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ChatRoomJoinPresenter;
import com.teltano.loochadroid.model.server.campus.ChatRoomInfo;
import com.teltano.loochadroid.utils.StringUtil;

public class ActConfirmAddChatRoom extends ActSlidingBase<ChatRoomJoinPresenterContract<ChatRoomJoinView>> implements View.OnClickListener, ChatRoomJoinView {
    private TextView nameView;
    private TextView countView;
    private TextView addView;
    private UserAvatarView avatarView;

    private void initViews() {
        nameView = (TextView) findViewById(R.id.id_name);
        countView = (TextView) findViewById(R.id.id_count);
        addView = (TextView) findViewById(R.id.id_add);
        avatarView = (UserAvatarView) findViewById(R.id.id_user);
        avatarView.setDefaultImage(R.drawable.ic_chat_room_default);
        addView.setOnClickListener(this);
    }

    @Override
    public void showChatRoomInfo(ChatRoomInfo info) {
        // The room name is passed to StringUtil.ellipsize with 36 as the limit and the
        // one_char_with_three_dot string as the ellipsis, so a long name is shortened before
        // display.
        nameView.setText(StringUtil.ellipsize(info.name, 36, getResources().getString(R.string.one_char_with_three_dot), false));
        countView.setText(getString(R.string.chat_room_friends_count, info.memberCount));
        // The avatar is first set to null to reset whatever the view held, and then the room's
        // avatar is applied.
        avatarView.setAvatar(null);
        avatarView.setAvatar(info.avatar);
    }

    @Override
    public void onClick(View v) {
        // Only addView registers this listener here, so the id passed on is normally R.id.id_add;
        // the presenter decides what the click does.
        getPresenter().onViewClick(v.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("");
        setBodyLayout(R.layout.layout_confirm_add_chat_room);
        initViews();
        ChatRoomJoinPresenter presenter = new ChatRoomJoinPresenter();
        setPresenter(presenter);
    }
}
