/*
 * Shows activity search results in a pull-to-refresh list and moves a search bar between two
 * parents. It is either aligned to the bottom of the list's header row, where it scrolls with the
 * list, or added to the top of this layout, where it stays fixed. The constructor sets an
 * ActivityNewsPresenter and a global layout listener, and getPullToRefreshBase builds the list,
 * header, adapter and search bar. Search text goes to presenter.search, and results come back
 * through showActivities. setEmptyHeadHeight sizes the header and arms a one-time placement; after
 * that, onScroll moves the bar through setSearchGroupPinned. Tapping a result opens
 * ActCampusYoungPre with that activity's group id.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.SearchActivitiesMvpView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SearchActivitiesPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ActivityNewsPresenter;
import com.teltano.loochadroid.campuscloud.ui.ActCampusYoungPre;
import com.teltano.loochadroid.model.server.campus.ActivityNewInfo;
import com.teltano.loochadroid.ui.view.PullToRefreshLayout;
import com.teltano.loochadroid.ui.view.SearchEditText;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.LogUtil2;

import java.util.List;

public class SearchActivitiesListView extends PullToRefreshLayout<SearchActivitiesPresenter<SearchActivitiesMvpView>, ListView> implements AbsListView.OnScrollListener, AdapterView.OnItemClickListener, SearchActivitiesMvpView, SearchEditText.OnSearchListener, SearchEditText.OnTagSearchListener, SearchEditText.OnTextChangeListener {

    private SearchEditText searchEdit;
    RelativeLayout headerLayout;
    View searchGroupView;
    ListView listView;
    private SearchActivitiesAdapter adapter;
    /**
     * Log tag for the layout callback.
     */
    static final String TAG = SearchActivitiesListView.class.getSimpleName() ;
    public SearchActivitiesListView(Context context) {

        super(context);
        this.setPresenter(new ActivityNewsPresenter());
        // Runs on every global layout, but its body acts only once per setEmptyHeadHeight call and
        // only after a non-zero header height has been set.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                if (initialLayoutPending && emptyHeadHeight != 0) {
                    LogUtil2.log(TAG, "onGlobalLayout");
                    initialLayoutPending = false;
                    // A detached search bar has never been measured, so it is measured at the
                    // exact view width and an unspecified height to learn its natural height.
                    if (searchGroupView.getParent() == null) {
                        searchGroupView.measure(View.MeasureSpec.makeMeasureSpec(getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    }
                    searchGroupHeight = searchGroupView.getMeasuredHeight();
                    headerOffset = headerLayout.getBottom() - searchGroupHeight;
                    listTop = listView.getTop();
                    // Example: a header of 300 with a bar of 120 puts the bar into the header. A
                    // header of 100 is too short for it, so the bar goes to the top of this
                    // layout.
                    if (emptyHeadHeight <= searchGroupHeight) {
                        setSearchGroupPinned(false);
                    } else {
                         setSearchGroupPinned(true);
                    }
                }
            }
        });

    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.layout_search_activities;
    }

    @Override
    protected PullToRefreshBase<ListView> getPullToRefreshBase() {
        PullToRefreshListView listview = (PullToRefreshListView) findViewById(R.id.id_list);
        // Inflated with no parent and added as a list header before the adapter is set. It is a
        // transparent spacer that can hold the search bar.
        headerLayout = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.layout_search_activities_header, null);
        headerLayout.setBackgroundResource(R.color.transparent);
        listView = listview.getRefreshableView();
        listView.setDividerHeight(0);
        listView.addHeaderView(headerLayout);
        listView.setOnItemClickListener(this);
        adapter = new SearchActivitiesAdapter(getContext());
        listview.setAdapter(adapter);
        searchGroupView = LayoutInflater.from(getContext()).inflate(R.layout.layout_search_activities_search_group, null);
        searchEdit = (SearchEditText) searchGroupView.findViewById(R.id.id_search_group);
        searchEdit.setOnSearchListener(this);
        searchEdit.setOnTagSearchListener(this);
        searchEdit.setOnTextChangeListenerRef(this);
        searchGroupView.bringToFront();
        searchGroupView.setClickable(true);
        // The search bar is not attached here; setSearchGroupPinned places it after the first
        // measurement.
        return listview;
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        // Only pulling at the end of the list is enabled.
        return PullToRefreshBase.Mode.PULL_FROM_END;
    }

    @Override
    public void onSearch(String key) {
        this.getPresenter().search(key);
    }

    @Override
    public void onTagSelected(String tag) {
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // The item comes from the R.id.id_content tag set in getView. The header row has no such
        // tag, so tapping it does nothing.
        Object obj = v.getTag(R.id.id_content);
        if (obj != null) {
            ActivityNewInfo activity = (ActivityNewInfo) obj;
            Intent intent = new Intent();
            intent.setClass(getContext(), ActCampusYoungPre.class);
            intent.putExtra("group_Id", String.valueOf(activity.groupId));
            CampusActivityManager.startActivityWithCheck(getContext(), intent);
        }
    }

    @Override
    public void showActivities(List<ActivityNewInfo> data, boolean appendable) {
        // A non-appendable call replaces the results; with null data it simply empties the list.
        if (!appendable) {
            this.adapter.clear();
        }
        if (data != null) {
            // addAll needs API 11. Older versions add one item at a time with change notifications
            // off, and the single notifyDataSetChanged at the end refreshes the list once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.adapter.addAll(data);
            } else {
                this.adapter.setNotifyOnChange(false);
                for (ActivityNewInfo activity : data) {
                    this.adapter.add(activity);
                }
            }
        }

        // The list is made visible once it has items; this method never hides it.
        if(!adapter.isEmpty()){
            listView.setVisibility(View.VISIBLE);
        }

        adapter.notifyDataSetChanged();
    }

    class SearchActivitiesAdapter extends ArrayAdapter<ActivityNewInfo> {
        private LayoutInflater inflater;

        public SearchActivitiesAdapter(Context context) {
            super(context, R.layout.layout_search_activities_item, R.id.id_title);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ActivityItemHolder holder;
            // Recycled rows keep their holder in the untagged tag; each bind also stores the item
            // under R.id.id_content for onItemClick.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_search_activities_item, null);
                holder = new ActivityItemHolder();
                holder.nameView = (TextView) convertView.findViewById(R.id.id_title);
                holder.organizersView = (TextView) convertView.findViewById(R.id.id_organizers);
                convertView.setTag(holder);
            } else {
                holder = (ActivityItemHolder) convertView.getTag();
            }
            ActivityNewInfo item = getItem(position);
            // Empty or null name and type fields show as blank text.
            holder.nameView.setText(TextUtils.isEmpty(item.name) ? "" : item.name);
            holder.organizersView.setText(TextUtils.isEmpty(item.typeName) ? "" : item.typeName );
            convertView.setTag(R.id.id_content, item);
            return convertView;
        }

        class ActivityItemHolder {
            TextView nameView;
            TextView organizersView;
        }
    }
    /**
     * searchGroupHeight, headerOffset and listTop are filled by the layout listener.
     * emptyHeadHeight comes from setEmptyHeadHeight. initialLayoutPending stays true until the
     * first placement is done.
     */
    int listTop = 0;
    int headerOffset = 0;
    int searchGroupHeight = 0;
    int emptyHeadHeight = 0;
    boolean initialLayoutPending = true;

    public void setSearchGroupPinned(boolean pinned) {
        // A no-op scroll listener is installed while the bar moves, and this view is set again on
        // every exit path.
        listView.setOnScrollListener(placeholderScrollListener);
        // Already in the requested parent: nothing to move. The scroll listener is set back to
        // this view.
        if (headerLayout.indexOfChild(searchGroupView) >= 0 && pinned || indexOfChild(searchGroupView) >= 0&&!pinned) {
            listView.setOnScrollListener(SearchActivitiesListView.this);
            return;
        }
        // Removing the bar from both possible parents leaves it detached before it is re-added.
        headerLayout.removeView(searchGroupView);
        removeView(searchGroupView);
        if (pinned) {
            // When pinned, the bar sits at the bottom of the header row and scrolls with the list.
            // Otherwise it sits at the top of this layout, above the list.
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            headerLayout.addView(searchGroupView, p);
        } else {
            RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            p.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            addView(searchGroupView, p);
        }
        searchGroupView.setVisibility(View.VISIBLE);
        listView.setOnScrollListener(SearchActivitiesListView.this);
    }

    /**
     * Does nothing; it only stands in while setSearchGroupPinned moves the bar.
     */
    AbsListView.OnScrollListener placeholderScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView absListView, int i) {

        }

        @Override
        public void onScroll(AbsListView absListView, int i, int i2, int i3) {

        }
    };

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Scroll events are ignored until the first placement is done and the list has child rows.
        if (initialLayoutPending) {
            return;
        }
        if (view.getChildAt(0) == null)
            return;
        // Position 0 is the header row. Example: header bottom 80 with a 120-high bar, or first
        // visible position 1, moves the bar to the top. A header bottom of 300 at position 0 puts
        // it back in the header.
        int pos = view.getFirstVisiblePosition();
        // The search group stays in the header while the header is at the top and tall enough to hold it.
        if (headerLayout.getBottom() < searchGroupView.getMeasuredHeight() || pos > 0) {
            setSearchGroupPinned(false);
        } else {
            setSearchGroupPinned(true);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // The input is shown only when the view becomes visible after getPullToRefreshBase has
        // created searchEdit.
        if (this.getVisibility()==View.VISIBLE&&searchEdit!=null&&searchEdit.getInputView()!=null)
            searchEdit.showInput();
    }

    @Override
    public void onTextChange(View sender) {

    }

    @Override
    public void onTextEmpty(View sender) {
        // Clearing the text empties the results, puts the bar back in the header and issues an
        // empty search.
        adapter.clear();
        setSearchGroupPinned(true);
        this.getPresenter().search("");
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onCancel() {
        // Hiding goes through the setVisibility override, which calls showInput only for VISIBLE.
        setVisibility(View.GONE);
    }

    /**
     * headerLayout must already exist, so this is called after getPullToRefreshBase. Resetting
     * initialLayoutPending makes the next global layout re-measure and re-place the bar.
     * AbsListView.LayoutParams is used because the header is a list child.
     */
    public void setEmptyHeadHeight(int height){
        this.emptyHeadHeight = height;
        initialLayoutPending = true;
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        headerLayout.setLayoutParams(params);
        headerLayout.setClickable(true);
    }
}
