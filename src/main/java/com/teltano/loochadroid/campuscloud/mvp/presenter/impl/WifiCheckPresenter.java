/*
 * Runs a five-step Wi-Fi diagnostic as a chain of loaders, each started by the callback of the one
 * before. startTest() starts ServerSyncLoader, whose result goes to onSyncFinished(). That starts
 * TestingUrlLoader, and onTestingUrlFetched() starts WifiIpLoader, whose onWifiIpChecked() starts
 * WifiAuthCheckTask. onAuthFinished() then ends in updateViewState(), which checks login and
 * account as step 5. A step-1 failure still continues, while failures at steps 2 and 3 blank the
 * later network steps and jump to step 5. All steps share allPassed, stepPassed and errorLog,
 * which getErrorMessage() turns into a message.
 */
package com.teltano.loochadroid.campuscloud.mvp.presenter.impl;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.support.v4.content.Loader;
import android.text.TextUtils;

import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.LoochaCookie;
import com.teltano.loochadroid.cachebean.TelecomWifiChkResult;
import com.teltano.loochadroid.campuscloud.CampusSettings;
import com.teltano.loochadroid.campuscloud.R;
import com.teltano.loochadroid.provider.processor.ProcessorFactory;
import com.teltano.loochadroid.campuscloud.mvp.model.BroadbandApplyProcessor;
import com.teltano.loochadroid.campuscloud.mvp.chatroom.TelecomWifiService;
import com.teltano.loochadroid.campuscloud.mvp.presenter.IWifiAuthPresenter;
import com.teltano.loochadroid.campuscloud.mvp.presenter.IWifiCheckPresenter;
import com.teltano.loochadroid.campuscloud.mvp.view.NetworkTestView;
import com.teltano.loochadroid.campuscloud.task.WifiAuthCheckTask;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.http.UrlConstant;
import com.teltano.loochadroid.http.entity.EntityWrapper;
import com.teltano.loochadroid.http.entity.ParamEntity;
import com.teltano.loochadroid.http.entity.impl.ParamSendEntity;
import com.teltano.loochadroid.model.ServerSetting;
import com.teltano.loochadroid.model.server.ServerResponse;
import com.teltano.loochadroid.provider.processor.NewBaseProcessor;
import com.teltano.loochadroid.tasks.HTTPDataLoader;
import com.teltano.loochadroid.utils.ClientInfo;
import com.teltano.loochadroid.utils.NetworkUtil;
import com.teltano.mvp.presenter.base.BasePresenter2;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WifiCheckPresenter extends BasePresenter2<NetworkTestView> implements IWifiCheckPresenter<NetworkTestView>, IWifiAuthPresenter<NetworkTestView> {

	/**
	 * allPassed and stepPassed start true and are reset by startTest(); any failing step clears
	 * both, and nothing sets them back until the next check.
	 */
	private boolean allPassed = true;
	private boolean stepPassed = true;

	private StringBuilder errorLog = new StringBuilder();

	/**
	 * Used for a step that passed; shows that step with state 0 and no text.
	 */
	private void setStepState(int step) {
		getView().showStepState(step, 0);
	}

	/**
	 * Used for a step that failed; shows state 1 with the given message. An empty text marks a
	 * step skipped after an earlier failure.
	 */
	private void setStepStateWithText(int step, String text) {
		getView().showCheckState(step, 1, text);
	}

	/**
	 * Passes the redirect location to WifiIpLoader under the key "location", which the loader
	 * reads back through getBundleArgs().
	 */
	private void checkWifiIp(String location) {
		getView().showStepState(3, 2);
		Bundle bundle = new Bundle();
		bundle.putString("location", location);
		restartLoader(R.id.id_check_3, bundle, new WifiIpLoader(getContext(), this));
	}

	private void checkTestingUrl() {
		getView().showStepState(2, 2);
		restartLoader(R.id.id_check_2, null, new TestingUrlLoader(getContext(), this));
	}

	private void checkAuthentication() {
		getView().showStepState(4, 2);
		restartLoader(R.id.id_check_4, null, new WifiAuthCheckTask(getContext(), this));
	}

	/**
	 * Step 5, the last step on every path. It passes only when the user is logged in, a login user
	 * exists, and the student is flagged as a Telecom Wi-Fi user. On failure it appends code 51
	 * and shows the not-logged-in text or the error4 text. It then reports both flags to the view.
	 */
	private void updateViewState() {
		if (LoochaCookie.isLoginPass() && LoochaCookie.getLoginUser() != null && (CampusSettings.getSelfStudent().isTelecomWifiUser())) {
			setStepState(5);
		} else {
			allPassed = false;
			stepPassed = false;
			if (LoochaCookie.isLoginPass()) {
				setStepStateWithText(5, getContext().getString(R.string.str_test_telecom_wifi_error4));
			} else {
				setStepStateWithText(5, getContext().getString(R.string.str_alert_not_login));
			}
			errorLog.append(51).append(";");
		}
		getView().showAllResult(allPassed);
		getView().showOneKeyResult(stepPassed);
	}

	@Override
	public void startTest() {
		// Clears state from the previous run, because startTest() may run again on the same
		// presenter.
		errorLog.setLength(0);
		allPassed = true;
		stepPassed = true;
		getView().hideResults();
		getView().setCheckEnabled(false);
		// Without Wi-Fi no loader is started; showWifiUnavailable() fails steps 1 to 4 and goes
		// straight to step 5.
		if (!NetworkUtil.isWifi(getContext())) {
			showWifiUnavailable();
			return;
		}
		// Puts all five steps into state 3, then moves step 1 to state 2 before its loader starts.
		getView().showStepState(1, 3);
		getView().showStepState(2, 3);
		getView().showStepState(3, 3);
		getView().showStepState(4, 3);
		getView().showStepState(5, 3);
		getView().showStepState(1, 2);
		restartLoader(R.id.id_check_1, null, new ServerSyncLoader(getContext(), this));
	}

	/**
	 * Step 1 passes only when the server status code is "0". Otherwise the code is 13 when the
	 * HTTP code is not 200 and 12 when it is; for example HTTP 500 gives 13, and HTTP 200 with
	 * status "5" gives 12.
	 */
	void onSyncFinished(Loader<EntityWrapper<Void>> loader, EntityWrapper<Void> entityWrapper) {
		// Each callback destroys its own loader first, so the same id can be restarted by the next
		// startTest().
		destroyLoader(loader.getId());
		TelecomWifiChkResult result = new TelecomWifiChkResult(11);
		if (TextUtils.equals(entityWrapper.getStatusCode(), "0")) {
			result.code = 0;
			setStepState(1);
		} else {
			if (entityWrapper.getHttpCode() != HttpURLConnection.HTTP_OK) {
				result.code = 13;
			} else {
				result.code = 12;
			}
			result.httpStatus = entityWrapper.getHttpCode();
			result.serverStatus = entityWrapper.getStatusCode();
			allPassed = false;
			stepPassed = false;
			// A 302 reply shows the error2 text; any other failure shows error1 filled with the
			// HTTP code and server status.
			if (result.httpStatus != HttpURLConnection.HTTP_MOVED_TEMP) {
				setStepStateWithText(1, getContext().getString(R.string.str_test_telecom_wifi_error1, String.valueOf(result.httpStatus), result.serverStatus));
			} else {
				setStepStateWithText(1, getContext().getString(R.string.str_test_telecom_wifi_error2));
			}
			errorLog.append(result.error());
		}
		// Runs whether or not step 1 passed.
		checkTestingUrl();
	}

	@Override
	public void onAuthFinished(Loader<EntityWrapper<TelecomWifiChkResult>> loader, EntityWrapper<TelecomWifiChkResult> entityWrapper, Object o) {
		destroyLoader(loader.getId());
		TelecomWifiChkResult result = null;
		if (entityWrapper.getEntity() != null) {
			result = entityWrapper.getEntity();
			if(LoochaCookie.isLoginPass()){
				if(CampusSettings.carrierType != CampusSettings.provinceId) {
					result.code = 415;
				}
			}
		} else {
			result = new TelecomWifiChkResult(47);
			result.httpStatus = entityWrapper.getHttpCode();
			result.serverStatus = entityWrapper.getStatusCode();
		}
		if (result.isOk()) {
			setStepState(4);
		} else {
			// The HTTP code is taken from the wrapper even when the entity came from the task.
			result.httpStatus = entityWrapper.getHttpCode();
			allPassed = false;
			stepPassed = false;
			// Codes 46 and 47 show error1 with HTTP code and status, 415 shows the open-fail text,
			// and any other code shows no text.
			if (result.code == 46 || result.code == 47) {
				setStepStateWithText(4, getContext().getString(R.string.str_test_telecom_wifi_error1, String.valueOf(result.httpStatus), result.serverStatus));
			}else if(result.code == 415) {
				setStepStateWithText(4, getContext().getString(R.string.str_open_fail));
			}else {
				setStepStateWithText(4, "");
			}
			errorLog.append(result.error());
		}
		getView().showAllResult(allPassed);
		updateViewState();
	}

	/**
	 * On success, step 3 is shown with state 0 and step 4 starts. On failure, step 4 is blanked
	 * and the run ends through updateViewState().
	 */
	void onWifiIpChecked(Loader<EntityWrapper<TelecomWifiChkResult>> loader, EntityWrapper<TelecomWifiChkResult> entityWrapper, String url, String locationIp, String deviceIp) {
		destroyLoader(loader.getId());
		TelecomWifiChkResult result = entityWrapper.getEntity();
		if (result.isOk()) {
			getView().showStepState(3, 0);
			checkAuthentication();
		} else {
			allPassed = false;
			stepPassed = false;
			setStepStateWithText(3, getContext().getString(R.string.str_test_telecom_wifi_error3));
			setStepStateWithText(4, "");
			errorLog.append(result.error());
			updateViewState();
		}
	}

	// the redirect location must carry a valid gateway ip (mscgip) and client ip (wlanuserip)
	public boolean isRedirectUrlValid(String location) {
		if (!TextUtils.isEmpty(location)) {
			String mscgip = location.replaceAll(".*mscgip=(.*)", "$1");
			String wlanuserip = location.replaceAll(".*wlanuserip=(.*)", "$1");
			int ampIndex = mscgip.indexOf("&");
			if (ampIndex != -1) {
				mscgip = mscgip.substring(0, mscgip.indexOf("&"));
			}
			ampIndex = wlanuserip.indexOf("&");
			if (ampIndex != -1) {
				wlanuserip = wlanuserip.substring(0, wlanuserip.indexOf("&"));

			}
			if (TelecomWifiService.isValidIp(mscgip) && TelecomWifiService.isValidIp(wlanuserip)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public String getErrorMessage() {
		// With no logged codes the empty string is returned as is, not formatted into
		// str_error_code.
		String errCodes = errorLog.toString();
		if (!TextUtils.isEmpty(errCodes)) {
			return getContext().getString(R.string.str_error_code, new Object[]{errCodes});
		}
		return errCodes;
	}

	/**
	 * Step 2. A null or empty location fails with the code the loader set (22 or 23). A location
	 * that is present but has no valid IPs is changed to code 24. On failure steps 3 and 4 are
	 * blanked and the run jumps to step 5.
	 */
	void onTestingUrlFetched(Loader<EntityWrapper<TelecomWifiChkResult>> loader, EntityWrapper<TelecomWifiChkResult> entityWrapper) {
		destroyLoader(loader.getId());
		TelecomWifiChkResult result = entityWrapper.getEntity();
		String location = result.location;
		if (isRedirectUrlValid(location)) {
			setStepState(2);
			checkWifiIp(location);
		} else {
			allPassed = false;
			stepPassed = false;
			setStepStateWithText(2, getContext().getString(R.string.str_test_telecom_wifi_error2));
			setStepStateWithText(3, "");
			setStepStateWithText(4, "");
			if(!TextUtils.isEmpty(location)){
				result.code = 24;
			}
			errorLog.append(result.error());
			updateViewState();
		}
	}

	/**
	 * Fails steps 1 to 4 without adding any code to errorLog; only step 5 can still add code 51.
	 */
	public void showWifiUnavailable() {
		allPassed = false;
		stepPassed = false;
		setStepStateWithText(1, getContext().getString(R.string.str_alert_not_wifi));
		setStepStateWithText(2, "");
		setStepStateWithText(3, "");
		setStepStateWithText(4, "");
		updateViewState();
	}

	@Override
	public void initUIData() {
		// The diagnostic starts as soon as the UI data is initialised.
		super.initUIData();
		startTest();
	}

	/**
	 * locationIp and deviceIp are set while checkWifiIp() runs and then passed to the presenter in
	 * onLoadFinished().
	 */
	static class WifiIpLoader extends HTTPDataLoader {

		String locationIp;
		String deviceIp;

		public WifiIpLoader(Context context, WifiCheckPresenter presenter) {
			super(context, presenter);
		}

		/**
		 * The code starts as 31 and stays there when Wi-Fi is on but the IPs differ. It is 32 when
		 * Wi-Fi is off, leaving deviceIp null so the equality check cannot match. It is 0 when the
		 * device IP equals the wlanuserip value from the redirect.
		 */
		public TelecomWifiChkResult checkWifiIp() throws ConnectException, HttpException, HttpRequestStatusException {
			TelecomWifiChkResult result = new TelecomWifiChkResult(31);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			String location = getBundleArgs().getString("location");
			locationIp = location.replaceAll(".*wlanuserip=(.*)", "$1");
			int ampIndex = locationIp.indexOf("&");
			if (ampIndex != -1) {
				locationIp = locationIp.substring(0, locationIp.indexOf("&"));
			}
			deviceIp = null;
			WifiManager w = (WifiManager) AppContext.getInstance().getSystemService(Context.WIFI_SERVICE);
			if (w.isWifiEnabled()) {
				WifiInfo info = w.getConnectionInfo();
				DhcpInfo dhcp = w.getDhcpInfo();
				int ipAddress = info.getIpAddress();
				// A zero address from WifiInfo falls back to the DHCP lease address.
				if (ipAddress == 0) {
					ipAddress = dhcp.ipAddress;
				}
				deviceIp = (ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "." + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF);
			} else {
				result.code = 32;
			}
			if (TextUtils.equals(deviceIp, locationIp)) {
				result.code = 0;
			}
			return result;
		}

		@Override
		public TelecomWifiChkResult doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return checkWifiIp();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper entityWrapper) {
			super.onLoadFinished(loader, entityWrapper);
			((WifiCheckPresenter) getPresenter()).onWifiIpChecked(loader, entityWrapper, getBundleArgs().getString("location"), locationIp, deviceIp);
		}
	}

	/**
	 * Sends a server sync request with user_id "0" and redirects not followed. The returned entity
	 * is null, so onSyncFinished() judges the outcome only by the wrapper's status and HTTP codes.
	 */
	static class ServerSyncLoader extends HTTPDataLoader {

		public ServerSyncLoader(Context context, WifiCheckPresenter presenter) {
			super(context, presenter);
		}

		public Void sendSyncRequest() throws ConnectException, HttpException, HttpRequestStatusException {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			Map<String, String> headers = new HashMap<String, String>();
			headers.put("user_id", "0");
			headers.put("is_follow_redirect", String.valueOf(false));
			ServerSetting serverSetting = ServerSetting.getServerSetting();
			// Without a stored deviceId the "after" parameter is 1; otherwise it is the saved
			// serverSyncTime. For example an empty deviceId sends after=1.
			long lastSyncTime = TextUtils.isEmpty(serverSetting.deviceId) ? 1 : serverSetting.serverSyncTime;
			String serverSyncTime = String.valueOf(lastSyncTime);
			List<ParamEntity> entities = new ArrayList<ParamEntity>();
			ParamEntity timeParamEntity = new ParamSendEntity();
			timeParamEntity.setParaName("after");
			timeParamEntity.setContenBody(serverSyncTime);
			entities.add(timeParamEntity);

			ParamEntity deviceIdEntity = new ParamSendEntity();
			deviceIdEntity.setParaName(ClientInfo.DEVICE_ID_PARAM);
			deviceIdEntity.setContenBody(serverSetting.deviceId);
			entities.add(deviceIdEntity);
			NewBaseProcessor.queryFromCloud(headers, UrlConstant.SERVER_SYNC, entities, ServerResponse.class);
			return null;
		}

		@Override
		public Void doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return sendSyncRequest();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper entityWrapper) {
			super.onLoadFinished(loader, entityWrapper);
			((WifiCheckPresenter) getPresenter()).onSyncFinished(loader, entityWrapper);
		}
	}

	/**
	 * Requests the configured Wi-Fi testing URL and reports the redirect location it receives.
	 */
	static class TestingUrlLoader extends HTTPDataLoader {

		public TestingUrlLoader(Context context, WifiCheckPresenter presenter) {
			super(context, presenter);
		}

		public TelecomWifiChkResult fetchTestingLocation() throws ConnectException, HttpException, HttpRequestStatusException {
			TelecomWifiChkResult result = new TelecomWifiChkResult(21);
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			ServerSetting serverSetting = ServerSetting.getServerSetting();
			String testingUrl = serverSetting.getWifiTestingUrl();
			try {
				// A returned request sets code 22 and copies its location and HTTP status. An
				// IOException sets code 23 and leaves location null, which fails
				// isRedirectUrlValid() in onTestingUrlFetched().
				TelecomWifiChkResult chkResultEntity = ProcessorFactory.getModel(BroadbandApplyProcessor.class).requestUrl(testingUrl);
				result.code = 22;
				result.location = chkResultEntity.location;
				result.httpStatus = chkResultEntity.httpStatus;
			} catch (IOException ioException) {
				result.code = 23;
				ioException.printStackTrace();
			}
			return result;
		}

		@Override
		public TelecomWifiChkResult doHTTPDataLoadingTask() throws ConnectException, HttpException, HttpRequestStatusException {
			return fetchTestingLocation();
		}

		@Override
		public void onLoadFinished(Loader loader, EntityWrapper entityWrapper) {
			super.onLoadFinished(loader, entityWrapper);
			((WifiCheckPresenter) getPresenter()).onTestingUrlFetched(loader, entityWrapper);
		}
	}
}
