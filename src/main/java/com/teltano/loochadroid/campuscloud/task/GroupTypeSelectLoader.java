/*
 * Saves a chosen subscription type for one group by passing the group id and type from the bundle
 * arguments to ClassifyProcessor.setSubscribe. doHTTPDataLoadingTask delegates to
 * setGroupSelectType, which returns no data. onLoadFinished forwards the wrapped Void result to
 * GroupTypePresenter.onGroupTypeSaved.
 */
package com.teltano.loochadroid.campuscloud.task;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.teltano.loochadroid.campuscloud.mvp.model.ClassifyProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.GroupTypePresenter;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;

import java.net.ConnectException;

/**
 * 保存群组的选择类型
 */
public class GroupTypeSelectLoader extends HTTPDataLoader<Void,GroupTypePresenter> {

	public GroupTypeSelectLoader(Context context, GroupTypePresenter presenter) {
		super(context, presenter);
	}

	public Void setGroupSelectType() throws ConnectException, HttpException, HttpRequestStatusException{
		Bundle args = getBundleArgs();
		// getLong and getInt return 0 when a key is missing, so an absent "group_Id" or
		// "select_type" still sends a request with zeros instead of failing.
		Long cid=args.getLong("group_Id");
		int type=args.getInt("select_type");
		ClassifyProcessor processor=ProcessorFactory.getProcessor(ClassifyProcessor.class);
		processor.setSubscribe(cid,type);
		return null;
	}

	@Override
	public Void doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		return setGroupSelectType();
	}

	@Override
	public void onLoadFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> entity) {
		super.onLoadFinished(loader, entity);
		getPresenter().onGroupTypeSaved(loader,entity);
	}
}
