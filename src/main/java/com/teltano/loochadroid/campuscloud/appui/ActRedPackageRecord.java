/*
 * Shows a pull-to-refresh list of red package (bonus) history with a summary header, fed by a
 * BonusHistoryPresenter set in onCreate. createRefreshView builds the header views and the
 * RecordAdapter, so showSummary and showHistorys rely on the fields it assigns and must run after
 * it. The presenter hands each page to showHistorys, which refreshes the header and then replaces
 * or appends rows in the adapter. Each row carries its BonusHistory as a view tag, so onClick can
 * pass the tapped record back to the presenter.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.RedPackageRecordPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.BonusHistoryPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.RedPackageRecordView;
import com.teltano.loochadroid.model.server.pay.BonusHistory;
import com.teltano.loochadroid.model.server.pay.BonusHistorys;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class ActRedPackageRecord extends ActSlidingPullToRefreshListView<RedPackageRecordPresenter<RedPackageRecordView>, ListView>
        implements View.OnClickListener, RedPackageRecordView {

    private UserAvatarView avatarView;
    private TextView messageText;
    private TextView messageText2;
    private TextView messageText3;
    private TextView sumText;
    private TextView countText;
    private RecordAdapter adapter;

    /**
     * Fills the header from the page's totals: the avatar changes only when the page names a user,
     * the sum goes through formatMoney, and the received and sent counts go into the bonus_record
     * format string.
     */
    public void showSummary(BonusHistorys historys) {
        if (historys.user != null) {
            avatarView.setCacheUser(new CacheUser(historys.user.id, historys.user.name, historys.user.avatar));
        }
        sumText.setText(StringUtil.formatMoney(historys.money));
        messageText3.setText(getString(R.string.bonus_record, historys.recieveCount, historys.sendCount));

    }

    @Override
    public void showHistorys(BonusHistorys historys, boolean isLoadMore) {
        // A null page leaves both the header and the rows as they are.
        if (historys == null) {
            return;
        }
        showSummary(historys);
        // The header is already updated here, but a missing or empty list returns before the
        // adapter, so the existing rows stay even on a refresh.
        if (historys.getList() == null || historys.getList().isEmpty()) {
            return;
        }
        adapter.addItems(historys.getList(), isLoadMore);
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        PullToRefreshListView list = (PullToRefreshListView) findViewById(R.id.id_list);
        // Dividers are turned off next to the header and footer so that the header view joins the
        // first row without a line between them.
        list.getRefreshableView().setFooterDividersEnabled(false);
        list.getRefreshableView().setHeaderDividersEnabled(false);
        View head = getLayoutInflater().inflate(R.layout.layout_red_package_for_group_head_small_avatar, null);
        avatarView = (UserAvatarView) head.findViewById(R.id.id_avatar);
        messageText = (TextView) head.findViewById(R.id.id_red_package_message);
        messageText2 = (TextView) head.findViewById(R.id.id_red_package_message_2);
        messageText3 = (TextView) head.findViewById(R.id.id_red_package_message_3);
        sumText = (TextView) head.findViewById(R.id.id_my_wallet_sum);
        countText = (TextView) head.findViewById(R.id.id_count);
        // Only the avatar, the sum and the third message line stay visible in this header; the
        // other message lines and the count are hidden.
        messageText.setVisibility(View.GONE);
        messageText2.setVisibility(View.GONE);
        countText.setVisibility(View.GONE);
        // The header is added before setAdapter, which older ListView versions require.
        list.getRefreshableView().addHeaderView(head);
        // The activity is both the Context and the click listener for every row.
        adapter = new RecordAdapter(this, this);
        list.setAdapter(adapter);
        return list;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        // Lets the list be pulled from both ends, top and bottom.
        return PullToRefreshBase.Mode.BOTH;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_new_friends_list;
    }

    @Override
    public void onClick(View view) {
        // Rows get this tag in RecordAdapter.getView; a click on a view without it has a null tag
        // and is ignored.
        BonusHistory cache = (BonusHistory) view.getTag(R.id.id_cache_data);
        if (cache != null) {
            getPresenter().onHistoryClick(cache);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.red_package_record);
        setTitleBarColor(this.getResources().getColor(R.color.color_red_package_red));
        setPresenter(new BonusHistoryPresenter());

    }

    static class ViewHolder {
        public UserAvatarView avatarView;
        public TextView nameText;
        public TextView countText;
        public TextView contentText;
        public TextView timeText;
        public View divider1;
        public View divider2;

    }

    /**
     * Holds its own list of records. addItems either replaces the list or appends to it, and
     * getView binds one record to each recycled row.
     */
    static class RecordAdapter extends BaseAdapter {
        List<BonusHistory> items;
        Context context;
        View.OnClickListener clickListener;

        public RecordAdapter(Context context, View.OnClickListener clickListener) {
            this.context = context;
            items = new ArrayList<BonusHistory>();
            this.clickListener = clickListener;
        }

        /**
         * A null list is ignored without clearing or notifying. Otherwise isLoadMore false clears
         * first, so a refresh replaces the rows while a load-more adds to the end.
         */
        public void addItems(List<BonusHistory> more, boolean isLoadMore) {
            if (more != null) {
                if (!isLoadMore) {
                    items.clear();
                }
                items.addAll(more);
                notifyDataSetChanged();
            }
        }

        public int getCount() {
            return items.size();
        }

        public Object getItem(int i) {
            return i;
        }

        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // The holder and click listener are attached only when a row is first inflated; a
            // recycled view reuses both.
            if (view == null) {
                view = LayoutInflater.from(context).inflate(R.layout.layout_red_package_list_item, null);
                holder = new ViewHolder();
                holder.avatarView = (UserAvatarView) view.findViewById(R.id.id_avatar);
                holder.nameText = (TextView) view.findViewById(R.id.id_name);
                holder.countText = (TextView) view.findViewById(R.id.id_count);
                holder.contentText = (TextView) view.findViewById(R.id.id_text);
                holder.timeText = (TextView) view.findViewById(R.id.id_time);
                holder.divider1 = view.findViewById(R.id.id_divider_1);
                holder.divider2 = view.findViewById(R.id.id_divider_2);
                view.setOnClickListener(this.clickListener);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            BonusHistory item = items.get(i);
            // The record tag is set on every bind, because a recycled row now shows a different
            // record than before.
            view.setTag(R.id.id_cache_data, item);
            if (item.user == null) {
                holder.nameText.setText("");
                holder.avatarView.setAvatar("");
            } else {
                // For an admin campus user, the avatar URL is cleared before the launcher icon is
                // set, so the icon is shown instead of a fetched image.
                if (LoochaCookie.isAdminCampus(item.user.id)) {
                    holder.avatarView.setAvatar(null);
                    holder.avatarView.setImageResourceInner(R.drawable.ic_launcher);
                } else {
                    holder.avatarView.setAvatar(item.user.avatar);
                }
                // Type 1 rows show the user's display name. Other rows name the package kind:
                // bonusType 0 is a single package, and any other value is a group package
                // formatted with item.count.
                if (item.type == 1) {
                    CacheUser cacheUser = new CacheUser(item.user);
                    holder.nameText.setText(cacheUser.getDisplayName());
                } else {
                    if (item.bonusType == 0) {
                        holder.nameText.setText(R.string.single_red_package);
                    } else {
                        holder.nameText.setText(context.getString(R.string.group_red_package, item.count));
                    }
                }
            }
            holder.timeText.setTextColor(context.getResources().getColor(R.color.text_enable));
            holder.timeText.setText(TimeUtil.formatTime(context, item.time));
            holder.divider2.setVisibility(View.GONE);

            // For rewardTypeId 0 the sign chooses the string and the absolute value is formatted,
            // so money -250 uses str_history_item_fu with formatMoney(250). Any other reward type
            // shows rewardName.
            if (item.rewardTypeId == 0) {
                holder.countText.setText(context.getString(item.money >= 0 ? R.string.str_history_item_zhen : R.string.str_history_item_fu, StringUtil.formatMoney(Math.abs(item.money))));
            } else {
                holder.countText.setText(item.rewardName);
            }
            return view;
        }
    }
}
