package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.text.TextUtils;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.campuscloud.mvp.model.GroupDataSource;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.controls.GroupMsgView;
import com.teltano.mvp.presenter.photo.BasePresenter;

/**
 * The messages of a group ("group_Id"), under the group's name ("title").
 */
public class ActCampusNewGroupMsg extends ActSlidingBase {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        // A "title" extra replaces the default group title.
        if (title != null) {
            setTitleText(title);
        } else {
            setTitleRes(R.string.group);
        }
        GroupMsgView page = new GroupMsgView(this);
        String groupId = getIntent().getStringExtra("group_Id");
        // the group as the user's groups hold it: its messages go to its id, its manager may delete them
        CacheGroup group = TextUtils.isEmpty(groupId) ? null : ProcessorFactory.getProcessor(GroupDataSource.class).loadGroup(groupId);
        // With no id, or no stored group for it, a new CacheGroup with only that id (possibly
        // null) is used.
        if (group == null) {
            group = new CacheGroup();
            group.id = groupId;
        }
        page.setGroup(group);
        setBody(page);
        setPresenter(new BasePresenter());
        // The message view's own presenter runs as a child of the page's plain BasePresenter.
        getPresenter().addSubPresenter(page.getPresenter());
    }
}
