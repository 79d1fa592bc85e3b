/*
 * Shows a list of consumption records, one row each with formatted time, category and price, and
 * cuts each price to at most two digits after the decimal point.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.model.ConsumeRecord;
import com.teltano.loochadroid.util.CampusActivityManager;

import java.util.List;

public class ConsumeQueryAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private Context context;
    private List<ConsumeRecord> items;

    public ConsumeQueryAdapter(Context context, List<ConsumeRecord> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.items = items;
    }

    /**
     * Keeps at most two characters after the first dot: "12.3456" gives index 2 + 3 = 5, so
     * "12.34". For "12.3" the end index 5 is past length 4, so the string is returned unchanged.
     */
    private String truncateAfterDot(String old) {
        if (old.contains(".")) {
            int position = old.indexOf(".") + 3;
            if (position <= old.length())
                return old.substring(0, position);
        }
        return old;
    }

    @Override
    public int getCount() {
        // A null list is shown as empty rather than failing.
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A new row is inflated only when there is no recycled view; otherwise the old view is
            // reused and its three fields are overwritten.
            view = inflater.inflate(R.layout.consume_query_item, null);
        }
        TextView time = (TextView) view.findViewById(R.id.id_consume_query_time);
        TextView category = (TextView) view.findViewById(R.id.id_consume_query_category);
        TextView money = (TextView) view.findViewById(R.id.id_consume_query_price);
        time.setText(CampusActivityManager.formatTime(items.get(position).time));
        category.setText(items.get(position).category);
        money.setText(truncateAfterDot(items.get(position).price));
        return view;
    }
}
