/*
 * Shows a list of AttendRecord items as list rows. Each row gets the record's time, formatted by
 * CampusActivityManager.formatTime, and its category, taken from the list given to the
 * constructor.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.model.AttendRecord;
import com.teltano.loochadroid.util.CampusActivityManager;

import java.util.List;

public class AttendQueryAdapter extends BaseAdapter {

	private Context context;

	private LayoutInflater inflater;

	private List<AttendRecord> items;

	public AttendQueryAdapter(Context context, List<AttendRecord> items) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.items = items;
	}

	@Override
	public int getCount() {
		// A null list gives a count of 0, so the list shows no rows rather than failing.
		if(items != null){
			return items.size();
		}
		return 0;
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
		// A recycled convertView is reused, and the layout is inflated only when none is passed
		// in. Both text views are still looked up on every call.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.attend_query_item, null);
		}
		TextView timeView = (TextView) convertView.findViewById(R.id.id_attend_query_time);
		TextView categoryView = (TextView) convertView.findViewById(R.id.id_attend_query_category);
		timeView.setText(CampusActivityManager.formatTime(items.get(position).time));
		categoryView.setText(items.get(position).category);
		return convertView;
	}

}
