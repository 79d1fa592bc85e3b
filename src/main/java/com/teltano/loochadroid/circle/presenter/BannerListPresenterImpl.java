/*
 * Pages the banners of one school and lets a manager add or delete them. The paging base calls
 * doNetDataLoadingTask with the current page index and hands the result to onNetDataLoadFinished,
 * which fills or extends the list. Adding a banner starts ActAddBanner for a result, and a
 * RESULT_OK reply triggers refreshData. Deleting a banner runs DeleteBannerLoader, then removes
 * the row on success. initUIData must set the school id before the first page loads.
 */
package com.teltano.loochadroid.circle.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.circle.ActAddBanner;
import com.teltano.loochadroid.circle.R;
import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.circle.view.BannerListView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.BannerInfo;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.List;

/**
 * Pages the banners of the school ("school_server_id"); adds one through ActAddBanner and
 * deletes them.
 */
public class BannerListPresenterImpl extends BasePresenter3<BannerListView> implements BannerListPresenter<BannerListView> {
	/**
	 * Request code that matches ActAddBanner's reply in onActivityResult.
	 */
	private static final int REQUEST_ADD_BANNER = 1;
	/**
	 * Read in initUIData and used for both paging and adding; null if the intent lacks
	 * "school_server_id".
	 */
	String schoolServerId;

	@Override
	public void initUIData() {
		super.initUIData();
		Intent intent = getContext().getIntent();
		if (intent != null) {
			schoolServerId = intent.getStringExtra("school_server_id");
		}
	}

	@Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		// The page index comes from the paging base as a String, and "0" stands for the first
		// page.
		return ProcessorFactory.getProcessor(CommunityProcessor.class).loadBanners(schoolServerId, getPageIndex());
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onNetDataLoadFinished(EntityWrapper<Object> data) {
		// Any page index other than "0" appends to the list. For example, index "0" gives more =
		// false and replaces the list, while "20" gives more = true and appends.
		boolean more = !TextUtils.equals(getPageIndex(), "0");
		if (data != null && TextUtils.equals(data.getStatusCode(), String.valueOf(0))) {
			List<BannerInfo> banners = (List<BannerInfo>) data.getEntity();
			getView().showBanners(banners, more);
			// Only a later page that comes back empty or null means the end of the list; an empty
			// first page just leaves the list empty.
			if (more && (banners == null || banners.isEmpty())) {
				getView().showNoMoreData(null);
			}
		}
		// The empty view follows the list's item count after every load, including failed ones,
		// which add nothing.
		getView().setEmptyVisible(getView().ensureCommentView() == 0);
	}

	@Override
	public void handleAction(int resId) {
		if (resId == R.id.id_add_banner) {
			Intent intent = new Intent(getContext(), ActAddBanner.class);
			intent.putExtra("school_server_id", schoolServerId);
			// The school id is passed on so ActAddBanner's presenter can read it in its own
			// initUIData.
			getContext().startActivityForResult(intent, REQUEST_ADD_BANNER);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a confirmed add reloads the list from the first page; a cancelled add leaves it as
		// it is.
		if (requestCode == REQUEST_ADD_BANNER && resultCode == Activity.RESULT_OK) {
			refreshData();
		}
	}

	@Override
	public void deleteBanner(BannerInfo bannerInfo) {
		Bundle bundle = new Bundle();
		bundle.putSerializable("cache_element", bannerInfo);
		// No progress dialog is shown for a delete; the row simply disappears when the server
		// agrees.
		restartLoader(R.id.id_delete, bundle, new DeleteBannerLoader(getContext(), this));
	}

	/**
	 * The banner is passed back from the loader's own arguments, so the row removed is the one
	 * that was sent to the server.
	 */
	private void onBannerDeleted(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data, BannerInfo bannerInfo) {
		destroyLoader(loader.getId());
		if (data != null && TextUtils.equals(data.getStatusCode(), String.valueOf(0))) {
			getView().removeBanner(bannerInfo);
			getView().setEmptyVisible(getView().ensureCommentView() == 0);
		} else {
			PreferenceUtil.showToast(getContext().getString(R.string.str_operate_fail));
		}
	}

	static class DeleteBannerLoader extends HTTPDataLoader<Void, BannerListPresenterImpl> {
		public DeleteBannerLoader(Context context, BannerListPresenterImpl presenter) {
			super(context, presenter);
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			ProcessorFactory.getProcessor(CommunityProcessor.class).deleteBanner((BannerInfo) getBundleArgs().getSerializable("cache_element"));
			return null;
		}

		@Override
		public void onLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
			super.onLoadFinished(loader, data);
			BannerListPresenterImpl presenter = getPresenter();
			if (presenter != null) {
				// The banner is read from the Bundle again, not kept in a field, because the
				// loader is static and holds no reference to it.
				presenter.onBannerDeleted(loader, data, (BannerInfo) getBundleArgs().getSerializable("cache_element"));
			}
		}
	}
}
