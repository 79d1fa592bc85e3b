/*
 * Ad pager page that shows the first user of an advert as a group card with a name, a member
 * count, a location and an introduction. initLayout inflates the card into the base page's view
 * stub. setCacheData fills the card from users.get(0) and copies that user's redirect onto the
 * advert, so taps on any card text and on the base right image lead to the same link. The left
 * image opens a main-screen tab.
 */
package com.teltano.loochadroid.ui.view;

import android.content.Context;
import android.content.Intent;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewStub;
import android.widget.TextView;

import com.teltano.loochadroid.cachebean.CacheAdverInfo;
import com.teltano.loochadroid.cachebean.IAdData;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActNewMain;
import com.teltano.loochadroid.model.server.campus.AdvertUser;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

import java.util.List;

public class AdViewGroupPage extends AdViewPage {

	private TextView nameText;
	private TextView countText;
	private TextView addressText;
	private TextView introText;

	public AdViewGroupPage(Context context) {
		super(context);
	}

	@Override
	protected void initLayout(Context context) {
		super.initLayout(context);
		ViewStub viewStub = (ViewStub) findViewById(R.id.id_ad_view_stub);
		viewStub.setLayoutResource(R.layout.layout_ad_pager_item_group);
		View stubInflate = viewStub.inflate();

		nameText = (TextView) stubInflate.findViewById(com.teltano.loochadroid.R.id.id_text);
		countText = (TextView) stubInflate.findViewById(R.id.id_text_name);
		addressText = (TextView) stubInflate.findViewById(R.id.id_text_address);
		introText = (TextView) stubInflate.findViewById(R.id.id_text_content);
		// All four texts share one click branch in onClick.
		nameText.setOnClickListener(this);
		countText.setOnClickListener(this);
		addressText.setOnClickListener(this);
		introText.setOnClickListener(this);
	}

	/**
	 * Clicks do nothing unless cacheData is a CacheAdverInfo. A tap on any card text always opens
	 * the first user's redirect.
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
				// Uses tab index 2 with sub-tab 1, where the game page uses tab 3.
				intent.putExtra("tab_index", 2);
				intent.putExtra("sub_tab_index", 1);
				CampusActivityManager.startActivityWithCheck(getContext(), intent);
			} else if (v.getId() == com.teltano.loochadroid.R.id.id_text || v.getId() == R.id.id_text_name
					|| v.getId() == R.id.id_text_address || v.getId() == R.id.id_text_content) {
				if (!TextUtils.isEmpty(eventName)) {
					StatisticsAgentUtil.onEvent(getContext(), eventName);
				}
				CampusHelper.openPluginOrUrl(getContext(), cacheAdverInfo.users.get(0).redirect);
			} else {
				// Remaining views, such as the right image, go to the base handler, which opens
				// cacheAdverInfo.redirect, the value copied from the first user in setCacheData.
				super.onClick(v);
			}
		}
	}

	@Override
	public void setCacheData(IAdData data) {
		super.setCacheData(data);
		if (data instanceof CacheAdverInfo) {
			CacheAdverInfo cacheAdverInfo = (CacheAdverInfo) data;
			if (cacheAdverInfo.users != null) {
				List<AdvertUser> users = cacheAdverInfo.users;
				// Only the first user is shown, and an empty or null list leaves the card texts as
				// they were.
				if (users.size() > 0) {
					AdvertUser advertUser = users.get(0);
					// Two opaque ARGB grays: the darker one colors each label, the lighter one its
					// value.
					ForegroundColorSpan foregroundColorSpan1 = new ForegroundColorSpan(0xff3c3c3c);
					ForegroundColorSpan foregroundColorSpan2 = new ForegroundColorSpan(0xff606060);

					nameText.setText(advertUser.name);

					if (TextUtils.isEmpty(advertUser.num)) {
						// The default is written back into the user object, so later readers of
						// num also see "0".
						advertUser.num = "0";
					}
					SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder("人数：" + advertUser.num + "人");
					spannableStringBuilder.setSpan(foregroundColorSpan1, 0, "人数：".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					// The value span ends one past the number so it also covers the trailing unit
					// character. For num "12" the text has 6 characters, with the label span at
					// 0..3 and the value span at 3..6.
					spannableStringBuilder.setSpan(foregroundColorSpan2, "人数：".length(), ("人数：" + advertUser.num).length() + 1, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
					countText.setText(spannableStringBuilder);

					if (!TextUtils.isEmpty(advertUser.address)) {
						spannableStringBuilder = new SpannableStringBuilder("位置：" + advertUser.address);
						spannableStringBuilder.setSpan(foregroundColorSpan1, 0, "位置：".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannableStringBuilder.setSpan(foregroundColorSpan2, "位置：".length(), ("位置：" + advertUser.address).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						addressText.setText(spannableStringBuilder);
					} else {
						// An empty address hides the row with GONE, so it takes no space in the
						// card.
						addressText.setVisibility(GONE);
					}

					if (!TextUtils.isEmpty(advertUser.desc)) {
						spannableStringBuilder = new SpannableStringBuilder("简介：" + advertUser.desc);
						spannableStringBuilder.setSpan(foregroundColorSpan1, 0, "简介：".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						spannableStringBuilder.setSpan(foregroundColorSpan2, "简介：".length(), ("简介：" + advertUser.desc).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
						introText.setText(spannableStringBuilder);
					} else {
						introText.setVisibility(GONE);
					}

					// This lets the base handler's redirect path open the same link as the card
					// texts.
					cacheAdverInfo.redirect = advertUser.redirect;

					nameText.setTag(com.example.portalgd_gd_lib.R.id.content, cacheAdverInfo);
					countText.setTag(com.example.portalgd_gd_lib.R.id.content, cacheAdverInfo);
					addressText.setTag(com.example.portalgd_gd_lib.R.id.content, cacheAdverInfo);
					introText.setTag(com.example.portalgd_gd_lib.R.id.content, cacheAdverInfo);
				}
			}
		}
	}
}
