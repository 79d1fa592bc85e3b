/*
 * Shows a pageable list of award records, each row with avatar, name and formatted amount.
 * createRefreshView builds the list adapter and the AwardHistoryPresenter. Results arrive through
 * showAwardList and failures through showLoadError. An image stands in for the list while it has
 * no rows, telling an empty history from a load error, and tapping an avatar opens that user's
 * simple profile.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.AwardRecordView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.AwardRecordPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.AwardHistoryPresenter;
import com.teltano.loochadroid.model.server.pay.AwardHistory;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ActAwardRecord extends ActSlidingPullToRefreshListView<AwardRecordPresenter<AwardRecordView>, ListView> implements AwardRecordView {

    AwardHistoryAdapter adapter;
    ImageView emptyView;

    @Override
    public void showAwardList(List<AwardHistory> records, boolean append) {
        // A successful load counts as no error, so if the image is still needed it shows the
        // empty-history picture.
        adapter.addRecords(records, append);
        showLoadError(false);
    }

    @Override
    public void showLoadError(boolean hasError) {
        // The image appears only when there are no rows; if rows are already shown, a later error
        // keeps the list and hides the image.
        if(adapter.records.isEmpty()) {
            emptyView.setVisibility(View.VISIBLE);
            if(hasError) {
                emptyView.setImageResource(R.drawable.consum_record_net_error);
            } else {
                emptyView.setImageResource(R.drawable.consum_record_empty);
            }

        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        // Pulling only from the end lets the user load more records at the bottom; there is no
        // pull-down refresh at the top.
        return PullToRefreshBase.Mode.PULL_FROM_END;
    }

    @Override
    protected PullToRefreshBase<ListView> createRefreshView() {
        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.id_list);
        emptyView = (ImageView) findViewById(R.id.id_empty_view);
        // The adapter is created here, so showAwardList and showLoadError depend on
        // createRefreshView having run first.
        adapter = new AwardHistoryAdapter(this);
        listView.getRefreshableView().setAdapter(adapter);
        setPresenter(new AwardHistoryPresenter());
        return listView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_consum_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme(R.style.WhiteBgTheme);
        this.setTitleRes(R.string.str_award_list);
    }

    /**
     * Adapter over a single AwardHistory list; rows reuse their child views through ViewHolder,
     * and the adapter also handles avatar taps.
     */
    public class AwardHistoryAdapter extends BaseAdapter implements View.OnClickListener {

        List<AwardHistory> records = new ArrayList<AwardHistory>();
        Context context;

        public AwardHistoryAdapter(Context context) {
            this.context = context;
        }

        public void addRecords(List<AwardHistory> newRecords, boolean append) {
            // A null page changes nothing and does not trigger a redraw.
            if(newRecords == null) {
                return;
            }
            if(append) {
                records.addAll(newRecords);
            } else {
                // Replacing keeps the caller's list object itself, so a later append adds to that
                // same list.
                records = newRecords;
            }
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
            ViewHolder holder = null;
            if(convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_award_record_item, null);
                holder = new ViewHolder();
                holder.avatarView = (LoadableImageView)convertView.findViewById(R.id.id_avatar);
                holder.nameView = (TextView) convertView.findViewById(R.id.id_name);
                holder.moneyView = (TextView) convertView.findViewById(R.id.id_money);
                holder.divider = convertView.findViewById(R.id.id_divider);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder)convertView.getTag();
            }
            AwardHistory record = records.get(position);
            holder.avatarView.load(record.avatar);
            holder.nameView.setText(record.name);
            holder.moneyView.setText(context.getString(R.string.str_award_yuan, StringUtil.formatMoney(record.money)));
            // Only the last row hides its divider; with 3 records, positions 0 and 1 show it and
            // position 2 does not.
            if(position < records.size() - 1) {
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
            // The row's user is stored in the avatar's tag so the shared click listener knows
            // which profile to open.
            holder.avatarView.setTag(R.id.cache_element, record.getUser());
            holder.avatarView.setOnClickListener(this);
            return convertView;
        }

        @Override
        public void onClick(View v) {

            if(v.getId() == R.id.id_avatar) {
                CacheUser user = (CacheUser)v.getTag(R.id.cache_element);
                // Tapping the avatar of a record that has no user does nothing.
                if(user != null) {
                    Intent intent = new Intent(context, ActSimpleProfile.class);
                    intent.putExtra("cache_user", user);
                    CampusActivityManager.startActivityWithCheck(context, intent);
                }
            }
        }
    }

    /**
     * Holds a row's child views so getView looks them up once per inflated row.
     */
    static class ViewHolder {
        LoadableImageView avatarView;
        TextView nameView;
        TextView moneyView;
        View divider;
    }
}
