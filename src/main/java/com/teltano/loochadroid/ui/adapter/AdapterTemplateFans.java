/*
 * Lists users loaded through a FollowUsers query, one row each, showing avatar, name and school
 * name with the time field hidden. getView reuses a holder stored in the row tag and records the
 * position on the clickable group view. onClick reads that position back, builds a CacheUser from
 * the item's entity and opens the simple profile screen.
 */
package com.teltano.loochadroid.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSimpleProfile;
import com.teltano.loochadroid.campuscloud.appui.view.UserAvatarView;
import com.teltano.loochadroid.model.server.QueryCollection;
import com.teltano.loochadroid.model.server.campus.FollowUser;
import com.teltano.loochadroid.model.server.campus.FollowUsers;
import com.teltano.loochadroid.model.server.campus.UserEntity;
import com.teltano.loochadroid.util.CampusActivityManager;

public class AdapterTemplateFans extends BaseTemplateAdapter<FollowUser>
		implements View.OnClickListener {
	public AdapterTemplateFans(Context context) {
		super(context, R.layout.layout_learn_pa_personal_item,
				R.id.id_loocha_friends_item_title);
	}

	@Override
	protected QueryCollection<FollowUser> createQuery() {
		return new FollowUsers();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The base adapter's view is reused; a null tag means the children still need lookup and
		// the click listener still needs attaching.
		ListItemHolder holder = (ListItemHolder) view.getTag();
		if (holder == null) {
			holder = new ListItemHolder();
			holder.avatarView = (UserAvatarView) view
					.findViewById(R.id.id_loocha_friends_item_avatar);
			holder.groupView = view.findViewById(R.id.id_loocha_friends_item_group);
			holder.nameView = (TextView) view
					.findViewById(R.id.id_loocha_friends_item_name);
			holder.titleView = (TextView) view
					.findViewById(R.id.id_loocha_friends_item_title);
			holder.timeView = (TextView) view
					.findViewById(R.id.id_loocha_friends_item_time);
            holder.groupView.setOnClickListener(this);
			view.setTag(holder);
		}

		FollowUser message = getItem(position);
		// Avatar and name are set only when the item and its entity exist; otherwise a recycled
		// row keeps the previous user's avatar and name.
		if (message != null && message.entity != null) {
			CacheUser cacheUser = new CacheUser(message.entity.id,
					message.entity.name, message.entity.avatar);
			holder.avatarView.setCacheUser(cacheUser);
			holder.nameView.setText(message.entity.name);
		}
		// -----------------set school name.
        holder.titleView.setVisibility(View.VISIBLE);
		// A null school name is shown as an empty string, so a recycled row does not keep the
		// previous text.
		holder.titleView.setText(message.school_name == null ? "": message.school_name);
        holder.groupView.setTag(com.teltano.loochadroid.R.id.position,position);
		// The last row gets the bottom background and no divider; all other rows get the middle
		// background and a visible divider.
		if (position >= getCount() - 1) {
			view.findViewById(R.id.item_bg).setBackgroundResource(
					R.drawable.bg_learn_pa_bottom);
			view.findViewById(R.id.id_learn_pa_item_divider).setVisibility(
					View.INVISIBLE);
		} else {
			view.findViewById(R.id.item_bg).setBackgroundResource(
					R.drawable.bg_learn_pa_mid);
			view.findViewById(R.id.id_learn_pa_item_divider).setVisibility(
					View.VISIBLE);
		}
        // The time view is hidden on every bind because follow entries show no time here.
        holder.timeView.setVisibility(View.GONE);
		return view;
	}

	@Override
	public void onClick(View v) {
		// Items with no entity produce no navigation on click.
		FollowUser user = getItem((Integer)v.getTag(com.teltano.loochadroid.R.id.position));
		if(user != null && user.entity != null) {
			CacheUser cacheUser = new CacheUser(user.entity.id,
					user.entity.name, user.entity.avatar);
			Intent mIntent = new Intent(getContext(), ActSimpleProfile.class);
			mIntent.putExtra("cache_user",cacheUser);
			CampusActivityManager.startActivityWithCheck(getContext(),mIntent);
		}
	}
}
