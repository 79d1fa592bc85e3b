/*
 * Shows the user's groups, nearby groups and hot groups as the three fixed sections of a
 * pull-to-refresh expandable list, with a search row above them and a create-group title button. A
 * presenter pushes data in through the GroupListView callbacks, and each callback forwards
 * straight to the inner adapter. The adapter copies the list into its own storage and redraws.
 * Nearby and hot groups shut each other out: a non-empty nearby list clears the hot list and hides
 * the hot header, and a hot list is only taken while the nearby list is empty. The group-expand
 * and group-collapse listeners keep sections 1 and 2 open at all times. When section 0 is
 * collapsed, its header shows a preview of the first group. The adapter and list are only built in
 * createRefreshView, so the callbacks need that to have run first.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.view.GroupListView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GroupListPresenter;
import com.teltano.loochadroid.campuscloud.ui.ActNewGroupCreate;
import com.teltano.loochadroid.ui.adapter.GroupCardHelper;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

@FeatureFlags(enabled = true)
public class ActGroupList extends ActSlidingPullToRefreshListView<GroupListPresenter<GroupListView>, ExpandableListView> implements View.OnClickListener, GroupListView {

    /**
     * The inner list of the pull-to-refresh widget, set in createRefreshView; the adapter also
     * uses it to expand sections once their data arrives.
     */
    ExpandableListView groupListView;
    /**
     * Created in createRefreshView; every show callback and updateLocationState dereferences it.
     */
    GroupListAdapter adapter;
    /**
     * The search row, added as a list header; its id is set to id_header so onClick can tell its
     * clicks apart.
     */
    View headerView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
		// The implementation is named in full because its simple name is the same as the imported
		// GroupListPresenter interface.
		setPresenter(new com.teltano.loochadroid.campuscloud.mvp.presenter.impl.GroupListPresenter());
		setTitleText(getString(R.string.group));
        // The id given here comes back through onActionSelected, where the create-group flow runs.
        addTitleButton(R.id.id_create_group,getString(R.string.group_create));
	}

    /**
     * Builds the list in order: header, adapter, then the listeners that hold the section rules.
     * Returns the pull-to-refresh wrapper to the base class.
     */
    @Override
    protected PullToRefreshBase<ExpandableListView> createRefreshView() {
        PullToRefreshExpandableListView view = (PullToRefreshExpandableListView) findViewById(R.id.id_list);
        groupListView =  view.getRefreshableView();
        headerView = LayoutInflater.from(this).inflate(R.layout.layout_group_list_header, null);
        headerView.setId(R.id.id_header);
        // The header is added before setAdapter, which older Android list views require for header
        // views.
        groupListView.addHeaderView(headerView);
        headerView.setOnClickListener(this);
        adapter = new GroupListAdapter(this);
        groupListView.setAdapter(adapter);
        // Sections 1 and 2 are re-expanded at once, so they cannot stay collapsed. Position 2
        // returns early, but position 1 falls through and also recomputes the preview flag. For
        // section 0 the flag is turned on only when there are groups, so the collapsed header can
        // preview the first one.
        groupListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {
            @Override
            public void onGroupCollapse(int groupPosition) {
                if(groupPosition == 1) {
                    groupListView.expandGroup(1);
                }
                if(groupPosition == 2) {
                    groupListView.expandGroup(2);
                    return;
                }
                // Example: three own groups and section 0 collapsed gives expanded = true, so
                // getGroupView binds group 0 into the header preview. With no groups the flag is
                // false and the preview area stays hidden.
                if(adapter.getChildrenCount(0) > 0) {
                    adapter.expanded = true;
                } else {
                    adapter.expanded = false;
                }
                adapter.notifyDataSetChanged();
            }
        });
        // Once section 0 opens, its children show themselves, so the header preview is turned off
        // to avoid drawing the first group twice.
        groupListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
            @Override
            public void onGroupExpand(int groupPosition) {
                if(groupPosition == 0) {
                    adapter.expanded = false;
                    adapter.notifyDataSetChanged();
                }
            }
        });
        return view ;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        // Both pulling down and pulling up trigger the base class's refresh handling.
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_group_list;
    }

    @Override
    public String getPageId() {
        // Shares the 15_9 numbering with the E_15_9_x events logged on this page.
        return "P_15_9";
    }

    /**
     * Only the search header is handled here; row, preview and location-button clicks go to the
     * adapter's own listener.
     */
    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.id_header) {
            getPresenter().openGroupSearch();
        }
    }

    @Override
    public void showNetworkGroups(List<CacheGroup> hotGroups) {
        adapter.setHotGroups(hotGroups);
    }

    @Override
    public void showMyGroups(List<CacheGroup> myGroups) {
        adapter.setMyGroups(myGroups);
    }

    @Override
    public void showNearbyGroups(List<CacheGroup> nearbyGroups) {
        adapter.setNearbyGroups(nearbyGroups);
    }

    /**
     * gpsEnabled becomes the adapter's locating flag, and the negation of locating becomes
     * locateFailed. Traced: GPS off shows the empty view; GPS on while locating shows the
     * in-progress text; GPS on and not locating shows the failure text. Each case applies only
     * while no nearby list is loaded.
     */
    @Override
    public void updateLocationState(boolean gpsEnabled, boolean locating) {
        // Locating ended with no nearby group: the failure text shows.
        adapter.setNearbyStatus(gpsEnabled, !locating);
    }

    /**
     * Only the create-group button is handled. A user without a bound mobile number gets a toast
     * and the binding flow, and the method returns before the level check. The statistics event
     * and the create screen follow only when checkCreateGroupLevel returns true; otherwise nothing
     * more happens here.
     */
    @Override
    public void onActionSelected(int action) {
        switch (action) {
            case R.id.id_create_group:
                if(!PreferenceUtil.isMobileBound()){
                    ToastUtil.show(this, R.string.need_bind_mobile, Toast.LENGTH_SHORT, 1);
                    PreferenceUtil.startBindMobile();
                    return;
                }

                if(CampusHelper.checkCreateGroupLevel()) {
                    StatisticsAgentUtil.onEvent(this, "E_15_9_1");
                    Intent intent = new Intent(this, ActNewGroupCreate.class);
                    CampusActivityManager.startActivityWithCheck(this, intent);
                }
                break;
        }

    }

    /**
     * An adapter with exactly three groups: 0 is the user's groups, 1 nearby and 2 hot. Each
     * position is tied to its own list, child layout and view type. As an inner class it reaches
     * the activity's adapter, groupListView and presenter directly.
     */
    class GroupListAdapter extends BaseExpandableListAdapter implements View.OnClickListener {

        /**
         * When true, the collapsed section 0 header shows the first group as a preview. It starts
         * true and is set by the collapse and expand listeners.
         */
        public boolean expanded = true;
        /**
         * Holds the GPS-enabled value passed to setNearbyStatus. When it is false and no nearby
         * list is loaded, the nearby header shows the empty view.
         */
        public boolean locating = false;
        /**
         * Used only when locating is true; it picks the failure text over the in-progress text.
         */
        public boolean locateFailed = false;

        /**
         * Header titles, indexed by group position and read through getGroup.
         */
        String[] groupTitles = new String[] {
                getString(R.string.intrestgroup),
                getString(R.string.nearby_group),
                getString(R.string.hot_group)
        };

        /**
         * The three lists belong to the adapter and are never replaced, only cleared and refilled.
         * Later changes to a caller's list object therefore do not reach the adapter.
         */
        public List<CacheGroup> myGroups;
        List<CacheGroup> nearbyGroups;
        List<CacheGroup> hotGroups;
        /**
         * True once a non-empty nearby list has arrived. It hides the hot header and the nearby
         * empty states. Only an accepted hot list sets it back to false.
         */
        private boolean nearbyLoaded = false;

        LayoutInflater inflater;
        Context context;

        private int titleMargin = AppContext.getInstance().getResources().getDimensionPixelSize(R.dimen.title_header_margin);

        public GroupListAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);
            myGroups = new ArrayList<CacheGroup>();
            nearbyGroups = new ArrayList<CacheGroup>();
            hotGroups =  new ArrayList<CacheGroup>();
        }

        /**
         * A null list just empties the section.
         */
        public void setMyGroups(List<CacheGroup> myGroups) {
            this.myGroups.clear();
            if(myGroups!=null) {
                this.myGroups.addAll(myGroups);
            }
            notifyDataSetChanged();
        }

        /**
         * Always clears the hot list, but refills it only while the nearby list is empty. Example:
         * with 4 nearby groups loaded, any hot list passed in is dropped and section 2 stays
         * empty.
         */
        public void setHotGroups(List<CacheGroup> hotGroups) {
            this.hotGroups.clear();
            if(hotGroups!=null&&nearbyGroups.isEmpty()) {
                nearbyLoaded = false;
                this.hotGroups.addAll(hotGroups);
            }
            notifyDataSetChanged();
            // Expansion comes after the notify so the new child count is used; an empty hot
            // section is left as it is.
            if(adapter.getChildrenCount(2)>0) {
                groupListView.expandGroup(2);
            }
        }

        /**
         * A non-empty list marks nearby as loaded and clears the hot list. An empty or null list
         * leaves nearbyLoaded and the hot list alone. Example: 2 nearby groups clears the hot
         * list, hides the hot header and expands section 1.
         */
        public void setNearbyGroups(List<CacheGroup> nearbyGroups) {
            this.nearbyGroups.clear();
            if(nearbyGroups!=null) {
                this.nearbyGroups.addAll(nearbyGroups);
                if(!nearbyGroups.isEmpty()) {
                    nearbyLoaded = true;
                    this.hotGroups.clear();
                }
            }
            notifyDataSetChanged();
            if(adapter.getChildrenCount(1) > 0) {
                groupListView.expandGroup(1);
            }
        }

        /**
         * Sets the two flags that choose among the nearby header's empty view, in-progress text
         * and failure text.
         */
        public void setNearbyStatus(boolean locate, boolean locateFailed) {
            this.locating = locate;
            this.locateFailed = locateFailed;
            notifyDataSetChanged();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            if(groupPosition == 0) return myGroups.get(childPosition);
            if(groupPosition == 1) return nearbyGroups.get(childPosition);
            return hotGroups.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            if(groupPosition == 0) return 0;
            if(groupPosition == 1) return 1;
            return 2;
        }

        @Override
        public int getChildTypeCount() {
            // Must stay at 3 so each type returned by getChildType falls in 0..count-1.
            return 3;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

            if(getChildType(groupPosition, childPosition) == 0) {
                return getMyChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            }
            if(getChildType(groupPosition,childPosition) == 1) {
                return getNearbyChildView(groupPosition, childPosition, isLastChild, convertView, parent);
            }
            return getHotChildView(groupPosition, childPosition, isLastChild, convertView, parent);
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            if(groupPosition == 0) return myGroups.size();
            if(groupPosition == 1) return nearbyGroups.size();
            return hotGroups.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupTitles[groupPosition];
        }

        @Override
        public int getGroupCount() {
            return 3;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHeaderViewHolder holder;
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.layout_new_group_mine_list_group,null);
                holder = new GroupHeaderViewHolder();
                holder.container = (RelativeLayout)convertView.findViewById(R.id.container);
                holder.icon = (ImageView)convertView.findViewById(R.id.id_group_tag_icon);
                holder.titleText = (TextView)convertView.findViewById(R.id.group);
                holder.countText = (TextView)convertView.findViewById(R.id.id_count);
                holder.divider = convertView.findViewById(R.id.divider1);
                holder.emptyView = convertView.findViewById(R.id.id_group_empty_group_view);
                holder.emptyText = (TextView)convertView.findViewById(R.id.id_group_empty_text_view);
                // Clicks on the empty view, empty text and location-alert button go to this
                // adapter's onClick. Of these, only the alert button does anything there.
                holder.emptyView.setOnClickListener(this);
                holder.emptyText.setOnClickListener(this);
                convertView.findViewById(R.id.id_nearby_loc_alert_btn).setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (GroupHeaderViewHolder)convertView.getTag();
            }
            String group = (String) getGroup(groupPosition);
            holder.container.setVisibility(View.VISIBLE);
            holder.emptyView.setVisibility(View.GONE);
            holder.emptyText.setVisibility(View.GONE);
            if(groupPosition == 0) {
                holder.icon.setImageResource(R.drawable.ic_group_list_my_group);
                // The arrow on the count shows the current expand state of section 0.
                holder.countText.setCompoundDrawablesWithIntrinsicBounds(0,0, isExpanded ? R.drawable.ic_main_live_more_up : R.drawable.ic_main_live_more,0);
                if(isExpanded) {
                    // Logged on every bind while section 0 is open, so a redraw logs it again.
                    StatisticsAgentUtil.onEvent(this.context, "E_15_9_3");
                }
                int size = myGroups.size();
                holder.countText.setText(context.getString(R.string.total_number, size));
                View categoryContent = convertView.findViewById(R.id.id_expened);
                // The preview shows only when the expanded flag is on and the user has at least
                // one group; otherwise the divider shows and the area is hidden.
                if(expanded) {
                    if(getChildrenCount(groupPosition) > 0) {
                        // Returns the same view as categoryContent, so making it visible undoes
                        // the hidden state of a recycled header.
                        View item = bindFirstGroupPreview(categoryContent);
                        holder.divider.setVisibility(View.INVISIBLE);
                        item.setVisibility(View.VISIBLE);
                    } else {
                        holder.divider.setVisibility(View.VISIBLE);
                        categoryContent.setVisibility(View.GONE);
                    }
                } else {
                    holder.divider.setVisibility(View.VISIBLE);
                    categoryContent.setVisibility(View.GONE);
                }
            } else if(groupPosition == 1) {
                holder.icon.setImageResource(R.drawable.ic_group_list_nearby_group);
                holder.countText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0);
                int size = nearbyGroups.size();
                holder.countText.setText("");
                View categoryContent = convertView.findViewById(R.id.id_expened);
                categoryContent.setVisibility(View.GONE);

                // The divider is hidden while the section is open or while no nearby list is
                // loaded.
                holder.divider.setVisibility(isExpanded || !nearbyLoaded ? View.INVISIBLE : View.VISIBLE);
                // Not loaded and not locating shows the empty view; locating without failure shows
                // the in-progress text; locating with failure shows the failure text. Once loaded,
                // both stay hidden from the reset above.
                if(!nearbyLoaded) {
                    if(!locating){
                        holder.emptyView.setVisibility(View.VISIBLE);
                        holder.emptyText.setVisibility(View.GONE);
                    }else if(!locateFailed){
                        holder.emptyText.setText(context.getString(R.string.get_loc_ing));
                        holder.emptyView.setVisibility(View.GONE);
                        holder.emptyText.setVisibility(View.VISIBLE);
                    }else {
                        holder.emptyText.setText(context.getString(R.string.get_nearby_groups_fail));
                        holder.emptyView.setVisibility(View.GONE);
                        holder.emptyText.setVisibility(View.VISIBLE);
                    }

                }

            }else {
                // Once nearby groups exist the hot header is hidden entirely; setNearbyGroups has
                // already emptied its children.
                if(nearbyLoaded) {
                    holder.container.setVisibility(View.GONE);
                }
                holder.icon.setImageResource(R.drawable.ic_group_list_hot_group);
                holder.countText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0);
                int size = hotGroups.size();
                holder.countText.setText("");
                View categoryContent = convertView.findViewById(R.id.id_expened);
                categoryContent.setVisibility(View.GONE);
                holder.divider.setVisibility(isExpanded ? View.INVISIBLE : View.VISIBLE);
            }
            holder.titleText.setText(group);
            return convertView;
        }

        /**
         * Binds the header's preview area to myGroups[0], and callers only reach it when that list
         * is non-empty. The holder is cached in the view's plain tag on first use, along with the
         * click listener. The keyed group tag lets onClick open the right group card.
         */
        private View bindFirstGroupPreview(View parent) {
            MyGroupViewHolder holder;
            View convertView = parent;
            if(convertView.getTag() == null) {
                holder = new MyGroupViewHolder();
                holder.logo = (UserAvatarView)convertView.findViewById(R.id.id_new_group_my_group_logo);
                holder.ownerBadge = convertView.findViewById(R.id.id_group_owner);
                holder.nameText = (TextView)convertView.findViewById(R.id.id_group_name);
                holder.countText = (TextView)convertView.findViewById(R.id.id_member_count);
                holder.descText = (TextView)convertView.findViewById(R.id.id_group_desc);
                holder.notifyIcon = (ImageView)convertView.findViewById(R.id.id_notify);
                convertView.setTag(holder);
                convertView.setOnClickListener(this);
            } else {
                holder = (MyGroupViewHolder)convertView.getTag();
            }
            CacheGroup group = (CacheGroup) getChild(0, 0);
            String logo = group.logo;
            String name = group.name;
            // An empty member_count counts as 0 and "12" gives 12; a non-numeric value throws
            // NumberFormatException.
            int count = Integer.parseInt(TextUtils.isEmpty(group.member_count) ? "0" : group.member_count);
            String desc = group.description;
            int notify = group.notifyFlag;
            if(!TextUtils.isEmpty(logo)) {
                holder.logo.setAvatar(logo);
            }else{
                holder.logo.setImageResource(R.drawable.ic_group_default);
            }

            // TextUtils.equals accepts nulls, so a missing manager id compares without failing.
            if(TextUtils.equals(group.managerId,LoochaCookie.getLoochaUserId())){
                holder.ownerBadge.setVisibility(View.VISIBLE);
            }else{
                holder.ownerBadge.setVisibility(View.GONE);
            }
            holder.nameText.setText(name);
            holder.countText.setText(context.getString(R.string.str_students_counts, count));
            holder.descText.setText(desc);
            // The notify icon shows when notifyFlag is 0.
            holder.notifyIcon.setVisibility((notify==0) ? View.VISIBLE : View.GONE);
            // Stored under R.id.group because the plain tag already holds the view holder.
            convertView.setTag(R.id.group,group);

            return convertView;
        }

        /**
         * Binds one of the user's groups. Example: with 3 groups, children 0 and 1 get the spacing
         * divider, and child 2, the last, gets the divider line.
         */
        public View getMyChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            MyGroupViewHolder holder;
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.layout_my_group_content_item,null);
                holder = new MyGroupViewHolder();
                holder.logo = (UserAvatarView)convertView.findViewById(R.id.id_new_group_my_group_logo);
                holder.ownerBadge = convertView.findViewById(R.id.id_group_owner);
                holder.nameText = (TextView)convertView.findViewById(R.id.id_group_name);
                holder.countText = (TextView)convertView.findViewById(R.id.id_member_count);
                holder.descText = (TextView)convertView.findViewById(R.id.id_group_desc);
                holder.notifyIcon = (ImageView)convertView.findViewById(R.id.id_notify);
                holder.divider = convertView.findViewById(R.id.id_divider);
                holder.dividerLine = convertView.findViewById(R.id.id_divider_line);
                convertView.setTag(holder);
                convertView.setOnClickListener(this);
            } else {
                holder = (MyGroupViewHolder)convertView.getTag();
            }
            CacheGroup group = (CacheGroup) getChild(groupPosition, childPosition);
            String logo = group.logo;
            String name = group.name;
            int count = Integer.parseInt(TextUtils.isEmpty(group.member_count) ? "0" : group.member_count);
            String desc = group.description;
            int notify = group.notifyFlag;

            if(childPosition != myGroups.size()-1) {
                holder.divider.setVisibility(View.VISIBLE);
                holder.dividerLine.setVisibility(View.GONE);
            } else {
                holder.divider.setVisibility(View.INVISIBLE);
                holder.dividerLine.setVisibility(View.VISIBLE);
            }

            if(!TextUtils.isEmpty(logo)) {
                holder.logo.setAvatar(logo);
            }else{
                holder.logo.setImageResource(R.drawable.ic_group_default);
            }
            if(TextUtils.equals(group.managerId,LoochaCookie.getLoochaUserId())){
                holder.ownerBadge.setVisibility(View.VISIBLE);
            }else{
                holder.ownerBadge.setVisibility(View.GONE);
            }
            holder.nameText.setText(name);
            holder.countText.setText(context.getString(R.string.str_students_counts, count));
            holder.descText.setText(desc);
            holder.notifyIcon.setVisibility((notify==0) ? View.VISIBLE : View.GONE);
            convertView.setTag(R.id.group,group);

            return convertView;
        }
        /**
         * Binds a nearby group. Consecutive children with the same loc_tag form a run. The first
         * row of a run shows an area header with the tag, distance and run length on the nearby
         * background. Later rows in the run hide that header and use a plain white background.
         */
        public View getNearbyChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            NearbyGroupViewHolder holder;
            if(convertView == null) {
                convertView = inflater.inflate(R.layout.layout_near_by_group_item, null);
                holder = new NearbyGroupViewHolder();
                holder.logo = (UserAvatarView)convertView.findViewById(R.id.id_new_group_my_group_logo);
                holder.ownerBadge = convertView.findViewById(R.id.id_group_owner);
                holder.nameText = (TextView) convertView.findViewById(R.id.id_group_name);
                holder.countText = (TextView) convertView.findViewById(R.id.id_member_count);
                holder.descText = (TextView) convertView.findViewById(R.id.id_group_desc);
                holder.nearbyArea = convertView.findViewById(R.id.id_group_nearby_area);
                holder.addressText = (TextView)convertView.findViewById(R.id.id_group_address);
                holder.distanceText = (TextView)convertView.findViewById(R.id.id_group_distance);
                holder.groupCountText = (TextView) convertView.findViewById(R.id.group_count);
                holder.divider = convertView.findViewById(R.id.id_divider);
                holder.dividerTop = convertView.findViewById(R.id.id_divider_1);
                holder.dividerBottom = convertView.findViewById(R.id.id_divider_2);
                holder.introContainer = convertView.findViewById(R.id.id_group_introduction);
                convertView.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (NearbyGroupViewHolder)convertView.getTag();
            }

            // Only the first child shows the top divider; every later child shows the bottom one.
            if(childPosition > 0) {
                holder.dividerTop.setVisibility(View.GONE);
                holder.dividerBottom.setVisibility(View.VISIBLE);
            } else {
                holder.dividerTop.setVisibility(View.VISIBLE);
                holder.dividerBottom.setVisibility(View.GONE);
            }

            final int LOC_TITLE_MARGIN_TOP = StringUtil.dpToPx(context, -4);
            final int PADDING = StringUtil.dpToPx(context, 8);
            final int PADDING_TOP = StringUtil.dpToPx(context, 10);
            final int PADDING_BOTTOM = StringUtil.dpToPx(context, 12);
            CacheGroup group = (CacheGroup) getChild(groupPosition, childPosition);

            // Defaults for a row without an area header. A group with a null loc keeps them, and
            // its area views are not touched here.
            int top = 0;
            int pT = PADDING;
            if(group.loc != null){
                String positionTagCur = group.loc!=null ? (group.loc.loc_tag!=null ? group.loc.loc_tag : null) : null;
                String positionTag = null;
                String positionTagNext = null;
                if(childPosition != 0) {
                    CacheGroup item = (CacheGroup) getChild(groupPosition, childPosition-1);
                    positionTag = item.loc!=null ? (item.loc.loc_tag!=null ? item.loc.loc_tag : null) : null;
                }
                if(childPosition != getChildrenCount(groupPosition)-1) {
                    CacheGroup item = (CacheGroup) getChild(groupPosition, childPosition+1);
                    positionTagNext = item.loc!=null ? (item.loc.loc_tag!=null ? item.loc.loc_tag : null) : null;
                }
                // Same tag as the previous row means a continuation row; its bottom divider is
                // also hidden to join it to the row above.
                if(positionTag != null && positionTag.equals(positionTagCur)) {
                    holder.nearbyArea.setVisibility(View.GONE);
                    if(childPosition > 0) {
                        holder.dividerBottom.setVisibility(View.GONE);
                    }
                    holder.introContainer.setBackgroundResource(R.drawable.bg_white_item);
                    top = 0;
                    pT = PADDING;
                } else {
                    holder.nearbyArea.setVisibility(View.VISIBLE);
                    holder.addressText.setText(group.loc.loc_tag);
                    long distance = ConvertUtil.stringToLong(group.loc.distance);
                    // Distance is treated as metres and divided with integer division. Example:
                    // 2350 gives "2km", 800 gives the within-1km text and 420 gives the within-500
                    // text.
                    String distanceStr = distance/1000+"km";
                    if(distance < 500) {
                        distanceStr = context.getString(R.string.distance_in_500);
                    } else if(distance < 1000){
                        distanceStr = context.getString(R.string.distance_in_1km);
                    }
                    holder.distanceText.setText(distanceStr);
                    if(holder.groupCountText != null) {
                        int count = 1;
                        // Counts this row plus the following rows with the same tag. Example: tags
                        // A, A, B at positions 0 to 2 give "(2)" on row 0.
                        while(childPosition+count <= getChildrenCount(groupPosition)-1) {
                            CacheGroup item = (CacheGroup) getChild(groupPosition, childPosition + count);
                            String positionNext = item.loc!=null ? (item.loc.loc_tag!=null ? item.loc.loc_tag : null) : null;
                            if(positionNext!=null && positionNext.equals(positionTagCur)) {
                                count++;
                            }else{
                                break;
                            }
                        }
                        holder.groupCountText.setText("("+count+")");
                    }
                    holder.introContainer.setBackgroundResource(R.drawable.bg_nearby_group_list_item);
                    pT = PADDING_TOP;
                    top = LOC_TITLE_MARGIN_TOP;
                }
                // positionTagNext is null for the last row or when the next group has no tag. The
                // divider shows then, or when the next row shares the tag, and is invisible
                // between two different tags.
                if(positionTagNext == null || positionTagNext.equals(positionTagCur)) {
                    holder.divider.setVisibility(View.VISIBLE);
                } else {
                    holder.divider.setVisibility(View.INVISIBLE);
                }
            }

            {
                // Applied on every bind so that recycled rows drop the margin and padding of their
                // earlier position.
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.introContainer.getLayoutParams();
                lp.setMargins(lp.leftMargin, top, lp.rightMargin, lp.bottomMargin);
                holder.introContainer.setPadding(PADDING, pT, PADDING_BOTTOM, 0);
                holder.introContainer.setLayoutParams(lp);
            }

            if(!TextUtils.isEmpty(group.logo)) {
                holder.logo.setAvatar(group.logo);
            }else{
                holder.logo.setImageResource(R.drawable.ic_group_default);
            }
            if(TextUtils.equals(group.managerId,LoochaCookie.getLoochaUserId())){
                holder.ownerBadge.setVisibility(View.VISIBLE);
            }else{
                holder.ownerBadge.setVisibility(View.GONE);
            }
            holder.nameText.setText(group.name);
            if(TextUtils.isEmpty(group.member_count)) {
                // Writes "0" back into the cached group object, so later binds and other readers
                // see it too.
                group.member_count = "0";
            }
            holder.countText.setText(context.getString(R.string.str_students_counts, group.member_count));
            holder.descText.setText(group.description);
            convertView.setTag(R.id.position,childPosition);
            convertView.setTag(R.id.group,group);
            // Resets the area header's top margin to 0 on every bind.
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.nearbyArea.getLayoutParams();
            lp.setMargins(lp.leftMargin, 0, lp.rightMargin, lp.bottomMargin);
            holder.nearbyArea.setLayoutParams(lp);
            return convertView;
        }

        /**
         * Binds a hot group with the same row layout as nearby groups. The area header and divider
         * are always hidden, and the padding is uniform, so no tag grouping happens here.
         */
        public View getHotChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
                NearbyGroupViewHolder holder;
                if(convertView == null) {
                    convertView = inflater.inflate(R.layout.layout_near_by_group_item, null);
                    holder = new NearbyGroupViewHolder();
                    holder.logo = (UserAvatarView)convertView.findViewById(R.id.id_new_group_my_group_logo);
                    holder.ownerBadge = convertView.findViewById(R.id.id_group_owner);
                    holder.nameText = (TextView) convertView.findViewById(R.id.id_group_name);
                    holder.countText = (TextView) convertView.findViewById(R.id.id_member_count);
                    holder.descText = (TextView) convertView.findViewById(R.id.id_group_desc);
                    holder.introView = convertView.findViewById(R.id.id_group_introduction);
                    holder.nearbyArea = convertView.findViewById(R.id.id_group_nearby_area);
                    holder.addressText = (TextView)convertView.findViewById(R.id.id_group_address);
                    holder.distanceText = (TextView)convertView.findViewById(R.id.id_group_distance);
                    holder.groupCountText = (TextView) convertView.findViewById(R.id.group_count);
                    holder.divider = convertView.findViewById(R.id.id_divider);
                    holder.dividerTop = convertView.findViewById(R.id.id_divider_1);
                    holder.dividerBottom = convertView.findViewById(R.id.id_divider_2);
                    holder.introContainer = convertView.findViewById(R.id.id_group_introduction);
                    convertView.setOnClickListener(this);
                    convertView.setTag(holder);
                } else {
                    holder = (NearbyGroupViewHolder)convertView.getTag();
                }
                if(childPosition > 0) {
                    holder.dividerTop.setVisibility(View.GONE);
                    holder.dividerBottom.setVisibility(View.VISIBLE);
                } else {
                    holder.dividerTop.setVisibility(View.VISIBLE);
                    holder.dividerBottom.setVisibility(View.GONE);
                }

                StringUtil.dpToPx(context, -4);
                final int PADDING = StringUtil.dpToPx(context, 8);
                StringUtil.dpToPx(context, 10);
                final int PADDING_BOTTOM = StringUtil.dpToPx(context, 12);
                CacheGroup group = (CacheGroup) getChild(groupPosition, childPosition);

                holder.nearbyArea.setVisibility(View.GONE);
                holder.divider.setVisibility(View.GONE);
                holder.introView.setBackgroundResource(R.drawable.bg_white_item);
                {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.introContainer.getLayoutParams();
                    lp.setMargins(lp.leftMargin, 0, lp.rightMargin, lp.bottomMargin);
                    holder.introContainer.setPadding(PADDING, PADDING, PADDING_BOTTOM, PADDING);
                    holder.introContainer.setLayoutParams(lp);
                }

                if(!TextUtils.isEmpty(group.logo)) {
                    holder.logo.setAvatar(group.logo);
                }else{
                    holder.logo.setImageResource(R.drawable.ic_group_default);
                }
                if(TextUtils.equals(group.managerId,LoochaCookie.getLoochaUserId())){
                    holder.ownerBadge.setVisibility(View.VISIBLE);
                }else{
                    holder.ownerBadge.setVisibility(View.GONE);
                }
                holder.nameText.setText(group.name);
                if(TextUtils.isEmpty(group.member_count)) {
                    group.member_count = "0";
                }
                holder.countText.setText(context.getString(R.string.str_students_counts, group.member_count));
                holder.descText.setText(group.description);
                convertView.setTag(R.id.position,childPosition);
                convertView.setTag(R.id.group,group);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) holder.nearbyArea.getLayoutParams();
                lp.setMargins(lp.leftMargin, 0, lp.rightMargin, lp.bottomMargin);
                holder.nearbyArea.setLayoutParams(lp);
                return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.id_more){

            }else if(v.getId() == R.id.id_nearby_loc_alert_btn){
                getPresenter().openLocationSettings();

            } else  if(v.getId() == R.id.id_group_empty_group_view || v.getId() == R.id.id_group_empty_text_view) {

            }else{
                CacheGroup group = (CacheGroup) v.getTag(R.id.group);
                GroupCardHelper.openGroupCard(context, group);
            }
        }

        /**
         * Cached views of a reused section header.
         */
        class GroupHeaderViewHolder {
            public RelativeLayout container;
            public ImageView icon;
            public TextView titleText;
            public TextView countText;
            public View divider;
            public View emptyView;
            public TextView emptyText;
        }

        /**
         * Cached views of a user's-group row or the header preview; the preview leaves the two
         * divider fields empty.
         */
        class MyGroupViewHolder{
            public UserAvatarView logo;
            public View ownerBadge;
            public TextView nameText;
            public TextView countText;
            public TextView descText;
            public ImageView notifyIcon;
            public View divider;
            public View dividerLine;
        }

        /**
         * Cached views of a nearby or hot row. Only hot rows fill introView, which looks up the
         * same id as introContainer.
         */
        class NearbyGroupViewHolder {
            public UserAvatarView logo;
            public View ownerBadge;
            public TextView nameText;
            public TextView countText;
            public TextView descText;
            public View introContainer;
            public View introView;
            public View nearbyArea;
            public TextView addressText;
            public TextView distanceText;
            public TextView groupCountText;
            public View divider;
            public View dividerTop;
            public View dividerBottom;
        }
    }


}
