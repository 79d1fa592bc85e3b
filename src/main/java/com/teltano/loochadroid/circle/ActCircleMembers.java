/*
 * Shows a circle's members in an expandable list with two fixed groups: team members (group 0) and
 * ordinary group members (group 1). The presenter pushes member lists, owner id and admin ids
 * through showMembers, and the inner adapter copies them and rebuilds rows. Row taps either open a
 * chat or, in select mode, return users to the presenter. Per-row option buttons open an action
 * dialog whose choice is sent back to the presenter as a state change or delete. Checkbox state
 * lives in the activity's selectedUsers list, which the adapter reads when binding and writes when
 * boxes toggle.
 */
package com.teltano.loochadroid.circle;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshExpandableListView;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.circle.presenter.CircleMembersContract;
import com.teltano.loochadroid.circle.presenter.CircleMembersPresenter;
import com.teltano.loochadroid.circle.cache.ApplyItem;
import com.teltano.loochadroid.circle.view.CircleMembersView;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.TranslationDialog;
import com.teltano.loochadroid.utils.ConvertUtil;

import java.util.ArrayList;
import java.util.List;

public class ActCircleMembers extends ActCirclePullToRefreshBase<CircleMembersContract<CircleMembersView>, ExpandableListView>
        implements View.OnClickListener, CircleMembersView {

    ExpandableListView listView;
    MembersAdapter adapter;
    TranslationDialog dialog;
    /**
     * Users picked in select mode, matched by userId; filled by checkbox toggles or a row tap, and
     * passed to the presenter on confirm or tap.
     */
    ArrayList<CacheUser> selectedUsers;
    private EditText searchBox;
    /**
     * Read by the adapter each time a row is bound, so rows show the new mode only when they are
     * next rendered.
     */
    boolean selectMode;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHeadTitleRes(R.string.str_circle_member);
        // The presenter is set after the base onCreate has run, so it is available only once the
        // base class has finished its own setup.
        setPresenter(new CircleMembersPresenter());
    }

    @Override
    protected int getBodyLayoutId() {
        return R.layout.layout_circle_member;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        // Pull-to-refresh is turned off; the pull-to-refresh list is used only as a container for
        // its inner ExpandableListView.
        return PullToRefreshBase.Mode.DISABLED;
    }

    @Override
    protected PullToRefreshBase<ExpandableListView> ensureDataLoadingView() {
        PullToRefreshExpandableListView view = (PullToRefreshExpandableListView) findViewById(R.id.id_expandable_list);
        listView = view.getRefreshableView();
        searchBox = (EditText) findViewById(R.id.id_search);
        // Each edit, including clearing the box to an empty string, sends the full current text to
        // the presenter, which is expected to push filtered lists back through showMembers.
        searchBox.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                getPresenter().onKeywordChanged(s.toString());
            }
        });
        // Keeps the search box from holding focus when the screen is built.
        searchBox.clearFocus();
        initViews();
        adapter = new MembersAdapter(this);
        // Created before any row is bound, because isSelected and onCheckedChanged iterate this
        // list.
        selectedUsers = new ArrayList<>();
        listView.setAdapter(adapter);
        // The group count comes from the two fixed titles rather than from data, so both groups
        // are expanded here even while they are still empty.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
        return view;
    }

    @Override
    public void showMembers(List<ApplyItem> teamMembers, List<ApplyItem> groupMembers, String circleOwnerId, List<String> adminIds) {
        // Member lists that arrive before ensureDataLoadingView has created the adapter are
        // dropped.
        if (adapter != null) {
            adapter.updateMembers(teamMembers, groupMembers, circleOwnerId, adminIds);
        }
    }

    /**
     * Adapts the two member lists to the ExpandableListView and also handles clicks and checkbox
     * toggles for every row it inflates.
     */
    private class MembersAdapter extends BaseExpandableListAdapter implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

        Context context;
        List<ApplyItem> teamMembers;
        List<ApplyItem> groupMembers;
        /**
         * Each title is a format string that getGroupView fills with its group's size; index 0 is
         * the team header and index 1 the members header.
         */
        String[] titles = {getString(R.string.str_team_manage), getString(R.string.str_group_members)};
        String ownerId;
        List<String> adminIds;

        public MembersAdapter(Context context) {
            this.context = context;
            teamMembers = new ArrayList<ApplyItem>();
            groupMembers = new ArrayList<ApplyItem>();
            adminIds = new ArrayList<String>();
        }

        /**
         * Copies into the adapter's own lists instead of keeping the caller's, then clears and
         * refills them so old entries never remain; notifyDataSetChanged rebinds every visible
         * row.
         */
        public void updateMembers(List<ApplyItem> teamMembers, List<ApplyItem> groupMembers, String circleOwnerId, List<String> adminIds) {
            this.teamMembers.clear();
            this.groupMembers.clear();
            this.adminIds.clear();
            this.teamMembers.addAll(teamMembers);
            this.groupMembers.addAll(groupMembers);
            this.ownerId = circleOwnerId;
            this.adminIds.addAll(adminIds);
            this.notifyDataSetChanged();
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return groupPosition == 0 ? teamMembers.get(childPosition) : groupMembers.get(childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public int getChildType(int groupPosition, int childPosition) {
            // One view type per group, so the list recycles team rows only as team rows and member
            // rows only as member rows, and the holder casts in the two bind methods stay valid.
            return groupPosition == 0 ? 0 : 1;
        }

        @Override
        public int getChildTypeCount() {
            // Must equal the number of distinct values getChildType returns.
            return 2;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            if (getChildType(groupPosition, childPosition) == 0) {
                return getTeamMemberView(groupPosition, childPosition, isLastChild, convertView, parent);
            } else {
                return getMemberView(groupPosition, childPosition, isLastChild, convertView, parent);
            }
        }

        private View getMemberView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            MemberViewHolder holder;
            if (convertView == null) {
                // New views register the adapter itself as listener for the option button,
                // checkbox and row area; later binds only refresh tags and contents.
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_member_normal_view, null);
                holder = new MemberViewHolder();
                holder.area = convertView.findViewById(R.id.id_area);
                holder.avatar = (LoadableImageView) convertView.findViewById(R.id.id_avatar);
                holder.name = (TextView) convertView.findViewById(R.id.id_name);
                holder.state = (TextView) convertView.findViewById(R.id.id_state);
                holder.option = (TextView) convertView.findViewById(R.id.id_option);
                holder.check = (CheckBox) convertView.findViewById(R.id.id_select_check);
                holder.option.setOnClickListener(this);
                holder.check.setOnCheckedChangeListener(this);
                holder.area.setOnClickListener(this);
                holder.avatar.setCornerRadius(ConvertUtil.convertDpToPixel(4.0F));
                convertView.setTag(holder);
            } else {
                holder = (MemberViewHolder) convertView.getTag();
            }
            ApplyItem member = (ApplyItem) getChild(groupPosition, childPosition);
            holder.avatar.load(member.avatar);
            holder.name.setText(member.name);
            holder.option.setTag(member);
            // The integer stored under id_state tells onClick which option row was tapped: 116
            // from this member view, 52 from the team view.
            holder.option.setTag(R.id.id_state, Integer.valueOf(116));
            holder.check.setTag(member);
            // The listener is detached while the checked state is restored from selectedUsers, so
            // rebinding a recycled row neither adds nor removes a selection.
            holder.check.setOnCheckedChangeListener(null);
            holder.check.setChecked(isSelected(member));
            holder.check.setOnCheckedChangeListener(this);
            // The row area keeps its member under cache_element because the plain tag already
            // holds the view holder.
            holder.area.setTag(R.id.cache_element, member);
            if (selectMode) {
                holder.option.setVisibility(View.GONE);
            } else {
                holder.check.setVisibility(View.GONE);
                // Outside select mode, the option button is shown only to the circle owner or to a
                // user listed in adminIds; everyone else gets INVISIBLE, which keeps the row
                // layout in place.
                if (TextUtils.equals(LoochaCookie.getLoochaUserId(), ownerId) || adminIds.contains(LoochaCookie.getLoochaUserId())) {
                    holder.option.setVisibility(View.VISIBLE);
                } else {
                    holder.option.setVisibility(View.INVISIBLE);
                }
            }
            return convertView;
        }

        private View getTeamMemberView(int groupPosition, int childPosition, boolean isLastChild, View convertView, final ViewGroup parent) {
            TeamViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_member_team_view, null);
                holder = new TeamViewHolder();
                holder.area = convertView.findViewById(R.id.id_area);
                holder.avatar = (LoadableImageView) convertView.findViewById(R.id.id_avatar);
                holder.name = (TextView) convertView.findViewById(R.id.id_name);
                holder.content = (TextView) convertView.findViewById(R.id.id_content);
                holder.option = (TextView) convertView.findViewById(R.id.id_option);
                holder.check = (CheckBox) convertView.findViewById(R.id.id_select_check);
                holder.divider1 = convertView.findViewById(R.id.id_devider_1);
                holder.divider2 = convertView.findViewById(R.id.id_devider_2);
                holder.check.setOnCheckedChangeListener(this);
                holder.option.setOnClickListener(this);
                holder.area.setOnClickListener(this);
                holder.avatar.setCornerRadius(ConvertUtil.convertDpToPixel(4.0F));
                convertView.setTag(holder);
            } else {
                holder = (TeamViewHolder) convertView.getTag();
            }
            final ApplyItem member = (ApplyItem) getChild(groupPosition, childPosition);
            holder.avatar.load(member.avatar);
            holder.name.setText(member.name);
            holder.option.setTag(member);
            // Team rows tag their option button with 52, so onClick offers the owner the second
            // operation list for these members.
            holder.option.setTag(R.id.id_state, Integer.valueOf(52));
            holder.check.setTag(member);
            holder.check.setOnCheckedChangeListener(null);
            holder.check.setChecked(isSelected(member));
            holder.check.setOnCheckedChangeListener(this);
            holder.area.setTag(R.id.cache_element, member);
            // The badge text and background are picked from the role: 116 gives the manager badge
            // and Integer.MAX_VALUE the owner badge.
            if (member.getRole() == 116) {
                holder.content.setBackgroundResource(R.drawable.bg_members_admin);
                holder.content.setText(R.string.str_manager);
            } else if (member.getRole() == Integer.MAX_VALUE) {
                holder.content.setBackgroundResource(R.drawable.bg_members_owner);
                holder.content.setText(R.string.str_circle_owner);
            }
            if (selectMode) {
                holder.option.setVisibility(View.GONE);
            } else {
                holder.check.setVisibility(View.GONE);
                // Only the owner sees option buttons on team rows, and not on the row of a member
                // whose role is Integer.MAX_VALUE.
                if (TextUtils.equals(LoochaCookie.getLoochaUserId(), ownerId)) {
                    holder.option.setVisibility(View.VISIBLE);
                    if (member.getRole() == Integer.MAX_VALUE) {
                        holder.option.setVisibility(View.INVISIBLE);
                    }
                } else {
                    holder.option.setVisibility(View.INVISIBLE);
                }
            }
            // Non-last rows show divider1 and the last row shows divider2; with three team
            // members, positions 0 and 1 get divider1 and position 2 gets divider2.
            if (childPosition < getChildrenCount(groupPosition) - 1) {
                holder.divider1.setVisibility(View.VISIBLE);
                holder.divider2.setVisibility(View.GONE);
            } else {
                holder.divider1.setVisibility(View.GONE);
                holder.divider2.setVisibility(View.VISIBLE);
            }
            return convertView;
        }

        /**
         * Linear scan comparing userId with TextUtils.equals, so two null ids count as a match;
         * cost grows with the number of selected users.
         */
        private boolean isSelected(ApplyItem member) {
            for (CacheUser user : selectedUsers) {
                if (TextUtils.equals(user.userId, member.userId)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return groupPosition == 0 ? teamMembers.size() : groupMembers.size();
        }

        @Override
        public Object getGroup(int groupPosition) {
            return titles[groupPosition];
        }

        @Override
        public int getGroupCount() {
            return titles.length;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_members_group_view, null);
                holder = new GroupViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id.id_group_title);
                convertView.setTag(holder);
            } else {
                holder = (GroupViewHolder) convertView.getTag();
            }
            String title = (String) getGroup(groupPosition);
            if (groupPosition == 0) {
                // The title's format argument is the group's size, for example a team of 4 fills
                // the placeholder with 4.
                holder.title.setText(String.format(title, teamMembers.size()));
            } else {
                holder.title.setText(String.format(title, groupMembers.size()));
            }
            return convertView;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows are not selectable through the list; taps reach the adapter through the
            // listeners set on each row's area, option and checkbox views.
            return false;
        }

        /**
         * Called only for user toggles: the checkbox tag holds the row's current member, and a
         * check stores a new CacheUser copy of its id, avatar and name.
         */
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // The checkbox tag and checked state are rebound on every getView, with the listener
            // detached while the checked state is set.
            ApplyItem member = (ApplyItem) buttonView.getTag();
            if (isChecked) {
                CacheUser user = new CacheUser();
                user.userId = member.userId;
                user.avatar = member.avatar;
                user.name = member.name;
                selectedUsers.add(user);
            } else {
                // Only the first entry with a matching userId is removed, and the loop stops
                // there.
                for (int i = 0; i < selectedUsers.size(); i++) {
                    if (TextUtils.equals(selectedUsers.get(i).userId, member.userId)) {
                        selectedUsers.remove(i);
                        break;
                    }
                }
            }
        }

        @Override
        public void onClick(View v) {
            // The option tag holds the member and id_state holds the row kind, which together
            // decide which operations the dialog offers.
            if (v.getId() == R.id.id_option) {
                final ApplyItem member = (ApplyItem) v.getTag();
                int state = (Integer) v.getTag(R.id.id_state);
                if (!TextUtils.equals(LoochaCookie.getLoochaUserId(), ownerId)) {  // need host to set manager
                    String[] operations = new String[1];
                    operations[0] = getString(R.string.del_member);
                    showActionDialog(operations, member, state, false);
                } else {
                    String[] operations = null;
                    // The owner gets two operations, where item 0 changes the member's state and
                    // item 1 deletes; non-owners get only the delete item.
                    if (state == 116) { // 普通成员
                        operations = new String[2];
                        operations[0] = getString(R.string.appoint_manager);
                        operations[1] = getString(R.string.del_member);
                    } else if (state == 52) { // 管理员
                        operations = new String[2];
                        operations[0] = getString(R.string.unappoint_manager);
                        operations[1] = getString(R.string.del_member);
                    }
                    showActionDialog(operations, member, state, true);
                }
            } else if (v.getId() == R.id.id_area) {
                ApplyItem item = (ApplyItem) v.getTag(R.id.cache_element);
                CacheUser user = new CacheUser(item.userId, item.name, item.avatar);
                // In select mode a row tap replaces any checked users with this single user and
                // finishes at once; otherwise the presenter opens a chat with them.
                if (selectMode) {
                    selectedUsers.clear();
                    selectedUsers.add(user);
                    getPresenter().finishWithUsers(selectedUsers);
                } else {
                    getPresenter().onChatRequested(user);
                }
            }
        }
    }

    @Override
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
        searchBox.setVisibility(selectMode ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemSelected(int itemId) {
        if (itemId == R.id.id_confirm) {
            // Confirm does nothing until at least one user has been selected.
            if (selectedUsers.size() > 0) {
                getPresenter().finishWithUsers(selectedUsers);
            }
        }
    }

    /**
     * The manageable flag must match how the actions array was built: with true, index 0 is a
     * state change and index 1 a delete; with false, index 0 is the only item and it deletes.
     */
    private void showActionDialog(String[] actions, final ApplyItem item, final int state, final boolean manageable) {
        dialog = new TranslationDialog.Builder(this).setItems(actions, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (manageable) {
                    if (which == 0) {
                        getPresenter().onStateChangeRequested(item, state);
                    } else if (which == 1) {
                        getPresenter().onDeleteRequested(item);
                    }
                } else if (which == 0) {
                    getPresenter().onDeleteRequested(item);
                }
            }
        }).create();
        // Touching outside the dialog does not dismiss it, so the user has to pick an item or
        // dismiss it another way.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private class MemberViewHolder {
        View area;
        LoadableImageView avatar;
        TextView name;
        TextView state;
        TextView option;
        CheckBox check;
    }

    private class TeamViewHolder {
        View area;
        LoadableImageView avatar;
        TextView name;
        TextView content;
        TextView option;
        CheckBox check;
        View divider1;
        View divider2;
    }

    private class GroupViewHolder {
        TextView title;
    }

    /**
     * Passes the clicked view's id to the presenter, which decides which tab it selects.
     */
    @Override
    public void onClick(View v) {
        getPresenter().onTabSelected(v.getId());
    }
}
