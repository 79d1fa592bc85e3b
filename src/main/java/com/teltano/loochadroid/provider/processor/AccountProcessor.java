/*
 * Declares the user's account requests to the server: login, recommending, verify codes, password
 * change and reset, credit account submission and mobile change. Every method declares
 * HttpException and HttpRequestStatusException, and all but login also declare ConnectException.
 */
package com.teltano.loochadroid.provider.processor;

import com.teltano.loochadroid.exception.AccountException;
import com.teltano.loochadroid.exception.HttpException;
import com.teltano.loochadroid.exception.HttpRequestStatusException;
import com.teltano.loochadroid.exception.LoginException;
import com.teltano.loochadroid.model.server.User;
import com.teltano.loochadroid.model.server.VerifyCode;
import java.net.ConnectException;

public interface AccountProcessor {

	User recommendUser(User user, String recommendMobile) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * Only login declares LoginException and AccountException, so its callers handle those apart
	 * from the HTTP failures; expiresTime and auto are passed as strings.
	 */
	User login(String mobile, String password, String expiresTime, String auto) throws LoginException, AccountException, HttpException, HttpRequestStatusException;

	VerifyCode getVerifyCode(int type, String mobile) throws ConnectException, HttpException, HttpRequestStatusException;

	void changePassword(String oldPassword, String newPassword) throws ConnectException, HttpException, HttpRequestStatusException;

	/**
	 * The expiry here is a long, while login takes its expiry as a String.
	 */
	void submitCreditAccount(String account_name, String password, long expires_time) throws ConnectException, HttpException, HttpRequestStatusException;

	void resetPassword(String mobile, String pwd, String verifyCode) throws ConnectException, HttpException, HttpRequestStatusException;

	void verifyResetCode(String mobile, String pwd, String verifyCode) throws ConnectException, HttpException, HttpRequestStatusException;

	void modifyMobile(String mobile, String password, String verifyCode) throws ConnectException, HttpException, HttpRequestStatusException;
}
