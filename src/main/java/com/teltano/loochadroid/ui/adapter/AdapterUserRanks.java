/*
 * Binds a cursor of user praise rankings into a list whose top three form a podium. Row 0 stands
 * alone, ranks 2 and 3 share one two-slot row, and every later rank gets a plain row. newView
 * picks one of three layouts by getItemViewType and builds a ViewHolder for it. bindView reads a
 * UserRank from the current cursor row and routes it to bindFirstItem for the main slot or
 * bindSecondItem for the second slot. The cursor row at position 1 is held in lastRank and drawn
 * only when position 2 binds, so that row's data depends on position 1 having been bound first. A
 * click on either slot reads the stored position, moves the cursor there through getFriend, and
 * opens a gift list, the user's own page or a profile.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.cachebean.ChatFriend;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusGiftList;
import com.teltano.loochadroid.campuscloud.appui.ActSimpleProfile;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.model.server.campus.UserRank;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.utils.StringUtil;

public class AdapterUserRanks extends BaseCursorAdapter {
    public static final String TAG = AdapterUserRanks.class.getSimpleName();
    /**
     * Holds the position-1 rank from the moment its own row is hidden until the position-2 row
     * draws it in the main slot.
     */
    private UserRank lastRank;

    public AdapterUserRanks(Context context) {
        super(context, R.layout.layout_loocha_userrank_item);
    }

    static class ViewHolder {
        public UserAvatarView avatar;
        public TextView rankView;
        public TextView name;
        public TextView praise;
        public TextView depart;
        public View group;
        public View arrow;
        public View divider;
        public UserAvatarView secondAvatar;
        public View secondGroup;
        public TextView secondName;
        public TextView secondPraise;
        public TextView secondDepart;
        public View secondProfileArea;
        public ImageView secondImage;
    }

    /**
     * When null or empty, rows show the school name. Otherwise they show the department name.
     */
    private String schoolOrDepart;
    /**
     * A value of 1 sends every click to the gift list, ahead of the own-profile check.
     */
    private int userType;


    private void setText(TextView textView, String praiseNum) {
        textView.setText(praiseNum);
    }

    private void hideProfileArea(ViewHolder holder) {
        if (holder != null && holder.secondProfileArea != null && holder.secondImage != null) {
            // INVISIBLE rather than GONE keeps the second slot's space, so the single podium entry
            // stays in place.
            holder.secondProfileArea.setVisibility(View.INVISIBLE);
            holder.secondImage.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Besides filling the main slot, this tags the group with the user id and the cursor row that
     * a click should resolve to.
     */
    private void bindFirstItem(ViewHolder holder, UserRank userrank, int position) {
        if (holder == null || userrank == null)
            return;
        CacheUser cacheUser = new CacheUser(userrank.id, userrank.name, userrank.avatar);
        holder.avatar.setCacheUser(cacheUser);
        holder.name.setText(cacheUser.getDisplayName());
        CampusHelper.setVerifyName(holder.name, userrank.id);
        setText(holder.praise, userrank.praiseNum);

        if (StringUtil.isEmpty(schoolOrDepart)) {
            holder.depart.setText(userrank.school_name);
        } else {
            holder.depart.setText(userrank.depart_name);
        }

        holder.group.setTag(com.teltano.loochadroid.R.id.indexPosition, userrank.id);
        holder.group.setTag(com.teltano.loochadroid.R.id.position, position);
    }

    /**
     * Same as bindFirstItem but for the second slot, which exists only in the type-1 layout.
     */
    private void bindSecondItem(ViewHolder holder, UserRank userrank, int position) {
        if (holder == null || userrank == null)
            return;


        CacheUser cacheNuser = new CacheUser(userrank.id, userrank.name, userrank.avatar);
        holder.secondAvatar.setCacheUser(cacheNuser);
        holder.secondName.setText(cacheNuser.getDisplayName());
        CampusHelper.setVerifyName(holder.secondName, userrank.id);
        setText(holder.secondPraise, userrank.praiseNum);

        if (StringUtil.isEmpty(schoolOrDepart)) {
            holder.secondDepart.setText(userrank.school_name);
        } else {
            holder.secondDepart.setText(userrank.depart_name);
        }


        holder.secondGroup.setTag(com.teltano.loochadroid.R.id.indexPosition, userrank.id);
        holder.secondGroup.setTag(com.teltano.loochadroid.R.id.position, position);
    }

    /**
     * getFriend moves the adapter's shared cursor to the tapped row before its columns are read.
     */
    protected void onItemClick(View v) {
        int position = (Integer) v.getTag(com.teltano.loochadroid.R.id.position);

        ChatFriend friend = getFriend(position);
        if (friend == null)
            return;

        if (userType == 1) {
            Intent intent = new Intent(getContext(), ActCampusGiftList.class);
            intent.putExtra("cache_user", friend.getCacheUser());
            CampusActivityManager.startActivity(getContext(), intent);
            return;
        }
        // Login is checked first, so the stored user id is compared only for a logged-in user.
        // Tapping yourself opens screen code 5 instead of a profile.
        if (LoochaCookie.isLoginPass() && LoochaCookie.getLoochaUserId().equals(friend.friendId)) {
            CampusHelper.startActivityByCode(getContext(), 5);
            return;
        }
        Intent intent = new Intent(getContext(), ActSimpleProfile.class);
        intent.putExtra("cache_user", new CacheUser(friend.friendId, friend.friendName, friend.friendAvatar));
        CampusActivityManager.startActivity(getContext(), intent);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        // Any exception is printed and swallowed, and the row keeps whatever was set before the
        // throw.
        try {
            ViewHolder holder = (ViewHolder) view.getTag();
            int count = cursor.getCount();
            UserRank rank = new UserRank();
            rank.avatar = cursor.getString(cursor.getColumnIndex("_avatar"));
            rank.depart_name = cursor.getString(cursor.getColumnIndex("_depart_name"));
            rank.name = cursor.getString(cursor.getColumnIndex("_name"));
            rank.id = cursor.getString(cursor.getColumnIndex("_user_id"));
            // Praise is read as an int and turned into a string, so a null column yields "0".
            rank.praiseNum = String.valueOf(cursor.getInt(cursor.getColumnIndex("_praise_sum")));
            rank.school_name = cursor.getString(cursor.getColumnIndex("_school_name"));
            int flagIndex = cursor.getColumnIndex("_flag");
            if (flagIndex != -1) {
                cursor.getString(flagIndex);
            }
            // A recycled row may have had its groups or profile area hidden by an earlier
            // position-1 bind, so every bind first makes them visible again.
            if (holder != null && holder.group != null)
                holder.group.setVisibility(View.VISIBLE);
            if (holder != null && holder.secondGroup != null)
                holder.secondGroup.setVisibility(View.VISIBLE);
            if (holder != null && holder.secondProfileArea != null && holder.secondImage != null) {
                holder.secondProfileArea.setVisibility(View.VISIBLE);
                holder.secondImage.setVisibility(View.VISIBLE);
            }
            int position = cursor.getPosition();
            // Trace with 5 rows: position 0 fills its own row, position 1 is stashed and its row
            // hidden, position 2 shows the stash with click row 1 beside itself with click row 2,
            // and positions 3 and 4 are plain rows.
            if (position == 0){
                bindFirstItem(holder, rank, position);
            }else if (position == 1) {
                // With exactly two rows there is no position 2 to draw the stash, so rank 2 is
                // shown here in the main slot and the empty second slot is hidden.
                if (count == 2){
                    bindFirstItem(holder, rank, 1);
                    hideProfileArea(holder);
                }else {
                    if (holder != null && holder.group != null)
                        holder.group.setVisibility(View.GONE);
                    if (holder != null && holder.secondGroup != null)
                        holder.secondGroup.setVisibility(View.GONE);
                    lastRank = rank;
                    return;
                }

            } else if (position == 2) {
                // If lastRank is still null, the main slot keeps whatever a recycled view last
                // held.
                if (lastRank != null)
                    bindFirstItem(holder, lastRank, 1);
                bindSecondItem(holder, rank, position);
            } else {
                bindFirstItem(holder, rank, position);
            }
            // Every tenth rank gets a badge. Positions 9, 19 and so on up to 89 show 10 through
            // 90, and position 99 is excluded by the limit of 90.
            if (position % 10 == 9 && position < 90 && holder != null && holder.rankView != null) {
                holder.rankView.setVisibility(View.VISIBLE);
                holder.rankView.setText(String.valueOf(position + 1));
                holder.rankView.setBackgroundColor(getContext().getResources().getColor(R.color.rank_first));
            } else if (holder != null && holder.rankView != null) {
                holder.rankView.setVisibility(View.INVISIBLE);
            }
            if (holder != null && holder.divider != null) {
                // The divider is hidden only under the last row.
                if (position != cursor.getCount() - 1) holder.divider.setVisibility(View.VISIBLE);
                else holder.divider.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Leaves the shared cursor at the requested row and returns null when moveToPosition fails,
     * for example when the position is out of range.
     */
    protected ChatFriend getFriend(int position) {
        boolean b = getCursor().moveToPosition(position);
        if (b) {
            ChatFriend friend = new ChatFriend(getCursor().getString(getCursor().getColumnIndex("_user_id")),
                    getCursor().getString(getCursor().getColumnIndex("_name")),
                    getCursor().getString(getCursor().getColumnIndex("_avatar")));
            return friend;
        }
        return null;
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 0 is the lone top row, type 1 is used for positions 1 and 2 (the two-slot layout),
        // and type 2 is every plain row.
        if (position == 0) return 0;
        if (position == 1 || position == 2) return 1;
        return 2;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    @Override
    public View newView(final Context context, Cursor cursor, ViewGroup parent) {
        int position = cursor.getPosition();
        cursor.getCount();
        int type = getItemViewType(position);
        // The layout is switched before super.newView so that the view built for this row matches
        // its view type.
        switch (type) {
            case 0:
                setViewResource(R.layout.layout_loocha_userrank_first_item);
                break;
            case 1:
                setViewResource(R.layout.layout_loocha_userrank_second_item);
                break;
            default:
                setViewResource(R.layout.layout_loocha_userrank_item);
                break;
        }
        View view = super.newView(context, cursor, parent);
        ViewHolder holder = new ViewHolder();
        holder.avatar = (UserAvatarView) view.findViewById(R.id.id_loocha_friends_item_avatar);
        holder.group = view.findViewById(R.id.id_loocha_friends_item_group);

        // The main slot handles both clicks and long clicks, and the position tag set during
        // binding tells them which cursor row to use.
        holder.group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClick(v);
            }
        });

        holder.group.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                return onItemLongClick(v);
            }
        });

        // Only plain rows look up the rank badge, arrow and divider. In the other layouts these
        // fields stay null, which is why bindView null-checks them.
        if (type == 2) {
            holder.rankView = (TextView) view.findViewById(R.id.id_praise_rank);
            holder.arrow = view.findViewById(R.id.id_loocha_friends_item_arrow);
            holder.divider = view.findViewById(R.id.id_rank_divider);
        }
        holder.name = (TextView) view.findViewById(R.id.id_loocha_friends_item_name);
        holder.praise = (TextView) view.findViewById(R.id.id_loocha_friends_item_praise);
        holder.depart = (TextView) view.findViewById(R.id.id_loocha_friends_item_depart);

        // Only the two-slot layout gets second-slot views and listeners. bindSecondItem runs only
        // for position 2, which always uses this layout.
        if (type == 1) {
            holder.secondAvatar = (UserAvatarView) view.findViewById(R.id.id_loocha_friends_item_avatar_second);
            holder.secondGroup = view.findViewById(R.id.id_loocha_friends_item_group_second);

            holder.secondGroup.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(v);
                }
            });

            holder.secondGroup.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    return onItemLongClick(v);
                }
            });

            holder.secondName = (TextView) view.findViewById(R.id.id_loocha_friends_item_name_second);
            holder.secondPraise = (TextView) view.findViewById(R.id.id_loocha_friends_item_praise_second);
            holder.secondDepart = (TextView) view.findViewById(R.id.id_loocha_friends_item_depart_second);
            holder.secondProfileArea = view.findViewById(R.id.id_rank_profile_area_second);
            holder.secondImage = (ImageView) view.findViewById(R.id.id_second_image);
        }
        view.setTag(holder);
        return view;
    }
}
