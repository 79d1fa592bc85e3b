package com.teltano.loochadroid.ui.dialog;

import android.app.Dialog;
import android.support.v4.app.FragmentActivity;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.view.CommonPwdView;

/**
 * The pay sheet: the amount to pay and the wallet's balance; paying from the wallet with the pay
 * password (or without it where allowed), or with another way of paying that attribute allows
 * (bit 0 the wallet, bits 1 to 3 Alipay, WeChat and Bestpay); a recharge button when the balance
 * is short. Each tap and the entered password go to the callback.
 */
public class PaymentDialog extends Dialog implements View.OnClickListener, CommonPwdView.Callback {

	private final TextView moneyView;
	private final TextView tipView;
	private final CommonPwdView pwdView;
	private final ProgressBar loadingView;
	private final Button rechargeButton;
	private CommonPwdView.Callback pwdCallback;
	private boolean noPwdEnabled;
	private boolean showRecharge;

	public PaymentDialog(FragmentActivity context, int attribute) {
		super(context);
		LinearLayout body = new LinearLayout(context);
		body.setOrientation(LinearLayout.VERTICAL);
		// 16 dp of padding on every side.
		int padding = dp(16);
		body.setPadding(padding, padding, padding, padding);
		moneyView = new TextView(context);
		moneyView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		moneyView.setGravity(Gravity.CENTER);
		body.addView(moneyView);
		tipView = new TextView(context);
		tipView.setGravity(Gravity.CENTER);
		tipView.setVisibility(View.GONE);
		body.addView(tipView);
		pwdView = new CommonPwdView(context);
		pwdView.setCallback(this);
		body.addView(pwdView);
		loadingView = new ProgressBar(context);
		loadingView.setVisibility(View.GONE);
		body.addView(loadingView);
		// The recharge button starts hidden; reset() and showRecharge() decide when it appears.
		rechargeButton = newButton(body, R.id.id_go_to_charge, R.string.str_select_recharge_pay_type);
		rechargeButton.setVisibility(View.GONE);
		// Each set bit of attribute adds the button of one way to pay: 0x2 Alipay, 0x4 WeChat, 0x8
		// Bestpay. For example, 0x7 shows the wallet, Alipay and WeChat.
		if ((attribute & 0x2) != 0) {
			newButton(body, R.id.id_select_pay_alipay_group, R.string.str_pay_alipay);
		}
		if ((attribute & 0x4) != 0) {
			newButton(body, R.id.id_select_pay_weichat_group, R.string.str_pay_weichat);
		}
		if ((attribute & 0x8) != 0) {
			newButton(body, R.id.id_select_pay_telecom_best_group, R.string.str_pay_telecom_bestpay);
		}
		// Bit 0x1 alone decides whether the wallet's password view is there.
		pwdView.setVisibility((attribute & 0x1) != 0 ? View.VISIBLE : View.GONE);
		setContentView(body);
	}

	private int dp(int value) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getContext().getResources().getDisplayMetrics());
	}

	private Button newButton(LinearLayout body, int id, int text) {
		Button button = new Button(getContext());
		button.setId(id);
		button.setText(text);
		button.setOnClickListener(this);
		body.addView(button);
		return button;
	}

	public void setPwdCallback(CommonPwdView.Callback callback) {
		this.pwdCallback = callback;
	}

	/** Whether paying without the password is allowed (the wallet then asks for none). */
	public void setNoPwdEnabled(boolean enabled) {
		this.noPwdEnabled = enabled;
	}

	public void setShowRecharge(boolean show) {
		this.showRecharge = show;
	}

	/** Shows the sheet for paying payMoney from walletMoney; usePwd asks for the password. */
	public void showPay(long walletMoney, long payMoney, boolean showWallet, boolean usePwd) {
		reset();
		updateMoney(walletMoney, payMoney);
		// A short balance comes first: the tip and the recharge button show, and no password is
		// asked.
		if (walletMoney < payMoney) {
			showBalanceLow(walletMoney);
		} else if (usePwd || !noPwdEnabled) {
			showPwdInput();
		} else {
			loadingView.setVisibility(View.VISIBLE);
		}
		// show() runs only once, so calling this again updates the open sheet in place.
		if (!isShowing()) {
			show();
		}
	}

	public void updateMoney(long walletMoney, long payMoney) {
		moneyView.setText(formatMoney(payMoney) + " / " + formatMoney(walletMoney));
	}

	/** Money in cents as yuan. */
	private static String formatMoney(long cents) {
		// Cents shown as yuan with two decimals: 1234 gives "12.34" and 5 gives "0.05".
		return String.format("%d.%02d", cents / 100, Math.abs(cents % 100));
	}

	public void showPwdInput() {
		hideLoading();
		tipView.setVisibility(View.GONE);
		pwdView.setShowView(0);
	}

	/** The password was wrong; message tells how many tries are left (null: the default text). */
	public void showPasswordError(String message) {
		hideLoading();
		pwdView.setErrResult(message);
	}

	public void showFailedCountExceeded() {
		showPasswordError(getContext().getString(R.string.str_input_pwd_err_times));
	}

	public void showLockedError() {
		showTip(getContext().getString(R.string.account_blocked));
	}

	public void showAccountError() {
		showTip(getContext().getString(R.string.account_error));
	}

	public void showNetworkError() {
		showTip(getContext().getString(R.string.network_error_try_later));
	}

	public void showTip(String tip) {
		hideLoading();
		tipView.setText(tip);
		// A null tip hides the tip line.
		tipView.setVisibility(tip == null ? View.GONE : View.VISIBLE);
	}

	public void showBalanceLow(long walletMoney) {
		showTip(getContext().getString(R.string.str_wallet_money_buzu));
		showRecharge();
	}

	public void showRecharge() {
		hideLoading();
		rechargeButton.setVisibility(View.VISIBLE);
	}

	public void hideLoading() {
		loadingView.setVisibility(View.GONE);
	}

	public void clearPassword() {
		pwdView.setShowView(0);
	}

	/** Back to the first state: no tip, no loading, the recharge button as set. */
	public void reset() {
		hideLoading();
		tipView.setVisibility(View.GONE);
		// Uses the flag from setShowRecharge.
		rechargeButton.setVisibility(showRecharge ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Every payment button comes here; the button's id tells the callback which one was
		// tapped.
		onViewClicked(v);
	}

	@Override
	public void onPasswordEntered(String pwd) {
		// The loading view shows as soon as the password is in. The next show call hides it.
		loadingView.setVisibility(View.VISIBLE);
		if (pwdCallback != null) {
			pwdCallback.onPasswordEntered(pwd);
		}
	}

	@Override
	public void onSetRequested() {
		if (pwdCallback != null) {
			pwdCallback.onSetRequested();
		}
	}

	@Override
	public void onViewClicked(View v) {
		if (pwdCallback != null) {
			pwdCallback.onViewClicked(v);
		}
	}
}
