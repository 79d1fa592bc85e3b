/*
 * Lists the users tied to a campus activity in a pull-to-refresh list, with one of two row styles
 * chosen once the presenter reports whether the activity is a vote. The presenter set in onCreate
 * drives the screen through the view callbacks: initVoteInfo records the owner id and picks the
 * adapter, then showVisitors feeds pages of Visitor records into it. Both adapters share one
 * backing list and the same append-or-replace logic. The vote adapter swaps in its own row layout
 * and click handling, and sends vote taps back to the presenter together with the stored owner id.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSimpleProfile;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingPullToRefreshListView;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.view.ActivityVoteView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ActivityVoteContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ActivityVotePresenter;
import com.teltano.loochadroid.model.server.campus.Visitor;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class ActCampusActvitityPraised extends ActSlidingPullToRefreshListView<ActivityVoteContract<ActivityVoteView>,ListView> implements ActivityVoteView {

    /**
     * Set by initVoteInfo and null before it runs; the vote adapter sends it with every vote and
     * passes it as the space owner when a row is opened.
     */
    String ownerId;
    /**
     * Created in initVoteInfo, so showVisitors only works after initVoteInfo has been called.
     */
    ActCampusActvitityPraised.VisitorListAdapter adapter;
    ListView listView;

    @Override
    public void showMessage(String message) {
        showToast((CharSequence)message);
    }

    @Override
    public void showTitle(String title) {
        setTitleText(title);
    }

    @Override
    public void initVoteInfo(String ownerId,boolean isVoteActivity) {
        this.ownerId = ownerId;
        // A non-vote activity gets plain visitor rows with a timestamp, and a vote activity gets
        // rows with a vote count and a vote button. Both types accept addVisitors, so showVisitors
        // behaves the same either way.
        if(!isVoteActivity) {
            adapter =new ActCampusActvitityPraised.VisitorListAdapter(this);
        }else {
            adapter =new VoteListAdapter(this);
        }
        // listView is assigned in createRefreshView, which has to have run before this call.
        listView.setAdapter(adapter);
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.id_list);
        // Keeps the inner ListView rather than the pull-to-refresh wrapper, because initVoteInfo
        // attaches the adapter to it.
        this.listView = listView.getRefreshableView();
        this.listView.setDividerHeight(getResources().getDimensionPixelOffset(R.dimen.dimen_1_dp));
        this.listView.setDivider(getResources().getDrawable(R.drawable.notices_divider));
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = new View(this);
        view.setLayoutParams(params);
        // An empty header view sits above the rows. Taps are resolved through tags set in getView,
        // not through ListView item positions, so the header does not change which visitor a tap
        // opens.
        this.listView.addHeaderView(view);
        return listView;
    }

    @Override
    public void showVisitors(List visitors, boolean ismore) {
        adapter.addVisitors(visitors,ismore);
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        return PullToRefreshBase.Mode.PULL_FROM_END;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_campus_message;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPresenter(new ActivityVotePresenter());
    }

    /**
     * Adapter for plain visitor rows. It owns the Visitor list that VoteListAdapter inherits and
     * is the click listener for each row's group view.
     */
    private class VisitorListAdapter extends BaseAdapter implements View.OnClickListener {
        Context context;
        List<Visitor> visitors;

        public VisitorListAdapter(Context context) {
            this.context = context;
            visitors = new ArrayList<Visitor>();
        }

        /**
         * With ismore false the list is replaced; otherwise the page is appended. Example: two
         * visitors, then three with ismore true, gives five rows, and a later page of four with
         * ismore false gives four. A null or empty page returns before anything is cleared, so a
         * refresh that yields nothing leaves the earlier rows on screen.
         */
        public void addVisitors(List<Visitor> visitors, boolean ismore) {
            if (visitors == null || visitors.isEmpty()) return;
            if(!ismore){
                this.visitors.clear();
            }
            this.visitors.addAll(visitors);
            notifyDataSetChanged();
        }

        public int getCount() {
            return visitors.size();
        }

        public Object getItem(int position) {
            return visitors.get(position);
        }

        public long getItemId(int arg0) {
            return arg0;
        }

        private class VisitorViewHolder {
            UserAvatarView avatarView;
            TextView nameView;
            TextView titleView;
            TextView phoneView;
            View groupView;
            ImageView arrowView;
        }

        public View getView(int position, View convertView, ViewGroup para) {
            VisitorViewHolder viewHolder;
            // Views are inflated and looked up only for a new row; recycled rows reuse the holder
            // stored in the view's tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_loocha_visitors_item, null);
                viewHolder = new VisitorViewHolder();
                viewHolder.avatarView = (UserAvatarView) convertView.findViewById(R.id.id_loocha_friends_item_avatar);
                viewHolder.groupView = convertView.findViewById(R.id.id_loocha_friends_item_group);
                viewHolder.groupView.setOnClickListener(this);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.id_loocha_friends_item_name);
                viewHolder.titleView = (TextView) convertView.findViewById(R.id.id_loocha_friends_item_title);
                viewHolder.phoneView = (TextView) convertView.findViewById(R.id.id_loocha_friends_item_phone);
                viewHolder.arrowView = (ImageView) convertView
                        .findViewById(R.id.id_loocha_friends_item_arrow);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (VisitorViewHolder) convertView.getTag();
            }
            Visitor visitor = (Visitor) this.getItem(position);
            // The CacheUser built from id, name and avatar feeds the avatar view and is also what
            // a tap hands to the profile screen.
            CacheUser user = new CacheUser(visitor.id, visitor.name, visitor.avatar);
            viewHolder.avatarView.setCacheUser(user);
            viewHolder.nameView.setText(user.getDisplayName());
            CampusHelper.setVerifyName(viewHolder.nameView, visitor.id);
            String title;
            // visitor.time is parsed as a long and formatted as month, day, hour and minute. The
            // result goes into the phone text view, and the title view is hidden.
            title = TimeUtil.format(Long.valueOf(visitor.time).longValue(), "MM月dd日 HH:mm");
            viewHolder.phoneView.setText(title);
            viewHolder.titleView.setVisibility(View.GONE);
            // One listener serves every row, so these tags carry this row's data to onClick. They
            // are rebound on each call so a recycled view always points at its current visitor.
            viewHolder.groupView.setTag(R.id.indexPosition, visitor.id);
            viewHolder.groupView.setTag(R.id.position, position);
            viewHolder.groupView.setTag(R.id.id_cache_data, user);
            return convertView;
        }

        public void onClick(View view) {
            if (view.getId() == R.id.id_loocha_friends_item_group) {
                // Reads the CacheUser stored by getView, so the profile that opens matches the row
                // currently shown, even after recycling.
                CacheUser user = (CacheUser) view.getTag(R.id.id_cache_data);
                Intent intent = new Intent(context, ActSimpleProfile.class);
                intent.putExtra("cache_user", user);
                CampusActivityManager.startActivityWithCheck(context, intent);
            }
        }
    }
    /**
     * Uses the same data list and addVisitors as its parent but has its own row layout and
     * onClick. Its onClick replaces the parent's because the group view and the vote button are
     * given this adapter as their listener.
     */
    private class VoteListAdapter extends VisitorListAdapter implements View.OnClickListener {
        public VoteListAdapter(Context context) {
            super(context);
        }
        private class VoteViewHolder {
            UserAvatarView avatarView;
            TextView nameView;
            TextView voteView;
            Button voteButton;
            View groupView;
        }
        public View getView(int position, View convertView, ViewGroup para) {
            VoteViewHolder viewHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_loocha_vote_item, null);
                viewHolder = new VoteViewHolder();
                viewHolder.groupView = convertView.findViewById(R.id.id_loocha_friends_item_group);
                viewHolder.groupView.setOnClickListener(this);
                viewHolder.avatarView = (UserAvatarView) convertView.findViewById(R.id.id_loocha_friends_item_avatar);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.id_loocha_friends_item_name);
                viewHolder.voteView = (TextView) convertView.findViewById(R.id.id_loocha_friends_item_vote);
                viewHolder.voteButton = (Button) convertView.findViewById(R.id.id_button_vote);
                viewHolder.voteButton.setOnClickListener(this);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (VoteViewHolder) convertView.getTag();
            }
            Visitor visitor = (Visitor) this.getItem(position);
            CacheUser user = new CacheUser(visitor.id, visitor.name, visitor.avatar);
            viewHolder.avatarView.setCacheUser(user);
            viewHolder.nameView.setText(user.getDisplayName());
            CampusHelper.setVerifyName(viewHolder.nameView, visitor.id);
            viewHolder.voteView.setText(context.getString(R.string.str_vote_count,visitor.vote_count));
            // The vote record id is stored on the button under the position key; onClick reads it
            // back as a String for the presenter.
            viewHolder.voteButton.setTag(R.id.position,visitor.vote_compete_record_id);
            viewHolder.groupView.setTag(R.id.indexPosition, visitor.id);
            viewHolder.groupView.setTag(R.id.position, position);
            // Stores the whole Visitor rather than a CacheUser, because the row tap needs the
            // visitor's name and id to fill the next screen's extras.
            viewHolder.groupView.setTag(R.id.cache_element,visitor);
            return convertView;
        }
        public void onClick(View view) {
            if (view.getId() == R.id.id_button_vote) {//投票按钮
                String voteCompetelRecordId = (String)view.getTag(R.id.position);
                getPresenter().startVote(ownerId,voteCompetelRecordId);
            } else if (view.getId() == R.id.id_loocha_friends_item_group) {
                Visitor user = (Visitor) view.getTag(R.id.cache_element);
                // Opens the user's space screen instead of the simple profile. It passes a title
                // built from the visitor's name, the visitor as publisher, ownerId as owner, and
                // fixed type values as strings.
                Intent intent = new Intent(context, ActCampusMyUniversityNewUserGuide.class);
                intent.putExtra("title",context.getString(R.string.other_space_message,user.name));
                intent.putExtra("space_publisher_id", user.id);
                intent.putExtra("space_owner_id", ownerId);
                intent.putExtra("space_type", String.valueOf(4));
                intent.putExtra("message_type", String.valueOf(1707));
                CampusActivityManager.startActivityWithCheck(context, intent);
            }
        }
    }
}
