/*
 * Lets the user pick a year from a list of the current year and the 49 years before it, and
 * returns the choice to the calling activity. initControl builds the list once and reuses the same
 * content view on later calls. A tap puts the picked year in the result intent as the int extra
 * edu_start_date, sets RESULT_OK and finishes.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.format.Time;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;

public class ActCampusDateSelect extends ActCampusThirdParent {
    /**
     * The current year when the list was built. Row i shows baseYear - i, so the click handler
     * recovers the year from the position alone.
     */
    int baseYear;

    private View contentView;

    @Override
    protected void initControl() {
        if (contentView == null) {
            contentView = getLayoutInflater().inflate(R.layout.layout_edu_start_date_select_page, null);
            Time time = new Time("GMT + 8");
            time.setToNow();
            baseYear = time.year;

            final ListView listView = (ListView) contentView.findViewById(R.id.id_campus_edu_start_select_page_list);
            ArrayAdapter<String> adapter = new YearItemAdapter(this, R.layout.layout_campus_edu_start_date_item);
            // Fifty rows, positions 0 to 49: with a current year Y, row 0 reads Y and row 49 reads
            // Y - 49.
            for (int i = 0; i < 50; i++) {
                adapter.add((baseYear - i) + "");
            }
            listView.setAdapter(adapter);
            // A cache colour hint of 0 is transparent.
            listView.setCacheColorHint(0);
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent();
                    // Same rule as the labels: tapping position 3 returns Y - 3.
                    intent.putExtra("edu_start_date", baseYear - position);
                    ((Activity) listView.getContext()).setResult(Activity.RESULT_OK, intent);
                    ((Activity) listView.getContext()).finish();
                }
            });
            setBodyView(contentView);
        }
        contentView.setVisibility(View.VISIBLE);
    }

    @Override
    protected View initHeader() {
        getTitleBar().setTitleText(R.string.campus_search_time);
        // No header view is returned; only the title bar text is set.
        return null;
    }

    class YearItemAdapter extends ArrayAdapter<String> {

        public YearItemAdapter(Context context, int resource) {
            super(context, resource);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.layout_campus_edu_start_date_item, null);
                convertView.setBackgroundResource(R.drawable.bg_white_item);
            }
            ((TextView) convertView.findViewById(R.id.title)).setText(this.getItem(position));
            View toolBar = convertView.findViewById(R.id.toolbar);
            ((LinearLayout.LayoutParams) toolBar.getLayoutParams()).bottomMargin = -50;
            toolBar.setVisibility(View.GONE);
            return convertView;
        }
    }

}
