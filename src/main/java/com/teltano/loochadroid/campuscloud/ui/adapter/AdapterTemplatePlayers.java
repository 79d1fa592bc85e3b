/*
 * Lists contestants of a top-ten style activity, showing avatar, name, gender icon and area in
 * each row. getView fills a row from its TelecomUser and tags it with a ViewHolder and its
 * position. A click listener attached when the row is inflated reads that position, logs an
 * analytics event, and opens ActCampusTemplatePre for the contestant through openPreview.
 */
package com.teltano.loochadroid.campuscloud.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.ui.ActCampusTemplatePre;
import com.teltano.loochadroid.model.server.campus.TelecomUser;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

public class AdapterTemplatePlayers extends ArrayAdapter<TelecomUser> {

	public AdapterTemplatePlayers(Context context) {
		this(context,R.layout.layout_campus_top_ten_players_item);
	}

    public AdapterTemplatePlayers(Context context,int layoutRes) {
        super(context, layoutRes);
    }

	private class ViewHolder {
		LoadableImageView avatar;
		TextView nameView;
		ImageView genderView;
		TextView areaView;
	}
	/**
	 * The contestant's own activity_id goes into the activity extra, and the group is always the
	 * string "0". A null item opens nothing.
	 */
	void openPreview(int position){
		TelecomUser user = getItem(position);
		if(user != null){
			Intent intent = new Intent(getContext(),ActCampusTemplatePre.class);
			intent.putExtra("_activities_info",user.activity_id);
			intent.putExtra("userId", user.entity.id);
			intent.putExtra("group_Id", "0");
			intent.putExtra("record_id", user.activity_user_id);
			CampusActivityManager.startActivityWithCheck(getContext(), intent);
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.layout_campus_top_ten_players_item, parent, false);
			// Attached once per inflated row; recycled rows keep this listener, and the position
			// tag set at the end of getView points it at the current item.
			convertView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					int position = (Integer) v.getTag(R.id.position);
					StatisticsAgentUtil.onEvent(getContext(), "E_22_2_2");
					openPreview(position);
				}
			});
			viewHolder = new ViewHolder();
			viewHolder.avatar = (LoadableImageView) convertView
					.findViewById(R.id.id_space_message_item_avatar);
			viewHolder.nameView = (TextView) convertView
					.findViewById(R.id.id_campus_top_ten_name);
			viewHolder.genderView = (ImageView) convertView
					.findViewById(R.id.id_campus_top_ten_gender);
			viewHolder.areaView = (TextView) convertView
					.findViewById(R.id.id_campus_top_ten_school_info);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		TelecomUser telecomUser = getItem(position);
		if (telecomUser != null) {
			viewHolder.avatar.load(telecomUser.entity.avatar);
			viewHolder.nameView.setText(telecomUser.entity.name);
			if (String.valueOf(1).equals(telecomUser.gender)) {
				viewHolder.genderView.setImageResource(R.drawable.ic_boy_blue);
			} else {
				viewHolder.genderView.setImageResource(R.drawable.ic_girl_red);
			}
			viewHolder.areaView.setText(telecomUser.area_name);
		} else {
			// A null item blanks the row, and the gender icon falls back to the boy icon.
			viewHolder.avatar.load(null);
			viewHolder.nameView.setText("");
			viewHolder.genderView.setImageResource(R.drawable.ic_boy_blue);
			viewHolder.areaView.setText("");
		}

		// Both tags are written on every bind, because the click listener and the recycled-row
		// branch read them.
		convertView.setTag(viewHolder);
		convertView.setTag(R.id.position, position);
		return convertView;
	}
}
