/*
 * Declares wallet account calls built around WalletInfo: a direct submit, a code request and
 * check, and submits with a code or with a type.
 */
package com.teltano.loochadroid.campuscloud.mvp.model;

import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.model.server.campus.WalletInfo;
import java.net.ConnectException;

public interface WalletService {

	String submitWalletInfo(WalletInfo walletInfo) throws ConnectException, HttpException, HttpRequestStatusException;

	String verifyCode(String password, String code, String type) throws ConnectException, HttpException, HttpRequestStatusException;

	void submitWalletWithCode(String code, WalletInfo info) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * requestCode and verifyCode both take a password and a type. submitWalletWithType takes type,
	 * password and code together.
	 */
	void requestCode(String password, String type) throws ConnectException, HttpException, HttpRequestStatusException;

	void submitWalletWithType(String type, String password, String code, WalletInfo walletInfo) throws ConnectException, HttpException, HttpRequestStatusException;
}
