/*
 * Shows one anonymous chat message passed in the intent under "cache_element": the sender's name
 * as the title, their avatar, and the conversation text, in a simple page layout.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import com.teltano.loochadroid.cachebean.CachePersonalMessage;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

/**
 * An anonymous chat message shown unmasked: who sent it and what it says.
 */
public class ActAnonymousChatUnmasked extends ActSlidingBase {

    private TextView titleView;
    private TextView contentView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.anonymous_chat);
        setBodyLayout(R.layout.layout_appui_simple_page);
        titleView = (TextView) findViewById(R.id.id_title);
        contentView = (TextView) findViewById(R.id.id_content);

        // The message arrives as a Serializable extra; when it is absent, the page stays open with
        // empty title and content views instead of finishing.
        CachePersonalMessage message = (CachePersonalMessage) getIntent().getSerializableExtra("cache_element");
        if (message != null) {
            titleView.setText(message.otherName);
            LoadableImageView avatar = (LoadableImageView) findViewById(R.id.id_avatar);
            // The avatar view is made visible only here, so it appears only when a message was
            // passed.
            avatar.setVisibility(View.VISIBLE);
            avatar.load(message.otherAvatar);
            contentView.setText(message.getConversationText());
        }
    }
}
