/*
 * Shows cover people in a pull-to-refresh grid. CoverInfoListPresenter, set in onCreate, hands
 * pages of CoverInfo to setItems, which fills CoverAdapter. getDataList gives the presenter the
 * adapter's own list back. Each cell carries its CoverInfo as a tag, and tapping a cell logs a
 * statistics event and asks the presenter to show that entry's detail.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.CoverListView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CoverListPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.CoverInfoListPresenter;
import com.teltano.loochadroid.model.server.CoverInfo;
import com.teltano.loochadroid.ui.controls.download.SimpleLoadableImageView;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ActCoverPeopleList extends ActSlidingPullToRefreshBase<CoverListPresenter<CoverListView<List<CoverInfo>>>, GridView> implements OnClickListener, CoverListView<List<CoverInfo>> {

    /**
     * Assigned in createRefreshView; setItems and getDataList both reach the data through it.
     */
    CoverAdapter adapter;

    @Override
    public void setItems(List<CoverInfo> items, boolean append) {
        adapter.addItems(items, append);
    }

    @Override
    public String getPageId() {
        return "P_19_3";
    }

    @Override
    protected PullToRefreshBase<GridView> createRefreshView() {
        PullToRefreshGridView refreshView = (PullToRefreshGridView) findViewById(R.id.id_grid);
        adapter = new CoverAdapter(this);
        refreshView.setAdapter(adapter);
        return refreshView;
    }

    @Override
    protected PullToRefreshBase.Mode getPullMode() {
        // Only a pull at the end of the grid starts a load.
        return PullToRefreshBase.Mode.PULL_FROM_END;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_cover_people_list;
    }

    @Override
    public void onClick(View v) {
        if (v.getTag(R.id.id_cache) != null && v.getTag(R.id.id_cache) instanceof CoverInfo) {
            StatisticsAgentUtil.onEvent(this, "E_19_3_1");
            CoverInfo info = (CoverInfo) v.getTag(R.id.id_cache);
            getPresenter().showDetail(info);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.cover_people_list);
        setPresenter(new CoverInfoListPresenter());
    }

    @Override
    public List<CoverInfo> getDataList() {
        return adapter.getItems();
    }

    /**
     * Keeps the cover entries in memory and binds them to grid cells. It holds no click logic
     * itself and gives each inflated cell the activity as its click listener.
     */
    class CoverAdapter extends BaseAdapter {
        Context context;
        List<CoverInfo> items;

        public CoverAdapter(Context context) {
            this.context = context;
            items = new ArrayList<CoverInfo>();
        }

        public List<CoverInfo> getItems() {
            return items;
        }

        /**
         * Clears the list before adding only when append is false; notifyDataSetChanged then
         * redraws the grid.
         */
        public void addItems(List<CoverInfo> newItems, boolean append) {
            if (!append) items.clear();
            items.addAll(newItems);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Child views are looked up once per inflated cell and cached in a ViewHolder tag, so
            // a recycled cell reuses them.
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_cover_people_list_item, null);
                holder = new ViewHolder();
                holder.avatarView = (SimpleLoadableImageView) convertView.findViewById(R.id.id_avatar);
                holder.tagView = (ImageView) convertView.findViewById(R.id.id_tag);
                holder.titleView = (ImageView) convertView.findViewById(R.id.id_title);
                holder.crownView = (ImageView) convertView.findViewById(R.id.id_title_1);
                holder.nameView = (TextView) convertView.findViewById(R.id.id_name);
                holder.schoolView = (TextView) convertView.findViewById(R.id.id_school);
                holder.dateView = (TextView) convertView.findViewById(R.id.id_date);
                convertView.setTag(holder);
                convertView.setOnClickListener(ActCoverPeopleList.this);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            CoverInfo info = items.get(position);
            // Rewritten on each bind because a recycled cell may now show a different entry, and
            // onClick reads this tag.
            convertView.setTag(R.id.id_cache, info);
            switch (info.gender) {
                case 1:
                    holder.tagView.setImageResource(R.drawable.cover_people_tag_male);
                    holder.nameView.setTextColor(getResources().getColor(R.color.color_cover_people_list_item_name_male));
                    break;
                case 2:
                    holder.tagView.setImageResource(R.drawable.cover_people_tag_female);
                    holder.nameView.setTextColor(getResources().getColor(R.color.color_cover_people_list_item_name_female));
                    break;
            }
            holder.avatarView.load(info.coverimg.src);
            holder.nameView.setText(info.name);
            holder.schoolView.setText(info.schoolName);
            // The date label is the cover_index_2 string filled with the formatted issue number.
            holder.dateView.setText(getString(R.string.cover_index_2, StringUtil.formatNumber(String.valueOf(info.issue))));
            // Types 1 and 2 pick the month or year title and crown images. Other types set
            // resource 0 to clear both, so a recycled cell does not keep the previous entry's
            // badge.
            switch (info.type) {
                case 1:
                    holder.titleView.setImageResource(R.drawable.ic_cover_title_month);
                    holder.crownView.setImageResource(R.drawable.ic_crown_month);
                    break;
                case 2:
                    holder.titleView.setImageResource(R.drawable.ic_cover_title_year);
                    holder.crownView.setImageResource(R.drawable.ic_crown_year);
                    break;
                default:
                    holder.titleView.setImageResource(0);
                    holder.crownView.setImageResource(0);
                    break;
            }
            return convertView;
        }
    }

    /**
     * Cached child views of one grid cell.
     */
    static class ViewHolder {
        public SimpleLoadableImageView avatarView;
        public ImageView tagView;
        public ImageView titleView;
        public ImageView crownView;
        public TextView nameView;
        public TextView schoolView;
        public TextView dateView;
    }
}
