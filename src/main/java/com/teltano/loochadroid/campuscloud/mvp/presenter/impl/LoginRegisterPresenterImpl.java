/*
 * Adds registration, phone and third-party binding, and SMS invites to the inherited profile
 * presenter, and maps the auth interface's calls onto inherited profile steps. Registration runs
 * in RegisterLoader. register puts the form values in a bundle and shows a progress dialog, and
 * the loader posts the new user through AccountProcessor along with the recommending account.
 * onLoadFinished then destroys the loader and passes the result, with that same bundle's mobile,
 * password and code, to onRegistered, which logs in on success.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.widget.Toast;

import com.teltano.login.LoginCallback;
import com.teltano.login.LoginService;
import com.teltano.login.LoginServiceLocator;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.AuthPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.LoginRegisterIView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.provider.processor.friend.AccountProcessor;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;

import java.net.ConnectException;

/**
 * The account pages' presenter: the profile presenter's login, verify codes and profile, plus
 * registration (a new user with the mobile and verify code, recommended by the given account, then
 * logged in), binding a phone number or a third-party account, and inviting a friend by SMS.
 */
public class LoginRegisterPresenterImpl extends CampusProfilePresenter<LoginRegisterIView> implements AuthPresenter<LoginRegisterIView> {

    @Override
    public void requestValidateCode(String phoneNumber, int type) {
        requestVerifyCode(phoneNumber, type);
    }

    @Override
    public void register(String username, String phoneNum, String password, String validateCode, String commendAccount) {
        Bundle args = new Bundle();
        args.putString("name", username);
        args.putString("mobile", phoneNum);
        args.putString("password", password);
        args.putString("code", validateCode);
        args.putString("commend", commendAccount);
        // The dialog is dismissed only in onRegistered, which runs only if the presenter is still
        // present when the loader finishes.
        showInteractingProgressDialog(R.string.pm_sending);
        // Reusing one id means a second tap restarts the request, and only the latest result
        // arrives.
        restartLoader(R.id.id_button_submit, args, new RegisterLoader(getContext(), this));
    }

    void onRegistered(EntityWrapper<User> result, String mobile, String password, String code) {
        dismissInteractingProgressDialog();
        // Success needs an entity; a wrapper with no entity counts as a failure.
        if (result != null && result.getEntity() != null) {
            // Logs in with the values typed at registration, not with data from the returned user.
            login(mobile, password, code);
        } else {
            // An HTTP code of -1 selects the network-error message. A null wrapper or any other
            // code selects the generic failure message.
            ToastUtil.show(getContext(), result != null && result.getHttpCode() == -1 ? R.string.network_error_try_later : R.string.submit_failure, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void bindPhoneNumber(String phoneNumber, String password, String validateCode, boolean isForBind) {
        // Binding a phone runs the same login that registration uses, with these three values.
        login(phoneNumber, password, validateCode);
    }

    @Override
    public void bindThirdAccount(String platform, boolean bind) {
        LoginService service = LoginServiceLocator.getLoginService(platform);
        LoginCallback callback = new LoginCallback() {
            // Success and cancel show nothing; only a failure is reported to the user.
            @Override
            public void onAuthSuccess(String name) {
            }

            @Override
            public void onAuthCancel() {
            }

            @Override
            public void onAuthFail(String reason) {
                ToastUtil.show(getContext(), R.string.bind_account_fail, Toast.LENGTH_SHORT);
            }
        };
        if (service == null) {
            // With no service for the platform, the failure path runs at once and passes the
            // platform name as the reason. onAuthFail shows a fixed message whatever the reason
            // is.
            callback.onAuthFail(platform);
        } else {
            service.login(getContext(), callback);
        }
    }

    @Override
    public void sendInviteMessage(String inviteNumber, String inviteContent) {
        // The number goes into an smsto: URI, so the messaging app that handles it opens with that
        // recipient and with the text from "sms_body".
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + inviteNumber));
        intent.putExtra("sms_body", inviteContent);
        CampusActivityManager.startActivityWithCheck(getContext(), intent);
    }

    @Override
    public void clearSchool() {
        clearSchoolSelection();
    }

    @Override
    public void finishProfile() {
        saveProfile();
    }

    @Override
    public void selectSchool(int type) {
        selectTopEduType(type);
    }

    @Override
    public void selectSchoolClass() {
        selectClass();
    }

    @Override
    public void selectSchoolYear() {
        selectDate();
    }

    @Override
    public void setSex(int gender) {
        setGender(gender);
    }

    static class RegisterLoader extends HTTPDataLoader<User, LoginRegisterPresenterImpl> {
        RegisterLoader(Context context, LoginRegisterPresenterImpl presenter) {
            super(context, presenter);
        }

        @Override
        public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
            // Reads the keys written by register from the bundle that was given to restartLoader.
            Bundle args = getBundleArgs();
            User user = new User();
            user.name = args.getString("name");
            user.mobile = args.getString("mobile");
            user.password = args.getString("password");
            user.code = args.getString("code");
            // The commend value is passed next to the user, not stored inside it.
            return ProcessorFactory.getProcessor(AccountProcessor.class).recommendUser(user, args.getString("commend"));
        }

        @Override
        public void onLoadFinished(Loader<EntityWrapper<User>> loader, EntityWrapper<User> data) {
            LoginRegisterPresenterImpl presenter = getPresenter();
            // With no presenter the result is dropped and the loader is not destroyed here.
            if (presenter != null) {
                // Destroyed first so the finished result is not kept and delivered again.
                presenter.destroyLoader(loader.getId());
                // The login values come from this loader's own bundle, so they match this request
                // even if the form has changed since.
                Bundle args = getBundleArgs();
                presenter.onRegistered(data, args.getString("mobile"), args.getString("password"), args.getString("code"));
            }
        }
    }
}
