/*
 * Shows a paged history of bonus records and opens a detail screen for a tapped record. The base
 * class drives page loading through doNetDataLoadingTask and passes the wrapped result to
 * onNetDataLoadFinished, which hands the page to the view. A tap goes through onHistoryClick,
 * which starts BonusDetailLoader with the record id in a bundle. The loader queries the bonus in
 * the background and calls back onBonusDetailLoaded, which destroys the loader and opens the
 * detail activity only when the status shows success.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActRedPackageForGroupDetail;
import com.teltano.loochadroid.campuscloud.mvp.model.WalletApi;
import com.teltano.loochadroid.campuscloud.mvp.presenter.RedPackageRecordPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.RedPackageRecordView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.pay.Bonus;
import com.teltano.loochadroid.model.server.pay.BonusHistory;
import com.teltano.loochadroid.model.server.pay.BonusHistorys;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.mvp.presenter.base.BasePresenter3;

import java.net.ConnectException;

public class BonusHistoryPresenter extends BasePresenter3<RedPackageRecordView> implements RedPackageRecordPresenter<RedPackageRecordView> {

    /**
     * Background loader for a single bonus. It reads the id from the bundle that onHistoryClick
     * builds and reports back to the owning presenter.
     */
    static class BonusDetailLoader extends HTTPDataLoader {

        public BonusDetailLoader(Context context, BonusHistoryPresenter presenter) {
            super(context, presenter);
        }

        public Bonus fetchBonusDetail() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle bundle = getBundleArgs();
            String bonusId = bundle.getString("bonus_id");
            WalletApi walletApi = ProcessorFactory.get(WalletApi.class);
            return walletApi.queryBonus(bonusId);
        }
        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return fetchBonusDetail();
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            // Routes the untyped callback to the EntityWrapper overload, so the base handling and
            // the presenter callback run in one place. Data that is not an EntityWrapper would
            // fail this cast.
            onLoadFinished(loader, (EntityWrapper) data);
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            ((BonusHistoryPresenter) getPresenter()).onBonusDetailLoaded(loader, data);
        }
    }

    private void onBonusDetailLoaded(Loader<EntityWrapper<Bonus>> loader, EntityWrapper<Bonus> data) {
        // Destroying the finished loader releases its id and its result, so the loader manager
        // does not deliver this bonus again later.
        destroyLoader(loader.getId());
        // Status "0" counts as success. A null wrapper or any other code does nothing: the user
        // sees neither a detail screen nor a message.
        if (data != null && TextUtils.equals(data.getStatusCode(), "0")) {
            Bonus bonus = data.getEntity();
            if (bonus != null) {
                Intent intent = new Intent(getContext(), ActRedPackageForGroupDetail.class);
                intent.putExtra("bonus",bonus);
                CampusActivityManager.startActivity(getContext(), intent);
            }
        }
    }

    @Override
    public void onHistoryClick(BonusHistory data) {
        Bundle bundle = new Bundle();
        bundle.putString("bonus_id", String.valueOf(data.bonusId));
        // restartLoader is used rather than initLoader, so a second tap on another record replaces
        // a query still pending under the same id.
        restartLoader(R.id.id_bouns_item_detail, bundle, new BonusDetailLoader(getContext(), this));
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        WalletApi walletApi = ProcessorFactory.get(WalletApi.class);
        return walletApi.loadBonusHistoryPage(getPageIndex());
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> data) {
        // A page with a non-zero status or no entity is dropped without telling the view.
        if ("0".equals(data.getStatusCode()) && data.getEntity() != null) {
            RedPackageRecordView view = getView();
            BonusHistorys bonusHistorys = (BonusHistorys) data.getEntity();
            // The flag is false for page index "0" and true for any later page. For example, "2"
            // gives true, which lets the view tell the first page from a following one.
            boolean boo = "0".equals(getPageIndex())? false : true;
            view.showHistorys(bonusHistorys, boo);
        }
    }

    @Override
    public void initUIData() {

    }
}
