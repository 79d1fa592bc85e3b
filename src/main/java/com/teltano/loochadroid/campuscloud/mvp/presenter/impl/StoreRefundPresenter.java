/*
 * Collects a refund request for one order and submits it. initUIData reads the order id from the
 * launching intent, and onActivityResult adds picked files to the attachment list. submitRefund
 * packs reason, amount, description, order id and any attachments into a StoreRefund and runs
 * StoreRefundLoader. On its worker, the loader converts the attachment objects into contents and
 * calls PreOrderService.applyRefund. onRefundCommitted then reads the status code: on "0" it
 * reports success, returns RESULT_OK and finishes, and otherwise it may show an error toast.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.PreOrderService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.RefundPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.RefundView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.StoreRefund;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.service.CacheFileConverter;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ImagePicker;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class StoreRefundPresenter extends BasePresenter2<RefundView> implements RefundPresenter<RefundView> {
	private String orderId;
	/**
	 * Returned directly by getAttachments, so changes made by a caller change what submitRefund
	 * sends.
	 */
	private List<CacheFile> attachments = new ArrayList<CacheFile>();
	@Override
	public void openFilePicker() {
		ImagePicker.pickFile(getContext(), 32);
	}

	@Override
	public void submitRefund(String reason, long amount, String desc) {
		StoreRefund refund = new StoreRefund();
		refund.reason = reason;
		refund.money = amount;
		refund.desc = desc;
		refund.orderId = orderId;
		Bundle bundle = new Bundle();
		// The view's text is added only when there is at least one attachment, placed ahead of the
		// files. With no attachments, objs is left as StoreRefund sets it.
		if(attachments.size() > 0){
			List list = new ArrayList();
			if(!TextUtils.isEmpty(getView().getTextContent())){
				list.add(getView().getTextContent());
			}
			list.addAll(attachments);
			refund.objs = list;
		}
		bundle.putSerializable("refund_info", refund);
		initLoader(R.id.id_store_refund, bundle, new StoreRefundLoader(getContext(), this));
	}

	@Override
	public List<CacheFile> getAttachments() {
		return attachments;
	}

	public void onRefundCommitted(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> entityWrapper) {
		destroyLoader(loader.getId());
		if(entityWrapper!=null){
			// Success is judged only by a status code equal to "0", and a null wrapper is ignored
			// without any message.
			if(TextUtils.equals(entityWrapper.getStatusCode(), String.valueOf(0))) {
				ToastUtil.show(getContext(), R.string.str_refund_commit_success, Toast.LENGTH_SHORT, 1);
				getContext().setResult(Activity.RESULT_OK);
				getContext().finish();
			}else{
				// The error toast is skipped only when the HTTP code is -1 and the status code is
				// "-1" together.
				if(!(entityWrapper.getHttpCode() == -1 && TextUtils.equals(entityWrapper.getStatusCode(),String.valueOf(-1)))) {
					ToastUtil.show(getContext(), R.string.str_refund_commit_error, Toast.LENGTH_SHORT, 1);
				}
			}
		}
	}

	@Override
	public void initUIData() {
		super.initUIData();
		Intent intent = this.getContext().getIntent();
		if(intent != null){
			orderId = intent.getStringExtra("order_id");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 32){
			if(resultCode == Activity.RESULT_OK){
				List<CacheFile> fileList = (ArrayList<CacheFile>) data.getSerializableExtra("_result_file_list");
				if(fileList!=null && !fileList.isEmpty()) {
					CacheFile file = fileList.get(0);
					// Each pick appends the first returned file, so repeated picks build up the
					// list shown by the view.
					attachments.add(file);
					getView().showAttachments(attachments);
				}
			}
		}
	}

	static class StoreRefundLoader extends HTTPDataLoader {
		public StoreRefundLoader(Context context, StoreRefundPresenter dataPresenter) {
			super(context, dataPresenter);
		}

		public Void commitRefund() throws ConnectException, HttpException, HttpRequestStatusException {
			StoreRefund refund = (StoreRefund) getBundleArgs().getSerializable("refund_info");
			// A conversion failure is printed and swallowed, and the refund is still submitted
			// with contents unchanged.
			if(refund.objs!=null) {
				try {
					refund.contents = CacheFileConverter.convert(refund.objs,false);
				} catch (Exception e) {
					e.printStackTrace();
				}finally {
					// objs is cleared whether or not conversion succeeded, so applyRefund never
					// receives it.
					refund.objs = null;
				}
			}
			ProcessorFactory.getProcessor(PreOrderService.class).applyRefund(refund);
			// The outcome reaches onRefundCommitted through the EntityWrapper's status and HTTP
			// codes, not through this return value.
			return null;
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return commitRefund();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper data) {
			super.onLoadFinished(loader, data);
			((StoreRefundPresenter) getPresenter()).onRefundCommitted(loader, data);
		}

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onLoadFinished(loader, (EntityWrapper) data);
		}
	}
}
