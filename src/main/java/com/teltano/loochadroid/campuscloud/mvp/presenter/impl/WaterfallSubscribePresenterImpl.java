/*
 * Subscribes the user to one classification when the view is clicked, then hides the subscribe
 * control. initUIData stores the intent's id in classifyId. onViewClick copies that id into a
 * Bundle and restarts a SubscribeLoader under the submit button's id. The loader sends the
 * subscription through ClassifyProcessor, and onLoadFinished destroys the loader and hides the
 * control when the reply's status code is "0". classifyId is the only shared state, so a click
 * before initUIData sends 0.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.view.View;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.ClassifyProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.WaterfallSubscribePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.WaterfallSubscribeView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;

/**
 * A classification's waterfall page with a subscribe button: the button subscribes the user to
 * the classification (the intent's "classify_id"), and the button goes once that succeeded or
 * when the user is subscribed already ("is_subscription").
 */
public class WaterfallSubscribePresenterImpl extends BasePresenter2<WaterfallSubscribeView> implements WaterfallSubscribePresenter<WaterfallSubscribeView> {
    /**
     * Stays 0 when there is no intent or it lacks "classify_id", and a click then subscribes with
     * id 0.
     */
    private long classifyId;

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        // With no intent the id stays 0 and the control stays shown.
        if (intent == null) {
            return;
        }
        classifyId = intent.getLongExtra("classify_id", 0);
        if (intent.getBooleanExtra("is_subscription", false)) {
            getView().hideSubscription();
        }
    }

    @Override
    public void onViewClick(View v) {
        Bundle args = new Bundle();
        args.putLong("classify_id", classifyId);
        // The same id is used in onLoadFinished to destroy this loader. The view argument is
        // ignored, so any click sends the request.
        restartLoader(R.id.id_button_submit, args, new SubscribeLoader(getContext(), this));
    }

    /**
     * Static, so it holds no implicit reference to the presenter and reaches it only through
     * getPresenter, which onLoadFinished checks for null.
     */
    static class SubscribeLoader extends HTTPDataLoader<Object, WaterfallSubscribePresenterImpl> {
        SubscribeLoader(Context context, WaterfallSubscribePresenterImpl presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            // The id comes from the loader's Bundle, not from the presenter's field.
            ProcessorFactory.getProcessor(ClassifyProcessor.class).setSubscribe(getBundleArgs().getLong("classify_id"), 1);
            // No payload is needed: success is judged only by the wrapper's status code.
            return null;
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Object>> loader, EntityWrapper<Object> data) {
            WaterfallSubscribePresenterImpl presenter = getPresenter();
            if (presenter != null) {
                // Destroyed before any check, so it is dropped on failure too and the next click
                // starts a new loader.
                presenter.destroyLoader(loader.getId());
                // A null wrapper, any code but "0", or a detached view leaves the control shown so
                // the user can try again.
                if (data != null && "0".equals(data.getStatusCode()) && presenter.getView() != null) {
                    presenter.getView().hideSubscription();
                }
            }
        }
    }
}
