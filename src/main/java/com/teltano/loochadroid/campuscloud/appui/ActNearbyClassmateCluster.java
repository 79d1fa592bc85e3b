/*
 * Shows nearby users as a grid of avatars, each with a distance label, and opens a profile when a
 * cell is tapped. onCreate builds the grid, attaches a NearbyAdapter and sets a
 * NearbyClusterPresenter. That presenter delivers lists through showNearbyUsers, which swaps the
 * adapter's list and redraws. Each cell measures its distance from the last known device location
 * when there is one, and otherwise uses the distance the server sent. Each cell view also carries
 * its user, so the click handler can read it back.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ClusterPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.NearbyClusterPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.NearbyClusterView;
import com.teltano.loochadroid.model.server.UserNearBy;
import com.teltano.loochadroid.ui.controls.download.SimpleLoadableImageView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.location.GeoLocation;

import java.util.ArrayList;
import java.util.List;

public class ActNearbyClassmateCluster extends ActSlidingBase<ClusterPresenter<NearbyClusterView>> implements AdapterView.OnItemClickListener, NearbyClusterView {
	ActNearbyClassmateCluster.NearbyAdapter adapter = null;
	GridView gridView = null;
	GeoLocation location;

	/**
	 * Reads user.y as latitude and user.x as longitude. It uses the location field, so location
	 * must be non-null, as getView ensures just before calling this.
	 */
	double distanceTo(UserNearBy user) {
		return DistanceUtil.getDistance(location.toLatLng(), new LatLng(ConvertUtil.stringToDouble(user.y),
				ConvertUtil.stringToDouble(user.x)));
	}

	/**
	 * Kept in the cell view's tag, so findViewById runs only when a cell is first inflated and not
	 * on each reuse.
	 */
	class ItemViewHolder {
		SimpleLoadableImageView avatarView;
		TextView distanceView;
	}

	class NearbyAdapter extends BaseAdapter {
		/**
		 * Starts empty, so getCount returns 0 until the presenter supplies a list.
		 */
		private ArrayList<UserNearBy> users = new ArrayList<UserNearBy>();
		/**
		 * getView adds each distinct cell view here once, checked with contains.
		 */
		private List<View> attachedViews = new ArrayList<View>();

		public NearbyAdapter() {
		}

		/**
		 * Stores the caller's list reference. The grid only redraws after notifyDataSetChanged,
		 * which showNearbyUsers calls right after this.
		 */
		public void setUsers(ArrayList<UserNearBy> users) {
			this.users = users;
		}

		@Override
		public int getCount() {
			return users.size();
		}

		@Override
		public Object getItem(int position) {
			return users.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder = null;
			// No recycled view is available, so this inflates the cell layout, sets the
			// placeholder and broken-image avatars, and caches both child views in a holder.
			if (convertView == null) {
				holder = new ItemViewHolder();
				convertView = LayoutInflater.from(ActNearbyClassmateCluster.this).inflate(
						R.layout.layout_nearby_people_item, null);
				holder.avatarView = (SimpleLoadableImageView) convertView.findViewById(R.id.id_avatar);
				holder.avatarView.setDefaultImage(R.drawable.ic_face_avatar);
				holder.avatarView.setBrokenImage(R.drawable.ic_face_avatar);
				holder.distanceView = (TextView) convertView.findViewById(R.id.id_distance);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			UserNearBy user = users.get(position);
			holder.avatarView.load(user.avatar);
			// Distance in meters. When no device location is known, user.distance must parse as an
			// integer, or Integer.parseInt throws.
			int distance = 0;
			int distanceStrId = R.string.distance_formate_m;
			location = com.teltano.loochadroid.utils.location.GeoLocation.getLastLocation();
			if (location != null) {
				distance = (int) distanceTo(user);
			} else {
				distance = Integer.parseInt(user.distance);
			}
			// Example: 850 m shows as 850 with the meter string. 2400 m switches to the km string,
			// and integer division shows 2, so the fraction is dropped.
			if (distance < 1000) {
				distanceStrId = R.string.distance_formate_m;
			} else {
				distanceStrId = R.string.distance_formate_km;
				distance /= 1000;
			}
			String distanceString = getString(distanceStrId, +distance + "");
			holder.distanceView.setText(distanceString);
			// Stored under its own tag key, apart from the holder in the default tag, so
			// onItemClick can get the user from the tapped view.
			convertView.setTag(R.id.id_user, user);
			if (!attachedViews.contains(convertView)) {
				attachedViews.add(convertView);
			}
			return convertView;
		}
	}

	@Override
	public void showNearbyUsers(ArrayList<UserNearBy> users) {
		// setUsers only swaps the list, so this notify is what makes the grid redraw.
		adapter.setUsers(users);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBodyLayout(R.layout.layout_nearby_person_list);
		setTitleRes(R.string.nearby_person);
		gridView = (GridView) findViewById(R.id.content);
		// Spacing and padding are given in dp and converted to pixels for the screen density.
		gridView.setHorizontalSpacing(StringUtil.dpToPx(getApplicationContext(), 6));
		gridView.setVerticalSpacing(StringUtil.dpToPx(getApplicationContext(), 6));

		int padding = StringUtil.dpToPx(getApplicationContext(), 8);
		gridView.setPadding(padding, padding, padding, padding);
		gridView.setOnItemClickListener(this);

		adapter = new NearbyAdapter();
		gridView.setAdapter(adapter);

		// The presenter is set after the adapter exists, so any call to showNearbyUsers finds a
		// non-null adapter.
		setPresenter(new NearbyClusterPresenter());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Reads the user that getView stored, and ignores taps on cells that carry none.
		UserNearBy user = (UserNearBy) view.getTag(R.id.id_user);
		if (user == null) {
			return;
		}
		Intent profile = new Intent(this, ActSimpleProfile.class);
		// Builds the profile's user from the numeric id as a string, the name and the avatar, and
		// passes it under the "cache_user" key.
		CacheUser cacheUser = new CacheUser(String.valueOf(user.id), user.name, user.avatar);
		profile.putExtra("cache_user", cacheUser);
		CampusActivityManager.startActivity(this, profile);
	}
}
