/*
 * Shows an incoming push-to-talk or video-chat invitation. showIncoming inflates the dialog
 * layout, sets the heading from the inherited className, and wires the two buttons to accept and
 * reject. showCallerInfo fills the avatar and the shortened name into the views that showIncoming
 * binds, so it must run after them.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.view.View;
import android.widget.TextView;

import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.StringUtil;

@FeatureFlags(enabled = true)
public class ActCampusPushToTalkPopup extends Push2TalkPopupDialog {
    protected TextView nameView;
    protected TextView sendButton;
    protected TextView cancelButton;
    protected LoadableImageView avatarView;
    protected TextView messageView;
    @Override
    protected void showIncoming( String requestClass) {
        setContentView(R.layout.layout_campus_push_to_talk_dialog);
        nameView = (TextView) findViewById(R.id.id_campus_friend_add_name);
        sendButton = (TextView) findViewById(R.id.id_campus_send);
        cancelButton = (TextView) findViewById(R.id.id_campus_cancel);
        avatarView = (LoadableImageView) findViewById(R.id.id_campus_friend_add_avatar);
        messageView = (TextView) findViewById(R.id.id_campus_message);
        // The heading is chosen from the inherited className field, not from the requestClass
        // argument. Unknown names leave the layout's default text.
        if (className.equals("Push2TalkManager")){
            nameView.setText(getString(R.string.string_invite_push_to_talk));
        }else if (className.equals("CameraLiveManager")){
            nameView.setText(getString(R.string.string_invite_video_chat));
        }
        nameView.setEnabled(false);
        sendButton.setClickable(true);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                accept();
            }
        });
        // Unlike the notification dialog, cancel stays visible here and rejects the invitation.
        cancelButton.setClickable(true);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reject();
            }
        });
    }

    @Override
    protected void showCallerInfo(String avatarUrl, String userName) {
        avatarView.load(avatarUrl);
        // Names are shortened by StringUtil.ellipsize with limit 14 and a single ellipsis
        // character. No caller id is shown here, unlike the notification dialog.
        userName=StringUtil.ellipsize(userName,14,"…",false);
        messageView.setText(userName);
    }
}
