package com.teltano.loochadroid.circle.presenter;

import com.teltano.loochadroid.circle.view.BannerListView;
import com.teltano.loochadroid.model.server.BannerInfo;
import com.teltano.mvp.presenter.BasePresenter;

/**
 * Pages the banners of a school's circles and deletes them.
 */
public interface BannerListPresenter<V extends BannerListView> extends BasePresenter<V> {
	/** A menu entry was chosen (adding a banner). */
	void handleAction(int resId);

	/**
	 * Deletes the banner on the server; the list drops it only when the server answers with status
	 * 0.
	 */
	void deleteBanner(BannerInfo bannerInfo);
}
