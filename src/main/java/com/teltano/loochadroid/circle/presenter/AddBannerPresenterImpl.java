/*
 * Uploads a picked picture as a banner for one school and closes the screen when the server
 * accepts it. initUIData reads the school id from the launching intent. addBanner shows a progress
 * dialog, packs that id and the image into a Bundle, and restarts AddBannerLoader. The loader's
 * background task calls CommunityProcessor.addBanner, and onLoadFinished passes the wrapped result
 * back to onBannerAdded. initUIData must run before addBanner, or the request carries a null
 * school id.
 */
package com.teltano.loochadroid.circle.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.circle.R;
import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.circle.view.AddBannerView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;

/**
 * Adds the picked picture as a banner of the school ("school_server_id") and closes the screen
 * with RESULT_OK when the server has it.
 */
public class AddBannerPresenterImpl extends BasePresenter2<AddBannerView> implements AddBannerPresenter<AddBannerView> {
	/**
	 * Set only in initUIData. It stays null if there is no intent or the extra is missing.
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
	public void addBanner(CacheFile image) {
		// The dialog stays up until onBannerAdded dismisses it, on success or failure alike.
		showInteractingProgressDialog(R.string.str_process_now);
		Bundle bundle = new Bundle();
		bundle.putString("school_server_id", schoolServerId);
		bundle.putSerializable("cache_element", image);
		// The arguments travel in the Bundle because the static loader reads them back with
		// getBundleArgs, not from the presenter's fields.
		restartLoader(R.id.id_add_banner, bundle, new AddBannerLoader(getContext(), this));
	}

	private void onBannerAdded(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
		// The one-off loader is destroyed by its id before the UI reacts to the result.
		destroyLoader(loader.getId());
		dismissInteractingProgressDialog();
		// Success needs a non-null wrapper whose status code is the string "0". A null wrapper or
		// any other code shows the failure toast and keeps the screen open.
		if (data != null && TextUtils.equals(data.getStatusCode(), String.valueOf(0))) {
			PreferenceUtil.showToast(getContext().getString(R.string.str_operate_success));
			// RESULT_OK tells the screen that started this one for a result, such as the banner
			// list, to reload.
			getContext().setResult(Activity.RESULT_OK);
			getContext().finish();
		} else {
			PreferenceUtil.showToast(getContext().getString(R.string.str_operate_fail));
		}
	}

	static class AddBannerLoader extends HTTPDataLoader<Void, AddBannerPresenterImpl> {
		public AddBannerLoader(Context context, AddBannerPresenterImpl presenter) {
			super(context, presenter);
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			Bundle args = getBundleArgs();
			// The processor's return value is dropped and null is returned, so success is judged
			// only by the wrapper's status code.
			ProcessorFactory.getProcessor(CommunityProcessor.class).addBanner(args.getString("school_server_id"),
					(CacheFile) args.getSerializable("cache_element"));
			return null;
		}

		@Override
		public void onLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
			super.onLoadFinished(loader, data);
			AddBannerPresenterImpl presenter = getPresenter();
			// If the presenter is gone by the time loading ends, the result is dropped.
			if (presenter != null) {
				presenter.onBannerAdded(loader, data);
			}
		}
	}
}
