/*
 * Checks an edited name and returns it. initUIData fills the view from the intent, and saveName
 * checks the text before sending it back as the activity result.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatRoomNameEditPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ChatRoomNameEditView;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

/**
 * Edits a chat room's name or the user's nick name in it: the screen's intent gives the title,
 * the current text ("data"), the length limit ("editLimit") and the tip for an empty text
 * ("emptyTip"); the edited text goes back to the caller as "name".
 */
public class ChatRoomNameEditPresenterImpl extends BasePresenter2<ChatRoomNameEditView> implements ChatRoomNameEditPresenter<ChatRoomNameEditView> {
    /**
     * Null when the intent gives no tip; then an empty name is refused without a message.
     */
    private String emptyTip;

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if (intent == null) {
            return;
        }
        emptyTip = intent.getStringExtra("emptyTip");
        if (intent.hasExtra("title")) {
            getView().setTitleText(intent.getStringExtra("title"));
        }
        if (intent.hasExtra("editLimit")) {
            // The limit is applied only when the extra is present, so the default of 0 is never
            // used.
            getView().setMaxLength(intent.getIntExtra("editLimit", 0));
        }
        getView().setNameText(intent.getStringExtra("data"));
    }

    @Override
    public void saveName(String name, int playAnimationId) {
        // Empty or null text keeps the screen open; the tip toast shows only when a tip was given.
        if (TextUtils.isEmpty(name)) {
            if (!TextUtils.isEmpty(emptyTip)) {
                ToastUtil.show(getContext(), emptyTip, Toast.LENGTH_SHORT);
            }
            return;
        }
        // The view runs the limit check on its own text, not on the name argument.
        if (getView().isOverLimit()) {
            getView().showOverLimitTip();
            return;
        }
        Intent data = new Intent();
        data.putExtra("name", name);
        // Only a non-empty name within the limit reaches the result, which also closes the screen.
        getContext().setResult(Activity.RESULT_OK, data);
        getContext().finish();
    }
}
