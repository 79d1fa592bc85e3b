/*
 * Shows group notices through AdapterNotices in a pull-to-refresh list that can be pulled only
 * from the end. Two title buttons ask CleanPresenter to clear notices or to mark them all read.
 * The presenter sends in a Cursor through bindCursor and collects pending notices through
 * getNoticeList, which drains them from the adapter. In onStop, notice type 3 is turned off in
 * MessageNoticeManager before the base class stops.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.cachebean.CacheNotice;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.CleanView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CleanPresenterContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CleanPresenter;
import com.teltano.loochadroid.service.MessageNoticeManager;
import com.teltano.loochadroid.ui.adapter.AdapterNotices;

import java.util.List;

public class ActGroupNotice extends ActSlidingPullToRefreshListView<CleanPresenterContract<CleanView>, ListView> implements CleanView{
    private AdapterNotices noticesAdapter;
    @Override
    public void bindCursor(Cursor cursor, boolean isClear) {
        noticesAdapter.changeCursor(cursor);
    }

    @Override
    public void onActionSelected(int position) {
        // The argument is the id of the tapped title button, not a list position. The add-icon
        // button clears notices and the set-read button marks them all read; any other id is
        // ignored.
        if (position == R.id.id_popup_add) {
            getPresenter().clearUp();
        } else if (position == R.id.id_popup_ignore) {
            getPresenter().setAllRead();
        }
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.id_list);
        listView.getRefreshableView().setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.dimen_1_dp));
        listView.getRefreshableView().setDivider(getResources().getDrawable(R.drawable.notices_divider));
        // An empty view is added as a list header. ListView counts header views in its positions,
        // so list positions run one ahead of adapter positions.
        AbsListView.LayoutParams paramas = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = new View(this);
        view.setLayoutParams(paramas);
        listView.getRefreshableView().addHeaderView(view);
        noticesAdapter = new AdapterNotices(this);
        // The adapter is set on the inner ListView, so the header added above comes before the
        // notices.
        listView.getRefreshableView().setAdapter(noticesAdapter);
        return listView;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        return PullToRefreshBase.Mode.PULL_FROM_END;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_campus_message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.conversation_group_notice);
        setPresenter(new CleanPresenter());
        addTitleButton(R.id.id_popup_add, getString(R.string.clear_up_remind), R.drawable.ic_popup_add,0);
        addTitleButton(R.id.id_popup_ignore, getString(R.string.set_read), R.drawable.ic_set_read,0);
    }

    @Override
    protected void onStop() {
        // Notice type 3 is turned off before super.onStop runs.
        MessageNoticeManager.getInstance().disableTypes(new int[]{3});
        super.onStop();
    }

    @Override
    public List<CacheNotice> getNoticeList() {
        // Returns null until createRefreshView has created the adapter.
        return noticesAdapter != null ? noticesAdapter.drainPendingNotices() : null;
    }
}
