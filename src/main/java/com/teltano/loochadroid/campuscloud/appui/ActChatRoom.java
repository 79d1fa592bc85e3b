package com.teltano.loochadroid.campuscloud.appui;

import android.text.TextUtils;

import com.teltano.loochadroid.campuscloud.R;

/**
 * A group chat room ("group_Id", "group_name"); its search bar shows only when the presenter asks for it.
 */
public class ActChatRoom extends ActChatRoomForSearch {

    /** The room's name as the title, and the button of the room's settings. */
    @Override
    protected void prepareChatViews() {
        String name = getIntent().getStringExtra("group_name");
        // An empty or missing "group_name" keeps the title already shown.
        if (!TextUtils.isEmpty(name)) {
            setTitleText(name);
        }
        // Its clicks arrive under id_setting like any other title button.
        addTitleButton(R.id.id_setting, getString(R.string.str_settings));
    }
}
