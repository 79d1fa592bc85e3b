package com.teltano.loochadroid.circle.view;

import com.teltano.loochadroid.model.server.BannerInfo;

import java.util.List;

/**
 * The banners of a school's circles, as their managers see them.
 */
public interface BannerListView extends CircleListView {
	/**
	 * isAppend adds the banners after those shown; otherwise they replace the list.
	 */
	void showBanners(List<BannerInfo> banners, boolean isAppend);

	void removeBanner(BannerInfo bannerInfo);

	void setEmptyVisible(boolean visible);

	/** The number of banners shown. */
	int ensureCommentView();
}
