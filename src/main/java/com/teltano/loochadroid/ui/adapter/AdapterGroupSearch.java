/*
 * Holds an in-memory list of group search results and shows each group as a row with its logo,
 * name, member count, description and notify icon. addGroups either appends to the list or
 * replaces it, drops groups marked disabled, and refreshes the view. getView reuses row views
 * through an ItemHolder tag and stores the bound group under id_group. The single click handler
 * reads that tag, logs an event and opens the group's card.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheGroup;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

import java.util.ArrayList;
import java.util.List;

public class AdapterGroupSearch extends BaseAdapter implements View.OnClickListener {
    public static void openGroup(Context context, CacheGroup group) {
        GroupCardHelper.openGroupCard(context, group, null, null, false, 1);
    }

    private List<CacheGroup> groups;
    private Context context;
    public AdapterGroupSearch(Context context) {
        this.context = context;
        groups = new ArrayList<CacheGroup>();
    }

    @Override
    public void onClick(View v) {
        StatisticsAgentUtil.onEvent(context, "E_15_22_1");
        final CacheGroup group = (CacheGroup) v.getTag(R.id.id_group);
        openGroup(context, group);
    }

    class ItemHolder {
        public UserAvatarView avatar;
        public TextView nameView;
        public TextView memberCountView;
        public TextView descView;
        public ImageView moreIcon;
        public ImageView notifyIcon;
    }

    /**
     * A null or empty list changes nothing, even when replacing, so the previous results stay on
     * screen. With isUpdateTime false the current results are cleared first; with true the new
     * groups are appended. A group is dropped only when disabled is exactly the text "true".
     */
    public void addGroups(List<CacheGroup> list,boolean isUpdateTime) {
        if (list == null || list.isEmpty()) {
            return;
        }
        if (!isUpdateTime) {
            groups.clear();
        }
        for (CacheGroup item : list) {
            if (!TextUtils.equals(item.disabled, String.valueOf(true))){
                groups.add(item);
            }
        }
        notifyDataSetChanged();
    }



    @Override
    public int getCount() {
        return groups.size();
    }

    @Override
    public Object getItem(int position) {
        return groups.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so they do not follow a group across addGroups calls.
        return position;
    }


    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ItemHolder holder = null;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(
                    R.layout.layout_my_group_content_item, null);
            holder = new ItemHolder();
            holder.avatar = (UserAvatarView) view
                    .findViewById(R.id.id_new_group_my_group_logo);
            holder.nameView = (TextView) view.findViewById(R.id.id_group_name);
            holder.memberCountView = (TextView) view.findViewById(R.id.id_member_count);
            holder.descView = (TextView) view.findViewById(R.id.id_group_desc);
            holder.moreIcon = (ImageView) view.findViewById(com.teltano.loochadroid.R.id.id_more);
            holder.notifyIcon = (ImageView) view.findViewById(R.id.id_notify);
            view.setOnClickListener(this);
            view.setTag(holder);
        } else {
            holder = (ItemHolder) view.getTag();
        }

        CacheGroup group = (CacheGroup) getItem(position);
        String photoUrl = group.logo;
        // A group without a logo URL falls back to the default group drawable.
        if(!TextUtils.isEmpty(photoUrl)){
        	holder.avatar.setAvatar(photoUrl);
        }else{
        	holder.avatar.setImageResource(com.teltano.loochadroid.R.drawable.ic_group_default);
        }
        holder.nameView.setText(group.name);
        // member_count should be a decimal integer string; null or any other text shows 0.
        int countInt = 0;
        try {
            countInt = Integer.parseInt(group.member_count);
        } catch (NumberFormatException e) {
            countInt = 0;
        }

        holder.memberCountView.setText(context.getString(R.string.str_students_counts,countInt));
        holder.descView.setText(group.description);
        // The notify icon shows only when notifyFlag is 0.
        holder.notifyIcon.setVisibility(group.notifyFlag == 0?View.VISIBLE:View.GONE);
        // Set on every bind, so a reused row view opens the group it currently shows.
        view.setTag(R.id.id_group, group);
        return view;
    }
}
