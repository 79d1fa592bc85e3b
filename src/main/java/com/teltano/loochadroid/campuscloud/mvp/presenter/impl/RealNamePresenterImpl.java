/*
 * Drives the real-name verification screen. initUIData sets the confirm button from the stored
 * verification state, and selectImage passes the request code straight to the image picker.
 * submitRealName checks the five inputs, packs them into a Bundle and restarts a loader.
 * SubmitLoader reads that Bundle back, asks RecommendStudentProcessor to submit, then destroys
 * itself and calls onSubmitted, which dismisses the progress dialog and sets the button from the
 * result. The Bundle keys written in submitRealName must match the ones SubmitLoader reads.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.RecommendStudentProcessor;
import com.teltano.loochadroid.campuscloud.mvp.presenter.RealNamePresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.RealNameView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ImagePicker;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;

/**
 * Real-name verification: picks the two pictures of the student card (request 0 the cover, 1 the
 * content; the screen reads the results), and sends them with the name, school and birth; the
 * confirm button follows the verification state (0 none, 1 verifying, 2 passed, 3 refused).
 */
public class RealNamePresenterImpl extends BasePresenter2<RealNameView> implements RealNamePresenter<RealNameView> {

    @Override
    public void initUIData() {
        super.initUIData();
        // The button starts from the state kept in LoochaCookie; no server call is made here to
        // refresh it.
        getView().setConfirmState(LoochaCookie.getCampusVerifyState());
    }

    @Override
    public void selectImage(int which) {
        ImagePicker.pickImage(getContext(), which);
    }

    @Override
    public void submitRealName(String coverPath, String contentPath, String name, String school, String birth) {
        // Any null or empty field stops the submit before the button state changes or a loader
        // starts, because TextUtils.isEmpty treats null and "" alike.
        if (TextUtils.isEmpty(coverPath) || TextUtils.isEmpty(contentPath) || TextUtils.isEmpty(name)
                || TextUtils.isEmpty(school) || TextUtils.isEmpty(birth)) {
            ToastUtil.show(getContext(), R.string.submit_failure, Toast.LENGTH_SHORT);
            return;
        }
        Bundle args = new Bundle();
        args.putString("cover", coverPath);
        args.putString("content", contentPath);
        args.putString("name", name);
        args.putString("school", school);
        args.putString("birth", birth);
        // The button shows verifying while the request runs; onSubmitted puts it back to 0 if the
        // submit fails.
        getView().setConfirmState(1);
        showInteractingProgressDialog(R.string.str_process_now);
        // The same loader id is used for every submit, and the args Bundle travels with the loader
        // to SubmitLoader.
        restartLoader(R.id.id_real_name_upload_commit, args, new SubmitLoader(getContext(), this));
    }

    /**
     * Success needs a non-null wrapper with status code "0". For example, a wrapper with HTTP code
     * -1 shows the network-error toast, while a null wrapper or any other code shows the generic
     * failure toast; both failure cases reset the button to 0 so the user can submit again.
     */
    void onSubmitted(EntityWrapper<Object> result) {
        dismissInteractingProgressDialog();
        if (result != null && "0".equals(result.getStatusCode())) {
            ToastUtil.show(getContext(), R.string.submit_success, Toast.LENGTH_SHORT);
            getView().setConfirmState(1);
        } else {
            ToastUtil.show(getContext(), result != null && result.getHttpCode() == -1 ? R.string.network_error_try_later : R.string.submit_failure, Toast.LENGTH_SHORT);
            getView().setConfirmState(0);
        }
    }

    /**
     * Static nested, so the loader holds no implicit reference to the presenter and reaches it
     * only through getPresenter, which onLoadFinished checks for null.
     */
    static class SubmitLoader extends HTTPDataLoader<Object, RealNamePresenterImpl> {
        SubmitLoader(Context context, RealNamePresenterImpl presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle args = getBundleArgs();
            // Network and status failures leave through the declared exceptions. Nothing is
            // returned as the entity, so onSubmitted judges only the wrapper's codes.
            ProcessorFactory.getProcessor(RecommendStudentProcessor.class).submitRealName(args.getString("cover"),
                    args.getString("content"), args.getString("name"), args.getString("school"), args.getString("birth"));
            return null;
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<Object>> loader, EntityWrapper<Object> data) {
            RealNamePresenterImpl presenter = getPresenter();
            if (presenter != null) {
                // The loader is destroyed before the result is handled, so each submit starts from
                // a new loader.
                presenter.destroyLoader(loader.getId());
                presenter.onSubmitted(data);
            }
        }
    }
}
