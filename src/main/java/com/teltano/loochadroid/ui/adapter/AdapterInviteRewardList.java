/*
 * Binds cursor rows of invited users to list items showing avatar, name, mobile and reward
 * details, and opens a user's profile on click. newView inflates a row once, caches its child
 * views in an InviteRewardViewHolder as the plain tag and installs a click listener. bindView
 * clears and refills that holder and records the cursor position under a keyed tag, which the
 * listener passes to handleItemClick. Rows whose _user_id is "0" get only a name and mobile and
 * ignore clicks. Otherwise a received bonus replaces the price and count, and unitPrice and
 * received take turns being visible through showUnitPrice and showReceived.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSimpleProfile;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.LogUtil2;
import com.teltano.loochadroid.utils.StringUtil;

import java.text.DecimalFormat;

public class AdapterInviteRewardList extends LoadContentAdapter {
    private String logTag = AdapterGroups.class.getSimpleName();

    public AdapterInviteRewardList(Context context) {
        super(context, R.layout.layout_campus_invite_reward_item);
    }

    static class InviteRewardViewHolder {
        public UserAvatarView avatar;
        public TextView name;
        public TextView mobile;
        public TextView unitPrice;
        public TextView averageCount;
        public TextView received;
    }

    /**
     * Shows the price in place of the received label; the two views are never left visible
     * together by these helpers.
     */
    private void showUnitPrice(InviteRewardViewHolder h) {
        h.unitPrice.setVisibility(View.VISIBLE);
        h.received.setVisibility(View.GONE);
    }

    /**
     * The average count goes INVISIBLE rather than GONE, so it still keeps its space in the row.
     */
    private void showReceived(InviteRewardViewHolder h) {
        h.received.setText(R.string.got_bonus);
        h.unitPrice.setVisibility(View.GONE);
        h.received.setVisibility(View.VISIBLE);
        h.averageCount.setVisibility(View.INVISIBLE);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        InviteRewardViewHolder h = (InviteRewardViewHolder) view.getTag();
        String userId = cursor.getString(cursor.getColumnIndex("_user_id"));
        String userAvatar = cursor.getString(cursor.getColumnIndex("_avatar"));
        String userName = cursor.getString(cursor.getColumnIndex("_name"));
        String mobile = cursor.getString(cursor.getColumnIndex("_mobile"));
        String unitPrice = cursor.getString(cursor.getColumnIndex("_money"));
        String averageCount = cursor.getString(cursor.getColumnIndex("_count"));
        String received = cursor.getString(cursor.getColumnIndex("_receive"));

        view.setTag(com.teltano.loochadroid.R.id.position, cursor.getPosition());

        h.avatar.setAvatar(userAvatar);
        // Views are recycled, so every text is cleared before the early returns below could leave
        // another row's values on screen.
        h.name.setText("");
        h.mobile.setText("");
        h.unitPrice.setText("");
        h.averageCount.setText("");
        h.received.setText("");

        // A "0" id takes its name from _display_name when the cursor has that column
        // (getColumnIndex returns -1 otherwise) and shows no reward details.
        if ("0".equals(userId)) {
            String displayName = "";
            int nameIndex = cursor.getColumnIndex("_display_name");
            if (nameIndex != -1) {
                displayName = cursor.getString(nameIndex);
            }
            h.name.setText(displayName);
            h.mobile.setText(mobile);
            return;
        }

        h.name.setText(userName);
        h.mobile.setText(mobile);
        //显示领取信息
        if ("true".equals(received)) {
            showReceived(h);
            return;
        }
        //显示红包相关信息
        if (StringUtil.isEmpty(unitPrice) || "0".equals(unitPrice)) {
            h.unitPrice.setVisibility(View.GONE);
        } else {
            // _money is read as cents: "150" gives 1.50 and shows "1.50", while "5" gives 0.05 and
            // shows ".05", since "#.00" forces no integer digit. A value that is not an integer
            // string makes Integer.valueOf throw.
            int unitPriceInt = Integer.valueOf(unitPrice);
            double unitPriceDouble = (double) unitPriceInt / 100;
            h.unitPrice.setText(getContext().getString(R.string.unit_price, new DecimalFormat("#.00").format(unitPriceDouble)));
            showUnitPrice(h);
        }
        // The count text is used as stored; an empty value or "0" hides it.
        if (StringUtil.isEmpty(averageCount) || "0".equals(averageCount)) {
            h.averageCount.setVisibility(View.GONE);
        } else {
            h.averageCount.setText(getContext().getString(R.string.average_count, averageCount));
            h.averageCount.setVisibility(View.VISIBLE);
        }
    }

    public void handleItemClick(int position, View v) {
        Cursor c = getCursor();
        if (!c.moveToPosition(position)) {
            LogUtil2.warn(logTag, "cursor can't move to position error");
            return;
        }
        String userId = c.getString(c.getColumnIndex("_user_id"));
        // A "0" id has no profile to open, so the click is dropped after the cursor move.
        if ("0".equals(userId)) {
            return;
        }
        String userAvatar = c.getString(c.getColumnIndex("_avatar"));
        String userName = c.getString(c.getColumnIndex("_name"));
        // The profile screen gets the id, name and avatar from the cursor row inside a CacheUser.
        CacheUser cacheUser = new CacheUser(userId, userName, userAvatar);
        //跳转个人信息
        Intent intent = new Intent(getContext(), ActSimpleProfile.class);
        intent.putExtra("cache_user", cacheUser);
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        View retView = super.newView(context, cursor, parent);
        retView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position comes from the keyed tag written in bindView, so a row must be
                // bound before it can be clicked.
                int position = (Integer) v.getTag(com.teltano.loochadroid.R.id.position);
                handleItemClick(position, v);
            }
        });
        InviteRewardViewHolder h = new InviteRewardViewHolder();
        h.avatar = (UserAvatarView) retView.findViewById(R.id.id_loocha_item_avatar);
        h.name = (TextView) retView.findViewById(R.id.id_loocha_item_name);
        h.mobile = (TextView) retView.findViewById(R.id.id_loocha_item_mobile);
        h.unitPrice = (TextView) retView.findViewById(R.id.id_unit_price);
        h.averageCount = (TextView) retView.findViewById(R.id.id_loocha_item_average_count);
        h.received = (TextView) retView.findViewById(R.id.id_received);
        // The holder is the plain tag, and the position lives under its own key, so the two never
        // overwrite each other.
        retView.setTag(h);
        return retView;
    }
}
