/*
 * Shows activity reviews in a list, one row per ActivityReviewInfo with name, gender icon, area, a
 * colored message and an avatar. Callers push data through updateData, which replaces or appends
 * to the list and then redraws. getView builds each row view once and reuses it through a holder
 * kept as the view tag. Every row body carries its review under R.id.id_key, and onClick hands the
 * clicked view to the ItemClickCallback given at construction.
 */
package com.teltano.loochadroid.campuscloud.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.campuscloud.appui.view.photo.ItemClickCallback;
import com.teltano.loochadroid.model.server.campus.ActivityReviewInfo;
import com.teltano.loochadroid.ui.widget.VerifyNameTextView;

import java.util.ArrayList;
import java.util.List;

//评论
public class ActivityReviewAdapter extends BaseAdapter implements View.OnClickListener{

	private Context context;
	/**
	 * Starts empty and is never reassigned, so getCount returns 0 until the first updateData.
	 */
	private List<ActivityReviewInfo> reviews = new ArrayList<ActivityReviewInfo>();
	private ItemClickCallback clickListener;
	
	public ActivityReviewAdapter(Context context,ItemClickCallback clickListener){
		this.context = context;
		this.clickListener = clickListener;
	}
	
	/**
	 * single true appends: 10 held plus 5 passed gives 15 rows. false replaces: the same call
	 * gives 5 rows. A null list changes nothing and skips the redraw.
	 */
	public void updateData(List<ActivityReviewInfo> reviews,boolean single){
		if (reviews != null) {
			if (!single) this.reviews.clear();
			this.reviews.addAll(reviews);
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return reviews != null ? reviews.size() : 0;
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
		ActivityReviewHolder reviewHolder = null;
		// A new row inflates the layout and stores its child views in a holder set as the tag; a
		// recycled convertView returns that holder, so findViewById runs once per row view.
		if (convertView == null) {
			reviewHolder = new ActivityReviewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.layout_template_all_singer_comment_item, null);
			reviewHolder.bodyView = convertView.findViewById(R.id.id_item_body);
			reviewHolder.nameView = (VerifyNameTextView) convertView.findViewById(R.id.id_name);
			reviewHolder.genderView = (ImageView) convertView.findViewById(R.id.id_gender);
			reviewHolder.contentView = (TextView) convertView.findViewById(R.id.id_content);
			reviewHolder.workView = (TextView)convertView.findViewById(R.id.id_work);
			reviewHolder.avatarView = (UserAvatarView)convertView.findViewById(R.id.id_avatar);
			convertView.setTag(reviewHolder);
		} else {
			reviewHolder = (ActivityReviewHolder) convertView.getTag();
		}
		ActivityReviewInfo reviewInfo = reviews.get(position);
		reviewHolder.nameView.setName(reviewInfo.name);
		// Gender is compared as a string: "1" picks ic_boy_blue and "2" picks ic_girl_red; any
		// other value leaves the icon as it was.
		if(String.valueOf(1).equals(reviewInfo.gender)){
        	reviewHolder.genderView.setImageResource(R.drawable.ic_boy_blue);
        }else if(String.valueOf(2).equals(reviewInfo.gender)){
        	reviewHolder.genderView.setImageResource(R.drawable.ic_girl_red);
        }
        reviewHolder.workView.setText(reviewInfo.areaName);
        // The message is first formatted into the judge_comment_msg resource. The span below
        // covers indices 0 to 5, so the formatted text must be at least five characters long or
        // setSpan throws.
        SpannableString spannableString = new SpannableString(context.getString(R.string.judge_comment_msg,reviewInfo.message));        
        // highlight the leading label of the message
        spannableString.setSpan(new ForegroundColorSpan(0xff7FCFF2), 0,5, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        reviewHolder.contentView.setText(spannableString);
         reviewHolder.avatarView.setAvatar(reviewInfo.avatar);
		// The review is stored on the body view so the ItemClickCallback can read it back from the
		// clicked view.
		reviewHolder.bodyView.setTag(R.id.id_key, reviewInfo);
		reviewHolder.bodyView.setOnClickListener(this);
		return convertView;
	}

	static class ActivityReviewHolder {
		VerifyNameTextView nameView;
		ImageView genderView;
        TextView contentView;
        TextView workView;
        View bodyView;
        UserAvatarView avatarView;
	}

	@Override
	public void onClick(View v) {
		// Only clicks on the row body are forwarded, and they are dropped when no callback was
		// supplied.
		switch (v.getId()) {
		case R.id.id_item_body:
			if (clickListener != null)
				clickListener.onItemClick(v);
			break;
		}
	}
	
    
    
}
