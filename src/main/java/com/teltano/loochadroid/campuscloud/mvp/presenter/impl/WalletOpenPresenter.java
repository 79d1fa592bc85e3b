/*
 * Opens a wallet by sending a hashed password token to WalletApi.verifySignature through
 * OpenWalletLoader. verifyPassword builds the token, shows a progress dialog and starts the loader
 * with the token in its Bundle. When the load finishes, the loader hands the wrapped result to
 * onOpenResult. That method closes the dialog, destroys the loader and turns the HTTP and status
 * codes into a toast and, in some cases, closes the screen.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.Toast;

import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.mvp.model.WalletApi;
import com.teltano.loochadroid.campuscloud.mvp.presenter.WalletOpenContract;
import com.teltano.loochadroid.campuscloud.mvp.view.ValidNoPwdPayView;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.model.ServerSetting;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.util.ToastUtil;
import com.teltano.loochadroid.utils.crypto.PasswordHasher;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.net.ConnectException;

public class WalletOpenPresenter extends BasePresenter2<ValidNoPwdPayView> implements WalletOpenContract<ValidNoPwdPayView> {

	static class OpenWalletLoader extends HTTPDataLoader<String, WalletOpenPresenter> {
		public OpenWalletLoader(Context context, WalletOpenPresenter walletOpenPresenter) {
			super(context, walletOpenPresenter);
		}

		public String requestOpen() throws ConnectException, HttpException, HttpRequestStatusException{
			Bundle bd = getBundleArgs();
			String token = bd.getString("token");
			return ProcessorFactory.getProcessor(WalletApi.class).verifySignature(token);
		}

		@Override
		public void onLoadFinished(Loader<EntityWrapper<String>> loader, EntityWrapper<String> data) {
			// The base handling runs first; the presenter callback is skipped once the presenter
			// is gone.
			super.onLoadFinished(loader, data);
			if (getPresenter() != null) {
				getPresenter().onOpenResult(loader, data);
			}
		}

		@Override
		public Object doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return requestOpen();
		}
	}

	@Override
	public void verifyPassword(String pwd) {
		showInteractingProgressDialog("", true);
		Bundle args = new Bundle();
		// The password is encoded and joined with the server device id as
		// server_did=<id>&key=<encoded password>. The whole string is then encoded again to form
		// the token.
		String key = "server_did=" + ServerSetting.getServerDeviceId() + "&key=" + PasswordHasher.encode(pwd);
		args.putSerializable("token", PasswordHasher.encode(key));
		restartLoader(R.id.id_open, args, new OpenWalletLoader(getContext(), this));
	}

	private void onOpenResult(Loader<EntityWrapper<String>> loader, EntityWrapper<String> data){
		dismissInteractingProgressDialog();
		destroyLoader(loader.getId());
		// Success needs HTTP 200, status "0" and a non-null entity. The entity is then stored
		// through setWithoutToken and the screen closes.
		if (data.getHttpCode() == 200) {
			if (TextUtils.equals(data.getStatusCode(), String.valueOf(0)) && data.getEntity() != null) {
				ToastUtil.show(getContext(), R.string.str_open_success, Toast.LENGTH_SHORT, 1);
				LoochaCookie.setTokenSaved(true);
				LoochaCookie.setWithoutToken(data.getEntity());
				getContext().finish();
				return;
			} else if (TextUtils.equals(data.getStatusCode(), String.valueOf(1))) {
                ToastUtil.show(getContext(), R.string.str_open_fail, Toast.LENGTH_SHORT, 1);
                return;
			} else if(TextUtils.equals(data.getStatusCode(), String.valueOf(84003))){
				ToastUtil.show(getContext(), R.string.str_wallet_not_pwd, Toast.LENGTH_SHORT, 1);
				getContext().finish();
				return;
			} else if (!data.handleAlert){
                ToastUtil.show(getContext(), R.string.str_open_fail, Toast.LENGTH_SHORT, 1);
                return;
			}
		} else if (!data.handleAlert){
			ToastUtil.show(getContext(), R.string.str_open_fail, Toast.LENGTH_SHORT, 1);
			return;
		}
	}

}
