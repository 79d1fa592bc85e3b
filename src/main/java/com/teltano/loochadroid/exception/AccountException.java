/*
 * Checked exception with an optional error code string; built without arguments, getErrorCode
 * returns null, and no message reaches Exception.
 */
package com.teltano.loochadroid.exception;

public class AccountException extends Exception {
    private static final long serialVersionUID = 7808162879309014906L;
	String errorCode;

    public AccountException() {
        super();
    }

    public AccountException(String errorCode) {
        super();
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }
}
