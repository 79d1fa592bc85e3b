/*
 * Shows zones in rows of area name and comment count, reusing row views through a ZoneHolder kept
 * as the row's tag. Each row body carries its zone under the id_key tag and shares one click
 * listener, the adapter itself. That listener passes the body view to the callback, which can read
 * the zone back from the tag. updateData is the only way the list changes.
 */
package com.teltano.loochadroid.campuscloud.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.photo.ItemClickCallback;
import com.teltano.loochadroid.model.server.campus.TelecomZone;

import java.util.ArrayList;
import java.util.List;

/**
 * The zones a judge reviews: area name and comment count. A click on the row body hands the zone
 * to the callback.
 */
public class JudgeListAdapter extends BaseAdapter implements View.OnClickListener {
	private Context context;
	private List<TelecomZone> zones = new ArrayList<TelecomZone>();
	private ItemClickCallback clickListener;

	public JudgeListAdapter(Context context, ItemClickCallback clickListener) {
		this.context = context;
		this.clickListener = clickListener;
	}

	/**
	 * A null list changes nothing. When single is true the zones are appended, otherwise the list
	 * is cleared first.
	 */
	public void updateData(List<TelecomZone> zones, boolean single) {
		if (zones != null) {
			// Example: with three zones shown, updateData(two zones, false) leaves two rows, while
			// updateData(two zones, true) leaves five.
			if (!single) this.zones.clear();
			this.zones.addAll(zones);
			this.notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return zones.size();
	}

	@Override
	public Object getItem(int position) {
		return zones.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ZoneHolder holder;
		if (convertView == null) {
			holder = new ZoneHolder();
			// Inflated with no parent, so layout parameters set on the item layout's root are not
			// used.
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_template_all_area_judge_item, null);
			holder.bodyView = convertView.findViewById(R.id.id_item_body);
			holder.nameView = (TextView) convertView.findViewById(R.id.id_name);
			holder.countView = (TextView) convertView.findViewById(R.id.id_count);
			convertView.setTag(holder);
		} else {
			holder = (ZoneHolder) convertView.getTag();
		}
		TelecomZone zone = zones.get(position);
		holder.nameView.setText(zone.area_name);
		holder.countView.setText(String.valueOf(zone.comment_count));
		// The tag is reset on every bind, because a reused row body would otherwise hand the
		// callback the zone it showed before.
		holder.bodyView.setTag(R.id.id_key, zone);
		holder.bodyView.setOnClickListener(this);
		return convertView;
	}

	static class ZoneHolder {
		View bodyView;
		TextView nameView;
		TextView countView;
	}

	@Override
	public void onClick(View v) {
		// Only a view with the row body's id reaches the callback, and nothing happens while the
		// callback is null.
		if (v.getId() == R.id.id_item_body && clickListener != null) {
			clickListener.onItemClick(v);
		}
	}
}
