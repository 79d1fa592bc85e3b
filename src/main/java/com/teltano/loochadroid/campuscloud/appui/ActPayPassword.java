/*
 * Drives a multi-step password flow with one title, one content line, one main input and an
 * identity-number input, all inside a simple page. The step field selects what the OK button does
 * with the typed text: it records it and calls the presenter, or holds a first new-password entry
 * until the confirmation. The presenter moves the screen between steps with showStep, and
 * initTypeAndTitle picks the starting step from the pay type. Values from earlier steps are kept
 * in fields: the login password for steps 2 and 3, and the old password for step 5.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.PayPasswordPresenterApi;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.PayPasswordPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.PayPasswordView;
import com.teltano.loochadroid.util.ToastUtil;

/**
 * Sets (type 6), resets (type 7) or changes (type 8) the pay password of the wallet, under the title
 * of the caller ("title"), in the steps of its PayPasswordPresenter: 1 the login password (a code
 * is sent to the mobile), 2 the code, 3 the identity number and the new password; 4 the old
 * password, 5 the new one. A new password is typed twice; two that differ are refused.
 */
public class ActPayPassword extends ActSlidingBase<PayPasswordPresenterApi<PayPasswordView>> implements PayPasswordView {

    private TextView titleView;
    private TextView contentView;
    private EditText input;
    private EditText passportInput;
    private int step;
    /**
     * The login password is typed in step 1 and sent again with the code in step 2 and with the
     * new password in step 3.
     */
    private String loginPassword;
    /**
     * The old password is typed in step 4 and sent with the new password from step 5.
     */
    private String oldPassword;
    /** The new password as first typed, while the screen asks for it again. */
    private String newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setBodyLayout(R.layout.layout_appui_simple_page);
        titleView = (TextView) findViewById(R.id.id_title);
        contentView = (TextView) findViewById(R.id.id_content);
        input = new EditText(this);
        input.setId(R.id.id_input);
        passportInput = new EditText(this);
        passportInput.setId(R.id.id_card_content);
        passportInput.setHint(R.string.id_card);
        ((ViewGroup) contentView.getParent()).addView(passportInput, 2);
        ((ViewGroup) contentView.getParent()).addView(input, 3);
        Button okButton = (Button) findViewById(R.id.id_ok);
        okButton.setVisibility(View.VISIBLE);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                // Blank or all-space input is ignored silently.
                if (TextUtils.isEmpty(text)) {
                    return;
                }
                if (step == 1) {
                    loginPassword = text;
                    // The login password is kept for later steps before the presenter asks for the
                    // code.
                    getPresenter().requestVerifyCode(text);
                } else if (step == 2) {
                    getPresenter().checkVerifyCode(loginPassword, text);
                } else if (step == 4) {
                    oldPassword = text;
                    // The old password is kept for step 5 before the presenter checks it.
                    getPresenter().verifyOldPassword(text);
                } else if (newPassword == null) {
                    // a new password (step 3 or 5) is typed twice
                    newPassword = text;
                    input.setText("");
                    titleView.setText(R.string.str_reinput_password);
                    input.setHint(titleView.getText());
                } else if (!newPassword.equals(text)) {
                    ToastUtil.show(ActPayPassword.this, R.string.prompt_pwd_notsame, Toast.LENGTH_SHORT, 1);
                    // On a mismatch, showStep restarts the same step, clearing the first entry, so
                    // both entries have to be typed again.
                    showStep(step);
                } else if (step == 3) {
                    // Step 3 sends the login password from step 1, the trimmed identity number and
                    // the confirmed new password.
                    getPresenter().updatePayPassword(loginPassword, passportInput.getText().toString().trim(), text);
                } else {
                    // This branch covers any step other than 1 to 4, which in this flow is step 5;
                    // it sends the old password and the confirmed new one.
                    getPresenter().modifyPayPassword(oldPassword, text);
                }
            }
        });
        // Step 1 is shown before the presenter starts, so the views are ready; initTypeAndTitle
        // may move the flow to step 4.
        showStep(1);
        setPresenter(new PayPasswordPresenter());
        startPresenter();
    }

    @Override
    public void initTypeAndTitle(Object payType, String title) {
        if (title != null) {
            setTitleText(title);
        }
        // Only an Integer equal to 8 starts at the old-password step 4; for example, 6, 7, null or
        // a Long 8 start at step 1.
        showStep(Integer.valueOf(8).equals(payType) ? 4 : 1);
    }

    @Override
    public void onVerifyCodeSent() {
        contentView.setText(R.string.get_validate_code_success);
    }

    @Override
    public void showStep(int step) {
        this.step = step;
        // Clearing the first entry makes each step begin with the first of the two new-password
        // entries.
        newPassword = null;
        input.setText("");
        contentView.setText("");
        // The identity-number input shows only in step 3.
        passportInput.setVisibility(step == 3 ? View.VISIBLE : View.GONE);
        if (step == 1) {
            titleView.setText(R.string.login_password_hint);
            input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else if (step == 2) {
            titleView.setText(R.string.prompt_validate_code_input);
            input.setInputType(InputType.TYPE_CLASS_NUMBER);
        } else {
            titleView.setText(R.string.str_pay_password_input);
            input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        }
        // The input's hint mirrors the current title, so it changes with each step.
        input.setHint(titleView.getText());
    }
}
