/*
 * Shows student search results in a pull-to-refresh list that StudentSearchResultPresenter drives
 * through the StudentSearchResultView callbacks. The presenter reports the total count, which goes
 * into the title. It also hands over pages of students for the adapter and signals an empty result
 * as a no-more-data tip. createRefreshView builds the list and creates the adapter that
 * showStudents writes to, so result callbacks rely on that setup having run first. onCreate sets a
 * zero-count title, then attaches the presenter.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingPullToRefreshListView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.RecommendPresenter2;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.StudentSearchResultPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.StudentSearchResultView;
import com.teltano.loochadroid.campuscloud.ui.adapter.SearchFriendCommonAdapter;
import com.teltano.loochadroid.model.server.campus.RecommendStudent;
import com.teltano.loochadroid.util.CampusHelper;

import java.util.List;

/**
 * <p>
 * Description: 学生推荐搜索结果页面
 * </p>
 *
 */
public class ActCampusStudentSearchResult extends ActSlidingPullToRefreshListView<RecommendPresenter2<StudentSearchResultView>, ListView> implements StudentSearchResultView {

    private PullToRefreshListView refreshListView;
    private SearchFriendCommonAdapter studentAdapter;

    @Override
    public void showTotalCount(int count) {
        // The title is the badge-formatted count followed by the search_count string.
        setTitleText(String.valueOf(CampusHelper.formatBadgeCount(count)) + getString(R.string.search_count));
    }

    @Override
    public void showStudents(List<RecommendStudent> users, boolean isFirst) {
        // The adapter's flag is the inverse of isFirst: the first page passes false and every
        // later page passes true.
        studentAdapter.setData(users, !isFirst);
    }

    @Override
    public void showEmpty(Object tips) {
        // tips is cast to String, so any other non-null type throws ClassCastException here.
        showNoMoreData((String) tips);
    }

    @Override
    public String getPageId() {
        return "P_26_9";
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        refreshListView = (PullToRefreshListView) findViewById(R.id.id_list);
        // A transparent selector and a transparent zero-height divider leave rows with no visible
        // highlight or separator.
        refreshListView.getRefreshableView().setSelector(R.drawable.transparent);
        refreshListView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.transparent));
        refreshListView.getRefreshableView().setDividerHeight(0);
        // An empty wrap-content header is added before setAdapter, since older ListView versions
        // reject addHeaderView once an adapter is set.
        View viewHeader = new View(this);
        viewHeader.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        refreshListView.getRefreshableView().addHeaderView(viewHeader);
        studentAdapter = new SearchFriendCommonAdapter(this);
        refreshListView.setAdapter(studentAdapter);
        return refreshListView;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        // Only pulling up from the bottom of the list is enabled, so there is no pull-down refresh
        // from the top.
        return PullToRefreshBase.Mode.PULL_FROM_END;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_nearby_user;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A placeholder title showing zero is set until showTotalCount reports the real count.
        setTitleText(getString(R.string.unknown_count, "0"));
        // The presenter is attached only after the placeholder title, so a count reported later
        // replaces it.
        setPresenter(new StudentSearchResultPresenter());
    }
}
