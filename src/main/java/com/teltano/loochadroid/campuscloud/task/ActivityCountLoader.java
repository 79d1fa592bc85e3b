/*
 * Fetches a count for one activity through the ActivityProcessor singleton and hands the wrapped
 * Integer to an ActivityPresenter. The id comes from the loader's bundle arguments,
 * doHTTPDataLoadingTask does the work, and onLoadFinished passes the result on after the base
 * class has handled it.
 */
package com.teltano.loochadroid.campuscloud.task;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.teltano.loochadroid.campuscloud.mvp.presenter.ActivityPresenter;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.processor.ActivityProcessor;
import com.teltano.loochadroid.tasks.HTTPDataLoader;

import java.net.ConnectException;

public class ActivityCountLoader extends HTTPDataLoader<Integer,ActivityPresenter> {
	
	public ActivityCountLoader(Context context, ActivityPresenter presenter) {
		super(context, presenter);
	}

	public Integer loadActivityCount() throws ConnectException, HttpException,
			HttpRequestStatusException {
		Bundle args=getBundleArgs();
		// A missing "_activity_id" key gives null, which is passed to the processor unchanged.
		String activityId = args.getString("_activity_id");
		ActivityProcessor processor = ActivityProcessor.getInstance();
		return processor.getActivityCount(activityId);
	}

	@Override
	public Integer doHTTPDataLoadingTask() throws ConnectException,
			HttpException, HttpRequestStatusException {
		return loadActivityCount();
	}

	@Override
	public void onLoadFinished(Loader<EntityWrapper<Integer>> loader, EntityWrapper<Integer> entity) {
		super.onLoadFinished(loader, entity);
		// The presenter is called only after the base onLoadFinished has run.
		getPresenter().onTicketCountLoaded(loader, entity);
			
	}

}
