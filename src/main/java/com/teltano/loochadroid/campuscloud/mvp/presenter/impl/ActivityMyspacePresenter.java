/*
 * Loads pages of Myspace messages for an activity through TelecomProcessor and shows them in a
 * SpaceMessageView3. The owner sets activityId and singerId through the setters, which has to
 * happen before initUIData, because initUIData forwards activityId to the view and every load
 * sends both values.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.text.TextUtils;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.SpaceMessageView3;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SpaceMessagePresenter3;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.Myspace;
import com.teltano.loochadroid.provider.processor.campus.TelecomProcessor;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;

public class ActivityMyspacePresenter extends BasePresenter3<SpaceMessageView3> implements SpaceMessagePresenter3<SpaceMessageView3> {

	String activityId;
	String singerId;

	@Override
	public void setActivityId(String activityId) {
		this.activityId = activityId;
	}

	@Override
	public void setType(String singerId) {
		// The value passed as the type is stored as singerId and later sent to loadMyspace as its
		// third argument.
		this.singerId = singerId;
	}

	@Override
	public void initUIData() {
		super.initUIData();
		getView().setActivityId(activityId);
	}

	@Override
	public Object doNetDataLoadingTask()
			throws ConnectException, HttpException, HttpRequestStatusException {
		try {
			// Arguments are page index, activityId, singerId and a fixed "1".
			return TelecomProcessor.getInstance().loadMyspace(
					getPageIndex(),
					activityId,
					singerId,
					String.valueOf(1));
		} catch (Exception e) {
			e.printStackTrace();
			if (e instanceof ConnectException) {
				return new ConnectException();
			} else if (e instanceof HttpException) {
				return new HttpException(((HttpException) e).getCode());
			} else if (e instanceof HttpRequestStatusException) {
				return ((HttpRequestStatusException) e).getStatusCode();
			}
		}
		return null;
	}

	@Override
	public void onNetDataLoadFinished(EntityWrapper<Object> entityWrapper) {
		// Responses are dropped unless the wrapper exists and its status code is "0"; any other
		// code, or an entity that is not a Myspace, leaves the view as it was.
		if(entityWrapper == null ||
		   !TextUtils.equals(entityWrapper.getStatusCode(),String.valueOf(0))){
			return;
		}
		Object obj = entityWrapper.getEntity();
		if(obj instanceof Myspace){
			Myspace myspace = (Myspace) obj;
			if(myspace == null){
				if (TextUtils.equals(getPageIndex(), "0")) {
					getView().showNoData("");
				} else {
					getView().showFooterMessage(
							getContext().getString(R.string.no_more_data));
				}
			} else {
				// The second argument is false on page "0" and true on every later page.
				getView().updateMessages(myspace.getList(),
						!TextUtils.equals(getPageIndex(), "0"));
			}
		}
	}
}
