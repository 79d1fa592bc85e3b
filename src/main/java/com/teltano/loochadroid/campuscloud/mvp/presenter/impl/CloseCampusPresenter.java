/*
 * Turns off the campus no-password payment by calling the wallet service's resetWallet from a
 * background loader. closeNoPwdPay shows a progress dialog and restarts CloseCampusLoader. When
 * the request ends, the loader hands its wrapper to onCloseResult, which dismisses the dialog and
 * destroys the loader. On success it also clears the saved token state, notifies the view and
 * shows a toast.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.CloseCampusContract;
import com.teltano.loochadroid.campuscloud.mvp.model.WalletApi;
import com.teltano.loochadroid.campuscloud.mvp.view.CloseCampusView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;

public class CloseCampusPresenter extends BasePresenter2<CloseCampusView> implements CloseCampusContract<CloseCampusView> {

    @Override
    public void closeNoPwdPay() {
        showInteractingProgressDialog("", true);
        // No bundle arguments are needed, because resetWallet takes no parameters.
        restartLoader(R.id.id_open, null, new CloseCampusLoader(getContext(), this));
    }

    private void onCloseResult(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> wrapper) {
        dismissInteractingProgressDialog();
        destroyLoader(loader.getId());
        // Success needs both HTTP 200 and status "0"; anything else counts as failure.
        if (wrapper.getHttpCode() == 200 && TextUtils.equals(wrapper.getStatusCode(), String.valueOf(0))) {
            // Clears the stored token flags before the view reacts, so later requests no longer
            // find a saved token.
            LoochaCookie.setTokenSaved(false);
            LoochaCookie.setWithoutToken(null);
            getView().onCampusClosed();
            ToastUtil.show(getContext(), R.string.str_close_success, Toast.LENGTH_SHORT, 1);
        } else {
            // When the wrapper's handleAlert is set, the failure toast is skipped.
            if (!wrapper.handleAlert){
                ToastUtil.show(getContext(), R.string.str_close_fail, Toast.LENGTH_SHORT, 1);
            }
        }
    }

    static class CloseCampusLoader extends HTTPDataLoader {
        public CloseCampusLoader(Context context, CloseCampusPresenter presenter) {
            super(context, presenter);
        }

        /**
         * Returns null because only the wrapper's HTTP and status codes matter to onCloseResult.
         */
        public Void runClose() throws ConnectException, HttpException, HttpRequestStatusException {
            ProcessorFactory.getService(WalletApi.class).resetWallet();
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return runClose();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            // When the presenter is gone the result is dropped, and the dialog and loader are left
            // as they are.
            if (getPresenter() != null) {
                ((CloseCampusPresenter) getPresenter()).onCloseResult(loader, data);
            }
        }

        // Untyped callback forwards to the typed handler
        @Override
        public void onLoadFinished(Loader loader, Object data) {
            onLoadFinished(loader, (EntityWrapper) data);
        }
    }
}
