/*
 * Shows a pull-to-refresh expandable list of activities grouped by level, with a search bar that
 * sticks to the top once the list header scrolls away. The presenter pushes a cursor of groups
 * through setCursor, and the inner adapter asks a repository for each group's child rows. A global
 * layout listener measures the header once, and onScroll uses those sizes to swap between the
 * search bar inside the header and a floating copy. Tapping either search input opens a full-size
 * search list over the content, and back hides it again. The firstLayout flag is shared by these
 * paths: onScroll does nothing until a layout has been measured, and a search click sets it again
 * to force a new measurement.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.RelativeLayout;
import android.widget.ResourceCursorTreeAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.teltano.loochadroid.cachebean.CacheActivityNewInfo;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.ActivityCursorRepository;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.campuscloud.mvp.view.ActivitiesView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ActivitiesPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ActivityAdvertisePresenter;
import com.teltano.loochadroid.model.server.campus.Advertise;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.view.PullToRefreshLayout;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.List;

public class MainActivitiesView extends PullToRefreshLayout<ActivitiesPresenter<ActivitiesView>, ExpandableListView> implements View.OnClickListener, AbsListView.OnScrollListener, ActivitiesView {

    /**
     * Log tag used by every LogUtil2 call in this view.
     */
    static final String TAG = MainActivitiesView.class.getSimpleName();
    ExpandableListView listView;
    RelativeLayout headView;
    View headInputGroup;
    /**
     * The four sizes below are filled only in the global layout callback and start at zero.
     */
    int stickyOffset = 0;
    int listTop = 0;
    int stickyHeight = 0;
    int headHeight = 0;
    /**
     * True until a layout has been measured; while true, onScroll skips the sticky bar swap.
     */
    boolean firstLayout = true;
    private ActivitiesAdapter adapter;
    private View inputGroup;
    private TextView inputView;
    private TextView historyView;
    private SearchActivitiesListView searchListView;

    public MainActivitiesView(Context context) {
        super(context);
        setPresenter(new ActivityAdvertisePresenter());
        setupViews(context);
        // The listener is never removed, so it fires on every layout, but it only measures when
        // firstLayout was set, either at construction or by a search click.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            public void onGlobalLayout() {
                LogUtil2.log(TAG, new Object[]{"onGlobalLayout"});
                if(!firstLayout)
                    return;
                firstLayout = false;
                // stickyHeight is the height of the in-header search bar, which onScroll compares
                // against the header's bottom edge.
                stickyHeight = headInputGroup.getMeasuredHeight();
                stickyOffset = headView.getBottom() - stickyHeight;
                listTop = listView.getTop();
                headHeight = headView.getMeasuredHeight();
            }
        });
    }

    /**
     * Uses listView, which is assigned in getPullToRefreshBase and not in the constructor, so that
     * method must already have run.
     */
    private void setupViews(Context context) {
        inputGroup = findViewById(R.id.id_input_group);
        inputView = (TextView) inputGroup.findViewById(R.id.id_input);
        historyView = (TextView) inputGroup.findViewById(R.id.id_history);
        inputView.setOnClickListener(this);
        historyView.setOnClickListener(this);
        // The floating search bar is raised above the list so it draws over it when onScroll makes
        // it visible.
        inputGroup.bringToFront();
        invalidate();
        searchListView = new SearchActivitiesListView(getContext());
        // The search list fills the whole view but starts hidden; onClick shows it and
        // onBackPressed hides it.
        searchListView.setVisibility(GONE);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(searchListView, params);
        listView.setOnScrollListener(this);
        // Links the search list's presenter to this view's presenter so both are driven together.
        getPresenter().addSubPresenter(searchListView.getPresenter());
    }

    /**
     * Builds the list header and also sets headView and headInputGroup, which the layout callback
     * and onScroll read later.
     */
    private View getHeadView() {
        headView = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_main_activities_header, null);
        headInputGroup = headView.findViewById(R.id.id_input_group_head);
        // The empty listener makes the group clickable, so taps on its blank area are taken here
        // and only the inner input opens search.
        headInputGroup.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        headInputGroup.findViewById(R.id.id_input).setOnClickListener(this);
        return headView;
    }

    /**
     * Swaps in the new cursor and then expands each position up to the list's item count. Group
     * clicks are blocked in getPullToRefreshBase, so this loop is the only place groups are
     * opened.
     */
    @Override
    public void setCursor(Cursor cursor) {
        adapter.changeCursor(cursor);
        adapter.notifyDataSetChanged();
        for (int i=0;i<listView.getCount();i++)
            listView.expandGroup(i);
    }

    /**
     * Advertisements go to setAdvertise, whatever isOldCache is.
     */
    @Override
    public void loadAdvertise(List<Advertise> advertiseList, boolean isOldCache) {
        setAdvertise(advertiseList);
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.layout_main_activities;
    }

    /**
     * Also finds the inner ExpandableListView, adds the header and attaches the adapter. The
     * adapter starts without a cursor until setCursor provides one.
     */
    @Override
    protected PullToRefreshBase<ExpandableListView> getPullToRefreshBase() {
        PullToRefreshExpandableListView result = (PullToRefreshExpandableListView) findViewById(R.id.id_list);
        listView = result.getRefreshableView();
        listView.addHeaderView(getHeadView());
        adapter = new ActivitiesAdapter(getContext(), null);
        listView.setAdapter(adapter);
        listView.setGroupIndicator(null);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;// 让Group不可点击
            }
        });
        return result;
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        return PullToRefreshBase.Mode.PULL_FROM_START;
    }

    /**
     * When the search list is showing, back hides it and the soft keyboard and returns true;
     * otherwise the parent decides.
     */
    @Override
    public boolean onBackPressed() {
        if(searchListView.isShown()){
            searchListView.setVisibility(GONE);
            InputMethodManager inputMethodManager= (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (inputMethodManager.isActive())
                inputMethodManager.hideSoftInputFromWindow(searchListView.getWindowToken(),0);
            return true;
        }
        return super.onBackPressed();
    }

    /**
     * Both the floating search input and the one in the header share the id id_input, so one
     * branch handles both.
     */
    @Override
    public void onClick(View view) {
        if(view.getId() == R.id.id_input){
            LogUtil2.log(TAG, new Object[]{"click on ", inputGroup.getBottom()});
            StatisticsAgentUtil.onEvent(getContext(), "E_21_1_5");
            // The search list's empty head height is the bottom edge of whichever search bar is on
            // screen: the floating one if shown, otherwise the header.
            if(inputGroup.isShown())
                searchListView.setEmptyHeadHeight(inputGroup.getBottom());
            else
                searchListView.setEmptyHeadHeight(headView.getBottom());
            // Setting firstLayout and asking for layout makes the global layout callback measure
            // again, and it blocks the sticky swap in onScroll until then.
            firstLayout = true;
            searchListView.setVisibility(VISIBLE);
            requestLayout();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    /**
     * Runs on each scroll and decides which copy of the search bar is visible.
     */
    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {
        if (firstLayout) {
            return;
        }
        // Without a first child there is nothing laid out to compare.
        if (absListView.getChildAt(0) == null)
            return;
        LogUtil2.log(TAG, new Object[]{"head.getBottom() :", headView.getBottom(), " floatViewMeasuredHeight :", stickyHeight});
        int firstVisibleItemPosition = absListView.getFirstVisiblePosition();

        // The floating bar takes over once the header is scrolled off the list or its bottom is
        // above the bar's height. For example, with stickyHeight 120 and the header bottom at 80,
        // the header bar becomes INVISIBLE and keeps its space, and the floating bar shows.
        if (headView.getBottom() < stickyHeight || firstVisibleItemPosition > 0) {
            headInputGroup.setVisibility(INVISIBLE);
            inputGroup.setVisibility(VISIBLE);
            return;
        }
        // Otherwise the in-header bar is enough, so the floating one is GONE.
        inputGroup.setVisibility(GONE);
        headInputGroup.setVisibility(VISIBLE);
    }

    @Override
    public void setAdvertise(List<Advertise> advertiseList) {

    }

    @Override
    public void showNoData(String text) {

    }

    @Override
    public void dismissDataLoadingView() {

    }

    @Override
    public void showDataLoading(String text) {

    }

    /**
     * Tree adapter whose group rows come from the view's cursor and whose child rows come from one
     * repository query per group. It also handles clicks on rows and on group links.
     */
    class ActivitiesAdapter extends ResourceCursorTreeAdapter implements OnClickListener {

        public ActivitiesAdapter(Context context, Cursor cursor) {
            // The first layout is used for group rows and the second for child rows.
            super(context, cursor, R.layout.layout_main_activities_item_type, R.layout.layout_main_activities_item);
        }

        @Override
        protected void bindChildView(View view, Context context, Cursor cursor, boolean isLastChild) {
            ActivityChildHolder holder = (ActivityChildHolder) view.getTag();
            CacheActivityNewInfo activityInfo = new CacheActivityNewInfo();
            activityInfo.fromCursor(cursor);
            holder.titleView.setText(TextUtils.isEmpty(activityInfo.name) ? "" : activityInfo.name);
            holder.timeView.setText(TimeUtil.formatActivityTime(activityInfo.startTime, activityInfo.endTime));
            holder.organizersView.setText(TextUtils.isEmpty(activityInfo.typeName) ? "" : activityInfo.typeName);
            holder.careView.setText(String.valueOf(activityInfo.praiseCount));
            holder.thumbView.load(activityInfo.logo);
            view.setTag(R.id.id_content, activityInfo);
        }

        @Override
        protected void bindGroupView(View view, Context context, Cursor cursor, boolean isExpanded) {
            ActivityGroupHolder holder = (ActivityGroupHolder) view.getTag();
            String level = cursor.getString(cursor.getColumnIndex("_level"));
            String count = cursor.getString(cursor.getColumnIndex("_count"));
            if (TextUtils.equals(level, String.valueOf(4))) {
                holder.divisionView.setText(R.string.country_activities);
                holder.divisionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_activities_country, 0, 0, 0);
                holder.switchView.setVisibility(View.GONE);
            } else if (TextUtils.equals(level, String.valueOf(3))) {
                holder.divisionView.setText(R.string.province_activities);
                holder.divisionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_activities_province, 0, 0, 0);
                holder.switchView.setVisibility(View.VISIBLE);
                holder.switchView.setText(R.string.activities_switch_province);
            } else if (TextUtils.equals(level, String.valueOf(2))) {
                holder.divisionView.setText(R.string.city_activities);
                holder.divisionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_activities_city,0,0,0);
                holder.switchView.setVisibility(View.GONE);
                holder.switchView.setText(R.string.activities_switch_city);
            } else {
                holder.divisionView.setText(R.string.school_activities);
                holder.divisionView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_activities_city,0,0,0);
                holder.switchView.setVisibility(View.GONE);
                holder.switchView.setText(R.string.activities_switch_school);
            }
            // The level tag tells onClick which cluster the switch or more link belongs to.
            holder.switchView.setTag(R.id.id_level, level);
            int total = 0;
            // A missing or non-numeric _count is logged and shown as 0.
            try {
                total = Integer.parseInt(count);
            } catch (Exception e) {
                e.printStackTrace();
            }
            holder.countView.setText("( " + String.valueOf(total) + " )");
            // The more link appears only above three items, the same number passed as the child
            // limit in getChildrenCursor. For example, a count of 5 shows "( 5 )" and the link.
            if (total > 3)
                holder.moreView.setVisibility(VISIBLE);
            else
                holder.moreView.setVisibility(GONE);
            holder.moreView.setTag(R.id.id_level, level);
            // An empty group hides its divider with INVISIBLE, so the row keeps its height.
            if(total <= 0){
                view.findViewById(R.id.id_divider).setVisibility(INVISIBLE);
            }else{
                view.findViewById(R.id.id_divider).setVisibility(VISIBLE);
            }
        }

        @Override
        protected Cursor getChildrenCursor(Cursor groupCursor) {
            String level = groupCursor.getString(groupCursor.getColumnIndex("_level"));
            ActivityCursorRepository repository = ProcessorFactory.get(ActivityCursorRepository.class);
            return repository.queryLevelCursor(String.valueOf(level), String.valueOf(1), 3);
        }

        @Override
        public View newChildView(Context context, Cursor cursor, boolean isLastChild, ViewGroup parent) {
            View view = super.newChildView(context, cursor, isLastChild, parent);
            ActivityChildHolder holder = new ActivityChildHolder();
            holder.titleView = (TextView) view.findViewById(R.id.id_title);
            holder.timeView = (TextView) view.findViewById(R.id.id_time);
            holder.organizersView = (TextView) view.findViewById(R.id.id_organizers);
            holder.careView = (TextView) view.findViewById(R.id.id_care);
            holder.thumbView = (LoadableImageView) view.findViewById(R.id.id_thumb);
            view.setTag(holder);
            view.setId(R.id.id_list_item);
            view.setOnClickListener(this);
            return view;
        }

        @Override
        public View newGroupView(Context context, Cursor cursor, boolean isExpanded, ViewGroup parent) {
            View view = super.newGroupView(context, cursor, isExpanded, parent);
            ActivityGroupHolder holder = new ActivityGroupHolder();
            holder.divisionView = (TextView) view.findViewById(R.id.id_division);
            holder.switchView = (TextView) view.findViewById(R.id.id_switch);
            holder.countView = (TextView) view.findViewById(R.id.id_count);
            holder.moreView = (TextView) view.findViewById(R.id.id_more);
            holder.switchView.setOnClickListener(this);
            holder.moreView.setOnClickListener(this);
            view.setTag(holder);
            return view;
        }

        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.id_more:
                case R.id.id_switch:
                    String level = (String) view.getTag(R.id.id_level);
                    if (view.getId() == R.id.id_more) {
                        // Only country and province levels send a statistics event for more.
                        if (TextUtils.equals(level, String.valueOf(4)))
                            StatisticsAgentUtil.onEvent(getContext(), "E_21_1_2");
                        else if (TextUtils.equals(level, String.valueOf(3)))
                            StatisticsAgentUtil.onEvent(getContext(), "E_21_1_3");
                        getPresenter().openActivityCluster(level, false);
                    } else if (view.getId() == R.id.id_switch){
                        StatisticsAgentUtil.onEvent(getContext(), "E_21_1_4");
                        getPresenter().openActivityCluster(level, true);
                    }
                    break;

                case R.id.id_list_item:
                    StatisticsAgentUtil.onEvent(getContext(), "E_21_1_1");
                    // The tag was set in bindChildView, so it holds the info for the row as last
                    // bound.
                    CacheActivityNewInfo tag = (CacheActivityNewInfo) view.getTag(R.id.id_content);
                    getPresenter().openGroupPage(tag);
                    break;
            }
        }

        /**
         * Holds a child row's views, filled in newChildView.
         */
        class ActivityChildHolder {
            TextView titleView;
            TextView timeView;
            TextView organizersView;
            TextView careView;
            LoadableImageView thumbView;

        }

        /**
         * Holds a group row's views, filled in newGroupView.
         */
        class ActivityGroupHolder {
            TextView divisionView;
            TextView switchView;
            TextView countView;
            TextView moreView;
        }
    }
}
