/*
 * Shows a list of small-classify entries that cannot be pulled to refresh. Each row shows an icon,
 * a name, a description, a shortened view count and an icon that toggles the entry's top position.
 * getPullToRefreshBase is overridden from the base layout class. It finds the views and creates
 * both the adapter and a SmallClassifyPresenter. setData, the CampusSubscribeView callback,
 * replaces the adapter's items. The inner adapter stores the bound entry as a keyed tag on the row
 * and on its toggle icon. A click then passes that exact entry to the presenter's openClassify or
 * toggleTop and records a statistics event.
 */
package com.teltano.loochadroid.ui.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.cachebean.CacheSmallClassify;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SmallClassifyPresenterContract;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.SmallClassifyPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.CampusSubscribeView;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.view.PullToRefreshLayout;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class CampusSubcribeNew extends PullToRefreshLayout<SmallClassifyPresenterContract<CampusSubscribeView>, ListView> implements CampusSubscribeView {

    public PullToRefreshListView listView;
    public SubscribeAdapter adapter;
    public RelativeLayout emptyGroup;

    public CampusSubcribeNew(Context context) {
        super(context);
        initView();
    }

    public CampusSubcribeNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Delegates to the two-argument constructor, so defStyle never reaches the base class.
     */
    public CampusSubcribeNew(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs);
    }

    private void initView() {
    }

    @Override
    protected int getLayoutResourceId() {
        return R.layout.layout_new_subcribe;
    }

    @Override
    protected PullToRefreshBase getPullToRefreshBase() {
        // The adapter and presenter are only created here. setData and the click handler both
        // depend on this method having run first.
        listView = (PullToRefreshListView) findViewById(R.id.id_live_list);
        emptyGroup = (RelativeLayout) findViewById(R.id.id_empty_group);
        // The empty-state group starts hidden.
        emptyGroup.setVisibility(View.GONE);
        adapter = new SubscribeAdapter(getContext());
        listView.setAdapter(adapter);
        setPresenter(new SmallClassifyPresenter());
        return listView;
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        // Pull gestures are turned off, so the list only shows what setData supplies.
        return PullToRefreshBase.Mode.DISABLED;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void setData(List<CacheSmallClassify> items) {
        adapter.setItems(items);
    }

    class SubscribeAdapter extends BaseAdapter implements View.OnClickListener {
        Context context;
        List<CacheSmallClassify> items;

        public SubscribeAdapter(Context context) {
            this.context = context;
            items = new ArrayList<>();
        }

        /**
         * Builds a short form using a one-decimal pattern plus a unit string resource. For
         * example, 123456 gives 123456 / 10000F = 12.3456, which formats as "12.3" followed by the
         * campus_ten_thousand text. A count of 5000 stays as "5000". Counts of 100000000 or more
         * are divided by 100000000 and take the campus_ten_million text.
         */
        private String formatCount(int count) {
            DecimalFormat decimalFormat = new DecimalFormat(".0");
            if (count >= 100000000) {
                return decimalFormat.format(count / 100000000F) + getResources().getString(R.string.campus_ten_million);
            } else if (count >= 10000) {
                return decimalFormat.format(count / 10000F) + getResources().getString(R.string.campus_ten_thousand);
            } else {
                return String.valueOf(count);
            }
        }


        /**
         * The list is kept by reference, not copied. notifyDataSetChanged makes the ListView call
         * getCount and getView again against it.
         */
        public void setItems(List<CacheSmallClassify> items) {
            this.items = items;
            this.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the id, so ids change whenever items are inserted or
            // removed.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Only a freshly inflated row gets its holder and listeners. The adapter itself is the
            // one listener for every row, and it reads the row's current entry from the keyed tag
            // at click time.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                // Inflating with a null parent discards the item layout's root layout parameters.
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_subcribe_item_new, null);
                viewHolder.image = (LoadableImageView) convertView.findViewById(R.id.id_load_image);
                viewHolder.title = (TextView) convertView.findViewById(com.teltano.loochadroid.circle.R.id.id_title);
                viewHolder.content = (TextView) convertView.findViewById(com.teltano.loochadroid.R.id.id_content);
                viewHolder.readCount = (TextView) convertView.findViewById(R.id.id_schoolmate_read_count);
                viewHolder.line = convertView.findViewById(com.teltano.loochadroid.R.id.id_temp_line1);
                viewHolder.condition = (ImageView) convertView.findViewById(R.id.id_condition);
                viewHolder.condition.setOnClickListener(this);
                convertView.setOnClickListener(this);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            CacheSmallClassify cacheSmallClassify = (CacheSmallClassify) getItem(position);
            viewHolder.image.load(cacheSmallClassify.getIcon());
            viewHolder.title.setText(cacheSmallClassify.name);
            viewHolder.content.setText(cacheSmallClassify.des);
            viewHolder.readCount.setText(formatCount(cacheSmallClassify.vCount));
            // A positive user_order shows the cancel-top icon. Zero or below shows the confirm-top
            // icon.
            if (cacheSmallClassify.user_order > 0) {
                viewHolder.condition.setImageResource(R.drawable.ic_cancel_top);
            } else {
                viewHolder.condition.setImageResource(R.drawable.ic_confirm_top);
            }
            // Draws a divider only under the last entry with a positive user_order that is
            // followed by one with zero or below. With orders [2, 1, 0], only position 1 shows the
            // line. The last row never shows it because there is no next entry.
            if (cacheSmallClassify.user_order > 0 && items.size() > position + 1 && items.get(position + 1).user_order <= 0) {
                viewHolder.line.setVisibility(View.VISIBLE);
            } else {
                viewHolder.line.setVisibility(View.GONE);
            }
            // Recycled rows still carry the previous entry, so both keyed tags must be reset on
            // every bind.
            convertView.setTag(com.teltano.loochadroid.circle.R.id.cache_element, cacheSmallClassify);
            viewHolder.condition.setTag(com.teltano.loochadroid.circle.R.id.cache_element, cacheSmallClassify);
            return convertView;
        }

        @Override
        public void onClick(View v) {

            // The entry comes from the clicked view's keyed tag set in getView. Ids other than the
            // two cases fall through without any action.
            CacheSmallClassify cacheSmallClassify = (CacheSmallClassify) v.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
            switch (v.getId()) {
                case R.id.id_layout_content:
                    getPresenter().openClassify(cacheSmallClassify);
                    StatisticsAgentUtil.onEvent(getContext(), "E_36_7_2");
                    break;
                case R.id.id_condition:
                    getPresenter().toggleTop(cacheSmallClassify);
                    StatisticsAgentUtil.onEvent(getContext(), "E_36_7_3");
                    break;

            }

        }

        class ViewHolder {
            LoadableImageView image;
            TextView title;
            TextView content;
            TextView readCount;
            View line;
            ImageView condition;
        }
    }


}
