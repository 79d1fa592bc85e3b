/*
 * Lists nearby map points of interest with one row marked as selected; tapping a row moves the
 * mark there and redraws the list. The first row shows a fixed location_position label in place of
 * the point's name.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.PoiInfo;
import com.teltano.loochadroid.campuscloud.R;

public class AdapterCampusLocationPosition extends ArrayAdapter<PoiInfo> implements
        OnClickListener {

	/**
	 * Index of the marked row; it is 0 at start and after clear, so the first row is marked by
	 * default.
	 */
	private int selectedIndex = 0;

	public AdapterCampusLocationPosition(Context context) {
		super(context, R.layout.layout_location_position_item_new,
				R.id.id_location_position_name);
	}

	@Override
	public void clear() {
		super.clear();
		selectedIndex = 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		convertView = super.getView(position, convertView, parent);
		LocationPositionHolder holder = (LocationPositionHolder) convertView
				.getTag();
		if (holder == null) {
			holder = new LocationPositionHolder();
			holder.group = convertView
					.findViewById(R.id.id_location_position_group);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.id_location_position_name);
			holder.addressText = (TextView)convertView.findViewById(R.id.id_location_position_address);
			holder.selectedMark = convertView.findViewById(R.id.id_location_position_selected);
		}
		PoiInfo location = getItem(position);
		// Row 0 keeps its address, but its name is replaced by the location_position string.
		holder.nameText.setText(position!=0?location.name:getContext().getString(R.string.location_position));
		holder.addressText.setText(location.address);

		// The selected row gets text color 0xff21bacb and a visible mark; every other row gets
		// 0xff282828 and a hidden mark.
		if (position != selectedIndex) {
			holder.nameText.setTextColor(0xff282828);
			holder.selectedMark.setVisibility(View.GONE);
		} else {
			holder.nameText.setTextColor(0xff21bacb);
			holder.selectedMark.setVisibility(View.VISIBLE);
		}
		holder.group.setOnClickListener(this);
		// The row's position is tagged on its group view so onClick knows which row was tapped.
		holder.group.setTag(R.id.id_position,position);
		return convertView;
	}

	public static class LocationPositionHolder {
		View group;
		TextView nameText;
        TextView addressText;
		View selectedMark;
	}

	@Override
	public void onClick(View v) {
		// The index is only stored and the list redrawn; no other listener is told of the change.
		selectedIndex = (Integer)v.getTag(R.id.id_position);
		notifyDataSetChanged();
	}
}
