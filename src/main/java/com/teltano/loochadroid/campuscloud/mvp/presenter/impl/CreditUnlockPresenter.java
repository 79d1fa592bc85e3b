/*
 * Presenter for a credit screen that loads one of three kinds of data and lets the user spend
 * credit to unlock. loadByType stores loadType and refreshes, and doNetDataLoadingTask and
 * onNetDataLoadFinished both branch on that stored value to pick the request and the view method.
 * Unlocking runs unlockCredit, then a confirm dialog, then UnlockCreditLoader, which calls
 * CreditService.unlock and hands the result to onUnlockFinished. The dataLoaded flag is shared by
 * initUIData and onResume so that the resume right after setup does not refresh a second time.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.campuscloud.mvp.model.CreditService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CreditUnlockPresenterApi;
import com.teltano.loochadroid.campuscloud.mvp.view.CreditUnlockView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.processor.ActionCreditProcessor;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.ToastUtil;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class CreditUnlockPresenter extends com.teltano.mvp.presenter.base.BasePresenter3<CreditUnlockView> implements CreditUnlockPresenterApi<CreditUnlockView> {

    /**
     * Sent as the page index of the matching list request. It is reset to 0 on a pull-to-refresh
     * and set to 1 after a successful load with data.
     */
    public int pageOneLoaded = 0;// 模拟data的page_index
    public int pageTwoLoaded = 0;
    private String resultText;
    /**
     * Set by initUIData and cleared by every onResume, so only the first resume after setup skips
     * the refresh.
     */
    private boolean dataLoaded = false;
    private int loadType;//0为第一页,1为第二页,2为结果页
    private CustomDialog unlockDialog;

    @Override
    public void loadByType(int loadType) {
        // Must be stored before refreshing, because the load and its result handler read it.
        this.loadType = loadType;
        refreshData();
        getView().showDataLoading(null);
    }

    @Override
    public void unlockCredit(int loadType) {
        this.loadType = loadType;
        // A result of -1 means the credit data is not synced yet. That branch only shows a toast
        // and asks for a sync, so the user must tap unlock again.
        final long credit = ActionCreditProcessor.getInstance().getDecreaseCreditMax(String.valueOf(1001));

        if (credit != -1) {
            String message = getContext().getResources().getString(R.string.secret_crush_unlock_dialog_message);

            showUnlockDialog(message, credit);
        } else {
            // 货币数据尚未同步
            ToastUtil.show(getContext(), R.string.wait_sync_credit, Toast.LENGTH_SHORT, 1);
            ActionCreditProcessor.getInstance().requestSync();
        }

    }

    private void showUnlockDialog(String message, final long credit) {
        // The dialog is built once and kept. Later calls replace only its content text and the
        // "-credit" title text.
        if (unlockDialog == null) {
            unlockDialog = new CustomDialog.Builder(getContext()).setTitleIcon(R.drawable.ic_credit_decrease_new).setTitle(R.string.secret_crush_unlock_dialog_title)
                    .setContentText((CharSequence) message).setRightTitle("-" + credit).setRightTitleColor(getContext().getResources().getColor(R.color.custom_dialog_title))
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // This progress dialog is dismissed in onUnlockFinished, whatever the status.
                    showInteractingProgressDialog(R.string.pm_sending);
                    Bundle bundle = new Bundle();
                    bundle.putLong("credit", credit);
                    // The amount travels in the bundle under "credit", which the loader reads
                    // back.
                    initLoader(R.id.id_unlock, bundle, new UnlockCreditLoader(getContext(), CreditUnlockPresenter.this));
                }
            })
                    .setNegativeButton(R.string.cancel, null).create();
        } else {
            unlockDialog.setContentText(message);
            unlockDialog.setRightTitleText("-" + credit);
        }

        unlockDialog.show();
    }

    static class UnlockCreditLoader extends HTTPDataLoader<Object, CreditUnlockPresenter> {

        public UnlockCreditLoader(Context context, CreditUnlockPresenter presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {

            long credit = getBundleArgs().getLong("credit");
            return ProcessorFactory.get(CreditService.class).unlock(credit);
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Object>> loader, EntityWrapper<Object> data) {
            super.onLoadFinished(loader, data);
            // The presenter can be null here, and then the result is dropped without any toast.
            if (getPresenter() != null) {
                getPresenter().onUnlockFinished(loader, data);
            }
        }
    }

    public void onUnlockFinished(Loader<EntityWrapper<Object>> loader, EntityWrapper<Object> data) {
        // Status "0" tells the view the unlock worked. "-1" shows a network toast, 96 shows the
        // not-enough-credit toast, 98 shows the wait-for-sync toast, and any other status shows a
        // generic error.
        if ("0".equals(data.getStatusCode())) {
            getView().onUnlockSuccess();
        } else if ("-1".equals(data.getStatusCode())) {
            // 网络不给力，多重试吧
            ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
        } else if (String.valueOf(96).equals(data.getStatusCode())) {
            ToastUtil.show(getContext(), R.string.credit_not_enough, Toast.LENGTH_SHORT);
        } else if (String.valueOf(98).equals(data.getStatusCode())) {
            ToastUtil.show(getContext(), R.string.wait_sync_credit, Toast.LENGTH_SHORT);
        } else {
            ToastUtil.show(getContext(), R.string.secret_crush_unlock_error, Toast.LENGTH_SHORT);
        }

        // Destroying the loader by its id lets the next confirm start a new load under
        // R.id.id_unlock instead of reusing the old one.
        destroyLoader(loader.getId());
        dismissInteractingProgressDialog();
    }

    @Override
    public Object doNetDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
        // Page index "0" is the pull-to-refresh case, so only the counter of the current list type
        // is reset.
        if (TextUtils.equals(getPageIndex(), "0")) {// 下拉刷新,复位加载条数
            if (loadType == 0) {
                pageOneLoaded = 0;
            } else if (loadType == 1) {
                pageTwoLoaded = 0;
            }
        }
        if (loadType == 0)
            return ProcessorFactory.get(CreditService.class).loadPageOne(String.valueOf(pageOneLoaded));
        else if (loadType == 1)
            return ProcessorFactory.get(CreditService.class).loadPageTwo(String.valueOf(pageTwoLoaded));
        else if (loadType == 2)
            return ProcessorFactory.get(CreditService.class).loadResult();
        // Any loadType other than 0, 1 or 2 sends no request.
        return null;
    }

    @Override
    public void initUIData() {
        super.initUIData();
        dataLoaded = true;
    }

    @Override
    public void onNetDataLoadFinished(EntityWrapper<Object> wrapper) {
        if (wrapper != null) {
            // Types 0 and 1 expect a List entity and type 2 expects a String. The cast for type 2
            // is also kept in resultText.
            if (TextUtils.equals(wrapper.getStatusCode(), "0") && wrapper.getEntity() != null) {
                if (loadType == 0) {
                    pageOneLoaded = 1;
                    getView().showPageOne((List) wrapper.getEntity());
                } else if (loadType == 1) {
                    pageTwoLoaded = 1;
                    getView().showPageTwo((List) wrapper.getEntity());
                } else if (loadType == 2) {
                    resultText = (String)wrapper.getEntity();
                    getView().showResult(resultText);
                }
            } else if (TextUtils.equals(wrapper.getStatusCode(), "0") && wrapper.getEntity() == null) {
                if (loadType == 0 && pageOneLoaded == 0) {
                    getView().showPageOne(new ArrayList());
                } else if (loadType == 1 && pageTwoLoaded == 0) {
                    getView().showPageTwo(new ArrayList());
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 这里要考虑下初始化时Resume也会执行
        if (!dataLoaded) {
            refreshData();
        }
        // For example, initUIData sets the flag, the first resume skips the refresh and clears it,
        // and the next resume refreshes.
        dataLoaded = false;
    }
}
