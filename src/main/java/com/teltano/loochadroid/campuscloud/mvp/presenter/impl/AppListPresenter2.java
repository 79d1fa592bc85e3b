/*
 * Loads one page of app info through the AdvertService processor and shows it in the view, either
 * as a list or as an empty state. initUIData reads the launching intent's "type" extra into
 * sourceType and picks the screen title from it. doNetDataLoadingTask and onNetDataLoadFinished
 * override BasePresenter3 callbacks for the request and its result.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;
import android.text.TextUtils;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.AdvertService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.AppListContract;
import com.teltano.loochadroid.campuscloud.mvp.view.AppListView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;
import java.util.List;

public class AppListPresenter2 extends BasePresenter3<AppListView> implements AppListContract<AppListView> {
    private int sourceType = 0;

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        return ProcessorFactory.getInstance(AdvertService.class).queryAppInfos(getContext(), getPageIndex(), null,null);
    }

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if (intent != null) {
            // A missing extra leaves 0, so the school-app title is used; only type 1 selects the
            // study-cloud title.
            sourceType = intent.getIntExtra("type", 0);
        }
        if(sourceType == 1) {
            getView().showTitle(R.string.my_university_study_cloud);
        } else {
            getView().showTitle(R.string.school_app);
        }
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> data) {
        if(data!=null){
            // Status code "0" with a non-null entity counts as success; any other code, or a null
            // entity, shows the empty state, while a null wrapper leaves the screen unchanged.
            if(TextUtils.equals(data.getStatusCode(), "0")&&data.getEntity()!=null){
                List apps = (List) data.getEntity();
                getView().showApps(apps);
            }else {
                getView().showEmpty("");
            }
        }
    }

}
