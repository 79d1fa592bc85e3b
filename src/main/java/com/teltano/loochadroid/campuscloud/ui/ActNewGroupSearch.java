/*
 * Group search screen with two states: a hint and a grid of tags while the search box is empty,
 * and a pull-to-refresh list of matching groups once a search is submitted. SearchEditText
 * callbacks drive the switch. onSearch hides the tag grid and asks the presenter for groups, and
 * onTextEmpty brings the grid back and empties the result list. The presenter answers through
 * showTags and showGroups, which fill the two private ArrayAdapters. Picking a tag, from the grid
 * or the search box, opens ActGroupSearchByTag, and the title button leads to group creation once
 * two checks pass.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingPullToRefreshListView;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.view.GroupSearchView2;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GroupSearchPresenter2;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.GroupSearchPresenter;
import com.teltano.loochadroid.ui.adapter.GroupCardHelper;
import com.teltano.loochadroid.ui.view.SearchEditText;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

import java.util.List;

public class ActNewGroupSearch extends ActSlidingPullToRefreshListView<GroupSearchPresenter2<GroupSearchView2>, ListView>
        implements AdapterView.OnItemClickListener, GroupSearchView2, SearchEditText.OnSearchListener, SearchEditText.OnTagSearchListener, SearchEditText.OnTextChangeListener {

    private SearchEditText searchInput;
    private TextView hintView;
    private GridView gridView;
    private PullToRefreshListView resultList;

    private GroupAdapter groupAdapter;
    private TagAdapter tagAdapter;

    private String lastKeyword = "";
    /**
     * Holds the last submitted search text, which onSearch sends to the presenter.
     */
    private String query;

    /**
     * Empty: this screen receives its results as lists through showGroups, not as a cursor.
     */
    @Override
    public void onCursorChanged(Cursor cursor, boolean append) {

    }

    @Override
    public void onTextChange(View v) {

    }

    @Override
    public void onSearch(String search) {
        // Logs E_15_21_1, then hides the hint and tag grid so only the group list shows while the
        // presenter's results arrive in showGroups.
        StatisticsAgentUtil.onEvent(this, "E_15_21_1");
        query = search;
        setResultsVisible(View.GONE);
        getPresenter().searchGroups(query);
    }

    @Override
    public void onTextEmpty(View v) {
        // Clearing the text shows the tag grid again, which also empties the group list.
        lastKeyword = "";
        setResultsVisible(View.VISIBLE);
    }

    /**
     * Only VISIBLE shows the hint and grid; any other value hides both. Showing them also calls
     * showGroups(null, false), which clears the group list and adds nothing, so old results never
     * remain beneath the tag grid.
     */
    private void setResultsVisible(int visibility) {
        if(visibility == View.VISIBLE) {
            hintView.setVisibility(View.VISIBLE);
            gridView.setVisibility(View.VISIBLE);
            showGroups(null,false);
        }else {
            hintView.setVisibility(View.GONE);
            gridView.setVisibility(View.GONE);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showTags(List<String> tagList) {
        // A null or empty tag list hides the hint and grid rather than showing an empty grid. The
        // adapter is cleared before addAll so tags do not pile up across calls;
        // ArrayAdapter.addAll needs API 11, hence the HONEYCOMB target.
        if (tagList != null && !tagList.isEmpty()) {
            tagAdapter.clear();
            tagAdapter.addAll(tagList);
            tagAdapter.notifyDataSetChanged();
            setResultsVisible(View.VISIBLE);
        } else {
            setResultsVisible(View.GONE);
        }
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void showGroups(List<CacheGroup> result, boolean append) {
        // append false replaces the list; append true keeps the existing rows and adds the new
        // ones after them. A null result adds nothing, but the adapter is still notified.
        if (!append) {
            groupAdapter.clear();
        }
        if (result != null) {
            groupAdapter.addAll(result);
        }
        groupAdapter.notifyDataSetChanged();
    }

    @Override
    protected int[] getOpenAnimations() {
        return new int[] {0,0};
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The grid's adapter is the TagAdapter, so each item is a tag string.
        String tag = (String) parent.getAdapter().getItem(position);
        onTagSelected(tag);
    }

    @Override
    public void onTagSelected(String tag) {
        StatisticsAgentUtil.onEvent(this,"E_15_21_3");
        // The tag travels in the extra tag, and the presenter's context starts the new screen.
        Intent intent = new Intent(getPresenter().getContext(), ActGroupSearchByTag.class);
        intent.putExtra("tag",tag);
        CampusActivityManager.startActivityWithCheck(getPresenter().getContext(),intent);
    }

    @Override
    public void onCancel() {
        // Cancelling the search closes this screen through the presenter's context.
        getPresenter().getContext().finish();
    }

    @Override
    public void onActionSelected(int actionId) {
        // The base class sees the tap first; only id_create_group is handled here.
        super.onActionSelected(actionId);
        switch (actionId) {
            case R.id.id_create_group:
                // Without a bound mobile number the user gets a toast and the prompt is marked as
                // shown. With one, the level check must also pass; otherwise nothing opens.
                if (!PreferenceUtil.isMobileBound()) {
                    ToastUtil.show(this, R.string.need_bind_mobile, Toast.LENGTH_SHORT, 1);
                    PreferenceUtil.markBindPrompted();
                }else {
                    if(!CampusHelper.checkCreateGroupLevel()){
                        break;
                    }
                    CampusActivityManager.startActivityWithCheck(this, new Intent(this, ActNewGroupCreate.class));
                }
                break;
            default:
                break;
        }
    }

    @Override
    public String getPageId() {
        return "P_15_21";
    }

    @Override
    protected int[] getCloseAnimations() {
        return new int[] {0,0};
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        // Wires up the tag grid and the search box as well as the result list, but returns only
        // the list as the pull-to-refresh view.
        searchInput = (SearchEditText) findViewById(R.id.id_search_group);
        hintView = (TextView) findViewById(R.id.id_group_search_hint);
        gridView = (GridView) findViewById(R.id.id_group_search_grid);
        tagAdapter = new TagAdapter(this);
        gridView.setAdapter(tagAdapter);
        gridView.setOnItemClickListener(this);
        gridView.setSelector(R.drawable.transparent);
        searchInput.setOnSearchListener(this);
        searchInput.setOnTagSearchListener(this);
        searchInput.setOnTextChangeListenerRef(this);

        resultList = (PullToRefreshListView)findViewById(R.id.id_group_keywords);
        resultList.getRefreshableView().setDividerHeight(0);
        groupAdapter = new GroupAdapter(this);
        resultList.getRefreshableView().setAdapter(groupAdapter);

        return resultList;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        // Only pulling from the end of the list is enabled, not pulling from the top.
        return PullToRefreshBase.Mode.PULL_FROM_END;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_new_group_search;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.group);
        setPresenter(new GroupSearchPresenter());
        addTitleButton(R.id.id_create_group,getString(R.string.group_create));
    }

    /**
     * Grid adapter for tag strings; each cell shows its string in the id_content text view.
     */
    private class TagAdapter extends ArrayAdapter<String> {

        LayoutInflater inflater;

        public TagAdapter(Context context) {
            super(context, R.layout.layout_search_grid_item);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view already carries its holder in its tag, so findViewById runs only
            // when a cell is first inflated.
            TagViewHolder viewHolder = null;
            if(convertView == null) {
                convertView  = inflater.inflate(R.layout.layout_search_grid_item, null);
                viewHolder = new TagViewHolder();
                viewHolder.label = (TextView) convertView.findViewById(R.id.id_content);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (TagViewHolder) convertView.getTag();
            }
            viewHolder.label.setText(getItem(position));
            return convertView;
        }

        class TagViewHolder {
            TextView label;
        }
    }

    private class GroupAdapter extends ArrayAdapter<CacheGroup> {

        private LayoutInflater inflater;

        public GroupAdapter(Context context) {
            super(context,R.layout.layout_my_group_search_item);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GroupViewHolder holder = null;
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.layout_my_group_search_item, null);
                holder = new GroupViewHolder();
                holder.avatar = (UserAvatarView)convertView.findViewById(R.id.id_new_group_my_group_logo);
                holder.nameView = (TextView)convertView.findViewById(R.id.id_group_name);
                holder.memberCountView = (TextView)convertView.findViewById(R.id.id_member_count);
                holder.locationView = (TextView)convertView.findViewById(R.id.id_location);
                holder.descriptionView = (TextView)convertView.findViewById(R.id.id_description);
                convertView.setTag(holder);
                // The default logo is set once for each new row; setAvatar then applies the
                // group's own logo on every bind.
                holder.avatar.setDefaultImage(R.drawable.ic_group_default);
            } else {
                holder = (GroupViewHolder)convertView.getTag();
            }

            CacheGroup data = getItem(position);
            holder.avatar.setAvatar(data.logo);
            holder.nameView.setText(data.name);
            // Shows members as count over maximum, for example 12/50.
            holder.memberCountView.setText(data.member_count + "/" + data.max_member);
            // The distance string is treated as metres. For example, 420 shows the within-500
            // string, 800 shows the within-1km string, and 2500 gives 2km by integer division.
            // With no location or an empty distance, the location line is hidden.
            if(data.loc != null && !TextUtils.isEmpty(data.loc.distance)) {
                long v = ConvertUtil.stringToLong(data.loc.distance);
                String disValue = v/1000 + "km";
                if(v < 500) {
                    disValue = getContext().getString(R.string.distance_in_500);
                }else if(v < 1000) {
                    disValue = getContext().getString(R.string.distance_in_1km);
                }
                holder.locationView.setText(disValue);
                holder.locationView.setVisibility(View.VISIBLE);
            }else {
                holder.locationView.setVisibility(View.GONE);
            }

            holder.descriptionView.setText(TextUtils.isEmpty(data.description) ? "" : data.description);

            // The position is saved in the view's tag and read back on click, so the listener
            // opens the card of the group at the row's current position.
            convertView.setTag(R.id.position, position);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer)v.getTag(R.id.position);
                    CacheGroup group = getItem(position);
                    GroupCardHelper.openGroupCard(getContext(),group);
                }
            });
            convertView.setBackgroundColor(Color.WHITE);
            return convertView;
        }

        class GroupViewHolder{
            UserAvatarView avatar;
            TextView descriptionView;
            TextView locationView;
            TextView memberCountView;
            TextView nameView;
        }
    }

}
