package com.teltano.loochadroid.ui.controls;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.teltano.loochadroid.R;
import com.teltano.loochadroid.cachebean.CacheUser;
import com.teltano.loochadroid.campuscloud.appui.ActSimpleProfile;
import com.teltano.loochadroid.model.server.RecommendUser;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.util.CampusActivityManager;

/**
 * Shows a recommended user in the host's recommend panel (the views of layout_recommend_view_body
 * that the host added): avatar, name and why the user is recommended. It hides again after
 * SHOW_TIME; a tap opens the user's profile.
 */
public class RecommendUserPopup implements View.OnClickListener {

	/** How often the hosts ask for a new recommendation, in ms. */
	public static final long REFRESH_PERIOD = 60 * 1000;
	/**
	 * How long a shown recommendation stays before hide runs, in ms, so 5 s.
	 */
	private static final long SHOW_TIME = 5 * 1000;

	private final Context context;
	private final View host;
	private final int showFrom;
	private RecommendUser user;

	/**
	 * Only hides the body view and keeps user. Does nothing when the host no longer holds the
	 * panel.
	 */
	private final Runnable hide = new Runnable() {
		@Override
		public void run() {
			View body = host.findViewById(R.id.id_recommend_body);
			if (body != null) {
				body.setVisibility(View.GONE);
			}
		}
	};

	/** showFrom: the distance in px from the host's top where the panel shows. */
	public RecommendUserPopup(Context context, View host, int showFrom) {
		this.context = context;
		this.host = host;
		this.showFrom = showFrom;
	}

	public void show(RecommendUser user) {
		View body = host.findViewById(R.id.id_recommend_body);
		// Shows nothing without a user to name or a panel to show it in. The previously shown user
		// is then kept for taps.
		if (user == null || user.user == null || body == null) {
			return;
		}
		this.user = user;
		((LoadableImageView) body.findViewById(R.id.id_avatar)).load(user.user.avatar);
		((TextView) body.findViewById(R.id.id_name)).setText(user.user.name);
		((TextView) body.findViewById(R.id.id_content)).setText(reason(user));
		// Set on every show, so the panel always starts showFrom px below its laid-out position.
		body.setTranslationY(showFrom);
		body.setOnClickListener(this);
		body.setVisibility(View.VISIBLE);
		// Drops a pending hide first, so a new recommendation gets its full SHOW_TIME instead of
		// vanishing on the previous one's timer.
		host.removeCallbacks(hide);
		host.postDelayed(hide, SHOW_TIME);
	}

	private String reason(RecommendUser user) {
		// The line under the name: a fixed text for the two online types, the hometown (or a
		// generic text when it is empty), the group name, otherwise the major, or the city when
		// the major is empty.
		switch (user.type) {
			case RecommendUser.TYPE_RECENTLY_ONLINE:
				return context.getString(R.string.recently_online);
			case RecommendUser.TYPE_NEAR_ONLINE:
				return context.getString(R.string.near_online);
			case RecommendUser.TYPE_FELLOW_TOWNSMAN:
				return TextUtils.isEmpty(user.hometown) ? context.getString(R.string.str_spread_fellow_townsman) : user.hometown;
			case RecommendUser.TYPE_GROUP_NEW_MEMBER:
				return user.groupName;
			default:
				return TextUtils.isEmpty(user.major) ? user.city : user.major;
		}
	}

	@Override
	public void onClick(View v) {
		if (user != null && user.user != null) {
			Intent intent = new Intent(context, ActSimpleProfile.class);
			intent.putExtra("cache_user", new CacheUser(user.user.id, user.user.name, user.user.avatar));
			CampusActivityManager.startActivity(context, intent);
			// Hides at once instead of waiting for the timer. The hide still pending later just
			// sets GONE again.
			hide.run();
		}
	}
}
