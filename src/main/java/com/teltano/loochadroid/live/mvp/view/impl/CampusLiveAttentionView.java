/*
 * Shows a pull-to-refresh list of followed hosts, one row each with an avatar, a name and a follow
 * icon, as a titled page of the live main screen. getPullToRefreshBase finds the list, attaches
 * the adapter and sets the presenter from LivePresenterUtil, so the adapter and presenter exist
 * only after it runs. The presenter fills the rows through showHosts, or redraws them through
 * refreshList. Clicks on a row's avatar or icon come back to onClick, which calls requestAttention
 * or openOtherUser on the presenter.
 */
package com.teltano.loochadroid.live.mvp.view.impl;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.live.appui.ActCampusLiveMain;
import com.teltano.loochadroid.live.helper.LivePresenterUtil;
import com.teltano.loochadroid.live.model.server.VideoFavorInfo;
import com.teltano.loochadroid.live.mvp.presenter.AttentionPresenter;
import com.teltano.loochadroid.live.mvp.view.AttentionView;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.view.PullToRefreshLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * The "attention" page of the live main screen: the anchors the user follows, with a button to
 * follow or unfollow each.
 */
public class CampusLiveAttentionView extends PullToRefreshLayout<AttentionPresenter<AttentionView>, ListView>
        implements ActCampusLiveMain.TitledPage, AttentionView, View.OnClickListener {
    /**
     * Set in getPullToRefreshBase; null until then.
     */
    PullToRefreshListView listView;
    HostAdapter adapter;

    public CampusLiveAttentionView(Context context) {
        super(context);
    }

    public CampusLiveAttentionView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.layout_live_favor_view;
    }

    @Override
    public int getPageTitle() {
        return R.string.str_live_focus;
    }

    @Override
    protected PullToRefreshBase getPullToRefreshBase() {
        listView = (PullToRefreshListView) findViewById(R.id.id_list_view);
        adapter = new HostAdapter();
        // The adapter goes on the inner ListView, not on the pull-to-refresh wrapper.
        listView.getRefreshableView().setAdapter(adapter);
        setPresenter(LivePresenterUtil.getInstance().getAttentionHosts());
        return listView;
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        // BOTH lets the list be pulled from the top and from the bottom.
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    public void refreshList() {
        // Redraws the rows from the current list, so that changes made to the shown VideoFavorInfo
        // objects, such as attentState, become visible.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showHosts(List<VideoFavorInfo> hosts) {
        // The new hosts replace the old ones inside the same list object, which the adapter holds
        // as final.
        adapter.hosts.clear();
        adapter.hosts.addAll(hosts);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        // The tag is set in getView on the avatar and on the follow icon; an untagged view does
        // nothing.
        VideoFavorInfo info = (VideoFavorInfo) v.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
        if (info == null) {
            return;
        }
        // The follow icon calls requestAttention. Any other tagged view opens that user; in
        // getView the only such view is the avatar.
        if (v.getId() == R.id.id_condition) {
            getPresenter().requestAttention(info);
        } else {
            getPresenter().openOtherUser(info);
        }
    }

    /**
     * Rows are read straight from hosts. Item ids are positions, so they shift whenever the list
     * changes.
     */
    class HostAdapter extends BaseAdapter {
        final List<VideoFavorInfo> hosts = new ArrayList<VideoFavorInfo>();

        @Override
        public int getCount() {
            return hosts.size();
        }

        @Override
        public Object getItem(int position) {
            return hosts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A new row is inflated only when no recycled row is given.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_attention_hosts, null);
            }
            LoadableImageView avatarView = (LoadableImageView) convertView.findViewById(com.teltano.loochadroid.R.id.id_avatar);
            TextView nameView = (TextView) convertView.findViewById(com.teltano.loochadroid.R.id.id_name);
            ImageView attentionIcon = (ImageView) convertView.findViewById(R.id.id_condition);
            VideoFavorInfo info = hosts.get(position);
            avatarView.load(info.otherUser.avatar);
            nameView.setText(info.otherUser.name);
            // A null attentState counts as not followed. Only the value 1 shows the favored icon;
            // 0 or 2 would show the add icon.
            attentionIcon.setImageResource(info.attentState != null && info.attentState == 1 ? R.drawable.ic_live_favored : R.drawable.ic_live_add_favor);
            // Both clickable views carry the row's item under cache_element and share this view as
            // their listener, and onClick reads the item back from there.
            avatarView.setTag(com.teltano.loochadroid.circle.R.id.cache_element, info);
            avatarView.setOnClickListener(CampusLiveAttentionView.this);
            attentionIcon.setTag(com.teltano.loochadroid.circle.R.id.cache_element, info);
            attentionIcon.setOnClickListener(CampusLiveAttentionView.this);
            return convertView;
        }
    }
}
