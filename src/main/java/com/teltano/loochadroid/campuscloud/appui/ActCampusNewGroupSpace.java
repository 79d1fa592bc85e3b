/*
 * Shows a group's space: its logo and name, its latest post, and a publish button, filled by
 * GroupSpacePresenter through showGroup and showLatestSpace. Taps go back to the presenter: the
 * group area opens the group's detail, publish opens the space editor, and the latest post opens
 * the group's space.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.IGroupSpacePresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.GroupSpacePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.GroupSpaceView;

/**
 * The space of a group ("group_Id"): the group, which leads to its card, its latest post
 * (loaded unless "need_load_space" is false), which leads to its posts, and the button that
 * posts to it.
 */
public class ActCampusNewGroupSpace extends ActSlidingBase<IGroupSpacePresenter<GroupSpaceView>>
        implements GroupSpaceView, View.OnClickListener {

    private UserAvatarView logoView;
    private TextView nameView;
    private TextView latestView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.group_space);
        setBodyLayout(R.layout.layout_group_space);
        logoView = (UserAvatarView) findViewById(R.id.id_group_logo);
        nameView = (TextView) findViewById(R.id.id_group_name);
        latestView = (TextView) findViewById(R.id.id_tab_layout);
        // Hidden until showLatestSpace receives a post with content.
        latestView.setVisibility(View.GONE);
        findViewById(R.id.id_group).setOnClickListener(this);
        latestView.setOnClickListener(this);
        findViewById(R.id.id_publish).setOnClickListener(this);
        setPresenter(new GroupSpacePresenter());
    }

    @Override
    public void onClick(View v) {
        // The latest post view reaches the last branch, since a listener is set on only these
        // three views.
        if (v.getId() == R.id.id_group) {
            getPresenter().openGroupDetail();
        } else if (v.getId() == R.id.id_publish) {
            getPresenter().openSpaceEditor();
        } else {
            getPresenter().openGroupSpace(v.getId());
        }
    }

    @Override
    public void showGroup(CacheGroup group) {
        // group must be non-null; its logo and name are shown as given.
        logoView.setAvatar(group.logo);
        nameView.setText(group.name);
    }

    @Override
    public void showLatestSpace(CacheSpaceMessage message) {
        // A missing post, or one with no content, hides the line; a post whose content has null
        // text still shows, with an empty line.
        if (message == null || message.getMessage_content() == null) {
            latestView.setVisibility(View.GONE);
        } else {
            latestView.setVisibility(View.VISIBLE);
            latestView.setText(message.getMessage_content().text_message);
        }
    }
}
