/*
 * Declares the broadband and WiFi calls as a standalone interface, not an EntityProcessor. Every
 * member except requestUrl declares ConnectException, HttpException and
 * HttpRequestStatusException; requestUrl declares only IOException. Many members take the same qr
 * code id String, so callers have to carry that id from one call to the next.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import android.util.Pair;
import com.teltano.loochadroid.cachebean.TelecomWifiChkResult;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.TelecomWifiRes;
import com.teltano.loochadroid.model.server.WifiOnlines;
import java.io.IOException;
import java.net.ConnectException;

public interface BroadbandApplyProcessor {

	/**
	 * Returns an android.util.Pair of a String and a TelecomWifiRes, read through its public first
	 * and second fields.
	 */
	Pair<String, TelecomWifiRes> fetchTelecomWifiPassword() throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Gives the same Pair result as fetchTelecomWifiPassword but takes an extra int type; this
	 * contract does not name which int values are allowed.
	 */
	Pair<String, TelecomWifiRes> fetchTelecomWifiPasswordByType(int type) throws ConnectException, HttpException, HttpRequestStatusException;

	TelecomWifiRes getTelecomWifiByQrCode(String qrCodeId) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * The file id is a primitive long and cannot be null, unlike the String account.
	 */
	String bindFileAccount(long fileId, String account) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * qrCode and wlanip are both Strings, as in submitQrCodeStatus and confirmQrCode, so an
	 * argument swap in any of the three compiles.
	 */
	String verifyQrCode(String qrCode, String wlanip) throws ConnectException, HttpException, HttpRequestStatusException;

	String submitQrCodeStatus(String qrCode, String wlanip, String status) throws ConnectException, HttpException, HttpRequestStatusException;

	String getBindingStatus() throws ConnectException, HttpException, HttpRequestStatusException;

	String confirmQrCode(String qrCode, String wlanip) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Takes three Strings in a row, so keep the order qrCodeId, wanIp, brasIp.
	 */
	String disconnectWifi(String qrCodeId, String wanIp, String brasIp) throws ConnectException, HttpException, HttpRequestStatusException;

	void refreshQrCode(String qrCodeId) throws ConnectException, HttpException, HttpRequestStatusException;

	TelecomWifiRes getWifiInfoByQrCode(String qrCodeId) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Returns a primitive boolean, so when no exception is thrown the answer is always true or
	 * false.
	 */
	boolean isWifiConnected() throws ConnectException, HttpException, HttpRequestStatusException;

	TelecomWifiChkResult checkWifiNetwork() throws ConnectException, HttpException, HttpRequestStatusException;

	String cancelQrCode(String qrCodeId) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Declares only IOException; java.net.ConnectException extends IOException, so a catch of
	 * IOException also covers connection failures, but the two Http exceptions are not part of
	 * this call's contract.
	 */
	TelecomWifiChkResult requestUrl(String url) throws IOException;

	WifiOnlines getWifiOnlines() throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Like isWifiConnected, returns a primitive boolean and declares the three checked exceptions.
	 */
	boolean isPortalRedirect() throws ConnectException, HttpException, HttpRequestStatusException;
}
