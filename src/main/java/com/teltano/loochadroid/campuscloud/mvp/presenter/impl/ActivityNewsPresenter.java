/*
 * Loads a paged list of news for one activity from the ActivityCursorRepository service and hands
 * each page to the view, replacing the list on a first-page load and appending later pages. search
 * stores the activity id and starts a refresh. doNetDataLoadingTask and onNetDataLoadFinished
 * share the pageNumber counter and the allLoaded flag: the first picks which page to ask for or
 * skips the request, the second advances the counter or stops it from the server's answer.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.ActivityCursorRepository;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.campuscloud.mvp.presenter.SearchActivitiesPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.SearchActivitiesMvpView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.ActivityNewInfoes;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;

public class ActivityNewsPresenter extends BasePresenter3<SearchActivitiesMvpView>
		implements SearchActivitiesPresenter<SearchActivitiesMvpView> {

	/**
	 * Set only by search; while it is null or empty, doNetDataLoadingTask returns null and sends
	 * no request.
	 */
	private String activityId;

	/**
	 * Zero-based page number sent to the server, kept apart from getPageIndex(). For example, two
	 * non-empty pages that both report all as "false" leave it at 2, so the next load-more asks
	 * for page "2".
	 */
	private int pageNumber = 0;
	/** Whether the last page shown was the server's last one. */
	private boolean allLoaded;
	@Override
	public void search(String activityId) {
		this.activityId = activityId;
		refreshData();
	}

	@Override
	public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
		if (TextUtils.isEmpty(activityId)) {
			return null;
		}
		// A page index of "0" means a fresh load, so the counter goes back to 0 and allLoaded is
		// ignored; any other index returns null once allLoaded is set, so no request is made.
		if (TextUtils.equals(getPageIndex(),"0")){
			pageNumber = 0;
		} else if (allLoaded) {
			return null;
		}
		return ProcessorFactory.getService(ActivityCursorRepository.class).searchActivities(activityId, String.valueOf(pageNumber));
	}

	@Override
	public void onNetDataLoadFinished(EntityWrapper<Object> entityWrapper) {
		// Status "0" is success, and the entity is then cast to ActivityNewInfoes.
		if (TextUtils.equals(entityWrapper.getStatusCode(), "0")) {
			if (entityWrapper.getEntity() != null) {
				// The no-data toast shows only on a first-page load, whether the list is null or
				// empty.
				if(((ActivityNewInfoes) entityWrapper.getEntity()).getList()==null&&TextUtils.equals(getPageIndex(),"0")){
					ToastUtil.show(getContext(),R.string.str_no_data,Toast.LENGTH_SHORT);
				}else if((((ActivityNewInfoes)entityWrapper.getEntity()).getList()!=null)&&
						((ActivityNewInfoes)entityWrapper.getEntity()).getList().size()<=0&&TextUtils.equals(getPageIndex(),"0")){
					ToastUtil.show(getContext(),R.string.str_no_data,Toast.LENGTH_SHORT);
				}
				// The false flag replaces the list and true appends to it; a counter still at 0
				// also replaces, even on a load-more.
				if(TextUtils.equals(getPageIndex(),"0")||pageNumber==0) {
					getView().showActivities(((ActivityNewInfoes) entityWrapper.getEntity()).getList(), false);
				}else {
					getView().showActivities(((ActivityNewInfoes) entityWrapper.getEntity()).getList(), true);
				}
				// An empty or null list leaves allLoaded and pageNumber unchanged.
				if (entityWrapper.getEntity() != null && ((ActivityNewInfoes) entityWrapper.getEntity()).getList() != null
						&& !((ActivityNewInfoes) entityWrapper.getEntity()).getList().isEmpty()) {
					// pageNumber stays the same once the server reports all as "true", and further
					// load-more calls fetch nothing.
					allLoaded = TextUtils.equals(((ActivityNewInfoes) entityWrapper.getEntity()).getAll(), "true");
					if (!allLoaded) {
						pageNumber++;
					}
				}
			}
		}else {
			// "-1" shows the network toast, an empty status code shows no toast, and any other
			// code shows the generic failure toast.
			if(TextUtils.equals(entityWrapper.getStatusCode(), "-1")){
				ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
			}else if(!"".equals(entityWrapper.getStatusCode())){
				ToastUtil.show(getContext(), R.string.operation_fail, Toast.LENGTH_SHORT);
			}
		}
	}
}
