/*
 * Shows a pull-to-refresh ranking of reward records and renders them through the inner
 * RecordAdapter. The presenter comes from LivePresenterUtil and delivers data through showRecords,
 * which appends a page or replaces the rows. When the list is empty, showRecords shows a
 * placeholder after a delay. Each row shows a rank badge for the first three positions, a rank
 * number under every fifth row, the donor's avatar, name, school and gender icon, and a formatted
 * money amount. Tapping the avatar sends the record's id and avatar back to the presenter to open
 * a user profile.
 */
package com.teltano.loochadroid.live.appui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.teltano.loochadroid.campuscloud.appui.ActSlidingPullToRefreshListView;
import com.teltano.loochadroid.circle.R;
import com.teltano.loochadroid.live.helper.LivePresenterUtil;
import com.teltano.loochadroid.live.model.server.RewardRecord;
import com.teltano.loochadroid.live.mvp.presenter.LiveSpendPresenter;
import com.teltano.loochadroid.live.mvp.view.LiveSpendView;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ActLiveSpendList extends ActSlidingPullToRefreshListView<LiveSpendPresenter<LiveSpendView>, ListView> implements LiveSpendView {
	PullToRefreshListView pullListView;
	RecordAdapter adapter;
	RelativeLayout emptyGroup;
	@Override
	public void showRecords(List<RewardRecord> records,boolean pagedData) {
		adapter.setRecords(records,pagedData);
		// An empty adapter schedules the placeholder to appear 1400 ms later; a non-empty one
		// hides it right away.
		if(adapter.getCount()>0){
			emptyGroup.setVisibility(View.INVISIBLE);
		}else{
			emptyGroup.postDelayed(new Runnable() {
				@Override
				public void run() {
					emptyGroup.setVisibility(View.VISIBLE);
				}
			},1400);
		}
	}
	@Override
	protected PullToRefreshBase<ListView> createRefreshView() {
		pullListView = (PullToRefreshListView) findViewById(R.id.id_pull_list_view);
		emptyGroup = (RelativeLayout) findViewById(com.teltano.loochadroid.campuscloud.R.id.id_empty_group);
		pullListView.getRefreshableView().setDividerHeight(0);
		pullListView.getRefreshableView().setDivider(null);
		adapter = new RecordAdapter(this);
		pullListView.setAdapter(adapter);
		// The presenter is assigned here, so getPresenter calls in the adapter's click handling
		// rely on this step.
		setPresenter(LivePresenterUtil.getInstance().getRecords());
		return pullListView;
	}

	@Override
	protected PullToRefreshBase.Mode getPullMode() {
		return PullToRefreshBase.Mode.BOTH;
	}

	@Override
	protected int getLayoutId() {
		return com.teltano.loochadroid.campuscloud.R.layout.layout_live_spend_list;
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText(getResources().getString(com.teltano.loochadroid.campuscloud.R.string.str_live_donate));
	}
	class RecordAdapter extends BaseAdapter implements View.OnClickListener{
		Context context;
		ArrayList<RewardRecord> records ;

		public RecordAdapter(Context context) {
			this.context = context;
			records = new ArrayList<RewardRecord>();
		}
		/**
		 * Takes an amount in hundredths and keeps the whole part in i. Large values are divided
		 * down, printed with one decimal digit through the ".0" pattern, and followed by a unit
		 * string. Smaller values print as whole.fraction, with the fraction padded to two digits.
		 * For example, 123456 gives i 1234 and "1234.56", and 1205 gives "12.05". An input of
		 * 2500000 gives i 25000, which is at least 10000, so the result is "2.5" followed by the
		 * campus_ten_thousand string.
		 */
		private String formatMoney(int money){
			int i = money / 100;
			DecimalFormat df=new DecimalFormat(".0");
			if(i >= 100000000){
				return df.format(i / 100000000f) + getResources().getString(com.teltano.loochadroid.campuscloud.R.string.campus_ten_million);
			}else if(i >= 10000){
				return df.format(i/10000f) + getResources().getString(com.teltano.loochadroid.campuscloud.R.string.campus_ten_thousand);
			}else{
				return String.valueOf(i)+"."+(money%100 < 10 ? "0" : "")+money%100;
			}
		}
		public RewardRecord getRecord(int position){
			return records.get(position);
		}
		/**
		 * A true pagedData appends the page; false clears the rows and refills them from the given
		 * list.
		 */
		public void setRecords(List<RewardRecord> records,boolean pagedData) {
			if(pagedData){
				this.records.addAll(records);
			}else{
				this.records.clear();
				this.records.addAll(records);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return getRecord(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, not record ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RecordViewHolder viewHolder;
			// A new row is inflated and its views are cached in a holder stored as the plain tag.
			// The avatar listener is attached only here, so each row gets it once.
			if(convertView == null){
				viewHolder = new RecordViewHolder();
				convertView = LayoutInflater.from(context).inflate(com.teltano.loochadroid.campuscloud.R.layout.layout_live_spend_item, null);
				viewHolder.avatar = (LoadableImageView) convertView.findViewById(com.teltano.loochadroid.R.id.id_avatar);
				viewHolder.nameView = (TextView) convertView.findViewById(com.teltano.loochadroid.R.id.id_name);
				viewHolder.genderView = (ImageView) convertView.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_sex);
				viewHolder.schoolView = (TextView) convertView.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_school);
				viewHolder.donateView = (TextView) convertView.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_live_donate);
				viewHolder.positionBgView = (ImageView)convertView.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_bg_live_position);
				viewHolder.positionView =  (TextView)convertView.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_live_position);
				viewHolder.positionBottomView = (TextView) convertView.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_live_position_bottom);
				convertView.setTag(viewHolder);
				viewHolder.avatar.setOnClickListener(this);
			}else{
				viewHolder = (RecordViewHolder) convertView.getTag();
			}
			// Positions 0 to 2 get a colored badge reading 1 to 3. Every other position resets the
			// background to white and clears the text, because a recycled row may still hold a
			// top-three badge.
			switch (position){
				case 0:
					viewHolder.positionBgView.setBackgroundResource(com.teltano.loochadroid.campuscloud.R.color.color_love_area_orange);
					viewHolder.positionView.setText("1");
					break;
				case 1:
					viewHolder.positionBgView.setBackgroundResource(com.teltano.loochadroid.campuscloud.R.color.light_yellow);
					viewHolder.positionView.setText("2");
					break;
				case 2:
					viewHolder.positionBgView.setBackgroundResource(com.teltano.loochadroid.campuscloud.R.color.color_love_area_blue);
					viewHolder.positionView.setText("3");
					break;
				default:
					viewHolder.positionBgView.setBackgroundResource(com.teltano.loochadroid.R.color.white);
					viewHolder.positionView.setText("");
					break;
			}
			// every fifth row shows its rank below the item
			if((position+1)%5==0){
				if((position+1)/5 > 0){
					viewHolder.positionBottomView.setText(""+(position+1));
				}
			}else{
				// Clearing matters because a recycled row may still show a number. For example,
				// position 4 shows "5" and position 9 shows "10".
				viewHolder.positionBottomView.setText("");
			}
			RewardRecord record = records.get(position);

			if(!TextUtils.isEmpty(record.avatar)){
				viewHolder.avatar.load(record.avatar);
			}
			if(!TextUtils.isEmpty(record.name)){
				viewHolder.nameView.setText(record.name);
			}
			if(!TextUtils.isEmpty(record.schoolName)){
				viewHolder.schoolView.setText(record.schoolName);
			}
			// A gender of 1 shows the blue boy icon and 2 shows the red girl icon; any other value
			// hides the icon but keeps its space.
			if(record.gender == 1){
				viewHolder.genderView.setImageResource(com.teltano.loochadroid.campuscloud.R.drawable.ic_boy_blue);
				viewHolder.genderView.setVisibility(View.VISIBLE);
			}else if(record.gender == 2){
				viewHolder.genderView.setImageResource(com.teltano.loochadroid.campuscloud.R.drawable.ic_girl_red);
				viewHolder.genderView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.genderView.setVisibility(View.INVISIBLE);
			}
			// money is converted with intValue before formatting; a null money skips this step.
			if(record.money != null){
				viewHolder.donateView.setText(formatMoney(record.money.intValue()));
			}
			// Only the avatar is tagged with the record, matching the only view that has this
			// click listener.
			viewHolder.avatar.setTag(R.id.cache_element,record);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			RewardRecord record = (RewardRecord) v.getTag(R.id.cache_element);
			// Views without a stored record are ignored; the record id is passed on as a string,
			// together with its avatar.
			if(record!=null){
				getPresenter().openUserProfile(String.valueOf(record.id),record.avatar);
			}

		}

		class RecordViewHolder {
			LoadableImageView avatar ;
			TextView nameView;
			ImageView genderView;
			TextView schoolView;
			TextView donateView;
			ImageView positionBgView;
			TextView positionView;
			TextView positionBottomView;
		}
	}

}
