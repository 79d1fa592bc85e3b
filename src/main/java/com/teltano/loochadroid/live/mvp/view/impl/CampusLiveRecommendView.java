/*
 * A pull-to-refresh page that lists live video rooms under a header holding an ad carousel and an
 * empty-list notice. getPullToRefreshBase builds the list, header and adapter and then sets the
 * presenter, so the presenter's calls back into showItems, updateItem and setAdvertise rely on it
 * having run. The scroll listener asks the presenter for more data, and the loading2 flag blocks
 * further requests until showItems delivers a page. The page and view lifecycle callbacks stop and
 * resume the carousel's auto-scroll, and onDestroy releases it.
 */
package com.teltano.loochadroid.live.mvp.view.impl;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Time;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.cachebean.CacheAdverInfo;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.AdViewNew;
import com.teltano.loochadroid.campuscloud.appui.view.photo.OnPageScrollChangeListener;
import com.teltano.loochadroid.campuscloud.mvp.view.PageLifecycle;
import com.teltano.loochadroid.live.appui.ActCampusLiveMain;
import com.teltano.loochadroid.live.cache.VideoRoomElement;
import com.teltano.loochadroid.live.helper.LivePresenterUtil;
import com.teltano.loochadroid.live.mvp.presenter.LiveMainPresenterContract;
import com.teltano.loochadroid.live.mvp.view.LiveRecommendView;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.controls.download.SimpleLoadableImageView;
import com.teltano.loochadroid.ui.view.PullToRefreshLayout;
import com.teltano.loochadroid.ui.view.TitleMenu;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.LogUtil2;

import java.util.ArrayList;
import java.util.List;

public class CampusLiveRecommendView extends PullToRefreshLayout<LiveMainPresenterContract<LiveRecommendView>, ListView> implements View.OnClickListener, PageLifecycle, ActCampusLiveMain.TitledPage, LiveRecommendView {


    /**
     * Assigned in getPullToRefreshBase. Its inner ListView holds the header and the adapter.
     */
    public PullToRefreshListView listView;
    LiveRecommendAdapter adapter;
    RelativeLayout emptyView;
    AdViewNew adView;
    View headerView;

    /**
     * Used only in the load-more check: more data is requested while fewer than this many
     * positions remain past the last visible one.
     */
    final int pageSize =10;

    /**
     * Set when loadMoreData is requested and cleared only by showItems, so repeated onScroll calls
     * send one request per page. If no page arrives, it stays set and no further load-more is
     * requested.
     */
    boolean loading2 = false;

    /**
     * True only while there are no rows, including before the adapter exists.
     */
    public boolean canScroll() {
        if (adapter == null || adapter.getCount() == 0)
            return true;
        return false;
    }

    @Override
    public void onPageEnter() {
        if (adView != null) {
            adView.resumeAutoScroll();
        }
    }

    /**
     * Delegates to the adapter, which exists only after getPullToRefreshBase has run.
     */
    @Override
    public void updateItem(VideoRoomElement videoRoomElement) {
        adapter.updateItem(videoRoomElement);
    }

    @Override
    public void showItems(List<VideoRoomElement> elements, boolean isRefresh) {
        adapter.setItems(elements,isRefresh);
        loading2 = false;
        if(adapter.getCount()>0){
            emptyView.setVisibility(GONE);
        }else {
            //为了下拉刷新动画播放完毕显示无数据提示,所以延时
            emptyView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    emptyView.setVisibility(VISIBLE);
                }
            },1400);

        }
    }

    @Override
    public void selectTab(int position) {

    }

    public void onTabUnselected(int position) {

    }

    /**
     * Uses INVISIBLE rather than GONE, so the list keeps its layout space while the refresh
     * animation plays. cancelRefreshAnim shows it again.
     */
    @Override
    public void prepareRefreshAnim() {
        //下拉刷新时隐藏空提示
        emptyView.setVisibility(GONE);
        listView.setVisibility(INVISIBLE);
    }

    @Override
    public void cancelRefreshAnim() {
        super.cancelRefreshAnim();
        listView.setVisibility(VISIBLE);
    }

    @Override
    public String getPageName() {
        return "P_39_2";
    }

    public boolean isTabMarked(int position) {
        return false;
    }

    @Override
    public int getPopItemIndex(int position) {
        return 0;
    }

    @Override
    public SparseArray<int[]> getNoticeTypeMap() {
        return null;
    }

    public void pauseAd() {
        if (adView != null) {
            adView.stopAutoScroll();
        }
    }

    @Override
    public void onPageLeave() {
        pauseAd();
    }

    public void onPageHide() {
    }

    @Override
    public void onPageDestroy() {
        onDestroy();
    }

    /** The page has no sub pages. */
    @Override
    public void refreshPage(int pageIndex) {
    }

    /** The title bar's refresh: the list refreshes as if pulled. */
    @Override
    public void onRefresh() {
        showRefreshing(true);
    }

    @Override
    public boolean onPopItemClick(int menuId) {
        return false;
    }

    public CampusLiveRecommendView(Context context) {
        super(context);
    }

    public CampusLiveRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * defStyle is dropped and construction goes through the two-argument constructor.
     */
    public CampusLiveRecommendView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    @Override
    public int getExtraPaddingTop() {
        return -ConvertUtil.convertDpToPixel(120.0f);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.layout_live_recommend;
    }



    @Override
    public int getPageTitle() {
        return R.string.title_live_main;
    }

    @Override
    public PageLifecycle.TitleType getTitleType() {
        return PageLifecycle.TitleType.TITLE;
    }

    /**
     * Builds the whole list setup. The header is inflated without a parent, so it gets its layout
     * params from the ListView when added. Because the empty notice lives in the header, it
     * scrolls with the list and stays reachable while rows are absent. The presenter is set last,
     * after the adapter exists.
     */
    @Override
    protected PullToRefreshBase<ListView> getPullToRefreshBase() {
        listView = (PullToRefreshListView) findViewById(R.id.id_live_list);
        headerView = LayoutInflater.from(getContext()).inflate(R.layout.layout_live_recommend_head, null);
        adView = (AdViewNew) headerView.findViewById(R.id.id_ad_view);
        adView.setEventName("E_39_2_2");
        adView.setPagerVisible(false);
        adView.setScale(0.28125f);
        emptyView = (RelativeLayout) headerView.findViewById(R.id.id_empty_group);
        listView.getRefreshableView().addHeaderView(headerView);
        adapter = new LiveRecommendAdapter(getContext());
        listView.getRefreshableView().setAdapter(adapter);
        // Only onScroll is used. It fires repeatedly during a scroll, which is why loading2 guards
        // the request.
        listView.getRefreshableView().setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {

                // The adapter count and the positions include the header. For example, with 1
                // header and 20 rows the count is 21; when the last visible position reaches 16,
                // 16 % 10 == 6 and 21 < 16 + 10, so a load starts. A scroll that skips every
                // position ending in 6 triggers no load.
                if (( listView.getRefreshableView().getLastVisiblePosition())%10==6&&listView.getRefreshableView().getAdapter().getCount()< listView.getRefreshableView().getLastVisiblePosition() +pageSize&&!loading2) {
                    loading2 = true;
                    LogUtil2.log("remy", "loadmore");
                    getPresenter().loadMoreData();
                }
            }
        });
        setPresenter(LivePresenterUtil.getInstance().getRecommendPresenter());
        return listView;
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    public CharSequence[] getTabTitles() {
        // One tab, titled with the same string as the page title.
        return new String[]{getResources().getString(R.string.title_live_main)};
    }

    @Override
    public void onClick(View v) {
        getPresenter().onViewClicked(v);
    }

    @Override
    public void onDestroy() {
        // The reference is nulled after release, so the later null checks in the pause, resume and
        // stop hooks skip the carousel.
        super.onDestroy();
        if (adView != null) {
            adView.release();
            adView = null;
        }
    }

    /**
     * Releases the ad view but keeps the reference, so a later onResume or onPageEnter still calls
     * resumeAutoScroll on it. onDestroy also nulls it.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (adView != null) {
            adView.release();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (adView != null) {
            adView.stopAutoScroll();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resumeAutoScroll();
        }
    }

    /**
     * Stops the carousel as onPause does. Only onResume and onPageEnter restart it.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (adView != null) {
            adView.stopAutoScroll();
        }
    }

    @Override
    public void setAdvertise(List<CacheAdverInfo> infos) {
        // A null or empty list is ignored, so the carousel keeps whatever ads it last had.
        if (infos != null && !infos.isEmpty()) {
            adView.setAdDatas(infos);
        }
    }

    @Override
    public void setOnPageScrollChangeListener(OnPageScrollChangeListener pageScrollChangeListener) {

    }

    @Override
    public void setTitleMenu(TitleMenu titleMenu) {

    }

    /**
     * Row clicks and avatar clicks both go to the presenter's onItemClicked. getView tags each
     * clicked view with its VideoRoomElement under cache_element.
     */
    class LiveRecommendAdapter extends BaseAdapter implements View.OnClickListener {

        Context context;
        List<VideoRoomElement> items;

        public LiveRecommendAdapter(Context context) {
            this.context = context;
            this.items = new ArrayList<VideoRoomElement>();
        }


        /**
         * Matches on the numeric video id and copies only state onto the held element, redrawing
         * for the first match. An element not in the list changes nothing.
         */
        public void updateItem(VideoRoomElement videoRoomElement) {

            if(videoRoomElement == null)
            {
                return;
            }
            for(VideoRoomElement videoRoomElement1:items){
                if(videoRoomElement1.getVideoId().longValue() == videoRoomElement.getVideoId().longValue()){
                    videoRoomElement1.state = videoRoomElement.state;
                    notifyDataSetChanged();
                    break;
                }
            }
        }

        /**
         * isRefresh false clears the held list first, and true appends to it. A null list adds
         * nothing, but the view is still notified.
         */
        public void setItems(List<VideoRoomElement> items,boolean isRefresh) {


            if(!isRefresh)
            {
                this.items.clear();
            }
            if(items!=null)
            {
                this.items.addAll(items);
            }

            this.notifyDataSetChanged();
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
            // Ids are positions, so they do not stay with an element when the list changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder viewHolder = null;
            // Views and click listeners are set up once per inflated row. Recycled rows reuse them
            // through the ViewHolder tag, and the bound element is re-tagged on each bind.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_live_recommend_item, null);
                viewHolder.imageView = (SimpleLoadableImageView) convertView.findViewById(com.teltano.loochadroid.R.id.id_image_show);
                viewHolder.conditionView = (TextView) convertView.findViewById(R.id.id_condition);
                viewHolder.avatarView = (LoadableImageView) convertView.findViewById(com.teltano.loochadroid.R.id.id_avatar);
                viewHolder.nameView = (TextView) convertView.findViewById(com.teltano.loochadroid.R.id.id_name);
                viewHolder.schoolView = (TextView) convertView.findViewById(R.id.id_school);
                viewHolder.sexView = (TextView) convertView.findViewById(R.id.id_sex);
                viewHolder.titleView = (TextView) convertView.findViewById(com.teltano.loochadroid.circle.R.id.id_title);
                viewHolder.countView = (TextView) convertView.findViewById(com.teltano.loochadroid.R.id.id_count);
                viewHolder.timeView = (TextView) convertView.findViewById(com.teltano.loochadroid.R.id.id_time);
                viewHolder.avatarView.setOnClickListener(this);
                convertView.setOnClickListener(this);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            VideoRoomElement videoRoomElement = (VideoRoomElement) getItem(position);

            if (!TextUtils.isEmpty(videoRoomElement.userName)) {
                viewHolder.nameView.setText(videoRoomElement.userName);
                viewHolder.nameView.setVisibility(VISIBLE);
            } else {
                viewHolder.nameView.setVisibility(GONE);
            }
            if (!TextUtils.isEmpty(videoRoomElement.avatar)) {
                viewHolder.avatarView.load(videoRoomElement.avatar);
            }
            if (!TextUtils.isEmpty(videoRoomElement.schoolName)) {
                viewHolder.schoolView.setText(videoRoomElement.schoolName);
                viewHolder.schoolView.setVisibility(VISIBLE);
            } else {
                viewHolder.schoolView.setVisibility(GONE);
            }
            // "1" and "2" choose an icon background. Any other non-empty value is shown as plain
            // text.
            if (!TextUtils.isEmpty(videoRoomElement.sex)) {
                viewHolder.sexView.setVisibility(VISIBLE);
                if (TextUtils.equals(videoRoomElement.sex, "1")) {
                    viewHolder.sexView.setBackgroundResource(R.drawable.ic_boy_blue);
                } else if (TextUtils.equals(videoRoomElement.sex, "2")) {
                    viewHolder.sexView.setBackgroundResource(R.drawable.ic_girl_red);
                } else {
                    viewHolder.sexView.setText(videoRoomElement.sex);
                }
            } else {
                viewHolder.sexView.setVisibility(GONE);
            }
            // Prefers the extra message over the main message. If both are empty, the recycled row
            // keeps its earlier title.
            if (!TextUtils.isEmpty(videoRoomElement.getExtraMessage())) {
                viewHolder.titleView.setText(videoRoomElement.getExtraMessage());
            } else if (!TextUtils.isEmpty(videoRoomElement.getMainMessage())) {
                viewHolder.titleView.setText(videoRoomElement.getMainMessage());
            }

            // Falls back to the sub-URI when the main URI is empty.
            String uri = videoRoomElement.getUri();
            if (TextUtils.isEmpty(uri)) {
                uri = videoRoomElement.getSubUri();
                viewHolder.imageView.load(uri);
            } else {
                viewHolder.imageView.load(uri);
            }
            // Resets the count and condition views before the switch, so a state with no case
            // leaves both hidden.
            viewHolder.countView.setVisibility(INVISIBLE);
            viewHolder.countView.setCompoundDrawables(null, null, null, null);
            viewHolder.conditionView.setVisibility(INVISIBLE);
            switch (videoRoomElement.state) {
                // State 1 shows the online count followed by the online label.
                case 1:
                    viewHolder.conditionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_live_new_liveon, 0, 0, 0);
                    viewHolder.conditionView.setText(R.string.str_live_playOn);
                    viewHolder.conditionView.setTextColor(getResources().getColor(com.teltano.loochadroid.R.color.theme_color_title_bar));
                    viewHolder.conditionView.setVisibility(VISIBLE);
                    viewHolder.countView.setVisibility(VISIBLE);
                    viewHolder.countView.setTextColor(getResources().getColor(R.color.color_group_distance));
                    viewHolder.countView.setText(videoRoomElement.getOnlineNumber() + getResources().getString(R.string.str_live_online));
                    viewHolder.timeView.setVisibility(View.INVISIBLE);
                    break;
                // State 2 shows the start time as an hour:minute string from formatTime inside
                // str_live_today.
                case 2:
                    viewHolder.conditionView.setVisibility(VISIBLE);
                    viewHolder.conditionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_live_new_pre, 0, 0, 0);
                    viewHolder.conditionView.setText(R.string.str_campus_live_pre);
                    viewHolder.conditionView.setTextColor(getResources().getColor(R.color.color_live_state_pre));
                    viewHolder.countView.setVisibility(VISIBLE);
                    viewHolder.countView.setText(context.getString(R.string.str_live_today, formatTime(videoRoomElement.startTime)));
                    viewHolder.countView.setTextColor(getResources().getColor(R.color.color_live_state_pre));
                    viewHolder.timeView.setVisibility(View.INVISIBLE);
                    break;
                // States 4 and 8 share the replay look. The count view stays invisible from the
                // reset above.
                case 4:
                case 8:
                    viewHolder.conditionView.setText(R.string.str_campus_live_replay);
                    viewHolder.conditionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_live_new_replay, 0, 0, 0);
                    viewHolder.conditionView.setTextColor(getResources().getColor(R.color.color_live_state_replay));
                    viewHolder.conditionView.setVisibility(VISIBLE);
                    viewHolder.countView.setTextColor(getResources().getColor(R.color.color_group_distance));
                    viewHolder.timeView.setVisibility(View.INVISIBLE);
                    break;
            }

            // A recommend state of 1 overrides the condition text, color and icon but not its
            // visibility. A row whose state left the condition hidden keeps it hidden.
            if (videoRoomElement.recomState != null && videoRoomElement.recomState.intValue() == 1) {
                viewHolder.conditionView.setText(R.string.str_campus_live_recommend);
                viewHolder.conditionView.setTextColor(getResources().getColor(R.color.color_live_state_recommend));
                viewHolder.conditionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_live_recommend_hot, 0, 0, 0);
            }
            // Both click targets carry the element under the same key, so onItemClicked can read
            // it from whichever view was clicked.
            convertView.setTag(com.teltano.loochadroid.circle.R.id.cache_element, videoRoomElement);
            viewHolder.avatarView.setTag(com.teltano.loochadroid.circle.R.id.cache_element, videoRoomElement);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            getPresenter().onItemClicked(v);
        }
    }

    /**
     * Reads the time in the default time zone. The hour is not padded, but the minute is: 9:05
     * gives "9:05" and 14:30 gives "14:30".
     */
    private String formatTime(Long timeStamp){
        Time time = new Time();
        time.set(timeStamp);
        return time.hour+":"+(time.minute>=10?time.minute:"0"+time.minute);
    }

    /**
     * Caches a row's child views so that getView does not repeat findViewById when binding a
     * recycled row.
     */
    static class ViewHolder {

        SimpleLoadableImageView imageView;
        LoadableImageView avatarView;
        TextView nameView;
        TextView schoolView;
        TextView conditionView;
        TextView sexView;
        TextView titleView;
        TextView countView;
        TextView timeView;
    }
}
