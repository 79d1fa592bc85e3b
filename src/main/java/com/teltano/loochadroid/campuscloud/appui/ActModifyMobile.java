/*
 * Runs the screen for changing the account's login mobile number: the user enters a new number,
 * asks for a verification code, then submits the code with the password. Every click first passes
 * a network check. The get-code button validates the number, starts the button's countdown and
 * runs ValidateCodeTask, whose numeric status string becomes a toast on the UI thread. The submit
 * button re-runs the number, code and password checks, which store the values in fields that
 * submitMobileChange then hands to the presenter, so checkInput must succeed before that call.
 */
package com.teltano.loochadroid.campuscloud.appui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.view.ModifyMobileView;
import com.teltano.loochadroid.campuscloud.mvp.presenter.ModifyMobilePresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.impl.ModifyMobilePresenterImpl;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.VerifyCode;
import com.teltano.loochadroid.provider.processor.AccountProcessor;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.ui.controls.ValidateCodeCallback;
import com.teltano.loochadroid.ui.view.IdentifyCodeButton;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.AsyncTasks;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

import java.net.ConnectException;

public class ActModifyMobile extends ActSlidingBase<ModifyMobilePresenter<ModifyMobileView>> implements
		View.OnClickListener, ModifyMobileView, ValidateCodeCallback,IdentifyCodeButton.CountingFinishListener {
	
	private EditText passwordInput;
	private EditText phoneInput;
	EditText validateCodeInput;
	private IdentifyCodeButton getCodeButton;
	protected Button registerButton;
	
	/**
	 * Written by checkMobileInput, checkInput and checkPassword as a side effect of validation;
	 * they hold the values submitMobileChange needs only after checkInput has returned true.
	 */
	private String password;
	private String mobile;
	private String validateCode;
	
	View tipView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setBodyLayout(R.layout.layout_modify_mobile);
		tipView = findViewById(R.id.id_tip);
		passwordInput = (EditText) findViewById(R.id.id_campus_register_pwd);
		phoneInput = (EditText) findViewById(R.id.id_campus_phone);
		validateCodeInput = (EditText) findViewById(R.id.id_campus_validate_code);
		getCodeButton = (IdentifyCodeButton) findViewById(R.id.get_validate_code);
		registerButton = (Button) findViewById(R.id.id_campus_register);
		getCodeButton.setOnClickListener(this);
		registerButton.setOnClickListener(this);
		getCodeButton.setCountingFinishListener(this);
		setTitleRes(R.string.modify_login_mobile);
		// The presenter is set after all views are bound, so callbacks that reach this view find
		// the fields ready.
		setPresenter(new ModifyMobilePresenterImpl());
	}
	
	private void requestValidateCode(String mobile, ValidateCodeCallback callback) {
		// The countdown starts before the request is sent, so the button stays locked while it is
		// in flight; handleResult resets it on most failure codes.
		getCodeButton.startCounting(60, 1, 0, 0L, 1000L, getString(R.string.hint_get_identify_short));
		new ValidateCodeTask(callback).execute(2, new String[]{mobile});
	}

	
	@Override
	public void showValidateCode(final String code) {
		// Called from the background request thread, so both branches post to tipView to touch
		// views on the UI thread after a one-second delay. A non-empty code fills the input;
		// otherwise the tip view is shown dropping in from 30 pixels above with a bounce.
		if (!TextUtils.isEmpty(code))
			tipView.postDelayed(new Runnable() {
				@Override
				public void run() {
					validateCodeInput.setText(code);
				}
			}, 1000);
		else {
			tipView.postDelayed(new Runnable() {
				@Override
				public void run() {
					tipView.setVisibility(View.VISIBLE);
					TranslateAnimation animation = new TranslateAnimation(0, 0, -30, 0);
					animation.setDuration(1500);
					animation.setInterpolator(new BounceInterpolator());
					tipView.startAnimation(animation);
				}
			}, 1000);
		}
	}
	
	void setRegisterEnabled(boolean enabled) {
		registerButton.setEnabled(true);
	}
	@Override
	public String getPageId() {
		return "P_8_4";
	}
	void resetValidateButton(){
		// Besides resetting the countdown this empties the password field, so after a failed code
		// request the user must type the password again.
		passwordInput.setText("");
		getCodeButton.resetCounting();
	}

	/** The code countdown ended (it may report off the UI thread): the button offers a new code. */
	@Override
	public void onFinish() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				getCodeButton.setText(R.string.hint_get_identify);
			}
		});
	}
	private boolean checkMobileInput() {
		mobile = phoneInput.getText().toString().trim();
		// trim never returns null, so the emptiness test is the check that matters here.
		if (mobile == null || "".equals(mobile)) {
			ToastUtil.show(this,getString(R.string.prompt_phonenumber_input), Toast.LENGTH_SHORT, 1);
			return false;
		} else if (!mobile.matches("^[1][3-9]\\d{9}$")) {
			ToastUtil.show(this,getString(R.string.input_legal_account),Toast.LENGTH_SHORT, 1);
			return false;
		}else if(LoochaCookie.getUserMobile().equals(mobile)){
			ToastUtil.show(this, getString(R.string.input_legal_account_duplicate), Toast.LENGTH_SHORT, 1);
			return false;
		}
		return true;
	}
	
	@Override
	public void disableRegisterIfEmpty() {
		validateCodeInput.post(new Runnable() {
			@Override
			public void run() {
				// Runs through post so the check happens on the UI thread even when the presenter
				// calls in from elsewhere.
				if (validateCodeInput != null && validateCodeInput.getText().toString().trim().length() == 0)
					setRegisterEnabled(false);
			}
		});
	}

	@Override
	public void onClick(View v) {
		// The network check comes before validation and before the statistics event, so offline
		// clicks are not counted.
		if(!NetworkUtil.isNetworkAvailable(this)){
			ToastUtil.show(this, getString(R.string.network_error_try_later), Toast.LENGTH_SHORT);
			return;
		}
		if (v.getId() == R.id.get_validate_code) {
			StatisticsAgentUtil.onEvent(this, "E_8_4_1");
			if (checkMobileInput()) {
				requestValidateCode(mobile, this);
			}
		} else if (v.getId() == R.id.id_campus_register) {
			StatisticsAgentUtil.onEvent(this, "E_8_4_2");
			if (checkInput())
				submitMobileChange();
		}
	}
	
	protected boolean checkInput() {
		if (!checkMobileInput())
			return false;
		
		validateCode = validateCodeInput.getText().toString().trim();
		if (validateCode == null || "".equals(validateCode)) {
			ToastUtil.show(this,getString(R.string.prompt_validate_code_input), Toast.LENGTH_SHORT, 1);
			return false;
		}
		// Checks run in the order number, code, password; the first failure shows its own toast
		// and stops the rest.
		return checkPassword();
	}
	
	protected boolean checkPassword() {
		boolean passWordInput = true;
		password = passwordInput.getText().toString().trim();
		// An empty password and one that fails the pattern get the same toast.
		if (password == null || "".equals(password)) {
			passWordInput = false;
		} else if (!password.matches(BroadcastActions.PASSWORD_REGEX)) {
			passWordInput = false;
		}
		if (!passWordInput) {
			ToastUtil.show(this,getString(R.string.prompt_pwd_input), Toast.LENGTH_SHORT, 1);
		}
		return passWordInput;
	}

	public void submitMobileChange(){
		getPresenter().modifyMobile(password,validateCode,mobile);
	}
	class ValidateCodeTask extends AsyncTasks.BaseAsyncTask {
		private ValidateCodeCallback listener;
		public ValidateCodeTask(ValidateCodeCallback listener) {
			this.listener = listener;
		}

		protected String requestCode(String... params) {
			try {
				String mobile = params[0];
				VerifyCode vCode = ProcessorFactory.getInstance(AccountProcessor.class).getVerifyCode(
						4, mobile);
				// The listener is told only when the response carries a code or its cityId falls
				// between 57 and 69; either way the request counts as a success and "0" is
				// returned.
				if (vCode != null && (!TextUtils.isEmpty(vCode.code) || (Integer.valueOf(vCode.cityId) >= 57) && Integer.valueOf(vCode.cityId) <= 69)) {
					if (listener != null)
						listener.showValidateCode(vCode.code);
				}
				return String.valueOf(0);
			} catch (ConnectException e) {
				e.printStackTrace();
				return String.valueOf(-1);
			} catch (HttpException e) {
				e.printStackTrace();
				return String.valueOf(-1);
			} catch (HttpRequestStatusException e) {
				e.printStackTrace();
				// Server status codes travel as strings and are turned back into numbers in
				// handleResult.
				return e.getStatusCode();
			}

		}

		protected void handleResult(String result) {
			super.onPostExecute(result);
			try {
				// A result that is not a number lands in the catch below and shows the generic
				// failure toast.
				int errorCode = Integer.parseInt(result);
				// Status codes returned by the verify code request
				switch (errorCode) {
				case 0:
					validateCodeInput.requestFocus();
					ToastUtil.show(AppContext.getInstance(), R.string.get_validate_code_success,
							Toast.LENGTH_SHORT, 1);
					break;
				case -1:
					ToastUtil.show(AppContext.getInstance(), R.string.network_error_try_later,
							Toast.LENGTH_SHORT);
					resetValidateButton();
					break;
				case 2000:
					 ToastUtil.show(AppContext.getInstance(), R.string.register_textview_occupied,Toast.LENGTH_SHORT, 1);
					 resetValidateButton();
					break;
				case 469:
					 ToastUtil.show(AppContext.getInstance(), R.string.user_bind_mobile_has_been_account,Toast.LENGTH_SHORT, 1);
					 resetValidateButton();
					break;
				case 2002:
					 // This case keeps the countdown running, so the user must wait it out before
					 // asking again.
					 ToastUtil.show(AppContext.getInstance(),R.string.dont_get_code_too_often,Toast.LENGTH_SHORT, 1);
					 break;
				case 6:
					ToastUtil.show(AppContext.getInstance(),R.string.prompt_phonenumber_input_format, Toast.LENGTH_SHORT, 1);
					resetValidateButton();
					break;
				case 470:
					ToastUtil.show(AppContext.getInstance(),R.string.bind_has_bind_mobile, Toast.LENGTH_SHORT, 1);
					resetValidateButton();
					break;
				// Unknown codes show nothing and leave the countdown running.
				default:
					break;
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
				ToastUtil.show(AppContext.getInstance(), R.string.get_validate_code_fail,
						Toast.LENGTH_SHORT, 1);
			}
		}

		@Override
		protected Object doInBackground(Object... params) {
			// Bridges the untyped task interface to requestCode, whose string result reaches
			// onPostExecute.
			return requestCode((String[]) params);
		}

		@Override
		protected void onPostExecute(Object result) {
			// Runs on the UI thread, which is why handleResult can change focus and reset the
			// button directly.
			handleResult((String) result);
		}
	}
}
