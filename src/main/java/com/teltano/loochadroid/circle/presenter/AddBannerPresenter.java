package com.teltano.loochadroid.circle.presenter;

import android.support.v4.app.FragmentActivity;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.circle.view.AddBannerView;
import com.teltano.mvp.presenter.IPresenter;

/**
 * Adds a banner, the picked picture, to the school's circles.
 */
public interface AddBannerPresenter<V extends AddBannerView> extends IPresenter<FragmentActivity, V> {
	/**
	 * Starts the upload. The outcome comes back through the view and a toast, not as a return
	 * value.
	 */
	void addBanner(CacheFile image);
}
