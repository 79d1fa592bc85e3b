/*
 * Sends an application to be the station manager of one school, and serves the screen's two extra
 * actions. initUIData reads the school id from the launching intent. submitApply stamps that id
 * into the application, bundles it with the picked files, and restarts ApplyLoader. The loader's
 * background task calls CommunityProcessor.applyStation, and onLoadFinished hands the result to
 * onApplied. handleAction either shows a notice dialog or opens the protocol page in the info
 * detail activity. initUIData must run before submitApply, or the application goes out with a null
 * school id.
 */
package com.teltano.loochadroid.circle.presenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.ActivityRouter;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.circle.R;
import com.teltano.loochadroid.circle.processor.CommunityProcessor;
import com.teltano.loochadroid.circle.view.ApplyMasterView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.StationApplyInfo;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.ArrayList;

/**
 * Sends the application to be the station manager of the school ("school_server_id"), shows what
 * to mind, and opens the circle protocol.
 */
public class ApplyMasterPresenterImpl extends BasePresenter2<ApplyMasterView> implements ApplyMasterPresenter<ApplyMasterView> {
	/** The page of the circle protocol on the web server. */
	static final String PROTOCOL_PATH = "/circle/protocol.html";
	/**
	 * Set only in initUIData. It is null when the intent or its extra is absent.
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
	public void handleAction(int resId) {
		// The attention dialog only informs the user; its confirm button has no listener.
		if (resId == R.id.id_attention) {
			new CustomDialog.Builder(getContext()).setTitle(R.string.str_attention).setContentText(R.string.str_apply_manager_attention)
					.setPositiveButton(R.string.string_campus_confirm, null).create().show();
		} else if (resId == R.id.id_circle_protocol) {
			// The page address is the web server's base URL from LoochaCookie with PROTOCOL_PATH
			// appended; it is passed under "intent_url".
			Intent intent = new Intent(getContext(), ActivityRouter.getInstance().getInfoDetailActivity());
			intent.putExtra("intent_url", LoochaCookie.getWebServerUrl() + PROTOCOL_PATH);
			getContext().startActivity(intent);
		}
	}

	@Override
	public void submitApply(StationApplyInfo applyInfo, ArrayList<CacheFile> files) {
		// This writes into the caller's own applyInfo object before it is serialized, so the
		// caller sees the school id too.
		applyInfo.schoolGroupId = schoolServerId;
		showInteractingProgressDialog(R.string.str_process_now);
		Bundle bundle = new Bundle();
		bundle.putSerializable("cache_element", applyInfo);
		// An ArrayList is Serializable, which lets the file list ride in the Bundle; the loader
		// casts it back unchecked.
		bundle.putSerializable("cacheFileList", files);
		restartLoader(R.id.id_apply_manager, bundle, new ApplyLoader(getContext(), this));
	}

	private void onApplied(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
		destroyLoader(loader.getId());
		dismissInteractingProgressDialog();
		// Success needs a non-null wrapper whose status code is "0"; anything else shows the
		// failure toast and leaves the form open for another try.
		if (data != null && TextUtils.equals(data.getStatusCode(), String.valueOf(0))) {
			PreferenceUtil.showToast(getContext().getString(R.string.str_apply_manager_success));
			// Unlike adding a banner, no result code is set here; the screen just closes after the
			// toast.
			getContext().finish();
		} else {
			PreferenceUtil.showToast(getContext().getString(R.string.str_operate_fail));
		}
	}

	static class ApplyLoader extends HTTPDataLoader<Void, ApplyMasterPresenterImpl> {
		public ApplyLoader(Context context, ApplyMasterPresenterImpl presenter) {
			super(context, presenter);
		}

		/**
		 * The cast cannot be checked at run time because of erasure. It holds only because
		 * submitApply stores an ArrayList<CacheFile> under "cacheFileList".
		 */
		@SuppressWarnings("unchecked")
		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			Bundle args = getBundleArgs();
			ProcessorFactory.getProcessor(CommunityProcessor.class).applyStation((StationApplyInfo) args.getSerializable("cache_element"),
					(ArrayList<CacheFile>) args.getSerializable("cacheFileList"));
			return null;
		}

		@Override
		public void onLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data) {
			super.onLoadFinished(loader, data);
			ApplyMasterPresenterImpl presenter = getPresenter();
			// A presenter that is already gone drops the result.
			if (presenter != null) {
				presenter.onApplied(loader, data);
			}
		}
	}
}
