/*
 * Drives one payment screen. initUIData reads the order and amounts from the starting intent,
 * registers PayResultReceiver for ACTION_WX_PAY_RESULT, and then shows the PaymentDialog, skips it
 * through onPaySkipped, or hands over to onQueryRequired. A click or an entered password calls the
 * abstract startPay with a method index. Each payment route reports back through reportPayResult
 * with a method number and a status: 0 success, 1 failure or cancel, 2 pending. payStatus,
 * finishOnDismiss and firstLaunch are shared by these callbacks and decide whether back, a
 * dismissal or a delay finishes the activity.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.teltano.pay.AlipayResult;
import com.teltano.pay.PayCallback;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActSelectRechargeType;
import com.teltano.loochadroid.campuscloud.appui.view.CommonPwdView;
import com.teltano.loochadroid.campuscloud.mvp.model.WalletApi;
import com.teltano.loochadroid.campuscloud.mvp.presenter.RedPacketPayPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.RedPacketPayView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.pay.Bonus;
import com.teltano.loochadroid.model.server.pay.BonusHistorys;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.statistic.SimpleStatisticModel;
import com.teltano.loochadroid.statistic.StatisticManager;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.dialog.PaymentDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.crypto.PasswordHasher;
import com.teltano.loochadroid.utils.StatisticsAgentUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;

public abstract class AbstractPayPresenter extends BasePresenter2<RedPacketPayView> implements DialogInterface.OnDismissListener, PayCallback, CommonPwdView.Callback, RedPacketPayPresenter<RedPacketPayView> {

	/**
	 * Registered in initUIData and unregistered in onDestroy, so onDestroy needs initUIData to
	 * have run; Android throws IllegalArgumentException when asked to unregister a receiver it
	 * does not hold.
	 */
	PayResultReceiver receiver;
	/**
	 * Created on the first showPayDialog and reused afterwards, so the no-password setting and the
	 * listeners are applied only once.
	 */
	PaymentDialog payDialog;
	/**
	 * Bit mask from the "attribute" extra, 15 by default. Bit 0 decides whether the wallet balance
	 * is loaded.
	 */
	int attribute;
	String orderId;
	long walletMoney;
	/**
	 * When true, initUIData does not show the dialog and calls onQueryRequired instead.
	 */
	boolean needQuery = false;
	boolean noPwdEnabled = false;
	/**
	 * Upper bound on payMoney for paying with the saved token and no password prompt.
	 */
	long limitMoney = 0;
	long payMoney;
	/**
	 * Starts at 2. Once it is 0 it stays 0, because setPayStatus ignores every later value.
	 */
	int payStatus = 2;
	/**
	 * Read by onDismiss: when true, closing the dialog also finishes the activity.
	 */
	boolean finishOnDismiss = true;
	/**
	 * Set false before launchPayIntent and back to true only when the dialog is shown, so
	 * onBackPressed finishes directly on the skip and query paths.
	 */
	boolean firstLaunch = true;
	/**
	 * Cleared by PayResultReceiver; onResume finishes the activity 2000 ms later if it is still
	 * true.
	 */
	boolean awaitingResult = false;
	Handler handler = new Handler();

	/**
	 * The method indexes passed to startPay are 1 for Alipay, 0 for WeChat, 2 for the telecom
	 * option and 3 for the wallet password path.
	 */
	@Override
	public void onViewClicked(View v) {
		if (v.getId() == R.id.id_select_pay_alipay_group) {
			StatisticsAgentUtil.onEvent(getContext(), "E_5_15_1");
			// Set before the dialog is dismissed, so the dismissal does not finish the activity
			// while the outside payment runs.
			setFinishOnDismiss(false);
			StatisticManager.getInstance().addStatistic(new SimpleStatisticModel("RedPacketAliPay"));
			startPay(1, null, null);
		} else if (v.getId() == R.id.id_select_pay_weichat_group) {
			StatisticsAgentUtil.onEvent(getContext(), "E_5_15_2");
			setFinishOnDismiss(false);
			StatisticManager.getInstance().addStatistic(new SimpleStatisticModel("RedPacketWXPay"));
			startPay(0, null, null);
		} else if (v.getId() == R.id.id_select_pay_telecom_best_group) {
			StatisticsAgentUtil.onEvent(getContext(), "E_5_15_3");
			setFinishOnDismiss(false);
			StatisticManager.getInstance().addStatistic(new SimpleStatisticModel("RedPacketYZFPay"));
			startPay(2, null, null);
		} else if (v.getId() == R.id.id_go_to_charge) {
			Intent intent = new Intent(getContext(), ActSelectRechargeType.class);
			CampusActivityManager.startActivityWithCheck(getContext(), intent);
			// Called after the recharge screen is started: it dismisses the dialog, and onDismiss
			// then finishes this activity.
			setFinishOnDismiss(true);
		}
	}

	/**
	 * pwd and payMode are null for the outside methods 0 to 2. Only index 3 passes a hashed
	 * password or the saved token with a Bonus pay mode.
	 */
	protected abstract void startPay(int index, String pwd, String payMode);

	protected abstract void onQueryRequired();

	protected abstract void onPaySkipped();

	protected abstract void launchPayIntent(Intent intent);

	protected boolean shouldSkipDialog() {
		return false;
	}

	@Override
	public void onPasswordEntered(String pwd) {
		String upwd = PasswordHasher.hash(pwd);
		// With a token already saved, the entered password goes with SET_NO_PWD_PAY rather than
		// USE_PWD_PAY.
		String payMode = LoochaCookie.isTokenSaved() ? Bonus.SET_NO_PWD_PAY : Bonus.USE_PWD_PAY;
		startPay(3, upwd, payMode);
	}

	/**
	 * Always dismisses an existing dialog, so the new value takes effect in onDismiss right away.
	 */
	protected void setFinishOnDismiss(boolean value) {
		finishOnDismiss = value;
		if (payDialog != null) {
			payDialog.dismiss();
		}
	}

	public void showPayDialog() {
		//检查是否支持免密支付
		if (payDialog == null) {
			payDialog = new PaymentDialog(getContext(), attribute);
			payDialog.setPwdCallback(this);
			payDialog.setOnDismissListener(this);
			payDialog.setNoPwdEnabled(noPwdEnabled);
		}
		boolean usePwd = true;
		// All four checks must pass. Example: wallet 500, pay 300, limit 1000 starts the payment
		// at once with the saved token; pay 1200 exceeds the limit and keeps the password prompt.
		if (noPwdEnabled && !TextUtils.isEmpty(LoochaCookie.getWithoutToken()) && walletMoney >= payMoney && payMoney <= limitMoney) {
			usePwd = false;
			startPay(3, LoochaCookie.getWithoutToken(), Bonus.USE_NO_PWD_PAY);
		}
		// The dialog is shown in both cases; usePwd only tells it whether to ask for the password.
		payDialog.showPay(walletMoney, payMoney, true, usePwd);
	}

	/**
	 * Calls reset rather than dismiss, so the dialog stays open and onDismiss is not triggered.
	 */
	public void dismissPayDialog() {
		if (payDialog != null) {
			payDialog.reset();
		}
	}

	protected void clearOrderCookie() {
		LoochaCookie.setWithoutToken((String) null);
	}

	@Override
	public void initUIData() {
		super.initUIData();
		// Priority 1000 places this receiver early among ordered receivers of the same action.
		IntentFilter filter = new IntentFilter(BroadcastActions.ACTION_WX_PAY_RESULT);
		filter.setPriority(1000);
		receiver = new PayResultReceiver();
		// Not exported (Android 13 on): another app's broadcast can't fake the pay result.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getContext().registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getContext().registerReceiver(receiver, filter);
		}
		setPayStatus(2);
		Intent intent = getContext().getIntent();
		if (intent == null) {
			finishActivity();
		}
		// need_query may arrive as the string "true" or as a boolean extra; a non-empty string
		// wins, and any string other than "true" gives false.
		String val = intent.getStringExtra("need_query");
		if (!TextUtils.isEmpty(val)) {
			needQuery = TextUtils.equals(String.valueOf(true), val);
		} else {
			needQuery = intent.getBooleanExtra("need_query", false);
		}
		limitMoney = intent.getLongExtra("limit_money", 0);
		attribute = intent.getIntExtra("attribute", 15);
		// Without pay_money the activity finishes unless a query will supply the amount later.
		if (intent.hasExtra("pay_money")) {
			payMoney = intent.getLongExtra("pay_money", 0);
		} else if (!needQuery) {
			finishActivity();  // invalid param
		}
		orderId = intent.getStringExtra("order_id");
		boolean cusOrder = intent.getBooleanExtra("can_change_attribute", true);
		// Example: attribute 15 with no order_id and can_change_attribute left at true becomes 14,
		// since 15 & 0xe = 14. Bit 0 is now clear, so the wallet block below is skipped.
		if (TextUtils.isEmpty(orderId) && cusOrder) {
			attribute &= 0xe;
		}
		if ((attribute & 1) > 0) {
			// -1 means the extra is missing. In that case, outside query mode, the cached student
			// balance is shown first and BonusHistoryLoader replaces it when the load ends.
			long money = intent.getLongExtra("wallet_money", -1);
			if (money != -1) {
				walletMoney = money;
			} else if (!needQuery) {
				walletMoney = CampusSettings.getSelfStudent().realtimeInfo.money;
				restartLoader(R.id.id_get_bill_sum, null, new BonusHistoryLoader(getContext(), this));
			}
		}
		// Runs before the dialog decision, so a subclass sees the intent while firstLaunch is
		// false.
		launchPayIntent(intent);
		firstLaunch = false;
		if (!needQuery) {
			if (!shouldSkipDialog()) {
				showPayDialog();
				firstLaunch = true;
			} else {
				onPaySkipped();
			}
		} else {
			onQueryRequired();
		}
	}

	/**
	 * Hook for subclasses to add extras before finishWithResult writes pay_status.
	 */
	protected void onPrepareResult(Intent intent) {

	}

	/**
	 * Synchronized with isPayAborted, so a status read never overlaps a write from another thread.
	 */
	public void setPayStatus(int status) {
		synchronized (this) {
			if (payStatus != 0) {
				payStatus = status;
			}
		}
	}

	/**
	 * payMethod is 0 for the broadcast result, 1 for Alipay and 2 for request code 75; status uses
	 * 0, 1 and 2 as set out above.
	 */
	protected abstract void reportPayResult(int payMethod, int status);

	/**
	 * The loader is destroyed first so it does not deliver again. A null entity keeps the cached
	 * balance.
	 */
	private void onBonusLoaded(Loader<EntityWrapper<BonusHistorys>> loader, EntityWrapper<BonusHistorys> entityWrapper) {
		destroyLoader(loader.getId());
		BonusHistorys bonus = entityWrapper.getEntity();
		if (bonus != null) {
			walletMoney = bonus.money;
			if (payDialog != null) {
				payDialog.updateMoney(walletMoney, payMoney);
			}
		}
	}

	@Override
	public void onAlipayResult(String resultStr) {
		AlipayResult result = new AlipayResult(resultStr);
		result.parse();
		String resultStatus = result.getResultStatus();
		// "9000" is treated as success and "8000" as still being checked (status 2); any other
		// string, including a missing one, counts as failure.
		if (TextUtils.equals(resultStatus, "9000")) {
			reportPayResult(1, 0);
			ToastUtil.show(getContext(), R.string.str_pay_success, Toast.LENGTH_SHORT, 1);
		} else if (TextUtils.equals(resultStatus, "8000")) {
			// need check
			reportPayResult(1, 2);
			ToastUtil.show(getContext(), R.string.str_pay_checking, Toast.LENGTH_SHORT, 1);
		} else {
			reportPayResult(1, 1);
			ToastUtil.show(getContext(), R.string.str_pay_fail, Toast.LENGTH_SHORT, 1);
		}
	}

	@Override
	public void onSetRequested() {
		setFinishOnDismiss(true);
	}

	public boolean isPayAborted() {
		synchronized (this) {
			return payStatus == 0;
		}
	}

	public void finishActivity() {
		dismissPayDialog();
		if (payDialog != null && payDialog.isShowing()) {
			payDialog.dismiss();
		}
		getContext().finish();
	}

	@Override
	public void sendPayStatusBroadcast() {
		Intent intent = new Intent(BroadcastActions.ACTION_PAY_STATUS);
		intent.putExtra("pay_status", payStatus);
		AppContext.getInstance().sendBroadcast(intent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 75 is handled here; other codes go to the base presenter.
		if (requestCode == 75) {
			switch (resultCode) {
				case Activity.RESULT_OK:
					reportPayResult(2, 0);
					ToastUtil.show(getContext(), R.string.str_pay_success, Toast.LENGTH_SHORT, 1);
					break;
				case Activity.RESULT_CANCELED:
					reportPayResult(2, 1);
					ToastUtil.show(getContext(), R.string.str_pay_cancel, Toast.LENGTH_SHORT, 1);
					break;
				// Result code 512 is reported as pending (status 2), and any unknown code counts
				// as failure.
				case 512:
					reportPayResult(2, 2);
					ToastUtil.show(getContext(), R.string.str_pay_receiving, Toast.LENGTH_SHORT, 1);
					break;
				default:
					reportPayResult(2, 1);
					ToastUtil.show(getContext(), R.string.str_pay_fail, Toast.LENGTH_SHORT, 1);
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public boolean onBackPressed() {
		// after dialog rises finishside can only executed by dialog\
		if (!firstLaunch) {
			// Has no effect once payStatus is 0, since setPayStatus never leaves 0.
			setPayStatus(2);
			getContext().finish();
		}
		// Both branches can run in one call, so finish may be called twice; super.onBackPressed
		// still runs afterwards.
		if (isPayAborted()) {
			setPayStatus(0);
			getContext().finish();
		}
		return super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		if (payDialog != null) {
			payDialog.dismiss();
		}
		// Set to null after unregistering so the presenter no longer holds the receiver.
		getContext().unregisterReceiver(receiver);
		receiver = null;
		super.onDestroy();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		// Called for every dismissal, including the one triggered by setFinishOnDismiss.
		if (finishOnDismiss) {
			finishActivity();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The delay gives a late pay broadcast 2000 ms to arrive and clear awaitingResult before
		// the activity is closed.
		if (awaitingResult) {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (awaitingResult) {
						finishActivity();
					}
				}
			}, 2000);
		}
	}

	protected void savePwdCookie(String pwd) {
		// Stores the token only if a token is already marked as saved and the new value is
		// non-empty, so an empty value never replaces it.
		if (LoochaCookie.isTokenSaved() && !TextUtils.isEmpty(pwd)) {
			LoochaCookie.setWithoutToken(pwd);
		}
	}

	@Override
	public void finishWithResult() {
		Intent resultIntent = new Intent();
		// pay_status is written after the hook, so it replaces any pay_status the hook set. This
		// sets result code 103 but does not finish the activity.
		onPrepareResult(resultIntent);
		resultIntent.putExtra("pay_status", payStatus);
		getContext().setResult(103, resultIntent);
	}

	class PayResultReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Cleared before anything else, so a pending delayed finish from onResume skips its
			// finishActivity.
			awaitingResult = false;
			int errorCode = intent.getIntExtra("error_code", -1);
			// error_code 0 is success and -2 is cancel. Every other value, including -1 when the
			// extra is missing, falls through to the failure report.
			switch (errorCode) {
				case 0:
					reportPayResult(0, 0);
					ToastUtil.show(getContext(), R.string.str_pay_success, Toast.LENGTH_SHORT, 1);
					return;
				case -2:
					reportPayResult(0, 1);
					ToastUtil.show(getContext(), R.string.str_pay_cancel, Toast.LENGTH_SHORT, 1);
					return;
			}
			reportPayResult(0, 1);
			ToastUtil.show(getContext(), R.string.str_pay_fail, Toast.LENGTH_SHORT, 1);
		}
	}

	/**
	 * A static nested class, so the presenter is reached only through getPresenter(); the private
	 * onBonusLoaded is still callable from it.
	 */
	static class BonusHistoryLoader extends HTTPDataLoader {

		public BonusHistoryLoader(Context context, AbstractPayPresenter presenter) {
			super(context, presenter);
		}

		public BonusHistorys queryBonusHistory() throws ConnectException, HttpException, HttpRequestStatusException {
			return ProcessorFactory.getProcessor(WalletApi.class).loadBonusHistory();
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return queryBonusHistory();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper wrapper) {
			super.onLoadFinished(loader, wrapper);
			// Forwards the result only while a presenter is attached, so a load that ends after
			// detach does nothing.
			if(getPresenter()!=null)
				((AbstractPayPresenter)getPresenter()).onBonusLoaded(loader, wrapper);
		}
	}

}
