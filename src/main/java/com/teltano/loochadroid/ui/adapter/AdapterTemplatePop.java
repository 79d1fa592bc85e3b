/*
 * Builds one list row per TelecomUser for a ranking popup and opens a detail screen when a row is
 * tapped. getView reuses the row that ArrayAdapter inflates, caches its child views in a
 * ViewHolder kept as the row's default tag, and branches on activityType (0, 1, 2 or any other
 * value) to pick which labels show and which count the footer reports. Each row also stores its
 * list position under a second tag key. onClick reads that key back, and openActivity looks up the
 * item at that position to start ActCampusTemplatePre. activityType is read on every bind, so a
 * change applies to rows drawn after it.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplatePre;
import com.teltano.loochadroid.model.server.campus.TelecomUser;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.FileUtils;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

/**
 * The adapter is itself the click listener for every row it creates, so one instance serves all
 * rows and tells them apart only by the position tag.
 */
public class AdapterTemplatePop extends ArrayAdapter<TelecomUser> implements View.OnClickListener {

    public static class ViewHolder {
        public UserAvatarView avatar;
        public View remind;
        public TextView name;
        public ImageView gender;
        public TextView schoolInfo;
        public TextView musicName;
        public TextView desc;
        public TextView rank;
        public TextView voteCount;
    }

    /**
     * Modes 0 and 2 show the rank badge, and mode 1 hides it. Any other value skips the visibility
     * branch and labels the count with the learn_pa_get_count string.
     */
    protected int activityType = 0;

    public AdapterTemplatePop(Context context) {
        // ArrayAdapter inflates this layout and writes the item's toString() into the music-name
        // TextView. getView then replaces that text with the real music name.
        super(context, R.layout.layout_campus_learn_pa_pop_item, R.id.id_campus_top_ten_music_name);
    }

    /**
     * The user id comes from the item's nested entity, and the activity id travels under the
     * "_activities_info" extra key.
     */
    private void openActivity(int position) {
        TelecomUser campusActivitiesInfo = getItem(position);
        if (campusActivitiesInfo != null) {
            Intent intent = new Intent(getContext(), ActCampusTemplatePre.class);
            intent.putExtra("_activities_info", campusActivitiesInfo.activity_id);
            intent.putExtra("userId", campusActivitiesInfo.entity.id);
            CampusActivityManager.startActivity(getContext(), intent);
        }
    }


    public void setActivityType(int activityType) {
        this.activityType = activityType;
    }

    private int userType;

    public void setUserType(int userType) {
        this.userType = userType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is null only on a freshly inflated row, so the view lookups and the click
        // listener registration happen once per row view and not on every bind.
        View view = super.getView(position, convertView, parent);

        ViewHolder holder = (ViewHolder) view.getTag();
        if (holder == null) {
            holder = new ViewHolder();
            holder.avatar = (UserAvatarView) view.findViewById(R.id.id_space_message_item_avatar);
            holder.remind = view.findViewById(R.id.id_top_ten_contestant_remind);
            holder.name = (TextView) view.findViewById(R.id.id_campus_top_ten_name);
            holder.gender = (ImageView) view.findViewById(R.id.id_campus_top_ten_gender);
            holder.schoolInfo = (TextView) view.findViewById(R.id.id_campus_top_ten_school_info);
            holder.musicName = (TextView) view.findViewById(R.id.id_campus_top_ten_music_name);
            holder.desc = (TextView) view.findViewById(R.id.id_campus_top_ten_desc);
            holder.rank = (TextView) view.findViewById(R.id.id_campus_top_ten_rank);
            holder.voteCount = (TextView) view.findViewById(R.id.id_campus_top_ten_vote_count);
            view.setOnClickListener(this);
            view.setTag(holder);
        }
        // The count view is not cached in the holder, so it is looked up again on every bind.
        TextView countview = (TextView) view.findViewById(R.id.id_campus_activity_pop_cout);
        if (activityType == 0 || activityType == 2) {
            holder.rank.setVisibility(View.VISIBLE);
            holder.voteCount.setVisibility(View.GONE);
        } else if (activityType == 1) {
            holder.rank.setVisibility(View.GONE);
            holder.voteCount.setVisibility(View.GONE);
        }

        TelecomUser campusActivitiesInfo = getItem(position);
        if (null != campusActivitiesInfo) {
            UserEntity entity = campusActivitiesInfo.entity;
            CacheUser cacheUser = new CacheUser(entity.id, entity.name, entity.avatar);
            holder.avatar.setCacheUser(cacheUser);
            String displayName = cacheUser.getDisplayName();
            // Names longer than 7 characters are cut, for example "Alexandria" becomes
            // "Alexand...", while a name of 7 or fewer characters is shown whole.
            holder.name.setText(displayName.length() > 7 ? displayName.substring(0, 7) + "..." : displayName);
            // Only the string "1" selects the boy icon. Any other value, including null, selects
            // the girl icon.
            if (String.valueOf(1).equals(campusActivitiesInfo.gender)) {
                holder.gender.setImageResource(R.drawable.ic_boy_blue);
            } else {
                holder.gender.setImageResource(R.drawable.ic_girl_red);
            }

            if (activityType == 0 || activityType == 2) {
                holder.schoolInfo.setText(campusActivitiesInfo.school_name);
            } else if (activityType == 1) {
                holder.schoolInfo.setText(campusActivitiesInfo.depart_name);
            }
            holder.musicName.setText(FileUtils.getMusicNameNoEx(campusActivitiesInfo.music_name));

            // A non-empty music name replaces the school line in the row, and an empty one brings
            // the school line back.
            if (!TextUtils.isEmpty(campusActivitiesInfo.music_name)) {
                holder.musicName.setVisibility(View.VISIBLE);
                holder.schoolInfo.setVisibility(View.GONE);
            } else {
                holder.musicName.setVisibility(View.GONE);
                holder.schoolInfo.setVisibility(View.VISIBLE);
            }
            holder.desc.setText(campusActivitiesInfo.declaration);
            // For a non-null item this text is overwritten further down by the mode-specific count
            // label.
            countview.setText(campusActivitiesInfo.follow_count);
            int voteCount = ConvertUtil.stringToInt(campusActivitiesInfo.vote_count);
            // Integer division drops the remainder. For example, 25000 gives "2" followed by the
            // ten_thousand string, 19999 gives "1" with the same suffix, and 9999 stays "9999".
            String voteCountDesc = voteCount > 9999 ? voteCount / 10000 + getContext().getString(R.string.ten_thousand) : String.valueOf(voteCount);
            holder.voteCount.setText(getContext().getString(R.string.top_ten_vote_count, voteCountDesc));
            ConvertUtil.stringToInt(campusActivitiesInfo.round, 1);
            holder.remind.setVisibility(View.GONE);
        } else {

            // Clears the text fields so a recycled row does not keep the previous user's data. The
            // count view and the vote text are left as they were.
            holder.avatar.setAvatar(null);
            holder.avatar.setCacheUser(null);
            holder.name.setText("");
            holder.gender.setImageResource(R.drawable.ic_boy_blue);
            holder.schoolInfo.setText("");
            holder.musicName.setText("");
            holder.desc.setText("");
        }
        // The badge shows the 1-based rank. Positions 0, 1 and 2 get the blue, orange and red
        // backgrounds, and every later position gets gray.
        holder.rank.setText(String.valueOf(position + 1));
        switch (position) {
            case 0:
                holder.rank.setBackgroundResource(R.drawable.bg_right_corner_blue);
                break;
            case 1:
                holder.rank.setBackgroundResource(R.drawable.bg_right_corner_orange);
                break;
            case 2:
                holder.rank.setBackgroundResource(R.drawable.bg_right_corner_red);
                break;
            default:
                holder.rank.setBackgroundResource(R.drawable.bg_right_corner_gray);
                break;
        }
        view.setTag(holder);
        // The position is stored under its own key so that onClick can recover it without
        // disturbing the holder kept in the default tag.
        view.setTag(com.teltano.loochadroid.R.id.position, position);
        if (campusActivitiesInfo != null) {
            // Overwrites the school line set earlier for every mode, turning a null or empty
            // school name into an empty string.
            String school_name = TextUtils.isEmpty(campusActivitiesInfo.school_name) ? "" : campusActivitiesInfo.school_name;
            holder.schoolInfo.setText(school_name);
            String voucount = campusActivitiesInfo.vote_count;
            String activityType_pa_desc = null;
            // Modes 0 and 1 count votes, mode 2 counts follow_count under the fans label, and any
            // other mode keeps vote_count under the get_count label.
            if (activityType == 0) {
                voucount = campusActivitiesInfo.vote_count;
                activityType_pa_desc = getContext().getString(R.string.learn_pa_vote_count_tip);
            } else if (activityType == 1) {
                voucount = campusActivitiesInfo.vote_count;
                activityType_pa_desc = getContext().getString(R.string.learn_pa_vote_count_tip);
            } else if (activityType == 2) {
                voucount = campusActivitiesInfo.follow_count;
                activityType_pa_desc = getContext().getString(R.string.learn_pa_fans_count);
            } else {
                activityType_pa_desc = getContext().getString(R.string.learn_pa_get_count);
            }
            // A null or empty count string shows the label followed by " 0" without being parsed.
            if (!TextUtils.isEmpty(voucount)) {
                int vote_count = ConvertUtil.stringToInt(voucount);
                //显示票数，超过999时显示“999+”
                countview.setText(activityType_pa_desc + " " + (vote_count <= 999 ? String.valueOf(vote_count) : "999+"));
            } else {
                countview.setText(activityType_pa_desc + " 0");
            }
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // The tag was set to a boxed int in getView, so this cast unboxes it. The statistics event
        // is logged before the screen opens.
        int position = (Integer) v.getTag(com.teltano.loochadroid.R.id.position);
        StatisticsAgentUtil.onEvent(getContext(), "E_22_10_1");
        openActivity(position);
    }

}
