/*
 * Sends a removal request for one buzzing item through BuzzingService, shows a toast for the
 * outcome, then hands the wrapped result to a BuzzingPresenter. doHTTPDataLoadingTask calls
 * deleteBuzzing, which reads the id from the bundle arguments and returns no payload, so the
 * wrapper carries Void.
 */
package com.teltano.loochadroid.campuscloud.task;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.BuzzingService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.BuzzingPresenter;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.ToastUtil;

import java.net.ConnectException;

/**
 * 删除广播
 */
public class DeleteBuzzingLoader extends HTTPDataLoader<Void,BuzzingPresenter> {

	public DeleteBuzzingLoader(Context context, BuzzingPresenter presenter) {
		super(context, presenter);
	}

	public Void deleteBuzzing() throws ConnectException, HttpException,
			HttpRequestStatusException {
		Bundle args = getBundleArgs();
		// The item id is read from the "userId" key, so callers must store it there; a missing key
		// gives null.
		String buzzingId = args.getString("userId");
		BuzzingService buzzingService = ProcessorFactory.getProcessor(BuzzingService.class);
		buzzingService.removeVisitor(buzzingId);
		return null;
	}

	@Override
	public Void doHTTPDataLoadingTask() throws ConnectException,
			HttpException, HttpRequestStatusException {
		return deleteBuzzing();
	}

	@Override
	public void onLoadFinished(Loader<EntityWrapper<Void>> loader,
			EntityWrapper<Void> entity) {
		super.onLoadFinished(loader, entity);
		// An HTTP code of -1 skips both toasts. Status "0" shows the success message and "2011"
		// shows nothing. Any other status shows the failure message: for example, "7" is not "0"
		// and not "2011", so the failure toast appears.
		if(entity.getHttpCode() != -1){
			if("0".equals(entity.getStatusCode())){
				ToastUtil.show(getContext(), R.string.delete_buzzing_success, Toast.LENGTH_SHORT, 1);
			} else if(!TextUtils.equals("2011", entity.getStatusCode())) {
				ToastUtil.show(getContext(), R.string.delete_buzzing_failure, Toast.LENGTH_SHORT, 1);
			}
		}
		// The presenter is told in every case, including when no toast was shown.
		getPresenter().onDeleteBuzzingFinished(loader,entity);
	}
}
