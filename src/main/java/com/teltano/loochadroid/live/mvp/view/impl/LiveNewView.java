/*
 * Shows the newest live rooms in a pull-to-refresh grid that can be pulled from both ends.
 * getPullToRefreshBase binds the grid and the empty-state group, attaches LiveNewAdapter, creates
 * a LiveNewPresenterImpl and pauses image loading during flings. After that, the ILiveNewView
 * methods feed rooms in through setItems and switch visibility around the refresh animation. Row
 * clicks are forwarded unchanged to the presenter, and each row carries its room under the
 * cache_element tag.
 */
package com.teltano.loochadroid.live.mvp.view.impl;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.live.appui.ActCampusLiveMain;
import com.teltano.loochadroid.live.cache.VideoRoomElement;
import com.teltano.loochadroid.live.mvp.presenter.impl.LiveNewPresenterImpl;
import com.teltano.loochadroid.live.mvp.presenter.LiveNewPresenter;
import com.teltano.loochadroid.live.mvp.view.ILiveNewView;
import com.teltano.loochadroid.picasso.Picasso;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.view.PullToRefreshLayout;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class LiveNewView extends PullToRefreshLayout<LiveNewPresenter<ILiveNewView>, GridView> implements ActCampusLiveMain.TitledPage, ILiveNewView {
    PullToRefreshGridView pullRefreshGridView;
    RelativeLayout emptyGroup;
    LiveNewAdapter adapter;

    @Override
    public int getPageTitle() {
        return R.string.newest;
    }

    @Override
    public String getPageName() {
        return "P_39_3";
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.layout_pull_refresh_gridview;
    }

    @Override
    public boolean isAnimRefreshEnabled() {
        // The refresh animation is allowed only while nothing is shown yet, which includes the
        // time before the adapter exists.
        if (adapter==null||adapter.getCount()==0){
            return true;
        }
        return false;
    }

    @Override
    protected PullToRefreshBase<GridView> getPullToRefreshBase() {
        pullRefreshGridView = (PullToRefreshGridView) findViewById(R.id.id_pull_refresh_gridview);
        emptyGroup =(RelativeLayout)findViewById(R.id.id_empty_group);
        adapter = new LiveNewAdapter(getContext());
        pullRefreshGridView.setAdapter(adapter);
        // A new presenter instance is created each time this method runs, and the grid's adapter
        // is already set before it is attached.
        setPresenter(new LiveNewPresenterImpl());
        pullRefreshGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
                // Pause image loading while flinging
                if (scrollState==SCROLL_STATE_FLING){
                    // Pausing and resuming are keyed on this view's context as the tag. Every
                    // state other than fling, including idle and touch scrolling, resumes loading.
                    Picasso.getInstance().pauseTag(getContext());
                }else{
                    Picasso.getInstance().resumeTag(getContext());
                }
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

            }
        });
        return pullRefreshGridView;
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        // BOTH lets the grid refresh by pulling at the top and load more by pulling at the bottom.
        return PullToRefreshBase.Mode.BOTH;
    }

    public LiveNewView(Context context) {
        super(context);
    }

    public LiveNewView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public LiveNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Holds its own list, which updateItems either replaces or extends. The adapter itself is the
     * single click listener for every row.
     */
    private class LiveNewAdapter extends BaseAdapter implements View.OnClickListener {
        Context context;
        List<VideoRoomElement> items;

        public LiveNewAdapter(Context context) {
            this.context = context;
            items = new ArrayList<VideoRoomElement>();
        }

        public void updateItems(List<VideoRoomElement> items, boolean toTop) {
            // When toTop is false, the list is cleared before adding; when it is true, the new
            // rooms are appended after the existing ones. The clear happens even if the new list
            // is null, which leaves the grid empty.
            if (!toTop) {
                this.items.clear();
            }
            if (items != null) {
                this.items.addAll(items);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            NewItemViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_live_new_item, null);
                holder = new NewItemViewHolder();
                holder.cover = (LoadableImageView) convertView.findViewById(com.teltano.loochadroid.R.id.id_avatar);
                holder.stateView = (TextView) convertView.findViewById(com.teltano.loochadroid.circle.R.id.id_state);
                holder.descView = (TextView) convertView.findViewById(R.id.id_desc);
                convertView.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (NewItemViewHolder) convertView.getTag();
            }

            VideoRoomElement room = (VideoRoomElement) getItem(position);
            // The extra message takes priority over the main message for the description.
            if (!TextUtils.isEmpty(room.getExtraMessage())) {
                holder.descView.setText(room.getExtraMessage());
            } else if (!TextUtils.isEmpty(room.getMainMessage())) {
                holder.descView.setText(room.getMainMessage());
            }
            String uri = room.getUri();
            // The sub URI is loaded as the fallback cover when the main URI is empty.
            if (TextUtils.isEmpty(uri)) {
                String subUri = room.getSubUri();
                holder.cover.load(subUri);
            } else {
                holder.cover.load(uri);
            }
            // State 1 shows the live badge, 2 the preview badge, and 4 or 8 the replay badge, each
            // with its own icon, text and colour.
            switch (room.state) {
                case 1: {
                    holder.stateView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_live_new_liveon, 0, 0, 0);
                    holder.stateView.setText(R.string.str_campus_live_onplay);
                    holder.stateView.setTextColor(getResources().getColor(com.teltano.loochadroid.R.color.theme_color_title_bar));
                    break;
                }
                case 2: {
                    holder.stateView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_live_new_pre, 0, 0, 0);
                    holder.stateView.setText(R.string.str_live_pre);
                    holder.stateView.setTextColor(getResources().getColor(R.color.color_live_state_pre));
                    break;
                }
                case 4:
                case 8: {
                    holder.stateView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_live_new_replay, 0, 0, 0);
                    holder.stateView.setText(R.string.str_live_replay);
                    holder.stateView.setTextColor(getResources().getColor(R.color.color_live_state_replay));
                    break;
                }
            }
            // Stores the room on the row under cache_element, alongside the view holder kept in
            // the default tag.
            convertView.setTag(com.teltano.loochadroid.circle.R.id.cache_element, room);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            getPresenter().handleClick(v);
        }

        private class NewItemViewHolder {
            LoadableImageView cover;
            TextView stateView;
            TextView descView;
        }
    }

    @Override
    public void setItems(List<VideoRoomElement> items, boolean toTop) {
        adapter.updateItems(items, toTop);
        // A non-empty adapter hides the empty group at once. An empty one reveals the group only
        // after a 1400 ms delay.
        if(adapter.getCount()>0){
            emptyGroup.setVisibility(View.INVISIBLE);
        }else{
            emptyGroup.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emptyGroup.setVisibility(View.VISIBLE);
                }
            },1400);
        }
    }

    @Override
    public void prepareRefreshAnim() {
        // Both the grid and the empty group are hidden while the refresh animation runs.
        // cancelRefreshAnim brings back only the grid, and setItems decides whether the empty
        // group shows.
        emptyGroup.setVisibility(View.INVISIBLE);
        pullRefreshGridView.setVisibility(View.INVISIBLE);
    }

    @Override
    public void cancelRefreshAnim() {
        super.cancelRefreshAnim();
        pullRefreshGridView.setVisibility(View.VISIBLE);
    }

    @Override
    public int getExtraPaddingTop() {
        // A negative padding of 120dp, converted to pixels for the device's density.
        return -ConvertUtil.convertDpToPixel(120);
    }
}
