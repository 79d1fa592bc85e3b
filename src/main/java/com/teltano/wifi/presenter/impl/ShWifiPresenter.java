/*
 * Presenter for a hotspot login screen that sends login, QR-code scan and logoff requests to the
 * server, then turns each reply's response code into a toast. Each action shows a progress dialog,
 * puts its inputs in a Bundle and calls restartLoader with a resource id and one of the three
 * static loader classes below. That loader's doHTTPDataLoadingTask calls WifiProcessor, and its
 * onLoadFinished hands the result back to the matching private handler here. Static values in
 * CampusSettings (wifiRedirectDone, the saved account and password, the logoff URL) decide which
 * action a tap starts.
 */
package com.teltano.wifi.presenter.impl;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.appui.ActQRCodeScanner;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.ui.dialog.CustomDialog;
import com.teltano.loochadroid.util.CampusActivityManager;
import com.teltano.loochadroid.utils.ConvertUtil;
import com.teltano.wifi.processor.WifiProcessor;
import com.teltano.wifi.appui.ActShWifiLogin;
import com.teltano.wifi.appui.ActShWifiOnline;
import com.teltano.wifi.view.ShWifiView;
import com.teltano.wifi.model.ShWifiAuthenticationReply;
import com.teltano.wifi.model.ShWifiLogoffReply;
import com.teltano.wifi.presenter.IPresenterShWifi;

import java.net.ConnectException;

public class ShWifiPresenter extends ShWifiBasePresenter<ShWifiView> implements IPresenterShWifi<ShWifiView> {
	/**
	 * Built on the first confirmation request and then reused, so repeated taps show the same
	 * dialog instead of a new one.
	 */
	CustomDialog tipDialog;

	@Override
	public void initUIData() {
		super.initUIData();
		Intent intent = getContext().getIntent();
		// Acts only when the screen was opened with from_wifi_login set. A non-empty qrcode sends
		// a scan request with the account and password, and need_save is then ignored. Otherwise a
		// plain login runs with need_save.
		if (intent != null && intent.getBooleanExtra("from_wifi_login", false)) {
			String qrcode = intent.getStringExtra("qrcode");
			String account = intent.getStringExtra("account");
			String password = intent.getStringExtra("password");
			boolean needSave = intent.getBooleanExtra("need_save", false);
			if (TextUtils.isEmpty(qrcode)) {
				startShLogin(account, password, needSave);
			} else {
				showInteractingProgressDialog("", true);
				Bundle bundle = new Bundle();
				bundle.putString("qrcode", qrcode);
				bundle.putString("account", account);
				bundle.putString("password", password);
				// Uses the scanner id, so its result reaches onShScanFinished and not the login
				// handler.
				restartLoader(R.id.id_sh_wifi_scanner, bundle, new ShScanLoader(getContext(), this));
			}
		}
	}

	@Override
	public void jump(int id) {
		if (id == R.id.id_sh_wifi_login) {
			// Login and QR-code generation both need wifiRedirectDone; without it the user only
			// gets the not-in-hotspot toast.
			if (CampusSettings.wifiRedirectDone) {
				// With saved credentials it logs in at once and passes true so they are saved
				// again; without them it opens the login screen.
				if (CampusSettings.hasWifiLogin()) {
					startShLogin(CampusSettings.getWifiLoginAccount(), CampusSettings.getWifiLoginPassword(), true);
				} else {
					Intent intent = new Intent(getContext(), ActShWifiLogin.class);
					CampusActivityManager.startActivityWithCheck(getContext(), intent);
				}
			} else {
				toastResult(R.string.str_sh_wifi_not_hotarea);
			}
		} else if (id == R.id.id_sh_wifi_logout) {
			logout(false);
		} else if (id == R.id.id_qr_code_scan) {
			Intent intent = new Intent(getContext(), ActQRCodeScanner.class);
			CampusActivityManager.startActivityWithCheck(getContext(), intent);
		} else if (id == R.id.id_sh_wifi_qrcode) {
			if (CampusSettings.wifiRedirectDone) {
				generateQRCode();
			} else {
				toastResult(R.string.str_sh_wifi_not_hotarea);
			}
		} else if (id == R.id.id_sh_wifi_online) {
			Intent intent = new Intent(getContext(), ActShWifiOnline.class);
			CampusActivityManager.startActivityWithCheck(getContext(), intent);
		} else if (id == R.id.id_sh_wifi_change_account) {
			// With no logoff URL, changing account only clears the saved password. With a URL, the
			// user must confirm, and a logoff request runs before the change.
			if (TextUtils.isEmpty(CampusSettings.getLogoffUrl())) {
				changeAccount();
			} else {
				checkLogoutDialog();
			}
		} else {
			super.jump(id);
		}
	}

	private void changeAccount() {
		// Keeps the saved account but overwrites the saved password with an empty string.
		CampusSettings.saveWifiLogin(CampusSettings.getWifiLoginAccount(), "");
		Intent intent = new Intent(getContext(), ActShWifiLogin.class);
		CampusActivityManager.startActivityWithCheck(getContext(), intent);
	}

	private void checkLogoutDialog() {
		if (tipDialog == null){
			tipDialog = new CustomDialog.Builder(getContext()).
					setTitle(com.teltano.loochadroid.R.string.menu_dialog_default_title).setContentText(R.string.str_sh_wifi_clear_account_tip).
					setPositiveButton(com.teltano.loochashareutil.R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Passes true, so changeAccount runs only after the logoff reply
							// reports success in onShLogoutFinished.
							logout(true);
						}
					}).setNegativeButton(com.teltano.loochadroid.R.string.close, null).create();
		}
		if (!tipDialog.isShowing()){
			tipDialog.show();
		}
	}

	private void logout(boolean needChangeAccount) {
		showInteractingProgressDialog("", true);
		Bundle bundle = new Bundle();
		// The flag travels in the Bundle because ShLogoutLoader reads it during the request and
		// gives it back to onShLogoutFinished.
		bundle.putBoolean("need_change", needChangeAccount);
		restartLoader(R.id.id_sh_wifi_logout, bundle, new ShLogoutLoader(getContext(), this));
	}

	private void onShLoginFinished(Loader<EntityWrapper<ShWifiAuthenticationReply>> loader, EntityWrapper<ShWifiAuthenticationReply> result) {
		// The dialog is dismissed and the loader destroyed before any branch, so every outcome,
		// including a null entity, ends in the same state.
		dismissInteractingProgressDialog();
		destroyLoader(loader.getId());
		if (result.getEntity() != null) {
			// responseCode arrives as a string and is converted. 50 means success and refreshes
			// the login state, while 100, 102, 105 and 160 each map to their own message. Any
			// other code gets the generic failure toast unless result.handleAlert is set.
			final int responseCode = ConvertUtil.stringToInt(result.getEntity().responseCode);
			if (responseCode == 50) {
				toastResult(R.string.str_sh_wifi_login_success);
				getView().updateLoginState();
			} else if (responseCode == 100) {
				toastResult(R.string.str_sh_wifi_pwd_error);
			} else if (responseCode == 102) {
				toastResult(R.string.str_sh_wifi_server_error);
			} else if (responseCode == 105) {
				toastResult(R.string.str_sh_wifi_no_server);
			} else if (responseCode == 160) {
				toastResult(R.string.str_sh_wifi_not_hotarea);
			} else {
				if (!result.handleAlert) {
					toastResult(R.string.str_sh_wifi_login_fail);
				}
			}
		} else {
			if (!result.handleAlert) {
				toastResult(R.string.str_sh_wifi_login_fail);
			}
		}
	}

	private void onShLogoutFinished(Loader<EntityWrapper<ShWifiLogoffReply>> loader, EntityWrapper<ShWifiLogoffReply> result, boolean needChangeAccount) {
		dismissInteractingProgressDialog();
		destroyLoader(loader.getId());
		if (result.getEntity() != null) {
			// Success is the exact string "150". A value such as " 150" or "0150" does not match
			// and counts as a failure.
			if (TextUtils.equals(result.getEntity().responseCode, String.valueOf(150))) {
				toastResult(R.string.str_sh_wifi_logout_success);
				// The environment is re-checked after a logoff, and the account change comes after
				// that.
				checkEnvironment();
				if (needChangeAccount) {
					changeAccount();
				}
			} else {
				if (!result.handleAlert) {
					toastResult(R.string.str_sh_wifi_logout_fail);
				}
			}
		} else {
			if (!result.handleAlert) {
				toastResult(R.string.str_sh_wifi_logout_fail);
			}
		}
	}

	private void onShScanFinished(Loader<EntityWrapper<ShWifiAuthenticationReply>> loader, EntityWrapper<ShWifiAuthenticationReply> result) {
		dismissInteractingProgressDialog();
		destroyLoader(loader.getId());
		if (result.getEntity() != null) {
			final int responseCode = ConvertUtil.stringToInt(result.getEntity().responseCode);
			// Uses the same codes as login plus 170 for an expired QR code. Unlike login, success
			// here does not call updateLoginState.
			if (responseCode == 50) {
				toastResult(R.string.str_sh_wifi_scan_success);
			} else if (responseCode == 100) {
				toastResult(R.string.str_sh_wifi_pwd_error);
			} else if (responseCode == 102) {
				toastResult(R.string.str_sh_wifi_server_error);
			} else if (responseCode == 105) {
				toastResult(R.string.str_sh_wifi_no_server);
			} else if (responseCode == 160) {
				toastResult(R.string.str_sh_wifi_not_hotarea);
			} else if (responseCode == 170) {
				toastResult(R.string.str_sh_wifi_qrcode_timeout);
			} else {
				if (!result.handleAlert) {
					toastResult(R.string.str_sh_wifi_scan_fail);
				}
			}
		} else {
			if (!result.handleAlert) {
				toastResult(R.string.str_sh_wifi_scan_fail);
			}
		}
	}

	private void startShLogin(String account, String password, boolean needSave) {
		showInteractingProgressDialog("", true);
		Bundle bundle = new Bundle();
		bundle.putString("account", account);
		bundle.putString("password", password);
		// needSave goes to WifiProcessor.login together with the credentials.
		bundle.putBoolean("need_save", needSave);
		restartLoader(R.id.id_sh_wifi_login, bundle, new ShLoginLoader(getContext(), this));
	}

	@Override
	public void onResume() {
		super.onResume();
		// On resume the environment is re-checked only when no logoff URL is configured, which
		// matches the branch in jump.
		if (TextUtils.isEmpty(CampusSettings.getLogoffUrl())) {
			checkEnvironment();
		}
	}

	@Override
	protected void showQRCode(Bitmap bitmap) {
		getView().showQrCode(bitmap);
	}

	/**
	 * Static nested loaders reach the presenter only through getPresenter, so they hold no
	 * implicit reference to the outer instance.
	 */
	static class ShLoginLoader extends HTTPDataLoader<ShWifiAuthenticationReply, ShWifiPresenter> {

		public ShLoginLoader(Context context, ShWifiPresenter presenter) {
			super(context, presenter);
		}

		@Override
		public ShWifiAuthenticationReply doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			String account = getBundleArgs().getString("account");
			String password = getBundleArgs().getString("password");
			boolean needSave = getBundleArgs().getBoolean("need_save");
			return ProcessorFactory.getProcessor(WifiProcessor.class).login(account, password, needSave);
		}

		@Override
		public void onLoadFinished(Loader<EntityWrapper<ShWifiAuthenticationReply>> loader, EntityWrapper<ShWifiAuthenticationReply> result) {
			super.onLoadFinished(loader, result);
			// If getPresenter returns null, the result is dropped and no handler runs.
			if (getPresenter() != null) {
				getPresenter().onShLoginFinished(loader, result);
			}
		}

	}

	static class ShScanLoader extends HTTPDataLoader<ShWifiAuthenticationReply, ShWifiPresenter> {

		public ShScanLoader(Context context, ShWifiPresenter presenter) {
			super(context, presenter);
		}

		@Override
		public ShWifiAuthenticationReply doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			String qrcode = getBundleArgs().getString("qrcode");
			String account = getBundleArgs().getString("account");
			String password = getBundleArgs().getString("password");
			return ProcessorFactory.getProcessor(WifiProcessor.class).scan(qrcode, account, password);
		}

		@Override
		public void onLoadFinished(Loader<EntityWrapper<ShWifiAuthenticationReply>> loader, EntityWrapper<ShWifiAuthenticationReply> result) {
			super.onLoadFinished(loader, result);
			if (getPresenter() != null) {
				getPresenter().onShScanFinished(loader, result);
			}
		}

	}

	static class ShLogoutLoader extends HTTPDataLoader<ShWifiLogoffReply, ShWifiPresenter> {
		/**
		 * Set from the Bundle in doHTTPDataLoadingTask and read in onLoadFinished, so the flag is
		 * carried from the request to its result.
		 */
		boolean needChangeAccount;

		public ShLogoutLoader(Context context, ShWifiPresenter presenter) {
			super(context, presenter);
		}

		@Override
		public ShWifiLogoffReply doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			// Defaults to false when the Bundle has no need_change entry.
			needChangeAccount = getBundleArgs().getBoolean("need_change", false);
			return ProcessorFactory.getProcessor(WifiProcessor.class).logoff();
		}

		@Override
		public void onLoadFinished(Loader<EntityWrapper<ShWifiLogoffReply>> loader, EntityWrapper<ShWifiLogoffReply> result) {
			super.onLoadFinished(loader, result);
			if (getPresenter() != null) {
				getPresenter().onShLogoutFinished(loader, result, needChangeAccount);
			}
		}

	}

}
