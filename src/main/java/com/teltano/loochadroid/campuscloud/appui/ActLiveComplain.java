/*
 * A complaint screen for a live room that reuses ActComplain but swaps in SubmitPresenter.
 * initUIData reads room_id from the launching intent. submitComplain packs the room id, the
 * complaint types and the file list into a Bundle and restarts a SubmitLoader keyed by the submit
 * button id. The loader calls LiveService.submitComplaint through ProcessorFactory. Its
 * onLoadFinished routes the result back to onSubmitFinished, which tears down the loader and
 * progress dialog and shows a toast.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.widget.Toast;

import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ComplainPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ComplainView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.live.mvp.model.LiveService;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.ToastUtil;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

@FeatureFlags(enabled = true)
public class ActLiveComplain extends ActComplain {
	@Override
	protected ComplainPresenter<ComplainView> createComplainPresenter() {
		return new SubmitPresenter();
	}

	private class SubmitPresenter extends com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ComplainPresenter {
		String roomId;

		/**
		 * A status code of "0" counts as success: it shows a toast and asks the view to finish.
		 * Any other code shows the failure toast. A null result shows no toast, but the loader and
		 * the dialog are still cleaned up.
		 */
		public void onSubmitFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> ret) {
			destroyLoader(loader.getId());
			dismissInteractingProgressDialog();
			if (ret != null) {
				if (!"0".equals(ret.getStatusCode())) {
					ToastUtil.show(getContext(), getContext().getString(R.string.submit_failure), Toast.LENGTH_SHORT, 1);
				} else {
					ToastUtil.show(getContext(), getContext().getString(R.string.submit_success), Toast.LENGTH_SHORT, 1);
					getView().onFinishRequested();
				}
			}
		}

		@Override
		public void submitComplain(ArrayList<String> type, ArrayList<Object> pathList) {
			Bundle args = new Bundle();
			args.putString("room_id", roomId);
			args.putStringArrayList("type", type);
			args.putSerializable("CacheFile", pathList);
			// restartLoader with the same id discards any earlier submit loader, so only the
			// latest submission reports back.
			this.restartLoader(R.id.id_button_submit, args, new SubmitLoader(this.getContext(), this));
			showInteractingProgressDialog(R.string.pm_sending);
		}

		@Override
		public void initUIData() {
			super.initUIData();
			Intent intent = getContext().getIntent();
			if (intent != null) {
				// roomId stays null when there is no launching intent, and it is passed on as null
				// in the Bundle.
				this.roomId = intent.getStringExtra("room_id");
			}
		}
	}

	static class SubmitLoader extends HTTPDataLoader {
		public SubmitLoader(Context context, SubmitPresenter presenter) {
			super(context, presenter);
		}

		public Void submitData() throws ConnectException, HttpException, HttpRequestStatusException {
			// The keys "room_id", "type" and "CacheFile" must match the ones written in
			// submitComplain.
			String room_id = getBundleArgs().getString("room_id");
			ArrayList<String> type = getBundleArgs().getStringArrayList("type");
			List<Object> list = (List<Object>) getBundleArgs().getSerializable("CacheFile");
			ProcessorFactory.getProcessor(LiveService.class).submitComplaint(room_id, type, list);
			return null;
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return submitData();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper data) {
			// Runs the base handling first, then hands the result to the owning SubmitPresenter.
			super.onLoadFinished(loader, data);
			((SubmitPresenter) getPresenter()).onSubmitFinished(loader, data);
		}

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			// The loader may report with a plain Object; this overload casts it and sends it
			// through the EntityWrapper path above.
			onLoadFinished(loader, (EntityWrapper) data);
		}
	}
}
