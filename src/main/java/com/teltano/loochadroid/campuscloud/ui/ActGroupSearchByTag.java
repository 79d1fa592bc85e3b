/*
 * Shows groups found for a tag in a pull-to-refresh list that loads more from the bottom, with
 * VerifyGroupListPresenter as the presenter. The presenter supplies the title through setSearchTag
 * and results through setGroups or showGroups. The empty view is updated after each load and after
 * a load error. A signup button inside the empty view opens group creation for the current tag,
 * but only when the group-level check passes.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingPullToRefreshListView;
import com.teltano.loochadroid.campuscloud.mvp.view.GroupSearchView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GroupSearchPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.VerifyGroupListPresenter;
import com.teltano.loochadroid.model.server.Group;
import com.teltano.loochadroid.ui.adapter.AdapterGroupSearch;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;

import java.util.ArrayList;
import java.util.List;

public class ActGroupSearchByTag extends ActSlidingPullToRefreshListView<GroupSearchPresenter<GroupSearchView>, ListView> implements View.OnClickListener, GroupSearchView {

    private View emptyView;
    private View signupView;
    private AdapterGroupSearch adapter;
    private PullToRefreshListView listView;

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        listView = (PullToRefreshListView) findViewById(R.id.id_loocha_base_list);
        //去掉selector
        listView.getRefreshableView().setSelector(R.drawable.transparent);
        listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.transparent));
        listView.getRefreshableView().setDividerHeight(0);

        // empty header view
        View view = new View(this);
        view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
                AbsListView.LayoutParams.WRAP_CONTENT));
        listView.getRefreshableView().addHeaderView(view);
        // The empty view and signup button belong to the activity layout rather than to the list,
        // so they are looked up directly.
        emptyView = findViewById(R.id.id_group_empty_l);
        signupView = findViewById(R.id.id_campus_activity_to_signup);
        signupView.setOnClickListener(this);
        adapter = new AdapterGroupSearch(this);
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        return PullToRefreshBase.Mode.PULL_FROM_END;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_new_group_search_by_tag;
    }

    @Override
    public String getPageId() {
        // The page id is fixed and does not depend on the tag.
        return "P_15_22";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.group_search);
        VerifyGroupListPresenter presenter = new VerifyGroupListPresenter();
        setPresenter(presenter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_campus_activity_to_signup) {
            // If the level check fails, the tap does nothing here.
            if (CampusHelper.checkCreateGroupLevel()) {
                Intent intent = new Intent(this, ActNewGroupCreate.class);
                // The presenter's tag is passed as the "tag" extra, so creation starts for the tag
                // that was searched.
                intent.putExtra("tag",getPresenter().getTag());
                CampusActivityManager.startActivityWithCheck(this, intent);
                // This screen finishes right after the start request, so it is no longer on the
                // back stack.
                finish();
            }
        }
    }

    @Override
    public void setSearchTag(String tip) {
        setTitleText(tip);
    }

    @Override
    public void updateEmptyView() {
        // Only the adapter's own items count; the empty header added to the ListView is outside
        // this adapter.
        if (adapter.getCount() > 0) {
            emptyView.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showGroups(List<CacheGroup> groups, boolean clearMode) {
        // The flag goes unchanged to the adapter as its second argument.
        adapter.addGroups(groups,clearMode);
    }

    @Override
    public void setGroups(List<Group> groups, boolean append) {
        // Each server Group is wrapped in a CacheGroup. The append flag is passed as showGroups'
        // second argument, and the empty view is updated afterwards.
        List<CacheGroup> cacheGroups = new ArrayList<CacheGroup>();
        for (Group group : groups) {
            cacheGroups.add(new CacheGroup(group));
        }
        showGroups(cacheGroups, append);
        updateEmptyView();
    }

    @Override
    public void showLoadError() {
        // After an error the empty view follows whatever the adapter already holds, so groups
        // loaded earlier keep it hidden.
        updateEmptyView();
    }
}
