/*
 * Shows the members of a live room in a pull-to-refresh list whose header carries the member
 * count, and lets a manager mute or unmute members. The presenter from LivePresenterUtil drives
 * the screen through the LiveRoomUsersView callbacks. setMemberCount fills the header, showMembers
 * hands a new list to MemberAdapter, and setManagerMode decides whether rows show their manage
 * button. Row taps come back to the adapter, which reads the row's VideoRoomUser off the tapped
 * view. It then either asks the presenter to open the profile or opens the mute dialog, whose
 * single choice calls setMute on the presenter.
 */
package com.teltano.loochadroid.live.appui;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingPullToRefreshBase;
import com.teltano.loochadroid.live.helper.LivePresenterUtil;
import com.teltano.loochadroid.live.model.server.VideoRoomUser;
import com.teltano.loochadroid.live.mvp.presenter.HistoryPresenter;
import com.teltano.loochadroid.live.mvp.view.LiveRoomUsersView;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.dialog.TranslationDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间成员管理器
 * 
 */
public class ActCampusLiveMemberManager extends ActSlidingPullToRefreshBase<HistoryPresenter<LiveRoomUsersView>, ListView>
		implements LiveRoomUsersView {
	PullToRefreshListView memberListView;
	TextView countText;
	/**
	 * Binds VideoRoomUser rows and handles their taps; one adapter instance is the click listener
	 * for every row's avatar, content area and manage button.
	 */
	class MemberAdapter extends BaseAdapter implements View.OnClickListener {
		Context context;
		List<VideoRoomUser> members;

		public MemberAdapter(Context context) {
			this.context = context;
			members = new ArrayList<VideoRoomUser>();
		}

		/**
		 * Keeps the given list itself rather than a copy, then redraws; users must not be null,
		 * because getCount calls size on it.
		 */
		public void setMembers(List<VideoRoomUser> users) {
			members = users;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return members.size();
		}

		@Override
		public Object getItem(int position) {
			return members.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Views and click listeners are set up only when a row is first inflated; recycled
			// rows reuse the ViewHolder kept in the view's tag.
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_fans_manager_item, null);
				holder.contentArea = convertView.findViewById(R.id.id_content_area);
				holder.avatarView = (LoadableImageView) convertView.findViewById(com.teltano.loochadroid.R.id.id_avatar);
				holder.nameView = (TextView) convertView.findViewById(com.teltano.loochadroid.R.id.id_name);
				holder.conditionView = (TextView) convertView.findViewById(R.id.id_condition);
				holder.managerView = (TextView) convertView.findViewById(R.id.id_manager);
				holder.avatarView.setOnClickListener(this);
				holder.managerView.setOnClickListener(this);
				holder.contentArea.setOnClickListener(this);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Read at bind time, so after setManagerMode changes the flag, rows already on screen
			// keep their old button visibility until they are bound again.
			if(managerMode){
				holder.managerView.setVisibility(View.VISIBLE);
			}else{
				holder.managerView.setVisibility(View.GONE);
			}
			VideoRoomUser user = (VideoRoomUser) getItem(position);
			if(user != null){
				holder.avatarView.load(user.user.avatar);
				holder.nameView.setText(user.user.name);
				// State 1 is the case where showMuteDialog offers to cancel the mute, and only
				// then is the condition label shown; a state outside 0 to 3 leaves whatever
				// visibility the recycled row had.
				switch (user.state) {
					case 0:
					case 2:
					case 3:
						holder.conditionView.setVisibility(View.GONE);
						break;
					case 1:
						holder.conditionView.setVisibility(View.VISIBLE);
						break;
				}
			}
			// Each clickable view carries the row's user under cache_element, so the shared
			// onClick can tell which member was tapped; the tags are rewritten on every bind
			// because rows are recycled.
			holder.avatarView.setTag(com.teltano.loochadroid.circle.R.id.cache_element,user);
			holder.managerView.setTag(com.teltano.loochadroid.circle.R.id.cache_element,user);
			holder.contentArea.setTag(com.teltano.loochadroid.circle.R.id.cache_element,user);
			return convertView;
		}

		private class ViewHolder {
			View contentArea;
			LoadableImageView avatarView;
			TextView nameView;
			TextView conditionView;
			TextView managerView;
		}

		@Override
		public void onClick(View v) {
			VideoRoomUser room = (VideoRoomUser)v.getTag(com.teltano.loochadroid.circle.R.id.cache_element);
			// Avatar and content area both open the profile; the manage button, visible only in
			// manager mode, opens the mute dialog.
			switch (v.getId()){
				case com.teltano.loochadroid.R.id.id_avatar:
				case R.id.id_content_area:
					getPresenter().openUserProfile(room);
					break;
				case R.id.id_manager:
					showMuteDialog(room);
					break;
			}
		}
	}
	/**
	 * Read by every row bind; false until the presenter calls setManagerMode.
	 */
	boolean managerMode = false;
	/**
	 * 禁言显示对话框
	 * 
	 * @param room
	 */
	public void showMuteDialog(final VideoRoomUser room){
		TranslationDialog dialog ;
		// The dialog has one item, chosen by the member's current state: for state 1 it offers
		// cancel-mute and sends setMute with 0, otherwise it offers mute and sends setMute with 1.
		// Index 0 is the only item, and a touch outside closes the dialog without any call.
		if(room.state == 1){
			dialog = new TranslationDialog.Builder(this, 0)
				.setItems(new String[] { getString(R.string.str_live_cancel_mute) }, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						switch (which) {
						case 0:
							getPresenter()
									.setMute(room.user.id, 0);
							break;
						}
					}
				}).create();
		}else{
			dialog = new TranslationDialog.Builder(this, 0)
					.setItems(new String[] { getString(R.string.live_mute)}, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
								case 0:
									getPresenter()
											.setMute(room.user.id, 1);
									break;
							}
						}
					}).create();
		}
		dialog.setCanceledOnTouchOutside(true);
		dialog.show();
	}

	@Override
	public void setMemberCount(String count) {
		// The count string is passed as the format argument of live_member_count and shown in the
		// list header.
		countText.setText(getResources().getString(R.string.live_member_count,count));
	}

	MemberAdapter adapter;

	@Override
	public void showMembers(List<VideoRoomUser> users) {
		adapter.setMembers(users);
	}

	@Override
	public void setManagerMode(boolean flag) {
		this.managerMode = flag;
	}
	
	@Override
	protected PullToRefreshBase<ListView> createRefreshView() {
		// The header is inflated on its own and added to the inner ListView before the adapter is
		// set, since older ListView versions reject addHeaderView after setAdapter.
		View groupView = LayoutInflater.from(this).inflate(R.layout.layout_live_group_view,null);
		countText = (TextView)groupView.findViewById(com.teltano.loochadroid.circle.R.id.id_group_title);
		memberListView = (PullToRefreshListView) findViewById(R.id.id_member_list);
		memberListView.getRefreshableView().addHeaderView(groupView);
		adapter = new MemberAdapter(this);
		memberListView.getRefreshableView().setAdapter(adapter);
		// The presenter is attached last, after countText and adapter exist, so setMemberCount and
		// showMembers have views to work on if it calls back right away.
		setPresenter(LivePresenterUtil.getInstance().getRoomUsers());
		return memberListView;
	}


	@Override
	protected PullToRefreshBase.Mode getPullMode() {
		return PullToRefreshBase.Mode.BOTH;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.layout_live_fans_manager;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(R.string.live_memeber_manager);
	}


}
