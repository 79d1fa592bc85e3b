/*
 * Ad pager page that adds up to four user slots, each an avatar and a name, to the base page's
 * images. initLayout inflates the slot layout into the base page's view stub while the base
 * constructor is still running. setCacheData fills the slots from the advert's user list. onClick
 * sends a slot tap to that user's redirect, the left image to a main-screen tab, and other views
 * to the base handler.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheAdverInfo;
import com.teltano.loochadroid.cachebean.IAdData;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActNewMain;
import com.teltano.loochadroid.model.server.campus.AdvertUser;
import com.teltano.loochadroid.ui.controls.download.LoadableImageView;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

import java.util.List;

public class AdViewGamePage extends AdViewPage {

	private LoadableImageView avatarView1;
	private LoadableImageView avatarView2;
	private LoadableImageView avatarView3;
	private LoadableImageView avatarView4;
	private TextView nameText;

	private TextView nameText1;
	private TextView nameText2;
	private TextView nameText3;
	private TextView nameText4;

	public AdViewGamePage(Context context) {
		super(context);
	}

	@Override
	protected void initLayout(Context context) {
		super.initLayout(context);

		// The stub comes from the base layout, so super.initLayout must run first, and a ViewStub
		// can be inflated only once.
		ViewStub viewStub = (ViewStub) findViewById(R.id.id_ad_view_stub);
		viewStub.setLayoutResource(R.layout.layout_ad_pager_item_game);
		View stubInflate = viewStub.inflate();

		nameText = (TextView) stubInflate.findViewById(com.teltano.loochadroid.R.id.id_text);
		avatarView1 = (LoadableImageView) stubInflate.findViewById(R.id.id_user1);
		avatarView2 = (LoadableImageView) stubInflate.findViewById(R.id.id_user2);
		avatarView3 = (LoadableImageView) stubInflate.findViewById(R.id.id_user3);
		avatarView4 = (LoadableImageView) stubInflate.findViewById(R.id.id_user4);


		nameText1 = (TextView) stubInflate.findViewById(R.id.id_user_text1);
		nameText2 = (TextView) stubInflate.findViewById(R.id.id_user_text2);
		nameText3 = (TextView) stubInflate.findViewById(R.id.id_user_text3);
		nameText4 = (TextView) stubInflate.findViewById(R.id.id_user_text4);

		// Only the avatars get this listener, so tapping a name text does nothing.
		avatarView1.setOnClickListener(this);
		avatarView2.setOnClickListener(this);
		avatarView3.setOnClickListener(this);
		avatarView4.setOnClickListener(this);
	}

	/**
	 * Clicks do nothing unless cacheData is a CacheAdverInfo. Slot n opens
	 * users.get(n-1).redirect, so tapping id_user3 opens the third user's link. Each branch first
	 * logs eventName when it is set.
	 */
	@Override
	public void onClick(View v) {

		if (cacheData instanceof CacheAdverInfo) {
			CacheAdverInfo cacheAdverInfo = (CacheAdverInfo) cacheData;
			if (v.getId() == R.id.id_ad_image_left) {
				if (!TextUtils.isEmpty(eventName)) {
					StatisticsAgentUtil.onEvent(getContext(), eventName);
				}
				Intent intent = new Intent(getContext(), ActNewMain.class);
				// Opens the main screen on tab index 3, sub-tab 1, through the activity manager's
				// checked start.
				intent.putExtra("tab_index", 3);
				intent.putExtra("sub_tab_index", 1);
				CampusActivityManager.startActivityWithCheck(getContext(), intent);
			} else if (v.getId() == R.id.id_user1) {
				if (!TextUtils.isEmpty(eventName)) {
					StatisticsAgentUtil.onEvent(getContext(), eventName);
				}
				CampusHelper.openPluginOrUrl(getContext(), cacheAdverInfo.users.get(0).redirect);
			} else if (v.getId() == R.id.id_user2) {
				if (!TextUtils.isEmpty(eventName)) {
					StatisticsAgentUtil.onEvent(getContext(), eventName);
				}
				CampusHelper.openPluginOrUrl(getContext(), cacheAdverInfo.users.get(1).redirect);
			} else if (v.getId() == R.id.id_user3) {
				if (!TextUtils.isEmpty(eventName)) {
					StatisticsAgentUtil.onEvent(getContext(), eventName);
				}
				CampusHelper.openPluginOrUrl(getContext(), cacheAdverInfo.users.get(2).redirect);
			} else if (v.getId() == R.id.id_user4) {
				if (!TextUtils.isEmpty(eventName)) {
					StatisticsAgentUtil.onEvent(getContext(), eventName);
				}
				CampusHelper.openPluginOrUrl(getContext(), cacheAdverInfo.users.get(3).redirect);
			} else {
				// Other views, such as the right image, go to the base handler, which logs the
				// event itself and opens the advert's own redirect.
				super.onClick(v);
			}
		}
	}

	@Override
	public void setCacheData(IAdData data) {
		super.setCacheData(data);
		// Every slot is hidden first so slots from an earlier, longer list don't stay visible. For
		// example, after four users, a two-user advert leaves slots 3 and 4 hidden.
		avatarView1.setVisibility(INVISIBLE);
		nameText1.setVisibility(INVISIBLE);
		avatarView2.setVisibility(INVISIBLE);
		nameText2.setVisibility(INVISIBLE);
		avatarView3.setVisibility(INVISIBLE);
		nameText3.setVisibility(INVISIBLE);
		avatarView4.setVisibility(INVISIBLE);
		nameText4.setVisibility(INVISIBLE);
		if (data instanceof CacheAdverInfo) {
			CacheAdverInfo cacheAdverInfo = (CacheAdverInfo) data;
			if (cacheAdverInfo.users != null) {
				List<AdvertUser> users = cacheAdverInfo.users;
				if (users.size() > 0) {
					AdvertUser advertUser = users.get(0);
					// An empty avatar url skips loading, but the slot is still shown, keeping
					// whatever image the view already had.
					if (!TextUtils.isEmpty(advertUser.avatar))
						avatarView1.load(advertUser.avatar);
					nameText1.setText(advertUser.name);
					avatarView1.setVisibility(VISIBLE);
					nameText1.setVisibility(VISIBLE);
					// Each visible avatar carries the whole advert as a tag under the R.id.content
					// key.
					avatarView1.setTag(com.example.portalgd_gd_lib.R.id.content, cacheAdverInfo);
				}

				if (users.size() > 1) {
					AdvertUser advertUser = users.get(1);
					if (!TextUtils.isEmpty(advertUser.avatar))
						avatarView2.load(advertUser.avatar);
					nameText2.setText(advertUser.name);
					avatarView2.setVisibility(VISIBLE);
					nameText2.setVisibility(VISIBLE);
					avatarView2.setTag(com.example.portalgd_gd_lib.R.id.content, cacheAdverInfo);
				}

				if (users.size() > 2) {
					AdvertUser advertUser = users.get(2);
					if (!TextUtils.isEmpty(advertUser.avatar))
						avatarView3.load(advertUser.avatar);
					nameText3.setText(advertUser.name);
					avatarView3.setVisibility(VISIBLE);
					nameText3.setVisibility(VISIBLE);
					avatarView3.setTag(com.example.portalgd_gd_lib.R.id.content, cacheAdverInfo);
				}

				if (users.size() > 3) {
					AdvertUser advertUser = users.get(3);
					if (!TextUtils.isEmpty(advertUser.avatar))
						avatarView4.load(advertUser.avatar);
					nameText4.setText(advertUser.name);
					avatarView4.setVisibility(VISIBLE);
					nameText4.setVisibility(VISIBLE);
					avatarView4.setTag(com.example.portalgd_gd_lib.R.id.content, cacheAdverInfo);
				}
			}
		}
	}
}
