/*
 * Shows a one-button notice dialog about a push-to-talk or video-chat session. handleRequest
 * inflates the dialog layout and picks the heading from the request class name. It makes confirm
 * close the dialog and hides cancel. showCaller then fills the avatar and caller text into the
 * views that handleRequest bound.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.view.View;
import android.widget.TextView;

import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.utils.StringUtil;

@FeatureFlags(enabled = true)
public class ActCampusPushToTalkNotification extends Push2TalkNotificationDialog {
    protected TextView nameView;
    protected TextView sendButton;
    protected TextView cancelButton;
    protected LoadableImageView avatarView;
    protected TextView messageView;
    @Override
    protected void handleRequest(String requestClass) {
        setContentView(R.layout.layout_campus_push_to_talk_dialog);
        nameView = (TextView) findViewById(R.id.id_campus_friend_add_name);
        sendButton = (TextView) findViewById(R.id.id_campus_send);
        cancelButton = (TextView) findViewById(R.id.id_campus_cancel);
        avatarView = (LoadableImageView) findViewById(R.id.id_campus_friend_add_avatar);
        messageView = (TextView) findViewById(R.id.id_campus_message);
        // Only the two manager names get a heading; any other class name leaves the layout's
        // default text. requestClass must be non-null, since equals is called on it.
        if (requestClass.equals("Push2TalkManager")){
            nameView.setText(getString(R.string.string_notification_push_to_talk));
        }else if (requestClass.equals("CameraLiveManager")){
            nameView.setText(getString(R.string.string_notification_video_chat));
        }
        nameView.setEnabled(false);
        sendButton.setText(getString(R.string.confirm));
        sendButton.setClickable(true);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });
        cancelButton.setVisibility(View.GONE);
    }

    @Override
    protected void showCaller(String friendId, String name,String request) {
        // The third argument is what gets loaded as the avatar image source.
        avatarView.load(request);
        // The name is shortened by StringUtil.ellipsize with limit 14 and the
        // one_char_with_three_dot string as the marker. The friend id then follows after a newline
        // and a space.
        name=StringUtil.ellipsize(name,14,this.getResources().getString(R.string.one_char_with_three_dot),false);
        name=name+"\n "+friendId;
        messageView.setText(name);
    }
}
