/*
 * Submits a mobile-number change through AccountProcessor and shows the outcome on the page.
 * modifyMobile packs the three inputs into a bundle, shows a blocking progress dialog and restarts
 * a loader under the submit button's id. The loader makes the call, then its onLoadFinished
 * destroys the loader and hands the wrapped result and the new number to onModified. onModified
 * dismisses the dialog and either finishes the page or shows an error toast.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ModifyMobilePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.ModifyMobileView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.friend.AccountProcessor;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;

/**
 * Changes the account's mobile number: sends the new number with the password and its verify
 * code; on success the page closes with the new number ("mobile").
 */
public class ModifyMobilePresenterImpl extends BasePresenter2<ModifyMobileView> implements ModifyMobilePresenter<ModifyMobileView> {

    @Override
    public void modifyMobile(String password, String validateCode, String mobile) {
        Bundle args = new Bundle();
        args.putString("password", password);
        args.putString("code", validateCode);
        args.putString("mobile", mobile);
        showInteractingProgressDialog(R.string.str_process_now);
        restartLoader(R.id.id_button_submit, args, new ModifyLoader(getContext(), this));
    }

    void onModified(EntityWrapper<Object> result, String mobile) {
        dismissInteractingProgressDialog();
        // Success needs a status code of "0". An HTTP code of -1 gets the network toast, and every
        // other outcome, including a null result, gets the bind-failed toast.
        if (result != null && "0".equals(result.getStatusCode())) {
            ToastUtil.show(getContext(), R.string.submit_success, Toast.LENGTH_SHORT);
            Intent data = new Intent();
            data.putExtra("mobile", mobile);
            getContext().setResult(Activity.RESULT_OK, data);
            getContext().finish();
        } else if (result != null && result.getHttpCode() == -1) {
            ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
        } else {
            ToastUtil.show(getContext(), R.string.bind_mobile_failed, Toast.LENGTH_SHORT);
        }
        // Runs after every outcome, including the success path that has just called finish.
        getView().disableRegisterIfEmpty();
    }

    static class ModifyLoader extends HTTPDataLoader<Object, ModifyMobilePresenterImpl> {
        ModifyLoader(Context context, ModifyMobilePresenterImpl presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle args = getBundleArgs();
            // The processor takes the number first, then the password and the code, which differs
            // from the order they are stored in the bundle.
            ProcessorFactory.getProcessor(AccountProcessor.class).modifyMobile(args.getString("mobile"),
                    args.getString("password"), args.getString("code"));
            // The call's return value is not kept; onModified works only from the wrapper's status
            // and HTTP codes.
            return null;
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Object>> loader, EntityWrapper<Object> data) {
            ModifyMobilePresenterImpl presenter = getPresenter();
            if (presenter != null) {
                // The loader is destroyed before the result is handled, and nothing is delivered
                // once the presenter is gone.
                presenter.destroyLoader(loader.getId());
                presenter.onModified(data, getBundleArgs().getString("mobile"));
            }
        }
    }
}
