/*
 * Lists groups in a pull-to-refresh list and hands the tapped group to a GroupSelectPresenter. The
 * presenter pushes data through setGroups, which replaces or extends the GroupsAdapter's list
 * depending on the more flag. createRefreshView sets up the list without selector or dividers,
 * adds an empty header row and attaches the adapter. onCreate sets the title, optionally from a
 * "title" extra, and reads "click_to_back", which only changes the reported page id.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingPullToRefreshBase;
import com.teltano.loochadroid.campuscloud.mvp.view.GroupsListView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GroupsPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.GroupSelectPresenter;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

import java.util.ArrayList;
import java.util.List;

@FeatureFlags(enabled = true)
public class ActCampusGroupsList extends ActSlidingPullToRefreshBase<GroupsPresenter<GroupsListView>, ListView> implements OnItemClickListener, GroupsListView {

    private PullToRefreshListView listView;
    private GroupsAdapter adapter;
    boolean clickToBack = false;

    @Override
    public void setGroups(List<CacheGroup> groups, boolean more) {
        adapter.updateGroups(groups, more);
    }

    @Override
    public String getPageId() {
        // With click_to_back set the page reports the fixed id "P_5_10"; otherwise the base class
        // id is used.
        return clickToBack ? "P_5_10" : super.getPageId();
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        listView = (PullToRefreshListView) findViewById(R.id.id_list);
        listView.getRefreshableView().setSelector(R.drawable.transparent);
        listView.getRefreshableView().setDivider(this.getResources().getDrawable(R.drawable.transparent));
        listView.getRefreshableView().setDividerHeight(0);
        // The empty header is added before setAdapter, which older Android versions require for
        // header views; it also shifts list positions one ahead of the adapter's indexes.
        View dummyView = new View(this);
        dummyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT));
        listView.getRefreshableView().addHeaderView(dummyView);
        adapter = new GroupsAdapter(this);
        listView.setOnItemClickListener(this);
        listView.setAdapter(adapter);
        return listView;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        // Pulling is enabled at both ends of the list.
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_campus_groups_list;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The default title is set first so that a "title" extra, when present, overrides it.
        setTitleRes(R.string.relate_group_to_ta);
        if (getIntent() != null) {
            if (getIntent().hasExtra("title")) {
                setTitleText(getIntent().getStringExtra("title"));
            }
            if (getIntent().hasExtra("click_to_back")) {
                clickToBack = getIntent().getBooleanExtra("click_to_back", false);
            }
        }
        setPresenter(new GroupSelectPresenter());
    }

    /**
     * Keeps its own list, which starts empty, so getCount is 0 until the first setGroups.
     */
    class GroupsAdapter extends BaseAdapter {
        private List<CacheGroup> groups;
        private Context context;

        public GroupsAdapter(Context context) {
            this.context = context;
            groups = new ArrayList<>();
        }

        /**
         * isMore appends the page; otherwise the list is replaced. For example, 20 groups followed
         * by a page of 10 with isMore true gives 30 rows, and the same page with isMore false
         * leaves 10. Elements are copied in with addAll, so the passed list object itself is not
         * kept.
         */
        public void updateGroups(List<CacheGroup> groups, boolean isMore) {
            if (isMore) {
                this.groups.addAll(groups);
            } else {
                this.groups.clear();
                this.groups.addAll(groups);
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            // Out-of-range positions return null instead of throwing.
            if (position < 0 || position >= groups.size()) {
                return null;
            }
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GroupViewHolder groupViewHolder;
            // Rows are recycled: a row is inflated and its views cached in a GroupViewHolder tag
            // only when convertView is null; otherwise the tagged holder is reused.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_loocha_groups_item, null);
                groupViewHolder = new GroupViewHolder();
                groupViewHolder.logoView = (LoadableImageView) convertView.findViewById(R.id.id_loocha_groups_item_logo);
                // A non-clickable logo lets the tap reach the list's item click handler.
                groupViewHolder.logoView.setClickable(false);
                groupViewHolder.nameView = (TextView) convertView.findViewById(R.id.id_loocha_groups_item_name);
                groupViewHolder.signatureView = (TextView) convertView.findViewById(R.id.id_loocha_groups_item_signature);
                groupViewHolder.countView = (TextView) convertView.findViewById(R.id.id_loocha_groups_item_count);
                convertView.setTag(groupViewHolder);
            } else {
                groupViewHolder = (GroupViewHolder) convertView.getTag();
            }
            CacheGroup group = groups.get(position);
            if (group == null) {
                return null;
            }
            groupViewHolder.logoView.load(group.logo);
            groupViewHolder.nameView.setText(group.name);
            groupViewHolder.signatureView.setText(group.description);
            // member_count and max_member are parsed as integers. For example, 12 and 50 are
            // formatted into group_member_item_count_new, and a count of 0 or less hides the count
            // view.
            int memberCount = Integer.valueOf(group.member_count);
            int maxMember = Integer.valueOf(group.max_member);
            if (memberCount > 0) {
                groupViewHolder.countView.setVisibility(View.VISIBLE);
                groupViewHolder.countView.setText(context.getString(R.string.group_member_item_count_new, String.valueOf(memberCount), String.valueOf(maxMember)));
            } else {
                groupViewHolder.countView.setVisibility(View.GONE);
            }
            return convertView;
        }
    }

    static class GroupViewHolder {
        public LoadableImageView logoView;
        public TextView nameView;
        public TextView signatureView;
        public TextView countView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent's adapter wraps GroupsAdapter together with the header view, so the position
        // is resolved through it; the header row maps to null and is ignored.
        CacheGroup cacheGroup = (CacheGroup) parent.getAdapter().getItem(position);
        if (cacheGroup != null) {
            getPresenter().onGroupSelected(cacheGroup);
        }
    }
}
