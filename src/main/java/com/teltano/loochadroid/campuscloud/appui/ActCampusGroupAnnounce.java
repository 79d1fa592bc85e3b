/*
 * Lists a group space's announcements in a pull-to-refresh list fed by GroupAnnouncePresenter. The
 * presenter pushes a whole list through setDataList or a single new announcement through
 * addMessage, and a setUserInfo call decides whether the publish and group buttons show. Taps on
 * both buttons are handed to the presenter by view id.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheSpaceMessage;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.IGroupAnnouncePresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.GroupAnnouncePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.GroupAnnounceView;
import com.teltano.loochadroid.ui.adapter.AdapterCampusGroupAnnounce;

import android.os.Bundle;

import java.util.List;

/**
 * The announcements of a group space ("space_owner_id"): its manager ("userId", the user's own
 * id) publishes new ones; opened from a notice ("from_notice"), it leads on to the group's card.
 */
public class ActCampusGroupAnnounce extends ActSlidingPullToRefreshListView<IGroupAnnouncePresenter<GroupAnnounceView>, ListView>
        implements GroupAnnounceView, View.OnClickListener {

    /**
     * Created in createRefreshView; both addMessage and setDataList write to it.
     */
    private AdapterCampusGroupAnnounce adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.group_announcement);
        // The buttons are wired here, but whether they are visible is left to setUserInfo.
        findViewById(R.id.id_publish).setOnClickListener(this);
        findViewById(R.id.id_group).setOnClickListener(this);
        setPresenter(new GroupAnnouncePresenter());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_group_announce_refresh;
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.id_loocha_base_list);
        adapter = new AdapterCampusGroupAnnounce(this);
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    public void onClick(View v) {
        // The presenter tells the publish button from the group button by the id alone.
        getPresenter().onViewClick(v.getId());
    }

    @Override
    public void addMessage(Object message) {
        // The view interface passes an Object; the adapter needs a CacheSpaceMessage, so any other
        // type fails the cast.
        adapter.addMessage((CacheSpaceMessage) message);
    }

    @Override
    public void setDataList(List<CacheSpaceMessage> list, boolean append) {
        adapter.updateMessages(list, append);
        // The refresh is marked finished only after the adapter holds the new list.
        onRefreshCompleted();
    }

    @Override
    public void setUserInfo(String userId, Object fromNotice) {
        // The publish button shows only when userId is non-empty and equals the signed-in user's
        // id; for example, a null or empty userId hides it even if the cookie's id is empty too.
        boolean manager = !TextUtils.isEmpty(userId) && TextUtils.equals(userId, LoochaCookie.getLoochaUserId());
        findViewById(R.id.id_publish).setVisibility(manager ? View.VISIBLE : View.GONE);
        // fromNotice must be exactly Boolean.TRUE; null, false or any other object hides the group
        // button.
        findViewById(R.id.id_group).setVisibility(Boolean.TRUE.equals(fromNotice) ? View.VISIBLE : View.GONE);
    }
}
