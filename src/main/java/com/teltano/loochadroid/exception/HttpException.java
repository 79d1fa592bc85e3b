/*
 * Exception carrying a raw HTTP status code; building one with 410 shows the account_blocked
 * string as a toast at once, even if it is never thrown, and toString reads like Unknown(410).
 */
package com.teltano.loochadroid.exception;

import com.teltano.loochadroid.LoochaBaseModel.R;
import com.teltano.loochadroid.AppContext;
import com.teltano.loochadroid.utils.PreferenceUtil;

public class HttpException extends Exception {

	private int code;

	public HttpException(int code){
		this.code = code;
		if(code == 410) {
			PreferenceUtil.showToast(AppContext.getInstance().getString(R.string.account_blocked), 0, 1);
		}
	}

	public int getCode() {
		return code;
	}

	@Override
	public String toString() {
		return "Unknown(" + code + ")";
	}
}
