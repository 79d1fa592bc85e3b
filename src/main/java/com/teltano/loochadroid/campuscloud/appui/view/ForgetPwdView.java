/*
 * Password reset form. A tap on the code button checks the phone, starts the countdown and asks
 * the presenter for a verification code with type 1. A tap on submit checks phone, code and a
 * matching new password, then calls resetPassword. The presenter can call reset to clear the
 * password and the countdown, and setValidateCode to fill the code field.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.teltano.loochadroid.AppConstants;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.AuthPresenter;
import com.teltano.loochadroid.ui.view.IdentifyCodeButton;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

/**
 * 忘记密码界面
 *
 */
public class ForgetPwdView extends AccountBaseView<AuthPresenter,CacheStudent>{

    EditText phoneInput;
    EditText validateCodeInput;
    EditText pwdInput;
    EditText confirmPwdInput;
    IdentifyCodeButton getCodeButton;
    public ForgetPwdView(Context context, AuthPresenter presenter) {
        super(context, presenter);
    }

    /**
     * Accepts exactly 11 digits: a 1, then a digit from 3 to 9, then nine more digits.
     * "13912345678" passes; "12912345678" fails on the second digit and "1391234567" fails on
     * length. Each failure shows its own toast, so callers just stop on false.
     */
    private boolean isValidPhone(String account){
        if(TextUtils.isEmpty(account)){
            ToastUtil.show(getContext(), getContext().getString(R.string.prompt_phonenumber_input), Toast.LENGTH_SHORT, 1);
            return false;
        }else if(!account.matches("^[1][3-9]\\d{9}$")){
            ToastUtil.show(getContext(), getContext().getString(R.string.input_legal_account), Toast.LENGTH_SHORT, 1);
            return false;
        }
        return true;
    }

    /**
     * Checks run in order and stop at the first failure, so each tap shows at most one toast. All
     * inputs are trimmed, so a password typed with leading or trailing spaces is checked without
     * them.
     */
    private boolean validateForm(){
        String phone = phoneInput.getText().toString().trim();
        if(!isValidPhone(phone)){
            return false;
        }
        String validateCode = validateCodeInput.getText().toString().trim();
        if(TextUtils.isEmpty(validateCode)) {
            ToastUtil.show(getContext(),getContext().getString(R.string.prompt_validate_code_input), Toast.LENGTH_SHORT, 1);
            return false;
        }
        String password = pwdInput.getText().toString().trim();
        String confirmPwd = confirmPwdInput.getText().toString().trim();
        if (TextUtils.isEmpty(password) || !password.matches(AppConstants.passwordPattern)) {// 密码不合法的情况
            ToastUtil.show(getContext(), getContext().getString(R.string.prompt_pwd_input), Toast.LENGTH_SHORT, 1);
            return false;
        }else if(TextUtils.isEmpty(confirmPwd)){// 确认密码为空的情况
            ToastUtil.show(getContext(), getContext().getString(R.string.prompt_pwd_confirm), Toast.LENGTH_SHORT, 1);
            return false;
        }else if(!TextUtils.equals(password,confirmPwd)){//两次密码不同，清空输入框，重新输入
            ToastUtil.show(getContext(), getContext().getString(R.string.prompt_pwd_notsame), Toast.LENGTH_SHORT, 1);
            confirmPwdInput.setText("");
            return false;
        }
        return true;
    }
    @Override
    public void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.layout_forget_pwd, this);
        phoneInput = (EditText)findViewById(R.id.id_register_phone);
        validateCodeInput = (EditText)findViewById(R.id.id_validate_code);
        pwdInput = (EditText)findViewById(R.id.id_register_pwd);
        confirmPwdInput = (EditText)findViewById(R.id.id_register_confirm_pwd);
        getCodeButton = (IdentifyCodeButton)findViewById(R.id.id_get_validate_code);
        getCodeButton.setOnClickListener(this);
        findViewById(R.id.id_pwd_submit).setOnClickListener(this);
    }

    @Override
    public void reset(){
        // Phone, code and confirmation fields are left as they are. Only the new password and the
        // button's countdown are reset.
        pwdInput.setText("");
        getCodeButton.resetCounting();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.id_get_validate_code) {
            final String phone = phoneInput.getText().toString().trim();
            if (isValidPhone(phone)) {
            	StatisticsAgentUtil.onEvent(getContext(), "E_30_4_1");
                // The countdown starts as soon as the phone passes, before the code request is
                // sent, and does not depend on the request's outcome.
                getCodeButton.startCounting(60, 1, 0,
						0L, 1000L, getContext().getString(R.string.hint_get_identify_short));
                getCodeButton.setCountingFinishListener(new IdentifyCodeButton.CountingFinishListener() {
                    @Override
                    public void onFinish() {
                        ((Activity) getContext()).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                getCodeButton.setText(R.string.hint_get_identify);
                            }
                        });
                    }
                });
                validateCodeInput.requestFocus();

				// The second argument is 1 here; the registration view passes 0 for its own code
				// request.
				getPresenter().requestValidateCode(phone, 1);
            }
        }else if(v.getId() == R.id.id_pwd_submit){
            if(validateForm()){
            	StatisticsAgentUtil.onEvent(getContext(), "E_30_4_2");
                // Values are read and trimmed again exactly as validateForm read them, so the
                // presenter gets the strings that passed the checks.
                String phone = phoneInput.getText().toString().trim();
                String password = pwdInput.getText().toString().trim();
                String validateCode = validateCodeInput.getText().toString().trim();
				getPresenter().resetPassword(phone, password,validateCode);
            }
        } else {
            super.onClick(v);
        }
    }
    @Override
	public void setValidateCode(String content){
		validateCodeInput.setText(content);
	}
}
