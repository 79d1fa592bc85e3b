/*
 * Shows a group's members in a GroupMembersView, given the group that the user's stored groups
 * hold for the "group_Id" extra; the view's presenter runs under a plain BasePresenter on the
 * page.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.text.TextUtils;

import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.GroupDataSource;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.controls.GroupMembersView;
import com.teltano.mvp.presenter.photo.BasePresenter;

/**
 * The members of a group ("group_Id").
 */
public class ActCampusNewGroupMembers extends ActSlidingBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.group_member);
        String groupId = getIntent().getStringExtra("group_Id");
        // the group as the user's groups hold it (its manager sees the admin actions)
        CacheGroup group = TextUtils.isEmpty(groupId) ? null : ProcessorFactory.getProcessor(GroupDataSource.class).loadGroup(groupId);
        // When the id is empty or no stored group matches, a bare CacheGroup holding only the id
        // is used, so the view always receives a group; with an empty extra that id is null or
        // empty.
        if (group == null) {
            group = new CacheGroup();
            group.id = groupId;
        }
        GroupMembersView members = new GroupMembersView(this);
        // The group is given to the view before the view becomes the body and its presenter is
        // attached.
        members.setGroup(group);
        setBody(members);
        setPresenter(new BasePresenter());
        // This runs after setPresenter, so the view's presenter is added to the BasePresenter just
        // made.
        getPresenter().addSubPresenter(members.getPresenter());
    }
}
