/*
 * Lets the user pick friends to mention, shown as a horizontal row of avatars, each with a cancel
 * button, next to an add button. The add button opens the friend picker with the ids already
 * chosen. The picker's result, delivered to onActivityResult, replaces the adapter's list. The
 * inner FriendAdapter owns that list, and getAtInfo and getFriendList read it directly to build an
 * "@name(id) " text and a numeric IdList.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.liu.hz.view.HorizontalListView;
import com.teltano.loochadroid.cachebean.CacheFriend;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.AtFriendsPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.AtFriendsPresenterImpl;
import com.teltano.loochadroid.campuscloud.mvp.view.IAtFriendsView;
import com.teltano.loochadroid.model.server.IdList;
import com.teltano.loochadroid.ui.view.BaseLayout;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.StringUtil;

import java.util.ArrayList;

public class AtFriendsView extends BaseLayout<AtFriendsPresenter> implements OnClickListener, IAtFriendsView {

    private ImageView addFriendButton;
    private HorizontalListView friendList;
    /**
     * Assigned in initView by every constructor; it holds the only copy of the selected friends.
     */
    private FriendAdapter adapter;

    public AtFriendsView(Context context) {
        super(context);
        initView(context);
    }

    public AtFriendsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public AtFriendsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_at_friends, this);
        friendList = (HorizontalListView) findViewById(R.id.id_at_friends_list);
        addFriendButton = (ImageView) findViewById(R.id.id_at_new_friend);
        addFriendButton.setOnClickListener(this);
        adapter = new FriendAdapter(getContext());
        friendList.setAdapter(adapter);
        setPresenter(new AtFriendsPresenterImpl<>());
    }

    /**
     * Changes the existing layout params in place: a 9dp top and 5dp bottom margin on the add
     * button and a 52dp height for the list. Both casts assume the parent is a RelativeLayout, or
     * ClassCastException is thrown. requestLayout is needed because the params are changed without
     * setLayoutParams, which would otherwise trigger the relayout.
     */
    public void adjustLayout() {
        RelativeLayout.LayoutParams newParams = (RelativeLayout.LayoutParams) addFriendButton.getLayoutParams();
        newParams.setMargins(0, StringUtil.dpToPx(getContext(), 9), 0, StringUtil.dpToPx(getContext(), 5));
        newParams = (RelativeLayout.LayoutParams) friendList.getLayoutParams();
        newParams.height = StringUtil.dpToPx(getContext(), 52);
        requestLayout();
    }

    public String getAtInfo() {
        if (adapter == null) return "";
        ArrayList<CacheFriend> friends = adapter.friends;
        if (friends != null && friends.size() > 0) {
            StringBuilder builder = new StringBuilder();
            for (CacheFriend friend : friends) {
                builder.append("@").append(friend.name).append('(').append(friend.getFriend_id()).append(')').append(" ");
            }
            return builder.toString();
        }
        return "";
    }

    /**
     * Returns null rather than an empty IdList when nothing is selected, so callers must check for
     * null. The ids are parsed with Long.valueOf in list order.
     */
    public IdList getFriendList() {
        if(adapter == null) return null;
        if(adapter.getFriendIds() != null && adapter.getFriendIds().size() > 0){
            IdList idList = new IdList();
            // A friend id that is not a number makes the whole list invalid
            try{
                for(CacheFriend friend : adapter.friends){
                    idList.ids.add(Long.valueOf(friend.getFriend_id()));
                }
            } catch (Exception e){
                return null;
            }

            return idList;
        }
        return null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK
                && 19 == requestCode) {
            ArrayList<CacheFriend> selectedFriends = (ArrayList<CacheFriend>) data.getSerializableExtra("chat_friend_list");
            if (selectedFriends != null && !selectedFriends.isEmpty()) {
                adapter.setFriends(selectedFriends);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the add button registers this listener on the outer view. The current ids are
        // passed to the picker. The context must be an Activity, or the cast throws
        // ClassCastException.
        CampusActivityManager.startFriendChoice((Activity) getContext(), null, null, 10
                , 0, null, null, adapter.getFriendIds(), false, false);
    }

    class FriendAdapter extends BaseAdapter implements OnClickListener {

        class FriendViewHolder {
            UserAvatarView avatarView;
            ImageView cancelButton;
        }

        /**
         * The outer class reads this list directly. setFriends refills this same list instead of
         * replacing it, so the reference stays valid.
         */
        ArrayList<CacheFriend> friends = new ArrayList<>();

        private Context context;

        public FriendAdapter(Context context) {
            this.context = context;
        }

        public CacheFriend getFriend(int pos) {
            return friends.get(pos);
        }

        /**
         * Converts each friend id with String.valueOf, in list order, and builds a new list on
         * each call.
         */
        public ArrayList<String> getFriendIds() {
            ArrayList<String> ids = new ArrayList<>();
            for (CacheFriend friend : friends) {
                ids.add(String.valueOf(friend.getFriend_id()));
            }
            return ids;
        }

        /**
         * Uses the list's equals-based remove, which drops the first friend equal to the one
         * tagged on the tapped cancel button.
         */
        public void removeFriend(CacheFriend cacheFriend) {
            if (friends.isEmpty()) return;
            friends.remove(cacheFriend);
            notifyDataSetChanged();
        }

        /**
         * Copies the given friends into the existing list, replacing the previous selection, then
         * refreshes the row. A null argument changes nothing.
         */
        public void setFriends(ArrayList<CacheFriend> chioceFriends) {
            if (chioceFriends == null || friends == null) return;
            friends.clear();
            friends.addAll(chioceFriends);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return friends.size();
        }

        @Override
        public Object getItem(int position) {
            return getFriend(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Rows are recycled, with a view holder kept in each row's tag. Each bind stores the
         * current friend on the cancel button under R.id.cache_element, so onClick removes the
         * friend shown in that row now, even after the row view was reused.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FriendViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_at_friend_item, null);
                holder = new FriendViewHolder();
                holder.avatarView = (UserAvatarView) convertView.findViewById(R.id.id_avatar);
                holder.cancelButton = (ImageView) convertView.findViewById(R.id.id_cancel);
                holder.cancelButton.setOnClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (FriendViewHolder) convertView.getTag();
            }
            CacheFriend cacheUser = getFriend(position);
            holder.avatarView.setAvatar(cacheUser.avatar);
            holder.cancelButton.setTag(R.id.cache_element, cacheUser);
            return convertView;
        }

        @Override
        public void onClick(View v) {
            // Only the cancel buttons register this adapter as their listener.
            if (v.getId() == R.id.id_cancel) {
                CacheFriend cacheFriend = (CacheFriend) v.getTag(R.id.cache_element);
                removeFriend(cacheFriend);
            }
        }
    }
}
