/*
 * Shows pages of wallet billing history and deletes single entries. The base presenter drives the
 * paging: doNetDataLoadingTask fetches the page for getPageIndex(), and onNetDataLoadFinished
 * passes that page's list to the view or reports a failure. deleteHistory puts the chosen
 * WalletHistory into a bundle and restarts a delete loader. That loader keeps the record, sends
 * its id to deleteRecord, and passes the record to onDeleteFinished, so the view can remove
 * exactly that row on success.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.WalletApi;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ConsumRecordPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ConsumRecordView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.pay.WalletHistory;
import com.teltano.loochadroid.model.server.pay.WalletHistorys;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;

/**
 * 功能：消费记录页面presenter
 */
public class WalletHistoryPresenter extends BasePresenter3<ConsumRecordView> implements ConsumRecordPresenter<ConsumRecordView> {


    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // Returns the entity as Object; onNetDataLoadFinished casts it back to WalletHistorys.
        return ProcessorFactory.getProcessor(WalletApi.class).loadBillingHistory(getPageIndex());
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> wrapper) {
        // A null wrapper is ignored, with no list and no failure shown.
        if (wrapper != null) {
            if ("0".equals(wrapper.getStatusCode()) && wrapper.getEntity() != null) {
                WalletHistorys walletHistorys = (WalletHistorys) wrapper.getEntity();
                if (walletHistorys != null) {
                    // The page index is compared as text: page "0" passes false to the view, and
                    // any other page, such as "1", passes true.
                    if ("0".equals(getPageIndex())) {
                        getView().showWalletHistory(walletHistorys.getList(), false);
                    } else {
                        getView().showWalletHistory(walletHistorys.getList(), true);
                    }
                }
            }else if (wrapper.getHttpCode() == -1) {
                getView().showLoadFailed(true);
            }else {
                getView().showLoadFailed(false);
            }
        }
    }

    static class DeleteWalletHistoryLoader extends HTTPDataLoader {
        /**
         * Set during the background task and read in onLoadFinished, carrying the deleted record
         * to the callback.
         */
        WalletHistory walletHistory;
        public DeleteWalletHistoryLoader(Context context, WalletHistoryPresenter presenter) {
            super(context, presenter);
        }

        public Void deleteHistoryRecord() throws ConnectException, HttpException, HttpRequestStatusException {
            // The "bonus_id" key holds the whole WalletHistory object, not just its id, and must
            // match the key used in deleteHistory.
            walletHistory = (WalletHistory) getBundleArgs().getSerializable("bonus_id");
            ProcessorFactory.getProcessor(WalletApi.class).deleteRecord(walletHistory.getId());
            return null;
        }

        @Override
        public Void doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return deleteHistoryRecord();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            ((WalletHistoryPresenter) getPresenter()).onDeleteFinished(loader, data, walletHistory);

        }
    }


    private void onDeleteFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> data, WalletHistory walletHistory) {
        // The loader is destroyed first; null data then ends the callback with no toast.
        destroyLoader(loader.getId());
        if (data != null) {
            if (!TextUtils.equals(data.getStatusCode(), "0")) {
                // The toasts use the application context from AppContext rather than the screen's
                // context.
                ToastUtil.show(AppContext.getInstance(), R.string.operation_fail, Toast.LENGTH_SHORT, 1);
            } else {
                ToastUtil.show(AppContext.getInstance(), R.string.operation_success, Toast.LENGTH_SHORT, 1);
                // The row is removed from the view only after a "0" status.
                getView().removeWalletHistory(walletHistory);
            }
        }

    }

    @Override
    public void deleteHistory(WalletHistory walletHistory) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("bonus_id", walletHistory);
        // Every deletion uses the fixed id_delete_history loader id, and onDeleteFinished destroys
        // it when the result arrives.
        restartLoader(R.id.id_delete_history, bundle, new DeleteWalletHistoryLoader(getContext(), this));
    }
}
