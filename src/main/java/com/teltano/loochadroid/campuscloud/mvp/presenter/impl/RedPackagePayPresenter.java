/*
 * Runs the payment flow for sending a red package. launchPayIntent copies the intent extras into
 * fields, and startPay uses them to send one of two requests by channel. For channels 0–2,
 * RedPackageInfoLoader asks the server for a third-party order and onRedPackageInfoLoaded hands it
 * to the matching SDK. For channel 3, WalletPayLoader submits a signed wallet payment plus
 * attachments and onBonusLoaded updates the pay dialog. reportPayResult then sends the final
 * status through PayStateLoader, using the order that onRedPackageInfoLoaded stored, so
 * launchPayIntent must come before startPay.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.pay.AlipayHelper;
import com.teltano.pay.AppConfig;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.WalletApi;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.ServerResponsePay;
import com.teltano.loochadroid.model.server.campus.PayRedPackageInfo;
import com.teltano.loochadroid.model.server.campus.WalletPayInfo;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.stats.EventDispatcher;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.loochadroid.utils.PluginLauncher;
import com.teltano.loochadroid.utils.crypto.PasswordHasher;
import com.teltano.loochadroid.utils.executor.LoochaExecutor;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class RedPackagePayPresenter extends AbstractPayPresenter {
	/**
	 * Read from the intent's "type" extra and forced to 4 when no other user is given; in a new
	 * wallet payment, any value other than 0 or 1 makes payKind 1.
	 */
	int sendType;
	String otherUser;
	/**
	 * Built on the first wallet attempt and reused by later startPay calls, which overwrite its
	 * amount, count, message, signature and preOrderId.
	 */
	WalletPayInfo walletPayInfo;
	/**
	 * Set only by a successful onRedPackageInfoLoaded; reportPayResult reads its orderId.
	 */
	PayRedPackageInfo redPackageInfo;
	CacheFile voiceFile;
	CacheFile imageFile;
	String infoId;
	String payMessage;
	/**
	 * Read from the "count" extra, defaulting to 1 when the extra is absent.
	 */
	int payCount ;


	/**
	 * Needs redPackageInfo from an earlier third-party order request, because the reported order
	 * id comes from it; the status and order id travel to PayStateLoader in the loader bundle.
	 */
	@Override
	protected void reportPayResult(int result, int status) {
		setPayStatus(status);
		showInteractingProgressDialog("", true);
		Bundle bundle = new Bundle();
		bundle.putString("order_id",redPackageInfo.orderId);
		bundle.putInt("pay_state", status);
		restartLoader(R.id.id_send_pay_state, bundle, new PayStateLoader(getContext(), this));
	}

	@Override
	protected void startPay(int channel, String pass,String other) {
		setPayStatus(2);
		Bundle bundle = new Bundle();
		switch (channel) {
			// When WeChat is installed this case has no break, so it falls through to the shared
			// order request below; otherwise it shows a toast and closes the activity without a
			// request.
			case 0:
				if(!AppConfig.isWxInstalled(AppContext.getInstance())){
					ToastUtil.show(getContext(),R.string.str_not_installed_wx,Toast.LENGTH_SHORT,1);
					finishActivity();
					break;
				}
			case 1:
			case 2:
				// Channels 0, 1 and 2 send the same request and differ only in pay_type; the
				// server's payType in the reply picks which SDK runs.
				showInteractingProgressDialog("", true);
				bundle.putLong("pay_money_sum", payMoney);
				bundle.putInt("pay_people_count", payCount);
				bundle.putString("pay_message",payMessage);
				bundle.putInt("pay_type",channel);
				bundle.putInt("send_type",sendType);
				bundle.putString("other_user", ConvertUtil.stringToLong(otherUser)+"");
				bundle.putString("infoId", infoId);
				// The bundle keys must match what RedPackageInfoLoader.fetchRedPackageInfo reads.
				restartLoader(R.id.id_start_pay, bundle, new RedPackageInfoLoader(getContext(), this));
				break;
			case 3:
				showInteractingProgressDialog("", true);
				// The password is only used inside the hash and is never put in the bundle.
				String signature = buildSignature(payMoney, payCount, pass,sendType,otherUser);
				WalletPayInfo payInfo;
				// On a repeat wallet attempt, for example after a password error leaves the dialog
				// open, the cached object is updated in place instead of being rebuilt.
				if(walletPayInfo != null) {
					payInfo = walletPayInfo;
					payInfo.total = payMoney;
					payInfo.count = payCount;
					payInfo.message = payMessage;
					payInfo.sign = signature;
					payInfo.preOrderId = ConvertUtil.stringToLong(orderId);
				}else{

					int payKind;
					// Example: sendType 4 (no other user) gives payKind 1, while sendType 0 or 1
					// gives payKind 0.
					if(sendType != 0 && sendType != 1){
						payKind = 1;
					}else{
						payKind = 0;
					}
					payInfo = new WalletPayInfo(ConvertUtil.stringToLong(LoochaCookie.getLoochaUserId()),ConvertUtil.stringToLong(orderId),payKind,sendType,ConvertUtil.stringToLong(otherUser),
							payMoney,payCount,payMessage,signature);
					walletPayInfo = payInfo;
				}
				bundle.putSerializable("wallet_pay_info",payInfo);
				// The image goes under "cache_element" and the voice under "cacheContent";
				// WalletPayLoader reads these same keys.
				bundle.putSerializable("cache_element",imageFile);
				bundle.putSerializable("cacheContent",voiceFile);
				bundle.putString("infoId", infoId);
				restartLoader(R.id.id_start_wallet_pay, bundle, new WalletPayLoader(getContext(), this));
				break;
		}
	}

	@Override
	protected void onQueryRequired() {

	}

	@Override
	protected void onPaySkipped() {

	}

	@Override
	protected void launchPayIntent(Intent intent) {
		// An empty or missing "other_user" extra switches to sendType 4 with other user "0", and
		// buildSignature then signs with otherId=0.
		this.sendType = intent.getIntExtra("type", 0);
		otherUser = intent.getStringExtra("other_user");
		if(TextUtils.isEmpty(otherUser)){
			sendType = 4;
			otherUser = String.valueOf(0);
		}
		voiceFile = (CacheFile) intent.getSerializableExtra("voice_file");

		imageFile = (CacheFile) intent.getSerializableExtra("image_file");

		infoId = intent.getStringExtra("division");
		payMessage = intent.getStringExtra("pay_message");
		payCount = intent.getIntExtra("count",1);
	}

	// Signs the wallet payment parameters together with the entered password.
	private String buildSignature(long sum,int count,String pass,int sendType,String otherUser){
		// Builds "userId=…&sendType=…&count=…&total=…&otherId=…&key=<pass>" in this fixed order,
		// for example count=3&total=500 for three shares of 500. Any change to order or values
		// gives a different hash.
		StringBuffer buffer = new StringBuffer();
		buffer.append("userId=");
		buffer.append(LoochaCookie.getLoochaUserId());
		buffer.append("&sendType=");
		buffer.append(sendType);
		buffer.append("&count=");
		buffer.append(count);
		buffer.append("&total=");
		buffer.append(sum);
		buffer.append("&otherId=");
		buffer.append(otherUser);
		buffer.append("&key=");
		buffer.append(pass);
		return PasswordHasher.hash(buffer.toString());
	}

	private void onPayStateSent(Loader<EntityWrapper<Void>> loader,EntityWrapper<Void> entityWrapper) {
		// Destroying the loader before closing keeps the finished request from being delivered
		// again under the same id.
		destroyLoader(loader.getId());
		dismissInteractingProgressDialog();
		finishActivity();
	}

	private void onRedPackageInfoLoaded(Loader<EntityWrapper<PayRedPackageInfo>> loader,EntityWrapper<PayRedPackageInfo> entityWrapper){
		dismissInteractingProgressDialog();
		destroyLoader(loader.getId());
		int status = ConvertUtil.stringToInt(entityWrapper.getStatusCode());
		// Success needs HTTP 200 and a status code that parses to 0; any other combination takes
		// the error branch.
		if(entityWrapper.getHttpCode() == 200 && status  == 0) {
			redPackageInfo = entityWrapper.getEntity();
			if(redPackageInfo  != null){
				switch (redPackageInfo.payType){
					case 0:
						if(redPackageInfo.wxPayReturnObj != null){
							// Marks that the result will come back from WeChat rather than from
							// this callback.
							awaitingResult = true;
							com.tencent.mm.sdk.modelpay.PayReq req = redPackageInfo.wxPayReturnObj.getPayReq();
							AppConfig.sendPayReq(AppContext.getInstance(),req);
						}
						break;
					case 1:
						final String payInfo = redPackageInfo.alipayReturnStr;
						// The Alipay call is handed to LoochaExecutor instead of running on the
						// thread that delivered the loader result.
						Runnable payRunnable = new Runnable() {

							@Override
							public void run() {
								AlipayHelper aPayHelper = AlipayHelper.getInstance();
								aPayHelper.init(getContext(),RedPackagePayPresenter.this);
								aPayHelper.pay(payInfo);
							}
						};
						LoochaExecutor.getInstance().execute(payRunnable);
						break;
					case 2:
						if(redPackageInfo.bestpayReturnObj != null) {
							Hashtable<?,?> hashTable = redPackageInfo.bestpayReturnObj.getHashTableData();
							// The order data from the server is passed to the BestPay plugin as a
							// Hashtable under "arg_order_info".
							PluginLauncher bestPayLauncher = new PluginLauncher(PluginLauncher.PayChannel.BestPay);
							Bundle params = new Bundle();
							params.putSerializable("arg_order_info",hashTable);
							bestPayLauncher.launch(getContext(),params,75);
						}
						break;
				}
			}
		} else {
			// Only these three status codes get a toast; other failures, including non-200
			// replies, close the progress dialog silently.
			if (status == 3000) {
				ToastUtil.show(getContext(), R.string.not_member, Toast.LENGTH_SHORT);
			} else if (status == 3002) {
				ToastUtil.show(getContext(), R.string.group_valid, Toast.LENGTH_SHORT);
			} else if (status == 4003) {
				ToastUtil.show(getContext(), R.string.not_friend, Toast.LENGTH_SHORT);
			}
		}
	}

	private void onBonusLoaded(Loader<EntityWrapper<Void>> loader,EntityWrapper<Void> entityWrapper) {
		dismissInteractingProgressDialog();
		destroyLoader(loader.getId());
		// The status is set to 1 first and changes to 0 only on a "0" reply; the other branches
		// leave it at 1.
		setPayStatus(1);
		payDialog.hideLoading();
		if(entityWrapper.getHttpCode() == 200){
			String status = entityWrapper.getStatusCode();
			// Status codes are compared as strings, so "84008" matches but a differently formatted
			// number would fall to the generic failure branch.
			if("0".equals(status)){
				EventDispatcher.dispatch(9,new Object[0]);
				ToastUtil.show(getContext(), R.string.str_pay_success, Toast.LENGTH_SHORT, 1);
				setFinishOnDismiss(true);
				setPayStatus(0);
				finishActivity();
			}else if(TextUtils.equals(String.valueOf(84010),status)){
				setFinishOnDismiss(true);
				finishActivity();
			}else if(TextUtils.equals(String.valueOf(84008),status)) {
				BaseServerResponse response = entityWrapper.getServerResponse();
				String leftCount = null;
				// leftCount stays null when the response is not a ServerResponsePay, and
				// showPasswordError receives null.
				if(response != null && response instanceof ServerResponsePay){
					leftCount = ((ServerResponsePay)response).response;
				}
				// The password and account error branches leave the activity open so the user can
				// retry startPay with the cached walletPayInfo.
				payDialog.showPasswordError(leftCount);
			}else if(TextUtils.equals(String.valueOf(84012),status)){
				payDialog.showAccountError();
			}else{
				ToastUtil.show(getContext(), R.string.str_pay_fail, Toast.LENGTH_SHORT, 1);
				setFinishOnDismiss(true);
				finishActivity();
			}
		}else{
			// A non-200 reply leaves the dialog open after the toast, whatever the status code.
			ToastUtil.show(getContext(), R.string.network_error_try_later, Toast.LENGTH_SHORT, 0);
			payDialog.hideLoading();
		}
	}

	/**
	 * Asks the server to create the third-party payment order and returns its reply, built from
	 * the bundle that startPay filled for channels 0–2.
	 */
	static class RedPackageInfoLoader extends HTTPDataLoader {
		public RedPackageInfoLoader(Context context,RedPackagePayPresenter dataPresenter){
			super(context, dataPresenter);
		}

		public PayRedPackageInfo fetchRedPackageInfo() throws ConnectException, HttpException, HttpRequestStatusException {
			long money = getBundleArgs().getLong("pay_money_sum");
			int count = getBundleArgs().getInt("pay_people_count");
			String message = getBundleArgs().getString("pay_message");
			int type = getBundleArgs().getInt("pay_type");
			int sendType = getBundleArgs().getInt("send_type");
			String otherUser = getBundleArgs().getString("other_user");
			String divId = getBundleArgs().getString("infoId");

			return ProcessorFactory.getProcessor(WalletApi.class).sendGroupRedPackage(money,count,message,type,sendType,otherUser,divId);
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return fetchRedPackageInfo();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper data) {
			super.onLoadFinished(loader, data);
			// Skips the callback once the presenter is gone, after super has run.
			if(getPresenter() == null)return;
			((RedPackagePayPresenter)getPresenter()).onRedPackageInfoLoaded(loader,data);
		}

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			// Casts the untyped result and forwards it to the typed overload, so all three loaders
			// share one callback path.
			onLoadFinished(loader, (EntityWrapper) data);
		}
	}

	/**
	 * Submits the signed wallet payment with any image and voice attachments, and returns no
	 * entity; onBonusLoaded reads only the HTTP and status codes.
	 */
	static class WalletPayLoader extends HTTPDataLoader{
		public WalletPayLoader(Context context,RedPackagePayPresenter dataPresenter){
			super(context, dataPresenter);
		}

		public Void sendWalletPay() throws ConnectException, HttpException, HttpRequestStatusException {
			Bundle bundle = getBundleArgs();

			WalletPayInfo walletPayInfo = (WalletPayInfo) bundle.getSerializable("wallet_pay_info");
			CacheFile cacheImageFile = (CacheFile) bundle.getSerializable("cache_element");
			CacheFile cacheVoiceFile = (CacheFile) bundle.getSerializable("cacheContent");
			String divId = getBundleArgs().getString("infoId");

			// The list holds the image first and then the voice, skipping either when it is null;
			// it can be empty.
			List<CacheFile> attachment = new ArrayList<CacheFile>();
			if(cacheImageFile != null){
				attachment.add(cacheImageFile);
			}

			if(cacheVoiceFile != null) {
				attachment.add(cacheVoiceFile);
			}

			ProcessorFactory.getProcessor(WalletApi.class).sendWalletPayWithFiles(walletPayInfo, attachment,divId);
			return null;
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return sendWalletPay();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper data) {
			super.onLoadFinished(loader, data);
			if(getPresenter()==null)return;
			((RedPackagePayPresenter)getPresenter()).onBonusLoaded(loader,data);
		}

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onLoadFinished(loader, (EntityWrapper) data);
		}


	}

	/**
	 * Reports the final payment status for the stored order id and returns nothing; onPayStateSent
	 * closes the activity whatever the result.
	 */
	static class PayStateLoader extends HTTPDataLoader{
		public PayStateLoader(Context context,RedPackagePayPresenter dataPresenter){
			super(context, dataPresenter);
		}

		public Void sendPayState() throws ConnectException, HttpException, HttpRequestStatusException {
			String orderId = getBundleArgs().getString("order_id");
			int status = getBundleArgs().getInt("pay_state");
			ProcessorFactory.getProcessor(WalletApi.class).updateWalletOrder(orderId,status);
			return null;
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return sendPayState();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper data) {
			super.onLoadFinished(loader, data);
			if(getPresenter()==null)return;
			((RedPackagePayPresenter)getPresenter()).onPayStateSent(loader,data);
		}

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			onLoadFinished(loader, (EntityWrapper) data);
		}
	}
}
