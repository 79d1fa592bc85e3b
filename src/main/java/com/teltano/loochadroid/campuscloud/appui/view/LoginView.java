/*
 * Login form. Before asking the presenter to log in, it checks that the account and password are
 * present and that the account matches the account pattern. It also prefills accounts from locally
 * stored history. setLoginIView must be called after construction: it shows the latest stored
 * account and installs the watcher that looks up each typed account.
 */
package com.teltano.loochadroid.campuscloud.appui.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.teltano.loochadroid.AppConstants;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheStudent;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSlidingBase;
import com.teltano.loochadroid.campuscloud.mvp.presenter.AuthPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.LoginRegisterIView;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ServerSettingManager;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;

/**
 * 登录页面
 * 
 */
public class LoginView extends AccountBaseView<AuthPresenter, CacheStudent> {

	/**
	 * This initializer runs only after the base constructor and initViews have returned, so
	 * accountStore is still null inside initViews. It is used only from setLoginIView and its
	 * watcher.
	 */
	LoochaCookie.HistoryAccounts accountStore = LoochaCookie.getHistoryAccounts();
	public LoginView(Context context, AuthPresenter presenter) {
		super(context, presenter);
	}

	EditText accountInput;
	EditText passwordInput;

	@Override
	public void initViews(Context context) {
		LayoutInflater.from(context).inflate(R.layout.layout_login, this);

		accountInput = (EditText) findViewById(R.id.id_login_accout);
		passwordInput = (EditText) findViewById(R.id.id_login_pwd);
		findViewById(R.id.id_login_submit).setOnClickListener(this);
		findViewById(R.id.id_jump_to_register).setOnClickListener(this);
		findViewById(R.id.id_jump_to_third_login).setOnClickListener(this);
		findViewById(R.id.id_jump_to_forget_pwd).setOnClickListener(this);
	}

	LoginRegisterIView loginView;

	@Override
	public void onClick(View v) {

		if (v.getId() == R.id.id_login_submit) {
			String account = accountInput.getText().toString().trim();
			String password = passwordInput.getText().toString().trim();

			// The order is empty account, then empty password, then the account pattern; the first
			// failure shows a toast and nothing is sent. The loading cast requires this view's
			// context to be an ActSlidingBase.
			if (TextUtils.isEmpty(account)) {
				ToastUtil.show(getContext(), R.string.login_account_hint, Toast.LENGTH_SHORT, 1);
			} else if (TextUtils.isEmpty(password)) {
				ToastUtil.show(getContext(), R.string.login_password_hint, Toast.LENGTH_SHORT, 1);
			} else if(!account.matches(AppConstants.accountPattern)){
				ToastUtil.show(getContext(), R.string.input_legal_account, Toast.LENGTH_SHORT, 1);
			}else {
				StatisticsAgentUtil.onEvent(getContext(), "E_30_3_1");
				((ActSlidingBase) getContext()).showLoading();
				getPresenter().login(account, password, null);
			}
		} else {
			super.onClick(v);
		}
	}


	public void setLoginIView(LoginRegisterIView loginView){
		this.loginView = loginView;
		// With no history nothing is prefilled. The stored avatar fills both avatar and savatar.
		// The account text is set before the watcher is added, so prefilling does not fire the
		// watcher or clear the password. Each call to this method adds one more watcher.
		LoochaCookie.HistoryAccount latestAccount = accountStore.getLatest();
		if(latestAccount != null){
			CacheStudent account = new CacheStudent();
			account.mobile = latestAccount.account;
			account.avatar = latestAccount.avatar;
			account.savatar = latestAccount.avatar;
			account.name = latestAccount.name;
			loginView.showAccount(account);
			accountInput.setText(account.mobile);
		}
		accountInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String accountId = s.toString().trim();
				// Lookup happens only when the trimmed text is exactly 11 characters. On a match
				// the account is shown and the method returns, so the password is kept. At 10
				// characters no lookup is done.
				if(accountId.length() == 11){
					LoochaCookie.HistoryAccount entry = accountStore.find(accountId);
					if(entry != null){
						CacheStudent student = new CacheStudent();
						student.mobile = accountId;
						student.avatar = entry.avatar;
						student.savatar = entry.avatar;
						student.name = entry.name;
						LoginView.this.loginView.showAccount(student);
						return;
					}
				}
				// Any other text, including an 11-character string not in history, clears the
				// shown account and the password field. When the text equals the fixed string,
				// local data is cleared and the input is emptied, which runs this watcher again
				// with empty text.
				LoginView.this.loginView.showAccount(null);
				if(TextUtils.equals(accountId, "52013147986")){//清空本地数据
					ServerSettingManager.getInstance().clearLocalData();
					accountInput.setText(null);
				}
				passwordInput.setText(null);
			}
		});
	}
}
