/*
 * Shows a pull-to-refresh list of video rooms and renders each room through the inner RoomAdapter.
 * The presenter comes from the shared LivePresenterUtil instance and pushes data in through two
 * calls: showRooms appends a page or replaces the rows, and removeRoom drops one room and asks for
 * a reload once none remain. Taps on a row go back to the same presenter: the state and temp views
 * call operateRoom, and any other part of the row calls openLivePreview. createRefreshView sets up
 * the adapter, the empty placeholder and the presenter, so these fields stay null until it has
 * run.
 */
package com.teltano.loochadroid.live.appui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingPullToRefreshListView;
import com.teltano.loochadroid.circle.R;
import com.teltano.loochadroid.live.helper.LivePresenterUtil;
import com.teltano.loochadroid.live.model.server.VideoRoom;
import com.teltano.loochadroid.live.mvp.presenter.LiveListPresenter;
import com.teltano.loochadroid.live.mvp.view.LiveListView;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

import java.util.ArrayList;
import java.util.List;

public class ActLiveList extends ActSlidingPullToRefreshListView<LiveListPresenter<LiveListView>, ListView> implements LiveListView {
	RoomAdapter adapter;
	PullToRefreshListView pullListView;
	RelativeLayout emptyGroup;
	@Override
	public void removeRoom(long roomId) {
		adapter.removeRoom(roomId);
		// When rooms remain, the empty placeholder is hidden; when the last one is removed, a
		// fresh load is requested instead of the placeholder being shown here.
		if(adapter.getCount() > 0){
			emptyGroup.setVisibility(View.INVISIBLE);
		}else{
			getPresenter().refreshData();
		}
	}
	@Override
	public void showRooms(List<VideoRoom> rooms,boolean pagedData) {
		adapter.setRooms(rooms,pagedData);
		// Either existing rows or a non-empty incoming list hide the placeholder; only an empty
		// result on an empty adapter schedules it to appear 1400 ms later.
		if(adapter.getCount() > 0 || (!rooms.isEmpty())){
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
		// Dropping the divider and its height leaves row spacing to the item layout.
		pullListView.getRefreshableView().setDividerHeight(0);
		pullListView.getRefreshableView().setDivider(null);
		adapter = new RoomAdapter(this);
		pullListView.setAdapter(adapter);
		// The presenter is assigned here, so every getPresenter call made by this activity and its
		// adapter depends on this step having run.
		setPresenter(LivePresenterUtil.getInstance().getRooms());
		return pullListView;
	}

	@Override
	protected PullToRefreshBase.Mode getPullMode() {
		return PullToRefreshBase.Mode.BOTH;
	}

	@Override
	protected int getLayoutId() {
		return com.teltano.loochadroid.campuscloud.R.layout.layout_live_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(com.teltano.loochadroid.campuscloud.R.string.live_past_video);
	}

	class RoomAdapter extends BaseAdapter implements View.OnClickListener{
		Context context;
		/**
		 * Rows owned by the adapter; setRooms copies entries in rather than keeping the caller's
		 * list.
		 */
		List<VideoRoom> rooms ;
		public RoomAdapter(Context context) {
			this.context = context;
			rooms = new ArrayList<VideoRoom>();
		}

		/**
		 * android.text.format.Time counts months from 0, hence the +1. The parts are joined with
		 * dots and no zero padding, so month field 2 and monthDay 7 end the text as ".3.7".
		 */
		private String formatStartTime(Long time) {
			Time standardTime = new Time();
			standardTime.set(time);
			return getResources().getString(
					com.teltano.loochadroid.campuscloud.R.string.str_live_start_time_his,
					standardTime.year + "." + (standardTime.month + 1) + "."
							+ standardTime.monthDay);
		}

		/**
		 * Deletes the rooms whose id equals the given id, then asks the list to redraw.
		 */
		public void removeRoom(long id){
			for(int i = 0; i < rooms.size(); i++){
				if(rooms.get(i).id.longValue() == id){
					rooms.remove(i);
				}
			}
			notifyDataSetChanged();
		}

		public void setRooms(List<VideoRoom> rooms,boolean pagedData) {
			// A true pagedData appends the page after the current rows; false replaces all rows
			// with the given list.
			if(pagedData){
				this.rooms.addAll(rooms);
			}else{
				this.rooms.clear();
				this.rooms.addAll(rooms);
			}
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return rooms.size();
		}

		@Override
		public Object getItem(int position) {
			return rooms.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are positions, not room ids.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RoomViewHolder viewHolder;
			// A new row is inflated and its child views are cached in a holder stored as the plain
			// tag. Click listeners are attached only at this point, so each row gets them once;
			// recycled rows reuse the holder.
			if (convertView == null) {
				viewHolder = new RoomViewHolder();
				convertView = LayoutInflater.from(context).inflate(com.teltano.loochadroid.campuscloud.R.layout.layout_live_comm_item, null);
				viewHolder.avatar = (LoadableImageView) convertView.findViewById(com.teltano.loochadroid.R.id.id_avatar);
				viewHolder.tempView = convertView.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_temp);
				viewHolder.nameView = (TextView) convertView.findViewById(com.teltano.loochadroid.R.id.id_name);
				viewHolder.descView = (TextView) convertView.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_desc);
				viewHolder.stateView = (TextView) convertView.findViewById(R.id.id_state);
				convertView.setOnClickListener(this);
				viewHolder.stateView.setOnClickListener(this);
				viewHolder.tempView.setOnClickListener(this);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (RoomViewHolder) convertView.getTag();
			}
			VideoRoom r = rooms.get(position);
			if(!TextUtils.isEmpty(r.getCoverPath())){
				viewHolder.avatar.load(r.getCoverPath());
			}
			if(!TextUtils.isEmpty(r.getTitleMessage())){
				viewHolder.nameView.setText(r.getTitleMessage());
			}
			if(r.startTime != null){
				viewHolder.descView.setText(formatStartTime(r.startTime));
			}
			// The state and temp controls show only when the presenter's isOwnRoom returns true;
			// INVISIBLE keeps the space they take in the layout.
			if(getPresenter().isOwnRoom()){
				viewHolder.stateView.setVisibility(View.VISIBLE);
				viewHolder.tempView.setVisibility(View.VISIBLE);
			}else{
				viewHolder.stateView.setVisibility(View.INVISIBLE);
				viewHolder.tempView.setVisibility(View.INVISIBLE);
			}
			// The room is stored under cache_element on every bind, so a recycled view always
			// carries the room at its current position when onClick reads it.
			convertView.setTag(R.id.cache_element, r);
			viewHolder.stateView.setTag(R.id.cache_element, r);
			viewHolder.tempView.setTag(R.id.cache_element, r);
			return convertView;
		}

		@Override
		public void onClick(View v) {
			VideoRoom room = (VideoRoom) v.getTag(R.id.cache_element);
			switch (v.getId()){
				case R.id.id_state:
				case com.teltano.loochadroid.campuscloud.R.id.id_temp:
					getPresenter().operateRoom(room);
					break;
				// Any id other than the two controls, in practice the row itself, opens the
				// preview for that room.
				default:getPresenter().openLivePreview(room);
			}
		}

		private class RoomViewHolder{
			LoadableImageView avatar ;
			TextView nameView;
			TextView descView;
			TextView stateView;
			View tempView;
		}
	}
}
