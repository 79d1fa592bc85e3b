package com.teltano.loochadroid.ui.controls;

/**
 * Told the verification code that the server sent back for a phone number.
 */
public interface ValidateCodeCallback {
	void showValidateCode(String code);
}
