/*
 * Lists the hosts the user follows, each row showing an avatar, a name and a follow icon that
 * reflects attentState. The presenter from LivePresenterUtil feeds rows through showHosts and asks
 * for a redraw through refreshList. Taps on a row's avatar or icon go back to the presenter, which
 * opens that user or requests a follow change. When the presenter supplies no hosts, the list is
 * hidden and an empty-state view is shown in its place.
 */
package com.teltano.loochadroid.live.appui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingPullToRefreshBase;
import com.teltano.loochadroid.circle.R;
import com.teltano.loochadroid.live.helper.LivePresenterUtil;
import com.teltano.loochadroid.live.model.server.VideoFavorInfo;
import com.teltano.loochadroid.live.mvp.presenter.AttentionPresenter;
import com.teltano.loochadroid.live.mvp.view.AttentionView;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 我关注的主播列表
 * 
 */
public class ActCampusLiveMyAttentionHost extends ActSlidingPullToRefreshBase<AttentionPresenter<AttentionView>, ListView> implements
		AttentionView {
	
	/**
	 * Binds VideoFavorInfo rows; one instance listens for clicks on every row's avatar and follow
	 * icon.
	 */
	class HostAdapter extends BaseAdapter implements View.OnClickListener {

		List<VideoFavorInfo> hosts;
		Context context;

		public HostAdapter(Context context) {
			this.context = context;
			hosts = new ArrayList<VideoFavorInfo>();
		}

		/**
		 * Stores the given list itself, not a copy, so objects later changed inside it show up on
		 * the next redraw.
		 */
		public void setHosts(List<VideoFavorInfo> hosts) {
			this.hosts = hosts;
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return hosts.size();
		}

		@Override
		public Object getItem(int position) {
			return hosts.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context)
						.inflate(com.teltano.loochadroid.campuscloud.R.layout.layout_live_attention_hosts, null);
				holder.avatarView = (LoadableImageView) convertView.findViewById(com.teltano.loochadroid.R.id.id_avatar);
				holder.nameView = (TextView) convertView.findViewById(com.teltano.loochadroid.R.id.id_name);
				holder.attentionIcon = (ImageView) convertView.findViewById(com.teltano.loochadroid.campuscloud.R.id.id_condition);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			VideoFavorInfo info = (VideoFavorInfo) getItem(position);
			holder.avatarView.load(info.otherUser.avatar);
			holder.nameView.setText(info.otherUser.name);
			// attentState 1 shows the favored icon; any other value shows the add-favor icon.
			if (info.attentState == 1) {
				holder.attentionIcon.setImageResource(com.teltano.loochadroid.campuscloud.R.drawable.ic_live_favored);
			} else {
				holder.attentionIcon.setImageResource(com.teltano.loochadroid.campuscloud.R.drawable.ic_live_add_favor);
			}
			// Listeners and tags are set on every bind, not only at inflation, and the tag carries
			// the row's VideoFavorInfo so onClick knows which host was tapped.
			holder.avatarView.setOnClickListener(this);
			holder.avatarView.setTag(R.id.cache_element, info);
			holder.attentionIcon.setOnClickListener(this);
			holder.attentionIcon.setTag(R.id.cache_element,info);
			return convertView;
		}

		class ViewHolder {
			LoadableImageView avatarView;
			TextView nameView;
			ImageView attentionIcon;
		}

		@Override
		public void onClick(View v) {
			VideoFavorInfo room = (VideoFavorInfo) v.getTag(R.id.cache_element);
			// The avatar opens the host's profile; the follow icon sends that host to
			// requestAttention.
			switch (v.getId()) {
			case com.teltano.loochadroid.R.id.id_avatar:
				getPresenter().openOtherUser(room);
				break;
			case com.teltano.loochadroid.campuscloud.R.id.id_condition:
				getPresenter().requestAttention(room);
				break;
			}
		}

	}

	PullToRefreshListView listView;
	HostAdapter adapter;
	View emptyView;
	
	@Override
	public void showHosts(List<VideoFavorInfo> users){
		// Null and empty lists are treated alike: the empty view replaces the list, and the
		// adapter keeps whatever rows it had before.
		if(users != null && users.size() > 0){
			emptyView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			adapter.setHosts(users);
		}else{
			emptyView.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
	}
	
	@Override
	protected PullToRefreshBase<ListView> createRefreshView() {
		listView = (PullToRefreshListView) findViewById(R.id.id_pull_list_view);
		// Together with the next call, this removes the divider lines between rows.
		listView.getRefreshableView().setDividerHeight(0);
		listView.getRefreshableView().setDivider(null);
		emptyView = findViewById(com.teltano.loochadroid.campuscloud.R.id.id_empty_group);
		adapter = new HostAdapter(this);
		listView.setAdapter(adapter);
		// Attached after the adapter and the empty view exist, so showHosts can run as soon as the
		// presenter calls it.
		setPresenter(LivePresenterUtil.getInstance().getAttentionHosts());
		return listView;
	}


	@Override
	protected PullToRefreshBase.Mode getPullMode() {
		return PullToRefreshBase.Mode.BOTH;
	}

	@Override
	protected int getLayoutId() {
		return com.teltano.loochadroid.campuscloud.R.layout.layout_campus_pull_refresh_list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleRes(com.teltano.loochadroid.campuscloud.R.string.str_live_focus);
	}

	@Override
	public void refreshList() {
		adapter.notifyDataSetChanged();
	}
}
