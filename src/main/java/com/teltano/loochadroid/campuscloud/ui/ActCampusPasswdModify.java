/*
 * Lets the user change their password. onCreate inflates a form with old, new and confirm fields,
 * and the submit button calls submitChange, which checks the input on the main thread and then
 * runs PasswordChangeTask on a LoochaExecutor worker. The task reads the oldPassword and
 * newPassword fields that submitChange stored, so those fields carry the input between the two
 * threads. Failures become toasts chosen by exception type. On success onPasswordChanged posts to
 * the main thread and shows a non-cancelable confirmation dialog whose OK button starts another
 * screen through CampusHelper.
 */
package com.teltano.loochadroid.campuscloud.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.teltano.loochadroid.annotation.FeatureFlags;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.provider.processor.AccountProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.ui.dialog.CustomProgressDialog;
import com.teltano.loochadroid.util.CampusHelper;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.loochadroid.utils.StringUtil;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.net.ConnectException;

@FeatureFlags(enabled = true)
public class ActCampusPasswdModify extends ActSlidingBase implements View.OnClickListener {
    private View passwordView;
    private View submitButton;

    private EditText oldPasswordEdit;
    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;
    /**
     * Written by submitChange and read by PasswordChangeTask on the worker thread.
     */
    String oldPassword = "";
    String newPassword = "";

    /**
     * Created on first use by showProgress and reused by later submissions.
     */
    CustomProgressDialog progressDialog;

    private void showProgress() {
        if (progressDialog == null) {
            progressDialog = new CustomProgressDialog(this);
            progressDialog.setMessage(getApplicationContext().getString(R.string.str_campus_handling));
            progressDialog.setIndeterminate(true);
        }
        progressDialog.show();
    }

    @Override
    public String getPageId() {
        return "P_8_2";
    }

    @Override public void onClick(View view) {
        switch (view.getId()){
            case R.id.id_loocha_password_submit:
                // The event is logged before validation, so rejected submissions are counted too.
                StatisticsAgentUtil.onEvent(this,"E_8_2_1");
                submitChange();
                break;
        }
    }

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleRes(R.string.str_settings_passwd_edit);
        // Inflated without a parent and then passed to setBody, so the field lookups go through
        // passwordView rather than the activity.
        passwordView = getLayoutInflater().inflate(R.layout.layout_loocha_password_control, null);
        submitButton = passwordView.findViewById(R.id.id_loocha_password_submit);
        submitButton.setOnClickListener(this);
        oldPasswordEdit = (EditText) passwordView.findViewById(R.id.id_loocha_password_edit_old);
        newPasswordEdit = (EditText) passwordView.findViewById(R.id.id_loocha_password_edit_new);
        confirmPasswordEdit = (EditText) passwordView.findViewById(R.id.id_loocha_password_edit_confirm);
        setBody(passwordView);
    }

    /**
     * Returns false after a toast at the first failed check, and true once the change task has
     * been queued; true does not mean the server accepted the change.
     */
    public boolean submitChange() {

        String oldPassword = oldPasswordEdit.getText().toString();
        String password = newPasswordEdit.getText().toString();

        String newPasswordConfirm = confirmPasswordEdit.getText().toString();

        // Stored before any check, so after a rejected submit the fields hold the rejected input
        // until the next submit overwrites them.
        this.oldPassword = oldPassword;
        newPassword = password;

        //Check the passwords.
        if (StringUtil.isEmpty(oldPassword)) {
            ToastUtil.show(this, getString(R.string.setting_change_password_empty_oldpw), Toast.LENGTH_SHORT, 1);
            return false;
        }
        if (StringUtil.isEmpty(password)) {
            ToastUtil.show(this, getString(R.string.setting_change_password_empty_newpw), Toast.LENGTH_SHORT, 1);
            return false;
        }

        if (StringUtil.isEmpty(newPasswordConfirm)) {
            ToastUtil.show(this, getString(R.string.setting_change_password_empty_newpwconfirm), Toast.LENGTH_SHORT, 1);
            return false;
        }

        // Checks run in this order: empty old, empty new, empty confirm, mismatch, unchanged, too
        // short; new "abc" with confirm "abd" reports the mismatch, not the length.
        if (!password.equals(newPasswordConfirm)) {
            ToastUtil.show(this, getString(R.string.setting_change_password_not_same_password), Toast.LENGTH_SHORT, 1);
            return false;
        }

        // The comparison is exact and case-sensitive, through String.equals.
        if (oldPassword.equals(password)) {
            ToastUtil.show(this, getString(R.string.setting_change_password_same_password), Toast.LENGTH_SHORT, 1);
            return false;
        }

        // The minimum is 6 characters, and the same 6 fills the message format; "abc12" (5
        // characters) is rejected.
        if (password.length() < 6) {
            ToastUtil.show(this, getString(R.string.setting_change_password_password_too_short, 6), Toast.LENGTH_SHORT, 1);
            return false;
        }

        // The dialog is shown before the task is queued, so it is already visible when the worker
        // dismisses it.
        showProgress();
        LoochaExecutor.getNormal().execute(new PasswordChangeTask());
        return true;

    }

    private class PasswordChangeTask implements Runnable {

        @Override
        public void run() {
            try {
                ProcessorFactory.getProcessor(AccountProcessor.class).changePassword(oldPassword, newPassword);
                // Runs only if changePassword returns without throwing.
                onPasswordChanged();

            } catch (ConnectException e) {
                e.printStackTrace();
                ToastUtil.show(getApplicationContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT);
            } catch (HttpException e) {
                e.printStackTrace();
                // Any HttpException shows the wrong-old-password message.
                ToastUtil.show(getApplicationContext(), getString(R.string.change_password_fail_old_password_wrong), Toast.LENGTH_SHORT, 1);
            } catch (HttpRequestStatusException e) {
                e.printStackTrace();
                // The status-code string is converted to an int; 6 gets its own message, and every
                // other code gets the general failure message.
                if (ConvertUtil.stringToInt(e.getStatusCode()) == 6) {
                    ToastUtil.show(getApplicationContext(), getString(R.string.change_password_illegal), Toast.LENGTH_SHORT, 1);
                } else {
                    ToastUtil.show(getApplicationContext(), getString(R.string.change_password_fail), Toast.LENGTH_SHORT, 1);
                }
            } finally {
                // Whatever the outcome the progress dialog goes, on the main thread; after a success
                // onPasswordChanged has dismissed it already.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }

        }
    }

    /**
     * Posting through oldPasswordEdit puts the dialog work on the main thread; if that field is
     * null, no confirmation is shown.
     */
    void onPasswordChanged() {
        if (oldPasswordEdit != null) {
            oldPasswordEdit.post(new Runnable() {

                @Override
                public void run() {
                    if (progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    CustomDialog dialog = new CustomDialog.Builder(ActCampusPasswdModify.this)
                            .setTitle(R.string.alert_title)
                            .setContentText(R.string.change_password_success)
                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Passes this activity and code 29 to
                                    // CampusHelper.startActivityByCode as they stand.
                                    CampusHelper.startActivityByCode(ActCampusPasswdModify.this, 29);
                                }
                            }).create();
                    // Neither the back key nor an outside tap closes it, so the user has to press
                    // OK.
                    dialog.setCancelable(false);
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                }
            });
        }
    }

}
