/*
 * Shows a chat room's members in a list that loads more when pulled up, with an avatar, a name and
 * a mute toggle on each row. Setup happens in getPullToRefreshBase, which finds the views,
 * attaches a LookerAdapter and installs a ChatRoomMemberPresenter. The presenter pushes pages
 * through setLookers and single changes through updateUserState. Row taps go back to the
 * presenter, either to open a profile or to ask for a silence change. The live flag, set through
 * setLiveState, picks the title and decides whether rows show the toggle.
 */
package com.teltano.loochadroid.campuscloud.ui.control;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ChatRoomPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ChatRoomMemberPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ChatRoomMemberView;
import com.teltano.loochadroid.live.model.server.VideoRoomUser;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.ui.view.PullToRefreshLayout;
import com.teltano.loochadroid.util.CampusHelper;

import java.util.ArrayList;
import java.util.List;

public class SilenceLookerSelectView extends PullToRefreshLayout<ChatRoomPresenter<ChatRoomMemberView>, ListView>
		implements ChatRoomMemberView {

	LookerAdapter adapter;
	TextView titleView;
	PullToRefreshListView listView;
	View cancelView;
	boolean live = false;

	public SilenceLookerSelectView(Context context) {
		this(context, null);
	}

	public SilenceLookerSelectView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SilenceLookerSelectView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

    private void updateTitle() {
        // Live mode and ad builds both get the silence-setting title; any other case gets the
        // online-member title.
        if (live || CampusHelper.isAdVersion()) {
            titleView.setText(getResources().getString(R.string.live_slience_setting));
        } else {
            titleView.setText(getResources().getString(R.string.live_online_member));
        }
    }

    @Override
	public void updateUserState(String userId, int state) {
		// Every row whose user id matches is updated, so duplicate entries stay in step, and rows
		// with no user are skipped. A single notify afterwards redraws the list.
		for (VideoRoomUser user : adapter.getLookers()) {
			if (user.user != null && user.user.id.equals(userId)) {
				user.state = state;
			}
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void setLookers(List<VideoRoomUser> loivngUsers, boolean more) {
		adapter.setLookers(loivngUsers, more);
	}

	@Override
	protected int getLayoutResourceId() {
		return R.layout.layout_live_looker_pull_refresh_list;
	}

	@Override
	protected PullToRefreshBase<ListView> getPullToRefreshBase() {
		// All view fields and the adapter are first assigned here, so updateTitle, updateUserState
		// and setLookers depend on this having run.
		listView = (PullToRefreshListView) findViewById(R.id.id_pull_list_view);
		titleView = (TextView) findViewById(R.id.id_title);
		cancelView = findViewById(R.id.id_cancel);
		adapter = new LookerAdapter(getContext());
		listView.setAdapter(adapter);
		setPresenter(new ChatRoomMemberPresenter());
		return listView;
	}

	@Override
	protected PullToRefreshBase.Mode getRefreshMode() {
		// Only a pull at the end of the list refreshes, so further pages are asked for by pulling
		// past the last member.
		return PullToRefreshBase.Mode.PULL_FROM_END;
	}

	public void setCancelListener(OnClickListener listener) {
		// Does nothing if called before the views are found, because cancelView is still null
		// then.
		if (cancelView != null) {
			cancelView.setOnClickListener(listener);
		}
	}

	public void setLiveState(boolean isLive) {
		live = isLive;
        updateTitle();
	}

	private class LookerAdapter extends BaseAdapter implements View.OnClickListener {

		int selectedPosition = -1;
		List<VideoRoomUser> lookers;
		Context context;

		public LookerAdapter(Context context) {
			this.context = context;
			lookers = new ArrayList<VideoRoomUser>();
		}

		public List<VideoRoomUser> getLookers() {
			return lookers;
		}

		/**
		 * An empty or null page clears the list unless more is true, in which case members
		 * already shown are kept.
		 */
		public void setLookers(List<VideoRoomUser> loivngUsers, boolean more) {
			if (loivngUsers == null || loivngUsers.isEmpty()) {
				if (!more) {
					lookers.clear();
				}
				notifyDataSetChanged();
				return;
			}
			if (!more) {
				lookers.clear();
			}
			lookers.addAll(loivngUsers);
			notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return lookers.size();
		}

		@Override
		public Object getItem(int position) {
			return lookers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LookerViewHolder holder = null;
			if (convertView == null) {
				holder = new LookerViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.layout_live_silence_item, null);
				convertView.setBackgroundColor(Color.parseColor("#F5F5F5"));
				holder.avatarView = (LoadableImageView) convertView.findViewById(R.id.id_avatar);
				holder.nameView = (TextView) convertView.findViewById(R.id.id_name);
				holder.statusView = (TextView) convertView.findViewById(R.id.id_status);
				holder.avatarView.setOnClickListener(this);
				holder.statusView.setOnClickListener(this);
				holder.position = position;
				convertView.setTag(holder);
			} else {
				holder = (LookerViewHolder) convertView.getTag();
			}
			VideoRoomUser user = (VideoRoomUser) getItem(position);
			holder.avatarView.load(user.user.avatar);
			holder.nameView.setText(user.user.name);
			// States 0, 2 and 3 all show the mute label greyed out, and state 1 shows the
			// unsilence label in the title bar color. Any other value leaves the row's text and
			// color as they were.
			switch (user.state) {
			case 0:
			case 2:
			case 3:
				holder.statusView.setText(R.string.live_mute);
				holder.statusView.setTextColor(getContext().getResources().getColor(R.color.text_disable));
				break;
			case 1:
				holder.statusView.setText(R.string.str_unsolve_silence);
				holder.statusView.setTextColor(getContext().getResources().getColor(R.color.theme_color_title_bar));
				break;
			default:
				break;
			}
			// The user is stored on both tappable views, so onClick finds it without a position
			// lookup.
			holder.avatarView.setTag(R.id.cache_element, user);
			holder.statusView.setTag(R.id.cache_element, user);
            // The status button is hidden outside live and ad builds, and shown otherwise.
            if (!live && !CampusHelper.isAdVersion()){
                holder.statusView.setVisibility(View.GONE);
            } else {
                holder.statusView.setVisibility(View.VISIBLE);
            }
			return convertView;
		}

		@Override
		public void onClick(View v) {
			VideoRoomUser user = (VideoRoomUser) v.getTag(R.id.cache_element);
			// The holder is read from the clicked view's parent, so the avatar and status views
			// must be direct children of the inflated row.
			selectedPosition = ((LookerViewHolder) ((View) v.getParent()).getTag()).position;
			if (v.getId() == R.id.id_avatar) {
				if (user != null) {
					getPresenter().openUserProfile(user);
				}
			} else if (v.getId() == R.id.id_status) {
				// The requested state is the opposite of the shown one: a user in state 1 is asked
				// to go to 0, and any other state is asked to go to 1. The ad-build flag goes
				// along with each request.
				if (user.state.intValue() == 1) {
					getPresenter().confirmSilenceToggle(user.user.id, 0,CampusHelper.isAdVersion());
				}else{
					getPresenter().confirmSilenceToggle(user.user.id, 1,CampusHelper.isAdVersion());
				}
			}
		}

		class LookerViewHolder {
			LoadableImageView avatarView;
			TextView nameView;
			TextView statusView;
			int position;
		}
	}
}
