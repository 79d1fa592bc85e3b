package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import com.teltano.loochadroid.cachebean.CacheSpaceBase;
import com.teltano.loochadroid.campuscloud.mvp.model.ShareService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PresenterBinder;
import com.teltano.loochadroid.campuscloud.mvp.view.SpaceDetailPageView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;

/**
 * The presenter of a space message's detail page. When the head has loaded the message the page
 * is told; a refresh reloads the message through the page's model (getModelClass, a ShareService)
 * and stores it, so the head shows the new state.
 */
public abstract class AbstractPresenterBinder extends BasePresenter3<SpaceDetailPageView> implements PresenterBinder<SpaceDetailPageView> {
    private CacheSpaceBase message;

    /** The model that loads and stores the page's messages. */
    protected abstract Class getModelClass();

    @Override
    protected boolean needLoadNetDataOnStart() {
        return false;
    }

    @Override
    public void onLoadSpaceDetail(CacheSpaceBase space, String userId) {
        message = space;
        if (getView() != null) {
            getView().onDetailLoaded(space, userId);
            getView().onDetailLoaded();
        }
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        if (message == null) {
            return null;
        }
        Object model = ProcessorFactory.getProcessor(getModelClass());
        if (model instanceof ShareService) {
            return ((ShareService) model).loadSpaceMessage(message.getMessage_id(), message.getOwner_id(), true);
        }
        return null;
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> entityWrapper) {
    }
}
