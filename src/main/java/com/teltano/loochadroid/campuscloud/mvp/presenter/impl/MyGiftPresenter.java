/*
 * Backs the my-gift screen. openMenuItem logs an analytics event and opens the activity that
 * matches the tapped menu item. onResume reloads the gift counts each time through MyGiftLoader,
 * which fetches them from PreOrderService and hands its wrapped result back to onGiftInfoLoaded.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActCampusMyOrderOfStore;
import com.teltano.loochadroid.campuscloud.appui.ActStoreGiftList;
import com.teltano.loochadroid.campuscloud.appui.ActStoreMyList;
import com.teltano.loochadroid.campuscloud.mvp.model.PreOrderService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.MyGiftContract;
import com.teltano.loochadroid.campuscloud.mvp.view.MyGiftView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.MyGiftInfo;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;

/**
 * The view type is fixed to MyGiftView. getContext() and getView() come from BasePresenter2, as do
 * the loader helpers.
 */
public class MyGiftPresenter extends BasePresenter2<MyGiftView> implements MyGiftContract<MyGiftView> {
    @Override
    public void openMenuItem(int id) {
        Intent intent = null;
        if (id == R.id.id_my_enjoy) {
            StatisticsAgentUtil.onEvent(getContext(), "E_33_3_1");
            intent = new Intent(getContext(), ActStoreMyList.class);
        } else if (id == R.id.id_my_rev) {
            StatisticsAgentUtil.onEvent(getContext(), "E_33_3_2");
            intent = new Intent(getContext(), ActStoreGiftList.class);
            // Both gift-list items open ActStoreGiftList and differ only by the "type" extra: 1
            // here, 2 for id_my_send.
            intent.putExtra("type",1);
        } else if (id == R.id.id_my_send) {
            StatisticsAgentUtil.onEvent(getContext(), "E_33_3_3");
            intent = new Intent(getContext(), ActStoreGiftList.class);
            intent.putExtra("type",2);
        } else if (id == R.id.id_my_order) {
            StatisticsAgentUtil.onEvent(getContext(), "E_33_3_4");
            intent = new Intent(getContext(), ActCampusMyOrderOfStore.class);
        }
        // Every matched branch ends here, and the launch goes through CampusActivityManager's
        // checked start.
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    /**
     * Called from MyGiftLoader.onLoadFinished. The loader is destroyed before the result is
     * checked, so it is released whether or not the load succeeded. A null wrapper, a status other
     * than "0" or a null entity leaves the view unchanged and shows no message.
     */
    void onGiftInfoLoaded(Loader<EntityWrapper<MyGiftInfo>> loader, EntityWrapper<MyGiftInfo> entityWrapper) {
        destroyLoader(loader.getId());
        if (entityWrapper != null && TextUtils.equals(entityWrapper.getStatusCode(), "0")) {
            if (entityWrapper.getEntity() != null) {
                getView().showGiftInfo(entityWrapper.getEntity());
            }
        }
    }

    @Override
    public void initUIData() {
        super.initUIData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // restartLoader is used so that a fresh MyGiftLoader runs on every resume, not only the
        // first. Counts therefore refresh after returning from any screen that openMenuItem
        // opened.
        restartLoader(R.id.id_query,null,new MyGiftLoader(getContext(),this));
    }

    /**
     * The class is static, so it holds no implicit presenter reference. The presenter is passed to
     * the HTTPDataLoader constructor and read back with getPresenter().
     */
    static class MyGiftLoader extends HTTPDataLoader {

        public MyGiftLoader(Context context, MyGiftPresenter presenter) {
            super(context, presenter);
        }

        public MyGiftInfo loadGiftInfo() throws ConnectException, HttpException, HttpRequestStatusException {
            return ProcessorFactory.getProcessor(PreOrderService.class).getGiftCounts();
        }

        /**
         * The return type is Object to fit the HTTPDataLoader contract. onGiftInfoLoaded reads the
         * value back as MyGiftInfo through the wrapper's entity.
         */
        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return loadGiftInfo();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper info) {
            // The base handling runs first and then the result is forwarded. The cast holds
            // because the constructor only accepts a MyGiftPresenter.
            super.onLoadFinished(loader, info);
            ((MyGiftPresenter) getPresenter()).onGiftInfoLoaded(loader, info);
        }
    }
}
