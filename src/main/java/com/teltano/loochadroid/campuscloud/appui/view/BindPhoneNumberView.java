/*
 * Binds a phone number to the account in two steps: the user asks for a verification code, then
 * submits the phone number, code and password. A click on the get-code button checks the phone
 * number, sets a finish listener that restores the button's full label on the UI thread, asks the
 * presenter for a code with type 2, and moves focus to the code field. A click on submit checks
 * all three fields in turn and passes them, with the isForBind flag, to the presenter's
 * bindPhoneNumber. The overrides startCountdown and setValidateCode let callers start the button's
 * countdown and fill in the code field.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.presenter.AuthPresenter;
import com.teltano.loochadroid.ui.view.IdentifyCodeButton;
import com.teltano.loochadroid.util.ToastUtil;

public class BindPhoneNumberView extends AccountBaseView<AuthPresenter, CacheStudent> {

	EditText phoneEdit;
	EditText codeEdit;
	EditText pwdEdit;
	IdentifyCodeButton getCodeButton;
	/**
	 * Passed unchanged as the last argument of bindPhoneNumber; it stays false unless setIsForBind
	 * is called first.
	 */
	boolean isForBind = false;

	public BindPhoneNumberView(Context context, AuthPresenter presenter) {
		super(context, presenter);
	}

	@Override
	public void startCountdown() {
		// Gives the button its countdown settings and the short label; the full label comes back
		// through the finish listener set in onClick.
		getCodeButton.startCounting(60, 1, 0, 0L, 1000L,getContext().getString(R.string.hint_get_identify_short));
	}

	@Override
	public void initViews(Context context) {
		// Inflates with this view as the root, so the findViewById lookups below find the layout's
		// children; every other method relies on these fields being set here.
		LayoutInflater.from(context).inflate(R.layout.layout_bind_phone_number, this);
		phoneEdit = (EditText) findViewById(R.id.id_register_phone);
		codeEdit = (EditText) findViewById(R.id.id_validate_code);
		pwdEdit = (EditText) findViewById(R.id.id_register_pwd);
		getCodeButton = (IdentifyCodeButton) findViewById(R.id.id_get_validate_code);
		getCodeButton.setOnClickListener(this);
		findViewById(R.id.id_bind_submit).setOnClickListener(this);
	}

	@Override
	public void reset() {
		pwdEdit.setText("");
		// Clears only the password and the countdown; the phone number and the code are left as
		// they are.
		getCodeButton.resetCounting();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.id_get_validate_code) {
			String phoneNumber = phoneEdit.getText().toString().trim();
			// isValidPhone shows its own toast when it rejects the number, so this branch just
			// returns.
			if (!isValidPhone(phoneNumber))
				return;
			// The listener is replaced on every click; onFinish posts the label change with
			// runOnUiThread, and the cast requires the view's context to be an Activity.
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
			getPresenter().requestValidateCode(phoneNumber, 2);
			codeEdit.requestFocus();
		} else if (v.getId() == R.id.id_bind_submit) {
			if (validateInput()) {
				// The values are read and trimmed again here, so they match exactly what
				// validateInput accepted.
				String phoneNumber = phoneEdit.getText().toString().trim();
				String pwd = pwdEdit.getText().toString().trim();
				String vcode = codeEdit.getText().toString().trim();
				getPresenter().bindPhoneNumber(phoneNumber, pwd, vcode, isForBind);
			}
		} else {
			// Clicks on any other view fall through to the base class.
			super.onClick(v);
		}
	}

	@Override
	public void setValidateCode(String code) {
		codeEdit.setText(code);
	}

	public void setIsForBind(boolean isForBind) {
		this.isForBind = isForBind;
	}

	/**
	 * Checks the phone number, then the code, then the password, and stops at the first failure,
	 * so at most one toast is shown per submit.
	 */
	private boolean validateInput() {
		String phoneNumber = phoneEdit.getText().toString().trim();
		if (!isValidPhone(phoneNumber)) {
			return false;
		}
		String validateCode = codeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(validateCode)) {
			ToastUtil.show(getContext(), getResources().getString(R.string.prompt_validate_code_input), Toast.LENGTH_SHORT, 1);
			return false;
		}
		String pwd = pwdEdit.getText().toString().trim();
		// String.matches must match the whole trimmed password, not just part of it.
		if (TextUtils.isEmpty(pwd) || !pwd.matches(BroadcastActions.PASSWORD_REGEX)) {
			ToastUtil.show(getContext(), getResources().getString(R.string.prompt_pwd_input), Toast.LENGTH_SHORT, 1);
			return false;
		}
		return true;

	}

	private boolean isValidPhone(String phoneNumber) {
		if (TextUtils.isEmpty(phoneNumber)) {
			ToastUtil.show(getContext(), getResources().getString(R.string.prompt_phonenumber_input), Toast.LENGTH_SHORT, 1);
			return false;
		}
		// Accepts exactly 11 digits that start with 1 and whose second digit is 3 to 9:
		// "13900000000" passes, "12900000000" fails on the second digit, and a 10-digit number
		// fails on length.
		if (phoneNumber.matches("^[1][3-9]\\d{9}$")) {
			return true;
		}
		ToastUtil.show(getContext(), getContext().getString(R.string.input_legal_account), Toast.LENGTH_SHORT, 1);
		return false;
	}
}
