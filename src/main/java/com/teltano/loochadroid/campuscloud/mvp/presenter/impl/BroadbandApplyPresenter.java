/*
 * Handles a broadband application that uploads a photo and binds it to one or more accounts.
 * submitApply checks both inputs, shows a progress dialog and restarts a loader whose Bundle
 * carries the path and accounts under fixed keys. The loader reads those same keys back, uploads
 * the file and binds the returned file id to the accounts. When it finishes, the loader hands the
 * result to the presenter, which clears the dialog and loader, shows a toast for the status code
 * and closes the screen. initUIData only fills in a brand number taken from the launching intent.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.BroadbandApplyProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.BroadbandApplyContract;
import com.teltano.loochadroid.campuscloud.mvp.view.BroadbandApplyView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.service.AvatarUploader;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;

public class BroadbandApplyPresenter extends BasePresenter2<BroadbandApplyView> implements BroadbandApplyContract<BroadbandApplyView> {

    /**
     * Runs the upload and bind off the main thread; it holds the presenter so onLoadFinished can
     * cast getPresenter() back to BroadbandApplyPresenter.
     */
    static class BroadbandApplyLoader extends HTTPDataLoader {

        public BroadbandApplyLoader(Context context, BroadbandApplyPresenter presenter) {
            super(context, presenter);
        }

        public String uploadAndApply() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle bundle = getBundleArgs();
            String path = bundle.getString("file_path");
            String acount = bundle.getString("bind_accounts");
            // The upload returns a file id that the bind step needs, so the two calls must run in
            // this order; if the upload throws, the bind is never attempted.
            long fid = AvatarUploader.upload(false, path, 1, UrlConstant.BROADBAND_APPLY_UPLOAD);
            return ProcessorFactory.get(BroadbandApplyProcessor.class).bindFileAccount(fid, acount);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return uploadAndApply();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper result) {
            // The base handling runs first, then the result goes to the presenter.
            super.onLoadFinished(loader, result);
            ((BroadbandApplyPresenter) getPresenter()).onSignUpResult(loader, result);
        }
    }

    /**
     * Dismisses the dialog and drops the loader whatever the outcome; the screen is finished only
     * when data is non-null, so a null result leaves the form open for another try.
     */
    private void onSignUpResult(Loader<EntityWrapper<String>> loader, EntityWrapper<String> data) {
        dismissInteractingProgressDialog();
        destroyLoader(loader.getId());
        if (data != null) {
            // Status "0" shows the success toast, "1" a failure toast and "92" an already-applied
            // toast. Any other code shows the server's entity text, or nothing if that text is
            // empty, yet still finishes the screen.
            if (TextUtils.equals(data.getStatusCode(), "0")) {
                ToastUtil.show(getContext(), R.string.judges_sign_up_commit_success, Toast.LENGTH_SHORT, 1);
            } else if (TextUtils.equals(data.getStatusCode(), "1")) {
                ToastUtil.show(getContext(), R.string.str_store_operation_fail, Toast.LENGTH_SHORT, 1);
            } else if (TextUtils.equals(data.getStatusCode(), "92")) {
                ToastUtil.show(getContext(), R.string.str_has_applied, Toast.LENGTH_SHORT, 1);
            } else {
                String msg = data.getEntity();
                if (!TextUtils.isEmpty(msg)) {
                    ToastUtil.show(getContext(), msg, Toast.LENGTH_SHORT, 1);
                }
            }
            getContext().finish();
        }
    }

    @Override
    public void submitApply(String path, String accounts) {
        // The path is checked first, so when both inputs are empty only the photo toast appears.
        if (TextUtils.isEmpty(path)) {
            ToastUtil.show(getContext(), R.string.personal_photo_not_null, Toast.LENGTH_SHORT, 1);
            return;
        }
        if (TextUtils.isEmpty(accounts)) {
            ToastUtil.show(getContext(), R.string.str_broadband_null, Toast.LENGTH_SHORT, 1);
            return;
        }
        showInteractingProgressDialog(R.string.str_process_now);
        // These keys must match the ones uploadAndApply reads, or the loader gets null values.
        Bundle apply = new Bundle();
        apply.putString("file_path", path);
        apply.putString("bind_accounts", accounts);
        restartLoader(R.id.id_broadband_apply, apply, new BroadbandApplyLoader(getContext(), this));
    }

    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if (intent != null) {
            // The brand number is shown only when the extra is present and non-empty; otherwise
            // the view is left as it is.
            String brandNum = intent.getStringExtra("brandNum");
            if (!TextUtils.isEmpty(brandNum)) {
                getView().showBrandNum(brandNum);
            }
        }
    }
}
