/*
 * Loads the award history for one message page by page and hands each page to the view. initUIData
 * reads the "message_id" extra and closes the screen when it is missing or empty.
 * doNetDataLoadingTask sends that id with the current page index, and onNetDataLoadFinished turns
 * the wrapped result into a list update or an error flag.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Intent;
import android.text.TextUtils;

import com.teltano.loochadroid.campuscloud.mvp.model.WalletApi;
import com.teltano.loochadroid.campuscloud.mvp.presenter.AwardRecordPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.AwardRecordView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.pay.AwardHistorys;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;

public class AwardHistoryPresenter extends BasePresenter3<AwardRecordView> implements AwardRecordPresenter<AwardRecordView> {

    /**
     * Read from the launching intent in initUIData; if it is null or empty there, the activity is
     * finished.
     */
    String messageId;

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        WalletApi walletApi = ProcessorFactory.getProcessor(WalletApi.class);
        return walletApi.loadAwardHistory(getPageIndex(), messageId);
    }

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if (intent != null) {
            messageId = intent.getStringExtra("message_id");
        }
        if (TextUtils.isEmpty(messageId)){
            getContext().finish();
        }
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> result) {
        if (result != null) {
            // Success needs status code "0" and a non-null entity. The entity is cast to
            // AwardHistorys, so loadAwardHistory must return that type.
            if ("0".equals(result.getStatusCode()) && result.getEntity() != null) {
                AwardHistorys awardHistorys = (AwardHistorys) result.getEntity();
                if (awardHistorys != null) {
                    // The page index is compared as the string "0". The first page passes false
                    // and every later page passes true; for example, page "2" calls
                    // showAwardList(list, true).
                    if ("0".equals(getPageIndex())) {
                        getView().showAwardList(awardHistorys.getList(), false);
                    } else {
                        getView().showAwardList(awardHistorys.getList(), true);
                    }
                }
            } else if (result.getHttpCode() == -1) {
                getView().showLoadError(true);
            } else {
                getView().showLoadError(false);
            }
        }
    }

}
