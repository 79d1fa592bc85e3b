/*
 * Declares the campus Wi-Fi calls: password and detail fetches, QR code verification and login,
 * binding status, online users, and offline or delete requests. Every method except queryWifiUrls
 * and queryExpWifi declares ConnectException, HttpException and HttpRequestStatusException. Those
 * two take only a url, return void and declare none.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import android.util.Pair;
import com.teltano.loochadroid.cachebean.TelecomWifiChkResult;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.TelecomWifiRes;
import com.teltano.loochadroid.model.server.WifiOnlines;
import java.net.ConnectException;

public interface TelecomWifiApi {

	/**
	 * Returns an android.util.Pair with a String first and the TelecomWifiRes second.
	 * fetchWifiPasswordByType is the same call with an int type added.
	 */
	Pair<String,TelecomWifiRes> fetchWifiPassword() throws ConnectException, HttpException, HttpRequestStatusException;

	Pair<String,TelecomWifiRes> fetchWifiPasswordByType(int type) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * ipArr is a plain array, and ESSID and serverTime are Strings. The result comes from the
	 * cachebean package, not the server model package.
	 */
	TelecomWifiChkResult checkChinaWifi(String[] ipArr, String ESSID, String serverTime) throws ConnectException, HttpException, HttpRequestStatusException;

	TelecomWifiRes queryWifiByQrCode(String qrCodeId) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * verifyQrCode, loginWifi and connectWifi all take a QR code with an imgcode; loginWifi also
	 * needs a wishId.
	 */
	String verifyQrCode(String qrCode, String imgcode) throws ConnectException, HttpException, HttpRequestStatusException;

	String loginWifi(String qrCode, String imgcode, String wishId) throws ConnectException, HttpException, HttpRequestStatusException;

	String queryBindingStatus() throws ConnectException, HttpException, HttpRequestStatusException;

	String connectWifi(String qr, String imgcode) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Takes the qrCodeId with ulanIp and brasip, all as Strings.
	 */
	String deleteWifi(String qrCodeId, String ulanIp, String brasip) throws ConnectException, HttpException, HttpRequestStatusException;

	void notifyWifiUrl(String qrCodeId) throws ConnectException, HttpException, HttpRequestStatusException;

	TelecomWifiRes fetchWifiDetail(String qrCodeId) throws ConnectException, HttpException, HttpRequestStatusException;

	WifiOnlines getWifiOnlines() throws ConnectException, HttpException, HttpRequestStatusException;

	String loginWithPassword(String url, String password) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Identical to loginWithPassword except for the added account; both take the target url first.
	 */
	String loginWithAccount(String url, String password, String account) throws ConnectException, HttpException, HttpRequestStatusException;

	String offlineWifi(String qrCodeId) throws ConnectException, HttpException, HttpRequestStatusException;

	void queryWifiUrls(String url);

	void queryExpWifi(String url);
}
