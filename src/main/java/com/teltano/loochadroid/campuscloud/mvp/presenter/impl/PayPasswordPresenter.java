/*
 * Drives a multi-step pay password screen through two flows. Resetting runs requestVerifyCode,
 * then checkVerifyCode, then updatePayPassword; changing runs verifyOldPassword, then
 * modifyPayPassword. Each request packs its inputs into a Bundle and restarts a nested
 * HTTPDataLoader under its own id. The loader reads the Bundle back, calls WalletService through
 * ProcessorFactory, and hands the EntityWrapper to a private callback. The callbacks switch on the
 * status code to pick the view's step, and they save server-returned codes in fields that the next
 * request sends.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.WalletService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PayPasswordPresenterApi;
import com.teltano.loochadroid.campuscloud.mvp.view.PayPasswordView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.campus.WalletInfo;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.PreferenceUtil;
import com.teltano.loochadroid.utils.TimeUtil;
import com.teltano.loochadroid.utils.crypto.PasswordHasher;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;

public class PayPasswordPresenter extends BasePresenter2<PayPasswordView> implements PayPasswordPresenterApi<PayPasswordView> {

    /**
     * Set from the entity of a status-0 result in onVerifyCodeResult and sent by
     * updatePayPassword, so it stays null until that check has passed.
     */
    String verifyCode;
    /**
     * Set when onOldPasswordVerified sees status 0 and sent by modifyPayPassword as "code"; it is
     * null if the old password was never accepted.
     */
    String oldPasswordCode;
    /**
     * Taken from the launching Intent's "type" extra, and -1 when that extra is absent; it is sent
     * as a string with the verify code, check and update requests.
     */
    int payType;

    /**
     * Shows type and title only when a type is present, so a missing extra leaves the view
     * untouched while payType stays -1. A null Intent finishes the host instead.
     */
    @Override
    public void initUIData() {
        super.initUIData();
        Intent intent = getContext().getIntent();
        if (intent != null) {
            payType = intent.getIntExtra("type", -1);
            String title = intent.getStringExtra("title");
            if (payType != -1) {
                getView().initTypeAndTitle(payType, title);
            }
            // Initialises PreferenceUtil once, before requestVerifyCode and the result callbacks
            // read and write the lockout counters through it.
            if (!PreferenceUtil.isInitialized()) {
                PreferenceUtil.init();
            }
        } else {
            getContext().finish();
        }
    }

    /**
     * Refuses to send a code while the login-password lockout is active; otherwise it passes
     * resultCode and payType to SendVerifyCodeLoader. The count only blocks once it exceeds 3, so
     * four 401 results are needed. For example, with count 4, last failure at T and now at T + 4
     * min, the toast shows the remaining 600000 - 240000 = 360000 ms formatted by TimeUtil and the
     * method returns. At T + 11 min the count is reset to 0 and the request goes ahead.
     */
    @Override
    public void requestVerifyCode(String resultCode) {
        int last_input_err_login_pwd_count = PreferenceUtil.getInt(AppContext.getInstance(), "last_input_err_login_pwd_count");
        if (last_input_err_login_pwd_count > 3) {
            long last_input_err_login_pwd_time = PreferenceUtil.getLong(AppContext.getInstance(), "last_input_err_login_pwd_time", 0L);
            long current_time = System.currentTimeMillis();
            // locked for ten minutes after too many wrong login passwords
            if (current_time < (last_input_err_login_pwd_time + 600000L)) {
                ToastUtil.show(getContext(), getContext().getString(R.string.str_login_pwd_count_err, TimeUtil.formatDuration(getContext(), last_input_err_login_pwd_time + 600000L - current_time)), Toast.LENGTH_SHORT, 1);
                return;
            } else {
                // After the reset, the next 401 starts counting again from 1 instead of relocking
                // at once.
                PreferenceUtil.putInt(AppContext.getInstance(), "last_input_err_login_pwd_count", 0);
            }
        }
        Bundle args = new Bundle();
        args.putString("select_type", String.valueOf(payType));
        args.putString("result_code", resultCode);
        restartLoader(R.id.id_get_verify_code, args, new SendVerifyCodeLoader(getContext(), this));
    }

    /**
     * Sends the verify code request. sendVerifyCode returns null because the reply carries no
     * data, so only the wrapper's status and HTTP code matter in onGetVerifyCodeResult.
     */
    static class SendVerifyCodeLoader extends HTTPDataLoader {

        public SendVerifyCodeLoader(Context context, PayPasswordPresenter presenter) {
            super(context, presenter);
        }

        public Void sendVerifyCode() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle args = getBundleArgs();
            String type = args.getString("select_type");
            String resultCode = args.getString("result_code");
            ProcessorFactory.getProcessor(WalletService.class).requestCode(resultCode, type);
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return sendVerifyCode();
        }

        /**
         * Forwards the result to the presenter passed in at construction; the cast relies on the
         * constructor accepting only a PayPasswordPresenter.
         */
        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            ((PayPasswordPresenter) getPresenter()).onGetVerifyCodeResult(loader, data);
        }
    }

    /**
     * Status "0" moves the view to step 2 for code entry. An HTTP 401 records the failure time,
     * adds one to the stored count that the next requestVerifyCode checks, and returns to step 1.
     * Any other status, or a null result, leaves the view as it is.
     */
    private void onGetVerifyCodeResult(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> result) {
        // The loader is destroyed by id before its result is used; every callback below does the
        // same.
        destroyLoader(loader.getId());
        if (result != null) {
            String statusCode = result.getStatusCode();
            if (TextUtils.equals(statusCode, String.valueOf(0))) {
                getView().showStep(2);
                getView().onVerifyCodeSent();
            } else if (result.getHttpCode() == 401) {
                // Each 401 overwrites the time, so the 600000 ms window runs from the most recent
                // failure.
                PreferenceUtil.putLong(AppContext.getInstance(), "last_input_err_login_pwd_time", System.currentTimeMillis());
                int last_input_err_login_pwd_count = PreferenceUtil.getInt(AppContext.getInstance(), "last_input_err_login_pwd_count");
                PreferenceUtil.putInt(AppContext.getInstance(), "last_input_err_login_pwd_count", last_input_err_login_pwd_count + 1);
                ToastUtil.show(getContext(), R.string.str_login_password_err, Toast.LENGTH_SHORT, 1);
                getView().showStep(1);
            }
        }
    }

    /**
     * Sends phoneNumber under the "password" key, together with payType and the entered code;
     * CheckVerifyCodeLoader reads the same three keys. This parameter shadows the verifyCode
     * field, which is only written when the result arrives.
     */
    @Override
    public void checkVerifyCode(String phoneNumber, String verifyCode) {

        Bundle args = new Bundle();
        args.putString("password", phoneNumber);
        args.putString("type", String.valueOf(payType));
        args.putString("code", verifyCode);
        restartLoader(R.id.id_verify_code, args, new CheckVerifyCodeLoader(getContext(), this));
    }

    /**
     * Sends payType, phoneNumber and the verifyCode field, which must already hold the code from
     * onVerifyCodeResult. The new password and the lowercased passport travel in a serialised
     * WalletInfo. passport must be non-null, because toLowerCase is called on it directly.
     */
    @Override
    public void updatePayPassword(String phoneNumber, String passport, String password) {
        WalletInfo moods = new WalletInfo();
        moods.userPassport = passport.toLowerCase();
        moods.payPwd = password;
        Bundle args = new Bundle();
        args.putString("type", String.valueOf(payType));
        args.putString("password", phoneNumber);
        args.putString("code", verifyCode);
        args.putSerializable("moods", moods);
        restartLoader(R.id.id_update_pay_password, args, new UpdatePayPasswordLoader(getContext(), this));

    }

    @Override
    public void verifyOldPassword(String oldPassword) {
        Bundle args = new Bundle();
        args.putString("parent_id", oldPassword);
        restartLoader(R.id.id_verfiy_old_password, args, new VerifyOldPasswordLoader(getContext(), this));
    }

    /**
     * Sends oldPasswordCode, which is set only after onOldPasswordVerified sees status 0; the old
     * password goes under "parent_id" as in verifyOldPassword.
     */
    @Override
    public void modifyPayPassword(String oldPayPassword, String newPayPassword) {
        Bundle args = new Bundle();
        args.putString("parent_id", oldPayPassword);
        args.putString("password", newPayPassword);
        args.putString("code", oldPasswordCode);
        restartLoader(R.id.id_modify_pay_password, args, new ModifyPayPasswordLoader(getContext(), this));

    }

    static class VerifyOldPasswordLoader extends HTTPDataLoader {

        public VerifyOldPasswordLoader(Context context, PayPasswordPresenter presenter) {
            super(context, presenter);
        }

        /**
         * Only oldPayPwd is filled in, hashed with PasswordHasher. The returned string becomes the
         * entity that onOldPasswordVerified stores as oldPasswordCode.
         */
        public String requestVerifyOldPassword() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle args = getBundleArgs();
            String oldPassword = args.getString("parent_id");
            WalletInfo moods = new WalletInfo();
            moods.oldPayPwd = PasswordHasher.hash(oldPassword);
            return ProcessorFactory.getProcessor(WalletService.class).submitWalletInfo(moods);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return requestVerifyOldPassword();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            ((PayPasswordPresenter) getPresenter()).onOldPasswordVerified(loader, data);
        }
    }

    /**
     * Status 0 keeps the returned code and moves to step 5 for the new password. 84001, 84008 and
     * 84006 each show their own toast and return to step 4. Any other non-null status returns to
     * step 4 without a toast.
     */
    private void onOldPasswordVerified(Loader<EntityWrapper<String>> loader, EntityWrapper<String> result) {
        destroyLoader(loader.getId());
        if (result != null) {
            String statusCode = result.getStatusCode();
            if (TextUtils.equals(statusCode, String.valueOf(0))) {
                oldPasswordCode = result.getEntity();
                getView().showStep(5);
            } else if (TextUtils.equals(statusCode, String.valueOf(84001))) {
                ToastUtil.show(getContext(), R.string.str_old_password_err, Toast.LENGTH_SHORT, 1);
                getView().showStep(4);
            } else if (TextUtils.equals(statusCode, String.valueOf(84008))) {
                ToastUtil.show(getContext(), R.string.str_input_err_many, Toast.LENGTH_SHORT, 1);
                getView().showStep(4);
            } else if (TextUtils.equals(statusCode, String.valueOf(84006))) {
                ToastUtil.show(getContext(), R.string.str_pwd_err_try_again, Toast.LENGTH_SHORT, 1);
                getView().showStep(4);
            } else {
                getView().showStep(4);
            }
        }
    }

    static class CheckVerifyCodeLoader extends HTTPDataLoader {

        public CheckVerifyCodeLoader(Context context, PayPasswordPresenter presenter) {
            super(context, presenter);
        }


        public String checkVerifyCode() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle args = getBundleArgs();
            String password = args.getString("password");
            String code = args.getString("code");
            String type = args.getString("type");
            return ProcessorFactory.getProcessor(WalletService.class).verifyCode(password, code, type);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return checkVerifyCode();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            ((PayPasswordPresenter) getPresenter()).onVerifyCodeResult(loader, data);
        }
    }

    /**
     * Only status 0 advances to step 3, after saving the entity in verifyCode. 2003 and 2004 show
     * different toasts and stay on step 2, and other statuses change nothing.
     */
    private void onVerifyCodeResult(Loader<EntityWrapper<String>> loader, EntityWrapper<String> result) {
        destroyLoader(loader.getId());
        if (result != null) {
            String statusCode = result.getStatusCode();
            if (TextUtils.equals(statusCode, String.valueOf(0))) {
                verifyCode = result.getEntity();
                getView().showStep(3);
            } else if (TextUtils.equals(statusCode, String.valueOf(2003))) {
                ToastUtil.show(getContext(), R.string.err_validate_code, Toast.LENGTH_SHORT, 1);
                getView().showStep(2);
            } else if (TextUtils.equals(statusCode, String.valueOf(2004))) {
                ToastUtil.show(getContext(), R.string.err_validate_code_timeout, Toast.LENGTH_SHORT, 1);
                getView().showStep(2);
            }
        }
    }

    /**
     * Sends the type, the "password" value, the saved verify code and the deserialised WalletInfo
     * in one submitWalletWithType call; the result carries no entity.
     */
    static class UpdatePayPasswordLoader extends HTTPDataLoader {

        public UpdatePayPasswordLoader(Context context, PayPasswordPresenter presenter) {
            super(context, presenter);
        }


        public Void requestUpdatePayPassword() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle args = getBundleArgs();
            String type = args.getString("type");
            String password = args.getString("password");
            String code = args.getString("code");
            WalletInfo moods = (WalletInfo) args.getSerializable("moods");
            ProcessorFactory.getProcessor(WalletService.class).submitWalletWithType(type, password, code, moods);
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return requestUpdatePayPassword();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            ((PayPasswordPresenter) getPresenter()).onUpdatePayPasswordResult(loader, data);
        }

    }

    /**
     * Status 0 marks the wallet password as set in CampusSettings, shows a toast and finishes the
     * host. 84004 and 84005 return to step 3, 84008 finishes the host, and 84007 goes back to step
     * 2 so a new code can be checked. Other statuses change nothing.
     */
    private void onUpdatePayPasswordResult(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> result) {
        destroyLoader(loader.getId());
        if (result != null) {
            String statusCode = result.getStatusCode();
            if (TextUtils.equals(statusCode, String.valueOf(0))) {
                CampusSettings.setWalletPasswordSet(true);
                ToastUtil.show(getContext(), R.string.str_micro_dialog_setting_success, Toast.LENGTH_SHORT, 1);
                getContext().finish();
            } else if (TextUtils.equals(statusCode, String.valueOf(84004))) {
                ToastUtil.show(getContext(), R.string.str_input_identify_err, Toast.LENGTH_SHORT, 1);
                getView().showStep(3);
            } else if (TextUtils.equals(statusCode, String.valueOf(84005))) {
                ToastUtil.show(getContext(), R.string.str_password_same_with_before, Toast.LENGTH_SHORT, 1);
                getView().showStep(3);
            } else if (TextUtils.equals(statusCode, String.valueOf(84008))) {
                ToastUtil.show(getContext(), R.string.str_input_err_many, Toast.LENGTH_SHORT, 1);
                getContext().finish();
            } else if (TextUtils.equals(statusCode, String.valueOf(84007))) {
                ToastUtil.show(getContext(), R.string.str_outtime, Toast.LENGTH_SHORT, 1);
                getView().showStep(2);
            }
        }
    }


    /**
     * The old password is hashed with PasswordHasher, payPwd carries the new password as received,
     * and the code comes from the old-password check.
     */
    static class ModifyPayPasswordLoader extends HTTPDataLoader {

        public ModifyPayPasswordLoader(Context context, PayPasswordPresenter presenter) {
            super(context, presenter);
        }

        public Void requestModifyPayPassword() throws ConnectException, HttpException, HttpRequestStatusException {
            Bundle args = getBundleArgs();
            String oldPayPassword = args.getString("parent_id");
            String newPayPassword = args.getString("password");
            String code = args.getString("code");
            WalletInfo moods = new WalletInfo();
            moods.oldPayPwd = PasswordHasher.hash(oldPayPassword);
            moods.payPwd = newPayPassword;
            ProcessorFactory.getProcessor(WalletService.class).submitWalletWithCode(code, moods);
            return null;
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            return requestModifyPayPassword();
        }

        @Override
        public void onLoadFinished(Loader loader, EntityWrapper data) {
            super.onLoadFinished(loader, data);
            ((PayPasswordPresenter) getPresenter()).onModifyPayPasswordResult(loader, data);
        }

    }

    /**
     * Status 0 shows a toast and finishes the host, and so does 84008 with its own message. 84001,
     * 84006 and 84007 return to step 4, while 84005 returns to step 5, where the accepted old
     * password's code is still held. Other statuses change nothing.
     */
    private void onModifyPayPasswordResult(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> result) {
        destroyLoader(loader.getId());
        if (result != null) {
            String statusCode = result.getStatusCode();
            if (TextUtils.equals(statusCode, String.valueOf(0))) {
                ToastUtil.show(getContext(), R.string.group_modify_col_success, Toast.LENGTH_SHORT, 1);
                getContext().finish();
            } else if (TextUtils.equals(statusCode, String.valueOf(84001))) {
                ToastUtil.show(getContext(), R.string.str_old_password_err, Toast.LENGTH_SHORT, 1);
                getView().showStep(4);
            } else if (TextUtils.equals(statusCode, String.valueOf(84008))) {
                ToastUtil.show(getContext(), R.string.str_input_err_many, Toast.LENGTH_SHORT, 1);
                getContext().finish();
            } else if (TextUtils.equals(statusCode, String.valueOf(84005))) {
                ToastUtil.show(getContext(), R.string.str_password_same_with_before, Toast.LENGTH_SHORT, 1);
                getView().showStep(5);
            } else if (TextUtils.equals(statusCode, String.valueOf(84006))) {
                ToastUtil.show(getContext(), R.string.str_pwd_err_try_again, Toast.LENGTH_SHORT, 1);
                getView().showStep(4);
            } else if (TextUtils.equals(statusCode, String.valueOf(84007))) {
                ToastUtil.show(getContext(), R.string.str_outtime, Toast.LENGTH_SHORT, 1);
                getView().showStep(4);
            }
        }
    }
}
