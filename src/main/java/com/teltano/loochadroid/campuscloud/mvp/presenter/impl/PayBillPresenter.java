/*
 * Starts a wallet payment and records whether it succeeded. pay() shows a progress dialog and runs
 * BillSumLoader, which asks WalletApi for a pre-order for the given sum on the loader's worker.
 * When the load finishes, onBillSumLoaded combines the pre-order with the view's values and this
 * presenter's fields into the extras that open ActPay. A receiver registered in initUIData and
 * unregistered in onDestroy listens for the pay-result broadcast, so initUIData must run before
 * onDestroy. A status of 0 sets paySuccess and finishes the activity.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.Loader;

import com.teltano.loochadroid.BroadcastActions;
import com.teltano.loochadroid.cachebean.CacheFile;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.appui.ActPay;
import com.teltano.loochadroid.campuscloud.mvp.model.WalletApi;
import com.teltano.loochadroid.campuscloud.mvp.presenter.RedPackageSendPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.RedPackageSendView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.server.BaseServerResponse;
import com.teltano.loochadroid.model.server.ServerResponsePay;
import com.teltano.loochadroid.model.server.campus.WalletPreOrder;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ImagePicker;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;
import java.util.ArrayList;
import java.util.List;

public class PayBillPresenter extends BasePresenter2<RedPackageSendView> implements RedPackageSendPresenter<RedPackageSendView> {
	/**
	 * Starts as an empty instance and is replaced only by a non-null loaded pre-order, so a load
	 * that returns nothing still opens ActPay with the previous or default money and order id.
	 */
	WalletPreOrder preOrder = new WalletPreOrder();
	private int payType;
	private String otherUser;
	CacheFile voiceFile;
	CacheFile imageFile;
	/**
	 * Written by setPaySuccess and read by isPaid, both holding the presenter's monitor, so a read
	 * sees the latest write.
	 */
	boolean paySuccess = false;
	PayStatusReceiver payStatusReceiver;

	class PayStatusReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			if(intent == null){
				return;
			}
			// A missing extra defaults to 2, so only an explicit status of 0 counts as success,
			// and other statuses leave the flag unchanged.
			int status = intent.getIntExtra("pay_status", 2);
			if(status == 0){
				setPaySuccess(true);
				getContext().finish();
			}
		}

	}

	@Override
	public void openFilePicker() {

		// Request code 32 is the one onActivityResult checks to take the picked file.
		ImagePicker.pickFile(getContext(), 32);
	}

	@Override
	public void pay(long sum) {
		// The dialog is dismissed in onBillSumLoaded, so it stays up until the loader reports
		// back.
		showInteractingProgressDialog("",true);
		Bundle bundle = new Bundle();
		bundle.putLong("pay_money_sum",sum);
		restartLoader(R.id.id_get_bill_sum,bundle,new BillSumLoader(getContext(),this));
	}

	@Override
	public void setVoiceFile(CacheFile cacheFileAttachment) {
		this.voiceFile = cacheFileAttachment;
	}

	public void setPaySuccess(boolean success){
		synchronized (this){
			paySuccess = success;
		}
	}

	@Override
	public void setImageFile(CacheFile cacheFileAttachment) {
		this.imageFile = cacheFileAttachment;
	}

	private void onBillSumLoaded(Loader<EntityWrapper<WalletPreOrder>> loader,EntityWrapper<WalletPreOrder> entityWrapper){
		dismissInteractingProgressDialog();
		destroyLoader(loader.getId());
		WalletPreOrder walletPreOrder = entityWrapper.getEntity();
		// Falls back to the preorder field of a ServerResponsePay response when the wrapper has no
		// entity.
		if(walletPreOrder == null){
			BaseServerResponse response = entityWrapper.getServerResponse();
			if(response != null && response instanceof ServerResponsePay){
				walletPreOrder = ((ServerResponsePay)response).preorder;
			}
		}
		if(walletPreOrder != null){
			preOrder = walletPreOrder;
		}
		Intent intent = new Intent(getContext(),ActPay.class);
		intent.putExtra("attribute",getView().getAttribute());
		intent.putExtra("pay_money",getView().getPayMoney());
		intent.putExtra("wallet_money",preOrder.money);
		intent.putExtra("order_id",String.valueOf(preOrder.orderId));
		intent.putExtra("model_type",1);
		intent.putExtra("type",payType);
		intent.putExtra("other_user",otherUser);
		intent.putExtra("voice_file", voiceFile);
		intent.putExtra("image_file",imageFile);
		intent.putExtra("division",getView().getDivision());
		intent.putExtra("pay_message",getView().getPayMessage());
		intent.putExtra("count",getView().getCount());
		CampusActivityManager.startActivity(getContext(), intent);
	}

	@Override
	public boolean isPaid() {
		synchronized (this){
			return paySuccess;
		}
	}

	static class BillSumLoader extends HTTPDataLoader{

		public BillSumLoader(Context context, PayBillPresenter dataPresenter) {
			super(context, dataPresenter);
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return fetchPreOrder();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper data) {
			super.onLoadFinished(loader, data);
			// A result that arrives after the loader has lost its presenter is dropped rather than
			// dereferenced.
			if(getPresenter()==null)return;
			((PayBillPresenter)getPresenter()).onBillSumLoaded(loader,data);
		}

		@Override
		public void onLoadFinished(Loader loader, Object data) {
			// The untyped callback casts and forwards to the EntityWrapper overload, so both paths
			// end in onBillSumLoaded.
			onLoadFinished(loader, (EntityWrapper) data);
		}

		public WalletPreOrder fetchPreOrder() throws ConnectException, HttpException, HttpRequestStatusException{
			// Bundle.getLong returns 0 if the key is absent, so a missing sum requests a zero
			// pre-order.
			long sum = getBundleArgs().getLong("pay_money_sum");
			return ProcessorFactory.getProcessor(WalletApi.class).createWalletPreOrder(sum);
		}
	}

	@Override
	public boolean hasImageFile() {
		if(imageFile != null){
			return true;
		}
		return false;
	}

	@Override
	public void initUIData() {
		super.initUIData();
		Intent intent = this.getContext().getIntent();
		if(intent != null){
			this.payType = intent.getIntExtra("type",0);
			otherUser = intent.getStringExtra("other_user");
			// Without an other_user extra the payment type is forced to 4 and the user id to "0",
			// overriding any type extra.
			if(otherUser == null){
				payType = 4;
				otherUser = String.valueOf(0);
			}
		}
		setPaySuccess(false);
		IntentFilter payStatusFilter = new IntentFilter(BroadcastActions.ACTION_PAY_RESULT);
		payStatusFilter.setPriority(1000);
		payStatusReceiver = new PayStatusReceiver();
		// Not exported (Android 13 on): another app's broadcast can't fake the pay result.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			getContext().registerReceiver(payStatusReceiver, payStatusFilter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			getContext().registerReceiver(payStatusReceiver, payStatusFilter);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == 32){
			if(resultCode == Activity.RESULT_OK){
				// Only the first file of the picked list is kept, and it replaces any earlier
				// image.
				List<CacheFile> fileList = (ArrayList<CacheFile>) data.getSerializableExtra("_result_file_list");
				if(fileList!=null && !fileList.isEmpty()) {
					CacheFile file = fileList.get(0);
					setImageFile(file);
					getView().showImage(file);
				}
			}
		}else {
			// Other request codes go to the base presenter, and code 32 is handled only here.
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onDestroy() {
		// Assumes initUIData registered the receiver, because unregistering one that was never
		// registered throws IllegalArgumentException.
		getContext().unregisterReceiver(payStatusReceiver);
		payStatusReceiver = null;
		super.onDestroy();
	}
}
