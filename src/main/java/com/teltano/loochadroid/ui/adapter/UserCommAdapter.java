/*
 * Lists users as an avatar above a one-line name, with sizes given in dp. updateData either
 * replaces or extends the item list and then refreshes. getView reuses a row, loads the avatar,
 * and tags the avatar with its CacheUser, so one shared click listener can tell which user was
 * tapped.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * A row of users (avatar and name). The avatar (id_avatar) carries its user as the
 * id_cache_data tag for the avatar click listener.
 */
public class UserCommAdapter<T> extends BaseAdapter {

	public interface UserItem {
		CacheUser getCacheUser();
	}

	private final Context context;
	private final List<UserItem> items = new ArrayList<UserItem>();
	private View.OnClickListener avatarClickListener;

	public UserCommAdapter(Context context) {
		this.context = context;
	}

	public void setAvatarClickListener(View.OnClickListener listener) {
		this.avatarClickListener = listener;
	}

	/**
	 * With append false the list is emptied first, so a null data clears it. With append true a
	 * null data only refreshes.
	 */
	public void updateData(List<? extends UserItem> data, boolean append) {
		if (!append) {
			items.clear();
		}
		if (data != null) {
			items.addAll(data);
		}
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Converts dp to px, truncating the result: 6 dp at density 1.5 gives 9 px.
	 */
	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A reused row is the LinearLayout built below. Its avatar and name sit at children 0 and
		// 1, the order in which getView reads them back.
		LinearLayout item = (LinearLayout) convertView;
		if (item == null) {
			item = new LinearLayout(context);
			item.setOrientation(LinearLayout.VERTICAL);
			item.setGravity(Gravity.CENTER_HORIZONTAL);
			item.setPadding(dp(6), dp(4), dp(6), dp(4));
			LoadableImageView avatar = new LoadableImageView(context);
			avatar.setId(R.id.id_avatar);
			item.addView(avatar, new LinearLayout.LayoutParams(dp(56), dp(56)));
			TextView name = new TextView(context);
			name.setGravity(Gravity.CENTER);
			name.setSingleLine(true);
			name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			item.addView(name, new LinearLayout.LayoutParams(dp(64), LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		CacheUser user = items.get(position).getCacheUser();
		LoadableImageView avatar = (LoadableImageView) item.getChildAt(0);
		avatar.load(user.avatar);
		avatar.setTag(R.id.id_cache_data, user);
		// Assigned on each bind, so a recycled avatar follows the current listener, including
		// none.
		avatar.setOnClickListener(avatarClickListener);
		((TextView) item.getChildAt(1)).setText(user.getDisplayName());
		return item;
	}
}
