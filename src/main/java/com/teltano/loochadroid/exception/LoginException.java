/*
 * Checked exception with no fields or message; only its type carries meaning.
 */
package com.teltano.loochadroid.exception;

public class LoginException extends Exception {
    private static final long serialVersionUID = 67643065299494754L;
}
