/*
 * Shows the user's wallet history in a pull-to-refresh list. createRefreshView binds the list and
 * the empty-state image, creates HistoryAdapter and attaches WalletHistoryPresenter. The presenter
 * talks back through showWalletHistory, removeWalletHistory and showLoadFailed, and all three act
 * on the adapter's in-memory record list. A long press on a row opens a one-item dialog whose
 * choice hands that row's record to the presenter's deleteHistory.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.mvp.view.ConsumRecordView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ConsumRecordPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.WalletHistoryPresenter;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.model.server.pay.WalletHistory;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

public class ActConsumRecord extends ActSlidingPullToRefreshListView<ConsumRecordPresenter<ConsumRecordView>, ListView> implements ConsumRecordView {

    /**
     * Shown over the list only while the adapter holds no rows; its picture tells an empty result
     * apart from a network error.
     */
    ImageView emptyView;
    /**
     * Assigned in createRefreshView, and every presenter callback below goes through it, so those
     * callbacks need it to be set first.
     */
    HistoryAdapter adapter;


    /**
     * Keeps the wallet records in memory and renders one row per record. It is also the long-click
     * listener of every row it inflates, which is where the delete dialog comes from.
     */
    public class HistoryAdapter extends BaseAdapter implements View.OnLongClickListener {

        List<WalletHistory> records = new ArrayList<WalletHistory>();
        Context context;

        public HistoryAdapter(Context context) {
            this.context = context;
        }

        public void removeRecord(WalletHistory record) {
            if (record != null) {
                records.remove(record);
                notifyDataSetChanged();
            }
        }

        /**
         * Null input is ignored and leaves the rows unchanged. The list is cleared only when the
         * flag is false, and showWalletHistory passes its append flag here: append=false replaces
         * the rows, append=true adds the new page after the existing ones.
         */
        public void addRecords(List<WalletHistory> items, boolean needClear) {
            if (items == null)
                return;
            if (!needClear)
                records.clear();
            records.addAll(items);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return records.size();
        }

        @Override
        public Object getItem(int position) {
            return records.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Rows are recycled: the holder lookups and the long-click listener are set up once,
            // at inflation, and everything below is rebound on each call.
            if (convertView == null) {
                convertView = LayoutInflater.from(this.context).inflate(R.layout.layout_consum_record_item, null);
                holder = new ViewHolder();
                holder.avatarView = (UserAvatarView) convertView.findViewById(R.id.id_avatar);
                holder.titleView = (TextView) convertView.findViewById(R.id.id_title);
                holder.timeView = (TextView) convertView.findViewById(R.id.id_time);
                holder.moneyView = (TextView) convertView.findViewById(R.id.id_money);
                holder.stateView = (TextView) convertView.findViewById(R.id.id_state);
                holder.dividerView = convertView.findViewById(R.id.id_divider);
                convertView.setOnLongClickListener(this);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final WalletHistory history = (WalletHistory) getItem(position);
            // A null user selects the channel-icon branch below and makes the red-packet and
            // refund titles fall back to the logged-in user's name.
            final UserEntity user = history.user;
            if (user == null) {
                // records without a counterpart user show the payment channel icon
                if (history.type == 3 || history.type == 7 || history.type == 9) {
                    holder.avatarView.setImageResource(R.drawable.ic_pay_record_alipay);
                } else if (history.type == 4 || history.type == 10) {
                    holder.avatarView.setImageResource(R.drawable.ic_pay_record_bestpay);
                } else if (history.type == 2 || history.type == 8) {
                    holder.avatarView.setImageResource(R.drawable.ic_pay_record_weichat);
                } else if (history.type == 11) {
                    holder.avatarView.setAvatar(history.icon);
                } else if (history.type == 12) {
                    holder.avatarView.setImageResource(R.drawable.ic_pay_record_live_room);
                } else {
                    holder.avatarView.setAvatar(LoochaCookie.getLoginUser().avatar);
                }
            } else {
                // Users that LoochaCookie.isAdminCampus accepts show the launcher icon instead of
                // their own avatar.
                if (LoochaCookie.isAdminCampus(user.id)) {
                    holder.avatarView.setAvatar(null);
                    holder.avatarView.setImageResourceInner(R.drawable.ic_launcher);
                } else
                    holder.avatarView.setAvatar(user.avatar);
            }
            holder.timeView.setText(TimeUtil.formatRecordTime(history.time));
            String title = "";
            // Types with no case here, for example 5, keep the empty title. Types 0 and 1 share
            // the red-packet text, 3 and 7 share the alipay text, and 11 uses the name carried on
            // the record.
            switch (history.type) {
                case 0:
                case 1:
                    title = context.getString(R.string.str_history_item_red_packet, (user == null || TextUtils.isEmpty(user.name)) ? LoochaCookie.getLoginUser().name : user.name);
                    break;

                case 6:
                    title = (user == null || TextUtils.isEmpty(user.name)) ? LoochaCookie.getLoginUser().name : user.name;
                    break;
                case 13:
                    title = context.getString(R.string.str_history_item_award);
                    break;
                case 7:
                case 3:
                    title = context.getString(R.string.str_history_item_alipay);
                    break;
                case 2:
                    title = context.getString(R.string.str_history_item_weichat);
                    break;
                case 4:
                    title = context.getString(R.string.str_history_item_telecom);
                    break;
                case 9:
                    title = context.getString(R.string.str_history_item_charge_alipay);
                    break;
                case 10:
                    title = context.getString(R.string.str_history_item_charge_telecom);
                    break;
                case 8:
                    title = context.getString(R.string.str_history_item_charge_wx);
                    break;
                case 11:
                    title = history.name;
                    break;
                case 12:
                    title = context.getString(R.string.str_history_item_live_room);
                    break;
            }
            holder.titleView.setText(title);

            // The sign only picks the resource; the absolute value is what gets formatted. Money
            // -250 uses str_history_item_fu with formatMoney(250), and 0 counts as non-negative,
            // so it uses str_history_item_zhen.
            holder.moneyView.setText(context.getString(history.money >= 0 ? R.string.str_history_item_zhen : R.string.str_history_item_fu, StringUtil.formatMoney(Math.abs(history.money))));
            // The colour is reset on every bind because only type 11 changes it below; without the
            // reset, a recycled row would keep a cancel or pay colour from an earlier record.
            holder.stateView.setTextColor(context.getResources().getColor(R.color.color_record_normal));
            if (history.type == 6) {
                holder.stateView.setText(R.string.str_history_item_refund);
            } else if ((history.type == 2 || history.type == 3 || history.type == 4) && history.state == 0) {
                holder.stateView.setText(R.string.str_history_item_verify);
            } else if (history.type == 7) {
                holder.stateView.setText(R.string.str_history_item_reject);
            } else if (history.type == 11) {
                // For type 11, a state of 20 or more gets the cancel colour and lower values get
                // the pay colour. The text itself comes from stateDesc.
                if (history.state >= 20) {
                    holder.stateView.setTextColor(context.getResources().getColor(R.color.color_store_cancel));
                } else {
                    holder.stateView.setTextColor(context.getResources().getColor(R.color.color_order_pay_text));
                }
                holder.stateView.setText(history.stateDesc);
            } else {
                holder.stateView.setText("");
            }

            // Only the last row hides its divider: with 3 rows, positions 0 and 1 show it and
            // position 2 hides it.
            if (position < getCount() - 1)
                holder.dividerView.setVisibility(View.VISIBLE);
            else
                holder.dividerView.setVisibility(View.GONE);

            // Stores the shown record on the row so onLongClick knows which record was pressed. It
            // is rewritten on every bind because the view may be reused for another position.
            convertView.setTag(R.id.id_cache_data, history);
            return convertView;
        }

        /**
         * Returns false when the row carries no record, so the long press is not consumed.
         * Otherwise it shows the dialog and returns true; the adapter changes only when
         * removeWalletHistory is later called.
         */
        @Override
        public boolean onLongClick(View v) {
            final WalletHistory history = (WalletHistory) v.getTag(R.id.id_cache_data);
            if (history == null)
                return false;
            new CustomDialog.Builder(context).setTitle(R.string.menu_dialog_default_title).setItems(new String[]{getString(R.string.menu_delete_history)}, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    getPresenter().deleteHistory(history);
                }
            }).create().show();
            return true;
        }
    }

    /**
     * Cached child views of one row, kept as the row's default tag.
     */
    static class ViewHolder {
        UserAvatarView avatarView;
        TextView titleView;
        TextView timeView;
        TextView moneyView;
        TextView stateView;
        View dividerView;
    }

    @Override
    public void removeWalletHistory(WalletHistory record) {
        adapter.removeRecord(record);
    }

    @Override
    public void showWalletHistory(List<WalletHistory> items, boolean append) {
        adapter.addRecords(items, append);
        showLoadFailed(false);
    }

    @Override
    public void showLoadFailed(boolean netError) {
        if (adapter.records.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            if (netError)
                emptyView.setImageResource(R.drawable.consum_record_net_error);
            else
                emptyView.setImageResource(R.drawable.consum_record_empty);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public String getPageId() {
        return "P_5_2";
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {

        PullToRefreshListView pullView = (PullToRefreshListView) findViewById(R.id.id_list);
        emptyView = (ImageView) findViewById(R.id.id_empty_view);
        adapter = new HistoryAdapter(this);
        pullView.getRefreshableView().setAdapter(adapter);
        setPresenter(new WalletHistoryPresenter());
        return pullView;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        // Only a pull at the end of the list starts a load; pulling from the top does nothing.
        return PullToRefreshBase.Mode.PULL_FROM_END;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_consum_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.WhiteBgTheme);
        setTitleRes(R.string.str_my_consum);
    }
}
